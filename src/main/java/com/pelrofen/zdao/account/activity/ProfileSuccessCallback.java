/*
 * Finishes a password login once AccountManager2 has fetched the profile. Whatever profile data
 * arrives, null included, the owning PasswordLogin navigates onward and hides its loader.
 */
package com.pelrofen.zdao.account.activity;

import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.base.ResultCallback2;

class ProfileSuccessCallback implements ResultCallback2<ProfileData> {
    final PasswordLoginCallback passwordLoginCallback;

    ProfileSuccessCallback(PasswordLoginCallback passwordLoginCallback) {
        this.passwordLoginCallback = passwordLoginCallback;
    }

    @Override
    public void onResult(ProfileData data) {
        passwordLoginCallback.passwordLogin.navigateAfterLogin();
    }
}
