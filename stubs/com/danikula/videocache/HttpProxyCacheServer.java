// Stand-in for AndroidVideoCache (com.danikula.videocache), which Maven Central does not serve.
// Only the members the app calls. There is no local caching proxy here: every URL is played
// straight from its source.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    private final Context context;

    public HttpProxyCacheServer(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The address to play {@code url} from; without a proxy that is the URL itself. */
    public String getProxyUrl(String url) {
        return url;
    }
}
