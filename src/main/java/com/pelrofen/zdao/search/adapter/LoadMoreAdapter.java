/*
 * Wraps another RecyclerView adapter and appends one footer row that shows a spinner, an end
 * message or a clickable retry text. A scroll listener asks the LoadMoreListener for the next page
 * when the list settles near its end. The caller answers through finishLoad or showLoadError,
 * which set footerState, clear loading and rebind the footer. A data observer forwards the wrapped
 * adapter's change events at the same positions, because the footer always sits after them, and it
 * falls back to a full refresh when the footer itself appears or disappears.
 */
package com.pelrofen.zdao.search.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.MainThreadExecutor;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected RecyclerView.Adapter wrappedAdapter = null;
    protected RecyclerView recyclerView = null;
    /**
     * 0 means more may follow and the spinner shows; 1 means the end was reached; -1 means the
     * last load failed. Any non-zero value swaps the spinner for the text line.
     */
    private int footerState = 0;
    /**
     * Set when a load is requested and cleared by finishLoad or showLoadError. While it is true,
     * the scroll listener requests nothing further.
     */
    private boolean loading = false;
    private LoadMoreListener listener;
    private boolean loadMoreEnabled = true;
    private int footerTextRes;
    /**
     * Number of wrapped rows that do not count as content. When the wrapped adapter holds exactly
     * this many rows, this adapter reports 0 rows.
     */
    private int leadingCount;
    /**
     * Footer height in dp; 0 or less falls back to 50 dp.
     */
    private int footerHeight;

    public LoadMoreAdapter(RecyclerView.Adapter wrappedAdapter, RecyclerView recyclerView) {
        this(wrappedAdapter, recyclerView, 0, 0, 0);
    }

    public LoadMoreAdapter(RecyclerView.Adapter wrappedAdapter, RecyclerView recyclerView,
                           int leadingCount) {
        this(wrappedAdapter, recyclerView, leadingCount, 0, 0);
    }

    public LoadMoreAdapter(RecyclerView.Adapter wrappedAdapter, RecyclerView recyclerView,
                           int leadingCount, int footerTextRes) {
        this(wrappedAdapter, recyclerView, leadingCount, footerTextRes, 0);
    }

    public LoadMoreAdapter(RecyclerView.Adapter wrappedAdapter, RecyclerView recyclerView,
                           int leadingCount, int footerTextRes, int footerHeight) {
        this.footerTextRes = footerTextRes;
        this.leadingCount = leadingCount;
        this.footerHeight = footerHeight;
        this.wrappedAdapter = wrappedAdapter;
        this.recyclerView = recyclerView;
        wrappedAdapter.registerAdapterDataObserver(new DataChangeObserver());
        if (recyclerView != null) {
            // A null layout manager also fails this check, so the manager must be set before this
            // adapter is built.
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                throw new IllegalArgumentException("ah, the function only support when recycler "
                        + "view used LinearLayoutManager");
            }
            recyclerView.addOnScrollListener(new LoadMoreScrollListener());
        }
    }

    /**
     * Returns -1 for a null or empty array, so the caller's +1 yields 0, which matches only an
     * empty adapter.
     */
    private int getTheBiggestNumber(int[] nums) {
        int max = -1;
        if (nums == null || nums.length == 0) {
            return max;
        }
        for (int item : nums) {
            if (item > max) {
                max = item;
            }
        }
        return max;
    }

    private SpannableString createRetrySpan(CharSequence sequence) {
        SpannableString ss =
                new SpannableString(sequence);
        // Only the last four characters of the retry string become clickable, so that string needs
        // at least four characters. When a listener is set, a tap puts the footer back into the
        // loading state before onRetry is called.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    loading = true;
                    footerState = 0;
                    notifyFooterChanged(getItemCount() - 1);
                    listener.onRetry();
                    CommonUtils.onRetryLoad();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, sequence.length() - 4, sequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void notifyFooterChangedSafe(final int itemPosition) {
        notifyFooterChanged(itemPosition);
    }

    private void notifyDataChangedSafe() {
        // RecyclerView rejects adapter notifications while it computes layout, so the call is
        // retried every 40 ms until layout is done.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            MainThreadExecutor.getInstance().executeDelayed(() -> notifyDataChangedSafe(), 40L);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Uses the same deferral as notifyDataChangedSafe. The position is captured when the retry is
     * scheduled, and the retry goes through notifyFooterChangedSafe back into this method, so it
     * keeps waiting until layout ends.
     */
    private void notifyFooterChanged(final int itemPosition) {
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            MainThreadExecutor.getInstance().executeDelayed(() -> notifyFooterChangedSafe(itemPosition), 40L);
        } else {
            notifyItemChanged(itemPosition);
        }
    }

    /**
     * 数据加载完成，显示一个数据加载完的尾巴
     *
     * @param hasMore 是否还有更多数据
     */
    public void finishLoad(boolean hasMore) {
        loading = false;
        // false switches the footer to the end text, and the scroll listener then stops requesting
        // pages because it requires footerState 0.
        footerState = hasMore ? 0 : 1;
        notifyFooterChanged(getItemCount() - 1);
    }

    /**
     * 显示一个加载失败的尾巴
     */
    public void showLoadError() {
        loading = false;
        footerState = -1;
        notifyFooterChanged(getItemCount() - 1);
    }

    public boolean isLoading() {
        return loading;
    }

    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        // Disabling first hides the footer at zero height; the visibility check is then posted to
        // run 50 ms later.
        setLoadMoreEnabled(false);
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        if (manager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the last fully visible row is not the footer, the page is not full of...
                    // the content extends past the screen, so load-more is turned back on.
                    // Otherwise the list fits on one page and the footer stays hidden.
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1 != getItemCount()) {
                        // While layout is being computed, re-enabling is pushed back by 100 ms.
                        if (recyclerView.isComputingLayout()) {
                            MainThreadExecutor.getInstance().executeDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setLoadMoreEnabled(true);
                                }
                            }, 100L);
                        } else {
                            setLoadMoreEnabled(true);
                        }
                    } else {
                        notifyFooterChanged(getItemCount() - 1);
                    }
                }
            }, 50L);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) manager;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A staggered grid reports one last position per span. The largest of them
                    // stands for the end of the list, and partially visible items count here.
                    final int[] lastVisibleItemPositions = new int[staggeredLayoutManager.getSpanCount()];
                    staggeredLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
                    if (getTheBiggestNumber(lastVisibleItemPositions) + 1 != getItemCount()) {
                        setLoadMoreEnabled(true);
                    } else {
                        notifyFooterChanged(getItemCount() - 1);
                    }
                }
            }, 50L);
        }
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        notifyFooterChanged(getItemCount() - 1);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example with leadingCount 2: a wrapped count of 2 gives 0 rows, hiding those two rows
        // and the footer, while a count of 7 gives 8 rows with the footer last.
        if (wrappedAdapter.getItemCount() - leadingCount == 0) {
            return 0;
        } else {
            return wrappedAdapter.getItemCount() + 1;
        }
    }

    /**
     * Applies the getItemCount rule to any wrapped count, so the observer can work out the row
     * count before or after a change.
     */
    private int countFor(int wrappedCount) {
        return wrappedCount - leadingCount == 0 ? 0 : wrappedCount + 1;
    }

    public void setEndTextVisible(boolean visible) {
        if (visible) {
            // 0 makes the end state fall back to load_more_end. No rebind is sent, so the change
            // shows on the footer's next bind.
            footerTextRes = 0;
        } else {
            footerTextRes = R.string.string_empty;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == Integer.MAX_VALUE) {
            // A disabled footer is both hidden and given zero height, so it takes no space in the
            // list.
            holder.itemView.setVisibility(loadMoreEnabled ? View.VISIBLE : View.GONE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    loadMoreEnabled ? CommonUtils.dp2px(footerHeight > 0 ? footerHeight : 50.0F) : 0));
            TextView retryTv = holder.itemView.findViewById(R.id.tv_retry_load);
            View loadingView = holder.itemView.findViewById(R.id.rl_load_more);
            retryTv.setVisibility(footerState != 0 ? View.VISIBLE : View.GONE);
            loadingView.setVisibility(footerState != 0 ? View.GONE : View.VISIBLE);
            if (footerState == -1) {
                retryTv.setText(createRetrySpan(loadingView.getContext().getString(R.string.retry_load)));
            } else if (footerState == 1) {
                if (footerTextRes != 0) {
                    retryTv.setText(footerTextRes);
                } else {
                    retryTv.setText(R.string.load_more_end);
                }
            }
        } else {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == Integer.MAX_VALUE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more_list_footer, parent, false);
            TextView textView = view.findViewById(R.id.tv_retry_load);
            // LinkMovementMethod lets the retry ClickableSpan receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder = new RecyclerView.ViewHolder(view) {
            };
        } else {
            viewHolder = wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Integer.MAX_VALUE is reserved for the footer at the last position, so the wrapped
        // adapter must not use it as a view type.
        if (position == getItemCount() - 1) {
            return Integer.MAX_VALUE;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    public interface LoadMoreListener {
        /**
         * 加载更多回调
         */
        void onLoadMore();

        void onRetry();
    }

    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (!loadMoreEnabled) {
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && footerState == 0 && !isLoading()) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // This cast relies on the LinearLayoutManager check in the constructor.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                int firstVisibleItemPosition =
                        linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                //当第一个全部可见的不是第0个时才可刷新
                if (firstVisibleItemPosition == 0) {
                    return;
                }
                // Fires when the last visible row is within the final three; with 20 rows, that
                // means position 17 or higher. loading is set first so that later idle events do
                // not request again.
                if (listener != null && lastItemPosition >= layoutManager.getItemCount() - 3) {
                    loading = true;
                    listener.onLoadMore();
                }
            }
        }
    }

    private class DataChangeObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            notifyDataChangedSafe();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Example with leadingCount 0: growing from 3 to 5 rows gives 6 minus 4, which equals
            // the 2 inserted, so a ranged insert is sent. Growing from 0 to 5 also adds the footer
            // (6 minus 0 is not 5), so everything is refreshed.
            if (getItemCount() - countFor(wrappedAdapter.getItemCount() - itemCount) == itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            } else {
                notifyDataChangedSafe();
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Positions pass through unchanged because the footer always comes after the wrapped
            // rows.
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // Removing all 3 rows with leadingCount 0 also drops the footer (4 minus 0 is not 3),
            // so a full refresh is sent. Smaller removals keep the footer and notify just the
            // range.
            if (countFor(wrappedAdapter.getItemCount() + itemCount) - getItemCount() == itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            } else {
                notifyDataChangedSafe();
            }
        }
    }
}
