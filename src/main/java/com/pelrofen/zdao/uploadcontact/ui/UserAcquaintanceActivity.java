/*
 * Shows a list of people connected to a target, loaded from the radio request and split into
 * direct and recommended contacts. initData reads the target, business and query ids from the
 * intent, initView builds the toolbar and the list adapter, and loadData sends the request and
 * fills the adapter on success. Taps route by each item's from value: 0 opens chat or a profile,
 * any other value opens the contact action dialog. Every tap and dialog choice is logged with the
 * query id, the item's cpid and a one-based position.
 */
package com.pelrofen.zdao.uploadcontact.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.RenmaiRadioRequests;
import com.pelrofen.zdao.uploadcontact.adapter.UserRadarAdapter;
import com.pelrofen.zdao.uploadcontact.entity.RenmaiRadioData;
import com.pelrofen.zdao.uploadcontact.entity.RenmaiRadioEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;
import com.pelrofen.zdao.view.dialog.ContactActionDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserAcquaintanceActivity extends BaseActivity {

    /**
     * Intent extras set in initData; any of them may be null when the caller did not supply it,
     * and they are passed on as they are.
     */
    private String targetId;
    private String business;
    private String query;
    private String queryId;
    private String traceIdVip;

    private FloatLoadingView loadingView;
    private RecyclerView recyclerView;
    private UserRadarAdapter radarAdapter;

    /**
     * Analytics payload for a list tap; position is turned one-based, so the first row (position
     * 0) is logged as 1. A null item gives an empty object, so the log call still goes out.
     */
    private JSONObject buildLogParams(RenmaiRadioData.AllConnectionInfo data, int position) {
        if (data == null) {
            return CommonUtils.jsonBuilder().get();
        }
        return CommonUtils.jsonBuilder()
                .add("query_id", queryId)
                .add("utype", data.getFrom())
                .add("cpid", data.getCpid())
                .add("position", position + 1).get();
    }

    /**
     * Same payload as buildLogParams plus the item's invite key under phone_cell, used only for
     * the dialog's action events.
     */
    private JSONObject buildInviteLogParams(RenmaiRadioData.AllConnectionInfo data, int position) {
        if (data == null) {
            return CommonUtils.jsonBuilder().get();
        }
        return CommonUtils.jsonBuilder()
                .add("query_id", queryId)
                .add("utype", data.getFrom())
                .add("cpid", data.getCpid())
                .add("position", position + 1)
                .add("phone_cell", data.getInviteKey())
                .get();
    }

    private void showRecommendDialog(RenmaiRadioData.AllConnectionInfo data, int position) {
        // Without an invite key there is nothing to call, message or invite, so no dialog is shown
        // for that item.
        if (data == null || CommonUtils.isEmptyText(data.getInviteKey())) {
            return;
        }
        ContactActionDialog dialog = ContactActionDialog.newInstance(data.getName(), data.getInviteKey(), data.getFrom());
        dialog.setCallback(new ResultCallback2<Integer>() {
            @Override
            public void onResult(Integer result) {
                // Dialog results 1, 2 and 3 map to the phone, message and invite events; any other
                // result, including a dismissal, leaves event null and logs nothing.
                String event = null;
                if (result == 1) {
                    event = "phone_click";
                } else if (result == 2) {
                    event = "message_click";
                } else if (result == 3) {
                    event = "invite_click";
                }
                if (!CommonUtils.isEmptyText(event)) {
                    LogAgent.action("friends_recommend", event, buildInviteLogParams(data, position));
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "Recommend");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        targetId = getIntent().getStringExtra("id");
        business = getIntent().getStringExtra("business");
        queryId = getIntent().getStringExtra("query_id");
        query = getIntent().getStringExtra("query");
        traceIdVip = getIntent().getStringExtra("trace_id_vip");
    }

    @Override
    protected void loadData() {
        // The current time in milliseconds is sent as the request's first argument. The callbacks
        // use loadingView and radarAdapter, so initView must have created them before this request
        // starts.
        RenmaiRadioRequests.queryRenmaiRadio(String.valueOf(System.currentTimeMillis()), targetId, business, null).execute(new ApiCallbackImpl<RenmaiRadioEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                loadingView.showLoading();
            }

            @Override
            public void onFailure(RenmaiRadioEntity result, int channelCode, String errorMsg) {
                super.onFailure(result, channelCode, errorMsg);
                loadingView.hideLoading();
                // code 256 shows the VIP limit dialog
                if (channelCode == 256) {
                    // The -1 values reach the dialog when the failure carries no extra limits.
                    int totalCount = -1;
                    int expireCount = -1;
                    if (result != null && result.getExtra() != null) {
                        // normalLimit becomes the total count and limitVip the expire count; the
                        // dialog takes expireCount first, then totalCount.
                        totalCount = result.getExtra().normalLimit;
                        expireCount = result.getExtra().limitVip;
                    }
                    VipConstraintDialog.showPeopleIntroLimitWithTrace(UserAcquaintanceActivity.this, expireCount, totalCount, traceIdVip);
                }
            }

            @Override
            public void onSuccess(RenmaiRadioEntity result) {
                super.onSuccess(result);
                loadingView.hideLoading();
                RenmaiRadioData data = result.getData();
                if (data == null) {
                    return;
                }
                // Only progress 1 replaces the list; any other progress value leaves whatever the
                // adapter already shows.
                if (data.getProgress() == 1) {
                    // First-degree contacts come before second-degree ones, so adapter positions
                    // follow that order: with 2 first-degree and 3 second-degree items, positions
                    // 0-1 are first degree and 2-4 second degree. Null or empty lists add nothing.
                    List<RenmaiRadioData.AllConnectionInfo> connections = new ArrayList<>();
                    List<RenmaiRadioData.AllConnectionInfo> first = data.getFirstDegree();
                    List<RenmaiRadioData.AllConnectionInfo> second = data.getSecondDegree();
                    if (first != null && !first.isEmpty()) {
                        connections.addAll(first);
                    }
                    if (second != null && !second.isEmpty()) {
                        connections.addAll(second);
                    }
                    radarAdapter.setNewData(connections);
                }
            }
        });
    }

    @Override
    protected void initView() {
        Toolbar tbAcquaintance = findViewById(R.id.tool_bar);
        tbAcquaintance.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvToolbarCenter = tbAcquaintance.findViewById(R.id.tv_toolbar_center);
        tvToolbarCenter.setText(R.string.acquaintance_ability);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        loadingView = findViewById(R.id.loading_view);
        recyclerView = findViewById(R.id.recycler_view);
        // Starts with no data; loadData fills it once the request succeeds.
        radarAdapter = new UserRadarAdapter(null);
        radarAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter == null || adapter.getData() == null || adapter.getData().isEmpty()) {
                    return;
                }
                // The position comes from the adapter, so it indexes the same combined list built
                // in loadData.
                RenmaiRadioData.AllConnectionInfo data = (RenmaiRadioData.AllConnectionInfo) adapter.getData().get(position);
                // A from value of 0 opens a chat with the contact's cpid and the search query; any
                // other value opens the recommend dialog. A null item does neither.
                if (data == null || data.getFrom() == 0) {
                    if (data != null) {
                        ChatDetailActivity.startChatFrom(view.getContext(), null, data.getCpid(), null, query, false);
                    }
                } else {
                    showRecommendDialog(data, position);
                }
                // Logged after routing even for a null item, in which case the payload is empty.
                LogAgent.action("friends_list", "friends_reccommend_click", buildLogParams(data, position));
            }
        });
        radarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter == null || adapter.getData() == null || adapter.getData().isEmpty()) {
                    return;
                }
                RenmaiRadioData.AllConnectionInfo data = (RenmaiRadioData.AllConnectionInfo) adapter.getData().get(position);
                if (data != null) {
                    int from = data.getFrom();
                    // from 0 opens the person's profile, passing from along; other values reuse
                    // the recommend dialog.
                    if (from == 0) {
                        PersonDetailActivity.start(UserAcquaintanceActivity.this, data.getCpid(), from);
                    } else {
                        showRecommendDialog(data, position);
                    }
                }
                LogAgent.action("friends_list", "friends_click", buildLogParams(data, position));
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(radarAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning from chat, a profile or the dialog counts as
        // another page view.
        LogAgent.pageView("friends_list");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }
}
