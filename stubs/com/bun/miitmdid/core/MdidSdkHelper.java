/*
 * Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), which no registry serves. The OAID
 * comes from the phone maker's identifier service, a device piece that is not here: every call
 * answers at once that the device is not supported, so callers take their fallback ids.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    /** The SDK's code for a device whose maker has no identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /**
     * logEnabled is ignored here; the SDK uses it to turn its logging on.
     */
    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
