/*
 * Shows one service's detail: its title in the toolbar, its logo, the providing company's logo and
 * name, a stack of introduction blocks and a four-column customer grid. The service id and logo
 * path arrive as Intent extras from start or startWithEntity. startWithEntity also passes an
 * already loaded entity, which onCreate reads so that loadData can bind it at once instead of
 * calling ServiceApi. onCreate must run initViews before loadData, because bindDetail writes into
 * the view fields that initViews looks up. Binding also stores the company id and title that the
 * two click handlers read later.
 */
package com.pelrofen.zdao.company.enterservicedetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.net.api.EntityCallback;
import com.pelrofen.zdao.net.request.ServiceApi;
import com.pelrofen.zdao.company.CompanyDetailActivity;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.retrofit.service.ServiceView;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.webview.WebViewActivity;

public class EnterPriseServiceDetailActivity extends AppCompatActivity {

  private ImageView mLogoView;
  private RoundRectImageView mCompanyLogoView;
  private TextView mCompanyNameView;
  private LinearLayout mIntroductions;
  private LinearLayout mCustomers;
  private RecyclerView mCustomerList;
  private String mServiceId;
  private String mServiceTitle;
  private String mCompanyId;
  private String mServiceLogo;
  /**
   * Detail passed in by startWithEntity; it is null when the screen was opened with start, and
   * then the detail is requested instead.
   */
  private BaseEntity<ServiceView> entity;

  public static void start(Context context, String serviceId, String serviceLogo) {
    Intent intent = new Intent(context, EnterPriseServiceDetailActivity.class);
    intent.putExtra("SERVICEID", serviceId);
    intent.putExtra("SERVICELOGO", serviceLogo);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_enter_prise_service_detail);
    mServiceId = getIntent().getStringExtra("SERVICEID");
    mServiceLogo = getIntent().getStringExtra("SERVICELOGO");
    entity = (BaseEntity<ServiceView>) getIntent()
        .getSerializableExtra("ENTITY");
    initViews();
    loadData();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Logged on every resume, not only after creation, so coming back to this screen counts as
    // another page view.
    LogAgent.pageView("qiservice_detail");
  }

  public static void startWithEntity(Context context, BaseEntity<ServiceView> entity,
      String serviceId, String serviceLogo) {
    Intent intent = new Intent(context, EnterPriseServiceDetailActivity.class);
    intent.putExtra("SERVICEID", serviceId);
    intent.putExtra("SERVICELOGO", serviceLogo);
    intent.putExtra("ENTITY", entity);
    context.startActivity(intent);
  }

  private void loadData() {
    // With no service id nothing is bound or requested, even when an entity was passed in.
    if (!TextUtils.isEmpty(mServiceId)) {
      if (entity != null) {
        bindDetail(entity.getData());
      } else {
        requestDetail(mServiceId);
      }
    }
  }

  private void requestDetail(String serviceId) {

    // On success the response data goes through the same bindDetail path as a passed-in entity. On
    // error only the base callback's handling runs, and the views keep their initial state.
    ServiceApi.getInstance().loadServiceDetail(serviceId, new EntityCallback<ServiceView>() {
      @Override
      public void loadSuccess(BaseEntity<ServiceView> entity) {
        super.loadSuccess(entity);
        bindDetail(entity.getData());
      }

      @Override
      public void loadError(int errorCode, ErrorData errorData) {
        super.loadError(errorCode, errorData);
      }
    });
  }

  private void bindDetail(ServiceView serviceDetail) {

    // A null detail leaves every view untouched, so the company id stays null and goCompany
    // ignores taps.
    if (serviceDetail != null) {
      mCompanyId = serviceDetail.getCompanyId();
      mServiceTitle = serviceDetail.getTitle();
      ((TextView) findViewById(R.id.tv_toolbar_center)).setText(mServiceTitle);
      // The logo from the response is used first; the logo path from the Intent is the fallback
      // when the response carries none. Both are drawn with radius 0f, unlike the 30f used for
      // introduction pictures.
      if (TextUtils.isEmpty(serviceDetail.getService_logo())) {
        ImageLoader.loadImageWithRadius(EnterPriseServiceDetailActivity.this,
            ApiConfig.buildUrl("yemai/vip/camfs/qxb/", EnterPriseServiceDetailActivity.this) + mServiceLogo,
            R.drawable.img_default_service, mLogoView, 0f);
      } else {
        ImageLoader.loadImageWithRadius(EnterPriseServiceDetailActivity.this,
            ApiConfig.buildUrl("yemai/vip/camfs/qxb/", EnterPriseServiceDetailActivity.this)
                + serviceDetail.getService_logo(), R.drawable.img_default_service, mLogoView, 0f);
      }
      ImageLoader.loadImage(EnterPriseServiceDetailActivity.this,
          ApiConfig.buildUrl("yemai/vip/camfs/qxb/", EnterPriseServiceDetailActivity.this)
              + serviceDetail.getCompanyLogo(), R.drawable.img_default_service,
          mCompanyLogoView);
      mCompanyNameView.setText(serviceDetail.getCompanyName());
      // Each introduction gets its own inflated block, appended in list order. Its text view and
      // picture view are each hidden when that part is empty, so a block may show only text, only
      // a picture, or neither.
      if (serviceDetail.getIntruductions() != null && !serviceDetail.getIntruductions().isEmpty()) {
        mIntroductions.setVisibility(View.VISIBLE);
        for (ServiceView.Introduction introduction : serviceDetail.getIntruductions()) {
          // Inflated with no parent, so the block's size comes from the width and height given to
          // addView below.
          View view = LayoutInflater.from(EnterPriseServiceDetailActivity.this)
              .inflate(R.layout.content_service_introduction, null);
          TextView textView = view.findViewById(R.id.tv_introduction);
          ImageView imageView = view.findViewById(R.id.iv_introduction);

          if (!TextUtils.isEmpty(introduction.getText())) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(introduction.getText());
          } else {
            textView.setVisibility(View.GONE);
          }
          if (!TextUtils.isEmpty(introduction.getPicture())) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithRadius(EnterPriseServiceDetailActivity.this,
                ApiConfig.buildUrl("yemai/vip/camfs/qxb/", EnterPriseServiceDetailActivity.this)
                    + introduction.getPicture(), R.drawable.img_default_service, imageView, 30f);
          } else {
            imageView.setVisibility(View.GONE);
          }
          mIntroductions
              .addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
                  LinearLayout.LayoutParams.MATCH_PARENT);
        }
      } else {
        mIntroductions.setVisibility(View.GONE);
      }
      // Customers show in a four-column grid. The item decoration is given 15dp converted to
      // pixels and the same column count of 4.
      if (serviceDetail.getCustomers() != null && !serviceDetail.getCustomers().isEmpty()) {
        mCustomers.setVisibility(View.VISIBLE);
        mCustomerList.setLayoutManager(new GridLayoutManager(EnterPriseServiceDetailActivity.this, 4));
        mCustomerList.addItemDecoration(new GridSpaceItemDecoration(CommonUtils.dp2px(this, 15f), 4));
        CustomerAdapter adapter = new CustomerAdapter(serviceDetail.getCustomers(), this);
        mCustomerList.setAdapter(adapter);
      } else {
        mCustomers.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Looks up every view field that bindDetail writes to, and makes the toolbar's navigation button
   * close the screen.
   */
  private void initViews() {
    Toolbar toolbar = findViewById(R.id.tool_bar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    mLogoView = findViewById(R.id.iv_logo);
    mCompanyLogoView = findViewById(R.id.roundRectImageView);
    mCompanyNameView = findViewById(R.id.company_title);
    mIntroductions = findViewById(R.id.ll_service_introduction);
    mCustomers = findViewById(R.id.ll_main_customer);
    mCustomerList = findViewById(R.id.rl_customer);
  }

  /**
   * Logs the click with the service title and id, using empty strings in place of nulls so the
   * logged values are never null. Then it opens a fixed web page.
   */
  public void advise(View view) {

    LogAgent.action("qiservice_detail", "Click_get_information",
        LogAgent.json().add("title", mServiceTitle == null ? "" : mServiceTitle)
            .add("type", mServiceId == null ? "" : mServiceId).get());
    WebViewActivity.startUrl(this, "https://short.example/service-advice");
  }

  /**
   * Opens the company only after bindDetail has stored a non-empty company id. Before data
   * arrives, or when the detail had no company id, the tap does nothing.
   */
  public void goCompany(View view) {
    if (!TextUtils.isEmpty(mCompanyId)) {
      CompanyDetailActivity.start(this, mCompanyId);
    }
  }
}
