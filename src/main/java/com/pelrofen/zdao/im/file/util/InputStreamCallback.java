/*
 * Adapts an OkHttp Callback so subclasses receive the request URL and the open body stream, which
 * is not closed here; failures are ignored unless a subclass overrides onFailure.
 */
package com.pelrofen.zdao.im.file.util;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class InputStreamCallback implements Callback {

    public abstract void onStream(String url, InputStream is);

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        onStream(call.request().url().toString(), response.body().byteStream());
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }
}
