/*
 * Runs a contact-based search screen that shows a pulsing radar animation and a countdown while
 * the server matches the user's uploaded address book, then lists the matches. onCreate reads the
 * launch extras and builds the list. It also starts the animations, requests READ_CONTACTS,
 * registers on EventBus and calls startRadar. startRadar either starts a ContactRadar or posts a
 * message to the main-thread handler. MSG_START_UPLOAD starts the countdown and pollRunnable,
 * which re-polls the server every 2 seconds until it reports completion. The results fill the
 * adapter, and MSG_ANALY_END then hides the progress layout. A null jumpFrom means company-detail
 * mode, which shows sticky section headers. The search and message modes page their results
 * through pageOffset and loading instead.
 */
package com.pelrofen.zdao.company;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.AccountService;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.net.api.EntityCallback;
import com.pelrofen.zdao.api.net.FriendApi;
import com.pelrofen.zdao.company.adapter.UploadContactAdapter;
import com.pelrofen.zdao.company.decoration.StickyDecoration;
import com.pelrofen.zdao.company.decoration.listener.GroupListener;
import com.pelrofen.zdao.company.entity.ListItem;
import com.pelrofen.zdao.config.AppConfigUtil;
import com.pelrofen.zdao.db.entity.PhoneContactUploadData;
import com.pelrofen.zdao.db.greendaogen.PhoneContactUploadDataDao;
import com.pelrofen.zdao.db.manager.DaoManager;
import com.pelrofen.zdao.eventbus.CompanyRadarExitEvent;
import com.pelrofen.zdao.eventbus.InviteStatusEvent;
import com.pelrofen.zdao.eventbus.SearchRadarExitEvent;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.retrofit.entity.RenmaiRadioEntity;
import com.pelrofen.zdao.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.retrofit.entity.SearchInfoEntity;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.search.SearchConstants;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DeviceUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Title: UploadContactActivity<p/>
 * Description: 公司页上传通讯录<p/>
 */
public class UploadContactActivity extends AppCompatActivity implements View.OnClickListener {
  private static final String TAG = UploadContactActivity.class.getSimpleName();
  /**
   * Message codes dispatched by the handler below; they are sent from startRadar, the EventBus
   * subscribers, the countdown timer and the result callbacks.
   */
  private static final int MSG_START_UPLOAD = 1; // 开始上传
  private static final int MSG_TIMEOUT = 2; // 超时
  private static final int MSG_UPDATE_COUNTDOWN = 3; // 更新倒计时
  private static final int MSG_START_ANALY = 4; // 开始分析
  private static final int MSG_ANALY_END = 5; // 分析结束
  private static final int MSG_INIT_UPDATE_STATUS = 1003; // 初始化更新通信录上传状态
  /**
   * Countdown length in seconds. COUNTDOWN_TIME - 2 is also used as the mark for "at least 2
   * seconds have elapsed" when deciding whether to delay MSG_ANALY_END.
   */
  private static final int COUNTDOWN_TIME = 20; // 倒计时时长

  /**
   * Request code matched in onActivityResult to recognise the account-binding result.
   */
  private static final int REQUEST_ID_AUTH = 0x1234;

  /**
   * Extra keys read in onCreate; startWithBundle callers must use these exact key strings for
   * their values to be picked up.
   */
  private static final String EXTRA_COMPANY_NAME = "EXTRA_COMPANY_NAME";
  private static final String EXTRA_COMPANY_ID = "EXTRA_COMPANY_ID";
  private static final String EXTRA_COMPANY_LOGO = "EXTRA_COMPANY_LOGO";
  private static final String EXTRA_JUMP_FROM = "EXTRA_JUMP_FROM";
  private static final String EXTRA_SEARCH_CITY = "EXTRA_SEARCH_CITY";
  private static final String EXTRA_SEARCH_PROVINCE = "EXTRA_SEARCH_PROVINCE";
  private static final String EXTRA_SEARCH_INDUSTRY = "EXTRA_SEARCH_INDUSTRY";
  private static final String EXTRA_SEARCH_OPTIONS = "EXTRA_SEARCH_OPTIONS";
  private static final String EXTRA_SEARCH_KEYWORD = "EXTRA_SEARCH_KEYWORD";
  private static final String EXTRA_SEARCH_KEY = "EXTRA_SEARCH_KEY";
  /**
   * Values compared against the EXTRA_JUMP_FROM extra. The search and message entry points poll
   * search status, while a null value selects company-detail mode.
   */
  private static final String EXTRA_FROM_SEARCH = "FROM_SEARCH";
  private static final String EXTRA_FROM_MESSAGE = "FROM_MESSAGE";
  /**
   * Tags put on the first item of the first-degree and second-degree sections in
   * populateConnections.
   */
  private static final String SECTION_IN = "SECTION_IN";
  private static final String SECTION_HELP = "SECTION_HELP";
  /**
   * Request code passed to PermissionUtils and matched in onRequestPermissionsResult.
   */
  private static final int PERMISSION_READ_CONTACTS = 123;
  private boolean eventBusDisabled = false;
  private TextView titleText;
  private TextView timeText;
  private TextView noteText;
  private TextView timeoutNoteText;
  private Button checkButton;
  private ImageView animImage1;
  private ImageView animImage2;
  private ImageView animImage3;
  private ImageView animImage4;
  private ImageView animImage5;
  /**
   * Backing list for company-detail results; the sticky header decoration reads item types and
   * counts from it by adapter position, so it must stay aligned with the adapter's list.
   */
  private List<ListItem> items = new ArrayList<>();
  /**
   * Wraps adapter with a footer whose state (loading, no more data, failed) is driven by
   * setLoadState and the scroll listener.
   */
  private LoadMoreAdapter loadMoreAdapter;

  /**
   * Runs the countdown on its own timer thread; each tick only decrements countdownSeconds and
   * sends a message, so all view updates happen in the handler.
   */
  private Timer countdownTimer;
  /**
   * Created during field initialisation, so it is bound to the looper of the thread constructing
   * the activity. Every UI step of the upload/search flow runs here.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_START_UPLOAD:
          // Recorded so traceSearchTime can report how long the search took once the server
          // finishes.
          startTime = System.currentTimeMillis();
          timeText.setVisibility(View.VISIBLE);
          timeText.setText(countdownSeconds + "s");
          if (jumpFrom != null && (TextUtils.equals(jumpFrom, EXTRA_FROM_SEARCH) || TextUtils.equals(jumpFrom,
              EXTRA_FROM_MESSAGE))) {
            noteText.setText(getString(R.string.contact_find_company));
          } else {
            noteText.setText(getString(R.string.company_contact_search));
          }
          // The countdown and the first poll start together; pollRunnable runs immediately and
          // then reschedules itself every 2 seconds while the server says it is still working.
          startCountdown();
          handler.post(pollRunnable);
          break;
        // Fires when the countdown passes zero without a result; it swaps the counter for the
        // timeout note and the check button that lets the user leave.
        case MSG_TIMEOUT:
          timeText.setVisibility(View.GONE);
          timeoutNoteText.setVisibility(View.VISIBLE);
          checkButton.setVisibility(View.VISIBLE);
          if (jumpFrom != null && (TextUtils.equals(jumpFrom, EXTRA_FROM_SEARCH) || TextUtils.equals(jumpFrom,
              EXTRA_FROM_MESSAGE))) {
            LogAgent.trace("address_radar_search", "show_see_later", null);
          } else {
            LogAgent.trace("find_by_addressbook", "show_see_later", null);
          }
          break;
        case MSG_UPDATE_COUNTDOWN:
          timeText.setText(countdownSeconds + "s");
          break;
        case MSG_START_ANALY:
          timeText.setVisibility(View.GONE);
          noteText.setText(getString(R.string.company_contact_upload));
          break;
        // Ends the progress phase, either 2 seconds after a fast result or immediately, as chosen
        // in populateConnections and handleCompanyResult.
        case MSG_ANALY_END:
          stopAnimations();
          processLayout.setVisibility(View.GONE);
          notifyImportSuccess();
          break;
        // Copies the list out of msg.obj before handing it to a background thread, so the database
        // loop does not run on the main thread.
        case MSG_INIT_UPDATE_STATUS:
          if (msg.obj != null) {
            final List<PhoneContactUploadData> dataList = new ArrayList<>();
            dataList.addAll((Collection<PhoneContactUploadData>) msg.obj);
            new Thread(new Runnable() {
              @Override
              public void run() {
                PhoneContactUploadDataDao dao = DaoManager.getInstance().getPhoneContactUploadDataDao();
                for (PhoneContactUploadData data : dataList) {
                  dao.c(data);
                }
              }
            }).start();
          }
          break;
        default:
          break;
      }
    }
  };
  private View processLayout;
  /**
   * Starts at COUNTDOWN_TIME, is decremented by the timer thread and read on the main thread. It
   * is reset to COUNTDOWN_TIME after a successful account bind.
   */
  private int countdownSeconds = COUNTDOWN_TIME;
  /**
   * The three pulse runnables are posted at 0, 1 and 2 seconds by startAnimations. Each one only
   * starts its animation while animating is set.
   */
  Runnable firstAnimRunnable = new Runnable() {
    @Override
    public void run() {
      if (animating) {
        Animation animation = AnimationUtils.loadAnimation(UploadContactActivity.this, R.anim.nearby_exchange_btn);
        animImage1.startAnimation(animation);

        Animation animation1 = AnimationUtils.loadAnimation(UploadContactActivity.this,
            R.anim.nearby_exchange_btn_rotate);
        animImage4.startAnimation(animation1);
        // animImage4 is made visible here and hidden again in stopAnimations.
        animImage4.setVisibility(View.VISIBLE);

        Animation animation2 = AnimationUtils.loadAnimation(UploadContactActivity.this,
            R.anim.nearby_exchange_btn_rotate);
        animImage5.startAnimation(animation2);
      }
    }
  };
  Runnable secondAnimRunnable = new Runnable() {
    @Override
    public void run() {
      if (animating) {
        Animation animation = AnimationUtils.loadAnimation(UploadContactActivity.this, R.anim.nearby_exchange_btn);
        animImage2.startAnimation(animation);
      }
    }
  };
  Runnable thirdAnimRunnable = new Runnable() {
    @Override
    public void run() {
      if (animating) {
        Animation animation = AnimationUtils.loadAnimation(UploadContactActivity.this, R.anim.nearby_exchange_btn);
        animImage3.startAnimation(animation);
      }
    }
  };
  private RecyclerView recyclerView;
  private int initialLimit = 5;
  private UploadContactAdapter adapter;
  private String companyName;
  private String companyId;
  private String companyLogo;
  private boolean animating = false;
  private long startTime;
  /**
   * True after onCreate, so the first onResume requests the permission again and then clears the
   * flag; later resumes skip the request.
   */
  private boolean needPermissionCheck = true;
  /**
   * Never reassigned in the shown code; it only gates the immediate-versus-delayed choice in
   * handleCompanyResult.
   */
  private boolean quickReturn = true;
  private String industryCode = "";
  private String provinceCode = "";
  private String cityCode = "";
  private String keyword = "";
  private List<SearchOption> searchOptions;
  private int pageIndex = 0;
  /**
   * Number of companies already loaded, sent as the search offset; 0 means the next request is the
   * first page. For example, after a first page of 10 results the next request starts at offset
   * 10.
   */
  private int pageOffset = 0;
  /**
   * True only while a later page is in flight; it makes the scroll listener skip duplicate
   * load-more requests.
   */
  private boolean loading;
  private String jumpFrom;
  private String searchKey = "";
  /**
   * Set whenever company-mode polling runs; notifyImportSuccess reads it and clears it after
   * showing its toast.
   */
  private boolean uploadPending;

  ContactRadar radarTask;

  /**
   * Sets no jumpFrom, so the screen runs in company-detail mode with sticky headers and radar
   * polling by company id.
   */
  public static void startWithCompany(Context context, String companyName, String companyId, String companyLogo) {
    Intent i = new Intent(context, UploadContactActivity.class);
    i.putExtra(EXTRA_COMPANY_NAME, companyName);
    i.putExtra(EXTRA_COMPANY_ID, companyId);
    i.putExtra(EXTRA_COMPANY_LOGO, companyLogo);
    context.startActivity(i);
  }

  /**
   * The from value is compared with the FROM_SEARCH and FROM_MESSAGE strings. Any non-null value
   * disables the sticky headers and turns on page loading.
   */
  public static void startWithCompanyFrom(Context context, String companyName, String companyId,
                                          String companyLogo, String from) {
    Intent i = new Intent(context, UploadContactActivity.class);
    i.putExtra(EXTRA_COMPANY_NAME, companyName);
    i.putExtra(EXTRA_COMPANY_ID, companyId);
    i.putExtra(EXTRA_COMPANY_LOGO, companyLogo);
    i.putExtra(EXTRA_JUMP_FROM, from);
    context.startActivity(i);
  }

  /**
   * The bundle is copied into the intent unchanged, so its keys must match the private EXTRA_*
   * names read in onCreate.
   */
  public static void startWithBundle(Context context, Bundle bundle) {
    Intent i = new Intent(context, UploadContactActivity.class);
    i.putExtras(bundle);
    context.startActivity(i);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_upload_contact);

    Intent inIntent = getIntent();
    if (inIntent != null) {
      companyName = inIntent.getStringExtra(EXTRA_COMPANY_NAME);
      companyId = inIntent.getStringExtra(EXTRA_COMPANY_ID);
      companyLogo = inIntent.getStringExtra(EXTRA_COMPANY_LOGO);
      jumpFrom = inIntent.getStringExtra(EXTRA_JUMP_FROM);

      // Whenever any extra is present, getExtras is non-null and these getString calls overwrite
      // the defaults. Missing keys yield null, so in company mode the search fields become null
      // rather than empty.
      Bundle from = inIntent.getExtras();
      if (from != null) {
        jumpFrom = from.getString(EXTRA_JUMP_FROM);
        cityCode = from.getString(EXTRA_SEARCH_CITY);
        provinceCode = from.getString(EXTRA_SEARCH_PROVINCE);
        industryCode = from.getString(EXTRA_SEARCH_INDUSTRY);
        searchOptions = (List<SearchOption>) from.getSerializable(EXTRA_SEARCH_OPTIONS);
        keyword = from.getString(EXTRA_SEARCH_KEYWORD);
        searchKey = from.getString(EXTRA_SEARCH_KEY);
      }
    }

    Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitPage();
      }
    });
    titleText = (TextView) findViewById(R.id.tv_toolbar_center);

    // In search mode an empty keyword gives the generic search-radar title. In message mode the
    // keyword title is set later in pollSearchStatus. Other non-null jumpFrom values keep the
    // layout's title.
    if (TextUtils.equals(jumpFrom, EXTRA_FROM_SEARCH)) {
      if (TextUtils.isEmpty(keyword)) {
        titleText.setText(getResources().getString(R.string.search_radar));
      } else {
        titleText.setText(getResources().getString(R.string.title_search, keyword));
      }
    } else if (TextUtils.equals(jumpFrom, EXTRA_FROM_MESSAGE)) {
      titleText.setText(getResources().getString(R.string.contact_radar));
    } else if (jumpFrom == null) {
      titleText.setText(companyName != null ? companyName : getResources().getString(R.string.contact_radar));
    }

    processLayout = findViewById(R.id.layout_process);
    animImage1 = (ImageView) findViewById(R.id.nearby_btn_anim1);
    animImage2 = (ImageView) findViewById(R.id.nearby_btn_anim2);
    animImage3 = (ImageView) findViewById(R.id.nearby_btn_anim3);
    animImage4 = (ImageView) findViewById(R.id.nearby_btn_anim4);
    animImage5 = (ImageView) findViewById(R.id.nearby_btn_anim5);
    timeText = (TextView) findViewById(R.id.tv_time);
    noteText = (TextView) findViewById(R.id.tv_note);
    timeoutNoteText = (TextView) findViewById(R.id.tv_timeout_note);
    checkButton = (Button) findViewById(R.id.btn_check);
    checkButton.setOnClickListener(this);

    adapter = new UploadContactAdapter(UploadContactActivity.this, companyLogo, companyName, companyId);
    loadMoreAdapter = new LoadMoreAdapter(adapter);

    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(
        new LinearLayoutManager(UploadContactActivity.this, LinearLayoutManager.VERTICAL, false));
    recyclerView.setAdapter(loadMoreAdapter);

    // Loads the next page only when scrolling stops, load-more is enabled and no page is in
    // flight.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
          return;
        }

        if (!loadMoreAdapter.isLoadMoreEnabled()) {
          return;
        }

        if (loading) {
          return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        // With the first item fully visible, the footer is set to state 2 and no page is
        // requested.
        if (firstVisiblePosition == 0) {
          loadMoreAdapter.setState(2);
          return;
        }

        // 检查是否需要显示“正在加载更多”
        if (lastVisiblePosition >= layoutManager.getItemCount() - 3 && jumpFrom != null) {
          loadMoreAdapter.setState(1);
          loadSearchPage();
        }
      }
    });

    // Section headers exist only in company mode. The group name is the item type, so a new header
    // is drawn where first-degree rows give way to second-degree rows.
    if (jumpFrom == null) {
      StickyDecoration headerDecoration =
          StickyDecoration.Builder.init(new GroupListener() {
            @Override
            public String getGroupName(int position) {
              return String.valueOf(items.get(position).getType());
            }

            @Override
            public View getGroupView(int position) {
              View headerView = getLayoutInflater().inflate(R.layout.item_company_contact_title, null, false);
              TextView textView = (TextView) headerView.findViewById(R.id.tv_item_head);
              ListItem item = items.get(position);
              int count = item.getCount();
              int type = item.getType();

              // The count shown in the header comes from the item's count, which
              // populateConnections sets to its section size on every row.
              if (type == ListItem.TYPE_HAS_IN_DATA) {
                textView.setText(Html.fromHtml(getResources().getString(R.string.in_company_count, count)));
              } else if (type == ListItem.TYPE_HAS_HELP_DATA) {
                textView.setText(Html.fromHtml(getResources().getString(R.string.introduction_company_count, count)));
              }

              return headerView;
            }
          }).setGroupHeight(CommonUtils.dp2px(this, 45.0F)).setDivideColor(Color.parseColor("#f2f2f2"))
              .setGroupBackground(Color.parseColor("#f2f2f2")).build();
      recyclerView.addItemDecoration(headerDecoration);
    }

    // Order here: animations start first, then the permission prompt, then EventBus registration
    // so the upload events reach this instance, then startRadar picks the first step.
    startAnimations();

    PermissionUtils.requestSinglePermission(this, Manifest.permission.READ_CONTACTS, PERMISSION_READ_CONTACTS, true);
    needPermissionCheck = true;
    if (!eventBusDisabled) {
      EventBus.getDefault().register(this);
    }
    startRadar();
  }

  /**
   * If an upload has started but not finished when state is saved, the stored upload time is set
   * to 0 through AppConfigUtil before the framework saves state.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (DeviceUtil.isUploadStarted()) {
      if (!DeviceUtil.isUploadFinished()) {
        AppConfigUtil.setUploadTime(ZDaoApplicationLike.getApplicationContext(), 0L);
      }
    }
    super.onSaveInstanceState(outState);
  }

  /**
   * Three cases: a finished upload starts a ContactRadar labelled by mode, an upload not yet
   * started begins the countdown flow, and one in progress shows the analysing text. In company
   * mode with an empty name and no message origin, a finished upload starts nothing.
   */
  private void startRadar() {
    if (DeviceUtil.isUploadFinished()) {
      if (jumpFrom != null && TextUtils.equals(jumpFrom, EXTRA_FROM_SEARCH)) {
        radarTask = new ContactRadar(true, "search_radar");
      } else if (!TextUtils.isEmpty(companyName)) {
        radarTask = new ContactRadar(true, "companydetail_radar");
      } else if (jumpFrom != null && TextUtils.equals(jumpFrom, EXTRA_FROM_MESSAGE)) {
        radarTask = new ContactRadar(true, "message_radar");
      }
      if (radarTask != null) {
        radarTask.start();
      }
    } else if (!DeviceUtil.isUploadStarted()) {
      handler.sendEmptyMessage(MSG_START_UPLOAD);
    } else {
      handler.sendEmptyMessage(MSG_START_ANALY);
    }
  }

  /**
   * Accepts null so callers can pass radarTask even when startRadar created none.
   */
  private void stopRadarTask(ContactRadar searchTask) {
    if (searchTask != null) {
      searchTask.stop();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    exitPage();
  }

  /**
   * Posts the exit event that matches the mode and removes any scheduled poll, so no further
   * server requests are queued after the page closes.
   */
  public void exitPage() {
    stopRadarTask(radarTask);
    if (jumpFrom == null) {
      EventBus.getDefault().post(new CompanyRadarExitEvent());
    } else {
      EventBus.getDefault().post(new SearchRadarExitEvent());
    }
    handler.removeCallbacks(pollRunnable);
    finish();
  }

  /**
   * Registration is repeated here because onStop unregisters, so a screen returning from the
   * background gets events again.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    if (jumpFrom != null && (TextUtils.equals(jumpFrom, EXTRA_FROM_SEARCH) || TextUtils.equals(jumpFrom,
        EXTRA_FROM_MESSAGE))) {
      LogAgent.pageView("address_radar_search");
    } else {
      LogAgent.pageView("find_by_addressbook");
    }
    if (needPermissionCheck) {
      PermissionUtils.requestSinglePermission(this, Manifest.permission.READ_CONTACTS, PERMISSION_READ_CONTACTS, true);
      needPermissionCheck = false;
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /** 通讯录上传结束通知 */
  @Subscribe
  public void finishUpload(ContactLoadFinishEvent event) {
    AppConfigUtil.setContactUploaded(true);
    if (handler != null) {
      if (event.isSuccess()) {
        handler.sendEmptyMessage(MSG_START_UPLOAD);
      } else {
        finish();
      }
    }
  }

  /** 通讯录开始分析通知 */
  @Subscribe
  public void startAnaly(AnalysisEvent event) {
    AppConfigUtil.setContactUploaded(true);
    if (handler != null) {
      handler.sendEmptyMessage(MSG_START_ANALY);
    }
  }

  /**
   * Polls the radar by company id. Progress 0 re-polls after 2 seconds, and progress 1 stops the
   * countdown and polling and fills the list. Any other value, or an error callback, schedules
   * nothing, so polling stops.
   */
  private void pollRadarProgress() {
    FriendApi.getInstance().getRenmaiRadar("get_detail", companyId,
        new EntityCallback<RenmaiRadioEntity>() {
          @Override
          public void loadSuccess(BaseEntity<RenmaiRadioEntity> response) {
            super.loadSuccess(response);
            RenmaiRadioEntity entity = response.getData();
            int progress = entity.getProgress();

            if (progress == 0) {
              handler.postDelayed(pollRunnable, 2000);
            } else if (progress == 1) {
              traceSearchTime(true);
              if (countdownTimer != null) {
                countdownTimer.cancel();
              }
              handler.removeCallbacks(pollRunnable);
              populateConnections(entity);
            }
          }
        }
    );
  }

  /**
   * Chooses the poll by mode: search and message modes poll search status, and company mode marks
   * uploadPending and polls radar progress.
   */
  Runnable pollRunnable = new Runnable() {
    @Override
    public void run() {
      if (jumpFrom != null && (TextUtils.equals(jumpFrom, EXTRA_FROM_SEARCH) || TextUtils.equals(jumpFrom,
          EXTRA_FROM_MESSAGE))) {
        pollSearchStatus();
      } else {
        uploadPending = true;
        pollRadarProgress();
      }
    }
  };

  /**
   * Shows the import-success toast at most once overall, because the shown flag is stored through
   * AppConfigUtil. It also needs uploadPending and a non-empty adapter whose first item is not the
   * no-data row; since uploadPending is true in that branch, the flip sets it to false.
   */
  private void notifyImportSuccess() {
    if (uploadPending) {
      if (!AppConfigUtil.hasShownImportSuccess()) {
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
          if (items != null && items.size() > 0) {
            if (items.get(0).getType() != ListItem.TYPE_NO_DATA) {
              AppConfigUtil.setImportSuccessShown(true);
              Toast.makeText(this, "导入成功", Toast.LENGTH_SHORT).show();
              uploadPending = !uploadPending;
            }
          }
        }
      }
    }
  }

  /**
   * Requests search status with offset 0. Status 0 re-polls after 2 seconds. Status 1 stops
   * polling, and in message mode it first replaces the search options, codes and keyword with the
   * server's values and retitles the page. It then resets pageOffset and loads the first result
   * page.
   */
  private void pollSearchStatus() {
    FriendApi.getInstance().getSearchInfo(searchOptions,
        keyword, null, industryCode, provinceCode, cityCode, 0, searchKey,
        new EntityCallback<SearchInfoEntity>() {
          @Override
          public void loading() {

          }

          @Override
          public void loadSuccess(BaseEntity<SearchInfoEntity> response) {
            SearchInfoEntity entity = response.getData();

            int status = entity.getStatus();

            if (status == 0) {
              handler.postDelayed(pollRunnable, 2000);
            } else if (status == 1) {
              traceSearchTime(true);
              handler.removeCallbacks(pollRunnable);
              if (jumpFrom != null && TextUtils.equals(jumpFrom, EXTRA_FROM_MESSAGE)) {
                SearchInfoEntity.SearchInfo info = entity.getSearchInfo();
                searchOptions = info.getBody();
                SearchInfoEntity.Args args = info.getArgs();

                if (args != null) {
                  industryCode = args.getIndustryCode();
                  provinceCode = args.getProvince();
                  keyword = args.getKeyword();
                  cityCode = args.getCityCode();
                  if (jumpFrom != null && TextUtils.equals(jumpFrom, EXTRA_FROM_MESSAGE)) {
                    titleText.setText(getResources().getString(R.string.title_search, keyword));
                  }
                }
              }
              pageOffset = 0;
              loadSearchPage();
            }
          }

          @Override
          public void loadError(Context context, int errorId, ErrorData data) {
            super.loadError(context, errorId, data);
          }

          @Override
          public void loadFailure(Throwable e) {
            super.loadFailure(e);
          }
        });
  }

  /**
   * A success reports the elapsed time since startTime, and a failure reports a fixed 1000. Only
   * search mode, or company mode with a non-empty name, is traced.
   */
  private void traceSearchTime(boolean success) {
    if (jumpFrom != null && TextUtils.equals(jumpFrom, EXTRA_FROM_SEARCH)) {
      LogAgent.trace("address_radar_search", "search_result_time",
          LogAgent.json().add("time", success ? System.currentTimeMillis() - startTime : 1000L).get());
    } else {
      if (!TextUtils.isEmpty(companyName)) {
        LogAgent.trace("find_by_addressbook", "search_result_time",
            LogAgent.json().add("time", success ? System.currentTimeMillis() - startTime : 1000L).get());
      }
    }
  }

  /**
   * Sends the current search filters with pageOffset as the offset. Success hands the page to
   * handleCompanyResult and stops the countdown so the timeout cannot fire once results exist.
   */
  private void loadSearchPage() {
    CompanyApi.getInstance().searchCompany(searchOptions,
        keyword, null, industryCode, provinceCode, cityCode, pageOffset, 1,
        new EntityCallback<SearchCompany>() {
          @Override
          public void loading() {
            updateLoadingFlag();
          }

          @Override
          public void loadSuccess(BaseEntity<SearchCompany> response) {
            SearchCompany company = response.getData();
            handleCompanyResult(company);
            if (countdownTimer != null) {
              countdownTimer.cancel();
            }
            LogAgent.trace("address_radar_search", "search_result",
                LogAgent.json().add("result", company.getTotal()).get());
          }

          @Override
          public void loadError(Context context, int errorId, ErrorData data) {
            super.loadError(context, errorId, data);
            handleError(data.getErrCode());
            setLoadState(2);
          }

          @Override
          public void loadFailure(Throwable e) {
            super.loadFailure(e);
            // A network failure shows the load-more failure footer only when a later page was in
            // flight, and always clears loading so scrolling can retry.
            if (pageOffset > 0 && loading) {
              setLoadState(4);
            }
            loading = false;
          }
        });
  }

  /**
   * Only later pages set loading, so the first page never blocks the scroll listener.
   */
  private void updateLoadingFlag() {
    if (pageOffset > 0) {
      loading = true;
    } else {
      loading = false;
    }
  }

  /**
   * Called after a page is added, so the next request starts after the rows already shown.
   */
  private void addOffset(int newListSize) {
    pageOffset += newListSize;
  }

  /**
   * Code 251 turns the footer off with state 0 and appends a single status row built from the
   * account state, with tag 0. Other codes show the load-more failure only for a later page that
   * is in flight.
   */
  protected void handleError(final int errCode) {
    if (errCode == 251) {
      loadMoreAdapter.setState(0);

      List<ListItem> noDataList = buildStatusItems();
      noDataList.get(0).setTag(0);
      adapter.addItems(noDataList);
    } else {
      if (pageOffset > 0) {
        if (loading) {
          setLoadState(4);
        }
      }
    }
  }

  /**
   * Always returns a one-item list. Logged-out users get an item carrying the keyword, and for
   * logged-in users VIP takes precedence over verified.
   */
  private List<ListItem> buildStatusItems() {
    List<ListItem> noDataList = new ArrayList<ListItem>(1);
    ListItem item = null;
    if (!AccountManager2.getInstance().isLoggedIn()) {
      item = new ListItem(SearchConstants.TYPE_UN_LOGIN, keyword);
    } else {
      boolean vip = AccountManager.getInstance().isVip();
      boolean verified = AccountManager.getInstance().isVerified();
      if (vip) {
        item = new ListItem(ListItem.TYPE_VIP_VIP);
      } else if (verified) {
        item = new ListItem(ListItem.TYPE_VERIFY);
      } else {
        item = new ListItem(ListItem.TYPE_UN_VERIFY);
      }
    }
    noDataList.add(item);
    return noDataList;
  }


  /**
   * A null entity only schedules the end of the progress phase and leaves the list as it was.
   * Otherwise items is rebuilt with first-degree rows followed by second-degree rows.
   */
  private void populateConnections(RenmaiRadioEntity entity) {
    if (entity == null) {
      handler.sendMessageDelayed(Message.obtain(handler, MSG_ANALY_END, 0, 0), 2000);
    } else {
      items.clear();

      // Example: 3 first-degree and 2 second-degree connections give rows 0–2 with count 3, a
      // SECTION_IN tag on row 0 and tail on row 2. Rows 3–4 follow with count 2, a SECTION_HELP
      // tag on row 3 and tail on row 4. The trace then reports total 5.
      int firstDegreeCount = 0;
      int helperCount = 0;

      if (entity.getFirstDegree() != null) {
        List<RenmaiRadioEntity.AllConnectionInfo> firstDegreeList = entity.getFirstDegree();
        firstDegreeCount = firstDegreeList.size();

        boolean firstLoad = true;
        for (int i = 0; i < firstDegreeList.size(); ++i) {
          RenmaiRadioEntity.AllConnectionInfo connection = firstDegreeList.get(i);
          ListItem item = new ListItem(ListItem.TYPE_HAS_IN_DATA, connection);
          if (firstLoad) {
            item.setTag(SECTION_IN);
            item.setCount(firstDegreeList.size());
            firstLoad = false;
          }

          item.setCount(firstDegreeList.size());

          if (i == firstDegreeList.size() - 1) {
            item.setTail(true);
          }
          items.add(item);
        }
      }

      if (entity.getSecondDegree() != null) {
        List<RenmaiRadioEntity.AllConnectionInfo> secondDegreeList = entity.getSecondDegree();
        helperCount = secondDegreeList.size();
        boolean firstLoad = true;
        for (int i = 0; i < secondDegreeList.size(); ++i) {
          RenmaiRadioEntity.AllConnectionInfo connection = secondDegreeList.get(i);
          ListItem item = new ListItem(ListItem.TYPE_HAS_HELP_DATA, connection);
          if (firstLoad) {
            item.setTag(SECTION_HELP);
            item.setCount(secondDegreeList.size());
            firstLoad = false;
          }
          item.setCount(secondDegreeList.size());
          if (i == secondDegreeList.size() - 1) {
            item.setTail(true);
          }
          items.add(item);
        }
      }

      int total = firstDegreeCount + helperCount;
      LogAgent.trace("find_by_addressbook", "search_result",
          LogAgent.json().add("first", firstDegreeCount)
              .add("second", helperCount)
              .add("num", total).get());
      if (firstDegreeCount > 0) {
        LogAgent.trace("find_by_addressbook", "show_contact1_list",
            LogAgent.json().add("num", firstDegreeCount).get());
      }
      if (helperCount > 0) {
        LogAgent.trace("find_by_addressbook", "show_contact2_list",
            LogAgent.json().add("num", helperCount).add("companyid", companyId).get());
      }

      // With no connections a no-data row is added. The delayed MSG_ANALY_END runs after that row
      // is in place, because the message waits 2 seconds.
      if (items == null || items.size() == 0) {
        handler.sendMessageDelayed(Message.obtain(handler, MSG_ANALY_END, 0, 0), 2000);
        items.add(new ListItem(ListItem.TYPE_NO_DATA, Integer.valueOf(0)));
      } else {
        // A result within 2 seconds of the countdown start keeps the progress screen 2 more
        // seconds; later results end it at once. For example, a result at 19 seconds left gives 19
        // > 18, so the end is delayed.
        if (countdownSeconds > COUNTDOWN_TIME - 2) {
          handler.sendMessageDelayed(Message.obtain(handler, MSG_ANALY_END, 0, 0), 2000);
        } else {
          handler.sendEmptyMessage(MSG_ANALY_END);
        }
      }
      adapter.setItems(items);
    }
  }

  /**
   * Ends the progress phase at once if at least 2 seconds have passed (countdown at or below 18),
   * otherwise after 2 seconds. It then merges the page into the adapter.
   */
  private void handleCompanyResult(final SearchCompany company) {
    CompanyInfo[] companyInfos = company.getCompanies();
    List<ListItem> newItems = new ArrayList<ListItem>();

    AccountManager.getInstance().syncAccountInfo();

    if (quickReturn && countdownSeconds <= COUNTDOWN_TIME - 2) {
      handler.sendMessage(Message.obtain(handler, MSG_ANALY_END, 3, 0));
    } else {
      handler.sendMessageDelayed(Message.obtain(handler, MSG_ANALY_END, 3, 0), 2000);
    }

    // The first page discards previous rows in items; search results are appended to the adapter
    // through addItems.
    if (pageOffset == 0) {
      items.clear();
    }

    if (companyInfos != null && companyInfos.length > 0) {
      CompanyInfo[] infoArray = company.getCompanies();
      boolean first = true;
      for (CompanyInfo info : infoArray) {
        ListItem item = new ListItem(ListItem.TYPE_UPLOADED, info);
        // Only the first row of the first page carries the total count and the keyword.
        if (first && pageOffset == 0) {
          item.setTag(company.getTotal());
          item.setKey(keyword);
        }
        newItems.add(item);
        first = false;
      }

      adapter.addItems(newItems);
      // setLoadState runs before addOffset, so on the first page it still sees pageOffset 0 and
      // sets footer state 2.
      setLoadState(1);
      addOffset(companyInfos.length);
    } else {
      // An empty first page replaces the list with one no-data row whose type marks search (1) or
      // message (2). An empty later page shows the no-more-data footer.
      if (pageOffset == 0) {
        // 没数据
        List<ListItem> noDataList = new ArrayList<ListItem>();
        int type = 1;
        if (jumpFrom != null && TextUtils.equals(jumpFrom, EXTRA_FROM_SEARCH)) {
          type = 1;
        } else if (jumpFrom != null && TextUtils.equals(jumpFrom, EXTRA_FROM_MESSAGE)) {
          type = 2;
        }

        ListItem item = new ListItem(ListItem.TYPE_NO_DATA, Integer.valueOf(type));
        item.setTag(keyword);
        noDataList.add(item);

        setLoadState(1);

        adapter.setItems(noDataList);
      } else {
        if (companyInfos == null || companyInfos.length == 0) {
          setLoadState(3);
        } else {
          setLoadState(1);
        }
      }
    }
  }

  // 1: page loaded, 3: no more data, 4: load more failed
  protected void setLoadState(int state) {
    // Reads pageOffset at call time, so whether data counts as loaded depends on whether addOffset
    // has already run.
    boolean hasDataLoaded = pageOffset > 0;
    switch (state) {
      case 4:
        if (hasDataLoaded) {
          loadMoreAdapter.showLoadMoreFailed();
        } else {
          // When nothing has loaded yet, a failure is shown as a timeout toast and keyword is
          // cleared to null, which later requests send.
          Toast.makeText(ZDaoApplicationLike.getApplicationContext(), R.string.toast_network_timeout,
              Toast.LENGTH_SHORT).show();
          keyword = null;
        }
        break;
      case 3:
        loadMoreAdapter.showNoMoreData();
        break;
      case 1:
        if (!hasDataLoaded) {
          loadMoreAdapter.setState(2);
        } else {
          loading = false;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Runs on the main thread. It marks the connection at the event's position as invited and
   * redraws that row; positions outside the adapter's list are ignored. The cast assumes the row
   * holds a connection, as company-mode rows do.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateProfileevent(InviteStatusEvent event) {
    if (event != null) {
      int position = event.getPosition();
      List<ListItem> items = adapter.getItems();
      if (items != null && items.size() > position) {
        ListItem item = items.get(position);
        RenmaiRadioEntity.AllConnectionInfo info = (RenmaiRadioEntity.AllConnectionInfo) item.getObject();
        info.setInvited(1);
        adapter.notifyItemChanged(position);
      }
    }
  }

  /**
   * Staggers the three pulses 1 second apart; stopAnimations removes any that are still pending.
   */
  private void startAnimations() {
    animating = true;
    handler.post(firstAnimRunnable);
    handler.postDelayed(secondAnimRunnable, 1000);
    handler.postDelayed(thirdAnimRunnable, 2000);
  }

  /**
   * Handles only a successful result for REQUEST_ID_AUTH. It binds the returned auth code with a
   * redirect URI chosen by ApiConfig.env: 3, 2, or any other value.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK && requestCode == REQUEST_ID_AUTH) {
      final String authCode = data.getStringExtra("INTENT_EXTRA_AUTH_CODE");
      LogUtil.debug(TAG, "authCode received");
      String redirectUri = "https://test.service.example/user/ccoauth";
      if (ApiConfig.env == 3) {
        redirectUri = "https://www.service.example/user/ccoauth";
      } else if (ApiConfig.env == 2) {
        redirectUri = "https://beta.service.example/user/ccoauth";
      }
      AccountService.getInstance().bindCcAccount(AccountManager.getInstance().getToken(), authCode, redirectUri, null,
          new AccountService.AccountCallback<com.google.gson.JsonNull>() {
            // After binding, the page restarts its whole flow: profile refresh, progress layout
            // shown, countdown reset to 20, list emptied, animations restarted and the
            // start-upload step posted.
            @Override
            public void onSuccess(com.google.gson.JsonNull result) {
              Toast.makeText(UploadContactActivity.this, R.string.bind_success, Toast.LENGTH_SHORT).show();
              AccountManager2.getInstance().refreshProfile();
              processLayout.setVisibility(View.VISIBLE);
              countdownSeconds = COUNTDOWN_TIME;
              items.clear();
              adapter.setItems(items);

              startAnimations();
              handler.sendEmptyMessage(MSG_START_UPLOAD);
            }

            @Override
            public void onError(ErrorData result) {
              // Only error code 202 gives user feedback; other errors are silent.
              if (result.getErrCode() == 202) {
                Toast.makeText(UploadContactActivity.this, R.string.bind_error_cc_202, Toast.LENGTH_SHORT).show();
              }
            }
          });
    }
  }

  @Override
  public void onClick(View v) {
    // The check button appears only after a timeout; tapping it logs the mode-specific action and
    // leaves through exitPage.
    if (v.getId() == R.id.btn_check) {
      if (jumpFrom != null && (TextUtils.equals(jumpFrom, EXTRA_FROM_SEARCH) || TextUtils.equals(jumpFrom,
          EXTRA_FROM_MESSAGE))) {
        LogAgent.action("address_radar_search", "click_see_later");
      } else {
        LogAgent.action("find_by_addressbook", "see_later");
      }
      exitPage();
    }
  }

  /**
   * Cancels any earlier timer so two countdowns never run together. Ticks start after 1 second and
   * repeat every second. Starting from 20, ticks 1–20 update the display (the last one shows 0s),
   * and tick 21 takes it to -1, posts MSG_TIMEOUT and cancels the timer.
   */
  private void startCountdown() {
    if (countdownTimer != null) {
      countdownTimer.cancel();
    }
    countdownTimer = new Timer();
    countdownTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        countdownSeconds--;
        if (countdownSeconds >= 0) {
          handler.sendEmptyMessage(MSG_UPDATE_COUNTDOWN);
        } else {
          handler.sendEmptyMessage(MSG_TIMEOUT);
          countdownTimer.cancel();
        }
      }
    }, 1000, 1000);
  }

  /**
   * Removes pulses that have not started yet as well as running animations, and hides animImage4,
   * which firstAnimRunnable had made visible.
   */
  private void stopAnimations() {
    handler.removeCallbacks(firstAnimRunnable);
    handler.removeCallbacks(secondAnimRunnable);
    handler.removeCallbacks(thirdAnimRunnable);
    animImage1.clearAnimation();
    animImage2.clearAnimation();
    animImage3.clearAnimation();
    animImage4.setVisibility(View.GONE);
    animImage4.clearAnimation();
    animImage5.clearAnimation();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    // An empty result array is ignored, as Android delivers one when the permission request is
    // interrupted.
    if (grantResults.length == 0) {
      return;
    }
    switch (requestCode) {
      case PERMISSION_READ_CONTACTS:
        // A denied READ_CONTACTS permission closes the page, since no other path is offered
        // without it.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Log.e("allow", "1");
        } else {
          // Permission Denied
          Log.e("deny", "1");
          finish();
        }
        break;

      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // activity结束
    EventBus.getDefault().unregister(this);
    // A countdown that has not reached zero is logged as an unfinished search through
    // traceSearchTime(false). The pending poll is also removed so it cannot run after destruction.
    if (countdownSeconds > 0) {
      traceSearchTime(false);
    }
    handler.removeCallbacks(pollRunnable);
  }
}
