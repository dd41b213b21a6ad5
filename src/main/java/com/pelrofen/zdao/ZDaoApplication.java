/*
 * Tinker's Application shell; its constructor is all it holds.
 */
package com.pelrofen.zdao;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application that the manifest names: Tinker's shell, which loads the patch (if any) and then
 * hands every call on to the program's ApplicationLike, {@link ZDaoApplicationLike}.
 */
public class ZDaoApplication extends TinkerApplication {

    public ZDaoApplication() {
        // Turns on every patch kind and names the delegate by string, so renaming or moving
        // ZDaoApplicationLike needs this string changed too.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.pelrofen.zdao.ZDaoApplicationLike");
    }
}
