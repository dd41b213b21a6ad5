/*
 * Shows one tab of the emoji panel as a grid and passes taps up to one listener. The COLUMN and
 * TYPE arguments set the span count and the tab. Type 0 shows the tab's built-in emojis plus a
 * delete key; any other type shows the tab's custom items. The fragment also listens on the
 * EventBus for EmojiPlaceholder and then refills the custom item list from
 * EmojiPanelManager.getDefaultEmojis. Taps from either adapter, and the delete key, all end in the
 * listener set by setOnEmojiClickListener.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.base.PairCallback;

import java.util.Arrays;
import java.util.List;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiPageFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ImageView deleteButton;
    /**
     * Only one of gridAdapter and emojiAdapter is built, chosen by type in setupRecyclerView, and
     * the other stays null, which is why Accept checks before notifying.
     */
    EmojiAdapter gridAdapter = null;
    EmojiGridAdapter emojiAdapter = null;
    private int columns = 8;
    private int type;
    /**
     * Read when a tap happens, not when the adapters are wired, so a listener set after
     * setupRecyclerView still gets taps; while it is null, taps are dropped.
     */
    private PairCallback<EmojiData, EmojiItem> listener;

    /**
     * Runs on the main thread because it touches the adapter. The list from getCustomItems is
     * edited in place, not replaced, so an adapter that was given that list object shows the new
     * items after notifyDataSetChanged, with favorites first as getDefaultEmojis orders them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Accept(EmojiPlaceholder event) {
        List<EmojiItem> items = EmojiPanelManager.getInstance().findTab(type).getCustomItems();
        items.clear();
        items.addAll(EmojiPanelManager.getInstance().getDefaultEmojis());
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the two keys that EmojiPanelManager.createPages writes; Bundle.getInt gives 0 for a
     * missing key.
     */
    @Override
    protected void readArguments(Bundle bundle) {
        columns = bundle.getInt("COLUMN");
        type = bundle.getInt("TYPE");
    }

    /**
     * Needs recyclerView and deleteButton from bindViews, and columns and type from readArguments,
     * to be set before it runs.
     */
    @Override
    protected void setupRecyclerView(View view) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));

        EmojiTab tab = EmojiPanelManager.getInstance().findTab(type);
        // type 0 is the built-in emoji page, which also has a delete key
        if (type == 0) {
            deleteButton.setVisibility(View.VISIBLE);
            List items = Arrays.asList(tab.getEmojis());
            emojiAdapter = new EmojiGridAdapter(this.getContext(), tab.getType(), items);
            recyclerView.setAdapter(emojiAdapter);
            emojiAdapter.setOnEmojiClickListener(new PairCallback<EmojiData, EmojiItem>() {
                @Override
                public void onResult(EmojiData first, EmojiItem second) {
                    if (EmojiPageFragment.this.listener != null) {
                        EmojiPageFragment.this.listener.onResult(first, second);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (EmojiPageFragment.this.listener != null) {
                        // A pair of nulls is how the delete key is told apart from an emoji tap.
                        EmojiPageFragment.this.listener.onResult(null, null);
                    }
                }
            });
        } else {
            deleteButton.setVisibility(View.GONE);
            List<EmojiItem> items = tab.getCustomItems();
            gridAdapter = new EmojiAdapter(this.getContext(), tab.getType(), items);
            recyclerView.setAdapter(gridAdapter);
            gridAdapter.setListener(new PairCallback<EmojiData, EmojiItem>() {
                @Override
                public void onResult(EmojiData first, EmojiItem second) {
                    if (EmojiPageFragment.this.listener != null) {
                        EmojiPageFragment.this.listener.onResult(first, second);
                    }
                }
            });
        }
        // Item spacing is based on the keyboard height that KeyboardUtil reports at setup time.
        recyclerView.addItemDecoration(new EmojiItemDecoration(activity, KeyboardUtil.getKeyboardHeight(activity)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview_emoji;
    }

    @Override
    protected void bindViews(View view) {
        // Paired with the unregister in onDestroy, so the bus stops delivering EmojiPlaceholder
        // once the fragment is destroyed.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        deleteButton = (ImageView) view.findViewById(R.id.emoji_delete);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EmojiPanelManager.findPageIndex uses this to match a page to a tab.
     */
    public int getType() {
        return type;
    }

    public void setOnEmojiClickListener(PairCallback<EmojiData, EmojiItem> listener) {
        this.listener = listener;
    }
}
