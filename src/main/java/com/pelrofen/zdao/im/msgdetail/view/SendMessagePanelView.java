/*
 * A chat input bar that combines a text field with switchable sub-panels for saved phrases, emoji,
 * a function grid and voice recording, plus a live-lesson bar and a red-packet-only bar. The
 * constructor inflates the layout and wires the sub-views. init must then run before setPanelType,
 * resetPanel or any typing, because it assigns the phrase, emoji, more and voice icons those use
 * and attaches the keyboard and panel switching. setPanelType decides which controls are visible
 * and clickable. The phrase list lives in phraseAdapter and is rebuilt from PhraseSyncManager's
 * local store with a description row of type 100 at index 0; adds and edits go through dialogs and
 * are then stored locally when offline or submitted when online. User actions are forwarded to a
 * SendPanelListener or a LiveClickListener.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.eventbus.PhraseSyncFinishedEvent;
import com.pelrofen.zdao.rongim.PhraseSyncManager;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.im.msgdetail.adapter.FuncAdapter;
import com.pelrofen.zdao.im.msgdetail.adapter.PhraseAdapter;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiData;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiEditableFactory;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiItem;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiSpannableFactory;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiView;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.decoration.ListDividerDecoration;
import com.pelrofen.zdao.view.dialog.PhraseBottomDialog;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;
import com.pelrofen.zdao.view.dialog.VoiceInputDialog;
import com.pelrofen.zdao.view.dialog.VoicePhraseNoticeDialog;
import com.pelrofen.zdao.view.callback.PhraseCallback;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

public class SendMessagePanelView extends LinearLayout
        implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * Main chat text field; its text decides whether the send button or the more icon is shown.
     */
    private EditText inputEditText;
    /**
     * Overlay shown in place of the text field in voice mode and in the muted states; touches on
     * it are forwarded as voice touches.
     */
    private TextView layerView;
    private FuncAdapter funcAdapter;
    private IconFontTextView moreIcon;
    /**
     * Comment field of the live-lesson bar, sent through submitLiveText.
     */
    private EditText liveEditText;
    private IconFontTextView voiceIcon;
    /**
     * Voice recording panel, opened from function item 3.
     */
    private View voiceLayout;
    /**
     * Cancel control inside the voice panel; init registers it as a second trigger of the function
     * panel.
     */
    private View cancelView;
    private View voiceTipsView;
    private View channelLayout;
    private View phraseLayout;
    private View donePhraseView;
    private View editPhraseView;
    /**
     * Split line and edit button below the phrase list, hidden by updatePhraseDividers when the
     * list has no rows.
     */
    private View bottomSplitView;
    private View editPhraseLeftView;
    private View editPhraseRightView;
    private IconFontTextView phraseIcon;
    private View funcLayout;
    private View sendButton;
    /**
     * Container of all sub-panels; its visibility decides whether the back key closes it.
     */
    private KPSwitchPanelLinearLayout panelRoot;
    private IconFontTextView emojiIcon;
    private EmojiView emojiView;
    private RecyclerView funcRecycler;
    private RecyclerView phraseRecycler;
    /**
     * Receives most actions; several function-grid items and the voice toggle call it without a
     * null check, so it must be set before those can be tapped.
     */
    private SendPanelListener childClickListener;
    private LiveClickListener liveClickListener;
    /**
     * Text made only of whitespace does not reveal the send button.
     */
    private Pattern whitespacePattern = Pattern.compile("\\s+");
    /**
     * True while the phrase list is in edit mode; row taps are ignored then, so a phrase cannot be
     * sent while rows are being edited.
     */
    private boolean phraseSelecting = false;
    private PhraseAdapter phraseAdapter;
    /**
     * Null until setPanelType is called; the checks against it then simply fail.
     */
    private PANEL_TYPE panelType;
    /**
     * Created on first use and reused for later shows.
     */
    private PhraseBottomDialog phraseBottomDialog;
    private PhraseBottomDialog.PhraseSelectListener phraseDialogListener;
    /**
     * Receives the recording from the voice input dialog and turns it into a voice phrase.
     */
    private VoiceInputDialog.VoiceRecordCallback fileSelectListener;
    private DiffuseView rippleView;
    private RecyclerView messageRecycler;
    private PhraseSelectListener phraseSelectListener;
    /**
     * Passed along with every voice touch so the listener can start or stop the ripple animation
     * of the voice panel.
     */
    RippleToggleListener rippleListener = toggleOn -> {
        if (toggleOn) {
            rippleView.startRipple();
        } else {
            rippleView.stopRipple();
        }
    };

    public SendMessagePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendMessagePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout directly into this LinearLayout, so the findViewById calls below
        // resolve against it.
        LinearLayout.inflate(context, R.layout.layout_message_send_panel, this);
        setOrientation(VERTICAL);

        sendButton = findViewById(R.id.btn_send);
        inputEditText = findViewById(R.id.et_content);
        // The spannable factory lets emoji text typed or set into the field render as emoji spans.
        inputEditText.setSpannableFactory(new EmojiSpannableFactory(inputEditText.getContext()));
        // Every text change reaches afterTextChanged, which swaps between the send button and the
        // more icon.
        inputEditText.addTextChangedListener(this);
        inputEditText.setOnEditorActionListener(this);
        inputEditText.setOnClickListener(this);
        // This send control belongs to the live-lesson bar and is dispatched to submitLiveText in
        // onClick.
        findViewById(R.id.tv_send).setOnClickListener(this);

        sendButton.setOnClickListener(this);
        panelRoot = findViewById(R.id.panel_root);
        layerView = findViewById(R.id.tv_layer);

        findViewById(R.id.layout_edit).setBackgroundResource(R.color.color_F7F7F7);

        // These helpers only look up views and attach listeners; the icons used for panel
        // switching are looked up later in init.
        initPhraseView();
        initEmojiView();
        initVoiceView();
        initFuncView();
        initLiveViews();
        initRedPacketView();
    }

    /**
     * 绑定键盘与各个面板的切换
     */
    public void init(Activity activity, RecyclerView messageRecycler) {
        this.messageRecycler = messageRecycler;
        emojiIcon = findViewById(R.id.icon_emoji);
        moreIcon = findViewById(R.id.icon_more);
        phraseIcon = findViewById(R.id.tv_phrase);
        phraseIcon.setOnClickListener(this);
        // The phrase icon's tag records its glyph: 0 for the phrase glyph, 1 for the keyboard
        // glyph; it is read back as an int, so it must always hold an Integer.
        phraseIcon.setTag(0);
        voiceIcon = findViewById(R.id.tv_voice);
        voiceIcon.setOnClickListener(this);
        // The voice icon's tag records the mode: 0 for text mode, 1 for voice mode.
        voiceIcon.setTag(0);
        layerView.setOnTouchListener(this);
        // Called with true when the soft keyboard appears and false when it goes away.
        KeyboardUtil.attach(activity, panelRoot, aBoolean -> {
            // When the keyboard shows, the icons return to their default state and the message
            // list is scrolled so the latest messages stay in view; when it hides, the live bar
            // collapses to its not-clicked state.
            if (aBoolean) {
                resetInputMode();
                scrollToBottom();
            } else {
                switchLiveClicked(false);
            }
            if (childClickListener != null) {
                childClickListener.onPanelVisibilityChanged(aBoolean);
            }
        });
        // Runs when one of the triggers listed below is clicked; the body acts only for the phrase
        // icon or when the flag is true.
        KPSwitchConflictUtil.attach(panelRoot, inputEditText, (focusView, hasFocus) -> {
            if (focusView.getId() == R.id.tv_phrase || hasFocus) {
                if (childClickListener != null) {
                    childClickListener.onPanelVisibilityChanged(hasFocus);
                }
                // The tag is read before the branches because each of them tests it.
                int phraseType = (int) phraseIcon.getTag();
                layerView.setVisibility(GONE);
                inputEditText.setVisibility(VISIBLE);
                switch (focusView.getId()) {
                    case R.id.tv_phrase:
                        // Opening the phrase panel shows the keyboard glyph (tag 1); clicking
                        // again while it shows the keyboard restores the phrase glyph (tag 0).
                        if (phraseType == 0) {
                            showPhraseKeyboardIcon();
                        } else {
                            showEmojiIcon();
                        }
                        break;
                    case R.id.icon_emoji:
                        emojiIcon.setText(R.string.icon_font_ic_im_emoji);
                        // Rotates the more icon back from its opened angle to 0 over 150 ms.
                        if (moreIcon.getRotation() > 0) {
                            ObjectAnimator.ofFloat(moreIcon, View.ROTATION, moreIcon.getRotation(), 0).setDuration(150).start();
                        }
                        if (phraseType == 1) {
                            showEmojiIcon();
                        }
                        // The emoji panel is reset each time it is opened through its icon.
                        emojiView.reset();
                        break;
                    case R.id.icon_more:
                        emojiIcon.setText(R.string.icon_font_ic_im_emoji);
                        // Rotates the more icon from 0 to 45 degrees over 150 ms when the function
                        // panel opens, and only if it is not already turned.
                        if (moreIcon.getRotation() == 0) {
                            ObjectAnimator.ofFloat(moreIcon, View.ROTATION, 0, 45).setDuration(150).start();
                        }
                        // Opening the function panel marks the new-feature guide as shown, except
                        // on service panels.
                        if (panelType != PANEL_TYPE.TYPE_SERVICE) {
                            AppPreferences.markNewGuideShown(getContext());
                        }
                        if (phraseType == 1) {
                            showEmojiIcon();
                        }
                        break;
                }
                // Course panels always fall back to text mode when a panel opens, so the
                // press-to-speak overlay is replaced by the text field.
                if (panelType == PANEL_TYPE.TYPE_COURSE) {
                    showTextMode();
                }
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(phraseLayout, phraseIcon),
                new KPSwitchConflictUtil.SubPanelAndTrigger(emojiView, emojiIcon),
                new KPSwitchConflictUtil.SubPanelAndTrigger(funcLayout, moreIcon),
                new KPSwitchConflictUtil.SubPanelAndTrigger(funcLayout, cancelView));
    }

    /**
     * Inserts a phrase at pos, shifted down by one when the first row is the description row so
     * that row stays on top. Example: pos 0 with the description at index 0 puts the new phrase at
     * index 1; an empty list keeps index 0.
     */
    final void insertPhrase(final int pos, PhraseEntity entity) {
        List<PhraseEntity> origin = phraseAdapter.getData();
        int position = pos;
        if (!CommonUtil.isEmptyList(origin)) {
            // 首项为说明条目时插在其后
            if (origin.get(0) != null && origin.get(0).getItemType() == 100) {
                position = pos + 1;
            }
        }
        phraseAdapter.addData(position, entity);
        // The whole list is redrawn after the insert, then the dividers and scroll position follow
        // the new size.
        phraseAdapter.notifyDataSetChanged();
        updatePhraseDividers();
        phraseRecycler.smoothScrollToPosition(position);
    }

    /**
     * Shows the edit button and split line only when the adapter holds at least one row; the
     * description row counts as a row.
     */
    public void updatePhraseDividers() {
        if (phraseAdapter != null) {
            if (phraseAdapter.getData() == null || phraseAdapter.getData().size() <= 0) {
                editPhraseRightView.setVisibility(GONE);
                bottomSplitView.setVisibility(GONE);
            } else {
                editPhraseRightView.setVisibility(VISIBLE);
                bottomSplitView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Voice input needs both audio recording and external storage write permission; without
     * either, the voice toggle asks the listener to request them instead.
     */
    private boolean hasAudioPermission() {
        return CommonUtil.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Acts on a tapped phrase by its item type: the description row (100) is forwarded to the
     * listener, text phrases (1) are typed into the input field, and types 2 to 5 are sent through
     * the listener, after a confirmation dialog unless the user has turned that notice off.
     * builder already holds the current input plus a newline when the input was not empty.
     */
    private void sendPhrase(PhraseEntity phrase, StringBuilder builder) {
        if (phrase.getItemType() == 100) {
            if (childClickListener != null) {
                childClickListener.onPhraseClick(phrase);
            }
        } else if (phrase.getItemType() == 1) {
            // Example: input "hi" and phrase "thanks" give "hi\nthanks"; with empty input the
            // field becomes just "thanks".
            builder.append(phrase.content);
            inputEditText.setText(builder);
            // The cursor goes to the end, then the keyboard opens so the text can be edited before
            // sending.
            inputEditText.setSelection(inputEditText.getText().length());
            KPSwitchConflictUtil.showKeyboard(panelRoot, inputEditText);
            // The scroll is posted with a 100 ms delay instead of running right after
            // showKeyboard.
            MainThreadExecutor.getInstance().executeDelayed(() -> SendMessagePanelView.this.scrollToBottom(), 100);
        } else if (phrase.getItemType() == 2) {
            // The same "do not notify" preference is read for types 2, 3, 4 and 5.
            final boolean sendNotNotify = AppPreferences.isSendVoicePhraseNotNotify();
            if (sendNotNotify) {
                if (childClickListener != null) {
                    childClickListener.onPhraseClick(phrase);
                }
            } else {
                VoicePhraseNoticeDialog.VoicePhraseListener voicePhraseListener = new VoicePhraseNoticeDialog.VoicePhraseListener() {
                    @Override
                    public void onCancel() {
                        resetPanel();
                    }

                    @Override
                    public void onConfirm(PhraseEntity phraseEntity) {
                        if (childClickListener != null) {
                            // The phrase captured from the tap is sent; the entity handed to
                            // onConfirm is ignored.
                            childClickListener.onPhraseClick(phrase);
                        }
                    }
                };
                // The second argument is the phrase type, so the notice dialog is told which kind
                // of phrase is being sent.
                DialogUtil.showCustomDialog(((Activity) getContext()), 2, voicePhraseListener);
            }
        } else if (phrase.getItemType() == 3) {
            // An image phrase without image data does nothing when tapped.
            if (phrase.getImageData() != null) {
                final boolean sendNotNotify = AppPreferences.isSendVoicePhraseNotNotify();
                if (sendNotNotify) {
                    if (childClickListener != null) {
                        childClickListener.onPhraseClick(phrase);
                    }
                } else {
                    VoicePhraseNoticeDialog.VoicePhraseListener voicePhraseListener = new VoicePhraseNoticeDialog.VoicePhraseListener() {
                        @Override
                        public void onCancel() {
                            resetPanel();
                        }

                        @Override
                        public void onConfirm(PhraseEntity phraseEntity) {
                            if (childClickListener != null) {
                                childClickListener.onPhraseClick(phrase);
                            }
                        }
                    };
                    DialogUtil.showCustomDialog(((Activity) getContext()), 3, voicePhraseListener);
                }
            }
        } else if (phrase.getItemType() == 4) {
            final boolean sendNotNotify = AppPreferences.isSendVoicePhraseNotNotify();
            if (sendNotNotify) {
                if (childClickListener != null) {
                    childClickListener.onPhraseClick(phrase);
                }
            } else {
                VoicePhraseNoticeDialog.VoicePhraseListener voicePhraseListener = new VoicePhraseNoticeDialog.VoicePhraseListener() {
                    @Override
                    public void onCancel() {
                        resetPanel();
                    }

                    @Override
                    public void onConfirm(PhraseEntity phraseEntity) {
                        if (childClickListener != null) {
                            childClickListener.onPhraseClick(phrase);
                        }
                    }
                };
                DialogUtil.showCustomDialog(((Activity) getContext()), 4, voicePhraseListener);
            }
        } else if (phrase.getItemType() == 5) {
            final boolean sendNotNotify = AppPreferences.isSendVoicePhraseNotNotify();
            if (sendNotNotify) {
                if (childClickListener != null) {
                    childClickListener.onPhraseClick(phrase);
                }
            } else {
                VoicePhraseNoticeDialog.VoicePhraseListener voicePhraseListener = new VoicePhraseNoticeDialog.VoicePhraseListener() {
                    @Override
                    public void onCancel() {
                        resetPanel();
                    }

                    @Override
                    public void onConfirm(PhraseEntity phraseEntity) {
                        if (childClickListener != null) {
                            childClickListener.onPhraseClick(phrase);
                        }
                    }
                };
                DialogUtil.showCustomDialog(((Activity) getContext()), 5, voicePhraseListener);
            }
        }
    }

    /**
     * The emoji panel's callback has three cases: an emoji to type into the field, an item to hand
     * to the listener, or neither, which acts as a delete key press.
     */
    private void initEmojiView() {
        emojiView = findViewById(R.id.layout_emoji);
        emojiView.setCallback(new PairCallback<EmojiData, EmojiItem>() {
            @Override
            public void onResult(EmojiData data, EmojiItem item) {
                if (data != null) {
                    String emoji = data.getEmoji();
                    // The selection start is the insert point; it is -1 when the field has no
                    // selection.
                    int index = inputEditText.getSelectionStart();
                    Editable editable = inputEditText.getEditableText();
                    // The emoji text is first turned into an Editable with emoji spans so the
                    // inserted text renders as emoji.
                    Editable editableWithEmoji = new EmojiEditableFactory(getContext()).newEditable(emoji);
                    // A valid cursor before the end inserts the emoji there; -1, or a cursor at
                    // the very end, appends it instead.
                    if (index >= 0 && index < inputEditText.length()) {
                        editable.insert(index, editableWithEmoji);
                    } else {
                        editable.append(editableWithEmoji);
                    }
                    try {
                        inputEditText.setSelection(index + editableWithEmoji.length());
                    } catch (Exception e) {
                        // ignore an out-of-range selection
                    }
                } else if (item != null) {
                    if (childClickListener != null) {
                        childClickListener.onEmojiClick(item);
                    }
                } else {
                    // no emoji and no item: act as the delete key
                    KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    // A synthetic delete key press makes the field remove the character before the
                    // cursor, the same as the soft keyboard's delete key.
                    inputEditText.dispatchKeyEvent(event);
                }
            }
        });
    }

    private void initFuncView() {
        funcLayout = findViewById(R.id.layout_func2);
        funcRecycler = findViewById(R.id.rv_func);
        // The function grid has four columns; which items appear is set by funcAdapter.showFuncs
        // in setPanelType.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        funcRecycler.setLayoutManager(layoutManager);
        funcAdapter = new FuncAdapter();
        funcRecycler.setAdapter(funcAdapter);
        funcAdapter.setOnItemClickListener((adapter, view, position) -> {
            FuncAdapter.FuncItem item = (FuncAdapter.FuncItem) funcAdapter.getItem(position);
            if (item == null) {
                return;
            }
            // Item ids select the action: most are forwarded to the listener, while 3 and 8 switch
            // from the function panel to the voice panel or the phrase panel.
            switch (item.id) {
                case 0:
                    childClickListener.onRedPacketClick();
                    break;
                case 1:
                    childClickListener.onCardClick();
                    break;
                case 2:
                    childClickListener.onDocumentClick();
                    break;
                case 3:
                    // The function panel and keyboard are hidden before the voice panel is shown,
                    // so only one sub-panel is open.
                    KPSwitchConflictUtil.hidePanelAndKeyboard(funcLayout);
                    KPSwitchConflictUtil.showPanel(voiceLayout);
                    break;
                case 4:
                    childClickListener.onCameraClick();
                    break;
                case 5:
                    childClickListener.onAlbumClick();
                    break;
                case 6:
                    childClickListener.onProductClick();
                    break;
                case 7:
                    childClickListener.onLocationClick();
                    break;
                case 8:
                    KPSwitchConflictUtil.hidePanelAndKeyboard(funcLayout);
                    KPSwitchConflictUtil.showPanel(phraseLayout);
                    // Switching to the phrase panel also turns the more icon back to 0, the same
                    // as opening the emoji panel does.
                    if (moreIcon.getRotation() > 0) {
                        ObjectAnimator.ofFloat(moreIcon, View.ROTATION, moreIcon.getRotation(), 0).setDuration(150).start();
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * The live bar's field, buttons and send action all route to this view's onClick and
     * onEditorAction.
     */
    private void initLiveViews() {
        liveEditText = findViewById(R.id.et_live_clicked);
        liveEditText.setOnClickListener(SendMessagePanelView.this);
        liveEditText.setOnEditorActionListener(SendMessagePanelView.this);
        findViewById(R.id.tv_not_clicked).setOnClickListener(SendMessagePanelView.this);
        findViewById(R.id.iv_like).setOnClickListener(SendMessagePanelView.this);
        findViewById(R.id.iv_clap).setOnClickListener(SendMessagePanelView.this);
        findViewById(R.id.iv_red_packet).setOnClickListener(SendMessagePanelView.this);
        findViewById(R.id.iftv_share).setOnClickListener(this);
    }

    private void initRedPacketView() {
        findViewById(R.id.layout_red_packet).setOnClickListener(SendMessagePanelView.this);
    }

    private void initPhraseView() {
        // The phrase panel is built here: its list, its edit and done controls, the row listeners,
        // the bottom dialog choices, and a first sync with the server.
        channelLayout = findViewById(R.id.fl_channel);

        phraseLayout = findViewById(R.id.layout_phrase);
        donePhraseView = phraseLayout.findViewById(R.id.done_phrase_bottom);
        editPhraseView = phraseLayout.findViewById(R.id.edit_phrase_bottom);
        bottomSplitView = findViewById(R.id.view_bottom_split);
        editPhraseLeftView = findViewById(R.id.edit_phrase_bottom_left);
        editPhraseRightView = findViewById(R.id.edit_phrase_bottom_right);
        editPhraseLeftView.setOnClickListener(this);
        editPhraseRightView.setOnClickListener(this);
        donePhraseView.setOnClickListener(this);
        phraseRecycler = phraseLayout.findViewById(R.id.recycler_view_phrase);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        phraseRecycler.setLayoutManager(layoutManager);
        // Rows are split by a horizontal divider drawable.
        ListDividerDecoration dividerItemDecoration = new ListDividerDecoration(getContext(), layoutManager.getOrientation(), false, true);
        dividerItemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.divider_horizontal));
        phraseRecycler.addItemDecoration(dividerItemDecoration);
        // The adapter starts empty and gets its rows after it is attached to the list.
        phraseAdapter = new PhraseAdapter(null);

        phraseAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (phraseSelecting) {
                return;
            }
            PhraseEntity phraseEntity = (PhraseEntity) phraseAdapter.getItem(position);
            // Prepares the text the tapped phrase is added to: the current input followed by a
            // newline, or nothing when the input is empty.
            String inputText = inputEditText.getText().toString();
            inputText = TextUtils.isEmpty(inputText) ? "" : inputText;
            StringBuilder builder = new StringBuilder(inputText);
            if (!TextUtils.isEmpty(inputText)) {
                builder.append("\n");
            }
            if (phraseEntity != null) {
                sendPhrase(phraseEntity, builder);
            }
        });
        phraseAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            PhraseEntity phraseEntity = (PhraseEntity) adapter.getItem(position);
            if (phraseEntity != null) {
                // While PhraseSyncManager.syncCounter equals 1 every row action is refused with a
                // "phrases are syncing, try again later" toast, so rows are not changed during a
                // sync.
                if (PhraseSyncManager.syncCounter == 1) {
                    CommonUtil.showToast("常用语同步中，请过一段时间再操作");
                    return;
                }
                switch (view.getId()) {
                    // Both delete icons share one confirmation dialog.
                    case R.id.voice_phrase_item_delete_icon:
                    case R.id.text_phrase_item_delete_icon:
                        DialogUtil.showDeleteDialog(SendMessagePanelView.this.getContext(), "确认删除常用语", null, null, new PhraseCallback() {
                            @Override
                            public void onCancel() {
                                resetPanel();
                            }

                            @Override
                            public void onDelete() {
                                // The row is read again from the adapter when the deletion is
                                // confirmed, and the same position is then removed.
                                PhraseEntity phraseEntity = phraseAdapter.getData().get(position);
                                phraseAdapter.remove(position);
                                phraseAdapter.notifyDataSetChanged();
                                updatePhraseDividers();
                                resetPanel();
                                // Deletions are passed to PhraseSyncManager.savePhrase without
                                // checking the network, unlike edits.
                                PhraseSyncManager.savePhrase("delete", phraseEntity);
                            }

                            @Override
                            public void onSave(PhraseEntity phrase) {

                            }
                        });
                        break;
                    case R.id.text_phrase_item_edit_icon:
                        // Text phrases open the text edit dialog; all other types open the general
                        // phrase dialog. Both use mode 2 here, while new phrases use mode 1.
                        if (phraseEntity.getItemType() == 1) {
                            DialogUtil.showPhraseEditDialog(((Activity) SendMessagePanelView.this.getContext()), 2, phraseEntity,
                                    new PhraseCallback() {
                                        @Override
                                        public void onCancel() {
                                            resetPanel();
                                        }

                                        @Override
                                        public void onDelete() {

                                        }

                                        @Override
                                        public void onSave(PhraseEntity phrase) {
                                            // Offline, the edited phrase replaces its row and is
                                            // stored locally as "update"; online it replaces the
                                            // row and goes to savePhrase as "update".
                                            if (!CommonUtil.isNetworkAvailable()) {
                                                if (phrase != null) {
                                                    phraseAdapter.setData(position, phrase);
                                                    resetPanel();
                                                    PhraseSyncManager.saveLocalPhrase("update", phrase);
                                                }
                                            } else {
                                                phraseAdapter.setData(position, phrase);
                                                resetPanel();
                                                PhraseSyncManager.savePhrase("update", phrase);
                                            }
                                        }
                                    });
                        } else {
                            DialogUtil.showPhraseDialog(((Activity) SendMessagePanelView.this.getContext()), 2, phraseEntity, new PhraseCallback() {
                                @Override
                                public void onCancel() {
                                    resetPanel();
                                }

                                @Override
                                public void onDelete() {

                                }

                                @Override
                                public void onSave(PhraseEntity phrase) {
                                    if (!CommonUtil.isNetworkAvailable()) {
                                        if (phrase != null) {
                                            phraseAdapter.setData(position, phrase);
                                            resetPanel();
                                            PhraseSyncManager.saveLocalPhrase("update", phrase);
                                        }
                                    } else {
                                        phraseAdapter.setData(position, phrase);
                                        resetPanel();
                                        PhraseSyncManager.savePhrase("update", phrase);
                                    }
                                }
                            });
                        }
                        break;
                    case R.id.voice_phrase_item_edit_icon:
                        DialogUtil.showPhraseDialog(((Activity) SendMessagePanelView.this.getContext()), 2, phraseEntity, new PhraseCallback() {
                            @Override
                            public void onCancel() {
                                resetPanel();
                            }

                            @Override
                            public void onDelete() {

                            }

                            @Override
                            public void onSave(PhraseEntity phrase) {
                                if (!CommonUtil.isNetworkAvailable()) {
                                    if (phrase != null) {
                                        phraseAdapter.setData(position, phrase);
                                        resetPanel();
                                        PhraseSyncManager.saveLocalPhrase("update", phrase);
                                    }
                                } else {
                                    phraseAdapter.setData(position, phrase);
                                    resetPanel();
                                    PhraseSyncManager.savePhrase("update", phrase);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        // Rows are loaded after the adapter is attached, and the dividers are then set for the
        // loaded size.
        phraseRecycler.setAdapter(phraseAdapter);
        phraseAdapter.setNewData(loadPhrases());
        updatePhraseDividers();
        // Handles the bottom dialog's choices: two of them only notify phraseSelectListener, one
        // opens the voice recording dialog, one starts a type-4 phrase and one starts a new text
        // phrase.
        phraseDialogListener = new PhraseBottomDialog.PhraseSelectListener() {
            @Override
            public void onFileSelected() {
                if (phraseSelectListener != null) {
                    phraseSelectListener.onPhraseClose();
                }
            }

            @Override
            public void onVoiceSelected() {
                showImagePicker();
            }

            @Override
            public void onVideoUrlSelected() {
                // A type-4 phrase starts empty and is filled in by the phrase dialog that
                // addPhrase opens.
                PhraseEntity phrase = new PhraseEntity(4);
                addPhrase(phrase);
            }

            @Override
            public void onPictureSelected() {
                if (phraseSelectListener != null) {
                    phraseSelectListener.onPhraseOpen();
                }
            }

            @Override
            public void onTextSelected() {
                addNewPhrase();
            }
        };
        // A finished recording becomes a voice phrase through sendVoicePhrase.
        fileSelectListener = new VoiceInputDialog.VoiceRecordCallback() {
            @Override
            public void onRecordFinished(File file, int duration) {
                sendVoicePhrase(file, duration);
            }
        };
        // A phrase sync is requested while the view is being built.
        PhraseSyncManager.syncPhrasesSafely(getContext());
    }

    private void initVoiceView() {
        // Touches on the press-to-talk area reach onTouch and are forwarded as voice touches.
        voiceLayout = findViewById(R.id.layout_voice);
        voiceLayout.findViewById(R.id.tv_voice_press).setOnTouchListener(this);
        cancelView = voiceLayout.findViewById(R.id.tv_cancel);
        voiceTipsView = voiceLayout.findViewById(R.id.tv_voice_tips);
        rippleView = voiceLayout.findViewById(R.id.rippleView);
    }

    /**
     * Loads the stored phrases for the last saved update time and puts a description row of type
     * 100 at index 0. The returned list must be non-null and allow insertion at index 0.
     */
    private List<PhraseEntity> loadPhrases() {
        List<PhraseEntity> phrases = PhraseSyncManager.loadLocalPhrases(AppPreferences.getPhraseLastUpdateTime());
        PhraseEntity descPhrase = new PhraseEntity(100);
        descPhrase.content = CommonUtil.getString(R.string.card_phrase);
        phrases.add(0, descPhrase);
        return phrases;
    }

    /**
     * Puts the emoji glyph back, turns the more icon back to 0 and restores the phrase glyph with
     * tag 0.
     */
    private void resetInputMode() {
        emojiIcon.setText(R.string.icon_font_ic_im_emoji);
        if (moreIcon.getRotation() > 0) {
            ObjectAnimator.ofFloat(moreIcon, View.ROTATION, moreIcon.getRotation(), 0).setDuration(150).start();
        }
        showEmojiIcon();
    }

    /**
     * Focus is moved to the message list before the panel and keyboard are hidden, so the input
     * field no longer holds it.
     */
    public void hideInputPanel() {
        resetInputMode();
        if (messageRecycler != null) {
            messageRecycler.requestFocus();
            messageRecycler.setFocusableInTouchMode(true);
        }
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
    }

    /**
     * Aligns position 0 of the message list with an offset equal to the input field's height; the
     * cast assumes the list uses a LinearLayoutManager.
     */
    private void scrollToBottom() {
        if (messageRecycler != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) messageRecycler.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(0, inputEditText.getHeight());
            }
        }
    }

    /**
     * Hands the live comment to the listener as typed, without trimming, then clears the field,
     * closes the panels and drops focus.
     */
    private void submitLiveText() {
        if (liveEditText != null) {
            if (liveClickListener != null) {
                liveClickListener.onSendLiveText(liveEditText.getText().toString());
            }
            liveEditText.setText(null);
            hideInputPanel();
            liveEditText.clearFocus();
        }
    }

    /**
     * 刷新常用语
     */
    public void refreshPhrases(PhraseSyncFinishedEvent eventR) {
        if (phraseAdapter != null) {
            phraseAdapter.setNewData(loadPhrases());
            updatePhraseDividers();
        }
    }

    /**
     * Opens the edit dialog for a new text phrase (type 1, mode 1). Offline the saved phrase is
     * inserted at the top and stored locally as "add"; online it is inserted and submitted through
     * savePhraseRemote.
     */
    private void addNewPhrase() {
        DialogUtil.showPhraseEditDialog(((Activity) SendMessagePanelView.this.getContext()), 1, new PhraseEntity(1), new PhraseCallback() {
            @Override
            public void onCancel() {
                resetPanel();
            }

            @Override
            public void onDelete() {

            }

            @Override
            public void onSave(PhraseEntity phrase) {
                if (!CommonUtil.isNetworkAvailable()) {
                    if (phrase != null) {
                        insertPhrase(0, phrase);
                        resetPanel();
                        PhraseSyncManager.saveLocalPhrase("add", phrase);
                    }
                } else {
                    insertPhrase(0, phrase);
                    resetPanel();
                    savePhraseRemote("add", phrase);
                }
            }
        });
    }

    /**
     * Opens the phrase dialog for the given phrase and, on save, inserts the result at the top as
     * a new "add" rather than replacing an existing row.
     */
    public void editPhrase(PhraseEntity phrase) {
        DialogUtil.showPhraseDialog(((Activity) SendMessagePanelView.this.getContext()), 1, phrase, new PhraseCallback() {
            @Override
            public void onCancel() {
                resetPanel();
            }

            @Override
            public void onDelete() {

            }

            @Override
            public void onSave(PhraseEntity phrase) {
                if (!CommonUtil.isNetworkAvailable()) {
                    if (phrase != null) {
                        insertPhrase(0, phrase);
                        resetPanel();
                        PhraseSyncManager.saveLocalPhrase("add", phrase);
                    }
                } else {
                    insertPhrase(0, phrase);
                    resetPanel();
                    savePhraseRemote("add", phrase);
                }
            }
        });
    }

    /**
     * Image phrases are added through PhraseSendCallback, which uploads the image before the
     * phrase is shown when online.
     */
    public void sendNewPhrase(PhraseEntity phrase) {
        DialogUtil.showPhraseDialog(((Activity) SendMessagePanelView.this.getContext()), 1, phrase, new PhraseSendCallback(this));
    }

    /**
     * Builds a type-2 phrase from the recording's absolute path and duration; VoiceSendCallback
     * handles the upload or the local save.
     */
    private void sendVoicePhrase(File file, int length) {
        PhraseEntity.VoiceData data = new PhraseEntity.VoiceData(file.getAbsolutePath(), length);
        PhraseEntity phrase = new PhraseEntity(data, 2);
        DialogUtil.showPhraseDialog(((Activity) SendMessagePanelView.this.getContext()), 1, phrase, new VoiceSendCallback(this, file, length));
    }

    /**
     * Shows the bottom dialog for choosing a new phrase kind; the dialog and its listener are
     * created only once.
     */
    private void showPhraseDialog() {
        if (phraseBottomDialog == null) {
            phraseBottomDialog = new PhraseBottomDialog();
            phraseBottomDialog.setListener(phraseDialogListener);
        }
        // Exceptions thrown by show are caught and printed, so a failed show leaves the view
        // unchanged.
        try {
            phraseBottomDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "phraseBottomSelectDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes everything, then reopens the phrase panel by clicking its icon. Trace: hideInputPanel
     * resets the phrase icon tag to 0, so the click's switch callback sees 0 and shows the
     * keyboard glyph with tag 1.
     */
    public void resetPanel() {
        hideInputPanel();
        phraseIcon.performClick();
    }

    /**
     * Opens the voice recording dialog; the recording comes back through fileSelectListener.
     */
    private void showImagePicker() {
        VoiceInputDialog voiceInputDialog = VoiceInputDialog.newInstance();
        voiceInputDialog.setRecordCallback(fileSelectListener);
        voiceInputDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "1111");
    }

    /**
     * Opens the phrase dialog for a phrase created elsewhere. A null result is ignored; otherwise
     * the phrase goes to the top of the list and is stored locally as "add" when offline, or
     * submitted when online.
     */
    public void addPhrase(PhraseEntity phrase) {
        DialogUtil.showPhraseDialog(((Activity) SendMessagePanelView.this.getContext()), 1, phrase, new PhraseCallback() {
            @Override
            public void onCancel() {
                resetPanel();
            }

            @Override
            public void onDelete() {

            }

            @Override
            public void onSave(PhraseEntity phrase) {
                if (phrase == null) {
                    return;
                }
                if (!CommonUtil.isNetworkAvailable()) {
                    if (phrase != null) {
                        insertPhrase(0, phrase);
                        resetPanel();
                        PhraseSyncManager.saveLocalPhrase("add", phrase);
                    }
                } else {
                    insertPhrase(0, phrase);
                    resetPanel();
                    savePhraseRemote("add", phrase);
                }

            }
        });
    }

    /**
     * Submits an add or update to the server; a null result is ignored, true reloads the list from
     * the local store, and false leaves it as it is.
     */
    final void savePhraseRemote(String action, PhraseEntity phrase) {
        PhraseSyncManager.submitPhraseChange(action, phrase, new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean modify) {
                if (modify != null) {
                    refreshPhrasesIfNeeded(modify);
                }
            }
        });
    }

    /**
     * A back key release while the panel container is visible closes the panels and consumes the
     * key; every other key goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (panelRoot.getVisibility() == View.VISIBLE) {
                hideInputPanel();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 切换输入栏与观众栏
     */
    private void switchEditAudience(boolean flag) {
        if (findViewById(R.id.layout_edit) != null && findViewById(R.id.layout_audience) != null) {
            if (flag) {
                findViewById(R.id.layout_edit).setVisibility(View.GONE);
                findViewById(R.id.layout_audience).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layout_edit).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_audience).setVisibility(View.GONE);
            }
        }
    }

    /**
     * true shows the expanded live input, false the collapsed bar; nothing changes if either view
     * is missing.
     */
    private void switchLiveClicked(boolean flag) {
        if (findViewById(R.id.ll_live_clicked) != null && findViewById(R.id.ll_live_not_clicked) != null) {
            if (!flag) {
                findViewById(R.id.ll_live_clicked).setVisibility(View.GONE);
                findViewById(R.id.ll_live_not_clicked).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_live_clicked).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_live_not_clicked).setVisibility(View.GONE);
            }
        }
    }

    public EditText getEditText() {
        return inputEditText;
    }

    /**
     * Returns the input trimmed of surrounding whitespace, or null when there is no input field.
     */
    public String getInputText() {
        if (inputEditText != null) {
            return inputEditText.getText().toString().trim();
        }
        return null;
    }

    /**
     * Sets the phrase icon's phrase glyph and tag 0, the state that the switch callback reads as
     * "panel closed".
     */
    private void showEmojiIcon() {
        phraseIcon.setText(R.string.icon_font_ic_im_changyongyu);
        phraseIcon.setTextSize(CommonUtil.dpToPx(getContext(), 30));
        phraseIcon.setTag(0);
    }

    /**
     * Sets the keyboard glyph and tag 1, the state read as "phrase panel open".
     */
    private void showPhraseKeyboardIcon() {
        phraseIcon.setText(R.string.icon_font_ic_keybord);
        phraseIcon.setTextSize(CommonUtil.dpToPx(getContext(), 30));
        phraseIcon.setTag(1);
    }

    /**
     * Voice mode clears any typed text and replaces the field with the press-to-speak overlay.
     */
    private void showVoiceMode() {
        voiceIcon.setText(R.string.icon_font_ic_keybord);
        voiceIcon.setTag(1);
        inputEditText.setText(null);
        inputEditText.setVisibility(GONE);
        layerView.setVisibility(VISIBLE);
        layerView.setText(R.string.press_to_speak);
        voiceIcon.setTextSize(CommonUtil.dpToPx(getContext(), 30));
    }

    /**
     * Text mode brings the field back and hides the overlay; the field's text is not restored.
     */
    private void showTextMode() {
        voiceIcon.setText(R.string.icon_font_ic_send_voice);
        voiceIcon.setTag(0);
        inputEditText.setVisibility(VISIBLE);
        layerView.setVisibility(GONE);
        voiceIcon.setTextSize(CommonUtil.dpToPx(getContext(), 30));
    }

    /**
     * Edit mode shows the done control, switches the rows into edit mode and blocks row taps from
     * sending.
     */
    private void setPhraseEditMode(boolean flag) {
        if (flag) {
            phraseSelecting = true;
            donePhraseView.setVisibility(VISIBLE);
            editPhraseView.setVisibility(GONE);
            if (phraseAdapter != null) {
                phraseAdapter.setEditMode(true);
            }
        } else {
            phraseSelecting = false;
            donePhraseView.setVisibility(GONE);
            editPhraseView.setVisibility(VISIBLE);
            if (phraseAdapter != null) {
                phraseAdapter.setEditMode(false);
            }
        }
    }

    /**
     * Reloads the rows only when the server reported a change; the dividers are not refreshed
     * here.
     */
    private void refreshPhrasesIfNeeded(boolean change) {
        if (change) {
            phraseAdapter.setNewData(loadPhrases());
        }
    }

    /**
     * Empty text clears the field; other text is converted to emoji spans and the cursor is put at
     * its end.
     */
    private void setEditTextWithEmoji(String text) {
        if (inputEditText != null) {
            if (CommonUtil.isEmptyString(text)) {
                inputEditText.setText("");
            } else {
                inputEditText.setText(new EmojiEditableFactory(getContext()).newEditable(text));
                if (inputEditText.getText() != null) {
                    inputEditText.setSelection(inputEditText.getText().length());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when neither listener is set.
        if (childClickListener == null && liveClickListener == null) {
            return;
        }
        int id = v.getId();
        String title = null;
        String content = null;
        String negativeString = null;
        String positiveString = null;
        int type = -1;

        RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
        // Any click other than on the text field is first checked against the blocked state and a
        // kick by another client; either one shows an alert and stops the click.
        if (id != R.id.et_content) {
            if (RongIMManager.getInstance().isBlocked()) {
                type = 1;
                content = CommonUtil.getString(R.string.add_friend_limit_content_not_time);
                title = CommonUtil.getString(R.string.add_friend_limit);
                negativeString = "取消";
                positiveString = CommonUtil.getString(R.string.got_it);
                // In the blocked state the typed text is also cleared.
                inputEditText.setText("");
            } else if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                type = 2;
                content = CommonUtil.getString(R.string.kick_out);
                title = CommonUtil.getString(R.string.add_friend_limit);
                negativeString = "取消";
                positiveString = CommonUtil.getString(R.string.connect_again);

            }
            // type stays -1 when neither condition holds, and the click then goes on to the switch
            // below.
            if (type != -1) {
                final int kind = type;
                DialogUtil.showAlertDialog(v.getContext(), title, content, negativeString, positiveString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the kicked-offline alert retries the connection sync from its
                        // listener.
                        if (kind == 2) {
                            RongIMManager.getInstance().retrySync();
                        }
                    }
                }, null);
                return;
            }
        }
        switch (id) {
            case R.id.btn_send:
                if (childClickListener != null) {
                    childClickListener.onSendText(inputEditText, inputEditText.getText().toString());
                }
                break;
            case R.id.tv_send:
                if (liveClickListener != null) {
                    submitLiveText();
                }
                break;
            case R.id.tv_voice:
                if (!hasAudioPermission()) {
                    childClickListener.onRequestAudioPermission();
                    return;
                }
                // Tag 0 means text mode, so the click switches to voice mode and closes the
                // panels; tag 1 switches back to text and opens the keyboard.
                if ((int) voiceIcon.getTag() == 0) {
                    showVoiceMode();
                    hideInputPanel();
                } else {
                    showTextMode();
                    KeyboardUtil.showKeyboard(inputEditText);
                }
                break;
            case R.id.edit_phrase_bottom_left:
                showPhraseDialog();
                break;
            case R.id.edit_phrase_bottom_right:
                setPhraseEditMode(true);
                break;
            case R.id.done_phrase_bottom:
                setPhraseEditMode(false);
                break;
            //--------------live
            case R.id.tv_not_clicked:
                switchLiveClicked(true);
                // Focus and the keyboard go to the live field 100 ms after it is made visible.
                liveEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        liveEditText.requestFocus();
                        CommonUtil.showKeyboard(liveEditText);
                    }
                }, 100);
                break;
            case R.id.iv_like:
                if (liveClickListener != null) {
                    liveClickListener.onLikeClick();
                }
                break;
            case R.id.iv_red_packet:
                if (liveClickListener != null) {
                    liveClickListener.onRedPacketClick();
                }
                break;
            case R.id.iftv_share:
                if (liveClickListener != null) {
                    liveClickListener.onShareClick();
                }
                break;
            case R.id.iv_clap:
                if (liveClickListener != null) {
                    liveClickListener.onClapClick();
                }
                break;
            case R.id.layout_red_packet:
                if (childClickListener != null) {
                    childClickListener.onRedPacketClick();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change scrolls the messages, even when the send button does not change.
        scrollToBottom();
        if (s.length() > 0) {
            // Whitespace-only text returns early. Example: typing "   " into an empty field keeps
            // the send button hidden; a field that already showed it keeps it.
            if (whitespacePattern.matcher(s).matches()) {
                return;
            }
            // The send button replaces the more icon with a 150 ms fade-in, only when it was not
            // already visible.
            if (sendButton.getVisibility() != VISIBLE) {
                sendButton.setVisibility(VISIBLE);
                moreIcon.setVisibility(GONE);
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(150);
                animation.setInterpolator(new LinearInterpolator());
                sendButton.startAnimation(animation);
            }
        } else {
            if (sendButton.getVisibility() != GONE) {
                sendButton.setVisibility(GONE);
                // When the text is emptied, text-only panels keep the more icon hidden; all other
                // types show it again.
                if (PANEL_TYPE.TYPE_TEXT == panelType) {
                    moreIcon.setVisibility(GONE);
                } else {
                    moreIcon.setVisibility(VISIBLE);
                }
            }
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == inputEditText.getId()) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // The keyboard's send action goes through onClick, so the blocked and kicked
                // checks apply to it too.
                onClick(sendButton);
                return true;
            }
        } else if (v.getId() == liveEditText.getId()) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // The live field's send action submits the comment but still returns false.
                submitLiveText();
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Reloads the rows without refreshing the dividers, unlike refreshPhrases.
     */
    public void reloadPhrases() {
        phraseAdapter.setNewData(loadPhrases());
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        inputEditText.setCursorVisible(focus);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On a VIP-limit panel a non-VIP user's touches are taken by this view, so no child
        // control receives them.
        if (panelType == PANEL_TYPE.TYPE_VIP_LIMIT) {
            if (!AccountManager2.getInstance().isVip2()) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            return false;
        }
        int id = v.getId();
        // Returning true takes the whole gesture, so the move and release events of a press also
        // reach onVoiceTouch; without a listener the touch is not handled.
        if (childClickListener != null) {
            switch (id) {
                case R.id.tv_voice_press:
                    childClickListener.onVoiceTouch(voiceTipsView, event, rippleListener);
                    return true;
                case R.id.tv_layer:
                    childClickListener.onVoiceTouch(layerView, event, rippleListener);
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    public void setChildClickListener(SendPanelListener clickListener) {
        childClickListener = clickListener;
    }

    public void setEditText(String text) {
        setEditTextWithEmoji(text);
    }

    public void setLiveClickListener(LiveClickListener clickListener) {
        liveClickListener = clickListener;
    }

    /**
     * Records the type, sets which controls are shown and clickable for it, then lets the function
     * grid pick its items for the same type.
     */
    public void setPanelType(PANEL_TYPE type) {
        panelType = type;
        switch (type) {
            case TYPE_IM:
            case TYPE_VIP_LIMIT:
                // A VIP-limit panel shows the VIP limit dialog when a non-VIP user taps it; the
                // touch interception above sends those taps to this view.
                if (type == PANEL_TYPE.TYPE_VIP_LIMIT) {
                    this.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AccountManager2.getInstance().isVip2()) {
                                VipConstraintDialog.showCreateGroupLimit(v.getContext(), null);
                            }
                        }
                    });
                }
                switchEditAudience(false);
                // INVISIBLE hides the overlay but keeps its space in the layout.
                layerView.setVisibility(INVISIBLE);
                layerView.setEnabled(true);
                inputEditText.setVisibility(VISIBLE);
                phraseIcon.setClickable(true);
                phraseIcon.setVisibility(VISIBLE);
                voiceIcon.setVisibility(GONE);
                voiceIcon.setClickable(true);
                emojiIcon.setClickable(true);
                moreIcon.setClickable(true);
                break;
            case TYPE_TEXT:
                switchEditAudience(false);
                moreIcon.setVisibility(GONE);
                phraseIcon.setVisibility(GONE);
                voiceIcon.setVisibility(GONE);
                emojiIcon.setVisibility(GONE);
                break;
            case TYPE_COURSE:
                phraseIcon.setVisibility(GONE);
                voiceIcon.setVisibility(VISIBLE);
                break;
            case TYPE_SERVICE:
                switchEditAudience(false);
                emojiIcon.setVisibility(GONE);
                channelLayout.setVisibility(GONE);
                break;
            // The two muted types show their notice on a disabled overlay, make the icons
            // unclickable and close any open panel.
            case TYPE_GROUP_FORBIDDEN:
                switchEditAudience(false);
                layerView.setVisibility(VISIBLE);
                layerView.setText(R.string.group_only_owner_say);
                layerView.setEnabled(false);
                inputEditText.setVisibility(INVISIBLE);
                phraseIcon.setClickable(false);
                phraseIcon.setVisibility(GONE);
                voiceIcon.setVisibility(VISIBLE);
                voiceIcon.setClickable(false);
                emojiIcon.setClickable(false);
                moreIcon.setClickable(false);
                hideInputPanel();
                break;
            case TYPE_BE_FORBIDDEN_SPEAK:
                switchEditAudience(false);
                layerView.setVisibility(VISIBLE);
                layerView.setText(R.string.group_be_forbidden_speak_by_owner);
                layerView.setEnabled(false);
                inputEditText.setVisibility(INVISIBLE);
                phraseIcon.setClickable(false);
                phraseIcon.setVisibility(GONE);
                voiceIcon.setVisibility(VISIBLE);
                voiceIcon.setClickable(false);
                emojiIcon.setClickable(false);
                moreIcon.setClickable(false);
                hideInputPanel();
                break;
            //群直播老师
            case TYPE_GROUP_LIVE_TEACHER:
                switchEditAudience(false);
                break;
            //群直播观众
            case TYPE_GROUP_LIVE_STUDENT:
                switchEditAudience(true);
                break;
            // Only the red packet bar stays: both the edit bar and the audience bar are hidden.
            case TYPE_ONLY_RED_PACKET:
                findViewById(R.id.layout_edit).setVisibility(GONE);
                findViewById(R.id.layout_audience).setVisibility(GONE);
                findViewById(R.id.layout_red_packet).setVisibility(VISIBLE);
                break;
            default:
                break;
        }
        // funcAdapter is created in the constructor, so this check only fails if setup did not
        // run.
        if (funcAdapter != null) {
            funcAdapter.showFuncs(type);
        }
    }

    public void setPhraseSelectResourceListener(PhraseSelectListener phraseSelectListener) {
        this.phraseSelectListener = phraseSelectListener;
    }

    /**
     * Chooses the bar's layout and allowed actions through setPanelType; the course, VIP-limit and
     * service values are also checked elsewhere in this view.
     */
    public enum PANEL_TYPE {
        TYPE_IM, TYPE_TEXT, TYPE_SERVICE, TYPE_GROUP_FORBIDDEN, TYPE_BE_FORBIDDEN_SPEAK, TYPE_GROUP_LIVE_TEACHER, TYPE_GROUP_LIVE_STUDENT, TYPE_COURSE, TYPE_VIP_LIMIT, TYPE_ONLY_RED_PACKET
    }

    /**
     * Notified by two of the bottom dialog's choices: one calls onPhraseOpen, the other
     * onPhraseClose.
     */
    public interface PhraseSelectListener {
        void onPhraseOpen();

        void onPhraseClose();
    }

    /**
     * true starts the voice panel's ripple, false stops it.
     */
    public interface RippleToggleListener {
        void onRippleToggle(boolean toggleOn);
    }

    /**
     * Actions of the live-lesson bar: sending a comment and the like, clap, red packet and share
     * buttons.
     */
    public interface LiveClickListener {
        /**
         * Receives the live field's text as typed, not trimmed; the field is cleared after this
         * call.
         */
        void onSendLiveText(String text);

        void onLikeClick();

        void onClapClick();

        void onRedPacketClick();

        void onShareClick();
    }
}
