/*
 * Shows the company-search entry page: a search bar, shortcuts to industry, location and map
 * pages, and a four-column grid of search entries loaded from the server. loadData first draws any
 * list kept in the static cachedCompanies, then fetches fresh entries, showing the floating
 * loading view while the request runs and hiding it on success, error or failure. Each grid cell
 * shows an entry's image or a local icon chosen by its type, and a tap either opens the entry's
 * link or starts SearchKeyActivity with the entry's type, name and hint.
 */
package com.pelrofen.zdao.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.home.other.activity.MapModelActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.entity.SearchEntranceEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.IconFontTextView;

import java.util.List;

public class SearchCompanyModuleActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout searchLayout;
    private IconFontTextView closeIcon;
    private RecyclerView recyclerView;
    private View industryView;
    private View locationView;
    private View mapView;
    private FloatLoadingView loadingView;
    /**
     * Static, so the last fetched list outlives this activity and is drawn at once the next time
     * the page opens; it is replaced only when a fetch returns a non-null list that
     * CommonUtils.isSameList does not match.
     */
    private static List<SearchEntranceEntity> cachedCompanies;

    /**
     * Picks a bundled icon for entries that have no image URL; any type not listed, for example
     * "patent", gets img_default_service.
     */
    private int getIconResId(String companyType) {
        switch (companyType) {
            case "erp_website":
                return R.drawable.ic_chagongsi_wangzhan;

            case "erp_name":

                return R.drawable.ic_chagongsi_qiye;

            case "erp_org":
                return R.drawable.ic_chagongsi_jiegou;

            case "partner":
                return R.drawable.ic_chagongsi_gudong;

            case "brand_prd":
                return R.drawable.ic_chagongsi_pinpai;

            case "scope":
                return R.drawable.ic_chagongsi_fanwei;

            case "erp_ipo":
                return R.drawable.ic_chagongsi_shangshi;
            case "invoice":
                return R.drawable.ic_chagongsi_fapiao;

            default:
                return R.drawable.img_default_service;
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }


    /**
     * Cached entries are drawn before the request so the grid is not empty while it runs; if the
     * fetch then errors or fails, that cached grid stays as it is.
     */
    private void loadData() {
        if (!CommonUtils.isEmptyList(cachedCompanies)) {
            showList(cachedCompanies);
        }
        SearchApiImpl.getInstance().fetchSearchTags(new DefaultCallback<List<SearchEntranceEntity>>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
            }


            @Override
            public void onSuccess(BaseEntity<List<SearchEntranceEntity>> baseEntity) {
                super.onSuccess(baseEntity);
                hideLoading();
                List<SearchEntranceEntity> list = baseEntity.getData();
                // A null data list leaves whatever grid is already showing.
                if (list == null) {
                    return;
                }
                // An unchanged response skips rebuilding the adapter, so the grid is not redrawn
                // for nothing.
                if (CommonUtils.isSameList(cachedCompanies, list)) {
                    return;
                }
                cachedCompanies = list;
                showList(list);
            }

            @Override
            public void onFailure(Context context, int code, ErrorData errorData) {
                super.onFailure(context, code, errorData);
                hideLoading();
            }
        });
    }

    private void initViews() {
        loadingView = (FloatLoadingView) findViewById(R.id.float_view);

        industryView = findViewById(R.id.search_industry);
        locationView = findViewById(R.id.search_location);
        mapView = findViewById(R.id.search_map);

        industryView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        mapView.setOnClickListener(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView _textView = (TextView) findViewById(R.id.tv_toolbar_center);
        _textView.setText("查公司");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchLayout.setOnClickListener(this);

        closeIcon = (IconFontTextView) findViewById(R.id.icon_font_close);
        closeIcon.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        // Four cells per row; each cell is one entry bound by CompanyItemHolder.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

    }


    public static void start(Context context) {
        Intent intent = new Intent(context, SearchCompanyModuleActivity.class);
        context.startActivity(intent);
    }


    private void openSearch() {
        // Opens the general search page preset to company search with the company hint; tapping
        // the search bar row calls this.
        SearchActivity.startWithParams(this, null, "company", getString(R.string.search_company_hint), "company", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A new adapter is set on each call, so the grid is rebuilt from the given list rather than
     * updated in place.
     */
    private void showList(List<SearchEntranceEntity> companies) {
        recyclerView.setAdapter(new PeopleAdapter(companies));
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    /**
     * Packs type, name and hint into the bundle SearchKeyActivity reads as EXTRA_ARGS;
     * EXTRA_MODULE_TYPE becomes its moduleType there, so a non-empty companyType sends the
     * submitted keyword to a module result page instead of posting an event.
     */
    public void openKeySearch(String companyType, String companyName, String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_MODULE_TYPE", companyType);
        bundle.putString("EXTRA_MODULE_NAME", companyName);
        bundle.putString("EXTRA_HINT", hint);
        SearchKeyActivity.start(this, bundle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_search:
                openSearch();
                break;
            case R.id.search_industry:
                // Both category shortcuts open the same page, told apart only by the type string
                // passed.
                BaseCategoryActivity.openCategoryPage("TYPE_INDUSTRY_CATEGORY", this);

                break;
            case R.id.search_location:
                BaseCategoryActivity.openCategoryPage("TYPE_LOCATION_CATEGORY", this);

                break;
            case R.id.search_map:
                Intent intent = new Intent(this, MapModelActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_company);
        initViews();
        loadData();
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private class PeopleAdapter extends RecyclerView.Adapter {
        private List<SearchEntranceEntity> items;

        public PeopleAdapter(List<SearchEntranceEntity> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Counts zero for a null or empty list, so an adapter built on no data shows an empty
            // grid.
            return CommonUtils.isEmptyList(items) ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CompanyItemHolder) {
                try {
                    ((CompanyItemHolder) holder).bind(items.get(position));
                } catch (Exception e) {
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CompanyItemHolder(LayoutInflater.from(SearchCompanyModuleActivity.this).inflate(R.layout.layout_item_search_company_people, null));
        }
    }


    private class CompanyItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView titleView;
        private String companyType;
        private SearchEntranceEntity company;

        public CompanyItemHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.img_search_item);
            titleView = (TextView) itemView.findViewById(R.id.tv_serach_text);
            itemView.setOnClickListener(this);
        }

        /**
         * Keeps the entry and its type for the click handler; a non-empty image URL is loaded
         * resized to 35 with a default avatar placeholder, and only otherwise is the local icon
         * for the type used.
         */
        public void bind(SearchEntranceEntity company) {
            this.company = company;
            this.companyType = company.getType();
            if (!CommonUtils.isEmpty(company.getImageUrl())) {
                ImageLoader.loadImageResized(iconView.getContext(), company.getImageUrl(), R.drawable.img_default_avatar_50, iconView, 35);
            } else {
                iconView.setImageResource(getIconResId(companyType));

            }
            titleView.setText(company.getName());
        }


        @Override
        public void onClick(View view) {
            // A holder that has not been bound yet has no entry, so a click on it does nothing.
            if (company == null) {
                return;
            }
            // entries without a link open the keyword search page
            if (CommonUtils.isEmpty(company.getUrl())) {
                openKeySearch(companyType, company.getName(), company.getHint());
            } else {
                CommonUtils.openLink(view.getContext(), company.getUrl());
            }
        }
    }
}
