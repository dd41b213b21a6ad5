/*
 * Shows the cached commerce-square configuration as a scrolling grid of tool shortcuts grouped
 * into titled sections. onCreate wires the toolbar and then initToolList builds a vlayout
 * DelegateAdapter holding one ToolListAdapter per config group, skipping the group at index 0.
 * Each ToolListAdapter lays its section out as a four-column grid whose first position spans the
 * whole row and is filled by a code-built title view. ToolViewHolder shows an item's icon and
 * title and, on tap, routes by the item's vkey to a screen or URL, starting login first when the
 * item requires it.
 */
package com.pelrofen.zdao.home.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.enterprise.looking.ServiceSummaryActivity;
import com.pelrofen.zdao.home.main.adapter.HeaderFooterAdapter;
import com.pelrofen.zdao.home.main.entity.ConfEntity;
import com.pelrofen.zdao.home.other.activity.MapModelActivity;
import com.pelrofen.zdao.home.other.activity.NearPeopleActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.SearchCompanyModuleActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreToolsActivity extends AppCompatActivity {

    /**
     * Returns before setting a layout manager or adapter when the config or its group list is
     * null, so the list stays blank. The loop starts at index 1, so group 0 never appears, and
     * only the group at index 1 gets the top margin; for example three groups yield two sections,
     * groups 1 and 2, with only group 1 spaced 10dp from the top. Each group from index 1 on is
     * cast to ConfGroup.
     */
    private void initToolList(RecyclerView recyclerView) {
        ConfEntity confEntity = CacheManager.getInstance().getCommerceSquareConfig();
        if (confEntity == null || confEntity.getConfs() == null) {
            return;
        }
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this, VirtualLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(virtualLayoutManager);

        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        List<DelegateAdapter.Adapter> adapters = new ArrayList<>();

        for (int i = 1; i < confEntity.getConfs().size(); i++) {
            ConfEntity.ConfGroup group = (ConfEntity.ConfGroup) confEntity.getConfs().get(i);
            adapters.add(new ToolListAdapter(group, i == 1));
        }

        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_tools);

        Toolbar toolBar = findViewById(R.id.tool_bar);
        TextView tvToolbarCenter = findViewById(R.id.tv_toolbar_center);
        tvToolbarCenter.setText(R.string.home_find_people_title);

        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerViewTool = findViewById(R.id.recycler_view);
        initToolList(recyclerViewTool);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Renders one config group as a header plus its items; showTopMargin only affects the header's
     * top margin in bindHeader.
     */
    private class ToolListAdapter extends HeaderFooterAdapter {

        private ConfEntity.ConfGroup section;
        private boolean showTopMargin;

        public ToolListAdapter(ConfEntity.ConfGroup section, boolean showTopMargin) {
            super();

            this.section = section;
            this.showTopMargin = showTopMargin;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            // Four columns of equal weight, 25 each, so every item cell takes a quarter of the
            // width.
            int cols = 4;
            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(cols);
            gridLayoutHelper.setWeights(new float[]{25, 25, 25, 25});
            // The lookup subtracts getStartPosition to get the offset inside this section; a
            // section starting at global position 9 makes 9 span all 4 columns and 10 through 13
            // take one column each.
            gridLayoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the first position of the section (its header) spans the whole row
                    if (position - getStartPosition() == 0) {
                        return 4;
                    } else {
                        return 1;
                    }
                }
            });
            return gridLayoutHelper;
        }

        @Override
        public void setEdgeFlags(boolean[] flags) {
            // Writes into the array the caller passes, so that array must hold at least two
            // entries.
            flags[0] = true;
            flags[1] = false;
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder baseHolder, int position) {
            if (baseHolder instanceof ToolViewHolder) {
                ToolViewHolder holder = (ToolViewHolder) baseHolder;
                // The position is used directly as an index into the section's items, the same
                // list getItemContentCount sizes, so it counts items only and never the header.
                ConfEntity.ConfItem item = (ConfEntity.ConfItem) section.getItems().get(position);
                holder.bind(item);
            }
        }

        @Override
        protected int getItemContentCount() {
            // A null section or item list gives a count of zero, so the section adds no item
            // cells.
            if (section != null && section.getItems() != null) {
                return section.getItems().size();
            }
            return 0;
        }

        @Override
        protected int getItemContentViewType(int position) {
            // Every item uses the same type; createItemViewHolder ignores the type and always
            // builds a ToolViewHolder.
            return 1;
        }

        @Override
        public void bindHeader(RecyclerView.ViewHolder baseHolder) {
            View itemView = baseHolder.itemView;
            if (itemView instanceof TextView) {
                TextView headerTextView = (TextView) itemView;
                // A null section leaves the header with null text.
                headerTextView.setText(section == null ? null : section.getTitle());
                // The cast relies on the header holding margin layout params, as
                // createHeaderViewHolder sets them. The margin is set on every bind, 10dp or 0, so
                // a header view reused across sections never keeps another section's spacing.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerTextView.getLayoutParams();
                params.topMargin = showTopMargin ? CommonUtils.dp2px(10) : 0;
                headerTextView.setLayoutParams(params);
            }
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
            // Full-width header with 15dp horizontal and 5dp vertical padding, vertically centred
            // text at size 16 in the 333333 color resource.
            TextView header = new TextView(parent.getContext());
            header.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setPadding(
                    CommonUtils.dp2px(15),
                    CommonUtils.dp2px(5),
                    CommonUtils.dp2px(15),
                    CommonUtils.dp2px(5)
            );
            header.setTextColor(CommonUtils.getColor(R.color.color_333333));
            header.setTextSize(16);

            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(header) {
            };
        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ToolViewHolder(inflater.inflate(R.layout.more_tools_item, parent, false));
        }
    }

    /**
     * Keeps the last bound item so that the click handler on the whole row knows what to open.
     */
    private class ToolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iconView;
        TextView titleView;
        ConfEntity.ConfItem item;

        ToolViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_tool);
            titleView = itemView.findViewById(R.id.tv_tool);
            itemView.setOnClickListener(this);
        }

        /**
         * A null item returns early, leaving the views and the stored item as they were.
         */
        void bind(ConfEntity.ConfItem item) {
            if (item == null) {
                return;
            }

            this.item = item;
            // Loads the item's image into the icon view with the oval drawable as placeholder,
            // passing 35 as the resize argument.
            ImageLoader.loadImageResized(itemView.getContext(), item.getImageUrl(), R.drawable.bg_oval_e9e9e9, iconView, 35);
            titleView.setText(item.getTitle());
        }

        @Override
        public void onClick(View v) {
            // A tap before any item has been bound does nothing.
            if (item == null) {
                return;
            }

            Context context = v.getContext();
            // Navigation runs when the item does not require login or the user is already logged
            // in; otherwise only the login flow starts and nothing opens.
            if (!item.isLoginFlag() || AccountManager2.getInstance().isLoggedIn()) {
                String vkey = item.getVkey();
                // A null vkey skips both the navigation and the my_wx_card step below.
                if (vkey != null) {
                    switch (vkey) {
                        case "market_square":
                            String purchaseListUrl = ApiClient.UrlConfig.getPurchaseListUrl();
                            CommonUtils.openUrl(context, purchaseListUrl);
                            break;
                        case "find_company":
                            SearchCompanyModuleActivity.start(context);
                            break;
                        case "cooperation_square":
                            String cooperationListUrl = ApiClient.UrlConfig.getCooperationListUrl();
                            CommonUtils.openUrl(context, cooperationListUrl);
                            break;
                        case "nearby_user":
                            NearPeopleActivity.Companion.start(context);
                            break;
                        case "nearby_erp":
                            Intent intent = new Intent(context, MapModelActivity.class);
                            context.startActivity(intent);
                            break;
                        case "erpservice_square":
                            ServiceSummaryActivity.start(context);
                            break;
                        default:
                            // Any vkey not listed above opens the item's own URL.
                            CommonUtils.openUrl(context, item.getUrl());
                            break;
                    }

                    // Checked after navigation for every item with a vkey; result becomes 1 only
                    // when a profile exists and reports isBindCCMini, and 0 otherwise, including
                    // when there is no profile.
                    if ("my_wx_card".equals(item.getLogData())) {
                        boolean isBound = false;
                        ProfileData profileData = AccountManager2.getInstance().getProfile();
                        if (profileData != null && profileData.isBindCCMini()) {
                            isBound = true;
                        }

                        CommonUtils.newParamsBuilder()
                                .add("result", isBound ? 1 : 0)
                                .get();
                    }
                }
            } else {
                AccountManager2.getInstance().login(context);
            }
        }
    }
}
