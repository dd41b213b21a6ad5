/*
 * Static helpers that turn names, ids and URLs into navigation. Several build a URL with
 * ApiClient.UrlConfig and pass it to the "zd/openweb" bus route, while others start the WebView,
 * person detail or employee list activity directly. Login-gated helpers wrap the action in a
 * LoginSuccessCallback: it runs at once when the user is logged in, and after
 * AccountManager2.login otherwise. The mini program helpers build a path with a query string from
 * the signed-in account and launch it through WeChatShare, in one case after a grant dialog.
 */
package com.pelrofen.zdao.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.enterprise.employeelist.EmployeeListActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.router.BusRouter;
import com.pelrofen.zdao.share.WeChatShare;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Link打开工具类 - 用于简化各种页面跳转和Link打开操作 - 提供统一的页面打开接口，减少各组件间的重复代码 - 支持各种类型的内容打开（网页、小程序、详情页等）
 * <p>
 * This utility class provides common methods to open various types of pages, web views, mini
 * programs, and handle different types of content navigation throughout the app.
 */
public class LinkOpener {
	public interface Callback2 {
		void onComplete();
	}

	/**
	 * 带参数的网页打开方法
	 *
	 * @param context
	 * @param finalBrandName
	 * @param brandNameEncoder
	 */
	public static void openWebPageWithParams(Context context, String finalBrandName,
	                                         String brandNameEncoder) {
		// Only the encoded name is checked; both forms go to the URL builder, and nothing opens if
		// it returns an empty URL.
		if (TextUtils.isEmpty(brandNameEncoder)) {
			return;
		}
		String url = ApiClient.UrlConfig.getBrandDetailUrl(finalBrandName, brandNameEncoder);
		if (!TextUtils.isEmpty(url)) {
			Map<String, String> map = new HashMap<>();
			map.put("url", url);
			BusRouter.callBus(context, "zd/openweb", map);
		}
	}

	/**
	 * 打开搜索页面
	 *
	 * @param context
	 * @param encodedBrandName
	 */
	public static void openSearchPage(Context context, String encodedBrandName) {
		// Starts the WebView activity directly instead of using the bus route.
		WebViewActivity.startUrl(context, ApiClient.UrlConfig.getVipUrlWithFrom("search"));
	}

	/**
	 * 打开小程序 - 构建小程序跳转URL - 包含用户信息和参数
	 */
	public static void openMiniProgram(Context context) {
		if (context == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("pages/detail/detail");
		String sessionKey = AccountManager2.getInstance().getSessionKey();
		// Without a session key nothing is launched, because the path needs user_id.
		if (TextUtils.isEmpty(sessionKey)) {
			return;
		}
		// Each optional field is appended only when it is non-empty. For example, with only a name
		// set the result is pages/detail/detail?user_id=K&name=N&from=zdao.
		sb.append("?user_id=" + sessionKey);
		String phone = AccountManager2.getInstance().getPhoneAccount();
		if (!TextUtils.isEmpty(phone)) {
			sb.append("&phone=" + phone);
		}
		String companyName = AccountManager2.getInstance().getCompanyName();
		if (!TextUtils.isEmpty(companyName)) {
			sb.append("&company=" + companyName);
		}
		String position = AccountManager2.getInstance().getPosition2();
		if (!TextUtils.isEmpty(position)) {
			sb.append("&position=" + position);
		}
		String name = AccountManager2.getInstance().getName2();
		if (!TextUtils.isEmpty(name)) {
			sb.append("&name=" + name);
		}
		String avatar = AccountManager2.getInstance().getAvatar2();
		if (!TextUtils.isEmpty(avatar)) {
			sb.append("&avatar=" + avatar);
		}
		String param = sb.append("&from=zdao").toString();
		// envType 3 selects launch type 0 and any other environment selects 2, using the same
		// numbering shareMiniProgram passes to launchMiniProgram.
		int type = 0;
		if (ApiClient.envType == 3) {
			type = 0;
		} else {
			type = 2;
		}
		WeChatShare.INSTANCE.launchMiniProgram("YOUR_MINI_PROGRAM_ID", param, type);
	}

	/**
	 * 带权限提示的小程序打开方法 - 检查小程序绑定状态和权限 - 必要时显示授权提示对话框 - 用户确认后跳转
	 *
	 * @param context
	 */
	public static void openMiniProgramWithGrant(Context context) {
		ProfileData entity = AccountManager2.getInstance().getProfile();
		// Launches at once when the profile is bound or no grant is needed; a null profile falls
		// through to the grant check. Otherwise the launch waits for the dialog button.
		if ((entity != null && entity.isBindCCMini()) || !CommonUtil.needMiniProgramGrant(context)) {
			openMiniProgram(context); // 权限已有
			CommonUtil.showToast("即将进入【名片全能王+小程序】");
		} else { // 权限未取得
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(R.layout.dialog_mini_program_grant_permission);
			builder.setCancelable(false);
			// The dialog window exists only after show(), so its width is set afterwards: screen
			// width minus 60dp.
			final AlertDialog dialog = builder.show();
			WindowManager.LayoutParams params = dialog.getWindow()
			                                          .getAttributes();
			params.width = CommonUtil.getScreenWidth() - CommonUtil.dp2px(60f);
			dialog.getWindow()
			      .setAttributes(params);
			// The close icon only dismisses; the mini program opens only from the confirm button.
			dialog.findViewById(R.id.icon_close)
			      .setOnClickListener(new View.OnClickListener() {
				      @Override
				      public void onClick(View v) {
					      dialog.dismiss();
				      }
			      });
			dialog.findViewById(R.id.button)
			      .setOnClickListener(new View.OnClickListener() {
				      @Override
				      public void onClick(View v) {
					      openMiniProgram(context);
					      dialog.dismiss();
				      }
			      });
		}
	}

	/**
	 * 拼接url后打开
	 *
	 * @param context
	 * @param companyName
	 */
	public static void openEncodedWebPage(Context context, String companyName) {
		if (TextUtils.isEmpty(companyName)) {
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("url", ApiClient.UrlConfig.getEditQiyeUrl(companyName));
		BusRouter.callBus(context, "zd/openweb", map);
	}

	/**
	 * 分享小程序
	 *
	 * @param id        小程序id
	 * @param path      页面路径
	 * @param type      类型 0、1、其他
	 * @param name
	 * @param remark
	 * @param companyId
	 */
	public static void shareMiniProgram(String id, String path, int type, String name,
	                                    String remark, String companyId) {
		// Maps 0 to 0, 1 to 1 and any other value to 2; for example, 5 becomes 2.
		int mType = 1;
		if (type == 0) {
			mType = 0;
		} else if (type == 1) {
			mType = 1;
		} else {
			mType = 2;
		}
		WeChatShare.INSTANCE.launchMiniProgram(id, path, mType);
	}

	/**
	 * 登录后打开链接
	 *
	 * @param context
	 * @param structUrl
	 */
	public static void openWebPageAfterLogin(Context context, String structUrl) {
		if (TextUtils.isEmpty(structUrl)) {
			return;
		}
		// The same callback either runs now or is handed to login, so both paths open the same
		// page.
		AccountManager2.LoginSuccessCallback callback = new AccountManager2.LoginSuccessCallback() {
			@Override
			public void onSuccess() {
				// The URL is built inside the callback, so it is computed only once login has
				// succeeded.
				String equityStructureUrl = ApiClient.UrlConfig.getNetworkZdaoUrl(
						structUrl);
				WebViewActivity.startUrlWithOptions(context, equityStructureUrl,
						false,
						false, null);
			}
		};
		if (AccountManager2.getInstance()
		                   .isLoggedIn()) {
			callback.onSuccess();
		} else {
			AccountManager2.getInstance()
			               .login(context, callback);
		}
	}

	/**
	 * 登录后打开链接
	 *
	 * @param context
	 * @param structUrl
	 */
	public static void openWebPageAfterLoginWithEncoding(Context context, String structUrl) {
		if (TextUtils.isEmpty(structUrl)) {
			return;
		}
		AccountManager2.LoginSuccessCallback callback = new AccountManager2.LoginSuccessCallback() {
			@Override
			public void onSuccess() {
				// Same flow as openWebPageAfterLogin, except the URL comes from
				// getEquityStructureUrl.
				String equityStructureUrl = ApiClient.UrlConfig.getEquityStructureUrl(
						structUrl);
				WebViewActivity.startUrlWithOptions(context, equityStructureUrl,
						false,
						false, null);
			}
		};
		if (AccountManager2.getInstance()
		                   .isLoggedIn()) {
			callback.onSuccess();
		} else {
			AccountManager2.getInstance()
			               .login(context, callback);
		}
	}

	/**
	 * 直接用地址打开url
	 *
	 * @param context
	 * @param address
	 */
	public static void openEncodedWebPageDirect(Context context, String address) {
		if (TextUtils.isEmpty(address)) {
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("url", ApiClient.UrlConfig.getEditAddressUrl(address));
		BusRouter.callBus(context, "zd/openweb", map);
	}

	/**
	 * 打开url
	 *
	 * @param context
	 * @param url
	 */
	public static void openWebPageDirect(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("url", url);
		BusRouter.callBus(context, "zd/openweb", map);
	}

	/**
	 * 带转换的专利链接打开
	 *
	 * @param context
	 * @param appNumber
	 */
	public static void openConvertedWebPage(Context context, String appNumber) {
		if (TextUtils.isEmpty(appNumber)) {
			return;
		}
		String patentInfoUrl = ApiClient.UrlConfig.getPatentInfoUrl(appNumber);
		if (!TextUtils.isEmpty(patentInfoUrl)) {
			Map<String, String> map = new HashMap<>();
			map.put("url", patentInfoUrl);
			BusRouter.callBus(context, "zd/openweb", map);
		}
	}

	/**
	 * 跳转人脉详情
	 *
	 * @param context
	 * @param userType
	 * @param brandName
	 * @param personId
	 */
	public static void openPersonDetailAfterLogin(Context context, int userType, String brandName,
	                                              String personId) {
		// The empty-name check is inside the callback. A logged-out user is still sent to login
		// when brandName is empty, and then nothing opens.
		AccountManager2.LoginSuccessCallback callback = new AccountManager2.LoginSuccessCallback() {
			@Override
			public void onSuccess() {
				if (TextUtils.isEmpty(brandName)) {
					return;
				}
				PersonDetailActivity.start(context, brandName, userType);
			}
		};
		if (AccountManager2.getInstance()
		                   .isLoggedIn()) {
			callback.onSuccess();
		} else {
			AccountManager2.getInstance()
			               .login(context, callback);
		}
	}

	/**
	 * 打开员工列表
	 *
	 * @param context
	 * @param companyId
	 */
	public static void openEmployeeList(Context context, String companyId) {
		// An empty company id returns before any activity starts.
		if (TextUtils.isEmpty(companyId)) {
			return;
		}
		EmployeeListActivity.start(context,
				companyId);
	}

	/**
	 * 打开网页
	 *
	 * @param context
	 */
	public static void openHelpPage(Context context) {
		// Nothing opens if the configured URL is empty.
		String url = ApiClient.UrlConfig.getProductEditDefaultUrl();
		if (!TextUtils.isEmpty(url)) {
			Map<String, String> map = new HashMap<>();
			map.put("url", url);
			BusRouter.callBus(context, "zd/openweb", map);
		}
	}

	public static void openApiWebPage(Context context) {
		// Starts the WebView activity directly, with no emptiness check on the URL.
		WebViewActivity.startUrl(context, ApiClient.UrlConfig.getCmsUrl());
	}
}
