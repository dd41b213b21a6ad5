/*
 * React calls createNativeModules and createViewManagers when it builds its bridge. The module
 * call creates the four native modules and also keeps the NotifyReactModule in a public field, so
 * code holding the package can push events to the page afterwards.
 */
package com.pelrofen.zdao.rectpackage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.pelrofen.zdao.rectpackage.reactmodule.BusSchemeModule;
import com.pelrofen.zdao.rectpackage.reactmodule.LogAgentModule;
import com.pelrofen.zdao.rectpackage.reactmodule.LogModule;
import com.pelrofen.zdao.rectpackage.reactmodule.NotifyReactModule;
import com.pelrofen.zdao.rectpackage.reactview.ReactImageViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own modules and views for the React pages: scheme jumps, tracing, logging, events sent
 * to the page, and the image view. The page's host keeps the package to reach {@link #notifyModule}
 * once React has created it.
 */
public class ReactBridgePackage implements ReactPackage {

    /** Sends events to the page; null until React creates the modules. */
    public NotifyReactModule notifyModule;

    /**
     * Each call makes fresh modules and overwrites notifyModule, so the field always refers to the
     * module from the latest call.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        notifyModule = new NotifyReactModule(reactContext);
        modules.add(new BusSchemeModule(reactContext));
        modules.add(new LogAgentModule(reactContext));
        modules.add(new LogModule(reactContext));
        modules.add(notifyModule);
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The single image view manager is returned in an immutable list.
        return Collections.<ViewManager>singletonList(new ReactImageViewManager());
    }
}
