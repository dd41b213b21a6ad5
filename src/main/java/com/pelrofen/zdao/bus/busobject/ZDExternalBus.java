/*
 * Maps deep-link URLs onto in-app screens. handlesUrl reduces a URL to a business path with
 * BusUtil.getBizPath and accepts it if the path is in a fixed list. invoke passes the same URL and
 * its parameter map to handleRoute2. handleRoute2 shows a toast for retired paths, then compares
 * the path against a long chain of strings and starts the matching activity, often behind a login
 * step through AccountManager2 callbacks. The one piece of mutable state, lastActionTime, is
 * shared by three routes, so a second tap within one second on any of them is ignored.
 */
package com.pelrofen.zdao.bus.busobject;

import com.pelrofen.zdao.cache.AppPreferences;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.CompleteProfileActivity;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.activity.GlobalDialog;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.appupdate.activity.UpdateAppActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.discover.SchoolListActivity;
import com.pelrofen.zdao.discover.circle.CommonFriendActivity;
import com.pelrofen.zdao.enterprise.company.CompanyBranchActivity;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.LawCaseActivity;
import com.pelrofen.zdao.enterprise.company.LawCustomerActivity;
import com.pelrofen.zdao.enterprise.company.LawPatentActivity;
import com.pelrofen.zdao.enterprise.company.LawTradeMarkActivity;
import com.pelrofen.zdao.enterprise.company.ListMiddlewareActivity;
import com.pelrofen.zdao.enterprise.company.dimensionality.CourtNoticeActivity;
import com.pelrofen.zdao.enterprise.company.dimensionality.CourtNoticeDetailActivity;
import com.pelrofen.zdao.enterprise.company.dimensionality.LawsuitActivity;
import com.pelrofen.zdao.enterprise.company.dimensionality.LawsuitDetailActivity;
import com.pelrofen.zdao.enterprise.company.dimensionality.OpenCourtDetailActivity;
import com.pelrofen.zdao.enterprise.company.dimensionality.OpenCourtNoticeActivity;
import com.pelrofen.zdao.enterprise.company.dimensionality.PunishActivity;
import com.pelrofen.zdao.enterprise.company.dimensionality.PunishDetailActivity;
import com.pelrofen.zdao.enterprise.company.dimensionality.QuotedInfoActivity;
import com.pelrofen.zdao.enterprise.company.financehistory.FinanceHistoryActivity;
import com.pelrofen.zdao.enterprise.company.near.NearCompanyActivity;
import com.pelrofen.zdao.enterprise.employeelist.EmployeeListActivity;
import com.pelrofen.zdao.enterprise.employeelist.SchoolFellowListActivity;
import com.pelrofen.zdao.enterprise.jobs.DeliveryRecordActivity;
import com.pelrofen.zdao.enterprise.jobs.JobDetailActivity2;
import com.pelrofen.zdao.enterprise.jobs.RecuimentsActivity;
import com.pelrofen.zdao.enterprise.product.ProductDetailActivity;
import com.pelrofen.zdao.home.contactbook.InviteContactActivity;
import com.pelrofen.zdao.home.contactbook.exhibition.ExhibitionGroupDetailActivity;
import com.pelrofen.zdao.home.friend.NewFriendsActivity;
import com.pelrofen.zdao.home.main.activity.NavMiddlePageActivity;
import com.pelrofen.zdao.home.other.activity.MapModelActivity;
import com.pelrofen.zdao.home.other.activity.NearPeopleActivity;
import com.pelrofen.zdao.im.group.GroupInviteActivity;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.im.sysmsg.SystemMessageListActivity;
import com.pelrofen.zdao.jsbridge.RelatedPeopleData;
import com.pelrofen.zdao.me.activity.settings.PushMessagePermissionActivity;
import com.pelrofen.zdao.persondetails.MutualFeatureActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.relationship.MyFollowerActivity;
import com.pelrofen.zdao.relationship.visitor.VisitorActivity;
import com.pelrofen.zdao.relationship.visitor.VisitorCompanyActivity;
import com.pelrofen.zdao.router.BusObject;
import com.pelrofen.zdao.search.ExportDataStatusActivity;
import com.pelrofen.zdao.search.IndustryCategoryActivity;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.BusUtil;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.wallet.balance.BalanceBillsActivity;
import com.pelrofen.zdao.webview.WebViewActivity;
import com.pelrofen.zdao.webview.WhiteHostListManager;

import java.util.Map;

/**
 * A BusObject whose result is a Boolean: true when a route was recognised and acted on, false when
 * the path was empty, unknown, missing a required parameter, throttled, or an exception was
 * thrown.
 */
public class ZDExternalBus extends BusObject {
    /**
     * The key is passed unchanged to BusObject; this class never reads it.
     */
    public ZDExternalBus(String key) {
        super(key);
    }

    /**
     * Time in milliseconds of the last accepted companyopencontacts, contactpath or exportdata
     * call. It starts at 0, so the first such call always passes the one-second check. The three
     * routes share it, so a contactpath tap within a second of an exportdata tap is dropped too.
     */
    private long lastActionTime = 0;

    /**
     * Logged-in users go straight to the nearby-people screen. Otherwise openWebPage runs the
     * login flow with a null link, so nothing is opened beyond what the login callback does.
     */
    private void openNearbyPeople(final Context context) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            NearPeopleActivity.Companion.start(context);
        } else {
            openWebPage(context, null);
        }
    }

    /**
     * Returns true once a recognised branch has run, even if that branch did nothing because an
     * optional value was missing. It returns false for an empty URL or path, for missing required
     * parameters, when throttled, and for unknown paths, which also show the update dialog.
     * Parameter values are cast to String, so a non-String value throws ClassCastException; invoke
     * catches that.
     */
    private boolean handleRoute2(final Context context, String url, Map params) {
        if (CommonUtil.isEmpty(url)) {
            return false;
        }
        // Dispatch works on the business path, not the raw URL, so two URLs with the same path
        // take the same branch whatever their other parts are.
        String result = BusUtil.getBizPath(url);
        if (CommonUtil.isEmpty(result)) {
            return false;
        }
        LogUtil.info("ZDExternalBus", "handleData-->" + result);
        // Retired paths stop here with a toast and return true, so the caller treats them as
        // handled. personrecmd and companyrecmd are also listed in handlesUrl, so they reach this
        // point and never fall through to the update dialog at the end of the chain.
        if (isOfflineRoute(result)) {
            CommonUtil.showToast("您好，该功能已在新版本下线或转移。如有需要请咨询客服");
            return true;
        }

        // The login route always goes through loginThenOpenWeb. That means a logged-in user still
        // gets a silent re-login before the redirect opens with a token.
        if ("login".equals(result)) {
            String redirect = null;
            String from = null;
            // Both values stay null when params is empty. A null redirect then fails the whitelist
            // check below and stays null.
            if (CommonUtil.isNotEmpty(params)) {
                redirect = (String) params.get("redirect");
                from = (String) params.get("from");
            }
            // Any redirect host that WhiteHostListManager does not accept is replaced with null
            // before it reaches the login flow, so an outside link is never opened after login.
            if (!WhiteHostListManager.isInWhiteList(redirect)) {
                redirect = null;
            }
            loginThenOpenWeb(context, redirect, from);
        } else if ("register".equals(result)) {
            String redirect = null;
            String from = null;
            if (CommonUtil.isNotEmpty(params)) {
                redirect = (String) params.get("redirect");
                from = (String) params.get("from");
            }
            if (!WhiteHostListManager.isInWhiteList(redirect)) {
                redirect = null;
            }
            // Unlike login, register opens the redirect with CommonUtil.openLink rather than
            // openUrlWithToken. A logged-in user skips login and the link opens at once.
            if (!AccountManager2.getInstance().isLoggedIn()) {
                final String link = redirect;
                AccountManager2.getInstance().startLoginAction(context, from, new AccountManager2.LoginSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        CommonUtil.openLink(context, link);
                    }
                });
            } else {
                CommonUtil.openLink(context, redirect);
            }
            "jpn_recall".equals(from);
        } else if ("main".equals(result)) {
            // main, me, message and connections all open HomeActivity at an index: 0 for main, 4
            // for me, and 2 for both message and connections.
            HomeActivity.startWithBundle(context, 0, null);
        } else if ("me".equals(result)) {
            HomeActivity.startWithBundle(context, 4, null);
        } else if ("message".equals(result)) {
            // The callback is built first so that the same code runs either at once when logged in
            // or after login succeeds. school_fellow and connections use the same pattern.
            AccountManager2.LoginSuccessCallback loginCallback = new AccountManager2.LoginSuccessCallback() {
                @Override
                public void onSuccess() {
                    HomeActivity.startAtPosition(context, 2);
                }
            };
            if (AccountManager2.getInstance().isLoggedIn()) {
                loginCallback.onSuccess();
            } else {
                AccountManager2.getInstance().login(context, loginCallback);
            }
        } else if ("openweb".equals(result)) {
            // Defaults: no link, no share menu, no login requirement. Each stays at its default
            // when params is empty or the value is missing.
            String link = null;
            boolean isShowShare = false;
            boolean needLogin = false;
            if (CommonUtil.isNotEmpty(params)) {
                link = (String) params.get("url");
                // Each flag is parsed in its own try, so a bad share_enable value does not stop
                // need_login from being read.
                try {
                    String shareString = (String) params.get("share_enable");
                    // Only a value that parses to 1 turns sharing on. For example "1" and "01"
                    // give true, "2" gives false, and "yes" throws NumberFormatException, which
                    // leaves the flag false.
                    isShowShare = !CommonUtil.isEmpty(shareString) && Integer.parseInt(shareString) == 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    String needLoginString = (String) params.get("need_login");
                    needLogin = !CommonUtil.isEmpty(needLoginString)
                            && Integer.parseInt(needLoginString) == 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // A URL rejected by the whitelist becomes null. The isEmpty check below then skips
            // opening anything, but the branch still returns true.
            if (!WhiteHostListManager.isInWhiteList(link)) {
                link = null;
            }
            if (!CommonUtil.isEmpty(link)) {
                // When need_login is set and the user is logged out, the page opens through the
                // login-then-token path. When already logged in, it opens directly in
                // WebViewActivity without that token step.
                if (needLogin) {
                    if (AccountManager2.getInstance().isLoggedIn()) {
                        WebViewActivity.startUrlWithMoreMenu(context, link, isShowShare);
                    } else {
                        openWebPage(context, link);
                    }
                } else {
                    WebViewActivity.startUrlWithMoreMenu(context, link, isShowShare);
                }
            }
        } else if ("nearbycompany".equals(result)) {
            if (AccountManager2.getInstance().isLoggedIn()) {
                context.startActivity(new Intent(context, MapModelActivity.class));
            } else {
                openWebPage(context, null);
            }
        } else if ("search".equals(result)) {
            String uType = null;
            String keyword = null;
            String province = null;
            String cityCode = null;
            String industryCode = null;
            String filter = null;
            String subCategoryId = null;
            // Only non-empty values are copied into the Bundle, so the search screen never sees
            // empty-string extras. An empty params map still opens search with an empty Bundle.
            Bundle args = new Bundle();
            if (CommonUtil.isNotEmpty(params)) {
                uType = (String) params.get("type");
                if (!CommonUtil.isEmpty(uType)) {
                    args.putString("EXTRA_TYPE", uType);
                }
                keyword = (String) params.get("keyword");
                if (!CommonUtil.isEmpty(keyword)) {
                    args.putString("EXTRA_KEY_WORD", keyword);
                }
                province = (String) params.get("province");
                if (!CommonUtil.isEmpty(province)) {
                    args.putString("EXTRA_PROVINCE", province);
                }
                cityCode = (String) params.get("citycode");
                if (!CommonUtil.isEmpty(cityCode)) {
                    args.putString("EXTRA_CITY_CODE", cityCode);
                }
                industryCode = (String) params.get("industrycode");
                if (!CommonUtil.isEmpty(industryCode)) {
                    args.putString("EXTRA_INDUSTRY_CODE", industryCode);
                }
                filter = (String) params.get("filter");
                if (!CommonUtil.isEmpty(filter)) {
                    args.putString("EXTRA_FILTER", filter);
                }
                // Only the exact string "1" sets EXTRA_ONLY; any other value leaves the key out of
                // the Bundle entirely rather than storing false.
                boolean only = "1".equals(params.get("only"));
                if (only) {
                    args.putBoolean("EXTRA_ONLY", only);
                }
                // subcategory_id fills EXTRA_URGENT_NEED and is also reported through
                // YemaiApiClient.record before search opens.
                subCategoryId = (String) params.get("subcategory_id");
                if (!CommonUtil.isEmpty(subCategoryId)) {
                    args.putString("EXTRA_URGENT_NEED", subCategoryId);
                    YemaiApiClient.getInstance().record("record_visitor_subcategory", subCategoryId);
                }
            }
            SearchActivity.startWithArgs(context, args);
        } else if ("nearbypeople".equals(result)) {
            openNearbyPeople(context);
        } else if ("companydetail".equals(result)) {
            // With a non-blank id, the detail page opens for that company, and new_anchor is
            // passed through as is. Without one, the branch falls back to the logged-in user's own
            // company.
            String id = null;
            String newAnchor = null;
            if (CommonUtil.isNotEmpty(params)) {
                id = (String) params.get("id");
                newAnchor = (String) params.get("new_anchor");
            }
            // The id is trimmed, so " 123 " opens company "123".
            if (!TextUtils.isEmpty(id)) {
                CompanyDetailActivity.start(context, id.trim(), newAnchor);
            } else {
                // Login runs first because the fallback needs the current account's company id,
                // which is read only inside the success callback.
                AccountManager2.getInstance().login(context, new AccountManager2.LoginSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        String cid = AccountManager2.getInstance().getCompanyId2();
                        // A user with no company id gets a dialog that leads to editing company
                        // info, instead of an empty detail page.
                        if (TextUtils.isEmpty(cid)) {
                            showCompanyUnregisteredDialog(context);
                        } else {
                            CompanyDetailActivity.start(context, cid);
                        }
                    }
                });
            }
        } else if ("connections".equals(result)) {
            AccountManager2.LoginSuccessCallback loginCallback = new AccountManager2.LoginSuccessCallback() {
                @Override
                public void onSuccess() {
                    Bundle bundle = new Bundle();
                    String type = null;
                    // params is read inside the callback, which may run later after login. Its
                    // anchor value is copied into the Bundle only if it is non-empty.
                    if (params != null) {
                        type = (String) params.get("anchor");
                    }
                    if (!TextUtils.isEmpty(type)) {
                        bundle.putString("anchor", type);
                    }
                    HomeActivity.startWithBundle(context, 2, bundle);
                }
            };
            if (AccountManager2.getInstance().isLoggedIn()) {
                loginCallback.onSuccess();
            } else {
                AccountManager2.getInstance().login(context, loginCallback);
            }
        } else if ("chat".equals(result)) {
            // With no parameters this branch does nothing but still returns true.
            if (params != null && params.size() > 0) {
                String sessionId = (String) params.get("session_id");
                String cpId = (String) params.get("cp_id");
                String type = (String) params.get("type");
                // Only type "group" opens a group chat, keyed by session_id alone. Any other type,
                // including a missing one, opens a one-to-one chat with both session_id and cp_id.
                boolean isGroup = CommonUtil.isEqual(type, "group");
                if (isGroup) {
                    GroupChatDetailActivity.start(context, sessionId);
                } else {
                    ChatDetailActivity.start(context, sessionId, cpId);
                }
            }
        } else if ("join_group".equals(result)) {
            // An empty params map skips the block and returns true. A present map with an empty
            // group_id returns false.
            if (params != null && params.size() > 0) {
                String groupId = (String) params.get("group_id");
                if (TextUtils.isEmpty(groupId)) {
                    return false;
                }
                GroupInviteActivity.start(context, groupId, 0);
            }
        } else if ("group_lesson".equals(result)) {
            if (params != null && params.size() > 0) {
                String lessonId = (String) params.get("lesson_id");
                // The group id is not in the link. It is looked up from lesson_id through
                // GroupManager, and the chat opens in the async result callback.
                GroupManager.getInstance().fetchGroupNotice(lessonId, new ResultCallback2<String>() {
                    @Override
                    public void onResult(String groupId) {
                        GroupChatDetailActivity.start(context, groupId);
                    }
                });
            }
        } else if ("profiledetail".equals(result)) {
            // userType defaults to 0 when utype is absent.
            String targetCpId = null;
            int userType = 0;
            String isEdit = null;
            String uType = null;
            if (CommonUtil.isNotEmpty(params)) {
                try {
                    targetCpId = (String) params.get("cp_id");
                    isEdit = (String) params.get("isedit");
                    uType = (String) params.get("utype");
                } catch (Exception e) {
                    return false;
                }
            }
            // A utype that cannot be parsed aborts the whole route with false instead of opening a
            // profile with a default type.
            if (!TextUtils.isEmpty(uType)) {
                try {
                    userType = NumberUtils.parseInt(uType);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            String cpId = AccountManager2.getInstance().getCpId2();
            // A target cp_id different from the user's own opens that person's profile. A missing
            // or equal cp_id falls to the own-profile handling below.
            if (!TextUtils.isEmpty(targetCpId) && !TextUtils.equals(targetCpId, cpId)) {
                PersonDetailActivity.start(context, targetCpId, userType);
            } else {
                // For the user's own profile, isedit "1" opens the editor, but only if checkLogin
                // returns true. Otherwise the own profile opens in view mode.
                if ("1".equals(isEdit) && AccountManager2.getInstance().checkLogin(context)) {
                    EditProfileActivity.start(context);
                } else {
                    PersonDetailActivity.start(context, cpId, userType);
                }
            }
        } else if ("productdetail".equals(result)) {
            // Like most branches below, this returns false for a missing or empty params map
            // before reading any value. Missing individual keys are passed on as null.
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String cid = (String) params.get("cid");
            String pid = (String) params.get("pid");
            ProductDetailActivity.start(context, cid, pid);
        } else if ("editprofile".equals(result)) {
            String redirect = null;
            if (CommonUtil.isNotEmpty(params)) {
                redirect = (String) params.get("redirect");
            }
            // Same whitelist rule as for login: a redirect that isn't accepted becomes null before
            // CompleteProfileActivity receives it.
            if (!WhiteHostListManager.isInWhiteList(redirect)) {
                redirect = null;
            }
            CompleteProfileActivity.start(context, "", redirect);
        } else if ("choose_industry".equals(result)) {
            context.startActivity(new Intent(context, IndustryCategoryActivity.class));
        } else if ("school_fellow".equals(result)) {
            String cid = null;
            if (CommonUtil.isNotEmpty(params)) {
                cid = (String) params.get("cid");
            }
            final String cidFinal = cid;
            // cid was copied into cidFinal above so that the anonymous callback can capture it.
            AccountManager2.LoginSuccessCallback loginCallback = new AccountManager2.LoginSuccessCallback() {
                @Override
                public void onSuccess() {
                    SchoolFellowListActivity.start(context, cidFinal);
                }
            };
            if (AccountManager2.getInstance().isLoggedIn()) {
                loginCallback.onSuccess();
            } else {
                AccountManager2.getInstance().login(context, loginCallback);
            }
        } else if ("employeelist".equals(result)) {
            if (CommonUtil.isNotEmpty(params)) {
                String cid = (String) params.get("cid");
                String monitor = (String) params.get("monitor");
                // The employee list opens only for a non-empty cid. monitor is true only for the
                // exact string "1".
                if (!TextUtils.isEmpty(cid)) {
                    EmployeeListActivity.start(context, cid, "1".equals(monitor));
                }
            }
        } else if ("systemmsg".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            // A session_id opens the list at that conversation; without one the plain list opens.
            // Both still need a non-empty params map.
            String sessionId = (String) params.get("session_id");
            if (TextUtils.isEmpty(sessionId)) {
                SystemMessageListActivity.start(context);
            } else {
                SystemMessageListActivity.startWithTarget(context, sessionId);
            }
        } else if ("commonground".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            // cid_a and cid_b are passed as is, so either may be null if missing.
            String type = (String) params.get("type");
            String cidA = (String) params.get("cid_a");
            String cidB = (String) params.get("cid_b");
            MutualFeatureActivity.start(context, type, cidA, cidB);
        } else if ("lawsuitlist".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String cid = (String) params.get("id");
            String isHistory = (String) params.get("history");
            LawsuitActivity.start(context, cid, isHistory);
        } else if ("administrative_sanction".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String cid = (String) params.get("id");
            String companyName = (String) params.get("cname");
            String isHistory = (String) params.get("history");
            PunishActivity.start(context, cid, companyName, isHistory);
        } else if ("recuitment_list".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String cid = (String) params.get("id");
            RecuimentsActivity.start(context, cid, null);
        } else if ("court_notice".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String cid = (String) params.get("id");
            String companyName = (String) params.get("cname");
            String isHistory = (String) params.get("history");
            CourtNoticeActivity.launchCourtNotice(context, cid, companyName, isHistory);
        } else if ("open_court_notice".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String cid = (String) params.get("id");
            String companyName = (String) params.get("cname");
            String isHistory = (String) params.get("history");
            OpenCourtNoticeActivity.start(context, cid, companyName, isHistory);
        } else if ("finance_history".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String cid = (String) params.get("id");
            FinanceHistoryActivity.start(context, cid);
        } else if ("finance_company_list".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            QuotedInfoActivity.start(context, id);
        } else if ("near_company".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            String cname = (String) params.get("cname");
            NearCompanyActivity.start(context, id, cname);
        } else if ("openccwxprogram".equals(result)) {
            LinkOpener.openMiniProgramWithGrant(context);
        } else if ("detailadministrativepunishment".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            String oid = (String) params.get("oid");
            String cname = (String) params.get("company_name");
            // These four detail routes each pass the fixed source "monitor" along with id and oid.
            PunishDetailActivity.start(context, id, oid, "monitor");
        } else if ("detailkaitinggonggaos".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            String oid = (String) params.get("oid");
            String cname = (String) params.get("company_name");
            OpenCourtDetailActivity.startWithIds(context, id, oid, "monitor");
        } else if ("detailnotice".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            String oid = (String) params.get("oid");
            String cname = (String) params.get("company_name");
            CourtNoticeDetailActivity.launchDetailByIds(context, id, oid, "monitor");
        } else if ("detaillawsuit".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            String oid = (String) params.get("oid");
            LawsuitDetailActivity.startWithSource(context, id, oid, "monitor");
        } else if ("mymonitor".equals(result)) {
            // mymonitor only shows an expired-subscription toast and returns true.
            CommonUtil.showToast("该订阅消息已过期");
        } else if ("bugreport".equals(result)) {
            LogUploader.INSTANCE.openUrl(context);
        } else if ("listbranches".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            CompanyBranchActivity.start(context, id);
        } else if ("listtopics".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            ListMiddlewareActivity.start(context, id);
        } else if ("gotowxprogram".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            // Any exception while reading or sharing is printed and swallowed, so this branch
            // returns true unless one of the three required values is empty.
            try {
                String picUrl = (String) params.get("logo");
                String title = (String) params.get("name");
                String shareAppId = (String) params.get("wp_id");
                String path = (String) params.get("path");
                String type = (String) params.get("type");
                String summary = (String) params.get("tips");
                // wp_id, path and type are required. name, logo and tips may be null and are
                // passed through as is.
                if (TextUtils.isEmpty(shareAppId) || TextUtils.isEmpty(path)
                        || TextUtils.isEmpty(type)) {
                    return false;
                }
                // type is passed to shareMiniProgram as a number via NumberUtils.parseInt.
                LinkOpener.shareMiniProgram(shareAppId, path, NumberUtils.parseInt(type), title, picUrl, summary);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("financing".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("eid");
            if (TextUtils.isEmpty(id)) {
                return false;
            }
            FinanceHistoryActivity.start(context, id);
        } else if ("kefu".equals(result) || "report".equals(result)) {
            LogUploader.INSTANCE.openFeedback(context);
        } else if ("pushsetting".equals(result)) {
            PushMessagePermissionActivity.Companion.start(context);
        } else if ("myfollowers".equals(result)) {
            // myfollowers opens the follower screen at position 1, while myfollowing uses the
            // screen's default start.
            MyFollowerActivity.startAt(context, 1);
        } else if ("myfollowing".equals(result)) {
            MyFollowerActivity.start(context);
        } else if ("myvisitors".equals(result)) {
            VisitorActivity.start(context, 1, null);
        } else if ("lawscustomer".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            LawCustomerActivity.start(context, id);
        } else if ("lawscase".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            LawCaseActivity.start(context, id);
        } else if ("lawstrademark".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            LawTradeMarkActivity.start(context, id);
        } else if ("lawspatent".equals(result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            LawPatentActivity.start(context, id);
        } else if ("diliveryrecord".equals(result)) {
            context.startActivity(new Intent(context, DeliveryRecordActivity.class));
        } else if (CommonUtil.isEqual("zhaodaoschool", result)) { // 招到校
            SchoolListActivity.Companion.startActivity(context);
        } else if (CommonUtil.isEqual("commonfriends", result)) { // 共同好友
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String cpId = (String) params.get("cp_id");
            CommonFriendActivity.start(context, cpId);
        } else if (CommonUtil.isEqual("companyopencontacts", result)) { // 唤起公司下联系人
            // The timestamp is taken before the params check, but lastActionTime is written only
            // after both checks pass.
            long currentTimeMillis = System.currentTimeMillis();
            String typeString = "";
            String id = "";
            String traceId = "";
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            // Throttle: with the last accepted call at 10000 ms, a call at 10800 ms gives 800,
            // which is 1000 or less, so it returns false. A call at 11001 ms gives 1001 and
            // proceeds.
            if (currentTimeMillis - lastActionTime <= 1000) {
                return false;
            }
            typeString = (String) params.get("typestring");
            id = (String) params.get("id");
            traceId = (String) params.get("trace_id");
            // trace_id is read but not passed on. Only a non-empty id launches the path screen,
            // with the activity resolved from the context and the fixed mode "get".
            if (!CommonUtil.isEmpty(id)) {
                AcquaintancePathActivity.Companion.startSimple(CommonUtil.getActivity(context), null, id, typeString, "get");
            }
            // The time is recorded even when id was empty and nothing opened, so a retry within a
            // second is still throttled.
            lastActionTime = currentTimeMillis;
        } else if (CommonUtil.isEqual("contactpath", result)) { // 唤起联系人链路
            long currentTimeMillis = System.currentTimeMillis();
            String typeString = "";
            String id = "";
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            if (currentTimeMillis - lastActionTime <= 1000) {
                return false;
            }
            typeString = (String) params.get("typestring");
            id = (String) params.get("id");
            if (!CommonUtil.isEmpty(id)) {
                // A missing typestring defaults to "company". Unlike companyopencontacts, the raw
                // context is passed and the last argument is null.
                if (CommonUtil.isEmpty(typeString)) {
                    typeString = "company";
                }
                AcquaintancePathActivity.Companion.startSimple(context, null, id, typeString, null);
            }
            lastActionTime = currentTimeMillis;
        } else if (CommonUtil.isEqual("exportdata", result)) { //获取导出数据，查看导出状态
            long currentTimeMillis = System.currentTimeMillis();
            String exportId = "";
            String exportName = "";
            String docId = "";
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            if (currentTimeMillis - lastActionTime <= 1000) {
                return false;
            }
            exportId = (String) params.get("export_id");
            exportName = (String) params.get("export_name");
            docId = (String) params.get("doc_id");
            // Both export_id and doc_id must be non-empty. They are joined into one id string, for
            // example export_id "7" and doc_id "9" give "7&doc_id=9".
            if (!CommonUtil.isEmpty(exportId) && !CommonUtil.isEmpty(docId)) {
                ExportDataStatusActivity.start(context,
                        exportId + "&doc_id=" + docId, null,
                        exportName);
            }
            lastActionTime = currentTimeMillis;
        } else if (CommonUtil.isEqual("contact_popover", result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String cpId = (String) params.get("cp_id");
            // An empty cp_id is normalised to null before it goes into RelatedPeopleData.
            if (CommonUtil.isEmpty(cpId)) {
                cpId = null;
            }
            String type = (String) params.get("u_type");
            String name = (String) params.get("name");
            String phone = (String) params.get("phone");
            // u_type is converted with NumberUtils.parseInt before the person data is built.
            RelatedPeopleData personData = new RelatedPeopleData(name, NumberUtils.parseInt(type), cpId, phone);
            InviteContactActivity.Launcher.start(context, personData);
        } else if (CommonUtil.isEqual("logineditprofile", result)) {
            // This branch checks params against null rather than emptiness, so an empty map just
            // leaves redirect null.
            String redirect = null;
            if (params != null) {
                redirect = (String) params.get("redirect");
            }
            if (!WhiteHostListManager.isInWhiteList(redirect)) {
                redirect = null;
            }
            EditProfileActivity.startWithRedirect(context, redirect);
        } else if (CommonUtil.isEqual("billlist", result)) {
            BalanceBillsActivity.start(context);
        } else if (CommonUtil.isEqual("jobdetail", result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            JobDetailActivity2.start(context, id);
        } else if (CommonUtil.isEqual("exhibitiondetail", result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String id = (String) params.get("id");
            String type = (String) params.get("scene");
            ExhibitionGroupDetailActivity.start(context, id, type);
        } else if (CommonUtil.isEqual("companyvisitor", result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String cid = (String) params.get("cid");
            VisitorCompanyActivity.Companion.start(context, cid);
        } else if (CommonUtil.isEqual("home_tool_guide", result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            // A missing or empty key leaves this branch without opening anything, but it still
            // returns true.
            String key = (String) params.get("key");
            if (!CommonUtil.isEmpty(key)) {
                NavMiddlePageActivity.start(context, key);
            }
        } else if (CommonUtil.isEqual("newfriend", result)) {
            if (!CommonUtil.isNotEmpty(params)) {
                return false;
            }
            String type = (String) params.get("type");
            if (!CommonUtil.isEmpty(type)) {
                NewFriendsActivity.start(context, type);
            }
        } else {
            // Any path not matched above, including searchincontact and singlecontact from
            // handlesUrl's list, lands here. A dialog offers to check for an update; confirming
            // opens UpdateAppActivity with AppPreferences.hasNewVersion.
            GlobalDialog.show(context, "提示", "当前版本过低，暂不支持展示相关页面，请更新到『找到』最新版本。", "检查新版本", new GlobalDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    UpdateAppActivity.start(context, AppPreferences.hasNewVersion(context));
                }
            }, true);
            // Unknown paths report false even though the dialog was shown.
            return false;
        }

        // Reached by every branch that did not return early, whether or not it actually started a
        // screen.
        return true;
    }

    //没有登入-》登入-》使用token跳转
    private void openWebPage(final Context context, final String link) {
        // Runs the same login-then-token flow as the login route, with no source value.
        loginThenOpenWeb(context, link, null);
    }

    /**
     * The callback opens the link with a token on the activity that is resumed when login
     * finishes, not on the given context. If no live activity is resumed, nothing opens.
     */
    private void loginThenOpenWeb(final Context context, final String link, String from) {
        AccountManager2.LoginSuccessCallback callback = new AccountManager2.LoginSuccessCallback() {
            @Override
            public void onSuccess() {
                Activity activity = ZDaoApplicationLike.getInstance().getResumedActivity();
                if (CommonUtil.isActivityAlive(activity)) {
                    AccountManager2.getInstance().openUrlWithToken(activity, link, true);
                }
            }
        };

        // A logged-out user goes through the visible login flow, tagged with from. A logged-in
        // user instead gets a silent login so that a fresh token is available before the link
        // opens.
        if (!(AccountManager2.getInstance().isLoggedIn())) {
            AccountManager2.getInstance().startLoginAction(context, from, callback);
        } else {
            // The from value is not used on this path; it only applies to startLoginAction.
            LogUtil.info("ZDExternalBus","token---》过期了web");
            // 已登录时重新登录获取token
            AccountManager2.getInstance().loginSilently(context, callback);
        }
    }

    private void showCompanyUnregisteredDialog(Context context) {
        // If the profile has a company name, the message names it. If the profile is null or its
        // company is empty, the generic message is shown instead.
        ProfileData profileData = AccountManager2.getInstance().getProfile();
        DialogUtil.showAlertDialogMixed(context, R.string.title_notification_company,
                profileData != null && !CommonUtil.isEmpty(profileData.getCompany()) ?
                        CommonUtil.getString(R.string.msg_notification_company_unregister, profileData.getCompany()) :
                        CommonUtil.getString(R.string.msg_notification_company), R.string.cancel,
                R.string.replace_company_info, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The replace-company button opens profile editing with its company flag
                        // set to true. Cancel has no listener.
                        EditProfileActivity.startJumpCompany(context, true);
                    }
                }, null);
    }

    @Override
    public Object invoke(Context activity, String url, Map params) {
        // Every exception from routing, including ClassCastException from a non-String parameter,
        // is reported through BuglyHelper and turned into false, so a bad link never propagates
        // out of the bus.
        try {
            return handleRoute2(activity, url, params);
        } catch (Exception e) {
            BuglyHelper.reportException(e);
            return false;
        }
    }

    @Override
    public boolean isAsync() {
        // Always reports true for this bus.
        return true;
    }

    @Override
    public boolean handlesUrl(String url) {
        // Uses the same empty-URL and empty-path checks as handleRoute2, so any URL accepted here
        // yields a non-empty path there.
        if (CommonUtil.isEmpty(url)) {
            return false;
        }
        String result = BusUtil.getBizPath(url);
        if (CommonUtil.isEmpty(result)) {
            return false;
        }

        // Only these exact paths are accepted; matching is case-sensitive through
        // TextUtils.equals. handleRoute2 has branches for paths that are not listed here, and
        // searchincontact and singlecontact are listed but have no branch, so they end in the
        // update dialog.
        return TextUtils.equals(result, "login")
                || TextUtils.equals(result, "register")
                || TextUtils.equals(result, "main")
                || TextUtils.equals(result, "message")
                || TextUtils.equals(result, "me")
                || TextUtils.equals(result, "openweb")
                || TextUtils.equals(result, "nearbycompany")
                || TextUtils.equals(result, "search")
                || TextUtils.equals(result, "nearbypeople")
                || TextUtils.equals(result, "companydetail")
                || TextUtils.equals(result, "connections")
                || TextUtils.equals(result, "companyopencontacts")
                || TextUtils.equals(result, "editprofile")
                || TextUtils.equals(result, "chat")
                || TextUtils.equals(result, "join_group")
                || TextUtils.equals(result, "group_lesson")
                || TextUtils.equals(result, "profiledetail")
                || TextUtils.equals(result, "searchincontact")
                || TextUtils.equals(result, "choose_industry")
                || TextUtils.equals(result, "productdetail")
                || TextUtils.equals(result, "systemmsg")
                || TextUtils.equals(result, "employeelist")
                || TextUtils.equals(result, "lawsuitlist")
                || TextUtils.equals(result, "administrative_sanction")
                || TextUtils.equals(result, "openccwxprogram")
                || TextUtils.equals(result, "bugreport")
                || TextUtils.equals(result, "gotowxprogram")
                || TextUtils.equals(result, "financing")
                || TextUtils.equals(result, "singlecontact")
                || TextUtils.equals(result, "kefu")
                || TextUtils.equals(result, "personrecmd")
                || TextUtils.equals(result, "companyrecmd")
                || TextUtils.equals(result, "report")
                || TextUtils.equals(result, "pushsetting")
                || TextUtils.equals(result, "listbranches")
                || TextUtils.equals(result, "myfollowers")
                || TextUtils.equals(result, "diliveryrecord")
                || TextUtils.equals(result, "myfollowing")
                || TextUtils.equals(result, "zhaodaoschool")
                || TextUtils.equals(result, "commonfriends")
                || TextUtils.equals(result, "contactpath")
                || TextUtils.equals(result, "exportdata")
                || TextUtils.equals(result, "contact_popover")
                || TextUtils.equals(result, "logineditprofile")
                || TextUtils.equals(result, "myvisitors")
                || TextUtils.equals(result, "billlist")
                || TextUtils.equals(result, "jobdetail")
                || TextUtils.equals(result, "exhibitiondetail")
                || TextUtils.equals(result, "companyvisitor")
                || TextUtils.equals(result, "home_tool_guide")
                || TextUtils.equals(result, "newfriend")
                ;
    }

    /**
     * 判断该路由对应的页面是否已经下线
     */
    public boolean isOfflineRoute(String pagePath) {
        // Exact, case-sensitive match. handleRoute2 checks this before any other branch.
        return TextUtils.equals(pagePath, "personrecmd") ||
                TextUtils.equals(pagePath, "companyrecmd");
    }

}
