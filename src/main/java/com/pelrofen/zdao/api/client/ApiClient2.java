/*
 * A single, eagerly created instance hands the test-config request to UserApiClient. The callback
 * is passed through untouched, so results and errors arrive just as UserApiClient delivers them.
 */
package com.pelrofen.zdao.api.client;

import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.net.ResponseCallback;

/**
 * The start-up requests of the splash screen, sent through the user API client.
 */
public class ApiClient2 {
    private static final ApiClient2 INSTANCE = new ApiClient2();

    private ApiClient2() {
    }

    public static ApiClient2 getInstance() {
        return INSTANCE;
    }

    /** Loads the server's test/feature configuration for this device and channel. */
    public void fetchTestConfig(ResponseCallback<TestConfigData> callback) {
        UserApiClient.getInstance().loadTestConfig(callback);
    }
}
