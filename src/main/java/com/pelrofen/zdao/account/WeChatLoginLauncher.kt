/*
 * An AccountPage whose show ignores the bundle and just opens WeChatLoginActivity from the given
 * context.
 */
package com.pelrofen.zdao.account

import android.content.Context
import android.os.Bundle
import com.pelrofen.zdao.activity.splash.WeChatLoginActivity

class WeChatLoginLauncher : AccountPage() {
    override fun show(context: Context, bundle: Bundle?) {
        WeChatLoginActivity.start(context)
    }
}
