/*
 * Main page of company monitoring, listing message cards read from the "message" channel through
 * ChatRequest in pages of 10. onCreate requests the first page at offset 0, and each later page
 * uses messageCount, the number of messages appended so far, as its offset. Every successful reply
 * is parsed with Gson into CompanyMonitorMainMessage and appended, and the reply then decides
 * whether paging continues. The toolbar's right text opens MonitorListActivity, and start() opens
 * this screen only when the login check passes.
 */
package com.pelrofen.zdao.enterprise.company.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.adapter.MonitorCompanyMainPageAdapter;
import com.pelrofen.zdao.enterprise.company.entity.CompanyMonitorMainMessage;
import com.pelrofen.zdao.im.monitorreport.MonitorListActivity;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.ChatRequest;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.CommonLoadMoreView;

/**
 * 企业监控主页消息列表
 */
public class CompanyMonitorMainPageActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private MonitorCompanyMainPageAdapter adapter;
    /**
     * Running count of appended messages, used as the next offset. It only grows, since nothing in
     * this class clears the list.
     */
    private int messageCount = 0;

    /**
     * Reuses the shared empty layout with the monitoring tip text and image.
     */
    private View createEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_data_empty, null);
        TextView tvTip = emptyView.findViewById(R.id.tv_tip);
        ImageView imgTip = emptyView.findViewById(R.id.img_tip);
        tvTip.setText(CommonUtil.getString(R.string.monitor_empty));
        imgTip.setImageResource(R.drawable.img_none_jiankong);
        return emptyView;
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTv = (TextView) findViewById(R.id.tv_toolbar_center);
        titleTv.setText(R.string.monitor_company);
        TextView tvRight = (TextView) findViewById(R.id.tv_toolbar_right);
        tvRight.setText(CommonUtil.getString(R.string.monitor_list));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonitorListActivity.start(CompanyMonitorMainPageActivity.this, 0);
            }
        });
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void loadFirstPage() {
        loadMessages(0, 10);
    }

    /**
     * offset is final so the callback can use it to tell the first page (0) from later ones.
     */
    private void loadMessages(final int offset, int pageSize) {
        ChatRequest.getChannelMessages("message", 0, offset, pageSize, 0).execute(new ApiCallbackImpl<CommonEntity>() {

            @Override
            public void onSuccess(CommonEntity content) {
                CompanyMonitorMainMessage result = null;
                // content.getData() is handed to Gson as it is; a null body leaves result null.
                if (content != null && content.getData() != null) {
                    result = GsonUtil.getGson().fromJson(content.getData(), CompanyMonitorMainMessage.class);
                    appendMessages(result, offset == 0);
                }

                // The loading state is always completed first, and paging then ends only when the
                // reply was missing or held no messages. A short page does not end it: with 23
                // messages the pages hold 10, 10 and 3, and a fourth, empty reply at offset 23
                // ends paging.
                adapter.loadMoreComplete();
                if (result == null) {
                    adapter.loadMoreEnd();
                } else if (CommonUtil.isEmpty(result.getMessageList())) {
                    adapter.loadMoreEnd();
                }
            }
        });
    }

    private void appendMessages(CompanyMonitorMainMessage content, boolean replace) {
        // A missing or empty list adds nothing and leaves messageCount unchanged, so the next
        // request repeats the same offset.
        if (content == null || content.getMessageList() == null || content.getMessageList().size() <= 0) {
            return;
        }
        // Grows by the page size, so after two full pages it is 20 and load-more asks from offset
        // 20.
        messageCount += content.getMessageList().size();
        adapter.addData(content.getMessageList());
    }

    public static void start(Context context) {
        // When the login check fails, no screen is started here.
        if (!AccountManager2.getInstance().checkLogin(context)) {
            return;
        }

        Intent intent = new Intent(context, CompanyMonitorMainPageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_monitor_main_page);
        initToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.main_page_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MonitorCompanyMainPageAdapter(R.layout.item_monitor_company_card, null);
        recyclerView.setAdapter(adapter);
        // The load-more view, empty view and listener are set before the first request so that its
        // reply can use them.
        adapter.setLoadMoreView(new CommonLoadMoreView());
        adapter.setEmptyView(createEmptyView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // messageCount, not the adapter's item count, supplies the offset.
                loadMessages(messageCount, 10);
            }
        }, recyclerView);
        loadFirstPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded on every resume.
        LogAgent.pageView("company_monitor");
    }
}
