/*
 * Lists the user's submission records from the submit-list API in pages of 15 and opens a job's
 * detail screen when a row is tapped. initViews sets up the toolbar, finds the views and builds
 * the adapter, and that setup starts the first load. loadData keeps a page counter and, on each
 * response, replaces or appends rows through showItems, then decides whether paging stops.
 * createEmptyView assigns the empty view's tip fields during setupAdapter, so showEmptyState must
 * run after it. DeliveryRecordItemAdapter wraps each DeliveryRecordEntity item in a ListItem and
 * colours its status label by code.
 */
package com.pelrofen.zdao.enterprise.jobs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.LoadMoreView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own load-more listener, so the adapter's footer calls back into onLoadMoreRequested.
 */
public class DeliveryRecordActivity extends BaseAppCompatActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    RecyclerView recyclerView;
    DeliveryRecordItemAdapter adapter;
    /**
     * Zero-based index of the last requested page: reset to 0 for a fresh load, incremented for
     * each further page, and decremented again when a load-more fails.
     */
    int page = 0;
    /**
     * Decimal string of page*15, sent as the request offset.
     */
    String offset;
    private TextView tipText;
    private ImageView tipImage;
    private FloatLoadingView loadingView;
    private void setupRecyclerView() {
        // Starts with no rows; the first response fills it through setNewData.
        adapter = new DeliveryRecordItemAdapter(null);
        // Besides attaching the adapter, this registers the activity for load-more and creates the
        // empty view, so tipText and tipImage exist only after this call.
        setupAdapter(this, adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DeliveryRecordItemAdapter.ListItem lItem = (DeliveryRecordItemAdapter.ListItem) adapter.getItem(position);
                // getItem yields null for a position outside the data, and such a tap is ignored.
                if(lItem==null)
                    return;
                // showItems builds every row with a DeliveryRecordItem as its data, so this cast
                // holds for each row.
                DeliveryRecordEntity.DeliveryRecordItem item = (DeliveryRecordEntity.DeliveryRecordItem)(lItem.data);
                JobDetailActivity2.start(DeliveryRecordActivity.this, item
                .getJobId());
            }
        });
        adapter.setLoadMoreView(new LoadMoreView2());
        // First load; false makes loadData start again from page 0.
        loadData(false);
    }
    /**
     * more=false fetches page 0 and replaces the rows; more=true fetches the next page and
     * appends. For example, a fresh load followed by two load-mores gives page 2 and offset "30".
     */
    private void loadData(boolean more){
        if(!more){
            offset="";
            page=0;
        }else
            page++;
        // offset of the requested page, 15 records per page
        offset = ""+(page*15);
        YemaiApiClient.getInstance().getSubmitList(offset,new DefaultCallback<DeliveryRecordEntity>(){
            @Override
            public void onStart() {
                showLoading(true);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                showLoading(false);
                // A failed page is asked for again when the footer is tapped, at the same offset.
                if (more) {
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(BaseEntity<DeliveryRecordEntity> response) {
                super.onSuccess(response);
                showLoading(false);
                DeliveryRecordEntity dRE = response.getData();
                if(dRE!=null){
                    // Rows are added only when total is positive and the array is non-empty;
                    // otherwise the current rows stay and only the end check below runs.
                    if(dRE.getTotal()>0){
                        if(dRE.getList()!=null&&dRE.getList().length>0) {
                            showItems(dRE.getList(),more);
                        }
                    }
                }
                // Paging ends when there is no data, the list is null or empty, or this page's
                // offset is above total. For example, with total 20, page 1 gives 15>20, which is
                // false, so the footer stays active until a later page comes back empty.
                if((dRE!=null&&page*15>dRE.getTotal())||dRE==null||CommonUtils.isEmpty(dRE.getList())) {
                    adapter.loadMoreEnd();
                    adapter.setEnableLoadMore(false);
                }
            }

            @Override
            public void onFailure(Context context, int requestCode, ErrorData error) {
                showLoading(false);
                // Same handling as onError: hide the spinner and, for a load-more, step page back
                // and mark the footer failed before the default handling runs.
                if (more) {
                    page--;
                    adapter.loadMoreFail();
                }
                super.onFailure(context, requestCode, error);
                // error is dereferenced here, so this callback expects a non-null ErrorData.
                LogUtil.error("submitResume", "msg:error" + error.getErrCode() + ":" + error.getMessage());
            }
        });
    }
    private void showLoading(boolean showLoading) {
        if (showLoading) {
            loadingView.showLoading();
        } else {
            loadingView.hideLoading();
        }
    }
    /**
     * Wraps each record in a TYPE_ITEM ListItem. A load-more appends the rows and ends the
     * footer's loading state; a fresh load replaces all rows and disables load-more when the first
     * page does not fill the screen.
     */
    private void showItems(DeliveryRecordEntity.DeliveryRecordItem[] items, boolean more){
        List<DeliveryRecordItemAdapter.ListItem> dataList = new ArrayList<>();
        for (DeliveryRecordEntity.DeliveryRecordItem item :items
        ) {
            dataList.add(new DeliveryRecordItemAdapter.ListItem(DeliveryRecordItemAdapter.TYPE_ITEM,item));
        }
        if(more) {
            adapter.addData(dataList);
            adapter.loadMoreComplete();
        } else {
            adapter.setNewData(dataList);
            adapter.disableLoadMoreIfNotFullPage();
        }
    }
    @Override
    public void initViews() {
        initToolbar();
        recyclerView = findViewById(R.id.rv_delivery_record);
        loadingView = findViewById(R.id.loading_view);
        setupRecyclerView();
        // Must come after setupRecyclerView, because tipText and tipImage are assigned in
        // createEmptyView during setupAdapter.
        showEmptyState(R.string.delivery_record_null, R.drawable.img_none_friends);
    }

    /**
     * Inflates the empty-data layout without a parent and keeps its tip views for showEmptyState.
     * Each call replaces those references.
     */
    View createEmptyView(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View emptyView = inflater.inflate(R.layout.layout_data_empty, null);
        tipText = emptyView.findViewById(R.id.tv_tip);
        tipImage = emptyView.findViewById(R.id.img_tip);
        return emptyView;
    }


    public void initToolbar() {
        hideToolbar();
        // Gives the layout's own tool_bar a back action that finishes this activity and a centred
        // title.
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeliveryRecordActivity.this.finish();
            }
        });
        TextView tvCenter = findViewById(R.id.tv_toolbar_center);
        tvCenter.setText(CommonUtils.getString(R.string.resume_delivery_record));
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }
    public void setupAdapter(BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener, BaseQuickAdapter adapter){
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(requestLoadMoreListener, recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEmptyView(createEmptyView());

    }
    /**
     * tipStrId is a string resource; a drawableId of -1 keeps whatever image the empty layout
     * already shows.
     */
    void showEmptyState(int tipStrId, int drawableId){
        tipText.setText(tipStrId);
        if (drawableId != -1) {
            tipImage.setImageResource(drawableId);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_record);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(true);
    }

    /**
     * Multi-type adapter with only TYPE_ITEM registered, mapped to the item_delivery_record
     * layout.
     */
    public static class DeliveryRecordItemAdapter extends BaseMultiItemQuickAdapter<DeliveryRecordItemAdapter.ListItem, BaseViewHolder>{
        public static final int TYPE_ITEM = 0;
        /**
         * Pairs a view type with an untyped payload; convert casts data back to
         * DeliveryRecordItem.
         */
        public static class ListItem implements MultiItemEntity {
            public Object data;
            public int itemType;
            public ListItem(int type, Object data){
                this.itemType = type;
                this.data = data;
            }
            @Override
            public int getItemType() {
                return itemType;
            }
        }
        public DeliveryRecordItemAdapter(List<ListItem> data){
            super(data);
            addItemType(TYPE_ITEM, R.layout.item_delivery_record);
        }
        @Override
        protected void convert(BaseViewHolder baseViewHolder, DeliveryRecordItemAdapter.ListItem item) {
            DeliveryRecordEntity.DeliveryRecordItem data = (DeliveryRecordEntity.DeliveryRecordItem) item.data;
            bindItem(baseViewHolder,data);
        }
        private void bindItem(BaseViewHolder baseViewHolder, DeliveryRecordEntity.DeliveryRecordItem data){
            if(data==null)
                return;
            ImageView companyLogo = baseViewHolder.getView(R.id.icon);
            ImageLoader.loadImageOriginal(companyLogo.getContext(), data.getCompany_logo_url(), R.drawable.company_img_default, companyLogo);
            baseViewHolder.setText(R.id.tv_title,data.getTitle());
            baseViewHolder.setText(R.id.tv_company_name,data.getCompany_name());
            baseViewHolder.setText(R.id.tv_time,data.getCreate_time());
            // Status picks the label and colour. Codes 3 and 7 keep the initial colour, 2, 5 and 6
            // turn grey, and 4 gets its own colour. Any unlisted code, 1 included, shows the first
            // status text in grey.
            int deliveryRecordStatus = data.getStatus();
            int tvStatus=R.string.delivery_record_status_1;
            int colorId = R.color.color_27_BB_A5;
            switch (deliveryRecordStatus){
                case 2:
                    tvStatus=R.string.delivery_record_status_2;
                    colorId=R.color.color_999999;
                    break;
                case 3:
                    tvStatus=R.string.delivery_record_status_3;
                    break;
                case 4:
                    tvStatus=R.string.delivery_record_status_4;
                    colorId=R.color.color_FF_4B_31;
                    break;
                case 5:
                    tvStatus=R.string.delivery_record_status_5;
                    colorId=R.color.color_999999;
                    break;
                case 6:
                    tvStatus=R.string.delivery_record_status_6;
                    colorId=R.color.color_999999;
                    break;
                case 7:
                    tvStatus=R.string.delivery_record_status_7;
                    break;
                default:
                    colorId=R.color.color_999999;
            }
            TextView statusText = baseViewHolder.getView(R.id.tv_status);
            statusText.setText(tvStatus);
            // Resources.getColor resolves the colour resource id to an ARGB int before it is
            // applied.
            statusText.setTextColor(statusText.getResources().getColor(colorId));
        }
    }
}
