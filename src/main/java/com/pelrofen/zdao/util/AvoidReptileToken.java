/*
 * Supplies a request token, preferring a server-salted token and falling back to a locally derived
 * one. getToken returns the cached salted token while it is unexpired. Otherwise it calls
 * refreshToken and, for that same call, returns an MD5 of the session key and device id when
 * logged in, or an MD5 of the device id alone. refreshToken asks the server for a salt, builds the
 * token from it and the session key, and schedules the next refresh on the application handler.
 */
package com.pelrofen.zdao.util;

import android.text.TextUtils;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.socket.channel.entity.AvoidReptileEntity;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.ChatRequest;

public class AvoidReptileToken {
	private static volatile String defaultToken =
			"A_" + Md5Util.md5(ZDaoApplicationLike.mDevicesId) + "_" + "P";
	private static volatile String token;
	/**
	 * Long.MAX_VALUE means no expiry is known; getToken still refreshes whenever token is empty,
	 * whatever this value is.
	 */
	private static volatile long tokenExpireTime = Long.MAX_VALUE;
	private static volatile String userToken;
	/**
	 * Stops requests from overlapping; set under the class lock in refreshToken and cleared in
	 * both callbacks.
	 */
	private static volatile boolean requesting = false;
	/**
	 * Posted on the application handler after each successful refresh, so the token is renewed
	 * when its timer runs out.
	 */
	private static Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			refreshToken();
		}
	};

	/**
	 * After this, the next getToken rebuilds userToken from the current session key and starts a
	 * refresh.
	 */
	public static void clearToken() {
		token = null;
		tokenExpireTime = Long.MAX_VALUE;
		userToken = null;
	}

	public static String getToken() {
		if (!TextUtils.isEmpty(token)) {
			if (System.currentTimeMillis() < tokenExpireTime) {
				return token;
			} else {
				// refreshToken only starts an asynchronous request, so this call still falls
				// through and returns a fallback token.
				refreshToken();
			}
		} else {
			refreshToken();
		}
		// 登录的，返回登录的tonken
		if (AccountManager2.getInstance()
		                   .isLoggedIn()) {
			// Double-checked under the class lock, so userToken is built once and kept until
			// clearToken.
			synchronized (AvoidReptileToken.class) {
				if (userToken == null) {
					userToken = "A_" + Md5Util.md5(AccountManager2.getInstance()
					                                              .getSessionKey()
							+ "_" + ZDaoApplicationLike.mDevicesId) + "_" + "P";
				}
			}
			return userToken;
		}
		return defaultToken;
	}

	/**
	 * Synchronized on the class, so checking and setting requesting happen atomically; returns at
	 * once if a request is in flight or nobody is logged in.
	 */
	public static synchronized void refreshToken() {
		if (requesting || !AccountManager2.getInstance()
		                                  .isLoggedIn()) {
			return;
		}
		requesting = true;

		// Only a still-valid token is sent; an empty or expired one is sent as null.
		String currentToken = null;
		if (!TextUtils.isEmpty(token) && System.currentTimeMillis() < tokenExpireTime) {
			currentToken = token;
		}
		// The session key and time are captured before the request, so the new token and its
		// expiry match the moment the request was sent.
		String sessionKey = AccountManager2.getInstance()
		                                   .getSessionKey();
		long currentTime = System.currentTimeMillis();
		ChatRequest.checkAvoidReptile(currentToken)
		           .execute(new ApiCallbackImpl<AvoidReptileEntity>() {
			           @Override
			           public void onFailure(AvoidReptileEntity o, int errorCode, String errorMsg) {
				           super.onFailure(o, errorCode, errorMsg);
				           requesting = false;
			           }

			           @Override
			           public void onSuccess(AvoidReptileEntity entity) {
				           super.onSuccess(entity);
				           if (entity.getData() != null && !TextUtils.isEmpty(entity.getData()
				                                                                    .getSalt())) {
					           token = Md5Util.md5(sessionKey + "_" + entity.getData()
					                                                        .getSalt());
					           // The timer is in seconds. A timer of 600 gives expire 600000 ms,
					           // so the token expires ten minutes after the request time.
					           long expire = (long) entity.getData()
					                                      .getTimer() * 1000;
					           tokenExpireTime = currentTime + expire;
					           // Removing any pending task first keeps a single refresh scheduled.
					           ZDaoApplicationLike.getInstance().getHandler()
					                        .removeCallbacks(refreshTask);
					           ZDaoApplicationLike.getInstance().getHandler()
					                        .postDelayed(refreshTask, expire);
				           }
				           // Cleared even when the response has no salt, so a later call can
				           // retry.
				           requesting = false;
			           }
		           });
	}
}
