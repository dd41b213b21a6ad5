/*
 * Shows the signed-in user's contacts from the local SuperContact table as a sorted list, with
 * section headers and a letter side bar built from `sectionMap`. On first load it shows the
 * database contents at once. It then asks the server for changes since the stored version and sync
 * time, and writes them on a pool thread. A `SaveContactsEvent` brings control back to the main
 * thread to store the new version and reload. Contact permission runs through a dialog, the system
 * request, a contact upload and a `RadarResultEvent` that triggers the next server fetch. Picking
 * a tag switches the list to server-filtered pages. `contactType` decides what tapping a row does.
 */
package com.pelrofen.zdao.home.supercontact.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.preference.PrefsHelper;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.request.SimpleApiCallback;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.db.entity.SuperContact;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.RadarResultEvent;
import com.pelrofen.zdao.eventbus.ContactPermissionEvent2;
import com.pelrofen.zdao.eventbus.InviteStatusEvent;
import com.pelrofen.zdao.eventbus.CustomTagsEvent;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.home.supercontact.TagChoosePopupWindow;
import com.pelrofen.zdao.home.supercontact.SuperContactDao;
import com.pelrofen.zdao.home.supercontact.ContactLogger;
import com.pelrofen.zdao.home.supercontact.activity.InviteContactFriendActivity;
import com.pelrofen.zdao.home.supercontact.activity.InviteGroupFriendActivity;
import com.pelrofen.zdao.home.supercontact.activity.SelectSuperContactFriendActivity;
import com.pelrofen.zdao.home.supercontact.adapter.MainContactAdapter;
import com.pelrofen.zdao.home.supercontact.converter.ContactConverter;
import com.pelrofen.zdao.home.supercontact.manager.ContactSelectionManager;
import com.pelrofen.zdao.home.supercontact.manager.ContactChangeListener;
import com.pelrofen.zdao.home.supercontact.manager.SaveContactsEvent;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.home.supercontact.entity.CustomRelationInfo;
import com.pelrofen.zdao.home.supercontact.entity.GetTagFilterPhoneList;
import com.pelrofen.zdao.home.supercontact.entity.TagIdEntity;
import com.pelrofen.zdao.home.main.view.ActionPopup;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.persondetails.FollowManager;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.uploadcontact.entity.ServerSuperContactData;
import com.pelrofen.zdao.uploadcontact.upload.ContactUploadManager;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.SideBar;
import com.pelrofen.zdao.view.decoration.SectionDecoration;
import com.pelrofen.zdao.view.dialog.CommonDialog;
import com.pelrofen.zdao.view.dialog.InviteContactFriendBottomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 超级人脉首页
 */

public class MainContactFragment extends BaseFragment implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, ContactChangeListener {
    private View rootView, tagFilterView;
    private ImageView noPermissionTopImage;
    private RecyclerView recyclerView;
    private View recyclerPanel, noPermissionLayout;
    private TextView noPermissionFirstTip;
    private TextView noPermissionSecondTip;
    private TextView noPermissionThirdTip;
    private TextView openPermissionButton;
    private TextView tagNameText;
    private IconFontTextView tagArrowView;
    private TagChoosePopupWindow tagPopupWindow;
    /**
     * Null until the user first picks a tag in the popup; the popup then preselects the "all"
     * sentinel tag.
     */
    private TagIdEntity selectedTag;
    private TagChoosePopupWindow.OnTagSelectListener tagChooseListener;
    private String[] contactPermissions = new String[]{Manifest.permission.READ_CONTACTS};
    private SideBar sideBar;
    private LinearLayoutManager layoutManager;
    private MainContactAdapter contactAdapter;
    private final int pageSize = 10;
    private boolean visibleHint = false;
    /**
     * 1 toggles multi-selection, 2 and 3 hand one contact to the selection manager, and 4 is
     * invite mode (tag-"3" contacts only, no side bar). Any other value opens person details or
     * the invite sheet.
     */
    private int contactType;
    private String fromPage;
    /**
     * Maps the adapter position of each section's first row to that section's label. Entries are
     * added in ascending position order, so `values()` gives the side-bar letters in list order.
     * `SectionDecoration` holds this same instance, so the map must be cleared and refilled rather
     * than replaced.
     */
    private LinkedHashMap<Integer, String> sectionMap = new LinkedHashMap<>();//首字母所在的position
    /**
     * Detached while a tag filter is shown, because server pages carry no sections.
     * `showAllContacts` attaches it again.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private FloatLoadingView loadingView;
    private DocumentsEntity.Document shareDocument;
    /**
     * Set on every tag-page request from its offset and read when the response arrives: true
     * appends rows, false replaces them.
     */
    private boolean isAppendMode;
    /**
     * Number of phones the server has returned so far for the current tag. It is the offset of the
     * next page and is compared with the server's total to stop paging.
     */
    private int loadedCount;
    /**
     * Cleared while a tag filter is active, so a finished database sync does not swap the filtered
     * list for the full one. `showAllContacts` sets it again.
     */
    private boolean shouldRefreshOnSave = true;
    /**
     * Set by `startContactUpload` and consumed by `onRadarResultEvent`. It lets a fragment that
     * started an upload fetch server contacts even when it is not the visible, resumed page.
     */
    private boolean pendingRefresh; // 手动刷新服务端联系人标志量，还是默认自动刷新

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_contact;
    }

    /**
     * Only `from_page` is stored here, so `bundle_type_int` is absent and `handleArguments` reads
     * 0, the default contact-entry behaviour. Passing "InviteContactFriendFragment" switches the
     * fragment into invite mode.
     */
    public static MainContactFragment newInstance(String fromPage) {
        Bundle b = new Bundle();
        b.putString("from_page", fromPage);
        MainContactFragment fragment = new MainContactFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // Every view must be looked up before `updatePermissionView` runs further down, because
        // that method toggles these fields without null checks.
        rootView = view.findViewById(R.id.root_view);
        recyclerView = view.findViewById(R.id.recycler_list);
        recyclerPanel = view.findViewById(R.id.recycler_panel);
        tagFilterView = view.findViewById(R.id.tag_filter);
        tagNameText = view.findViewById(R.id.tv_filter_tag_name);
        tagArrowView = view.findViewById(R.id.tv_filter_arrow_down);
        noPermissionLayout = view.findViewById(R.id.have_no_contact_permission_layout);
        noPermissionTopImage = view.findViewById(R.id.have_no_contact_permission_top_iv);
        noPermissionFirstTip = view.findViewById(R.id.have_no_contact_permission_first_tip);
        noPermissionSecondTip = view.findViewById(R.id.have_no_contact_permission_second_tip);
        noPermissionThirdTip = view.findViewById(R.id.have_no_contact_permission_third_tip);
        openPermissionButton = view.findViewById(R.id.open_permission_btn);
        openPermissionButton.setOnClickListener(this);
        tagFilterView.setOnClickListener(this);
        sideBar = view.findViewById(R.id.navigation_side_bar);
        loadingView = view.findViewById(R.id.loading_view);
        // Starts with no data; `reloadContacts` or the tag-filter pages supply rows later.
        contactAdapter = new MainContactAdapter(null);
        contactAdapter.setShowSection(true);
        // Inside these picker-style hosts, rows hide their chat/more/invite buttons and serve only
        // for choosing.
        if (getActivity() != null && (getActivity() instanceof InviteGroupFriendActivity
                || getActivity() instanceof InviteContactFriendActivity
                || getActivity() instanceof SelectSuperContactFriendActivity)) {
            contactAdapter.setShowActionButtons(false);
        }
        // The adapter shows this view whenever its data list is empty, for example after
        // `startContactUpload` clears it.
        contactAdapter.setEmptyView(createEmptyView());
        // Registered here but switched off at the end of this method. `onTagSelected` turns it on
        // only for a real tag, where results come in server pages.
        contactAdapter.setOnLoadMoreListener(this, recyclerView);
        ArrayList<ContactPeopleEntity> data = new ArrayList<>();
        data.clear();
        Collections.sort(data, new Comparator<ContactPeopleEntity>() {
            @Override
            public int compare(ContactPeopleEntity o1, ContactPeopleEntity o2) {
                return o1.compareTo(o2);
            }
        });
        // Decides between the list and the no-permission placeholder before any data is loaded.
        updatePermissionView();
        contactAdapter.setNewData(data);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The decoration keeps a reference to `sectionMap`, so later refills in `reloadContacts`
        // show up without building a new decoration.
        itemDecoration = new SectionDecoration(getContext(), sectionMap, false);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(contactAdapter);
        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item, for example a position outside the data, is ignored.
                final ContactPeopleEntity entity = (ContactPeopleEntity) adapter.getItem(position);
                if (entity == null) {
                    return;
                }
                // Flips the entity's membership in the shared selection singleton, then broadcasts
                // the whole selected list. This fragment is itself a listener, so
                // `onContactsUpdated` redraws the rows with their new selection state.
                if (contactType == 1) {
                    if (ContactSelectionManager.getInstance().isSelected(entity)) {
                        ContactSelectionManager.getInstance().unselect(entity);
                    } else {
                        ContactSelectionManager.getInstance().select(entity);
                    }
                    ContactSelectionManager.getInstance().notifyContactsUpdated(null,
                            ContactSelectionManager.getInstance().getSelectedContacts());
                } else if (contactType == 2) {
                    ContactSelectionManager.getInstance().notifyContactChanged(null, entity);
                } else if (contactType == 3) {
                    ContactSelectionManager.getInstance().notifyContactChanged(null, entity);
                } else if (contactType == 4) {//邀请好友
                } else {//默认联系人入口
                    // User type 0 opens the profile by cpId. User type 3 opens the invite sheet,
                    // which receives the row position and this fragment's name; the event handlers
                    // below look rows up by position and filter custom-tag events on that same
                    // name.
                    if (entity.getUserType() == 0) {
                        if (entity == null || TextUtils.isEmpty(entity.getCpId())) {
                            return;
                        }
                        PersonDetailActivity.start(MainContactFragment.this.getActivity(), entity.getCpId(), entity
                                .getUserType());
                    } else if (entity.getUserType() == 3) {
                        String dialogTag = "222112";
                        InviteContactFriendBottomDialog.newInstance(entity, entity.getPhone(), entity.getName(), entity
                                        .getAvatar(), entity.getInviteStatus(), position, "MainContactFragment")
                                .show(getFragmentManager(), dialogTag);
                    }
                }
            }
        });

        contactAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The entity may be null here. Chat and the more menu require a non-empty cpId,
                // while the invite path leaves the null check to `sendInviteSms`.
                ContactPeopleEntity entity = (ContactPeopleEntity) adapter.getItem(position);
                if (view.getId() == R.id.icon_msg) {//与他聊聊
                    if (entity != null && !TextUtils.isEmpty(entity.getCpId())) {
                        openChat(entity);
                    }
                } else if (view.getId() == R.id.iv_more) {//更多
                    if (entity != null && !TextUtils.isEmpty(entity.getCpId())) {
                        showMoreMenu(view, entity);
                    }
                } else if (view.getId() == R.id.invite_tv) {//发送短信（邀请）
                    sendInviteSms(entity, position);
                }
            }

        });
        // `sectionMap` is a field, so it can still hold sections from an earlier view of this
        // fragment. Feeding them in keeps the side bar matching the list until the next reload.
        if (sectionMap.size() > 0) {
            sideBar.setNavigators(new ArrayList<>(sectionMap.values()));
        }
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterDown(String s) {
            }

            @Override
            public void onLetterUp(String s) {
            }

            // Scans the sections in position order for the first one whose label equals the
            // touched letter, and scrolls its first row to the top. Example: map {0:"A", 3:"B"}
            // and letter "B" scrolls to position 3. A letter with no section does nothing.
            @Override
            public void onLetterChanged(String item) {
                for (Integer integer : sectionMap.keySet()) {
                    String value = sectionMap.get(integer);
                    if (value.equals(item)) {
                        layoutManager.scrollToPositionWithOffset(integer, 0);
                        break;
                    }
                }
            }
        });
        //禁止加载更多
        contactAdapter.setEnableLoadMore(false);
    }

    /**
     * The null checks on the side bar and tag filter let this work whether or not `initView` has
     * already run. `setContactType` likewise skips the adapter when it does not exist yet. Invite
     * mode from `from_page` overrides any `bundle_type_int` value with 4.
     */
    @Override
    protected void handleArguments(Bundle bundle) {
        if (bundle != null) {
            contactType = bundle.getInt("bundle_type_int");
            if (bundle.containsKey("KEY_SHARE_DOCUMENT_DATA")) {
                shareDocument = (DocumentsEntity.Document) bundle.getSerializable("KEY_SHARE_DOCUMENT_DATA");
            }
            fromPage = bundle.getString("from_page");
            if ("InviteContactFriendFragment".equals(fromPage)) {//邀请好友入口
                if (sideBar != null) {
                    sideBar.setVisibility(View.GONE);
                }
                if (tagFilterView != null) {
                    tagFilterView.setVisibility(View.GONE);
                }
                contactType = 4;
                setContactType(4);
            } else {
                setContactType(contactType);
            }
        }
    }

    /**
     * Nothing loads while logged out; `onLoginStateChangeEvent` covers the later login. Local rows
     * appear first so the list is not blank during the network call.
     */
    @Override
    protected void initData(View view) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            //联系人首次加载的时候需要从本地加载出来
            reloadContacts();
            // The server sync runs when contacts can be read now, or when an earlier upload left a
            // non-zero upload time in preferences.
            if (CommonUtils.hasPermission(getContext(), Manifest.permission.READ_CONTACTS) || PrefsHelper
                    .getContactUploadTime(null) != 0) {//首次加载的时候打开页面的权限情况：1.已经有系统读取联系人权限
                // 2.已经上传过联系人
                requestServerContacts();
            }
        }
    }

    /**
     * Incremental sync: it sends the stored contact version and sync time, so the server can
     * return only delete and add lists since then. The loading view shown here is hidden by
     * `finishSaveToDb` on success, or directly in the other branches.
     */
    private void requestServerContacts() {
        showLoading2();
        // Used only to log how long the server round trip took.
        final long startTime = System.currentTimeMillis();
        RecommendApi.getInstance().getSuperContactData(PrefsHelper.getContactVersion(null), PrefsHelper
                .getContactSyncTime(null), new ApiCallback<ServerSuperContactData.Data>() {
            @Override
            public void onSuccess(BaseEntity<ServerSuperContactData.Data> baseData) {
                LogUtil.debug("服务端时间", (System.currentTimeMillis() - startTime) + "");
                if (baseData != null) {
                    final ServerSuperContactData.Data data = baseData.getData();
                    if (data != null) {
                        // Database writes are kept off the main thread. `saveServerData` reports
                        // completion through `SaveContactsEvent`, which `finishSaveToDb` handles
                        // on the main thread.
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                saveServerData(data);
                            }
                        });
                    } else {
                        // A successful reply with no data still re-reads the database, so the list
                        // reflects whatever is stored locally.
                        hideLoading2();
                        //没有服务端数据时，重新取一下数据
                        reloadContacts();
                    }
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Context context, int errorCode, ErrorData errorData) {
                hideLoading2();
                // Toasts are skipped once the host activity is gone, because the callback can
                // outlive the screen.
                if (!CommonUtils.isActivityInvalid(getActivity())) {
                    CommonUtils.showToast(R.string.handle_error);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideLoading2();
                if (!CommonUtils.isActivityInvalid(getActivity())) {
                    CommonUtils.showToast(R.string.net_work_err);
                }
            }
        });
    }

    private List<SuperContact> loadAllSuperContacts() {
        return SuperContactDao.getInstance().queryAll();
    }

    /**
     * Used only in invite mode (`contactType` 4) in place of the full table.
     */
    private List<SuperContact> loadTagContacts() {
        return SuperContactDao.getInstance().queryByTag("3");
    }

    /**
     * Inflated without a parent; the adapter attaches it as its empty view.
     */
    private View createEmptyView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_contact_empty_view, null);
        return view;
    }

    /**
     * 没有权限时显示一屏空数据
     */
    private void updatePermissionView() {
        //有联系人权限并且上传成功了
        if (CommonUtils.hasPermission(getContext(), Manifest.permission.READ_CONTACTS) && PrefsHelper
                .getContactUploadTime(getActivity()) != 0) {
            // Both conditions are required: permission granted but no recorded upload time still
            // shows the placeholder.
            recyclerView.setVisibility(View.VISIBLE);
            recyclerPanel.setVisibility(View.VISIBLE);
            // Invite mode keeps the side bar hidden even when the list is shown.
            if (contactType == 4) {
                sideBar.setVisibility(View.GONE);
            } else {
                sideBar.setVisibility(View.VISIBLE);
            }
            noPermissionLayout.setVisibility(View.GONE);
        } else {
            //没有联系人权限显示没有权限界面
            recyclerView.setVisibility(View.GONE);
            recyclerPanel.setVisibility(View.GONE);
            sideBar.setVisibility(View.GONE);
            noPermissionLayout.setVisibility(View.VISIBLE);
            showPermissionTip();
        }
    }

    /**
     * Picks one of two texts based on a stored flag. Before any system permission prompt, it shows
     * a plain request. Once `onRequestPermissionsResult` has set the flag, it shows a "go to open"
     * prompt plus a third tip that contains links.
     */
    private void showPermissionTip() {
        if (!PrefsHelper.isContactPermissionRequested()) {
            noPermissionFirstTip.setText(R.string.super_contact_tag_contact);
            noPermissionSecondTip.setText(R.string.super_contact_permission_to_find_job);
            noPermissionThirdTip.setVisibility(View.GONE);
            openPermissionButton.setText(R.string.super_contact_get_contact_permission);
        } else {//关闭了联系人权限
            noPermissionFirstTip.setText(R.string.super_contact_tag_contact);
            noPermissionSecondTip.setText(R.string.super_contact_permission_to_find_job);
            noPermissionThirdTip.setVisibility(View.VISIBLE);
            openPermissionButton.setText(R.string.super_contact_go_to_open);
            // The tip string is HTML; its `<a>` links become `URLSpan`s inside `spanned`.
            Spanned spanned = Html.fromHtml(String.valueOf(CommonUtils.getString(R.string.super_contact_set_permission)));
            // Without a `LinkMovementMethod`, taps on the `ClickableSpan`s set below would not
            // reach them.
            noPermissionThirdTip.setMovementMethod(LinkMovementMethod.getInstance());
            URLSpan[] urlSpans = spanned.getSpans(0, spanned.length(), URLSpan.class);
            SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
            // Strips every span from the copy, so the default `URLSpan` link handling is gone.
            // Only the replacements added in the loop remain.
            builder.clearSpans();
            for (final URLSpan span : urlSpans) {
                ClickableSpan mClickableSpan = new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(CommonUtils.getColor(R.color.color_576b95));
                    }

                    @Override
                    public void onClick(View view) {
                        TextUtils.equals("privacy", span.getURL());
                    }
                };
                // Ranges come from the original `spanned`, because the builder's own spans were
                // just cleared. The text itself is identical, so the same offsets apply.
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                builder.setSpan(mClickableSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            noPermissionThirdTip.setText(builder);
        }
    }

    /**
     * Runs on a pool thread. It applies the server delta in a fixed order: deletes by phone, then
     * bulk-saves the add list, then replaces system tags, then custom tags. Each block is skipped
     * when its part of the reply is null. The completion event is posted even when every part was
     * empty, so the new version and sync time are still stored.
     */
    private void saveServerData(ServerSuperContactData.Data data) {
        if (data == null) {
            return;
        }
        long start = System.currentTimeMillis();
        // 删除数据
        if (data.getContactData() != null) {
            if (data.getContactData().getDeleteList() != null) {
                final List<String> deleteList = data.getContactData().getDeleteList();
                for (int i = 0; i < deleteList.size(); i++) {
                    SuperContactDao.getInstance().deleteByPhone(deleteList.get(i));
                }
            }
            LogUtil.debug("MainContactFragment", "时间删除" + (System.currentTimeMillis() - start));
            // 写数据
            long time_cost = System.currentTimeMillis();
            // A raw `List` from the reply is handed straight to the DAO's bulk save; an empty list
            // skips the write.
            final List addList = data.getContactData().getAddList();
            if (addList != null && addList.size() > 0) {
                LogUtil.debug("MainContactFragment", "begin save supercontact count：" + addList.size());
                SuperContactDao.getInstance().saveAll(addList);
                LogUtil.debug("MainContactFragment", "时间保存全部" + (System.currentTimeMillis() - time_cost));
            }
        }

        ServerSuperContactData.Data.TagInfo tagInfo = data.getSystemTagInfo();
        if (tagInfo != null) {
            long time_system = System.currentTimeMillis();
            final List<ServerSuperContactData.Data.TagInfo.SystemTag> tagList = tagInfo.getSystemTags();
            if (tagList != null) {
                LogUtil.debug("MainContactFragment", "begin save system tag infocount：" + tagList.size());
                // The DAO takes an array, so the list is copied into one here.
                SuperContactDao.getInstance().saveSystemTags(
                        tagList.toArray(new ServerSuperContactData.Data.TagInfo.SystemTag[0]));
                LogUtil.debug("MainContactFragment", "时间系统标签" + (System.currentTimeMillis() - time_system));
            }
        }

        // After these writes, the event posted below is delivered to `finishSaveToDb` on the main
        // thread, because that subscriber uses `ThreadMode.MAIN`.
        CustomRelationInfo relationInfo = data.getCustomRelationInfo();
        if (relationInfo != null) {
            long time_customer = System.currentTimeMillis();
            final List<CustomRelationInfo.CustomPhoneTag> customTagList = relationInfo.getCustomPhoneTag();
            if (customTagList != null) {
                LogUtil.debug("MainContactFragment", "begin save custom tag info");
                SuperContactDao.getInstance().saveCustomTags(customTagList);
                Log.e("MainContactFragment", "时间自定义标签" + (System.currentTimeMillis() - time_customer));
            }
        }
        //数据库写入完毕后发送EventBus，通知数据变更
        EventBus.getDefault().post(new SaveContactsEvent(true, data.getVersion(), data.getSyncTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_filter:
                showTagPopup();
                break;
            case R.id.open_permission_btn:
                // Shares the dialog with the `ContactPermissionEvent2` path; the null argument
                // stands in for the event the method never reads.
                clickOpenPermission(null);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // Registration is paired with `onDestroyView`, so event and selection callbacks only
        // arrive while a view exists. This matters because the handlers touch views and the
        // adapter.
        EventBus.getDefault().register(this);
        ContactSelectionManager.getInstance().addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销eventbus
        EventBus.getDefault().unregister(this);
        ContactSelectionManager.getInstance().removeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(RadarResultEvent event) {
        // Ends the loading shown by `startContactUpload`.
        hideLoading2();
        // A visible, resumed fragment always refetches. A hidden but attached one refetches only
        // when it started the upload itself, which `pendingRefresh` marks.
        if (getUserVisibleHint() && isResumed()) {
            requestServerContacts();
        } else if (!CommonUtils.isActivityInvalid(getActivity()) && isAdded()) {
            if (pendingRefresh) {//手动刷新服务端联系人
                requestServerContacts();
            }
        }
        //标志刷新操作
        pendingRefresh = false;
    }

    /**
     * Stores the version and sync time from the save, so the next `requestServerContacts` asks
     * only for newer changes. It reloads the list unless a tag filter is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSaveToDb(SaveContactsEvent event) {
        hideLoading2();
        PrefsHelper.setContactVersion(null, event.getVersion());
        PrefsHelper.setContactSyncTime(null, event.getSyncTime());
        if (shouldRefreshOnSave) {
            reloadContacts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInviteStatus(InviteStatusEvent inviteStatusEvent) {
        if (inviteStatusEvent == null || recyclerView == null || contactAdapter == null) {
            return;
        }
        // The position comes from the event, so only an upper bound is checked against the current
        // data.
        if (inviteStatusEvent.getPosition() < contactAdapter.getData().size()) {
            ContactPeopleEntity contactPeopleEntity = contactAdapter.getData().get(inviteStatusEvent.getPosition());
            // The row is marked invited, redrawn alone, and written back to the database right
            // away on the main thread.
            contactPeopleEntity.setInviteStatus("1");
            contactAdapter.notifyItemChanged(inviteStatusEvent.getPosition(), null);
            //更新数据库
            SuperContactDao.getInstance().update(ContactConverter.toSuperContact(contactPeopleEntity));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshContactCustomTags(CustomTagsEvent customTagsEvent) {
        // Ignores events with no tags or raised for another page. The page check calls `equals` on
        // `getFromPage()`, so that value must be non-null.
        if (customTagsEvent == null || CommonUtils.isEmptyCollection(customTagsEvent.getTags()) || !customTagsEvent
                .getFromPage().equals("MainContactFragment")) {//过滤不是from 当前页面的事件
            return;
        }
        if (recyclerView == null || contactAdapter == null) {
            return;
        }
        if (customTagsEvent.getPosition() < contactAdapter.getData().size()) {
            ContactPeopleEntity contactPeopleEntity = contactAdapter.getData().get
                    (customTagsEvent.getPosition());
            String[] beforeTags = contactPeopleEntity.getCustomTags();
            List<String> tagList = new ArrayList<>();
            // The new tags go after any existing ones. Example: existing ["Colleague"] plus event
            // ["Friend"] gives ["Colleague", "Friend"], both on the row and in the database row
            // keyed by phone.
            if (CommonUtils.isEmptyArray(beforeTags)) {
                tagList.addAll(customTagsEvent.getTags());
            } else {
                tagList.addAll(new ArrayList<>(Arrays.asList(beforeTags)));
                tagList.addAll(customTagsEvent.getTags());
            }
            contactPeopleEntity.setCustomTags(tagList.toArray(new String[0]));
            contactAdapter.notifyItemChanged(customTagsEvent.getPosition(), null);
            //更新数据库
            SuperContactDao.getInstance().updateCustomTags(contactPeopleEntity.getPhone(),
                    tagList.toArray(new String[0]));
        }
    }

    /**
     * Reads the database on the calling thread, always the main thread in the shown callers. It
     * converts the rows, sorts them with the entity's own `compareTo`, and then derives section
     * boundaries. Example: sorted sections A, A, B, C, C give {0:"A", 2:"B", 3:"C"}, and the side
     * bar gets ["A", "B", "C"].
     */
    private void reloadContacts() {
        ArrayList<ContactPeopleEntity> peopleEntities = new ArrayList<>();
        peopleEntities.clear();
        System.currentTimeMillis();
        // Invite mode shows only tag-"3" contacts; every other mode shows the whole table.
        if (contactType == 4) {
            peopleEntities.addAll(ContactConverter.toPeopleEntities(loadTagContacts()));
        } else {
            peopleEntities.addAll(ContactConverter.toPeopleEntities(loadAllSuperContacts()));
        }
        // With nothing stored, the adapter is cleared and the permission view re-evaluated.
        // `sectionMap` and the side bar are left untouched.
        if (peopleEntities.size() == 0) {
            if (contactAdapter != null) {
                contactAdapter.setNewData(null);
                updatePermissionView();
            }
            return;
        }
        Collections.sort(peopleEntities, new Comparator<ContactPeopleEntity>() {
            @Override
            public int compare(ContactPeopleEntity o1, ContactPeopleEntity o2) {
                return o1.compareTo(o2);
            }
        });
        //计算section 开始
        if (sectionMap != null) {
            // Cleared in place, not replaced, because `itemDecoration` still points at this same
            // map instance.
            sectionMap.clear();
        } else {
            sectionMap = new LinkedHashMap<>();
        }
        // The first row always opens a section; the empty-list return above guarantees index 0
        // exists.
        sectionMap.put(0, peopleEntities.get(0).getSection());
        for (int i = 1; i < peopleEntities.size(); i++) {
            // Labels are compared ignoring case, so "a" following "A" does not start a new
            // section.
            if (!peopleEntities.get(i - 1).getSection().equalsIgnoreCase(peopleEntities
                    .get(i).getSection())) {
                sectionMap.put(i, peopleEntities.get(i).getSection());
            }
        }
        //计算section 结束
        contactAdapter.setNewData(peopleEntities);
        sideBar.setNavigators(new ArrayList<>(sectionMap.values()));
        updatePermissionView();
        // Tells the adapter there is nothing more to page, because the whole table is already
        // shown.
        contactAdapter.loadMoreEnd();
    }

    /**
     * 显示Loading2对话框，加载中
     */
    private void showLoading2() {
        // Null-guarded because network and event callbacks may call it when no loading view is
        // present.
        if (loadingView != null) {
            loadingView.show();
        }
    }

    /**
     * 隐藏对话框
     */
    private void hideLoading2() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.debug("MainContactFragment", " onRequestPermissionsResult requestCode=" + requestCode + " " +
                "grantResults.length=" + grantResults.length);
        // Only the first requested permission is inspected; this fragment requests only
        // `READ_CONTACTS` at a time.
        if (Manifest.permission.READ_CONTACTS.equals(permissions[0])) {
            if (getActivity() != null && (getActivity() instanceof HomeActivity)) {
                LogAgent.trace("adressbook_alert", "adressbook_step_2",
                        LogAgent.json().add("from_pageid", "super_address_book")
                                .get());
            } else if (getActivity() != null && getActivity() instanceof InviteGroupFriendActivity) {
                LogAgent.trace("adressbook_alert", "adressbook_step_2",
                        LogAgent.json().add("from_pageid", "add_group_member")
                                .get());
            }
            // Recording that the prompt was shown switches `showPermissionTip` to its "go to open"
            // variant from now on.
            PrefsHelper.setContactPermissionRequested(true);
            LogUtil.error("BaseResultFragment", "Contact-Upload-Star");
            boolean hasPermission = CommonUtils.hasPermission(getContext(), Manifest.permission.READ_CONTACTS);
            // Also proceeds when the permission is already held, even if the first result is not
            // `PERMISSION_GRANTED`.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED || hasPermission) {
                // get contacts and save
                startContactUpload();
            } else {
                showPermissionTip();
                if (getActivity() == null) {
                    return;
                }
            }
            // The two branches below only send analytics, tagged by the host screen; nothing else
            // depends on them.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (getActivity() != null && (getActivity() instanceof HomeActivity)) {
                    LogAgent.action("adressbook_alert", "adressbook_2_yes_click",
                            LogAgent.json().add("from_pageid", "super_address_book")
                                    .get());
                } else if (getActivity() != null && getActivity() instanceof InviteGroupFriendActivity) {
                    LogAgent.action("adressbook_alert", "adressbook_2_yes_click",
                            LogAgent.json().add("from_pageid", "add_group_member")
                                    .get());
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (getActivity() != null && (getActivity() instanceof HomeActivity)) {
                    LogAgent.action("adressbook_alert", "adressbook_2_no_click",
                            LogAgent.json().add("from_pageid", "super_address_book")
                                    .get());
                } else if (getActivity() != null && getActivity() instanceof InviteGroupFriendActivity) {
                    LogAgent.action("adressbook_alert", "adressbook_2_no_click",
                            LogAgent.json().add("from_pageid", "add_group_member")
                                    .get());
                }

            }
        }
    }

    /**
     * Clears the list so the empty view shows during the upload, and starts `ContactUploadManager`
     * with a source tag and the current time in milliseconds as a string. `pendingRefresh` is set
     * so `onRadarResultEvent` will fetch the server result even if this page is not in front.
     */
    public void startContactUpload() {
        showLoading2();
        if (contactAdapter != null) {
            contactAdapter.setNewData(null);
        }
        ContactUploadManager.getInstance().upload("super_contact",
                String.valueOf(System.currentTimeMillis()));
        //联系人刷新操作
        pendingRefresh = true;
    }

    @Override
    public void onContactChanged(String phone, ContactPeopleEntity entity) {

    }

    /**
     * Selection changes made anywhere redraw every row; the list contents themselves are not
     * changed.
     */
    @Override
    public void onContactsUpdated(String conversationId, List<ContactPeopleEntity> contacts) {
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pushes the type into the adapter for row rendering and redraws. The `contactType` field is
     * not touched, and the call does nothing before the adapter exists.
     */
    public void setContactType(int contactType) {
        if (contactAdapter != null) {
            contactAdapter.setContactType(contactType);
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // `visibleHint` mirrors the last value the host passed here.
        super.setUserVisibleHint(isVisibleToUser);
        visibleHint = isVisibleToUser;
    }

    //与他聊聊
    private void openChat(ContactPeopleEntity entity) {
        if (entity != null) {
            String peerId = entity.getCpId();
            ChatDetailActivity.start(getActivity(), null, peerId);
        }
    }

    /**
     * Builds a three-entry popup of (icon-font glyph, label) pairs. Entry 0 is follow or unfollow,
     * chosen from the current relation status, entry 1 is add tags and entry 2 is similar people.
     * The popup reports the chosen index back.
     */
    private void showMoreMenu(View anchor, final ContactPeopleEntity entity) {
        if (entity == null) {
            return;
        }
        entity.getUserType();
        final String cpId = entity.getCpId();

        ArrayList<Pair<String, String>> arrayList = new ArrayList<>(4);

        // Relation status 1 is treated as "already following", so entry 0 then offers
        // cancel-follow.
        if (1 == entity.getRelationStatus()) {
            arrayList.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), CommonUtils
                    .getString(R.string.cancel_follow)));
        } else {
            arrayList.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu), CommonUtils
                    .getString(R.string.person_follow)));
        }
        arrayList.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_addtips), CommonUtils
                .getString(R.string.add_tags)));
        arrayList.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_similar_people), CommonUtils
                .getString(R.string.view_person_similar)));

        ActionPopup.show(anchor, arrayList, new ActionPopup.OnMenuItemSelectListener() {
            @Override
            public void onMenuItemSelected(int position) {
                switch (position) {
                    case 0:
                        // Passes the current following state; `setFollowStatus` asks for the
                        // opposite one.
                        setFollowStatus(entity, 1 == entity
                                .getRelationStatus());
                        break;
                    case 1:
                        setFollowStatus(entity, false);
                        break;
                    case 2:
                        // Opens the similar-people list for this contact's cpId.
                        RecmdDataActivity.start(getActivity(), "similar_person", cpId);
                        break;
                }
            }
        });
    }

    /**
     * Asks `FollowManager` to change to `!isFollowing`. When the callback arrives, it updates the
     * row's relation status and writes it to the database on a pool thread. The adapter is not
     * redrawn here.
     */
    private void setFollowStatus(final ContactPeopleEntity entity, boolean isFollowing) {
        FollowManager.getInstance().changeFollowStatus(getActivity(), entity.getCpId(), entity.getUserType(),
                !isFollowing,
                new FollowManager.FollowCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (entity != null) {
                            entity.setRelationStatus(success ? 1 : 0);
                            // Converted on the calling thread, so the pool thread saves the status
                            // as set on the line above.
                            final SuperContact superContact = ContactConverter.toSuperContact(entity);
                            ThreadPoolUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    SuperContactDao.getInstance().update(superContact);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 调用系统发送短信界面,并埋点
     *
     * @param index   发送短信列表index
     */
    public void sendInviteSms(final ContactPeopleEntity contact, int index) {
        // A null contact or phone is ignored before any logging or network call.
        if (contact == null || contact.getPhone() == null) {
            return;
        }
        ContactLogger.logInvite("super_address_book", "1", contact, contact.getPhone(), null, index);

        // The server invite type is 2 for user type 1 and 1 for every other user type.
        int type = 1;
        if (1 == contact.getUserType()) {
            type = 2;
        }
        RecommendApi.getInstance().getInviteInfo(type, null, new SimpleApiCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> baseData) {
                super.onSuccess(baseData);
                JsonObject obj = baseData.getData();
                // Only a reply carrying "url" opens the SMS composer. `ACTION_SENDTO` with an
                // `smsto:` URI addresses the message to the contact's number, and `sms_body`
                // prefills it with that URL.
                if (obj.has("url")) {
                    String smsUrl = obj.get("url").getAsString();
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse("smsto:" + contact.getPhone()));
                    sendIntent.putExtra("sms_body", smsUrl);
                    startActivity(sendIntent);

                }
            }

            @Override
            public void onError(int errorCode, ErrorData errorData) {
                super.onError(errorCode, errorData);
            }
        });
    }

    /**
     * The popup and its listener are created once and reused; `reset` clears a reused popup before
     * it is shown again. Tags are reloaded on every open, and the popup is anchored to the root
     * view.
     */
    private void showTagPopup() {
        if (tagPopupWindow == null) {
            tagPopupWindow = new TagChoosePopupWindow(getActivity());
        } else {
            tagPopupWindow.reset();
        }
        if (selectedTag == null) {
            // Before any choice, the "all" sentinel id marks "all contacts" as selected.
            tagPopupWindow.setSelectedTag(new TagIdEntity("DEFAULT_TAG_ALL_-1", "全部"));
        } else {
            tagPopupWindow.setSelectedTag(selectedTag);
        }

        if (tagChooseListener == null) {
            tagChooseListener = new TagChoosePopupWindow.OnTagSelectListener() {
                @Override
                public void onTagSelect(TagIdEntity entity) {
                    onTagSelected(entity);
                }
            };
        }
        tagPopupWindow.setOnTagSelectListener(tagChooseListener);
        tagPopupWindow.loadTags();
        tagPopupWindow.show(rootView);
    }

    private void onTagSelected(TagIdEntity tag) {
        // 记录最后选择tag
        if (selectedTag != null) {
            // Picking the tag that is already active does nothing, so the current page and scroll
            // position are kept.
            if (TextUtils.equals(selectedTag.getTagId(), tag.getTagId())) {
                return;
            } else {
                selectedTag = tag;
            }
        } else {
            selectedTag = tag;
        }
        // The sentinel id returns to the full local list with paging off. Any other tag loads
        // server page 0 with paging on. The header text is updated in both cases.
        if ("DEFAULT_TAG_ALL_-1".equals(selectedTag.getTagId())) {
            showAllContacts();
            contactAdapter.setEnableLoadMore(false);
        } else {
            loadTagFilteredPage(0, selectedTag.getTagId(),
                    selectedTag.getTagName());
            contactAdapter.setEnableLoadMore(true);
        }
        updateTagView(selectedTag);
    }

    private void updateTagView(TagIdEntity tag) {
        if (tagNameText != null) {
            tagNameText.setText(tag.getTagName());
            // After the first choice, both the tag name and the arrow take the theme colour.
            tagNameText.setTextColor(CommonUtils.getColor(R.color.color_theme_4_0));
        }
        if (tagArrowView != null) {
            tagArrowView.setTextColor(CommonUtils.getColor(R.color.color_theme_4_0));
        }
    }

    /**
     * Offset 0 starts a fresh filter. It stops reloads on database saves, resets the count and
     * clears the list. It also removes the section decoration and hides the side bar, because
     * server pages are not grouped by letter. Each request asks for 20 phones from `offset`.
     */
    private void loadTagFilteredPage(int offset, String tagId, String tagName) {
        if (tagId == null) {
            return;
        }
        isAppendMode = offset > 0;
        if (0 == offset) {
            shouldRefreshOnSave = false;
            loadedCount = 0;
            contactAdapter.setNewData(null);
            contactAdapter.notifyDataSetChanged();
            recyclerView.removeItemDecoration(itemDecoration);
            sideBar.setVisibility(View.GONE);
        }
        RecommendApi.getInstance().getTagFilterPhoneList(tagId, tagName, offset, 20,
                new ApiCallback<GetTagFilterPhoneList>() {
            @Override
            public void onSuccess(BaseEntity<GetTagFilterPhoneList> baseData) {
                if (baseData != null && baseData.getData() != null) {
                    GetTagFilterPhoneList entities = baseData.getData();
                    int total = entities.getTotal();
                    LogUtil.debug("MainContactFragment", "total数量：" + total);
                    // The count grows by the number of phones returned, even if some have no local
                    // database row. Example: a total of 45 is reached after offsets 0, 20 and 40.
                    addLoadedCount(entities.getPhoneList() == null ? 0 : entities
                            .getPhoneList().size());
                    showTagFilterResult(entities, isAppendMode, total);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Throwable t) {
            }

            @Override
            public void onError(Context context, int errorCode, ErrorData errorData) {
            }
        });
    }

    private void showTagFilterResult(GetTagFilterPhoneList entities, boolean isAppendMode, int total) {
        List<SuperContact> tagDatas = SuperContactDao.getInstance().queryByPhones(entities.getPhoneList());

        // Looks up the returned phones in the database first. An empty phone list ends paging
        // without changing the rows already shown.
        if (CommonUtils.isEmptyCollection(entities.getPhoneList())) {
            contactAdapter.loadMoreEnd();
            return;
        }
        List<ContactPeopleEntity> list = ContactConverter.toPeopleEntities(tagDatas);

        // Phones with no local row simply do not appear, so a page can add fewer rows than phones
        // counted.
        if (list != null && list.size() > 0) {
            if (isAppendMode) {
                contactAdapter.addData(list);
            } else {
                contactAdapter.setNewData(list);
            }
        }

        // Paging ends once the returned phones reach the server total; otherwise the adapter may
        // ask for the next page.
        if (loadedCount >= total) {
            contactAdapter.loadMoreEnd();
        } else {
            contactAdapter.loadMoreComplete();
        }
    }

    private void addLoadedCount(int addCount) {
        loadedCount += addCount;
    }

    private void showAllContacts() {
        // Removes and then re-adds the decoration, so exactly one copy is attached whether or not
        // tag mode had removed it.
        shouldRefreshOnSave = true;
        recyclerView.removeItemDecoration(itemDecoration);
        reloadContacts();
        recyclerView.addItemDecoration(itemDecoration);
        // Invite mode keeps the side bar hidden even for the full list.
        if (4 == contactType) {
            sideBar.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 实现分页加载
     */
    @Override
    public void onLoadMoreRequested() {
        // Paging applies only to a real tag, and it continues from the number of phones already
        // received.
        if (selectedTag != null && !selectedTag.getTagId().equals("DEFAULT_TAG_ALL_-1")) {
            loadTagFilteredPage(loadedCount, selectedTag.getTagId(), selectedTag.getTagName());
        }
    }

    private void requestContactPermission() {
        // Below Android M, contact access is granted at install time, so no runtime request is
        // made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestFragmentPermission(this, Manifest.permission.READ_CONTACTS, 123, false);
        }
    }


    /**
     * 登录成功后显示Fragment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent state) {
        // On login, the placeholder or list visibility is refreshed. The server is synced only
        // when permission and a recorded upload both exist; logout is ignored.
        if (state.isLogin()) {
            //登录成功后检测权限
            updatePermissionView();
            if (CommonUtils.hasPermission(getContext(), Manifest.permission.READ_CONTACTS) && PrefsHelper
                    .getContactUploadTime(getActivity()) != 0) {
                requestServerContacts();
            }
        }
    }

    /**
     * 点击打开联系人权限
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickOpenPermission(ContactPermissionEvent2 eventObject) {
        // Serves both the placeholder button, which passes null, and the `ContactPermissionEvent2`
        // subscription. The event object is never read.
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(getString(R.string.digital_contact_dialog_tital));
        dialog.setMessage(getString(R.string.super_contact_permission_dialog_tip));
        dialog.setPositiveButton(getString(R.string.copy_it), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (getActivity() != null && (getActivity() instanceof HomeActivity)) {
                    LogAgent.action("adressbook_alert", "adressbook_1_yes_click",
                            LogAgent.json().add("from_pageid", "super_address_book")
                                    .get());
                } else if (getActivity() != null && getActivity() instanceof InviteGroupFriendActivity) {
                    LogAgent.action("adressbook_alert", "adressbook_1_yes_click",
                            LogAgent.json().add("from_pageid", "add_group_member")
                                    .get());
                }
                // If the permission is already held, the upload starts directly. Otherwise the
                // system prompt is shown, and its answer arrives in `onRequestPermissionsResult`.
                if (CommonUtils.hasPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
                    //已经有联系人权限，直接去读取联系人
                    startContactUpload();
                } else {
                    //申请联系人权限
                    requestContactPermission();
                }
            }
        });
        dialog.setNegativeButton(getString(R.string.not_allowed), new CommonDialog.CancelListener() {
            @Override
            public void onCancel() {
                if (getActivity() != null && (getActivity() instanceof HomeActivity)) {
                    LogAgent.action("adressbook_alert", "adressbook_1_no_click",
                            LogAgent.json().add("from_pageid", "super_address_book")
                                    .get());
                } else if (getActivity() != null && getActivity() instanceof InviteGroupFriendActivity) {
                    LogAgent.action("adressbook_alert", "adressbook_1_no_click",
                            LogAgent.json().add("from_pageid", "add_group_member")
                                    .get());
                }
            }
        });
        // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons,
        // each logged, is always chosen.
        dialog.setCancelable(false);
        dialog.show();
        // Logs a page view and a step-1 analytics event every time the dialog opens.
        LogAgent.pageView("adressbook_alert");
        LogAgent.action("super_address_book", "super_address_book_auth", null);
        if (getActivity() != null && (getActivity() instanceof HomeActivity)) {
            LogAgent.action("adressbook_alert", "adressbook_step_1",
                    LogAgent.json().add("from_pageid", "super_address_book")
                            .get());
        } else if (getActivity() != null && getActivity() instanceof InviteGroupFriendActivity) {
            LogAgent.action("adressbook_alert", "adressbook_step_1",
                    LogAgent.json().add("from_pageid", "add_group_member")
                            .get());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusStatusChange(FocusStatusEvent focusStatusEvent) {
        // Follow changes made on other screens are mirrored into the visible rows and the
        // database.
        if (focusStatusEvent != null) {
            updateRelationStatus(focusStatusEvent.getCpId(), focusStatusEvent.getUserType(),
                    focusStatusEvent.isFollow());
        }
    }

    /**
     * Every row with a matching cpId is updated, not just the first. Each one is converted on the
     * main thread and then saved on a pool thread. The adapter is not redrawn here.
     */
    private void updateRelationStatus(String cpId, int userType, boolean isFollow) {
        if (!TextUtils.isEmpty(cpId) && contactAdapter != null) {
            List<ContactPeopleEntity> contactPeopleEntities = contactAdapter.getData();
            for (int i = 0; i < contactPeopleEntities.size(); i++) {
                final ContactPeopleEntity contactPeopleEntity = contactPeopleEntities.get(i);
                if (contactPeopleEntity == null) {
                    continue;
                }
                if (cpId.equals(contactPeopleEntity.getCpId())) {
                    contactPeopleEntity.setRelationStatus(isFollow ? 1 : 0);
                    final SuperContact superContact = ContactConverter.toSuperContact(contactPeopleEntity);
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            SuperContactDao.getInstance().update(superContact);
                        }
                    });
                }
            }
        }
    }

}
