/*
 * Shows one business type's released opportunities as a paged list. onCreateView builds the
 * RecyclerView and calls reload, reload resets the cursor, and loadPage asks for PAGE_SIZE entries
 * after lastTime, appends them to items and moves lastTime on. A scroll that stops at the list's
 * end loads the next page, while the loading and hasMore flags keep one request in flight and stop
 * after a short page.
 */
package com.pelrofen.zdao.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.BusinessInfo;
import com.pelrofen.zdao.home.main.entity.BusinessRecommendEntity;
import com.pelrofen.zdao.search.adapter.BusinessItemEntity;
import com.pelrofen.zdao.search.adapter.BusinessSearchAdapter;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the released business opportunities: those of one business type, newest first, a page
 * at a time as the list is scrolled to its end.
 */
public class BusinessFragment extends Fragment {
    /**
     * Also the hasMore threshold: a page shorter than this is taken as the last.
     */
    private static final int PAGE_SIZE = 20;

    private final List<BusinessItemEntity> items = new ArrayList<>();
    private BusinessSearchAdapter adapter;
    private int businessType;
    /**
     * Cursor for the next page: 0 asks for the first page, otherwise it holds the getLastTime of
     * the last entry received.
     */
    private long lastTime;
    private boolean loading;
    private boolean hasMore = true;

    /**
     * @param businessType the business type (btype) the tab lists
     * @param index        the tab's position
     */
    public static BusinessFragment newInstance(int businessType, int index) {
        BusinessFragment fragment = new BusinessFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_TYPE", businessType);
        args.putInt("EXTRA_INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business, container, false);
        // Without arguments the type is 0.
        businessType = getArguments() == null ? 0 : getArguments().getInt("EXTRA_TYPE");
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BusinessSearchAdapter(requireContext(), items, CommonUtils.dp2px(60f), CommonUtils.dp2px(24f));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // canScrollVertically(1) is false only at the bottom, so a page is asked for when
                // a scroll stops at the end of the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        reload();
        return view;
    }

    /** Lists the tab again from its newest entry. */
    public void reload() {
        lastTime = 0;
        hasMore = true;
        loading = false;
        loadPage();
    }

    private void loadPage() {
        // adapter is null until onCreateView, so a reload before the view exists does nothing.
        if (loading || !hasMore || adapter == null) {
            return;
        }
        loading = true;
        // Taken before the request, because onSuccess moves lastTime as it reads the entries.
        final boolean firstPage = lastTime == 0;
        YemaiApiClient.getInstance().getReleaseBusinessList(PAGE_SIZE, businessType, lastTime, 0,
                new DefaultCallback<BusinessRecommendEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<BusinessRecommendEntity> entity) {
                        super.onSuccess(entity);
                        loading = false;
                        List<BusinessInfo> list = entity == null || entity.getData() == null ? null
                                : entity.getData().getBusinessOpptyList();
                        if (firstPage) {
                            // Old entries are dropped only when the first page's answer arrives,
                            // so the list stays filled until then; an answer with no list still
                            // empties it.
                            items.clear();
                        }
                        if (list != null) {
                            for (BusinessInfo info : list) {
                                items.add(new BusinessItemEntity(info));
                                // After the loop lastTime is the last entry's time; an empty list
                                // leaves it unchanged.
                                lastTime = info.getLastTime();
                            }
                        }
                        // With PAGE_SIZE 20, 20 entries keep paging on, while 13 entries or a null
                        // list stop it until reload.
                        hasMore = list != null && list.size() >= PAGE_SIZE;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Only loading is cleared, so lastTime and hasMore stay and the next
                        // scroll to the end asks for the same page again.
                        loading = false;
                    }
                });
    }
}
