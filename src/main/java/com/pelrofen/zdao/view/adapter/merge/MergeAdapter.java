/*
 * Positions below the header count are headers, and every later position maps to the inner
 * adapter's position minus that count, in getItemViewType, onCreateViewHolder and
 * onBindViewHolder. Each header has its own view type, so each gets its own FrameLayout holder,
 * and the header view is moved into that frame on bind. The observer registered in the constructor
 * forwards inner changes with the same shift, while addHeaderView and removeHeaderView notify the
 * header positions themselves.
 */
package com.pelrofen.zdao.view.adapter.merge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views above the rows of another adapter. Changes the inner adapter reports are passed
 * on shifted by the number of headers.
 */
public class MergeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Header view types count down from here, so they cannot meet the inner adapter's types. */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter<VH> inner;
    private final List<View> headers = new ArrayList<>();

    public MergeAdapter(RecyclerView.Adapter<VH> inner) {
        this.inner = inner;
        // Registered once here, so every change the inner adapter reports reaches the RecyclerView
        // shifted past the headers.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // For example, with 2 headers, an inner change at position 0 is reported at
                // position 2.
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full data change rather than as a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter<VH> getInnerAdapter() {
        return inner;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void addHeaderView(View header) {
        headers.add(header);
        // A new header is placed after the existing headers, at the last header index, so it sits
        // just above the inner rows.
        notifyItemInserted(headers.size() - 1);
    }

    public void removeHeaderView(int index) {
        // An index out of range is ignored.
        if (index < 0 || index >= headers.size()) {
            return;
        }
        headers.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // For example, position 0 gets HEADER_TYPE_BASE and position 1 gets HEADER_TYPE_BASE -
            // 1.
            return HEADER_TYPE_BASE - position;
        }
        return inner.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This reverses the header type mapping; an inner type such as 0 gives a large negative
        // index and falls through to the inner adapter.
        int headerIndex = HEADER_TYPE_BASE - viewType;
        if (headerIndex >= 0 && headerIndex < headers.size()) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(frame);
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            View header = headers.get(position);
            // A view can have only one parent, and addView throws if the view already has one, so
            // a header still inside another frame is detached first.
            if (header.getParent() != frame) {
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // Clears whatever header this frame held before.
                frame.removeAllViews();
                frame.addView(header);
            }
            return;
        }
        // Every non-header holder was created by inner.onCreateViewHolder, which the unchecked
        // cast relies on; the position is shifted back past the headers.
        inner.onBindViewHolder((VH) holder, position - headers.size());
    }

    private static final class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
