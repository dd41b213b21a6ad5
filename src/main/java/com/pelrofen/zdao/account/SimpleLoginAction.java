/*
 * Shows the phone login by launching PhoneLoginActivity2; the options bundle is not passed on.
 */
package com.pelrofen.zdao.account;

import android.content.Context;
import android.os.Bundle;

import com.pelrofen.zdao.account.activity.PhoneLoginActivity2;

/** Account page of the phone login (number, then SMS code). */
public class SimpleLoginAction extends AccountPage {
    @Override
    public void show(Context context, Bundle options) {
        PhoneLoginActivity2.launch(context);
    }
}
