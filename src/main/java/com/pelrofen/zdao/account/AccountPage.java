/*
 * Base type of the login pages that AccountPageFactory hands out, opened through show.
 */
package com.pelrofen.zdao.account;

import android.content.Context;
import android.os.Bundle;

public class AccountPage {
    public void show(Context context, Bundle options) {
        throw null;
    }
}
