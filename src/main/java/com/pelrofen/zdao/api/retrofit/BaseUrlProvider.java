package com.pelrofen.zdao.api.retrofit;

/**
 * Base URL of the update query service ({@code query_updates2}): the API host of the current
 * environment, or the server set through {@link ApiUrls} when one is set.
 */
public class BaseUrlProvider {

    public static String getBaseUrl() {
        String serverBase = ApiUrls.getServerBase();
        if (serverBase != null) {
            return serverBase;
        }
        return "https://" + ApiClient.getApiHost() + "/";
    }
}
