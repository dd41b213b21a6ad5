/*
 * Forwards VIP purchase requests from locked screens to BuyVipDialogManager.showDialog, along with
 * the title, source, log trace and result callback. openVip lets the caller choose the title and
 * trace. showVipDialog uses the fixed buy-now title, reuses the source as its trace and wants no
 * result.
 */
package com.pelrofen.zdao.wallet.manager;

import android.app.Activity;
import android.content.Context;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BooleanCallback;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * Entry points of the VIP purchase prompt for screens that lock content behind VIP; the prompt
 * itself is BuyVipDialogManager's.
 */
public class VipManager {

    /**
     * Shows the purchase prompt with the given title; the callback gets whether VIP was opened.
     *
     * @param from  where the prompt was opened
     * @param trace the from_trace of the prompt's logs
     */
    public static void openVip(Activity activity, String title, String from, String trace,
                               BooleanCallback<Boolean> callback) {
        // The null check keeps a null callback as null, since binding callback::onResult on null
        // would throw before the prompt opens; the last argument is always null here.
        BuyVipDialogManager.showDialog(activity, title, from, trace,
                callback == null ? null : callback::onResult, null);
    }

    /**
     * Shows the plain purchase prompt; a context that is no activity cannot show it.
     */
    public static void showVipDialog(Context context, String from) {
        // Any other context does nothing and raises no error, because showDialog takes an
        // Activity.
        if (context instanceof Activity) {
            BuyVipDialogManager.showDialog((Activity) context, CommonUtils.getString(R.string.buy_vip_now),
                    from, from, null, null);
        }
    }
}
