/*
 * Friend-discovery screen built on the upload base. It subscribes to EventBus before the base
 * onCreate starts the upload, reloads results when an upload-finish, radar-update or VIP-purchase
 * event arrives, and shows first-degree then second-degree connections in one list. Tapping a row
 * or a row's child opens a profile, a chat or an invite dialog, depending on the entry's from
 * value. An empty result hides the recommend view and shows a share prompt. The time from
 * refreshData to results is logged, on destroy if no results came.
 */
package com.pelrofen.zdao.uploadcontact.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.eventbus.ConnectionCountEvent;
import com.pelrofen.zdao.eventbus.BuyVipSuccessEvent;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.uploadcontact.adapter.UserRadarAdapter;
import com.pelrofen.zdao.uploadcontact.entity.RenmaiRadioData;
import com.pelrofen.zdao.uploadcontact.event.RadarUpdateEvent;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.uploadcontact.manager.ContactUploadManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.dialog.ContactActionDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现好友页面
 */
public class UserRadarActivity extends UploadContactsActivity<UserRadarAdapter> implements View.OnClickListener
{
    private View buttonPanel;
    private View wechatRecommendView;
    private List<String> contactNames = new ArrayList<>();
    /**
     * Static, so it is shared by all instances; onResume marks the row at this position as invited
     * and resets it to -1, the no-pending value.
     */
    public static int pendingInvitePosition = -1;
    /**
     * Set by refreshData; stays zero until refreshData runs.
     */
    private long searchStartTime;
    /**
     * Set once showRadioData runs, so onDestroy logs a timing only when no results arrived.
     */
    private boolean uploadDone;
    /**
     * Grows on each showRadioData call and is never reset, so counts from repeated results add up.
     */
    private int connectionCount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Registering before super.onCreate makes the subscriber ready before the base may start
        // the upload and before setupAdapter runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // These lookups must follow super.onCreate, which sets the content view.
        buttonPanel = findViewById(R.id.buttonPanel);
        wechatRecommendView = findViewById(R.id.wechat_recommend);
        wechatRecommendView.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (pendingInvitePosition != -1 && adapter != null)
        {
            // Any failure, such as a position past the end of the list or a different item type,
            // is ignored, and finally clears the pending position either way.
            try
            {
                ((RenmaiRadioData.AllConnectionInfo) adapter.getData().get(pendingInvitePosition)).setInvited(1);
                adapter.notifyDataSetChanged();
            }
            catch (Exception e)
            {
            }
            finally
            {
                pendingInvitePosition = -1;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishUpload(UploadFinishEvent event)
    {
        // Restarts the search timer and runs loadData without VIP relation.
        refreshData();
    }

    @Override
    protected void refreshData()
    {
        searchStartTime = System.currentTimeMillis();
        loadData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userRadarUpdate(RadarUpdateEvent event)
    {
        // Starts another upload and search request, but not a new countdown.
        reportAutoUpload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyVipSuccess(BuyVipSuccessEvent event)
    {
        loadData(false);
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        if (!uploadDone)
        {
            logSearchTime(false);
        }
        super.onDestroy();
    }

    @Override
    protected void reportAutoUpload()
    {
        // Uses a fresh timestamp as the request id, separate from the base requestId, and then
        // asks the presenter for search data.
        ContactUploadManager.getInstance().startUpload("auto_upload", String.valueOf(System.currentTimeMillis()));
        requestSearchData();
    }

    @Override
    protected void unregisterEvents()
    {
        // Called by the base when the countdown finishes, so no further upload events reach this
        // screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackAction()
    {
        finish();
    }

    @Override
    public void onUploadCallback(int autoUpload, @Nullable Object data)
    {
        super.onUploadCallback(autoUpload, data);
    }

    private void openWechatShare(boolean relationVip)
    {
        WechatShareActivity.start(this, companyId, relationVip);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.wechat_recommend:
                // The recommend view opens sharing with relationVip true, while the empty view's
                // button passes false.
                openWechatShare(true);
                break;
        }
    }

    private void logSearchTime(boolean isUploadSuccess)
    {
        // Converts elapsed milliseconds to seconds; for example, 2500 ms becomes 2.5.
        float searchTime = (System.currentTimeMillis() - searchStartTime) / 1000f;
        LogUtil.error("UserRadarActivity", "搜索时间: " + searchTime + " == req_id:" + requestId);
        new DecimalFormat("0.00");
    }

    @Override
    protected void showRadioData(RenmaiRadioData radioData)
    {
        // Stops event handling and marks the upload done before any early return, so onDestroy
        // skips its timing log.
        EventBus.getDefault().unregister(this);
        uploadDone = true;
        logSearchTime(true);
        // Results that arrive after the countdown has already finished are logged but not shown.
        if (uploadingView.isCountDownFinished())
        {
            return;
        }
        // First-degree entries go before second-degree ones. For example, 3 first and 2 second
        // give a list of 5 and add 5 to connectionCount; connectData stays null when both lists
        // are null or empty.
        List<RenmaiRadioData.AllConnectionInfo> connectData = null;
        List<RenmaiRadioData.AllConnectionInfo> firstConnection = radioData.getFirstDegree();
        List<RenmaiRadioData.AllConnectionInfo> secondConnection = radioData.getSecondDegree();

        if (firstConnection != null && !firstConnection.isEmpty())
        {
            connectionCount = connectionCount + firstConnection.size();
            connectData = new ArrayList<>();
            connectData.addAll(firstConnection);
        }
        if (secondConnection != null && !secondConnection.isEmpty())
        {
            connectionCount = connectionCount + secondConnection.size();
            if (connectData == null)
            {
                connectData = new ArrayList<>();
            }
            connectData.addAll(secondConnection);
        }
        // Without an adapter, nothing is posted or shown.
        if (adapter == null)
        {
            return;
        }
        // Broadcasts the running total, together with the company id and the connection note from
        // the data.
        EventBus.getDefault().post(new ConnectionCountEvent(connectionCount, companyId, radioData.getConnectionNote()));

        if (connectData != null && !connectData.isEmpty())
        {
            adapter.setNewData(connectData);
        }
        else
        {
            // When there are no connections, the recommend view is hidden and the adapter shows
            // the share prompt instead.
            wechatRecommendView.setVisibility(View.GONE);
            adapter.setEmptyView(createEmptyView());
        }

    }

    @Override
    protected void setupAdapter()
    {
        // Starts with no data; setNewData in showRadioData fills it.
        adapter = new UserRadarAdapter(null);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position)
            {
                // Here the parameter shadows the adapter field; clicks on an empty list are
                // ignored.
                if (adapter == null
                        || adapter.getData() == null
                        || adapter.getData().isEmpty())
                {
                    return;
                }
                final RenmaiRadioData.AllConnectionInfo connectionInfo = (RenmaiRadioData.AllConnectionInfo) adapter.getData().get(position);
                if (connectionInfo == null)
                {
                    return;
                }
                // Entries with from equal to 0 open a chat by cpid; any other value offers an
                // invite.
                if (connectionInfo.getFrom() != 0)
                {
                    showInviteDialog(connectionInfo);
                }
                else
                {
                    ChatDetailActivity.start(view.getContext(), null, connectionInfo.getCpid());
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                if (adapter == null
                        || adapter.getData() == null
                        || adapter.getData().isEmpty())
                {
                    return;
                }
                RenmaiRadioData.AllConnectionInfo connectionInfo = (RenmaiRadioData.AllConnectionInfo) adapter.getData().get(position);
                if (connectionInfo == null)
                {
                    return;
                }
                int from = connectionInfo.getFrom();
                // On a row tap, from equal to 0 opens the person's profile; other values offer an
                // invite, as with child clicks.
                if (from == 0)
                {
                    PersonDetailActivity.start(UserRadarActivity.this, connectionInfo.getCpid(), from);
                }
                else
                {
                    showInviteDialog(connectionInfo);
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void showInviteDialog(RenmaiRadioData.AllConnectionInfo connectionInfo)
    {
        // The dialog opens only when the entry has a non-empty invite key.
        if (connectionInfo != null && !CommonUtils.isEmpty(connectionInfo.getInviteKey()))
        {
            ContactActionDialog dialog = ContactActionDialog.newInstance(connectionInfo.getName(), connectionInfo.getInviteKey(), connectionInfo.getFrom());
            dialog.show(getSupportFragmentManager(), "Recommend");
        }
    }

    private View createEmptyView()
    {
        // Inflated against the list's parent so it gets layout params, but not attached; the
        // adapter places it.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_company_contact_blank, (ViewGroup) recyclerView.getParent(), false);
        IconFontTextView iconFontTextView = (IconFontTextView) emptyView.findViewById(R.id.icon_type);
        TextView tvContent = (TextView) emptyView.findViewById(R.id.tv_content);
        TextView tvOp = (TextView) emptyView.findViewById(R.id.btn_operation);
        tvOp.setText(R.string.company_contact_share);
        tvContent.setText(R.string.company_contact_nodata);


        iconFontTextView.setText(R.string.icon_font_no_friend);
        // When no logo was passed in, it is fetched, but the result only updates the companyLogo
        // field; the view is returned without waiting for it.
        if (TextUtils.isEmpty(companyLogo))
        {
            CompanyApi.getInstance().getCompanySummary(companyId, null, new ApiCallback<CompanySummary>()
            {
                @Override
                public void onSuccess(BaseEntity<CompanySummary> companySummaryBaseEntity)
                {
                    super.onSuccess(companySummaryBaseEntity);
                    CompanySummary companySummary = companySummaryBaseEntity.getData();
                    if (companySummary != null && companySummary.getCompanyExtendInfo() != null)
                    {
                        UserRadarActivity.this.companyLogo = companySummary.getCompanyExtendInfo().getLogoUrl();
                    }
                }
            });
        }
        tvOp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens sharing without VIP relation.
                openWechatShare(false);
            }
        });

        return emptyView;
    }

}
