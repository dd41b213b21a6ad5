/*
 * Assembles the emoji panel: a ViewPager of EmojiPageFragment pages from EmojiPanelManager above a
 * horizontal strip of tabs, with the two kept in step both ways. A tab tap moves the pager to that
 * tab's page through findPageIndex, and a page change selects the tab that indexOfTab gives for
 * the page's type. Picks made on any page go to the callback given to setCallback. That callback
 * can be set after construction, because the forwarder reads the field on each pick. reset returns
 * both the pager and the strip to their first entry.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;

import java.util.List;

public class EmojiView extends RelativeLayout {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Null until setCallback is called; picks made before then are dropped.
     */
    private PairCallback<EmojiData, EmojiItem> callback;

    /**
     * Every constructor ends in the four-argument one, which inflates the layout and wires
     * everything up.
     */
    public EmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmojiView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The views must be inflated into this layout before initViews looks them up by id.
        inflate(context, R.layout.layout_emoji, this);
        initViews();
    }

    private void initViews() {
        ViewPager viewPager = this.findViewById(R.id.grid_emoji);

        // Null when the context is not a FragmentActivity; it is passed unchanged to the pager
        // adapter.
        FragmentManager fragmentManager = getFragmentManager();
        final List<EmojiPageFragment> pages =
            EmojiPanelManager.getInstance().createPages(new PairCallback<EmojiData, EmojiItem>() {
                @Override
                public void onResult(EmojiData first, EmojiItem second) {
                    if (callback != null) {
                        callback.onResult(first, second);
                    }
                }
            });
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(fragmentManager, pages);
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive, so nearby pages are not rebuilt
        // while swiping.
        viewPager.setOffscreenPageLimit(2);

        RecyclerView rvBottom = findViewById(R.id.rv_bottom);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
            false);
        rvBottom.setLayoutManager(layoutManager);
        final EmojiTabAdapter tabAdapter = new EmojiTabAdapter(getContext(), EmojiPanelManager.getInstance().getTabs());
        rvBottom.setAdapter(tabAdapter);
        tabAdapter.setOnTabClickListener(new ResultCallback2<Integer>() {
            @Override
            public void onResult(Integer pos) {
                EmojiTab tab = tabAdapter.getTab(pos);
                // Maps the tab to a page through the same page list the pager shows.
                int pageIndex = EmojiPanelManager.getInstance().findPageIndex(pages, tab);
                viewPager.setCurrentItem(pageIndex);
            }
        });

        // keep the bottom tab in sync with the selected page
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EmojiPageFragment pageFragment = pages.get(position);
                int type = pageFragment.getType();
                // The tab is found by the page's type, so every page of one type selects the same
                // tab.
                int selectTabPos = EmojiPanelManager.getInstance().indexOfTab(type);
                tabAdapter.selectTab(selectTabPos);
            }
        });
    }

    /**
     * Fragments need an activity's support fragment manager; any other context yields null.
     */
    private FragmentManager getFragmentManager() {
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            return ((FragmentActivity) context).getSupportFragmentManager();
        }
        return null;
    }

    public void reset() {
        ViewPager viewPager = findViewById(R.id.grid_emoji);
        // Moves the pager only once it has children, that is, once its pages exist.
        if (viewPager != null && viewPager.getChildCount() > 0) {
            viewPager.setCurrentItem(0);
        }
        RecyclerView rvBottom = findViewById(R.id.rv_bottom);
        if (rvBottom != null) {
            if (rvBottom.getAdapter() != null) {
                // The cast relies on initViews having installed an EmojiTabAdapter.
                EmojiTabAdapter adapter = (EmojiTabAdapter) rvBottom.getAdapter();
                if (adapter.getItemCount() > 0) {
                    // Tab 0 is also selected directly, because setCurrentItem(0) on a pager
                    // already at page 0 fires no page-selected event.
                    adapter.selectTab(0);
                }
            }
        }
    }

    public void setCallback(PairCallback<EmojiData, EmojiItem> callback) {
        this.callback = callback;
    }
}
