/*
 * Thin static wrappers that the wallet screens call instead of BottomBankCardDialog. One builds
 * the bottom card picker, and two format a card's bank name with its tail digits.
 */
package com.pelrofen.zdao.wallet.common;

import com.pelrofen.zdao.base.ValueCallback;
import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;
import com.pelrofen.zdao.wallet.dialog.BottomBankCardDialog;

/**
 * Bank card helpers of the wallet screens: the card picker and the card names they show.
 */
public class WalletHelper {

    /**
     * The bottom card picker; type 1 shows the recharge texts, 2 the withdraw texts. The callback
     * gets the picked row's index.
     */
    public static BottomBankCardDialog createBankListDialog(GetBankCardList.Data data, int type,
                                                            int currentIndex, ValueCallback<Integer> callback) {
        // A null callback is passed on as null rather than as a method reference, because binding
        // callback::onValue on a null reference would throw at once.
        return BottomBankCardDialog.newInstance(data, type, currentIndex,
                callback == null ? null : callback::onValue);
    }

    /** The bank name with the card's last four digits in brackets, e.g. "name（1234）". */
    public static String formatBankCardWithTail(GetBankCardList.Data.Bank bank) {
        // Both formats come from the dialog, so the picker rows and the wallet screens show the
        // same card text.
        return BottomBankCardDialog.formatBankName(bank);
    }

    /** The bank name followed by the card's last four digits, e.g. "name1234". */
    public static String formatBankNameAndTail(GetBankCardList.Data.Bank bank) {
        return BottomBankCardDialog.formatShortBankName(bank);
    }
}
