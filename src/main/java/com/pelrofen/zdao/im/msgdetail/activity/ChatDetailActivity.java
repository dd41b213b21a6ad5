/*
 * Runs one IM conversation screen and sends its messages through MessageDeliveryManager. The
 * intent gives the session id (rongId) and person id (cpId), and each send the user starts from
 * the input panel goes through runIfPrivate, which subclasses can override to block it.
 * RongMessageReceiver and MessageDeliveryManager callbacks are filtered by isThisConversation and
 * then passed to the abstract show methods, or to refreshMessage when a send status changes. The
 * message list uses a reversed layout, so adapter index 0 is the newest message and the last index
 * is the oldest. The input draft is saved per session id on pause and restored on create.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.UType;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.eventbus.PhraseSyncFinishedEvent;
import com.pelrofen.zdao.eventbus.MessageViewEvent;
import com.pelrofen.zdao.home.supercontact.activity.SelectFriendActivity;
import com.pelrofen.zdao.home.supercontact.adapter.SelectFriendAdapter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.msgdetail.adapter.MessageAdapter;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiItem;
import com.pelrofen.zdao.im.msgdetail.view.ItemPopUpWindow;
import com.pelrofen.zdao.im.msgdetail.view.SendMessagePanelView;
import com.pelrofen.zdao.im.msgdetail.view.SendPanelListener;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.rongim.AudioPlayer;
import com.pelrofen.zdao.rongim.AudioRecordManager;
import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.rongim.RongMessageReceiver;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.view.FloatLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;

/**
 * The chat screen: the message list (newest at the bottom), the input bar and its panels, and
 * sending through MessageDeliveryManager. A single chat and a group chat extend it with their own
 * title bar, permission checks before sending and hints; start(...) opens a single chat.
 */
public abstract class ChatDetailActivity extends AppCompatActivity {

    /**
     * Intent extra keys written by startChatFrom; parseIntent reads the session id, cp id and
     * document back.
     */
    public static final String EXTRA_SESSION_ID = "session_id";
    public static final String EXTRA_CP_ID = "cp_id";
    public static final String EXTRA_DOCUMENT = "document";
    public static final String EXTRA_FROM = "from";

    /**
     * A fetch that returns fewer than PAGE_SIZE (20) messages means history is exhausted, and
     * loading more is ended.
     */
    protected static final int PAGE_SIZE = 20;
    /**
     * Request codes tell the three picker results apart in onActivityResult.
     */
    private static final int REQUEST_DOCUMENT = 3001;
    private static final int REQUEST_CARD = 3002;
    private static final int REQUEST_FORWARD = 3003;
    /**
     * Drafts are keyed per session, so for rongId "abc" the key is "chat_draft_abc".
     */
    private static final String DRAFT_PREFIX = "chat_draft_";

    /**
     * sendText takes the mention-aware path only when this equals GROUP; isThisConversation also
     * compares incoming messages against it.
     */
    protected Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    /**
     * Most loading and sending steps do nothing while this is empty; startChatFrom only needs it
     * or cpId to be set.
     */
    protected String rongId;
    protected String cpId;
    protected UserInfo2 contact;
    protected RelationData relation;
    protected PersonDataPartOne personData;
    protected DocumentsEntity.Document document;
    protected MessageAdapter adapter;
    protected RecyclerView recyclerView;
    protected FloatLoadingView loadingView;
    protected SendMessagePanelView panelView;
    /** The message whose forward target is being chosen. */
    private Message forwarding;
    /** Set once the reject notice was shown on this screen. */
    protected boolean isActive;
    /**
     * True between onResume and onPause; it keeps the long-press menu from opening on a chat
     * screen that is not in front.
     */
    protected boolean resumed;

    /** Opens the single chat with a person; rongId (the IM session id) may be null. */
    public static void start(Context context, String rongId, String cpId) {
        startChatSimple(context, rongId, cpId, false);
    }

    public static void startChat(Context context, String rongId, String cpId) {
        startChatSimple(context, rongId, cpId, false);
    }

    public static void startChatSimple(Context context, String rongId, String cpId, boolean newTask) {
        startChatFrom(context, rongId, cpId, null, null, newTask);
    }

    /**
     * from names the screen the chat was opened from; a document, when given, is sent as soon as
     * the chat is open.
     */
    public static void startChatFrom(Context context, String rongId, String cpId, DocumentsEntity.Document document,
            String from, boolean newTask) {
        // Nothing is opened without a context or when neither id is given; having just one of the
        // two is enough.
        if (context == null || (TextUtils.isEmpty(rongId) && TextUtils.isEmpty(cpId))) {
            return;
        }
        // Always opens the single-chat subclass, whichever start method was used.
        Intent intent = new Intent(context, SingleChatDetailActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, rongId);
        intent.putExtra(EXTRA_CP_ID, cpId);
        intent.putExtra(EXTRA_DOCUMENT, document);
        intent.putExtra(EXTRA_FROM, from);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, such
        // as an application or service context.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Receives messages for every conversation; only those whose type and target id match this
     * screen are shown, and a changed message is shown the same way as a new one.
     */
    private final RongMessageReceiver.ReceiveListener receiveListener = new RongMessageReceiver.ReceiveListener() {
        @Override
        public void onReceived(Message message, int left) {
            if (isThisConversation(message)) {
                showReceivedMessage(message);
            }
        }

        @Override
        public void onMessageChanged(Message message) {
            if (isThisConversation(message)) {
                showReceivedMessage(message);
            }
        }
    };

    /**
     * onMessageAttached adds a just-created outgoing message through showSentMessage; sent and
     * error callbacks only redraw the matching row, which refreshMessage finds by message id.
     */
    private final MessageDeliveryManager.MessageDeliveryListener statusListener =
            new MessageDeliveryManager.MessageDeliveryListener() {
                @Override
                public void onMessageAttached(Message message) {
                    if (isThisConversation(message)) {
                        showSentMessage(message);
                    }
                }

                @Override
                public void onMessageSent(Message message) {
                    refreshMessage(message);
                }

                @Override
                public void onMessageError(Message message, RongIMClient.ErrorCode code) {
                    refreshMessage(message);
                }
            };

    private final SendPanelListener panelListener = new SendPanelListener() {
        @Override
        public void onPanelVisibilityChanged(boolean visible) {
            // Because the layout is reversed, position 0 is the newest message, so opening a panel
            // keeps the latest message in view.
            if (visible && recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            ChatDetailActivity.this.onPanelVisibilityChanged(visible);
        }

        @Override
        public void onSendText(final EditText inputView, final String text) {
            // Text that is empty or only whitespace, such as "   ", is dropped before any
            // permission check.
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                return;
            }
            // The input is cleared inside the action, so if an override of runIfPrivate withholds
            // the send, the typed text stays in the box.
            runIfPrivate(com.pelrofen.zdao.im.entity.Message.MSG_TYPE_TEXT, new Runnable() {
                @Override
                public void run() {
                    sendText(text);
                    inputView.setText(null);
                }
            });
        }

        @Override
        public void onPhraseClick(final PhraseEntity phrase) {
            if (phrase == null) {
                return;
            }
            // The phrase's item type is turned into a message type first, so the permission check
            // sees the kind of message the phrase stands for.
            runIfPrivate(phraseMessageType(phrase), new Runnable() {
                @Override
                public void run() {
                    sendPhrase(phrase);
                }
            });
        }

        @Override
        public void onEmojiClick(final EmojiItem emojiItem) {
            runIfPrivate(com.pelrofen.zdao.im.entity.Message.MSG_TYPE_IMAGE, new Runnable() {
                @Override
                public void run() {
                    MessageDeliveryManager.getInstance().sendEmoji(conversationType, rongId, emojiItem, contact);
                }
            });
        }

        @Override
        public void onRedPacketClick() {
            openCameraInput();
        }

        @Override
        public void onAlbumClick() {
            pickPhotos();
        }

        @Override
        public void onCameraClick() {
            pickPhotos();
        }

        @Override
        public void onDocumentClick() {
            SendDocumentsActivity.start(ChatDetailActivity.this, false, REQUEST_DOCUMENT);
        }

        @Override
        public void onCardClick() {
            TransmitActivity.startForResult(ChatDetailActivity.this, REQUEST_CARD);
        }

        @Override
        public void onRequestAudioPermission() {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1004);
        }

        @Override
        public void onVoiceTouch(View inputLayout, MotionEvent event, SendMessagePanelView.RippleToggleListener listener) {
            handleVoiceTouch(inputLayout, event, listener);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // before the layout: its send panel starts the phrase sync as it is inflated
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_chat_detail);
        // The intent is parsed before the views and listeners so that loadDraft and
        // sendPendingDocument already have rongId and the panel.
        parseIntent(getIntent());
        initLayout();
        initViews();
        registerListeners();
        // force is false, so a stored draft never replaces text already in the input.
        loadDraft(false);
        // Runs after the listeners are registered, so the attached document message reaches
        // showSentMessage.
        sendPendingDocument();
    }

    /** Reads the session id, the person's cp id and a pending document from the intent. */
    protected void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        rongId = intent.getStringExtra(EXTRA_SESSION_ID);
        cpId = intent.getStringExtra(EXTRA_CP_ID);
        // A missing extra or a value of another type leaves document null instead of failing on a
        // cast.
        Object doc = intent.getSerializableExtra(EXTRA_DOCUMENT);
        document = doc instanceof DocumentsEntity.Document ? (DocumentsEntity.Document) doc : null;
    }

    /** Puts the screen's own title bar into the head container. */
    protected abstract void initLayout();

    protected void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        loadingView = findViewById(R.id.loading_view);
        panelView = findViewById(R.id.panel_view);
        // reverseLayout is true: item 0 sits at the bottom, and scrolling up reaches older items
        // at higher indexes.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(new MessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreMessages();
            }
        });
        // The panel is given the list, and its click listener is set before setupPanel picks the
        // panel type, which subclasses may override.
        panelView.init(this, recyclerView);
        panelView.setChildClickListener(panelListener);
        setupPanel();
    }

    /** Sends the document the chat was opened with, once. */
    protected void sendPendingDocument() {
        // Without a session id the document is kept, so a later call can still send it.
        if (document != null && !TextUtils.isEmpty(rongId)) {
            // The field is cleared before the send runs, so a repeated call, for example after
            // onActivityResult, cannot send the same document twice.
            final DocumentsEntity.Document toSend = document;
            document = null;
            runIfPrivate(com.pelrofen.zdao.im.entity.Message.MSG_TYPE_FILE, new Runnable() {
                @Override
                public void run() {
                    MessageDeliveryManager.getInstance().sendDocument(conversationType, toSend, rongId, cpId);
                }
            });
        }
    }

    /**
     * Shows the newest page of the conversation. reset is true when the list is reloaded for the
     * same conversation, false on its first load.
     */
    protected void loadMessages(final boolean reset) {
        if (TextUtils.isEmpty(rongId)) {
            return;
        }
        RongIMClient.getInstance().getLatestMessages(conversationType, rongId, PAGE_SIZE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // The callback may arrive after the screen has begun finishing; the
                        // adapter is left untouched then.
                        if (isFinishing()) {
                            return;
                        }
                        // A null result becomes an empty list, and the data is copied so the
                        // adapter holds its own list, not the one the client passed back.
                        List<Message> list = messages == null ? new ArrayList<Message>() : new ArrayList<>(messages);
                        adapter.setNewData(list);
                        // For example, 12 messages mean the whole conversation is shown and
                        // load-more stops; exactly 20 leaves load-more on.
                        if (list.size() < PAGE_SIZE) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                        // Unread status is cleared only after a successful load, and
                        // onMessagesLoaded is then told whether this was a reload.
                        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, rongId,
                                RongIMManager.EMPTY_CALLBACK);
                        onMessagesLoaded(reset);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        CommonUtil.showToast(R.string.err_load_msg_history);
                    }
                });
    }

    private void loadMoreMessages() {
        List<Message> data = adapter.getData();
        if (TextUtils.isEmpty(rongId) || data == null || data.isEmpty()) {
            adapter.loadMoreEnd();
            return;
        }
        // In the reversed list the last item is the oldest, so its id is where the next page of
        // older history starts.
        int oldestId = data.get(data.size() - 1).getMessageId();
        RongIMClient.getInstance().getHistoryMessages(conversationType, rongId, oldestId, PAGE_SIZE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        adapter.addMessages(messages);
                        if (messages == null || messages.size() < PAGE_SIZE) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // On failure load-more is only marked complete, not ended, so scrolling up
                        // tries again.
                        adapter.loadMoreComplete();
                    }
                });
    }

    /** Loads the person's profile card for the "who is he" item. */
    protected void loadPersonData() {
        if (TextUtils.isEmpty(cpId)) {
            return;
        }
        UserApiClient.getInstance().loadPersonData(cpId, new DefaultCallback<PersonDataPartOne.Data>() {
            @Override
            public void onSuccess(BaseEntity<PersonDataPartOne.Data> entity) {
                // The base callback runs first; the profile is applied only when data came back
                // and the screen is still open.
                super.onSuccess(entity);
                if (entity != null && entity.getData() != null && !isFinishing()) {
                    personData = new PersonDataPartOne(entity.getData());
                    adapter.setPersonData(personData);
                }
            }
        });
    }

    protected void setupPanel() {
        panelView.setPanelType(SendMessagePanelView.PANEL_TYPE.TYPE_IM);
    }

    /** Whether a sent message of this type can be kept as a phrase. */
    protected boolean canSaveToPhrase(int msgType, Message message) {
        return msgType == com.pelrofen.zdao.im.entity.Message.MSG_TYPE_TEXT
                || msgType == com.pelrofen.zdao.im.entity.Message.MSG_TYPE_IMAGE
                || msgType == com.pelrofen.zdao.im.entity.Message.MSG_TYPE_AUDIO
                || msgType == com.pelrofen.zdao.im.entity.Message.MSG_TYPE_VIDEO
                || msgType == com.pelrofen.zdao.im.entity.Message.MSG_TYPE_FILE;
    }

    /** The person is a card holder or a business card rather than a registered user. */
    protected boolean isCcOrBusinessUser() {
        // With no contact loaded yet, the person counts as a registered user.
        if (contact == null) {
            return false;
        }
        int type = contact.getUserType();
        return type == UType.CCUSER.getValue() || type == UType.BUSINESSCARD.getValue();
    }

    protected abstract boolean canReport(Message message);

    protected abstract boolean canKickOut(Message message);

    protected abstract MentionedInfo getMentionedInfo();

    /** The red packet item of the function panel. */
    abstract void openCameraInput();

    protected void registerListeners() {
        RongMessageReceiver.getInstance().addListener(receiveListener);
        MessageDeliveryManager.getInstance().registerListener(statusListener);
    }

    protected void unregisterListeners() {
        RongMessageReceiver.getInstance().removeListener(receiveListener);
        MessageDeliveryManager.getInstance().unregisterListener(statusListener);
    }

    protected void onMessagesLoaded(boolean reset) {
    }

    protected void onPanelVisibilityChanged(boolean visible) {
    }

    protected abstract void showSentMessage(Message message);

    protected abstract void showReceivedMessage(Message message);

    /** Runs a send of the given message type when this chat allows it; by default it always does. */
    protected void runIfPrivate(int msgType, Runnable action) {
        // The base class applies no restriction and runs the action right away, on the caller's
        // thread; a null action is ignored.
        if (action != null) {
            action.run();
        }
    }

    /** Puts back the text left unsent in this conversation; force replaces text already typed. */
    protected void loadDraft(boolean force) {
        if (panelView == null || TextUtils.isEmpty(rongId)) {
            return;
        }
        String draft = KeyValueCache.getInstance().getString(DRAFT_PREFIX + rongId);
        // Example: with the draft "hi" and an empty input, the input becomes "hi"; with text
        // already typed, it changes only when force is true.
        if (!TextUtils.isEmpty(draft) && (force || TextUtils.isEmpty(panelView.getInputText()))) {
            panelView.setEditText(draft);
        }
    }

    private void saveDraft() {
        if (panelView == null || TextUtils.isEmpty(rongId)) {
            return;
        }
        // The current input is saved even when it is empty, which replaces an older draft;
        // loadDraft then skips the empty value.
        KeyValueCache.getInstance().putString(DRAFT_PREFIX + rongId, panelView.getInputText());
    }

    /** Adds the customer-service tip to this conversation once. */
    protected void insertKefuTip() {
        if (TextUtils.isEmpty(rongId)) {
            return;
        }
        String key = "kefu_tip_" + rongId;
        // The flag is stored before the hint is inserted, so each session gets the tip at most
        // once, even if the insert does not go through.
        if (KeyValueCache.getInstance().getBoolean(key)) {
            return;
        }
        KeyValueCache.getInstance().putBoolean(key, true);
        MessageDeliveryManager.getInstance().insertHintMessage(rongId, conversationType,
                CommonUtil.getString(R.string.chat_kefu_tip));
    }

    protected void sendText(String text) {
        // Group text carries the mention info from the subclass; other conversations send with the
        // contact's accid, or null when no contact is loaded.
        if (conversationType == Conversation.ConversationType.GROUP) {
            MessageDeliveryManager.getInstance().sendTextWithMentions(conversationType, text, rongId,
                    null, null, getMentionedInfo());
        } else {
            MessageDeliveryManager.getInstance().sendText(conversationType, text, rongId,
                    contact == null ? null : contact.getAccid(), cpId);
        }
    }

    /**
     * Maps item type 2 to audio, 3 to image, 4 to video and 5 to file; any other value counts as
     * text.
     */
    private int phraseMessageType(PhraseEntity phrase) {
        switch (phrase.getItemType()) {
            case 2:
                return com.pelrofen.zdao.im.entity.Message.MSG_TYPE_AUDIO;
            case 3:
                return com.pelrofen.zdao.im.entity.Message.MSG_TYPE_IMAGE;
            case 4:
                return com.pelrofen.zdao.im.entity.Message.MSG_TYPE_VIDEO;
            case 5:
                return com.pelrofen.zdao.im.entity.Message.MSG_TYPE_FILE;
            default:
                return com.pelrofen.zdao.im.entity.Message.MSG_TYPE_TEXT;
        }
    }

    /** Sends a phrase as the message of its kind: text, voice, image or file. */
    private void sendPhrase(PhraseEntity phrase) {
        // Only types 2 and 3 get media sends; every other type, 4 and 5 included, reaches the
        // default branch, which sends phrase.content as text when it is non-empty.
        switch (phrase.getItemType()) {
            case 2:
                // A voice phrase with no local path is skipped and nothing is sent.
                if (phrase.getVoiceData() != null && phrase.getVoiceData().getLocalPath() != null) {
                    List<File> files = new ArrayList<>();
                    files.add(new File(phrase.getVoiceData().getLocalPath()));
                    MessageDeliveryManager.getInstance().sendAudioFiles(conversationType, files, rongId, contact);
                }
                break;
            case 3:
                PhraseEntity.ImageData image = phrase.getImageData();
                // An image that has a server url is sent by url, with its stored width, height and
                // image type; only without a url is the local file sent.
                if (image != null && !TextUtils.isEmpty(image.getServerUrl())) {
                    MessageDeliveryManager.getInstance().sendImage(conversationType, rongId, image.getServerUrl(),
                            image.getImageWidth(), image.getImageHeight(), image.getImgType(), contact);
                } else if (image != null && image.getLocalPath() != null) {
                    List<File> files = new ArrayList<>();
                    files.add(new File(image.getLocalPath()));
                    MessageDeliveryManager.getInstance().sendImageFiles(com.pelrofen.zdao.im.entity.Message.MSG_TYPE_IMAGE,
                            conversationType, files, rongId, contact);
                }
                break;
            default:
                if (!TextUtils.isEmpty(phrase.content)) {
                    sendText(phrase.content);
                }
                break;
        }
    }

    private void pickPhotos() {
        // Lets the user choose up to nine photos at a time; cancelling does nothing.
        EasyPhotos.createAlbum(this, true, false, null).setCount(9).start(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                if (photos == null || photos.isEmpty()) {
                    return;
                }
                final List<File> files = new ArrayList<>();
                for (Photo photo : photos) {
                    // A picked photo's uri is a content uri: it is copied into a file to send.
                    File file = photo == null ? null : FileUtil.copyUriToFile(ChatDetailActivity.this,
                            photo.uri, CacheManager.getInstance().getDownloadDir().getAbsolutePath(), photo.name);
                    // Null photos and photos whose copy failed are skipped, so the file list can
                    // be shorter than the selection.
                    if (file != null) {
                        files.add(file);
                    }
                }
                // The permission check runs only after all photos have been copied, and every file
                // goes out in one image send.
                runIfPrivate(com.pelrofen.zdao.im.entity.Message.MSG_TYPE_IMAGE, new Runnable() {
                    @Override
                    public void run() {
                        MessageDeliveryManager.getInstance().sendImageFiles(com.pelrofen.zdao.im.entity.Message.MSG_TYPE_IMAGE,
                                conversationType, files, rongId, contact);
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private float voiceTouchStartY;
    private boolean voiceCancelled;

    /** Hold to record, slide up to cancel, release to send the recording. */
    private void handleVoiceTouch(View view, MotionEvent event, SendMessagePanelView.RippleToggleListener listener) {
        AudioRecordManager recorder = AudioRecordManager.getInstance();
        // The record listener is set again on every touch event, so a finished recording is always
        // sent through this screen's conversation.
        recorder.setRecordListener(new AudioRecordManager.RecordListener() {
            @Override
            public void onRecordComplete(final File file, int duration) {
                runIfPrivate(com.pelrofen.zdao.im.entity.Message.MSG_TYPE_AUDIO, new Runnable() {
                    @Override
                    public void run() {
                        List<File> files = new ArrayList<>();
                        files.add(file);
                        MessageDeliveryManager.getInstance().sendAudioFiles(conversationType, files, rongId, contact);
                    }
                });
            }
        });
        // The cancel threshold is 50 dp in pixels; at a density of 3.0 the finger must move more
        // than 150 px above where it went down.
        float cancelDistance = getResources().getDisplayMetrics().density * 50;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any voice message that is playing is stopped before recording starts, and audio
                // focus is taken.
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stop();
                }
                AudioPlayer.getInstance().requestAudioFocus(this);
                voiceTouchStartY = event.getY();
                voiceCancelled = false;
                recorder.startRecord(view.getRootView());
                if (listener != null) {
                    listener.onRippleToggle(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // At exactly the threshold neither branch runs, and the voiceCancelled flag makes
                // sure each switch happens only once per crossing: moving back below the threshold
                // resumes a cancelled recording.
                if (voiceTouchStartY - event.getY() > cancelDistance && !voiceCancelled) {
                    voiceCancelled = true;
                    recorder.prepareCancel();
                } else if (voiceTouchStartY - event.getY() < cancelDistance && voiceCancelled) {
                    voiceCancelled = false;
                    recorder.continueRecord();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger or a cancelled gesture both end recording; whether the clip
                // is kept after a slide-to-cancel is left to the recorder.
                recorder.finishRecord();
                if (listener != null) {
                    listener.onRippleToggle(false);
                }
                break;
            default:
                break;
        }
    }

    /** The phrases were synced (PhraseSyncManager posts this): the send panel shows them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhrasesSynced(PhraseSyncFinishedEvent event) {
        if (panelView != null) {
            panelView.refreshPhrases(event);
        }
    }

    /** A long-pressed message of this chat: its menu copies its text or forwards it to a friend or group. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageLongClickEvent(final MessageViewEvent event) {
        // The event is posted to every registered chat screen, so only the resumed screen showing
        // this conversation answers it.
        if (!resumed || event == null || !isThisConversation(event.message)) {
            return;
        }
        com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(event.message);
        final String text = imMessage != null && imMessage.getContent() != null ? imMessage.getContent().getText() : null;
        final List<String> items = new ArrayList<>();
        // Copy is offered only when the message has text; forward is always offered.
        if (!TextUtils.isEmpty(text)) {
            items.add(getString(R.string.zd_2_2_0_copy));
        }
        items.add(getString(R.string.chat_menu_forward));
        ItemPopUpWindow popup = new ItemPopUpWindow(this, R.layout.popwindow_multi_item);
        popup.setItems(items);
        popup.setOnItemClickListener(new ItemPopUpWindow.ItemClickListener() {
            @Override
            public void onItemClick(int position, String item) {
                // The choice is matched by label, not position, because the forward item's
                // position shifts when copy is absent.
                if (TextUtils.equals(item, getString(R.string.zd_2_2_0_copy))) {
                    CommonUtils.copyText(ChatDetailActivity.this, text);
                    CommonUtil.showToast(R.string.copy_sucess);
                } else {
                    // The message is kept in a field because the target comes back later through
                    // onActivityResult.
                    forwarding = event.message;
                    SelectFriendActivity.startShareForResult(ChatDetailActivity.this, false, REQUEST_FORWARD);
                }
            }
        });
        popup.showAsDropDown(event.view);
    }

    private boolean isThisConversation(Message message) {
        // A message matches only when both its conversation type and its target id equal this
        // screen's.
        return message != null && message.getConversationType() == conversationType
                && TextUtils.equals(message.getTargetId(), rongId);
    }

    /** Redraws a message of this list whose send status changed. */
    private void refreshMessage(Message message) {
        // Status updates for other conversations are ignored, as are messages that are not in the
        // loaded pages.
        if (!isThisConversation(message) || adapter.getData() == null) {
            return;
        }
        List<Message> data = adapter.getData();
        // Looks for the row by message id with a linear scan and redraws only the first match.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getMessageId() == message.getMessageId()) {
                adapter.updateMessage(i, message);
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // The draft is written on every pause, so it survives leaving the screen and is restored
        // by loadDraft on the next create.
        saveDraft();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent is replaced; nothing here parses it again, so rongId and cpId
        // keep the values read in onCreate.
        setIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen document goes through the same path as one passed at launch, so the same guards
        // apply to it.
        if (requestCode == REQUEST_DOCUMENT && resultCode == RESULT_OK && data != null) {
            Object single = data.getSerializableExtra("EXTRA_RESULT_SINGLE_FILE");
            if (single instanceof DocumentsEntity.Document) {
                document = (DocumentsEntity.Document) single;
                sendPendingDocument();
            }
        } else if (requestCode == REQUEST_CARD && resultCode == RESULT_OK && data != null) {
            Object chosen = data.getSerializableExtra("SELECT_CARD");
            if (chosen instanceof RelationshipPerson) {
                RelationshipPerson person = (RelationshipPerson) chosen;
                // The chosen relationship person is copied field by field into a contact entity,
                // which is what sendCard takes.
                final ContactPeopleEntity card = new ContactPeopleEntity();
                card.setCpId(person.getPersonId());
                card.setName(person.getPersonName());
                card.setCompanyName(person.getCompany());
                card.setPosition(person.getPosition());
                card.setAvatar(person.getAvatarUrl());
                card.setUserType(person.getUtype());
                runIfPrivate(com.pelrofen.zdao.im.entity.Message.MSG_TYPE_CARD, new Runnable() {
                    @Override
                    public void run() {
                        MessageDeliveryManager.getInstance().sendCard(conversationType, card, rongId, contact);
                    }
                });
            }
        } else if (requestCode == REQUEST_FORWARD && resultCode == RESULT_OK && forwarding != null) {
            // The forward target is read from the shared selection manager, not from the result
            // intent.
            SelectFriendAdapter.SelectFriendItem target = ContactSelectManager.getInstance().getAdapterListener();
            if (target != null) {
                MessageDeliveryManager.getInstance().forwardMessageById(target.getTargetId(),
                        target.getConversationType(), forwarding.getMessageId());
                CommonUtil.showToast(R.string.web_a_msg_share_ok);
            }
            // After an OK result the pending message is cleared, whether or not a target was
            // found.
            forwarding = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before super.onDestroy so no callback reaches this screen's views
        // afterwards; the isRegistered check avoids unregistering twice.
        unregisterListeners();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
