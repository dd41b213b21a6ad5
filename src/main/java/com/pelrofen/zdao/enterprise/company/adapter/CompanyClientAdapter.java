/*
 * Shows a company's main clients as one section of the detail page. The section has a title that
 * counts all known clients, at most two client rows, and, in edit mode with no clients, an "add
 * client" footer. The constructor first shows cached client data. It then joins the given ids into
 * a comma list and requests fresh company info. The callback replaces the array, writes it back to
 * the cache under the same company id and key, and refreshes the adapter. The add footer opens a
 * different dialog or page depending on the account's membership state.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

import org.json.JSONArray;

public class CompanyClientAdapter extends CompanyDelegateAdapter {
    private boolean editable;
    /**
     * Holds the cached array at first and is replaced by the fetch result. It may be null, and
     * every count method checks for that.
     */
    private CompanyInfo[] clients;
    private String cacheKey, companyId;
    /**
     * The length of the id array passed to the constructor. It is used only to decide where commas
     * go.
     */
    private int clientCount;
    /**
     * Comma-joined ids sent to the search API, e.g. {"a","b","c"} becomes "a,b,c". It stays null
     * when no id array was given.
     */
    private String clientIds;

    public CompanyClientAdapter(boolean editable, String companyId, String cacheKey, String[] clientIds) {
        this.editable = editable;
        this.companyId = companyId;
        this.cacheKey = cacheKey;
        // The cache is read only when ids were passed. With a null or empty array, clients stays
        // null until a fetch succeeds.
        if (!CommonUtils.isEmptyArray(clientIds)) {
            this.clients = loadCachedClients();
        }

        StringBuilder stringCompareIds = new StringBuilder();
        // With an empty array the joined string is "", and fetchClients returns at its empty check
        // without a request.
        if (clientIds != null) {
            clientCount = clientIds.length;

            for (int i = 0; i < clientCount; i++) {
                stringCompareIds.append(clientIds[i]);
                // A comma goes after every id except the last, so a single id "a" gives "a" with
                // no trailing comma.
                if (i != clientCount - 1) {
                    stringCompareIds.append(",");
                }
            }
            this.clientIds = stringCompareIds.toString();
            fetchClients();
        }
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    int getDataCount() {
        // At most two rows are shown even if more clients came back. For example, 5 clients give 2
        // rows while the title still says (5).
        return CommonUtils.isEmptyArray(clients) ? 0 : Math.min(2, clients.length);
    }

    @Override
    boolean hasTitle() {
        // In edit mode the title stays visible even when there are no clients, so the add footer
        // has a heading.
        return editable || !CommonUtils.isEmptyArray(clients);
    }

    @Override
    boolean hasFooter() {
        // The footer appears only when editing and the list is empty, giving a title-plus-footer
        // section with no data rows.
        return editable && CommonUtils.isEmptyArray(clients);
    }

    @Override
    int getItemType(int position) {
        // Every data row uses type 38. createItemViewHolder ignores the type and always builds a
        // client holder.
        return 38;
    }

    @Override
    void bindTitle(CompanyDelegateAdapter.TitleViewHolder holder) {
        String title = CommonUtils.getString(R.string.company_detail_client);
        // The count comes from the full array, not getDataCount, so the title reflects all clients
        // and not only the two shown.
        int realClientCount = this.clients == null ? 0 : this.clients.length;
        String checkAll = CommonUtils.getString(R.string.company_detail_checkall);
        View.OnClickListener onClickListener = null;
        boolean showArrow = false;
        // The check-all click and its label appear only when there is more than one client.
        if (realClientCount > 1) {
            showArrow = true;
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.openUrl(view.getContext(), ApiClient.UrlConfig.getClientListUrl(companyId));
                    LogAgent.action("company_detail", "企业主页_主要客户_查看全部",
                            LogAgent.json().add("company_id", companyId).get());
                }
            };
        }

        if (realClientCount > 0) {
            // Counts above 99 are capped in the text, e.g. 120 becomes "(99+)" and 7 becomes
            // "(7)".
            title += "(" + (realClientCount > 99 ? "99+" : String.valueOf(realClientCount)) + ")";
        }

        // showArrow drives the label's visibility (extraLabelShow), checkAll is the label text,
        // and the arrow flag itself is always true.
        holder.bindWithSequence(title, showArrow, checkAll, true, onClickListener);
    }

    @Override
    void bindFooter(CompanyDelegateAdapter.EditViewHolder holder) {
        // The footer has no tip and no divider line, and it uses the icon-font add glyph.
        holder.bind(CommonUtils.getString(R.string.company_client_add),
                null, CommonUtils.getString(R.string.icon_font_add), false, addClickListener);
    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClientViewHolder) {
            ((ClientViewHolder) holder).bind(clients[position], position < getDataCount() - 1);
        }
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ClientViewHolder(inflater.inflate(R.layout.item_company_detail_client_single, parent, false));
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Order matters: an active member gets the identifying dialog even if the pending flag
            // is also set. Only a pending member opens the web page, and everyone else sees the
            // verification prompt.
            boolean active = AccountManager2.getInstance().isMemberActive();
            boolean pending = AccountManager2.getInstance().isMemberPending();
            Context context = view.getContext();
            if (active) {
                DialogUtil.showDialogWithLink(context,
                        R.string.authentic_ing,
                        R.string.company_consumer_identifying,
                        R.string.company_ok,
                        R.string.company_identify_check);
                return;
            }
            if (pending) {
                LinkOpener.openEncodedWebPage(context, companyId);
                return;
            }

            DialogUtil.showDialogWithWebLink(context,
                    R.string.verify_staff_title,
                    R.string.company_add_client_content,
                    R.string.verify_free);
        }
    };

    /**
     * Reads the array stored by fetchClients under the same company id and cache key.
     */
    protected CompanyInfo[] loadCachedClients() {
        return CacheManager.getInstance().readCompanyData(CompanyInfo[].class, companyId, cacheKey);
    }

    protected void fetchClients() {
        // No request is made for an empty id string.
        if (TextUtils.isEmpty(clientIds)) return;
        SearchApiImpl.getInstance()
                .fetchCompanyInfoArray(clientIds,
                        new DefaultCallback<CompanyInfo[]>() {
                            @Override
                            public void onSuccess(BaseEntity<CompanyInfo[]> entity) {
                                super.onSuccess(entity);
                                // The result replaces the current array even when it is null or
                                // empty, and that same value is written to the cache.
                                CompanyClientAdapter.this.clients = entity.getData();
                                if (!CommonUtils.isEmptyArray(clients)) {
                                    JSONArray array = new JSONArray();
                                    for (CompanyInfo info : clients) {
                                        array.put(LogAgent.json()
                                                .add("from_cid", companyId)
                                                .add("to_cid", info.getId())
                                                .get());
                                    }
                                }
                                CacheManager.getInstance().saveCompanyData(clients, companyId, cacheKey);
                                // A full refresh is needed because the title text, row count and
                                // footer presence all depend on the new array.
                                notifyDataSetChanged();
                            }
                        });
    }

    private class ClientViewHolder extends RecyclerView.ViewHolder {
        private RoundRectImageView avatarView;
        private TextView nameView, descView;
        private View lineView, verifyIcon;
        private FlowLayoutPlus labelLayout;
        /**
         * 5dp, used as the labels' horizontal padding and right margin.
         */
        int margin;

        public ClientViewHolder(View view) {
            super(view);
            margin = CommonUtils.dp2px(5f);
            avatarView = view.findViewById(R.id.item_avatar);
            nameView = view.findViewById(R.id.item_name);
            descView = view.findViewById(R.id.item_description);
            labelLayout = view.findViewById(R.id.item_label);
            lineView = view.findViewById(R.id.line);
            verifyIcon = view.findViewById(R.id.ic_verify);
        }

        private TextView createLabel(Context context, String lable) {
            TextView textView = new TextView(context);
            textView.setTextColor(CommonUtils.getColor(R.color.color_999999));
            textView.setText(lable);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            textView.setPadding(margin, CommonUtils.dp2px(2f), margin, CommonUtils.dp2px(2f));
            textView.setBackgroundResource(R.drawable.shape_rect_stroke_e9e9e9_3dp);
            MarginLayoutParams layoutParams = new MarginLayoutParams(
                    MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = margin;
            textView.setLayoutParams(layoutParams);

            return textView;
        }

        // Adds labels on a single line until the available width is used up
        private void addLabels(FlowLayoutPlus labelLayout, List<String> labels) {
            // Holders are reused, so the old labels are cleared first and the layout is limited to
            // one line.
            labelLayout.removeAllViews();
            labelLayout.setLineNum(1);
            if (labels == null) {
                labelLayout.setVisibility(View.GONE);
                return;
            }

            int totalWidth = CommonUtils.getScreenWidth();
            // The layout's current width is clamped to the range 0 to screen width. It is measured
            // AT_MOST in both directions.
            int maxWidth = Math.min(totalWidth, Math.max(0, labelLayout.getWidth()));
            int sizeSpc = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
            int curLabelWidth = 0;
            for (String labelText : labels) {
                TextView label = createLabel(labelLayout.getContext(), labelText);
                label.measure(sizeSpc, sizeSpc);
                curLabelWidth += label.getMeasuredWidth();
                // The running sum counts measured widths (text plus padding) but not the right
                // margin. For example, with maxWidth 300 and labels 120, 120 and 80, the sums are
                // 120, 240 and 320, so only the first two are added.
                if (curLabelWidth > maxWidth) break;

                labelLayout.addView(label);
            }
        }

        public void bind(final CompanyInfo info, boolean bottomLine) {
            if (info == null) return;
            // The last row gets 5dp of bottom padding in place of a divider.
            if (bottomLine) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                itemView.setPadding(0, 0, 0, CommonUtils.dp2px(5f));
                lineView.setVisibility(View.GONE);
            }
            String logo = info.getLogo();
            ImageLoader.loadImage(itemView.getContext(), logo, R.drawable.company_img_default, avatarView);

            // Only an auth status of 1 shows the verified icon.
            verifyIcon.setVisibility(info.getAuthStatus() == 1 ? View.VISIBLE : View.GONE);

            String name = info.getName();
            if (TextUtils.isEmpty(name)) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(name);
            }

            // desc joins the capital and the founding year with " | ". For example, capital X and
            // start date "2010-05-01" give the capital text, then " | ", then the year text for
            // "2010". With neither value, desc stays null and the description is set to null.
            String desc = info.getRegCapi();
            if (!TextUtils.isEmpty(desc)) {
                desc = CommonUtils.getString(R.string.zd_1_7_0_reg_capi, desc);
                if (!TextUtils.isEmpty(info.getStartDate()))
                    desc += " | ";
            }
            if (!TextUtils.isEmpty(info.getStartDate())) {
                // The year is taken as the text before the first '-'.
                String[] texts = info.getStartDate().split("-");
                if (texts.length > 0) {
                    String year = texts[0];
                    if (!TextUtils.isEmpty(year)) {
                        // With no capital, desc is still null and the year stands alone.
                        desc = (desc == null ? "" : desc) + CommonUtils.getString(R.string.zd_1_5_0_set_up_date, year);
                    }
                }
            }

            descView.setText(desc);

            // Business labels are built only for a non-empty list. Otherwise the label area is
            // hidden.
            if (!CommonUtils.isEmptyList(info.getBusiness())) {
                labelLayout.setVisibility(View.VISIBLE);
                List<String> business = info.getBusiness();
                addLabels(labelLayout, business);
            } else {
                labelLayout.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so that the click opens the company bound at this
            // moment, not one from an earlier recycle.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompanyDetailActivity.start(view.getContext(), info.getId());

                    LogAgent.action("company_detail", "企业主页_主要客户_详情",
                            LogAgent.json().add("company_id", companyId).get());
                }
            });
        }
    }
}
