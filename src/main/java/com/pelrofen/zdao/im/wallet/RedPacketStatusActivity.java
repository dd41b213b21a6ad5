/*
 * Shows the detail page of one red packet, identified by the tradeNo intent extra: a header with
 * owner, wishes, amount and summary, followed by a paged list of RedPacketItem entries. onCreate
 * reads the extras, inflates the header into the adapter and calls loadDetail, which requests 10
 * items starting at offset loadedCount. Each response goes to bindDetail, which refreshes the
 * whole header and then either replaces or appends the list depending on whether loadedCount is
 * above 0. onLoadMoreRequested advances loadedCount to the adapter's current size before loading
 * the next page, so that field is the state shared between paging and binding.
 */
package com.pelrofen.zdao.im.wallet;

import com.pelrofen.zdao.cache.AppPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.im.msgdetail.view.ClickableSpanHelper;
import com.pelrofen.zdao.im.wallet.adapter.RedPacketDetailAdapter;
import com.pelrofen.zdao.socket.channel.entity.msg.RedPacketDetailEntity;
import com.pelrofen.zdao.socket.channel.entity.msg.RedPacketItem;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.ChatRequest;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.util.WrapLinearLayoutManager;
import com.pelrofen.zdao.wallet.balance.WalletBalanceActivity;

import java.util.List;

/**
 * @Description 红包详情-状态
 */
public class RedPacketStatusActivity extends AppCompatActivity
    implements BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

  public static final String TAG = RedPacketStatusActivity.class.getSimpleName();
  private View infoLayout;
  private RecyclerView recyclerView;
  private TextView tipView;
  private RedPacketDetailAdapter adapter;
  /**
   * Only decides the initial header layout; once a response arrives, bindDetail switches layouts
   * by detail type instead.
   */
  private boolean isGroup;
  private String tradeNo;
  /**
   * Offset sent with each page request; 0 means the first page, and then the list is replaced
   * instead of appended.
   */
  private int loadedCount = 0;
  private TextView summaryView;
  private TextView amountView;
  private TextView ownerNameView;
  private RoundRectImageView avatarView;
  private TextView companyView;
  private FlowLayoutPlus flowLayout;
  /**
   * Filled from the intent and falls back to defaultAmount when empty; showAmount declares its own
   * local of the same name and does not read this field.
   */
  private String amount;
  private View walletView;
  private String defaultAmount = "1.00";
  /**
   * Owner id from the latest response; tv_contact opens a chat with it.
   */
  private String ownerCpid;
  private TextView groupNoteView;
  private TextView singleNoteView;
  private TextView summaryNoteView;
  private View contactView;
  private View infoConstraintLayout;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_red_packet_status);
    initIntent();
    Toolbar toolbar = findViewById(R.id.tool_bar);
    View backIcon = toolbar.findViewById(R.id.btn_back_arrow);
    backIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    TextView titleView = findViewById(R.id.tv_toolbar_right);
    titleView.setText(R.string.red_envelope_record);
    titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RedPacketRecordActivity.start(v.getContext());
      }
    });
    tipView = findViewById(R.id.tv_tip);
    recyclerView = findViewById(R.id.recycler_view);
    adapter = new RedPacketDetailAdapter(R.layout.item_red_packet_status);
    View headerView = createHeaderView();
    adapter.addHeaderView(headerView);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
    adapter.setOnLoadMoreListener(this);
    loadDetail();

    StatusBarUtils
        .applyStatusBarStyle(this, false, false, CommonUtil.getColor(R.color.color_F05638));
  }

  private void initIntent() {
    isGroup = getIntent().getBooleanExtra("isGroup", false);
    amount = getIntent().getStringExtra("amount");
    tradeNo = getIntent().getStringExtra("tradeNo");
    // Without a tradeNo the activity is finished, because there is nothing to request.
    if (CommonUtil.isEmpty(tradeNo)) {
      finish();
    }
    if (CommonUtil.isEmpty(amount)) {
      amount = defaultAmount;
    }
  }

  private View createHeaderView() {
    View view = LayoutInflater.from(this).inflate(R.layout.layout_red_packet_status_head, null);
    infoLayout = view.findViewById(R.id.ll_info);
    infoConstraintLayout = view.findViewById(R.id.cl_info);
    ownerNameView = view.findViewById(R.id.tv_name);
    singleNoteView = view.findViewById(R.id.tv_single_note);
    groupNoteView = view.findViewById(R.id.tv_group_note);
    groupNoteView.setMovementMethod(ScrollingMovementMethod.getInstance());
    summaryView = view.findViewById(R.id.tv_summary);
    summaryNoteView = view.findViewById(R.id.tv_summary_note);
    amountView = view.findViewById(R.id.tv_amount);
    // Placeholder owner text shown until the first response replaces it.
    ownerNameView.setText(CommonUtil.getString(R.string.red_envelope_owner, ("--")));

    avatarView = view.findViewById(R.id.iv_logo);
    companyView = view.findViewById(R.id.tv_postition_company);
    flowLayout = view.findViewById(R.id.view_flowlayout);
    flowLayout.setLineNum(1);
    walletView = view.findViewById(R.id.ll_wallet);
    walletView.setOnClickListener(this);
    contactView = view.findViewById(R.id.tv_contact);
    contactView.setOnClickListener(this);

    // Group packets start with ll_info and single ones with cl_info; only one of the two is
    // visible.
    infoLayout.setVisibility(isGroup ? View.VISIBLE : View.GONE);
    infoConstraintLayout.setVisibility(isGroup ? View.GONE : View.VISIBLE);
    return view;
  }

  private void showTags(List<String> tags) {
    // An empty or null tag list hides the flow layout; otherwise previous tags are removed first,
    // because this method runs again on every page response.
    if (CommonUtil.isEmptyList(tags)) {
      flowLayout.setVisibility(View.GONE);
      return;
    }
    flowLayout.removeAllViews();
    for (String s : tags) {
      if (CommonUtil.isEmpty(s)) {
        continue;
      }
      View view = LayoutInflater.from(this).inflate(R.layout.item_common_tag, null);
      TextView textView = view.findViewById(R.id.tv_text);
      textView.setBackground(CommonUtil.getDrawable(R.drawable.bg_rect_stroke_white_2dp));
      textView.setTextColor(CommonUtil.getColor(R.color.color_white));
      textView.setText(s);
      flowLayout.addView(view);
    }
  }

  private void loadDetail() {
    ChatRequest.getRedPacketDetail(tradeNo, loadedCount, 10)
        .enqueue(new ApiCallbackImpl<RedPacketDetailEntity>() {
          @Override
          public void onSuccess(RedPacketDetailEntity entity) {
            super.onSuccess(entity);
            LogUtil.error(TAG, "getRedPacketDetail:"
                + (entity.getData() == null ? "empty" : entity.getData().toString()));
            // loadedCount is read when the response arrives, so a first-page response replaces the
            // list and any later page appends.
            bindDetail(entity.getData(), loadedCount > 0);
          }
        });
  }

  private void bindDetail(RedPacketDetailEntity.RedPacketDetail detail, boolean isLoadMore) {
    // A response without data changes neither the header nor the list, and the loading state is
    // left as it is.
    if (detail == null) {
      return;
    }
    String name = detail.getName();
    ownerCpid = detail.getCpid();
    // Contact is hidden when the viewer is the packet owner.
    contactView.setVisibility(
        CommonUtil.isEqual(AccountManager2.getInstance().getCpid(), ownerCpid) ? View.GONE
            : View.VISIBLE);
    ownerNameView.setText(CommonUtil.getString(R.string.red_envelope_owner, name));
    singleNoteView.setText(detail.getWishes());
    groupNoteView.setText(detail.getWishes());
    companyView.setText(detail.getCompanyAndPostion());
    if (CommonUtil.isEmpty(detail.getCompanyAndPostion())) {
      companyView.setVisibility(View.GONE);
    }
    // Types 3 and 4 use the ll_info layout, and every other type uses cl_info, overriding the
    // choice made from isGroup.
    infoLayout.setVisibility(
        detail.getType() == 3 || detail.getType() == 4 ? View.VISIBLE
            : View.GONE);
    infoConstraintLayout.setVisibility(
        detail.getType() == 3 || detail.getType() == 4 ? View.GONE
            : View.VISIBLE);
    showTags(detail.getTags());
    showReturnTip(detail);
    showAmount(detail);
    showSummary(detail);
    // Loads the image URL when an avatar exists or when there is no name to draw from; otherwise
    // draws a text avatar from the first character of the name, which is safe because that branch
    // requires a non-empty name.
    if (!CommonUtil.isEmpty(detail.getAvatar()) || CommonUtil.isEmpty(name)) {
      ImageLoader.loadImageOriginal(this, detail.getAvatar(), R.drawable.img_default_avatar_75,
          avatarView);
    } else {
      avatarView.setTextAvatar(name.substring(0, 1), name);
    }

    List<RedPacketItem> list = detail.getList();
    if (CommonUtil.isEmptyList(list)) {
      // An empty page ends paging.
      adapter.loadMoreEnd();
    } else {
      if (isLoadMore) {
        adapter.addData(list);
      } else {
        adapter.setNewData(list);
        // On the first page, load-more is turned off when the items do not fill the screen.
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
      }
      adapter.loadMoreComplete();
    }
  }

  private void showAmount(RedPacketDetailEntity.RedPacketDetail detail) {
    Double amount = CommonUtil
        .parseDouble(detail == null ? "0" : detail.getAmount());
    // A null detail parses as "0", and any amount of 0 or below hides both the amount and the
    // wallet link.
    String amountText = CommonUtil.formatMoney(CommonUtil.formatDecimal(amount));
    if (!CommonUtil.isEmpty(amountText) && amount > 0) {
      SpannableString spannableString = new SpannableString(amountText);
      // Renders the first two characters of the formatted text at half size.
      spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      amountView.setText(spannableString);
      amountView.setVisibility(View.VISIBLE);
      walletView.setVisibility(View.VISIBLE);
    } else {
      amountView.setVisibility(View.GONE);
      walletView.setVisibility(View.GONE);
    }
  }

  private void showSummary(RedPacketDetailEntity.RedPacketDetail detail) {
    int size = detail.getSize();
    int type = detail.getType();
    int totalSize = detail.getTotalSize();
    String cpid = detail.getCpid();
    detail.getAmount();
    // Types 1, 2 and 8 show a total-amount line; the unpack text is used only when nothing has
    // been claimed (size 0) and the viewer is the owner.
    if (type == 1 || type == 2 || type == 8) {
      if (size == 0 && CommonUtil.isEqual(AccountManager2.getInstance().getCpid(), cpid)) {
        summaryView.setText(
            CommonUtil.getString(R.string.red_packet_unpack, detail.getTotalAmount()));
      } else {
        summaryView.setText(
            CommonUtil.getString(R.string.red_packet_packed, detail.getTotalAmount()));
      }
    } else {
      // Other types show the "done" text only when every share is claimed, totalTime is present
      // and the viewer is not the owner; for example, with 3 of 5 claimed the progress text is
      // shown with the consumed and total amounts.
      if (size == totalSize && !CommonUtil.isEmpty(detail.getTotalTime())
          && !CommonUtil.isEqual(AccountManager2.getInstance().getCpid(), cpid)) {
        summaryView.setText(CommonUtil.getString(R.string.red_packet_group_unpack_done, size,
            totalSize, detail.getTotalTime()));
      } else {
        summaryView.setText(CommonUtil.getString(R.string.red_packet_group_unpack, size,
            totalSize,
            CommonUtil.formatDecimal(detail.getConsumedAmount()),
            CommonUtil.formatAmount(detail.getTotalAmount())));
      }
    }
    if (!CommonUtil.isEmpty(detail.getPacketMisc())) {
      summaryNoteView.setText(detail.getPacketMisc());
      summaryNoteView.setVisibility(View.VISIBLE);
    } else {
      summaryNoteView.setVisibility(View.GONE);
    }
  }

  private void showReturnTip(RedPacketDetailEntity.RedPacketDetail detail) {
    int size = detail.getSize();
    int totalSize = detail.getTotalSize();
    // The tip appears only to the owner while shares remain unclaimed (size < totalSize); the
    // period comes from the test config when one exists, otherwise from the built-in default.
    if (CommonUtil.isEqual(AccountManager2.getInstance().getCpid(), detail.getCpid())
        && size < totalSize) {
      String fullString =
          AppPreferences.getTestConfig() == null
              ? CommonUtil.getString(R.string.red_packet_return_tip, ("30天"))
              : CommonUtil.getString(R.string.red_packet_return_tip,
                  AppPreferences.getTestConfig().getRedpacketTime());
      String clickString = CommonUtil.getString(R.string.wallet_balance);
      // The wallet-balance label inside the tip becomes the clickable span that opens the balance
      // screen.
      int startIndex = fullString.indexOf(clickString);
      new ClickableSpanHelper().setClickableSpan(tipView, fullString, startIndex,
          clickString.length(),
          R.color.color_576b95, new ClickableSpanHelper.SpanClickListener() {
            @Override
            public void onSpanClick() {
              WalletBalanceActivity.start(RedPacketStatusActivity.this);
            }
          });
      tipView.setVisibility(View.VISIBLE);
    } else {
      tipView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onLoadMoreRequested() {
    // Header views are not part of getData, so with 10 items loaded the next request starts at
    // offset 10.
    loadedCount = adapter.getData().size();
    loadDetail();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.ll_wallet) {
      WalletBalanceActivity.start(this);
    } else if (id == R.id.tv_contact) {
      ChatDetailActivity.startChat(this, null, ownerCpid);
    }
  }
}
