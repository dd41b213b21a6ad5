/*
 * Opens the bind-phone screen when the account flow shows this page, starting it from the given
 * context through the activity's own start helper.
 */
package com.pelrofen.zdao.account;

import android.content.Context;
import android.os.Bundle;

import com.pelrofen.zdao.account.activity.recomend.LoginBindPhoneActivity;

/** Account page that asks a signed-in user without a bound mobile number to bind one. */
public class LoginBindPhoneAction extends AccountPage {
    @Override
    public void show(Context context, Bundle options) {
        LoginBindPhoneActivity.Companion.start(context);
    }
}
