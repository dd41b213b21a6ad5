/*
 * Lets a logged-in user view and edit their own profile: avatar, name, sex, company, position,
 * department, industry, residence and hometown, contact channels, self-introduction, supply and
 * demand tags, work and education history, and a strip of showcase photos. The refresh methods
 * fill the screen from the AccountManager2 singleton, and accountListener reruns some or all of
 * them when that singleton reports a change. Sub-screens opened with startActivityForResult report
 * back through onActivityResult, which writes the returned text into the matching view. Adding
 * photos goes from the permission dialog to the album picker, then file copies, then parallel
 * uploads counted by pendingUploads, then one savePersonShow call with the collected URLs.
 * onCreate registers the EventBus subscriber and the account listener before the first refresh,
 * and onDestroy removes both.
 */
package com.pelrofen.zdao.account.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.adapter.PersonShowAdapter;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.account.avatar.AvatarSelector;
import com.pelrofen.zdao.account.experience.EducationItemView;
import com.pelrofen.zdao.account.experience.WorkItemView;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.UploadMultimediaData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.eventbus.TextDispatchEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.me.activity.settings.ChangeBindMobileActivity;
import com.pelrofen.zdao.net.ProgressCallback;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.persondetails.adapter.PersonOtherAdapter;
import com.pelrofen.zdao.persondetails.viewholder.PersonOtherHolder;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.search.filter.RegionFilter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.GlideImageLoader;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.ManagedBase;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.LoadingDialog;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.decoration.GridSpaceDecoration2;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.permission.PermissionDialog;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.EasyPhotos;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 编辑个人信息
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {
  /**
   * Root of the layout; the hometown, residence and industry pickers are all shown anchored to it.
   */
  private View rootView;
  private Toolbar toolbar;
  private RoundRectImageView avatarView;
  private TextView nameView;
  private TextView sexView;
  private TextView companyView;
  private TextView departmentView;
  private TextView positionView;
  private TextView dutyView;
  private TextView resideView;
  private TextView hometownView;
  private TextView authView;
  private TextView phoneView;
  private TextView emailView;
  private TextView wechatView;
  private TextView qqView;
  private TextView descView;
  private LinearLayout eduExperiencePanel;
  private LinearLayout workExperiencePanel;
  private FlowLayoutPlus provideFlowLayout;
  private FlowLayoutPlus needFlowLayout;
  private LinearLayout personShowImgPanel;

  /**
   * Sex code shared with refreshSex and EditSexActivity: 0 shows nothing, 1 man, 2 woman. It keeps
   * its previous value when AccountManager2 has no basic info.
   */
  private int sex = 0;
  private String name;
  private String company;
  /**
   * companyId goes with the company currently shown and can be replaced by a pick in
   * OptionSelectActivity. originalCompanyId keeps the id loaded by refreshProfile, so
   * handleOptionResult can restore it when the same company name comes back without an id.
   */
  private String companyId;
  private String originalCompanyId;
  private boolean isAuth;
  /**
   * Last non-empty self-introduction from the profile, handed to SelfIntroductionActivity. An
   * empty introduction leaves the previous value in place.
   */
  private String dutyText;
  private ProfileData profileData;
  /**
   * Local copies of the supply and demand tags, refilled in place by loadTags; these same list
   * instances are passed to EditPersonTagActivity.
   */
  private ArrayList<String> provideTags = new ArrayList<>();
  private ArrayList<String> needTags = new ArrayList<>();
  /**
   * Showcase image URLs in display order, shared with personShowAdapter through setNewData and
   * with PersonShowListActivity. Its size drives the nine-image limit in onClick.
   */
  private ArrayList<String> personShowList = new ArrayList<>();
  private ScrollView scrollView;
  private View personShowPanelParent;
  private View tagPanelParent;
  private View eduExperiencePanelParent;
  private View workExperiencePanelParent;
  private View profileInfoPanel;
  private View introPanel;
  private View introDesc;
  private PersonShowAdapter personShowAdapter;
  private RecyclerView personImgList;

  private UserAllDataEntity.BasicInfo basicInfo;
  private UserAllDataEntity.ContactInfo contactInfo;
  /**
   * Saved selections used to preselect the industry and region pickers. They change only after the
   * server accepts an update or refreshBasicInfo reloads them.
   */
  private String industryCode;
  private String townProvince;
  private String townCity;
  private String hometownProvince;
  private String hometownCity;
  private IconFontTextView cameraIcon;
  private String avatarUrl;

  /**
   * Section to open on start, read from extra_expand_module with -1 when absent;
   * scrollToExpandModule acts only on 1 and 6.
   */
  private int expandModule;
  private AvatarSelector avatarPicker;
  /**
   * Number of photo uploads still outstanding in the current batch. It is set to the batch size
   * before the uploads start and lowered by finishUpload. uploadedUrls collects each returned URL
   * until the batch is saved.
   */
  private AtomicInteger pendingUploads = new AtomicInteger(0);
  private List<String> uploadedUrls = new ArrayList<>();
  private LoadingDialog loadingDialog = null;
  /**
   * Optional URL from EXTRA_REDIRECT that finish opens after the screen closes.
   */
  private String redirectUrl;

  /**
   * Handles AccountManager2 change notifications by reason code. Code 3 reloads basic info, tags,
   * experiences and showcase images. Code 0 reloads only the profile header. Code 2 asks
   * AccountManager2 to refetch all user data. Any other code is ignored.
   */
  private AccountManager2.AccountChangeListener accountListener =
      new AccountManager2.AccountChangeListener() {
        @Override
        public void onAccountChanged(AccountInfoEntity info, int reason) {
          if (reason == 3) {
            refreshBasicInfo();
            refreshTagData();
            refreshExperiences();
            refreshPersonShow();
          } else if (reason == 0) {
            refreshProfile();
          } else if (reason == 2) {
            AccountManager2.getInstance().refreshUserAllData();
          }
        }
      };

  /**
   * Rebuilds both experience lists from cached account data. Clearing each panel first keeps
   * repeated refreshes from stacking duplicate rows, and an empty or missing list leaves its panel
   * empty.
   */
  private void refreshExperiences() {
    workExperiencePanel.removeAllViews();
    if (!CommonUtils.isListEmpty(AccountManager2.getInstance().getWorkInfo())) {
      for (UserAllDataEntity.WorkInfo workInfo : AccountManager2.getInstance().getWorkInfo()) {
        WorkItemView view = new WorkItemView(this, workInfo);
        workExperiencePanel.addView(view);
      }
    }
    eduExperiencePanel.removeAllViews();
    if (!CommonUtils.isListEmpty(AccountManager2.getInstance().getEducationInfo())) {
      for (UserAllDataEntity.EducationInfo educationInfo :
          AccountManager2.getInstance().getEducationInfo()) {
        EducationItemView view = new EducationItemView(this, educationInfo);
        eduExperiencePanel.addView(view);
      }
    }
  }

  /**
   * Opens a region picker preselected with the saved hometown. The fields and label change only in
   * onSuccess, so a failed request leaves the old hometown shown. On success it refetches account
   * data and posts the new province and city with a null industry code.
   */
  private void chooseHometown() {
    RegionFilter hometownFilter =
        new RegionFilter(this, hometownView, hometownProvince, hometownCity);
    hometownFilter.createPicker(R.string.choose_hometown, new RegionFilter.OnRegionSelectedListener() {
      @Override
      public void onRegionSelected(String province, String city, String area) {
        UserApiClient.getInstance().updateHometown(province, city, new DefaultCallback<JSONObject>() {
          @Override
          public void onSuccess(BaseEntity<JSONObject> entity) {
            hometownProvince = province;
            hometownCity = city;
            String townAreaText = PersonOtherAdapter.formatArea(province, city);
            hometownView.setText(townAreaText);

            AccountManager2.getInstance().refreshUserAllData();
            EventBus.getDefault()
                .post(new PersonOtherHolder.ContactStatusEvent(province, city, null));
          }
        });
      }
    }).showAtBottom(rootView);
  }

  /**
   * Same flow as chooseHometown, applied to the industry. The picker starts at industryCode. A
   * successful update stores the code, shows its display name, refetches account data and posts a
   * ContactStatusEvent carrying only the code.
   */
  private void chooseIndustry() {
    IndustryFilterHelper industryFilterHelper =
        new IndustryFilterHelper(this, dutyView, industryCode, false, false);
    industryFilterHelper.createPopup(1,
        new IndustryFilterHelper.OnIndustryCodeListener() {
          @Override
          public void onSelected(final String code) {
            UserApiClient.getInstance()
                .updateIndustry(code,
                    new DefaultCallback<JSONObject>() {
                      @Override
                      public void onSuccess(BaseEntity<JSONObject> entity) {
                        industryCode = code;
                        String displayName = IndustryFilterHelper.getDisplayName(code, true);
                        dutyView.setText(displayName);
                        AccountManager2.getInstance().refreshUserAllData();
                        EventBus.getDefault()
                            .post(new PersonOtherHolder.ContactStatusEvent(null, null, code));
                      }
                    });
          }
        }).showAtBottom(rootView);
  }

  /**
   * Residence counterpart of chooseHometown, writing townProvince and townCity; the picker's area
   * argument is not sent.
   */
  private void chooseReside() {
    RegionFilter townFilter = new RegionFilter(this, resideView, townProvince, townCity);
    townFilter.createPicker(R.string.choose_town, new RegionFilter.OnRegionSelectedListener() {
      @Override
      public void onRegionSelected(String province, String city, String area) {
        UserApiClient.getInstance()
            .updateTown(province, city,
                new DefaultCallback<JSONObject>() {
                  @Override
                  public void onSuccess(BaseEntity<JSONObject> entity) {
                    townProvince = province;
                    townCity = city;
                    String townAreaText = PersonOtherAdapter.formatArea(province, city);
                    resideView.setText(townAreaText);
                    AccountManager2.getInstance().refreshUserAllData();
                    EventBus.getDefault()
                        .post(new PersonOtherHolder.ContactStatusEvent(province, city, null));
                  }
                });
      }
    }).showAtBottom(rootView);
  }

  /**
   * Plain entry point; it passes a null redirect, so finish opens nothing.
   */
  public static void start(Context context) {
    startWithRedirect(context, null);
  }

  /**
   * Opens the editor so that finish opens redirectUrl when the screen closes; a null or empty URL
   * means no redirect.
   */
  public static void startWithRedirect(Context context, String redirectUrl) {
    Intent intent = new Intent(context, EditProfileActivity.class);
    intent.putExtra("EXTRA_REDIRECT", redirectUrl);
    context.startActivity(intent);
  }

  /**
   * Puts EXTRA_JUMP_COMPANY on the intent; onCreate here reads only EXTRA_REDIRECT and
   * extra_expand_module.
   */
  public static void startJumpCompany(Context context, boolean jumpCompany) {
    Intent intent = new Intent(context, EditProfileActivity.class);
    intent.putExtra("EXTRA_JUMP_COMPANY", jumpCompany);
    context.startActivity(intent);
  }

  /**
   * Uses startActivityForResult so the caller gets a result callback. expandModuleType becomes
   * expandModule, and a value of 1 or 6 opens a section on start.
   */
  public static void startExpandModule(Activity context, int expandModuleType,
      int requestCode) {
    Intent intent = new Intent(context, EditProfileActivity.class);
    intent.putExtra("extra_expand_module", expandModuleType);
    context.startActivityForResult(intent, requestCode);
  }

  /**
   * Uploads one file. Both onError and onProgress count as the end of this file through
   * finishUpload, and whichever callback brings pendingUploads to zero calls afterUpload. Example:
   * three files with one failure take the counter 3, 2, 1, 0, leave two URLs in uploadedUrls, and
   * save those two.
   */
  private void uploadImage(File file) {
    YemaiApiClient.getInstance().uploadFileByDevice(AccountManager2.getInstance().getSessionKey(),
        file, 0L, new ProgressCallback<UploadMultimediaData>() {
          @Override
          public void onStart() {

          }

          @Override
          public void onError(Throwable e) {
            finishUpload();
            if (pendingUploads.get() == 0) {
              afterUpload();
            }
          }

          @Override
          public void onProgress(UploadMultimediaData multimediaData, long value) {
            finishUpload();
            // A response without a URL still counts as finished but adds nothing to the batch.
            if (multimediaData != null) {
              if (!CommonUtils.isStringEmpty(multimediaData.getUrl())) {
                String url = multimediaData.getUrl();
                uploadedUrls.add(url);
              }
            }
            if (pendingUploads.get() == 0) {
              afterUpload();
            }
          }

          // Hides the spinner and, if any URL arrived, saves on the main thread. The saved list is
          // a copy, so clearing uploadedUrls right afterwards does not empty the list
          // savePersonShow keeps for its success callback. If every upload failed, nothing is
          // saved.
          private void afterUpload() {
            hideLoading();
            if (uploadedUrls.size() > 0) {
              MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                  savePersonShow(new ArrayList<String>(uploadedUrls));
                  uploadedUrls.clear();
                }
              });
            }
          }
        });
  }

  /**
   * Shows one loading dialog for the whole batch and starts all uploads at once. pendingUploads
   * must already equal files.size(), as the add_person_show handler sets it; otherwise the end of
   * the batch is detected at the wrong point.
   */
  private void uploadImages(List<File> files) {
    showLoading();
    for (File file : files) {
      uploadImage(file);
    }
  }

  /**
   * Copies the four contact channels into their views, and a missing or empty entry clears its
   * view. With no contact info at all, the method returns early and leaves the views as they were.
   * contactInfo is also what the email, WeChat and QQ click handlers read.
   */
  private void showContactInfo() {
    contactInfo = AccountManager2.getInstance().getContactInfo();
    if (contactInfo == null) {
      return;
    }
    UserAllDataEntity.ContactDetail phoneDetail = contactInfo.getMobile();
    if (phoneDetail != null && !TextUtils.isEmpty(phoneDetail.getData())) {
      phoneView.setText(phoneDetail.getData());
    } else {
      phoneView.setText(null);
    }
    UserAllDataEntity.ContactDetail emailDetail = contactInfo.getEmail();
    if (emailDetail != null && !TextUtils.isEmpty(emailDetail.getData())) {
      emailView.setText(emailDetail.getData());
    } else {
      emailView.setText(null);
    }
    UserAllDataEntity.ContactDetail wechatDetail = contactInfo.getWeixin();
    if (wechatDetail != null && !TextUtils.isEmpty(wechatDetail.getData())) {
      wechatView.setText(wechatDetail.getData());
    } else {
      wechatView.setText(null);
    }
    UserAllDataEntity.ContactDetail qqDetail = contactInfo.getQq();
    if (qqDetail != null && !TextUtils.isEmpty(qqDetail.getData())) {
      qqView.setText(qqDetail.getData());
    } else {
      qqView.setText(null);
    }
  }

  /**
   * Runs once at the end of initViews. Module 1 only shows the profile panel. Module 6 shows the
   * education panel and scrolls to the bottom through post, so the scroll runs after the newly
   * visible panel has been laid out.
   */
  private void scrollToExpandModule() {
    switch (expandModule) {
      case 1:
        profileInfoPanel.setVisibility(View.VISIBLE);
        break;
      case 6:
        eduExperiencePanelParent.setVisibility(View.VISIBLE);
        eduExperiencePanelParent.post(new Runnable() {
          @Override
          public void run() {
            scrollView.fullScroll(View.FOCUS_DOWN);
          }
        });
        break;
    }
  }

  /**
   * Rebuilds both flow layouts with one chip per tag, followed by a trailing add chip. The add
   * chip's tag type string tells EditPersonTagActivity which list to edit. With no tags, each
   * layout holds only the add chip.
   */
  private void refreshTagViews() {
    provideFlowLayout.removeAllViews();
    for (String tag : provideTags) {
      provideFlowLayout.addView(createTagView(tag, provideFlowLayout));
    }
    provideFlowLayout
        .addView(createAddTagView(provideFlowLayout, "EXTRA_PROVIDE_TAG_EDIT"));

    needFlowLayout.removeAllViews();
    for (String tag : needTags) {
      needFlowLayout.addView(createTagView(tag, needFlowLayout));
    }
    needFlowLayout.addView(createAddTagView(needFlowLayout, "EXTRA_NEED_TAG_EDIT"));
  }

  /**
   * Sends the new image URLs to the server. On success it refetches account data and inserts the
   * new URLs at the front of the local list, so existing [a, b] plus new [x, y] becomes [x, y, a,
   * b], then opens PersonShowListActivity on that list. An error response shows a generic toast
   * only while online; a failed request shows a network toast only while offline.
   */
  private void savePersonShow(final ArrayList<String> list) {
    UserApiClient.getInstance().addTagList(list, new DefaultCallback<JSONObject>() {
      @Override
      public void onStart() {
        super.onStart();
        showLoading();
      }

      @Override
      public void onError(Throwable reason) {
        super.onError(reason);
        hideLoading();
        if (!CommonUtils.isNetworkAvailable(EditProfileActivity.this)) {
          CommonUtils.showToast(R.string.net_work_err);
        }
      }

      @Override
      public void onSuccess(BaseEntity<JSONObject> data) {
        super.onSuccess(data);
        hideLoading();
        if (CommonUtils.isNetworkAvailable(EditProfileActivity.this)) {
          AccountManager2.getInstance().refreshUserAllData();
          personShowList.addAll(0, list);
          personShowAdapter.setNewData(personShowList);
          PersonShowListActivity.start(EditProfileActivity.this, true, personShowList);
        }
      }

      @Override
      public void onErrorResponse(int statusCode, ErrorData errorData) {
        super.onErrorResponse(statusCode, errorData);
        hideLoading();
        if (CommonUtils.isNetworkAvailable(EditProfileActivity.this)) {
          CommonUtils.showToast(R.string.handle_error);
        }
      }
    });
  }

  /**
   * Decrements the outstanding count but never below zero, so callbacks that arrive after the
   * batch has ended leave it at zero.
   */
  private void finishUpload() {
    if (pendingUploads.get() == 0) {
      return;
    }
    pendingUploads.decrementAndGet();
  }

  /**
   * Builds the add chip. Inflating with the parent, without attaching, gives the view layout
   * params of the parent's type, and those params are then set to a 26dp height. A click opens the
   * tag editor for the list named by tagType; an unknown tagType does nothing.
   */
  private View createAddTagView(ViewGroup parent, final String tagType) {
    View contentView =
        LayoutInflater.from(this).inflate(R.layout.item_add_person_own_tag, parent, false);
    ViewGroup.LayoutParams params = contentView.getLayoutParams();
    params.height = CommonUtils.dp2px(26f);
    contentView.setLayoutParams(params);
    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TextUtils.equals(tagType, "EXTRA_PROVIDE_TAG_EDIT")) {
          EditPersonTagActivity.start(EditProfileActivity.this, provideTags,
              "EXTRA_PROVIDE_TAG_EDIT");
        } else if (TextUtils.equals(tagType, "EXTRA_NEED_TAG_EDIT")) {
          EditPersonTagActivity.start(EditProfileActivity.this, needTags,
              "EXTRA_NEED_TAG_EDIT");
        }
      }
    });

    return contentView;
  }

  /**
   * Read-only chip for one tag. It gets new wrap-content margin params with 10dp right and 5dp
   * bottom spacing inside the flow layout.
   */
  private View createTagView(String tag, ViewGroup parent) {
    View view =
        LayoutInflater.from(this).inflate(R.layout.item_person_detail_tag, parent, false);
    ViewGroup.MarginLayoutParams layoutParams =
        new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT);
    layoutParams.rightMargin = CommonUtils.dp2px(10f);
    layoutParams.bottomMargin = CommonUtils.dp2px(5f);
    view.setLayoutParams(layoutParams);
    TextView textView = view.findViewById(R.id.tv_text);
    textView.setText(tag);
    return view;
  }

  /**
   * Opens the identity verification page in the in-app web view; nothing is read back from it
   * here.
   */
  private void openAuthPage() {
    WebViewActivity
        .startUrl(this, ApiClient.UrlConfig.getPersonalIdentifyDefaultUrl());
  }

  /**
   * Fills every section from cached account data. onCreate calls it before the network refetch, so
   * stored values appear first.
   */
  private void refreshAll() {
    refreshProfile();
    refreshBasicInfo();
    refreshTagData();
    refreshPersonShow();
    refreshExperiences();
  }

  /**
   * Sets up the showcase strip as a horizontal list with 5dp spacing on the right edge of items;
   * refreshPersonShow supplies the data later.
   */
  private void initPersonShowList() {
    personImgList = findViewById(R.id.person_img_list);
    personShowAdapter = new PersonShowAdapter(this, R.layout.item_person_show);
    personImgList.setAdapter(personShowAdapter);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
    personImgList.setLayoutManager(linearLayoutManager);
    personImgList.addItemDecoration(
        new GridSpaceDecoration2(CommonUtils.dp2px(5f), GridSpaceDecoration2.EDGE_RIGHT));
  }

  /**
   * Replaces both local tag lists with the cached demand (need) and supply (provide) tags, and an
   * empty or missing cached list leaves its list empty. Clearing in place keeps the same list
   * instances that were handed out earlier.
   */
  private void loadTags() {
    needTags.clear();
    if (!CommonUtils.isCollectionEmpty(AccountManager2.getInstance().getDemandTags())) {
      needTags.addAll(AccountManager2.getInstance().getDemandTags());
    }
    provideTags.clear();
    if (!CommonUtils.isCollectionEmpty(AccountManager2.getInstance().getSupplyTags())) {
      provideTags.addAll(AccountManager2.getInstance().getSupplyTags());
    }
  }

  /**
   * Looks up every view and routes clicks to this activity's onClick; onCreate must set toolbar
   * before this runs. introPanel is looked up with the same id as dutyPanel, so the intro expand
   * toggle hides and shows the row that opens SelfIntroductionActivity.
   */
  private void initViews() {
    rootView = findViewById(R.id.edit_root_view);
    // The back arrow goes through finish, so any redirect still opens.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    TextView titleTextView = findViewById(R.id.tv_toolbar_center);
    titleTextView.setText(R.string.edit_info_title);
    cameraIcon = findViewById(R.id.ic_camera);
    avatarView = findViewById(R.id.iv_avatar);
    avatarView.setOnClickListener(this);
    avatarPicker = new AvatarSelector(this, avatarView);
    findViewById(R.id.layout_avatar).setOnClickListener(this);
    findViewById(R.id.sex_parent).setOnClickListener(this);
    findViewById(R.id.name_parent).setOnClickListener(this);
    nameView = findViewById(R.id.et_name);
    sexView = findViewById(R.id.tv_sex);
    companyView = findViewById(R.id.tv_company);
    departmentView = findViewById(R.id.et_department);
    positionView = findViewById(R.id.tv_position);
    dutyView = findViewById(R.id.tv_duty);
    resideView = findViewById(R.id.tv_reside);
    hometownView = findViewById(R.id.tv_hometown);
    authView = findViewById(R.id.tv_auth);
    phoneView = findViewById(R.id.tv_phone);
    emailView = findViewById(R.id.tv_emial);
    wechatView = findViewById(R.id.tv_wechat);
    qqView = findViewById(R.id.tv_qq);
    descView = findViewById(R.id.tv_desc);
    scrollView = findViewById(R.id.scroll_view);
    View dutyPanel = findViewById(R.id.person_duty_panel);
    dutyPanel.setOnClickListener(this);
    View industryPanel = findViewById(R.id.industry_parent);
    industryPanel.setOnClickListener(this);
    View townPanel = findViewById(R.id.reside_parent);
    townPanel.setOnClickListener(this);
    View hometownPanel = findViewById(R.id.hometown_parent);
    hometownPanel.setOnClickListener(this);
    View authPanel = findViewById(R.id.auth_parent);
    authPanel.setOnClickListener(this);
    View companyParent = findViewById(R.id.company_parent);
    companyParent.setOnClickListener(this);
    View positionParent = findViewById(R.id.position_parent);
    positionParent.setOnClickListener(this);
    View departmentParent = findViewById(R.id.department_parent);
    departmentParent.setOnClickListener(this);
    View phonePanel = findViewById(R.id.phone_parent);
    phonePanel.setOnClickListener(this);
    View emailPanel = findViewById(R.id.email_parent);
    emailPanel.setOnClickListener(this);
    View wechatPanel = findViewById(R.id.wechat_parent);
    wechatPanel.setOnClickListener(this);
    View qqPanel = findViewById(R.id.qq_parent);
    qqPanel.setOnClickListener(this);
    View addWorkExperience = findViewById(R.id.add_work_experience);
    addWorkExperience.setOnClickListener(this);
    workExperiencePanel = findViewById(R.id.work_experience_panel);
    View addEduExperience = findViewById(R.id.add_edu_experience);
    addEduExperience.setOnClickListener(this);
    eduExperiencePanel = findViewById(R.id.edu_experience_panel);
    provideFlowLayout = findViewById(R.id.provide_flow_layout_edit);
    needFlowLayout = findViewById(R.id.need_flow_layout_edit);
    provideFlowLayout.setOnClickListener(this);
    needFlowLayout.setOnClickListener(this);
    personShowImgPanel = findViewById(R.id.person_show_img_panel);
    personShowImgPanel.setOnClickListener(this);
    // Must run before refreshAll, which hands data to personShowAdapter.
    initPersonShowList();
    View addPersonShow = findViewById(R.id.add_person_show);
    addPersonShow.setOnClickListener(this);

    findViewById(R.id.edit_profile_info_expand).setOnClickListener(this);
    findViewById(R.id.edit_work_info_expand).setOnClickListener(this);
    findViewById(R.id.edit_edu_info_expand).setOnClickListener(this);
    findViewById(R.id.edit_intro_expand).setOnClickListener(this);
    findViewById(R.id.edit_tag_expand).setOnClickListener(this);
    findViewById(R.id.edit_person_show_expand).setOnClickListener(this);

    introPanel = findViewById(R.id.person_duty_panel);
    introDesc = findViewById(R.id.edit_intro_desc);
    profileInfoPanel = findViewById(R.id.edit_profile_info_panel);
    eduExperiencePanelParent = findViewById(R.id.edu_experience_panel_parent);
    workExperiencePanelParent = findViewById(R.id.work_experience_panel_parent);
    tagPanelParent = findViewById(R.id.tag_panel_parent);
    personShowPanelParent = findViewById(R.id.person_show_panel_parent);

    // Runs after the panel references above are assigned, since it changes their visibility.
    scrollToExpandModule();
  }

  /**
   * Only VISIBLE counts. INVISIBLE and GONE both read as hidden, so a toggle from either state
   * shows the panel.
   */
  private boolean isVisible(View view) {
    return view.getVisibility() == View.VISIBLE;
  }

  /**
   * Applies a result from OptionSelectActivity, whose EXTRA_TYPE matches the type given at launch:
   * 0 company, 1 position, 2 department; a missing type reads as 0. For a company, picking the
   * loaded name back with no id keeps originalCompanyId: company "A" with id 5, reselected as "A"
   * without an id, keeps 5. A different name without an id leaves companyId empty.
   */
  private void handleOptionResult(Intent data) {
    int type = data.getIntExtra("EXTRA_TYPE", 0);
    String name = data.getStringExtra("EXTRA_NAME");
    if (type == 0) {
      companyId = data.getStringExtra("EXTRA_ID");
      if (CommonUtils.isSameString(name, company) && CommonUtils.isStringEmpty(companyId)) {
        companyId = originalCompanyId;
      }
      companyView.setText(name);
    } else if (type == 1) {
      positionView.setText(name);
    } else if (type == 2) {
      departmentView.setText(name);
    }
  }

  /**
   * Reloads the sex, industry, residence, hometown and contact views from cached basic info.
   * Without basic info, sex keeps its previous value, the industry label is cleared, and the
   * residence and hometown views and fields keep their old values. Contact info is refreshed in
   * every case.
   */
  private void refreshBasicInfo() {
    basicInfo = AccountManager2.getInstance().getBasicInfo();
    if (basicInfo != null) {
      sex = basicInfo.getSex();
    }
    refreshSex();
    if (basicInfo != null && !TextUtils.isEmpty(basicInfo.getIndustryId())) {
      industryCode = basicInfo.getIndustryId();
      dutyView
          .setText(IndustryFilterHelper.getDisplayName(basicInfo.getIndustryId(), true));
    } else {
      dutyView.setText(null);
    }
    if (basicInfo != null) {
      String townText =
          PersonOtherAdapter.formatArea(basicInfo.getTownProvince(), basicInfo.getTownCity());
      // An empty formatted area becomes null, so the view is cleared the same way as when there is
      // no area.
      if (TextUtils.isEmpty(townText)) {
        townText = null;
      }
      resideView.setText(townText);
      townProvince = basicInfo.getTownProvince();
      townCity = basicInfo.getTownCity();
    }
    if (basicInfo != null) {
      String townText =
          PersonOtherAdapter.formatArea(basicInfo.getHometownProvince(), basicInfo.getHometownCity());
      if (TextUtils.isEmpty(townText)) {
        townText = null;
      }
      hometownView.setText(townText);
      hometownProvince = basicInfo.getHometownProvince();
      hometownCity = basicInfo.getHometownCity();
    }
    showContactInfo();
  }

  /**
   * A missing profile or a default avatar leaves the image as it is and greys the camera icon. A
   * custom avatar URL is loaded into avatarView and stored in avatarUrl for the avatar dialog, and
   * the camera icon turns white. A non-default profile with an empty URL changes nothing.
   */
  private void loadAvatar() {
    ProfileData data = AccountManager2.getInstance().getProfile();
    if (data == null || data.isDefaultAvatar()) {
      cameraIcon.setTextColor(CommonUtils.getColor(R.color.color_CCCCCC));
    } else {
      if (!CommonUtils.isStringEmpty(data.getAvatar())) {
        ImageLoader.loadImageResized(this, data.getAvatar(),
            R.drawable.img_default_avatar_75, avatarView, 60);
        avatarUrl = data.getAvatar();
        cameraIcon.setTextColor(CommonUtils.getColor(R.color.color_white));
      }
    }
  }

  private void refreshTagData() {
    loadTags();
    refreshTagViews();
  }

  /**
   * Reloads the header fields from the cached profile and returns without touching anything when
   * there is none. company and originalCompanyId are refreshed here, so later option results
   * compare against the latest saved company. An empty business shows grey hint text and leaves
   * dutyText unchanged.
   */
  private void refreshProfile() {
    profileData = AccountManager2.getInstance().getProfile();
    if (profileData == null) {
      return;
    }
    loadAvatar();
    name = profileData.getName();
    nameView.setText(name);
    company = profileData.getCompany();
    companyView.setText(company);
    companyId = profileData.getCompanyId();
    departmentView.setText(profileData.getDepartment());

    positionView.setText(profileData.getPosition());
    if (!TextUtils.isEmpty(profileData.getBusiness())) {
      descView.setTextColor(CommonUtils.getColor(R.color.color_212121));
      descView.setText(profileData.getBusiness());
      dutyText = profileData.getBusiness();
    } else {
      descView.setTextColor(CommonUtils.getColor(R.color.color_999999));
      descView.setText(CommonUtils.getString(R.string.my_duty_hint));
    }
    isAuth = profileData.isAuth();
    if (isAuth) {
      authView.setText(R.string.auth_status);
    } else {
      authView.setText(null);
    }
    originalCompanyId = profileData.getCompanyId();
  }

  /**
   * Any value other than 0, 1 or 2 leaves the current label untouched.
   */
  private void refreshSex() {
    if (sex == 0) {
      sexView.setText(null);
    }
    if (sex == 1) {
      sexView.setText(R.string.man);
    }
    if (sex == 2) {
      sexView.setText(R.string.woman);
    }
  }

  /**
   * Replaces the showcase list with the cached one and hides the image strip when it is empty. The
   * adapter is only updated when there is something to show, so it keeps its previous data while
   * hidden.
   */
  private void refreshPersonShow() {
    personShowList.clear();
    if (!CommonUtils.isCollectionEmpty(AccountManager2.getInstance().getPersonShowList())) {
      personShowList.addAll(AccountManager2.getInstance().getPersonShowList());
    }
    if (personShowList.size() > 0) {
      personShowImgPanel.setVisibility(View.VISIBLE);
      personShowAdapter.setNewData(personShowList);
    } else {
      personShowImgPanel.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the non-cancelable loading dialog only while the network is available, creating it once
   * and reusing it; calls made while offline show nothing.
   */
  public void showLoading() {
    if (CommonUtils.isNetworkAvailable(this)) {
      if (loadingDialog == null) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
      }
      loadingDialog.show();
    }
  }

  /**
   * Does nothing if the dialog was never created or is already closed, so a call does not need a
   * matching showLoading.
   */
  public void hideLoading() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Opens the redirect URL after closing, with this activity as the context. When onCreate
   * finishes early for a logged-out user, redirectUrl has not been read yet, so no redirect
   * happens.
   */
  @Override
  public void finish() {
    super.finish();
    if (!CommonUtils.isStringEmpty(redirectUrl)) {
      CommonUtils.openUrl(this, redirectUrl);
    }
  }

  /**
   * Routes results by request code: 4003 name, 4004 sex, 4005 company, position or department,
   * 4006 email, 4009 WeChat, 4010 QQ, 4007 introduction. A result is applied only with RESULT_OK,
   * and then only the on-screen view changes. Every other request code is passed to avatarPicker.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 4005) {
      if (resultCode == RESULT_OK) {
        handleOptionResult(data);
      }
    } else if (requestCode == 4003) {
      if (resultCode == RESULT_OK) {
        String newName = data.getStringExtra("EXTRA_EDIT_NAME");
        nameView.setText(newName);
      }
    } else if (requestCode == 4004) {
      if (resultCode == RESULT_OK) {
        sex = data.getIntExtra("EXTRA_EDIT_SEX", 0);
        refreshSex();
      }
    } else if (requestCode == 4006) {
      if (resultCode == RESULT_OK) {
        String newEmail = data.getStringExtra("EXTRA_EDIT_EMAIL");
        emailView.setText(newEmail);
      }
    } else if (requestCode == 4009) {
      if (resultCode == RESULT_OK) {
        String newWechat = data.getStringExtra("extra_edit_init_message");
        wechatView.setText(newWechat);
      }
    } else if (requestCode == 4010) {
      if (resultCode == RESULT_OK) {
        String newQq = data.getStringExtra("extra_edit_init_message");
        qqView.setText(newQq);
      }
    } else if (requestCode == 4007) {
      if (resultCode == RESULT_OK) {
        String intro = data.getStringExtra(Intent.EXTRA_TITLE);
        descView.setText(intro);
      }
    } else {
      avatarPicker.handleActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Moves focus to the toolbar first so no field keeps it, then dispatches on the clicked view's
   * id.
   */
  @Override
  public void onClick(View v) {
    toolbar.requestFocus();
    switch (v.getId()) {
      case R.id.add_edu_experience:
        startActivity(new Intent(this, EditEduActivity.class));
        break;
      case R.id.add_work_experience:
        startActivity(new Intent(this, EditCompanyActivity.class));
        break;
      case R.id.add_person_show: {
        // The showcase holds at most nine images, and the free slots bound the picker count: 4
        // existing images allow 5 more.
        if (personShowList.size() >= 9) {
          CommonUtils.showTipToast(R.string.add_own_person_show_limit_tip);
          return;
        }
        final int photoCount = 9 - personShowList.size();
        String[] requestPermission =
            new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA };
        PermissionDialog.INSTANCE.showPermissionDialog(this, requestPermission, new Function1<Boolean, Unit>() {
          @Override
          public Unit invoke(Boolean result) {
            // Only an explicit denial stops here; a null result still opens the picker.
            if (result != null && !result) {
              return null;
            }
            AlbumBuilder photosBuilder = EasyPhotos.createAlbum(EditProfileActivity.this, true, false, GlideImageLoader.INSTANCE);
            photosBuilder.setCount(photoCount);
            photosBuilder.setPuzzleMenu(false);
            photosBuilder.setFileProviderAuthority(ZDaoApplicationLike.getAppContext().getPackageName() + ".fileprovider");
            photosBuilder.start(new ManagedBase() {
              @Override
              public void onResult(ArrayList<Photo> photos, boolean isOrigin) {
                // Each picked photo is copied from its content URI into the download directory
                // under its own name, so the uploader gets a plain file.
                List<File> files = new ArrayList<>();
                for (int i = 0; i < photos.size(); i++) {
                  Photo photo = photos.get(i);
                  File file = FileUtil
                      .copyUriToFile(EditProfileActivity.this, photo.uri,
                          CacheManager.getInstance().getDownloadDir().getAbsolutePath(), photo.name);
                  files.add(file);
                }
                // The counter is set before any upload starts, so an early callback cannot find it
                // at zero while later files are still being started.
                pendingUploads.set(files.size());
                uploadImages(files);
              }
            });
            return null;
          }
        });
        break;
      }
      case R.id.person_show_img_panel:
        PersonShowListActivity.start(this, true, personShowList);
        break;
      case R.id.auth_parent:
        openAuthPage();
        break;
      case R.id.hometown_parent:
        chooseHometown();
        break;
      case R.id.reside_parent:
        chooseReside();
        break;
      case R.id.industry_parent:
        chooseIndustry();
        break;
      case R.id.edit_profile_info_expand: {
        profileInfoPanel.setVisibility(isVisible(profileInfoPanel) ? View.GONE : View.VISIBLE);
        break;
      }
      case R.id.edit_work_info_expand: {
        workExperiencePanelParent
            .setVisibility(isVisible(workExperiencePanelParent) ? View.GONE : View.VISIBLE);
        break;
      }
      case R.id.edit_edu_info_expand: {
        eduExperiencePanelParent
            .setVisibility(isVisible(eduExperiencePanelParent) ? View.GONE : View.VISIBLE);
        break;
      }
      // introDesc takes the state introPanel is about to leave. If the panel was visible, the
      // description appears and the panel hides, and the reverse otherwise, so after each click
      // one of the two is shown and the other is gone.
      case R.id.edit_intro_expand: {
        // 两行顺序不能颠倒
        introDesc.setVisibility(isVisible(introPanel) ? View.VISIBLE : View.GONE);
        introPanel.setVisibility(isVisible(introPanel) ? View.GONE : View.VISIBLE);
        break;
      }
      case R.id.edit_tag_expand: {
        tagPanelParent.setVisibility(isVisible(tagPanelParent) ? View.GONE : View.VISIBLE);
        break;
      }
      case R.id.edit_person_show_expand: {
        personShowPanelParent
            .setVisibility(isVisible(personShowPanelParent) ? View.GONE : View.VISIBLE);
        break;
      }
      case R.id.iv_avatar:
      case R.id.layout_avatar:
        // The dialog gets the current avatarUrl. On success only avatarUrl is updated here and the
        // URL is shown in a toast; the avatar view was handed to AvatarSelector when it was
        // created.
        avatarPicker.showAvatarDialog(avatarUrl, new AvatarSelector.AvatarCallback() {
          @Override
          public void onSuccess(String url) {
            avatarUrl = url;
            CommonUtils.showToastMessage(url);
          }

          @Override
          public void onError(String error) {
            CommonUtils.showErrorToast(error);
          }
        });
        CommonUtils.hideKeyboard(v);
        break;
      // Passes the name loaded by refreshProfile; the result comes back under 4003.
      case R.id.name_parent: {
        Intent intent = new Intent(this, EditNameActivity.class);
        intent.putExtra("EXTRA_EDIT_NAME", name);
        startActivityForResult(intent, 4003);
        break;
      }
      case R.id.sex_parent: {
        Intent intent = new Intent(this, EditSexActivity.class);
        intent.putExtra("EXTRA_EDIT_SEX", sex);
        startActivityForResult(intent, 4004);
        break;
      }
      case R.id.company_parent:
        // All three option pickers share request code 4005, and the type argument (0, 1 or 2)
        // comes back as EXTRA_TYPE so handleOptionResult can tell them apart. The company picker
        // passes true for both flags; position and department pass false, then true.
        OptionSelectActivity.startSelectWithFlags(this, 0,
            companyView.getText().toString(), 4005, true, true, null);
        break;
      case R.id.position_parent:
        OptionSelectActivity.startSelectWithFlags(this, 1,
            positionView.getText().toString(), 4005, false, true, null);
        break;
      case R.id.department_parent:
        OptionSelectActivity.startSelectWithFlags(this, 2,
            departmentView.getText().toString(), 4005, false, true, null);
        break;
      case R.id.phone_parent:
        // The phone number is not edited here. The dialog warns that it is the login number; its
        // negative button opens the rebinding screen with the current number, and its positive
        // button only closes it. While offline, no dialog appears.
        final String phone = phoneView.getText().toString();
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(this);
        alertDialogHelper
            .setTitle(CommonUtils.getString(R.string.title_notification));
        alertDialogHelper.setMessage(
            "您的找到账号已绑定此手机号，修改后请使用新的手机号登录");
        alertDialogHelper.setCancelable(true);
        alertDialogHelper
            .setNegativeButton(CommonUtils.getString(R.string.setting_edit_mobile),
                new AlertDialogHelper.NegativeListener() {
                  @Override
                  public void onNegativeClick() {
                    Intent changeMobile = new Intent(EditProfileActivity.this,
                        ChangeBindMobileActivity.class);
                    changeMobile.putExtra("EXTRA_PHONE", phone);
                    startActivity(changeMobile);
                  }
                });
        alertDialogHelper.setPositiveButton(CommonUtils.getString(R.string.cancel), null);
        if (CommonUtils.isNetworkAvailable(this)) {
          alertDialogHelper.show();
        }
        break;
      case R.id.email_parent: {
        // The value comes from contactInfo rather than the view, so the editor gets null when
        // contact info was never loaded.
        String email = null;
        if (contactInfo != null && contactInfo.getEmail() != null) {
          email = contactInfo.getEmail().getData();
        }
        Intent intent = new Intent(this, EditEmailActivity.class);
        intent.putExtra("EXTRA_EDIT_EMAIL", email);
        startActivityForResult(intent, 4006);
        break;
      }
      case R.id.wechat_parent: {
        String wechat = null;
        String wechatPri = null;
        // Passes the value together with the pri field of the same contact entry; both stay null
        // when the entry is absent.
        if (contactInfo != null && contactInfo.getWeixin() != null) {
          wechat = contactInfo.getWeixin().getData();
          wechatPri = contactInfo.getWeixin().getPri();
        }
        EditSimpleMessageActivity.Companion
            .startForWeChat(this, 4009, wechat, wechatPri);
        break;
      }
      case R.id.qq_parent: {
        String qq = null;
        String qqPri = null;
        if (contactInfo != null && contactInfo.getQq() != null) {
          qq = contactInfo.getQq().getData();
          qqPri = contactInfo.getQq().getPri();
        }
        EditSimpleMessageActivity.Companion.startForQq(this, 4010, qq, qqPri);
        break;
      }
      case R.id.person_duty_panel:
        SelfIntroductionActivity.start(this, dutyText, 4007);
        break;
      case R.id.provide_flow_layout_edit:
        EditPersonTagActivity
            .start(this, provideTags, "EXTRA_PROVIDE_TAG_EDIT");
        break;
      case R.id.need_flow_layout_edit:
        EditPersonTagActivity
            .start(this, needTags, "EXTRA_NEED_TAG_EDIT");
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A logged-out user is sent to login, and the screen closes before any view, subscriber or
    // listener is set up.
    if (!AccountManager2.getInstance().isLoggedIn()) {
      AccountManager2.getInstance().login(this);
      finish();
      return;
    }
    setContentView(R.layout.activity_edit_info);
    toolbar = findViewById(R.id.tool_bar);
    redirectUrl = getIntent().getStringExtra("EXTRA_REDIRECT");
    expandModule = getIntent().getIntExtra("extra_expand_module", -1);
    // Registration comes before refreshAll and the refetch, so no account change or web
    // notification is missed.
    EventBus.getDefault().register(this);

    AccountManager2.getInstance().addListener(accountListener);
    initViews();
    // Shows cached data immediately, then asks AccountManager2 for fresh data. The views here
    // change again only when accountListener is notified.
    refreshAll();
    AccountManager2.getInstance().refreshUserAllData();
    StatusBarUtils.setStatusBarStyle(this, false, true);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Posts TextDispatchEvent(false), then unregisters and drops the account listener, so this
    // screen stops receiving updates once destroyed.
    EventBus.getDefault().post(new TextDispatchEvent(false));
    EventBus.getDefault().unregister(this);
    AccountManager2.getInstance().removeListener(accountListener);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only forwards to the superclass; the photo permissions go through PermissionDialog.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Logs a page view on every resume, including returns from sub-screens.
    LogAgent.pageView("edit_my_infor");
  }

  /**
   * Delivered on the main thread. A contact change reported by a web page triggers a full account
   * refetch, and the views change only when accountListener is notified.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWebNotificationEvent(WebNotificationEvent event) {
    if (event.getData().isContactChange()) {
      AccountManager2.getInstance().refreshUserAllData();
    }
  }
}
