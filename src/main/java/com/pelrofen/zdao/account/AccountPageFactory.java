/*
 * Chooses the login page from the stored account state. No stored account, or one for which
 * needsWeiXinBinding holds, gets WeChatLoginLauncher. Otherwise the result is SimpleLoginAction
 * when one-key login is available and LoginBindPhoneAction when it is not.
 */
package com.pelrofen.zdao.account;

import com.pelrofen.zdao.account.entity.AccountInfoEntity;

public class AccountPageFactory {
    public static AccountPage getAccountPage() {
        AccountInfoEntity state = AccountManager2.getInstance().getAccountState();
        if (state == null || AccountManager2.getInstance().needsWeiXinBinding()) {
            return createEmptyPage();
        }

        if (OneLoginHandler.isOneLoginAvailable()) {
            return createNewUserPage();
        } else {
            return createLoginPage();
        }
    }

    public static AccountPage createNewUserPage() {
        return new SimpleLoginAction();
    }

    public static AccountPage createLoginPage() {
        return new LoginBindPhoneAction();
    }

    public static WeChatLoginLauncher createEmptyPage() {
        return new WeChatLoginLauncher();
    }
}
