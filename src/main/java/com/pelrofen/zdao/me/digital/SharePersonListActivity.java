/*
 * Lists, page by page, the people one document was shared with, and opens a person's detail page
 * when a row is tapped. start() puts the document id in the intent, and onCreate reads it before
 * asking for the first page. The load callbacks write into the adapter that initViews creates.
 * nextStart is shared between loads: a first load ignores it, and each answer replaces it with the
 * cursor for the following page. The adapter's load-more listener calls loadPage(true). That call
 * sends the saved cursor, and the answer's list and start decide whether the footer can load again
 * or stops for good.
 */
package com.pelrofen.zdao.me.digital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.me.digital.entities.SharePersonEntity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.TimeUtil;

import java.util.List;

/**
 * The people one of my documents was shared with, page by page; a row opens the person.
 */
public class SharePersonListActivity extends BaseAppCompatActivity {
    private String docId;
    /**
     * Cursor for the next page, taken from the last answer. It becomes null when an answer carries
     * no data.
     */
    private String nextStart = "";
    private SharePersonAdapter adapter;

    public static void start(Context context, String docId) {
        Intent intent = new Intent(context, SharePersonListActivity.class);
        intent.putExtra("EXTRA_DOC_ID", docId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        docId = getIntent().getStringExtra("EXTRA_DOC_ID");
        setContentView(R.layout.activity_share_person_list);
        loadPage(false);
    }

    @Override
    public void initViews() {
        hideToolbar();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView title = findViewById(R.id.tv_toolbar_center);
        title.setText(R.string.share_person_list_title);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SharePersonAdapter();
        recyclerView.setAdapter(adapter);
        // Scrolling to the end of the list asks for the next page, continuing from nextStart.
        adapter.setOnLoadMoreListener(() -> loadPage(true), recyclerView);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            SharePersonEntity.SharePerson person = adapter.getItem(position);
            // Rows with a null or empty cp_id open nothing.
            if (person != null && !CommonUtil.isEmpty(person.getCpId())) {
                PersonDetailActivity.start(SharePersonListActivity.this, person.getCpId(), 0);
            }
        });
    }

    /**
     * A first load starts from the beginning; loading more continues from the start the last page
     * returned.
     */
    private void loadPage(final boolean more) {
        YemaiApiClient.getInstance().getSharePersonList(docId, more ? nextStart : "",
                new DefaultCallback<SharePersonEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<SharePersonEntity> entity) {
                        super.onSuccess(entity);
                        // A null envelope or a null data object is handled like an empty page.
                        SharePersonEntity data = entity == null ? null : entity.getData();
                        List<SharePersonEntity.SharePerson> people = data == null ? null : data.getList();
                        // Loading more appends, so earlier pages stay on screen. A first load
                        // replaces whatever was shown, including after a null list.
                        if (more) {
                            if (people != null) {
                                adapter.addData(people);
                            }
                        } else {
                            adapter.setNewData(people);
                        }
                        nextStart = data == null ? null : data.getStart();
                        // Paging ends when the cursor is null or empty, or when the page has no
                        // rows. For example, start "" with 20 rows stops loading, while start
                        // "abc" with 0 rows also stops. Any other answer resets the footer, so the
                        // next scroll loads again.
                        if (CommonUtil.isEmpty(nextStart) || people == null || people.isEmpty()) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A failed request puts the footer in its failed state and leaves
                        // nextStart unchanged, so a retry asks for the same page.
                        adapter.loadMoreFail();
                    }
                });
    }

    /**
     * Row adapter inflating item_share_person for each SharePerson in the paged list.
     */
    static class SharePersonAdapter extends BaseQuickAdapter<SharePersonEntity.SharePerson, BaseViewHolder> {
        SharePersonAdapter() {
            super(R.layout.item_share_person);
        }

        @Override
        protected void convert(BaseViewHolder helper, SharePersonEntity.SharePerson item) {
            ImageView avatar = helper.getView(R.id.avatar);
            ImageLoader.loadAvatarSmall(avatar.getContext(), item.getAvatar(), R.drawable.img_default_avatar_50, avatar);
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_company, item.getCompanyName());
            helper.setText(R.id.tv_time, TimeUtil.formatRelativeDate(item.getShareTime(), true, true));
        }
    }
}
