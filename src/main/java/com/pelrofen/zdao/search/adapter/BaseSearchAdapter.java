/*
 * Shows a mixed list of search results in a RecyclerView, where each SearchParam row carries its
 * own type code and that code is the view type. onCreateViewHolder turns a code into an inflated
 * layout and holder, and onBindViewHolder casts the holder back and passes it the row plus shared
 * adapter state: keyword, fragment, category, source name and the shared cache. The setters for
 * keyword, fragment, activity, module type and RecyclerView feed that state, so call them before
 * rows are created or bound. Rows bound earlier keep the values they got until they are rebound.
 * Subclasses bind type 0 rows through bindCustomHolder and can claim extra codes by overriding
 * both create and bind and then deferring to this class.
 */
package com.pelrofen.zdao.search.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.search.PartnerData;
import com.pelrofen.zdao.search.entity.RankListEntity;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.viewholder.AcquaintanceViewHolder;
import com.pelrofen.zdao.search.viewholder.BarristerListHolder;
import com.pelrofen.zdao.search.viewholder.CompanyVipHolder;
import com.pelrofen.zdao.search.viewholder.CompanyViewHolder;
import com.pelrofen.zdao.search.viewholder.PartnerViewHolder;
import com.pelrofen.zdao.search.viewholder.RecmdKeyViewHolder;
import com.pelrofen.zdao.search.viewholder.SearchBusinessHolder;
import com.pelrofen.zdao.search.viewholder.SearchExportViewHolder;
import com.pelrofen.zdao.search.viewholder.SearchGroupHolder;
import com.pelrofen.zdao.search.viewholder.SearchJobHolder;
import com.pelrofen.zdao.search.viewholder.SearchMonitorCompanyResultHolder;
import com.pelrofen.zdao.search.viewholder.SearchMonitorHolder;
import com.pelrofen.zdao.search.viewholder.SearchMoreHolder;
import com.pelrofen.zdao.search.viewholder.SearchNoResultHolder;
import com.pelrofen.zdao.search.viewholder.SearchPeopleHolder;
import com.pelrofen.zdao.search.viewholder.SearchProductHolder;
import com.pelrofen.zdao.search.viewholder.SearchStatusView;
import com.pelrofen.zdao.search.viewholder.SearchUserViewHolder;
import com.pelrofen.zdao.search.viewholder.SuperContactSearchPeopleHolder;
import com.pelrofen.zdao.search.viewholder.SuperContactSearchPeopleLocalHolder;
import com.pelrofen.zdao.search.viewholder.ThemeRankingViewHolder;
import com.pelrofen.zdao.util.BoundedQueueCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果公共适配器
 */
public abstract class BaseSearchAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order, and each row's getType() is its view type. getItems hands out this
     * same list, so changes made through it skip the notify calls below.
     */
    private List<SearchParam> items = new ArrayList<>();
    protected Activity context;
    protected Activity attachedActivity;
    protected Fragment fragment;
    protected SearchCategory category;
    /**
     * One cache instance, shared by every job, people, product, business and super-contact holder
     * this adapter creates.
     */
    protected BoundedQueueCache helper = new BoundedQueueCache();
    protected boolean enabled = true;
    /**
     * Handed to business holders (code 33) as their reserved width on every bind.
     */
    private int displayMode;
    /**
     * Passed to most holders at bind time. Changing it does not rebind rows already on screen.
     */
    protected String keyword;
    protected String sourceName;
    protected String extra;
    private com.google.gson.JsonObject extraJson;
    /**
     * Read only by replaceItems, to scroll back to the top; while it is null that scroll is
     * skipped.
     */
    private RecyclerView recyclerView;
    protected String moduleType;

    /**
     * The context is used for every layout inflation and holder constructor below, so it must stay
     * valid while the adapter creates views.
     */
    public BaseSearchAdapter(Activity context, SearchCategory category) {
        this.context = context;
        this.category = category;
    }

    /**
     * A null row is ignored. Otherwise the row is appended and announced at the old size, e.g.
     * with 5 rows it is inserted at position 5.
     */
    public void addItem(SearchParam item) {
        if (item == null) {
            return;
        }
        int startInsertIndex = items.size();
        items.add(item);
        notifyItemRangeInserted(startInsertIndex, 1);
    }

    /**
     * A null or empty list returns early, so no zero-length insert is announced. With 3 existing
     * rows and 2 new ones the range is (3, 2). The parameter hides the field, which is why
     * this.items is spelled out.
     */
    public void addItems(List<SearchParam> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int startInsertIndex = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(startInsertIndex, items.size());
    }

    /**
     * Kept apart from the constructor context; in the shown code only monitor-company result
     * holders (code 31) receive it.
     */
    public void setActivity(Activity activity) {
        this.attachedActivity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The type is the row's own code, so every code must have a matching case in
     * onCreateViewHolder (here or in a subclass), or creation throws.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Returns null for a position at or past the end instead of throwing, e.g. with 4 rows
     * position 4 gives null.
     */
    public SearchParam getItem(int position) {
        if (items == null || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public List<SearchParam> getItems() {
        return items;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * The given rows are copied into the adapter's own list, and null leaves the list empty. A
     * full refresh follows, then a jump to position 0, so a new result set does not open at the
     * old scroll offset.
     */
    public void replaceItems(List<SearchParam> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
        }
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCategory(SearchCategory category) {
        this.category = category;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each case below casts the holder to the class that onCreateViewHolder built for the same
        // code. A code whose holder class differs would fail with ClassCastException. A null row
        // is left unbound.
        SearchParam searchParam = items.get(position);
        if (searchParam == null) {
            return;
        }
        final int viewType = searchParam.getType();
        switch (viewType) {
            case 28:
                SearchGroupHolder groupHolder = (SearchGroupHolder) holder;
                groupHolder.bindWithQuery(searchParam, keyword);
                break;
            case 18:
                SearchCompany.RecmdKey recmdKey = (SearchCompany.RecmdKey) searchParam.getData();
                ((RecmdKeyViewHolder) holder).bind(recmdKey);
                break;
            case 19:
                SearchJobHolder jobHolder = (SearchJobHolder) holder;
                jobHolder.bindWithContext(searchParam, position, keyword, fragment);
                break;
            case 27:
                SearchMonitorHolder monitorHolder = (SearchMonitorHolder) holder;
                monitorHolder.bind(searchParam, keyword);
                break;
            // Gets null in its fourth argument, plus the attached activity rather than the
            // constructor context.
            case 31:
                SearchMonitorCompanyResultHolder searchMonitorCompanyResultHolder = (SearchMonitorCompanyResultHolder) holder;
                searchMonitorCompanyResultHolder.bindData(searchParam, position,
                        keyword, null, fragment, attachedActivity);
                break;
            case 29:
                SuperContactSearchPeopleHolder superContactSearchPeopleHolder = (SuperContactSearchPeopleHolder) holder;
                superContactSearchPeopleHolder.bindItem(searchParam, position, this, fragment);
                break;
            case 30:
                SuperContactSearchPeopleLocalHolder superContactSearchPeopleLocalHolder = (SuperContactSearchPeopleLocalHolder) holder;
                superContactSearchPeopleLocalHolder.bindItem(searchParam, position, fragment);
                break;
            // This type has no holder class of its own: the status view is the itemView built in
            // onCreateViewHolder, so the cast goes to itemView. It is always reset to state 0 with
            // the row's category and source.
            case 2:
                SearchStatusView statusView = (SearchStatusView) holder.itemView;
                statusView.updateState(0, searchParam.getCategory(), searchParam.getSource());
                break;
            // The whole SearchParam is passed on, cast unchecked to T, so the subclass decides
            // what a type 0 row contains.
            case 0:
                // 由子类绑定
                bindCustomHolder(holder, (T) searchParam, position, fragment);
                break;
            case 1:
                SearchUserViewHolder userViewHolder = (SearchUserViewHolder) holder;
                SearchUser userInfo = (SearchUser) searchParam.getData();
                String source = searchParam.getSource();
                String hint = searchParam.getHint();
                userViewHolder.bind(userInfo, source, keyword, hint);
                break;
            case 14:
                ThemeRankingViewHolder rankingViewHolder = (ThemeRankingViewHolder) holder;
                RankListEntity rankListEntity = (RankListEntity) searchParam.getData();
                rankingViewHolder.bind(rankListEntity, searchParam.getSource(), keyword);
                break;
            case 16:
                PartnerData partnerData = (PartnerData) searchParam.getData();
                ((PartnerViewHolder) holder).bind(partnerData, searchParam.getSource(), keyword, category);
                break;
            case 15:
                ((SearchCompanyParterHolder) holder).bindData(searchParam.getData(), position, keyword);
                break;
            case 21:
                ((SearchPeopleHolder) holder).bindItem(searchParam, position, keyword, fragment);
                break;
            case 38:
                ((CompanyViewHolder) holder).bind(searchParam);
                break;
            case 20:
                ((SearchProductHolder) holder).bind(searchParam, position, keyword, fragment);
                break;
            case 11:
                ((AcquaintanceViewHolder) holder).bind(searchParam, position, extraJson, keyword, category);
                break;
            case 12:
                ((SearchExportViewHolder) holder).bind(searchParam, keyword, extra);
                break;
            case 23:
                BarristerListHolder barristerListHolder = (BarristerListHolder) holder;
                barristerListHolder.bind(position, searchParam, fragment, keyword);
                break;
            case 33:
                // The reserved width must be set before the data, since it is applied ahead of the
                // bind call.
                SearchBusinessHolder businessHolder = (SearchBusinessHolder) holder;
                businessHolder.setReservedWidth(displayMode);
                businessHolder.bindDataWithSource(searchParam, keyword, sourceName, position, fragment);
                break;
            case 39:
                ((CompanyVipHolder) holder).bindVipClick();
                break;
            // Codes created below without a case here, such as 17 and 26, stay as inflated. Codes
            // added by subclasses also land here and are bound by the subclass after this method
            // returns.
            default:
                break;
        }
    }

    /**
     * Layouts are inflated against the parent with attachToRoot false, so their XML layout params
     * apply while RecyclerView does the attaching. Codes not listed throw
     * IllegalArgumentException, so subclasses must handle their own codes before calling this.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 16:
                view = LayoutInflater.from(context).inflate(R.layout.item_search_partner_suggest, parent, false);
                holder = new PartnerViewHolder(view);
                break;
            case 18:
                break;
            case 15:
                break;
            case 28:
                view = LayoutInflater.from(context).inflate(R.layout.item_search_group, parent, false);
                holder = new SearchGroupHolder(view, context);
                break;
            case 19:
                view = LayoutInflater.from(context).inflate(R.layout.item_search_job, parent, false);
                holder = new SearchJobHolder(view, context, helper);
                break;
            case 17:
                view = LayoutInflater.from(context).inflate(R.layout.item_search_no_result, parent, false);
                holder = new SearchNoResultHolder(view, context);
                break;
            case 27:
                view = LayoutInflater.from(context).inflate(R.layout.item_search_monitor, parent, false);
                holder = new SearchMonitorHolder(view, context, this);
                break;
            case 29:
                view = LayoutInflater.from(context).inflate(R.layout.item_super_contact_search_people, parent, false);
                holder = new SuperContactSearchPeopleHolder(view, context, helper);
                break;
            case 30:
                view = LayoutInflater.from(context).inflate(R.layout.item_super_contact_search_local, parent, false);
                holder = new SuperContactSearchPeopleLocalHolder(view, context);
                break;
            // Built in code rather than inflated, so it needs explicit params: full width, height
            // wrapped to content. The module type is read at creation, so setModuleType must come
            // before the first status row is created.
            case 2:
                SearchStatusView searchStatusView = new SearchStatusView(context);
                searchStatusView.setMoudleType(moduleType);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                searchStatusView.setLayoutParams(params);
                // ViewHolder is abstract, so an empty anonymous subclass wraps the status view.
                holder = new RecyclerView.ViewHolder(searchStatusView) {
                };
                break;
            case 0:
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_search_about, parent, false);
                holder = new SearchUserViewHolder(view);
                break;
            case 14:
                break;
            case 21:
                view = LayoutInflater.from(context).inflate(R.layout.item_home_search_people, parent, false);
                holder = new SearchPeopleHolder(view, context, helper);
                break;
            case 38:
                break;
            case 20:
                view = LayoutInflater.from(context).inflate(R.layout.item_search_product, parent, false);
                holder = new SearchProductHolder(view, context, helper);
                break;
            case 26:
                view = LayoutInflater.from(context).inflate(R.layout.item_search_more, parent, false);
                holder = new SearchMoreHolder(view, context);
                break;
            case 31:
                break;
            case 11:
                view = LayoutInflater.from(context).inflate(R.layout.item_search_summary, parent, false);
                holder = new AcquaintanceViewHolder(view);
                break;
            case 12:
                view = LayoutInflater.from(context).inflate(R.layout.item_search_title, parent, false);
                holder = new SearchExportViewHolder(view);
                break;
            case 23:
                view = LayoutInflater.from(context).inflate(R.layout.item_list_barrister, parent, false);
                holder = new BarristerListHolder(view);
                break;
            case 33:
                view = LayoutInflater.from(context).inflate(R.layout.item_search_business, parent, false);
                holder = new SearchBusinessHolder(view, context, helper);
                break;
            case 39:
                view = LayoutInflater.from(context).inflate(R.layout.item_search_company_vip, parent, false);
                holder = new CompanyVipHolder(view, context);
                break;
            default:
                throw new IllegalArgumentException("没有对应ViewType的ViewHolder");
        }
        return holder;
    }

    /**
     * Called only for type 0 rows, with the same fragment the other holders receive.
     */
    public abstract void bindCustomHolder(RecyclerView.ViewHolder holder, T data, int position, Fragment fragment);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
