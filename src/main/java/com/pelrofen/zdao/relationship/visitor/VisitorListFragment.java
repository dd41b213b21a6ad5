/*
 * Shows a paged list of person or company visitors inside a parent fragment. The arguments from
 * newInstance set the source and visitor type. onViewCreated builds the adapter, maps the source
 * to a request type and starts the first load. Each load-more request calls the same loader with
 * isLoadMore true. Both loaders pass their data to bindVisitors, which replaces or appends rows
 * and moves the lastTime cursor forward. Acquaintance clicks depend on the contacts permission and
 * the radarPending flag, which the permission result and an EventBus event later clear.
 */
package com.pelrofen.zdao.relationship.visitor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.RadarResultDialog;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.EmptyEventV;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.LoadMoreView2;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 访客列表容器
 * 包括所有访客和联系人访客列表展示
 */
public class VisitorListFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * onViewCreated turns this into extraType: 0 gives null, 1 gives "product", 2 gives "contact".
     */
    private int sourceType; // 数据来源 全部来源:0 产品搜索:1 联系人:2
    /**
     * Selects the loader and the empty text; values other than 1 or 2 load nothing.
     */
    private int visitorType; // 类型  个人访客 1，公司访客 2
    /**
     * Paging cursor sent with both fetch calls: 0 for the first page, then the time of the last
     * item bound, and reset to the current time after a membership purchase.
     */
    private long lastTime = 0;
    /**
     * Set in onAttach by casting the parent fragment, so the parent must implement ParentCallback
     * or be absent.
     */
    private ParentCallback parentCallback;
    private RecyclerView recyclerView;
    private VisitorAdapter adapter;
    private TextView emptyTextView;
    private int userType;
    private String extraId;
    private String extraType;
    /**
     * While true, tapping the acquaintance view requests the contacts permission again instead of
     * opening the path screen.
     */
    private boolean radarPending = false;
    /**
     * Adapter position of the last acquaintance click, used later to redraw that row and to find
     * its item when the radar event arrives.
     */
    private int clickedPosition;

    /**
     * Both buttons of this dialog do nothing beyond closing it.
     */
    private void showNoIntroducerDialog() {
        RadarResultDialog.showDialog(getActivity(), CommonUtils.getResString(R.string.acquaintance_ability),
                "暂无熟人可介绍", CommonUtils.getResString(R.string.immediate_view), false, true, new RadarResultDialog.ResultCallback2() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                    }
                });
    }


    /**
     * Stores the flag and redraws only the row at clickedPosition, not the whole list.
     */
    private void updateRadarPending(boolean pending) {
        radarPending = pending;
        adapter.notifyItemChanged(clickedPosition);
    }

    /**
     * emptyTextView is captured here and its text is set later in onViewCreated, so this must run
     * before that text is set.
     */
    private View createEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_data_empty, null);
        emptyTextView = (TextView) emptyView.findViewById(R.id.tv_tip);
        return emptyView;
    }

    /**
     * Returns null for accounts with full access, so addLimitFooter adds nothing for them.
     */
    private View createVisitorLimitView() {
        if (AccountManager2.getInstance().hasFullAccess()) {
            return null;
        }
        View limitView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_visitor_limit, null);
        TextView title = (TextView) limitView.findViewById(R.id.tv_title);
        title.setText(R.string.check_all_company_visitor);
        TextView vip = (TextView) limitView.findViewById(R.id.tv_vip);
        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null) {
                    return;
                }
                // Any visitorType other than 1 gets the company wording and keys.
                String tipPaySource = 1 == visitorType ? "pervisitor_show" : "comvisitor_show";
                String title1Content = 1 == visitorType ? "开通会员即可查看全部访客" : "开通会员即可查看全部公司访客";
                String rightInfoData = 1 == visitorType ? "person_visitors" : "company_visitors";
                ResultCallback2<Boolean> callback2 = new ResultCallback2<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        // After a successful purchase the cursor restarts at now and a first-page
                        // load replaces the list. The footer is removed right away, before that
                        // response arrives.
                        if (aBoolean != null && aBoolean) {
                            lastTime = System.currentTimeMillis();
                            if (1 == visitorType) {
                                loadPersonVisitors(false);
                            } else if (2 == visitorType) {
                                loadCompanyVisitors(false);
                            }
                            adapter.removeAllFooterView();
                        }
                    }
                };
                BuyVipDialogManager.showPayDialog(getActivity(), title1Content, rightInfoData, tipPaySource, callback2);
            }
        });
        return limitView;
    }

    /**
     * Company loader: sends extraId and extraType with the cursor. On failure it ends load-more,
     * and error code 256 adds the membership footer.
     */
    private void loadCompanyVisitors(final boolean isLoadMore) {
        SearchApiImpl.getInstance().fetchVisitors(extraId, lastTime,
                extraType, new DefaultCallback<VisitorEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<VisitorEntity> entity) {
                        super.onSuccess(entity);
                        VisitorEntity visitorEntity = entity.getData();
                        bindVisitors(visitorEntity, isLoadMore);
                    }

                    @Override
                    public void onFailure(Context context, int code, ErrorData errData) {
                        super.onFailure(context, code, errData);
                        adapter.loadMoreEnd();
                        // 256 异常
                        if (256 == errData.getErrCode()) {
                            addLimitFooter();
                        }
                    }
                });
    }

    /**
     * Person loader: sends only the cursor. A network error shows a toast and marks load-more as
     * failed only during a load-more while still attached, so the list can retry. Success also
     * stores the response's userType.
     */
    private void loadPersonVisitors(final boolean isLoadMore) {
        SearchApiImpl.getInstance().fetchVisitorsByDate(lastTime,
                new DefaultCallback<VisitorEntity>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CommonUtils.showToast(R.string.net_work_err);
                        if (isLoadMore && isAdded()) {
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity<VisitorEntity> entity) {
                        super.onSuccess(entity);
                        VisitorEntity visitorEntity = entity.getData();
                        bindVisitors(visitorEntity, isLoadMore);
                        if (visitorEntity != null) {
                            userType = visitorEntity.getUserType();
                        }
                    }

                    @Override
                    public void onFailure(Context context, int code, ErrorData errData) {
                        super.onFailure(context, code, errData);
                        adapter.loadMoreEnd();
                        // 256 异常
                        if (256 == errData.getErrCode()) {
                            addLimitFooter();
                        }
                    }
                });
    }

    /**
     * The bundle keys used here must match the keys onCreate reads.
     */
    public static VisitorListFragment newInstance(int sourceType, int visitorType, String extraId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", sourceType);
        bundle.putInt("visitor_type", visitorType);
        bundle.putString("extra_id", extraId);
        VisitorListFragment fragment = new VisitorListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void addLimitFooter() {
        View view = createVisitorLimitView();
        if (view != null) {
            adapter.setFooterView(view);
        }
    }

    /**
     * Null or empty data ends paging. Otherwise null items are skipped, each kept item becomes a
     * type-1 row, and lastTime ends up as the time of the last kept item. Example for a non-VIP
     * first page of 5 items: rows 1 to 3 are shown, the footer is added, and load-more ends with
     * lastTime at item 5.
     */
    private void bindVisitors(VisitorEntity entity, boolean isLoadMore) {
        if (entity == null || CommonUtils.isEmptyList(entity.getItemList())) {
            adapter.loadMoreEnd();
            return;
        }
        adapter.loadMoreComplete();
        List<VisitorAdapter.VisitorMultiItem> visitors = new ArrayList<>();
        List<VisitorEntity.VisitorItem> itemList = entity.getItemList();
        for (VisitorEntity.VisitorItem item : itemList) {
            if (item == null) {
                continue;
            }
            visitors.add(new VisitorAdapter.VisitorMultiItem(1, item));
            // lastTime becomes the time of the last non-null item, so the next page continues
            // after it.
            lastTime = item.getTime();
        }
        if (isLoadMore) {
            adapter.addData(visitors);
        } else {
            // This uses isVip2 while the footer uses hasFullAccess, so a trimmed list gets a
            // footer only when hasFullAccess is false. With 2 items both rows show, no footer is
            // added, and paging still ends.
            if (!AccountManager2.getInstance().isVip2()) {
                if (visitors.size() >= 3) {
                    adapter.setNewData(visitors.subList(0, 3));
                    addLimitFooter();
                } else {
                    adapter.setNewData(visitors);
                }
                adapter.loadMoreEnd();
            } else {
                // VIP accounts keep load-more open, so later pages are appended through
                // onLoadMoreRequested.
                adapter.setNewData(visitors);
            }
            // The parent is notified only for first pages and only when extraType is null, that
            // is, the all-sources list.
            if (parentCallback != null && extraType == null) {
                parentCallback.onVisitorDataLoaded(entity);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent that does not implement ParentCallback throws ClassCastException here.
        parentCallback = (ParentCallback) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sourceType = args.getInt("type");
            // 个人访客 1 公司访客2
            visitorType = args.getInt("visitor_type");
            extraId = args.getString("extra_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview_simple, container, false);
        view.setBackgroundColor(CommonUtils.getResColor(R.color.color_white));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration made in onViewCreated, so the event handler cannot touch a
        // destroyed view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        if (1 == visitorType) {
            loadPersonVisitors(true);
        } else if (2 == visitorType) {
            loadCompanyVisitors(true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(EmptyEventV event) {
        // Unregistering first means each created view handles only one event; registration happens
        // again only in onViewCreated.
        EventBus.getDefault().unregister(this);
        radarPending = false;
        adapter.notifyDataSetChanged();
        // clickedPosition is the row from the last acquaintance click; a missing item ends the
        // handler after the refresh.
        VisitorAdapter.VisitorMultiItem item = adapter.getItem(clickedPosition);
        if (item == null) {
            return;
        }
        // The path screen opens if the visitor's getRenmaiInfo total is above 0; otherwise the
        // no-introducer dialog shows. Either happens only while the fragment is visible to the
        // user.
        if (getUserVisibleHint()) {
            VisitorEntity.VisitorItem data = (VisitorEntity.VisitorItem) item.data;
            if (data.getRenmaiInfo().getTotal() > 0) {
                AcquaintancePathActivity.Companion.startSimple(getActivity(), null, data.getCpId(), "person", null);
            } else {
                showNoIntroducerDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handleAutoUploadPermission(getActivity(), requestCode, permissions, grantResults);
        // When syncing is allowed, the row is marked pending at once. If contact sync has not
        // expired, a task queued before that mark clears it 1000 ms later; otherwise the flag
        // stays set until the radar event.
        if (PermissionUtils.canSyncContacts()) {
            if (!ContactsUtil.isContactSyncExpired()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateRadarPending(false);
                    }
                }, 1000);
            }
            updateRadarPending(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check avoids registering twice, which EventBus rejects with an exception, when the
        // view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data; the first load fills it through setNewData.
        adapter = new VisitorAdapter(null);
        adapter.attachFragment(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        // The empty view shows while the adapter has no rows, including before the first response.
        adapter.setEmptyView(createEmptyView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a row opens the visitor's detail page using its cpId.
                VisitorAdapter.VisitorMultiItem item = (VisitorAdapter.VisitorMultiItem) adapter.getItem(position);
                if (item == null || item.data == null) {
                    return;
                }
                VisitorEntity.VisitorItem data = (VisitorEntity.VisitorItem) item.data;
                // 跳转名片详情页
                PersonDetailActivity.start(getActivity(), data.getCpId(), 0);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                VisitorAdapter.VisitorMultiItem item = (VisitorAdapter.VisitorMultiItem) adapter.getItem(position);
                if (item == null || item.data == null) {
                    return;
                }
                final VisitorEntity.VisitorItem data = (VisitorEntity.VisitorItem) item.data;
                if (view.getId() == R.id.iv_more) {
                    // The relation string "1" is passed as the menu's boolean flag, and the
                    // callback writes "1" or "0" back into the item so the next menu opens in the
                    // new state.
                    if (data.getRelation() == null) {
                        return;
                    }
                    PopupMenus.showFollowMenu(view, data.getCpId(), 0,
                            data.getRelation().equals("1"), new PairCallback<Integer, Boolean>() {
                                @Override
                                public void onResult(Integer position, Boolean isAttention) {
                                    data.setRelation(isAttention ? "1" : "0");
                                }
                            });
                } else if (view.getId() == R.id.acquaintance_view) {
                    // Saved before branching because the permission result and the radar event
                    // both rely on this position.
                    clickedPosition = position;
                    // The path screen opens directly only when contacts can be synced and no radar
                    // update is pending. Otherwise the permission is requested, which needs an
                    // attached activity.
                    if (PermissionUtils.canSyncContacts() && !isRadarPending()) {
                        VisitorAdapter.VisitorMultiItem item2 = (VisitorAdapter.VisitorMultiItem) adapter.getItem(position);
                        if (item2 != null) {
                            VisitorEntity.VisitorItem visitorItem = (VisitorEntity.VisitorItem) item2.data;
                            AcquaintancePathActivity.Companion.startSimple(getActivity(), null, visitorItem.getCpId(), "person", null);
                        }
                    } else {
                        if (getActivity() == null) {
                            return;
                        }
                        requestPermission();
                    }
                }
            }
        });
        adapter.setLoadMoreView(new LoadMoreView2());
        // extraType must be set before the loads below, since loadCompanyVisitors and bindVisitors
        // read it. Other sourceType values leave it null.
        if (sourceType == 0) {
            extraType = null;
        } else if (sourceType == 1) {
            extraType = "product";
        } else if (sourceType == 2) {
            extraType = "contact";
        }
        if (1 == visitorType) {
            emptyTextView.setText(R.string.person_visitor_empty);
            loadPersonVisitors(false);
        } else if (2 == visitorType) {
            // Own-company wording is used only for a non-empty extraId that the account reports as
            // its own company.
            if (!CommonUtils.isEmptyString(extraId) && AccountManager2.getInstance().isOwnCompany(extraId)) {
                emptyTextView.setText(R.string.own_company_visitor_empty);
            } else {
                emptyTextView.setText(R.string.other_company_visitor_empty);
            }
            loadCompanyVisitors(false);
        }
    }

    /**
     * Routes the contacts permission request through this fragment, so the result returns to
     * onRequestPermissionsResult.
     */
    protected void requestPermission() {
        PermissionUtils.requestContactsPermissionForFragment(this);
    }

    public boolean isRadarPending() {
        return radarPending;
    }


    /**
     * 用来回调到上面, 处理各个Fragment样式变化的通知
     */
    public interface ParentCallback {
        /**
         * Receives the whole entity of a first page from the all-sources list.
         */
        void onVisitorDataLoaded(VisitorEntity data);
    }


}
