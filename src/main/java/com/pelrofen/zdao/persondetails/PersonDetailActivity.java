/*
 * Shows one person's profile page. It takes the cp id and user type from the launch intent, loads
 * the profile and recent moments, and hands them to a delegate adapter built from a list of
 * section adapters inside a RecyclerView. personData stays null until the first successful load,
 * and each reload replaces it, after which the title, bottom bar and follow icon are redrawn from
 * it. Once the header has scrolled past a tenth of its own height, the toolbar turns from
 * transparent with white icons to opaque with grey icons. EventBus is registered in onResume and
 * unregistered in onPause, so the subscriber methods, most of which just call reload, run only
 * while the page is resumed.
 */
package com.pelrofen.zdao.persondetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.UType;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.account.avatar.AvatarSelector;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.category.CategoryYears;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.db.entity.CircleComment;
import com.pelrofen.zdao.db.entity.CircleMoment;
import com.pelrofen.zdao.discover.circle.dialog.CircleMoreDialog;
import com.pelrofen.zdao.discover.circle.dialog.CircleShareDialog;
import com.pelrofen.zdao.discover.circle.entity.MomentStats;
import com.pelrofen.zdao.discover.circle.item.IndexedMoment;
import com.pelrofen.zdao.discover.circle.item.MomentCommentView;
import com.pelrofen.zdao.discover.circle.item.MomentView;
import com.pelrofen.zdao.enterprise.company.VLLayoutManager;
import com.pelrofen.zdao.eventbus.ContactSavedLocallyEvent;
import com.pelrofen.zdao.eventbus.EmptyEventV;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.eventbus.TitledFlagEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.BaseUserInfoManager;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.me.activity.settings.SettingActivity;
import com.pelrofen.zdao.persondetails.adapter.BusinessIntroAdapter;
import com.pelrofen.zdao.persondetails.adapter.CompanyAdapter;
import com.pelrofen.zdao.persondetails.adapter.EducationAdapter;
import com.pelrofen.zdao.persondetails.adapter.GroupDisplayAdapter;
import com.pelrofen.zdao.persondetails.adapter.PersonAcquaintanceAdapter;
import com.pelrofen.zdao.persondetails.adapter.PersonBaseAdapter;
import com.pelrofen.zdao.persondetails.adapter.PersonDetailDelegateAdapter;
import com.pelrofen.zdao.persondetails.adapter.PersonHeadAdapter;
import com.pelrofen.zdao.persondetails.adapter.PersonNoteAdapter;
import com.pelrofen.zdao.persondetails.adapter.PersonOtherAdapter;
import com.pelrofen.zdao.persondetails.adapter.PersonShowAdapter2;
import com.pelrofen.zdao.persondetails.adapter.SpaceAdapter;
import com.pelrofen.zdao.persondetails.adapter.TagAdapter;
import com.pelrofen.zdao.persondetails.adapter.WorkAdapter;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.persondetails.viewholder.PersonOtherHolder;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.entity.circle.DynamicOtherOpResult;
import com.pelrofen.zdao.socket.channel.entity.circle.GetDynamicData;
import com.pelrofen.zdao.socket.channel.entity.circle.GetShareUrl;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.CircleRequest;
import com.pelrofen.zdao.util.AnonymousUtil;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.ClipboardUtil;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.CopyPopupHelper;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.FirstMsgLimitHelper;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionRefreshEvent;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.PersonDetailUtil;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.ShareUtil2;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.UserPermissionUtil;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;
import com.pelrofen.zdao.webview.UrlShareItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the CircleMoreDialog.MoreActionListener for the moment cards, so likes, comments
 * and shares on those cards come back through onLike, onComment and onShare, each of which talks
 * to CircleRequest directly.
 */
public class PersonDetailActivity extends AppCompatActivity implements View.OnClickListener, CircleMoreDialog.MoreActionListener {
    /**
     * Shared by every instance because it is static. The key is an activity's hashCode and the
     * value is the cp id that was pending when that activity was created. onCreate adds the entry,
     * getPendingCpId reads it and onDestroy removes it, so an entry lives exactly as long as its
     * activity.
     */
    private static Map<Integer, String> activityPendingIds = new HashMap<>();
    /**
     * A single static slot. Whatever setPendingCpId stores here is claimed by the next
     * PersonDetailActivity whose onCreate runs, and the slot is then cleared. If two values are
     * set before any activity is created, only the last one survives.
     */
    private static String pendingCpId;
    /**
     * Null until loadPersonData succeeds for the first time. This is why almost every reader walks
     * getData, getBaseInfo and getRelation with a null check at each step and quietly does nothing
     * when any step is missing.
     */
    private PersonDataPartOne personData;
    private GroupDisplayAdapter groupDisplayAdapter;
    private PersonAcquaintanceAdapter acquaintanceAdapter;
    private AvatarSelector avatarSelector;
    private RecyclerView recyclerView;
    private IconFontTextView backButton;
    private IconFontTextView followButton;
    private IconFontTextView editButton;
    private IconFontTextView shareButton;
    private IconFontTextView moreButton;
    private ImageView logoView;
    private TextView titleView;
    private Toolbar toolbar;
    private ImageView preloadingView;
    private FloatLoadingView loadingView;
    private View inputLayout;
    private EditText commentEdit;
    private View toolbarLine;
    private KPSwitchPanelLinearLayout panelLayout;
    private String recordId;
    private String queryId;
    private String cpId;
    /**
     * Starts as the intent extra, defaulting to UType.NORMAL. onDataLoaded overwrites it with the
     * server's value, so openChat, updateBottomBar and later loads use the type the server
     * reported.
     */
    private int uType;
    /**
     * Worked out once in onCreate by comparing the logged-in cp id with the viewed one. It then
     * chooses which toolbar buttons are visible and what the bottom bar does, and it is passed to
     * every section adapter.
     */
    private boolean isSelf;
    private View anonymousBottom;
    private View detailPanel;
    private LinearLayout bottomLeftContainer;
    private LinearLayout bottomRightContainer;
    private ImageView leftIcon;
    private TextView leftText;

    /**
     * Makes onStart call loadAll only the first time. Later returns to the page rely on the reload
     * that onResume performs.
     */
    private boolean isFirstStart = true;
    /**
     * The fraction last passed to applyScrollFraction. updateFollowColor compares it with the same
     * 0.1 threshold, so a follow icon repainted after a reload matches the current toolbar state.
     */
    private float scrollFraction;
    private int followColor = Color.WHITE;

    private PersonDetailDelegateAdapter personDetailAdapter;
    private AnonymousUtil anonymousUtil;
    /**
     * setupAdapters fills this list in a fixed order, and the whole list is then handed to
     * personDetailAdapter in that order.
     */
    private List<PersonBaseAdapter> personBaseAdapters = new ArrayList<>();
    /**
     * Filled from the loaded relation in updateBottomBar and from the follow callback in
     * toggleFollow. toggleFollow asks for the opposite of this value, and the toolbar colouring
     * reads it to decide whether the follow icon is blue.
     */
    private boolean isFollowed = false;

    /**
     * Registered in onCreate only once a non-empty cp id is known, and removed in onDestroy. A
     * change of type 0 reloads only when the profile is complete, type 3 always reloads, and any
     * other type does not reload at all. On the user's own page the cached IM info is refreshed
     * after every change, whatever its type.
     */
    private AccountManager2.AccountChangeListener accountListener = new AccountManager2.AccountChangeListener() {
        @Override
        public void onAccountChanged(AccountInfoEntity accountInfoEntity, int type) {
            if (type == 0) {
                if (AccountManager2.getInstance().isProfileComplete()) {
                    reload();
                }
            } else if (type == 3) {
                reload();
            }
            if (isSelf) {
                refreshGroupInfo();
            }
        }
    };

    /**
     * Created during instance initialisation, before onCreate runs, with the activity itself as
     * its context. The subclass replaces only smooth scrolling. Other layout behaviour comes from
     * VLLayoutManager.
     */
    final VirtualLayoutManager layoutManager = new VLLayoutManager(this, 1, false) {
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Scrolls the target item so that its top lines up with the top of the list.
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    // The return value ignores viewEnd, boxEnd and snapPreference, so the target
                    // always snaps to the top. For example, a view whose top is at 500 in a list
                    // box starting at 0 gives a distance of -500, and the view moves up 500 px.
                    return boxStart - viewStart;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    };

    // Blacklisted users have to be removed from the blacklist before they can be followed.
    public void onFollowClick() {
        // Does nothing until a profile with a relation has loaded, so a tap made before then is
        // silently dropped.
        if (this.personData != null) {
            if (this.personData.getData() != null) {
                if (this.personData.getData().getRelation() != null) {
                    // The blacklist flag is a string, and "1" means blacklisted.
                    // onBlackStautsChanged changes this flag locally, so the check stays current
                    // after the settings page changes it, without waiting for a reload.
                    if (TextUtils.equals(this.personData.getData().getRelation().getBlackStatus(), "1")) {
                        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(this);
                        alertDialogHelper.setTitle("提示");
                        alertDialogHelper.setMessage("你已将该用户拉黑");
                        // The positive button is labelled cancel and only closes the dialog. The
                        // negative button leads to the settings page, where the blacklist entry
                        // can be removed.
                        alertDialogHelper.setPositiveButton(R.string.cancel, new AlertDialogHelper.PositiveListener() {
                            @Override
                            public void onPositiveClick() {
                            }
                        });
                        alertDialogHelper.setNegativeButton(R.string.go_to_remove_from_blacklist, new AlertDialogHelper.NegativeListener() {
                            @Override
                            public void onNegativeClick() {
                                PersonDetailActivity.this.openPersonSetting();
                            }
                        });
                        alertDialogHelper.show();
                        return;
                    }
                    // Reached only when the user is not blacklisted. The follow request itself is
                    // delegated to PersonFollowManager.
                    toggleFollow();
                }
            }
        }
    }

    private void openChat() {
        // The branches are tested in order and only the first match acts. For UType.WEIBOUSER the
        // chat goes to CommonUtil.openWeiboMessage and is dropped when no weibo id has loaded.
        // Because special accounts are checked next, they can still be reached when the IM
        // connection is blocked or messaging permission is missing.
        if (this.uType == UType.WEIBOUSER.getValue()) {
            if (this.personData != null) {
                if (this.personData.getData() != null) {
                    if (this.personData.getData().getBaseInfo() != null) {
                        if (this.personData.getData().getBaseInfo().getWeiboId() != null) {
                            CommonUtil.openWeiboMessage(this, this.personData.getData().getBaseInfo().getWeiboId());
                        }
                    }
                }
            }
        } else if (RongIMManager.getInstance().isSpecialAccount(null, this.cpId) && !CommonUtil.isBlank(this.cpId)) {
            ChatDetailActivity.startChat(this, null, this.cpId);
        } else if (RongIMManager.getInstance().isBlocked()) {
            DialogUtil.showAddFriendLimitDialog(this, 0L);
        } else if (UserPermissionUtil.hasNoPrimsgPermission()) {
            DialogUtil.showCompleteProfileDialog(this, UserPermissionUtil.getPermissionLimitMessage());
        } else if (this.uType != 0) {
            if (!AccountManager2.getInstance().isVip2()) {
                LinkOpener.openSearchPage(this, "search");
            } else if (this.personData != null && this.personData.getData() != null && this.personData.getData().getBaseInfo() != null) {
                ChatDetailActivity.startChat(this, null, this.personData.getData().getBaseInfo().getCpId());
            }
        } else if (!TextUtils.isEmpty(this.cpId)) {
            ChatDetailActivity.startChat(this, null, this.cpId);
        }
    }

    /**
     * Builds the share card from the loaded base info and does nothing before that info is loaded.
     * The view stays disabled from the moment sharing starts until onShareResult reports back, so
     * repeated taps cannot start overlapping shares.
     */
    private void sharePerson(final View view) {
        final PersonDataPartOne.BaseInfo baseInfo;
        if (!(this.personData == null || this.personData.getData() == null || this.personData.getData().getBaseInfo() == null)) {
            baseInfo = this.personData.getData().getBaseInfo();
            UrlShareItem urlShareItem = new UrlShareItem();
            String title = String.format(getResources().getString(R.string.person_share_title), baseInfo.getName());
            // The description is chosen as follows. With position "PM" and company "Acme" it
            // becomes "PM | Acme". With only the company it becomes "Acme". With no company it
            // stays the formatted default built from the name, even if a position exists.
            String desc = CommonUtil.getFormattedString(R.string.person_share_default_desc, baseInfo.getName());
            if (!CommonUtil.isBlank(baseInfo.getRawCompanyName()) && !CommonUtil.isBlank(baseInfo.getPosition())) {
                desc = baseInfo.getPosition() + " | " + baseInfo.getRawCompanyName();
            } else if (!CommonUtil.isBlank(baseInfo.getRawCompanyName()) && CommonUtil.isBlank(baseInfo.getPosition())) {
                desc = baseInfo.getRawCompanyName();
            }
            // The shared link is the user-detail URL. onShareStart copies a different link, the
            // account main URL, to the clipboard.
            String url = ApiClient.UrlConfig.getUserDetailUrl(this.cpId);
            if (!CommonUtil.isBlank(title)) {
                urlShareItem.title = title;
            }
            urlShareItem.description = desc;
            urlShareItem.url = url;
            urlShareItem.thumbUrl = null;
            final String name = baseInfo.getName();
            view.setEnabled(false);
            ShareUtil2.share(this, urlShareItem, new ShareUtil2.ShareCallback() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public String getPicUrl() {
                    // This fixed tag is returned in place of a picture URL. thumbUrl is also set
                    // to null above.
                    return "person_detail";
                }

                @Override
                public void onShareStart() {
                    super.onShareStart();
                    String accountH5Url = ApiClient.UrlConfig.getAccountMainUrl(PersonDetailActivity.this.cpId);
                    ClipboardUtil.INSTANCE.copyToClipboard(accountH5Url);
                }

                @Override
                public void onShareResult(boolean success) {
                    super.onShareResult(success);
                    view.setEnabled(true);
                }

                @Override
                public Object getExtra() {
                    return PersonDetailActivity.this.cpId;
                }
            });
        }
    }

    /**
     * Runs only when getCommentText yields non-blank text; that method returns null after showing
     * the sensitive-word tip. With circleComment null the comment goes on the moment itself.
     * Otherwise it replies to that comment's author and comment id.
     */
    private void submitComment(CircleMoment circleMoment, CircleComment circleComment) {
        String commentText = getCommentText();
        if (!CommonUtil.isBlank(commentText)) {
            CircleRequest.addComment(circleMoment.dynamicId, circleComment != null ? circleComment.getCpId() : null, circleComment != null ? circleComment.getCommentId() : null, commentText).execute(new ApiCallbackImpl<DynamicOtherOpResult>() {
                @Override
                public void onStart() {
                    super.onStart();
                    loadingView.showLoading();
                }

                @Override
                public void onFailure(DynamicOtherOpResult dynamicOtherOpResult, int ret, String err) {
                    super.onFailure(dynamicOtherOpResult, ret, err);
                    loadingView.hideLoading();
                    // A failed comment reloads the profile data, not the moment list.
                    reload();
                }

                @Override
                public void onSuccess(DynamicOtherOpResult dynamicOtherOpResult) {
                    super.onSuccess(dynamicOtherOpResult);
                    loadingView.hideLoading();
                    // On success the input bar is cleared and closed, and only the moments are
                    // fetched again through loadDynamicData.
                    hideInput();
                    loadDynamicData();
                }
            });
        }
    }

    /**
     * Must be called before launching the activity, because onCreate of the next created instance
     * takes the value and clears this slot.
     */
    public static void setPendingCpId(String cpId) {
        pendingCpId = cpId;
    }

    private void updateTitle() {
        PersonDataPartOne.BaseInfo baseInfo;
        // The title text changes only once base info exists. Before that, the title view keeps
        // whatever text it had.
        if (!(this.personData == null || this.personData.getData() == null || (baseInfo = this.personData.getData().getBaseInfo()) == null)) {
            this.titleView.setText(baseInfo.getName());
        }
    }

    public static void start(Context context, String cpId) {
        start(context, cpId, UType.NORMAL.getValue());
    }

    public static void start(Context context, String cpId, int uType) {
        startWithExtras(context, cpId, uType, null, null);
    }

    /**
     * The entry point behind every start overload. Normal and weibo users always open. Any other
     * type opens only for vip2 accounts, and everyone else sees the advanced database purchase
     * dialog instead.
     */
    public static void startWithExtras(Context context, String cpId, int uType, String queryId, String recordId) {
        if (uType == UType.NORMAL.getValue() || uType == UType.WEIBOUSER.getValue() || AccountManager2.getInstance().isVip2()) {
            Intent intent = new Intent(context, PersonDetailActivity.class);
            intent.putExtra("cp_id", cpId);
            intent.putExtra("utype", uType);
            // queryId is dropped only when empty, while recordId is dropped when blank, so a
            // recordId made only of spaces is not sent but such a queryId is.
            if (!TextUtils.isEmpty(queryId)) {
                intent.putExtra("query_id", queryId);
            }
            if (!CommonUtil.isBlank(recordId)) {
                intent.putExtra("extra_record_id", recordId);
            }
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        BuyVipDialogManager.showAdvancedDbDialog(CommonUtil.getActivity(context), "person_detail");
    }

    /**
     * Has three modes: edit profile on the user's own page, direct weibo messaging when a weibo id
     * has loaded, and a blue send-message button otherwise. Only the send-message mode goes
     * through onSendMessageClick and its first-message check. The weibo mode calls openChat
     * directly. The right container is hidden in every mode.
     */
    private void updateBottomBar() {
        this.bottomRightContainer.setVisibility(View.GONE);
        if (this.isSelf) {
            this.bottomLeftContainer.setVisibility(View.VISIBLE);
            this.leftIcon.setVisibility(View.GONE);
            this.leftText.setText("编辑资料");
            this.bottomLeftContainer.setOnClickListener(view -> {
                EditProfileActivity.start(view.getContext());
            });
        } else if (this.uType == UType.WEIBOUSER.getValue()) {
            if (this.personData != null && this.personData.getData() != null && this.personData.getData().getBaseInfo() != null && this.personData.getData().getBaseInfo().getWeiboId() != null) {
                this.bottomLeftContainer.setVisibility(View.VISIBLE);
                this.leftIcon.setVisibility(View.GONE);
                this.leftText.setText("微博私信");
                this.bottomLeftContainer.setOnClickListener(this::onChatClick);
            } else {
                this.bottomLeftContainer.setVisibility(View.GONE);
            }
        } else {
            this.bottomLeftContainer.setVisibility(View.VISIBLE);
            this.bottomLeftContainer.setBackgroundResource(R.drawable.shape_rect_0077ff_4dp);
            this.leftIcon.setVisibility(View.GONE);
            this.leftText.setText("发消息");
            this.leftText.setTextColor(getResources().getColor(R.color.color_FFFFFF));
            this.bottomLeftContainer.setOnClickListener(this::onSendMessageClick);
        }
        // Falls back to not-followed when no relation has loaded yet.
        boolean isFollowed = false;
        if (!(this.personData == null || this.personData.getData() == null || this.personData.getData().getRelation() == null)) {
            isFollowed = this.personData.getData().getRelation().isFollow();
        }
        // Must be assigned before updateFollowButton runs, because updateFollowColor reads
        // this.isFollowed rather than the parameter it is given.
        this.isFollowed = isFollowed;
        updateFollowButton(this.followButton, isFollowed);
    }

    /**
     * Recomputes followColor first, so the icon shape comes from the argument while its colour
     * comes from the isFollowed field and the current scroll fraction.
     */
    private void updateFollowButton(IconFontTextView iconFontTextView, boolean isFollowed) {
        updateFollowColor();
        if (iconFontTextView != null) {
            iconFontTextView.setText(isFollowed ? R.string.icon_font_ic_collection_fill : R.string.icon_font_ic_collection_bold);
            iconFontTextView.setTextColor(this.followColor);
        }
    }

    /**
     * Everything switches at a fraction of 0.1. Below it the toolbar is transparent (#00FFFFFF)
     * with white icons, the white logo, no title and no divider. At or above it the toolbar is
     * white with #666666 icons, the blue logo, and the title and divider visible.
     */
    private void applyScrollFraction(float fraction) {
        int followedColor;
        int toolbarColor;
        int logoRes;
        this.scrollFraction = fraction;
        int iconColor = Color.WHITE;
        if (fraction >= 0.1f) {
            iconColor = Color.parseColor("#666666");
            followedColor = Color.parseColor("#0077FF");
            toolbarColor = Color.parseColor("#FFFFFF");
            logoRes = R.drawable.img_zdao_logo_top_blue;
        } else {
            followedColor = Color.parseColor("#FFFFFF");
            toolbarColor = Color.parseColor("#00FFFFFF");
            logoRes = R.drawable.img_zdao_logo_top_white;
        }
        this.logoView.setImageResource(logoRes);
        this.toolbar.setBackgroundColor(toolbarColor);
        this.backButton.setTextColor(iconColor);
        // Follow is highlighted blue only when followed. In the transparent state followedColor and
        // iconColor are both white.
        this.followButton.setTextColor(this.isFollowed ? followedColor : iconColor);
        this.moreButton.setTextColor(iconColor);
        this.shareButton.setTextColor(iconColor);
        this.editButton.setTextColor(iconColor);
        this.titleView.setVisibility(fraction >= 0.1f ? View.VISIBLE : View.GONE);
        this.toolbarLine.setVisibility(fraction >= 0.1f ? View.VISIBLE : View.GONE);
        // The last argument is false in the transparent state and true once the toolbar is opaque.
        // initViews passes false at startup to match the initial transparent toolbar.
        StatusBarUtils.setStatusBarStyle(this, true, fraction >= 0.1f);
    }

    /**
     * The EditText tag records which target the comment is for. A MomentCommentView replies to its
     * comment. A CircleMoment, as set by onComment, comments on the moment. Any other tag, or
     * none, sends nothing.
     */
    private void sendComment() {
        if (this.commentEdit.getTag() instanceof MomentCommentView) {
            MomentCommentView momentCommentView = (MomentCommentView) this.commentEdit.getTag();
            if (!(momentCommentView == null || momentCommentView.moment == null)) {
                submitComment(momentCommentView.moment, momentCommentView.comment);
            }
        } else if (this.commentEdit.getTag() instanceof CircleMoment) {
            submitComment((CircleMoment) this.commentEdit.getTag(), null);
        }
    }

    /**
     * For vip2 accounts it turns the privacy switch on through the API and saves
     * KEY_ANONYMOUS_STATE as true on success or false on error or failure. On success it also
     * hides the anonymous bar and updates LogAgent. Other accounts are sent to SettingActivity
     * instead.
     */
    private void enableAnonymousAccess() {
        if (AccountManager2.getInstance().isVip2()) {
            UserApiClient.getInstance().setPrivacySwitch(0, true, new DefaultCallback<JsonObject>() {
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    AppPreferences.saveBoolean("KEY_ANONYMOUS_STATE", false, true);
                }

                @Override
                public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                    super.onSuccess(baseEntity);
                    PersonDetailActivity.this.anonymousBottom.setVisibility(View.GONE);
                    LogAgent.updateAnonymousState(true);
                    CommonUtil.showToast("已开启隐身访问");
                    LogUtil.info("PersonDetailActivity", "Anonymous Hiding! (With Click, now anonymous!)  Current TimeMillis: " + System.currentTimeMillis());
                    AppPreferences.saveBoolean("KEY_ANONYMOUS_STATE", true, true);
                }

                @Override
                public void onFailure(Context context, int httpCode, ErrorData<JsonObject> errorData) {
                    super.onFailure(context, httpCode, errorData);
                    AppPreferences.saveBoolean("KEY_ANONYMOUS_STATE", false, true);
                }
            });
            return;
        }
        startActivity(new Intent(this, SettingActivity.class));
    }

    /**
     * Produces #0077ff when followed and #666666 when not, but only above the 0.1 threshold. Below
     * it the colour is white in both cases, so on the transparent toolbar a followed and an
     * unfollowed icon differ only in glyph.
     */
    private void updateFollowColor() {
        if (this.scrollFraction >= 0.1f) {
            if (this.isFollowed) {
                this.followColor = Color.parseColor("#0077ff");
            } else {
                this.followColor = Color.parseColor("#666666");
            }
        } else {
            this.followColor = Color.WHITE;
        }
    }

    /**
     * The callback updates only the field. The icon glyph and colour are repainted when
     * updateBottomBar next runs, for example after a reload.
     */
    private void toggleFollow() {
        PersonFollowManager.getInstance().toggleFollow(this, this.cpId, this.uType, !this.isFollowed, new PersonFollowManager.FollowStateListener() {
            @Override
            public void onFollowStateChanged(boolean isFollowed) {
                PersonDetailActivity.this.isFollowed = isFollowed;
            }
        });
    }

    /**
     * Looks up by the context's own hashCode, so only the activity instance itself finds its
     * entry. It returns null for a null context or for an activity that was created with no
     * pending cp id.
     */
    public static String getPendingCpId(Context context) {
        if (context == null) {
            return null;
        }
        return activityPendingIds.get(Integer.valueOf(context.hashCode()));
    }

    /**
     * Needs loaded base info. The relation fields are copied inside a try block, so a missing
     * relation leaves relationData null instead of aborting. The friend flag comes from the cached
     * UserInfo2 that refreshGroupInfo saves, and falls back to "0" when nothing is cached.
     */
    private void openPersonSetting() {
        RelationData relationData;
        if (!(this.personData == null || this.personData.getData() == null || this.personData.getData().getBaseInfo() == null)) {
            this.personData.getData().getBaseInfo();
            try {
                relationData = new RelationData();
                relationData.setRelationStatus(this.personData.getData().getRelation().getRelationStatus());
                relationData.setBlackstatus(this.personData.getData().getRelation().getBlackStatus());
            } catch (Exception e) {
                relationData = null;
            }
            UserInfo2 userInfo = BaseUserInfoManager.getInstance().findByCpId(this.cpId);
            if (userInfo != null) {
                PersonSettingActivity.start(this, this.cpId, this.uType, userInfo.getIsFriend(), relationData);
                return;
            }
            PersonSettingActivity.start(this, this.cpId, this.uType, "0", relationData);
        }
    }

    /**
     * Used when a load starts. With no data yet, the placeholder image is shown and the spinner is
     * posted for 3000 ms later. A load that finishes sooner never shows the spinner, because each
     * completion path removes this runnable. With data already present, as on a reload, the
     * placeholder is hidden and no spinner is scheduled.
     */
    private void showPreloading(final Runnable runnable) {
        boolean hasData = true;
        ImageView imageView = this.preloadingView;
        if (this.personData == null || this.personData.getData() == null) {
            hasData = false;
        }
        imageView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        if (!hasData) {
            this.loadingView.postDelayed(runnable, 3000L);
        }
    }

    /**
     * The order matters here. uType and personData are stored before updateTitle and
     * updateBottomBar, which read both, and the adapter gets the new data last. A null data object
     * is still stored, which clears personData.
     */
    private void onDataLoaded(PersonDataPartOne data, final Runnable runnable) {
        this.loadingView.removeCallbacks(runnable);
        this.loadingView.hideLoading();
        if (!(data == null || data.getData() == null || data.getData().getBaseInfo() == null)) {
            this.uType = data.getData().getBaseInfo().getUType();
        }
        this.personData = data;
        hidePreloading();
        updateTitle();
        updateBottomBar();
        this.personDetailAdapter.updatePersonData(this.personData);
    }

    private void hidePreloading() {
        // The fade runs only when the placeholder is actually shown.
        if (this.preloadingView.getVisibility() == View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(300L);
            this.preloadingView.startAnimation(alphaAnimation);
            this.preloadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after personDetailAdapter exists, because the last line hands the list to it;
     * setupRecyclerView creates the adapter first for this reason. groupDisplayAdapter is also
     * kept in a field so that onActivityResult and onChangeGroupPublicStatus can reach it.
     */
    private void setupAdapters() {
        this.acquaintanceAdapter = new PersonAcquaintanceAdapter(this.isSelf, this);
        this.acquaintanceAdapter.setQueryId(this.queryId);
        this.personBaseAdapters.add(new PersonHeadAdapter(this.isSelf, this, this.avatarSelector, this.queryId, this.recordId));
        this.personBaseAdapters.add(new PersonNoteAdapter(this.isSelf));
        this.personBaseAdapters.add(new PersonOtherAdapter(this.isSelf, this));
        this.personBaseAdapters.add(new BusinessIntroAdapter(this.isSelf));
        this.personBaseAdapters.add(new TagAdapter(this, this.isSelf));
        this.groupDisplayAdapter = new GroupDisplayAdapter(this, this.isSelf);
        this.personBaseAdapters.add(this.groupDisplayAdapter);
        this.personBaseAdapters.add(new PersonShowAdapter2(this, this.isSelf));
        this.personBaseAdapters.add(new CompanyAdapter(this.isSelf));
        this.personBaseAdapters.add(new WorkAdapter(this.isSelf));
        this.personBaseAdapters.add(new EducationAdapter(this.isSelf));
        this.personBaseAdapters.add(new SpaceAdapter(this.isSelf));
        this.personDetailAdapter.setPersonAdapters(this.personBaseAdapters);
    }

    private void setupRecyclerView() {
        this.personDetailAdapter = new PersonDetailDelegateAdapter(this.layoutManager);
        setupAdapters();
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.personDetailAdapter);
        // The item decoration is given the delegate adapter so it can look up which section a
        // position belongs to.
        this.recyclerView.addItemDecoration(new PersonDetailsItemDecoration(this.personDetailAdapter));
        // The toolbar fades in as the header item scrolls out of view.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private float lastFraction;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                float fraction;
                // Once the header is fully off screen the fraction is pinned at 1.0. While the
                // header is at position 0, an unbound header view returns early and leaves the
                // toolbar unchanged.
                if (PersonDetailActivity.this.layoutManager.findFirstVisibleItemPosition() > 0) {
                    fraction = 1.0f;
                } else {
                    View findViewByPosition = PersonDetailActivity.this.layoutManager.findViewByPosition(0);
                    if (findViewByPosition == null) {
                        return;
                    }
                    int[] location = new int[2];
                    recyclerView.getLocationInWindow(location);
                    int listTop = location[1];
                    findViewByPosition.getLocationInWindow(location);
                    location[1] = location[1] - listTop;
                    // The fraction is the header's offset from the list top divided by its height.
                    // For example, a 600 px header whose top is 150 px above the list gives 150 /
                    // 600 = 0.25, which turns the toolbar opaque. Math.abs also makes a header
                    // pushed down below the list top count as scrolled.
                    fraction = (((float) Math.abs(location[1])) * 1.0f) / ((float) findViewByPosition.getHeight());
                }
                // Skips repainting when the value has not changed, because onScrolled fires for
                // every scroll step.
                if (this.lastFraction != fraction) {
                    PersonDetailActivity.this.applyScrollFraction(fraction);
                }
                this.lastFraction = fraction;
            }
        });
        this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideInput();
                // Returning false leaves the event unconsumed, so the list still scrolls normally
                // while any open comment bar is closed.
                return false;
            }
        });
    }

    /**
     * Binds views and click listeners, then sets up the list. The toolbar buttons depend on
     * isSelf, which onCreate sets before calling this. Because this runs before onCreate's empty
     * cp id check, views and the list adapter exist even on the path that finishes immediately.
     */
    private void initViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.backButton = (IconFontTextView) findViewById(R.id.btn_back_arrow);
        this.shareButton = (IconFontTextView) findViewById(R.id.person_share);
        this.moreButton = (IconFontTextView) findViewById(R.id.btn_more);
        this.logoView = (ImageView) findViewById(R.id.iv_logo);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.toolbarLine = findViewById(R.id.tool_bar_line);
        this.toolbar = (Toolbar) findViewById(R.id.tool_bar);
        this.preloadingView = (ImageView) findViewById(R.id.iv_pre_loading);
        this.loadingView = (FloatLoadingView) findViewById(R.id.loading_view);
        this.followButton = (IconFontTextView) findViewById(R.id.person_follow);
        this.editButton = (IconFontTextView) findViewById(R.id.person_edit);
        this.anonymousBottom = findViewById(R.id.ll_anonymous_bottom);
        this.detailPanel = findViewById(R.id.person_detail_panel);
        this.inputLayout = findViewById(R.id.layout_input);
        this.bottomLeftContainer = findViewById(R.id.bottomLeftLayout);
        this.bottomRightContainer = findViewById(R.id.bottomRightLayout);
        this.leftIcon = findViewById(R.id.iconLeft);
        this.leftText = findViewById(R.id.tvLeft);
        TextView rightText = findViewById(R.id.tvRight);
        this.commentEdit = findViewById(R.id.edit);
        this.panelLayout = (KPSwitchPanelLinearLayout) findViewById(R.id.layout_kps);
        findViewById(R.id.tv_send).setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.followButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.titleView.setOnClickListener(this);
        this.toolbarLine.setOnClickListener(this);
        this.anonymousBottom.setOnClickListener(this);
        if (findViewById(R.id.tv_anonymous_bottom) != null) {
            findViewById(R.id.tv_anonymous_bottom).setOnClickListener(this);
        }
        this.moreButton.setVisibility(this.isSelf ? View.GONE : View.VISIBLE);
        this.followButton.setVisibility(this.isSelf ? View.GONE : View.VISIBLE);
        this.editButton.setVisibility(this.isSelf ? View.VISIBLE : View.GONE);
        setupRecyclerView();
        // Pads the toolbar by the status bar height so its content sits below the status bar.
        this.toolbar.setPadding(0, CommonUtil.getStatusBarHeight(this), 0, 0);
        StatusBarUtils.setStatusBarStyle(this, true, false);
        Drawable drawable = getResources().getDrawable(R.drawable.bg_person_detail_preloading);
        // Despite its name, this value is the uniform scale factor that fits the placeholder
        // drawable to the screen width. For example, a 1080 px screen and a 360 px wide drawable
        // give a scale of 3.0 on both axes.
        float screenWidth = (1.0f * ((float) CommonUtil.getScreenWidth())) / ((float) drawable.getIntrinsicWidth());
        Matrix matrix = new Matrix();
        matrix.setScale(screenWidth, screenWidth);
        this.preloadingView.setImageMatrix(matrix);
        this.preloadingView.setImageDrawable(drawable);
        // Closing the soft keyboard also closes and clears the comment bar, so the bar never stays
        // on screen without the keyboard.
        KeyboardUtil.attach(this, this.panelLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (!isShowing) {
                    PersonDetailActivity.this.hideInput();
                }
            }
        });
    }

    /**
     * Adapts openChat to a callback that returns kotlin.Unit, for use with FirstMsgLimitHelper.
     */
    private Unit openChatAction() {
        openChat();
        return null;
    }

    private void onChatClick(View view) {
        openChat();
    }

    public void onSendMessageClick(View view) {
        // openChat runs through the callback passed to FirstMsgLimitHelper rather than directly.
        FirstMsgLimitHelper.INSTANCE.queryFirstMsgLimit(this, this.cpId, () -> openChatAction());
    }

    /**
     * Runs only when logged in with a non-blank cp id. The fetched UserInfo2 goes into
     * BaseUserInfoManager's cache, which openPersonSetting later reads for the friend flag.
     */
    private void refreshGroupInfo() {
        if (AccountManager2.getInstance().isLoggedIn() && !CommonUtil.isBlank(this.cpId)) {
            ZdimService.getInstance().queryImInfoAsync(this.cpId, null, new DefaultCallback<UserInfo2>() {
                @Override
                public void onSuccess(BaseEntity<UserInfo2> baseEntity) {
                    super.onSuccess(baseEntity);
                    if (baseEntity.getData() != null) {
                        BaseUserInfoManager.getInstance().saveUserInfo(baseEntity.getData());
                    }
                }
            });
        }
    }

    /**
     * Both branches end in personDetailAdapter.updateDynamicData. Logged-in users get the viewed
     * user's dynamics from CircleRequest. Logged-out users get recent relations through
     * UserApiClient, wrapped in a GetDynamicData. Every callback of that second request except
     * onSuccess is deliberately empty, so its failures change nothing on screen.
     */
    private void loadDynamicData() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            CircleRequest.getUserDynamics(this.cpId, 0, 2).execute(new ApiCallbackImpl<GetDynamicData>() {
                @Override
                public void onSuccess(GetDynamicData getDynamicData) {
                    super.onSuccess(getDynamicData);
                    PersonDetailActivity.this.personDetailAdapter.updateDynamicData(getDynamicData);
                }
            });
            return;
        }
        UserApiClient.getInstance().loadRecentRelations(this.cpId, new DefaultCallback<GetDynamicData.DynamicData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseEntity<GetDynamicData.DynamicData> baseEntity) {
                if (baseEntity != null && baseEntity.getData() != null) {
                    GetDynamicData getDynamicData = new GetDynamicData(baseEntity.getData());
                    PersonDetailActivity.this.personDetailAdapter.updateDynamicData(getDynamicData);
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onFailure(Context context, int httpCode, ErrorData<GetDynamicData.DynamicData> errorData) {
            }
        });
    }

    /**
     * Called only from the first onStart. Since onResume follows onStart and calls reload, the
     * first display requests the profile twice: once with false and once with true.
     */
    private void loadAll() {
        loadPersonData(false);
        loadDynamicData();
    }

    /**
     * The first load passes false for noRecordVisitor and every reload passes true, so presumably
     * only the first load counts as a visit.
     */
    private void loadPersonData(boolean noRecordVisitor) {
        LogUtil.info("PersonDetailActivity", "loadPersonData. with [noRecordVisitor] value = " + noRecordVisitor);
        CommonUtil.prepareLoad();
        // The same runnable goes to showPreloading and to each completion callback, so any of
        // those callbacks can cancel the delayed spinner it posted.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PersonDetailActivity.this.loadingView.showLoading();
            }
        };
        PersonDetailUtil.INSTANCE.loadPersonDetail(this, this.cpId, this.uType, noRecordVisitor, new DefaultCallback<PersonDataPartOne.Data>() {
            @Override
            public void onStart() {
                PersonDetailActivity.this.showPreloading(runnable);
            }

            @Override
            public void onError(Throwable throwable) {
                PersonDetailActivity.this.loadingView.removeCallbacks(runnable);
                PersonDetailActivity.this.loadingView.hideLoading();
            }

            @Override
            public void onSuccess(BaseEntity<PersonDataPartOne.Data> baseEntity) {
                // A success without data leaves the current personData and screen unchanged.
                if (baseEntity != null && baseEntity.getData() != null) {
                    PersonDetailActivity.this.onDataLoaded(new PersonDataPartOne(baseEntity.getData()), runnable);
                }
            }

            @Override
            public void onFailure(Context context, int httpCode, ErrorData<PersonDataPartOne.Data> errorData) {
                PersonDetailActivity.this.loadingView.removeCallbacks(runnable);
                PersonDetailActivity.this.loadingView.hideLoading();
            }
        });
    }

    /**
     * Logs only on the user's own page. The callers pass 3 for a like, 4 for a comment and 5 for a
     * share.
     */
    private void logMomentsClick(int actionType) {
        if (CommonUtil.isSameId(this.cpId, AccountManager2.getInstance().getCpId2())) {
            LogAgent.action("me_detail", "moments_click", LogAgent.json().add("acton_type", actionType).get());
        }
    }

    /**
     * The anonymous popup is built only when the network is available.
     */
    private void checkAnonymous() {
        if (CommonUtil.isNetworkAvailable(this)) {
            // Runs from every onResume and replaces the previous instance each time. onDestroy
            // cancels the popup of whichever instance is stored last.
            this.anonymousUtil = new AnonymousUtil(AnonymousUtil.TYPE.PERSON, this.anonymousBottom, null, this.cpId);
            this.anonymousUtil.showPopup();
        }
    }

    /**
     * Refreshes the profile only, with noRecordVisitor set to true. The moments are not reloaded
     * here.
     */
    public void reload() {
        LogUtil.info(PersonDetailActivity.class.getSimpleName(), "reload activity");
        loadPersonData(true);
    }

    @Override
    public void onComment(CircleMoment circleMoment, View view) {
        logMomentsClick(4);
        // Computes the scroll distance with screen coordinates. For example, with a 2000 px
        // screen, an 800 px keyboard and the tapped view at y = 1500, the distance is -((2000 -
        // 800) - 1500 - 200) = 500. The list scrolls 500 px up, leaving the view at y = 1000, 200
        // px above the keyboard's top.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewY = location[1];
        int keyboardHeight = KeyboardUtil.getKeyboardHeight(this);
        this.recyclerView.smoothScrollBy(0, -(((CommonUtil.getScreenHeight() - keyboardHeight) - viewY) - 200));
        this.inputLayout.setVisibility(View.VISIBLE);
        // The tag lets sendComment know which moment the text belongs to.
        this.commentEdit.setTag(circleMoment);
        // The focus and keyboard request is delayed 100 ms, after the input bar has been made
        // visible, and the visibility is set again inside the delayed step.
        this.inputLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                PersonDetailActivity.this.inputLayout.setVisibility(View.VISIBLE);
                PersonDetailActivity.this.commentEdit.requestFocus();
                KeyboardUtil.showKeyboard(PersonDetailActivity.this.commentEdit);
            }
        }, 100L);
    }

    protected String getCommentText() {
        String text = this.commentEdit.getText().toString().trim();
        // Returns null once the sensitive-word tip has been shown, so submitComment sends nothing.
        if (SensitiveWordUtil.getInstance().showTipIfSensitive(this, text)) {
            return null;
        }
        return text;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Remember the touch-down point for positioning the copy popup.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            CopyPopupHelper.INSTANCE.setOffsetX(motionEvent.getRawX());
            CopyPopupHelper.INSTANCE.setOffsetY(motionEvent.getRawY());
        }
        // Any exception thrown while dispatching the touch is reported through BuglyHelper and
        // swallowed. The event is then reported as not consumed.
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception e) {
            BuglyHelper.reportException(e);
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishUpload(UploadFinishEvent event) {
        LogUtil.error("PersonDetailActivity", "Contact-Upload-Finish");
        reload();
    }

    protected void hideInput() {
        // Acts only when the bar is visible. Because the list's touch listener calls this on every
        // touch, repeated calls must do nothing while the bar is already hidden.
        if (this.inputLayout.getVisibility() == View.VISIBLE) {
            this.commentEdit.setText((CharSequence) null);
            this.inputLayout.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(this.commentEdit);
        }
    }

    @Override
    public void onLike(final CircleMoment circleMoment, String likeCommentId) {
        logMomentsClick(3);
        // A blank likeCommentId means there is no like yet, so this likes. Otherwise it is the
        // like's comment id and the like is cancelled.
        if (CommonUtil.isBlank(likeCommentId)) {
            // The like request shows no spinner at start, although both outcomes hide it. A
            // failure with ret 302 shows the duplicate comment-and-like toast. Other failures fail
            // silently.
            CircleRequest.likeDynamic(circleMoment.getDynamicId()).execute(new ApiCallbackImpl<DynamicOtherOpResult>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailure(DynamicOtherOpResult dynamicOtherOpResult, int ret, String err) {
                    super.onFailure(dynamicOtherOpResult, ret, err);
                    loadingView.hideLoading();
                    if (ret == 302) {
                        CommonUtil.showToastRes(R.string.circle_duplicated_comment_and_like_toast);
                    }
                }

                @Override
                public void onSuccess(DynamicOtherOpResult dynamicOtherOpResult) {
                    super.onSuccess(dynamicOtherOpResult);
                    loadingView.hideLoading();
                    MomentStats commentOverview;
                    // Updates the local counter, creating stats on the moment if it has none,
                    // before reload fetches fresh profile data.
                    if (circleMoment.getCommentOverview() != null) {
                        commentOverview = circleMoment.getCommentOverview();
                    } else {
                        commentOverview = new MomentStats();
                        circleMoment.setCommentOverview(commentOverview);
                    }
                    commentOverview.increaseLikeCount();
                    reload();
                }
            });
        } else {
            CircleRequest.cancelComment(circleMoment.getDynamicId(), likeCommentId).execute(new ApiCallbackImpl<BaseResult>() {
                @Override
                public void onStart() {
                    super.onStart();
                    loadingView.showLoading();
                }

                @Override
                public void onSuccess(BaseResult baseResult) {
                    super.onSuccess(baseResult);
                    loadingView.hideLoading();
                    // The local state is rolled back and the page reloaded only when the moment
                    // has a positive like count. Otherwise a successful cancel changes nothing
                    // locally.
                    if (!(circleMoment.getCommentOverview() == null || circleMoment.getCommentOverview().getLikeCount() <= 0)) {
                        circleMoment.setLikeCommentId(null);
                        circleMoment.getCommentOverview().decreaseLikeCount();
                        reload();
                    }
                }

                @Override
                public void onFailure(BaseResult baseResult, int ret, String err) {
                    super.onFailure(baseResult, ret, err);
                    loadingView.hideLoading();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 111 with RESULT_OK refreshes the group apply status. All other results go to the
        // avatar selector.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            GroupDisplayAdapter groupDisplayAdapter = this.groupDisplayAdapter;
            if (groupDisplayAdapter != null) {
                groupDisplayAdapter.refreshApplyStatus();
                return;
            }
            return;
        }
        AvatarSelector avatarSelector = this.avatarSelector;
        if (avatarSelector != null) {
            avatarSelector.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackStautsChanged(WebNotificationEvent event) {
        if (this.personData != null && this.personData.getData() != null && this.personData.getData().getRelation() != null && event.getData() != null) {
            WebNotificationData data = event.getData();
            if (TextUtils.equals(data.getType(), "friends")) {
                if (TextUtils.equals(data.getExtraString(), PersonSettingActivity.ACTION_SET)) {
                    this.personData.getData().getRelation().setBlackStatus("1");
                } else if (TextUtils.equals(data.getExtraString(), PersonSettingActivity.ACTION_RESET)) {
                    this.personData.getData().getRelation().setBlackStatus("0");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalculateFinished(EmptyEventV event) {
        LogUtil.error("PersonDetailActivity", "Contact-Calculated-Finish");
        reload();
    }

    @Subscribe
    public void onChangeGroupPublicStatus(TitledFlagEvent titledFlagEvent) {
        GroupDisplayAdapter groupDisplayAdapter;
        PersonDataPartOne.GroupDisplayInfo groupDisplayInfo;
        if (!(titledFlagEvent == null || (groupDisplayAdapter = this.groupDisplayAdapter) == null || CommonUtil.isBlank(titledFlagEvent.title) || (groupDisplayInfo = groupDisplayAdapter.groupDisplayInfo) == null || !CommonUtil.isSameId(groupDisplayInfo.getGroupId(), titledFlagEvent.title))) {
            reload();
        }
    }

    @Override
    public void onClick(View view) {
        // The title, the toolbar divider and the anonymous bar container also route clicks here,
        // but their ids fall to the default case and do nothing. Only tv_anonymous_bottom acts
        // inside the anonymous bar.
        switch (view.getId()) {
            case R.id.btn_back_arrow:
                finish();
                return;
            case R.id.btn_more:
                openPersonSetting();
                return;
            case R.id.person_edit:
                EditProfileActivity.start(view.getContext());
                return;
            case R.id.person_follow:
                onFollowClick();
                return;
            case R.id.person_share:
                sharePerson(view);
                return;
            case R.id.tv_anonymous_bottom:
                // Anonymous access is turned on only when checkLoginFrom returns true. That call
                // is tagged with the page's stealth-access source.
                if (AccountManager2.getInstance().checkLoginFrom(this, "person_detail_stealth_access")) {
                    enableAnonymousAccess();
                    return;
                }
                return;
            case R.id.tv_send:
                sendComment();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The pending cp id is claimed first, under this instance's hashCode, before anything else
        // can fail. The extras and isSelf must be set before initViews, which uses isSelf to
        // choose the buttons.
        super.onCreate(bundle);
        if (pendingCpId != null) {
            activityPendingIds.put(Integer.valueOf(hashCode()), pendingCpId);
            pendingCpId = null;
        }
        this.cpId = getIntent().getStringExtra("cp_id");
        this.uType = getIntent().getIntExtra("utype", UType.NORMAL.getValue());
        this.queryId = getIntent().getStringExtra("query_id");
        this.recordId = getIntent().getStringExtra("extra_record_id");
        this.isSelf = TextUtils.equals(AccountManager2.getInstance().getCpId2(), this.cpId);
        this.avatarSelector = new AvatarSelector(this, null);
        setContentView(R.layout.activity_person_details);
        initViews();
        // finish inside onCreate skips onStart and onResume, so no data loads. onDestroy still
        // runs its cleanup, which is harmless because the listener was never added.
        if (TextUtils.isEmpty(this.cpId)) {
            finish();
            return;
        }
        AccountManager2.getInstance().addListener(this.accountListener);
        // A per-account open counter stored under the version-plus-"_person" key. A stored -1
        // counts as 0, and the counter stops growing at 5. For example, 4 is saved as 5, while 5
        // is left unchanged.
        int openCount = AppPreferences.getIntForAccount(ZDaoApplicationLike.mRealVersion + "_person", true);
        if (openCount == -1) {
            openCount = 0;
        }
        if (openCount < 5) {
            AppPreferences.saveInt(ZDaoApplicationLike.mRealVersion + "_person", openCount + 1, true);
        }
        refreshGroupInfo();
    }

    @Override
    protected void onDestroy() {
        // Undoes what setup registered: the account listener, the adapter's registrations, this
        // instance's pending cp id entry and any anonymous popup.
        super.onDestroy();
        AccountManager2.getInstance().removeListener(this.accountListener);
        PersonDetailDelegateAdapter personDetailDelegateAdapter = this.personDetailAdapter;
        if (personDetailDelegateAdapter != null) {
            personDetailDelegateAdapter.unregisterAll();
        }
        Map<Integer, String> map = activityPendingIds;
        if (map != null) {
            map.remove(Integer.valueOf(hashCode()));
        }
        AnonymousUtil util = this.anonymousUtil;
        if (util != null) {
            util.cancelPopup();
        }
    }

    @Subscribe
    public void onFollowStatusChanged(FocusStatusEvent event) {
        reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so events posted while the page is paused are
        // not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The acquaintance section is refreshed whenever contacts can be synced after any
        // permission result. Only the request code CategoryYears.YEAR_2022 also posts
        // PermissionResultEvent.
        PermissionUtils.handleAutoUploadPermission(this, requestCode, permissions, grantResults);
        if (PermissionUtils.canSyncContacts()) {
            RecyclerView.Adapter adapter = this.acquaintanceAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if (requestCode == CategoryYears.YEAR_2022 && PermissionUtils.canSyncContacts()) {
            EventBus.getDefault().post(new PersonOtherHolder.PermissionResultEvent());
        }
    }

    @Override
    protected void onResume() {
        // Every resume reloads the profile and logs a page view, "me_detail" for the user's own
        // page and "person_detail" otherwise. The trace always carries the viewed cp id and uType,
        // and adds reco_id only when recordId is not blank.
        super.onResume();
        CopyPopupHelper.INSTANCE.reset();
        checkAnonymous();
        if (CommonUtil.isSameId(this.cpId, AccountManager2.getInstance().getCpId2())) {
            LogAgent.pageView("me_detail");
        } else {
            LogAgent.pageView("person_detail");
        }
        JsonBuilder json = LogAgent.json();
        if (!CommonUtil.isBlank(this.recordId)) {
            json.add("reco_id", this.recordId);
        }
        LogAgent.trace("person_detail", "person_detail_info", json.add("viewed_cp_id", this.cpId).add("utype", this.uType).get());
        reload();
        // The check keeps register from being called twice, which EventBus rejects when the
        // subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.isFirstStart) {
            loadAll();
        }
        this.isFirstStart = false;
    }

    @Override
    public void onShare(final CircleMoment circleMoment) {
        logMomentsClick(5);
        CircleRequest.getShareUrl(circleMoment.getDynamicId()).execute(new ApiCallbackImpl<GetShareUrl>() {
            @Override
            public void onStart() {
                super.onStart();
                loadingView.showLoading();
            }

            @Override
            public void onFailure(GetShareUrl getShareUrl, int ret, String err) {
                super.onFailure(getShareUrl, ret, err);
                loadingView.hideLoading();
            }

            @Override
            public void onSuccess(GetShareUrl getShareUrl) {
                super.onSuccess(getShareUrl);
                loadingView.hideLoading();
                CircleShareDialog.show(PersonDetailActivity.this, circleMoment, getShareUrl.getShareUrl());
            }
        });
    }

    @Subscribe
    public void deleteAction(IndexedMoment indexedMoment) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveContactToLocal(ContactSavedLocallyEvent event) {
        reload();
    }

    @Subscribe
    public void showMoreAction(MomentView momentView) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOtherTitle(PersonOtherHolder.ContactStatusEvent contactStatusEvent) {
        // Only the user's own page reloads when the contact status changes.
        if (this.isSelf) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePersonInfo(PermissionRefreshEvent permissionRefreshEvent) {
        reload();
        if (this.isSelf) {
            AccountManager2.getInstance().refreshUserAllData();
        }
        LogUtil.info("刷新", "权限表更新");
    }
}
