/*
 * Sends HTTP POST uploads of files, images and feedback archives and parses upload replies. File
 * and image uploads go through request, which opens an HttpURLConnection, lets a RequestCallback
 * write the body in onRequest, checks for HTTP 200, then lets onResponse read the reply before
 * disconnecting. The public upload methods supply anonymous callbacks that stream the input and
 * decode the JSON reply into UploadMultimediaData, reporting errors through the caller's
 * ProgressCallback. Feedback instead goes through an OkHttp client. Each upload blocks the calling
 * thread until the reply is read.
 */
package com.pelrofen.zdao.util;

import android.content.Context;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.HttpClientManager;
import com.pelrofen.zdao.api.retrofit.entity.UploadMultimediaData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.net.ProgressCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpPostUtil {
    /**
     * volatile so the double-checked getInstance never hands out a partly constructed instance.
     */
    private volatile static HttpPostUtil instance;

    private HttpPostUtil() {

    }

    /**
     * code holds either an HTTP status, such as 404 from a non-200 reply, or CODE_ERROR_OPENCONN
     * for I/O failures; it stays 0 with the constructors that take no code.
     */
    public static class BaseException extends Exception {
        public static final int CODE_ERROR_OPENCONN = -1001;

        public int code;

        public BaseException() {
            super();
        }

        public BaseException(Throwable cause) {
            super(cause);
        }

        public BaseException(int _code, Throwable cause) {
            super(cause);
            this.code = _code;
        }

        public BaseException(int _code) {
            super("BaseException Error(" + _code + ")");
            this.code = _code;
        }
    }

    /**
     * A non-static inner class, so it is built inside an HttpPostUtil instance, as the onRequest
     * callbacks do. It reuses the I/O error code, so a body write failure and a connect failure
     * share code -1001.
     */
    public class PostException extends BaseException {
        public PostException(Throwable cause) {
            super(cause);
            code = CODE_ERROR_OPENCONN;
        }
    }

    /**
     * onRequest runs before the status is read and writes the body; onResponse runs only after an
     * HTTP 200.
     */
    private abstract class RequestCallback {
        abstract void onResponse(HttpURLConnection conn, int responseCode) throws BaseException;

        abstract void onRequest(HttpURLConnection conn) throws PostException;
    }

    public static HttpPostUtil getInstance() {
        if (instance == null) {
            synchronized (HttpPostUtil.class) {
                if (instance == null) {
                    instance = new HttpPostUtil();
                }
            }
        }
        return instance;
    }

    private static HttpURLConnection openConnection2(String targetUrl, int timeout)
            throws IOException {
        URL url = new URL(targetUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // A timeout of 0 falls back to 12000 ms; only the connect timeout is set, so reads keep
        // the connection's default.
        if (timeout == 0) {
            timeout = 12000;
        }
        conn.setConnectTimeout(timeout);
        return conn;
    }

    private void request(String api, RequestCallback callback, int timeout) throws BaseException {
        HttpURLConnection connection = null;
        try {
            connection = openConnection2(api, timeout);
            // log without the query so the token stays out of the log
            int queryStart = api.indexOf('?');
            LogUtil.info("HttpPostUtil", "connect to:"
                    + (queryStart >= 0 ? api.substring(0, queryStart) : api));
            if (callback != null) {
                // The body must be written here, before getResponseCode, because reading the
                // response code sends the request.
                callback.onRequest(connection);
            }
            int code = connection.getResponseCode();
            LogUtil.info("HttpPostUtil", "ResponseCode: " + code);
            if (code != HttpURLConnection.HTTP_OK) {
                // A non-200 reply becomes a BaseException carrying the status; it is not an
                // IOException, so it passes the catch below untouched, as does a PostException
                // from onRequest.
                throw new BaseException(code);
            }
            if (callback != null) {
                callback.onResponse(connection, code);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // Bad URLs and connect or read failures become code -1001.
            throw new BaseException(BaseException.CODE_ERROR_OPENCONN, e1);
        } finally {
            if (connection != null) {
                // Disconnecting in finally means onResponse must read everything it needs before
                // request returns.
                connection.disconnect();
            }
        }
    }

    /**
     * Joins lines with "\n", so a reply with at least one line comes back ending in a newline.
     */
    private String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        while ((line = reader.readLine()) != null) {
            buffer.append(line + "\n");
        }
        return buffer.toString();
    }

    public void uploadDocument(Context context, String imgFilename, String newFilename,
            File img, ProgressCallback<UploadMultimediaData> callback, ProgressListener listener) {
        String host = ApiClient.resolveBaseUrl("yemai/");
        // The user id is sent as the token parameter; both file names are URL-encoded.
        String api = host + "personal_property/document/upload?token="
                + AccountManager2.getInstance().getUserId() + "&client_id="
                + CommonUtil.urlEncode(imgFilename)
                + "&type=doc&filename=" + CommonUtil.urlEncode(newFilename);
        // Delegates to uploadFile, so progress and errors arrive through the same callback and
        // listener.
        uploadFile(api, img, callback, listener);
    }

    /**
     * Receives the fraction of the file written so far, rising to 1 when the whole file is sent.
     */
    public interface ProgressListener {
        void onProgress(float per);
    }

    public String uploadFeedback(String email, String phoneNo, String extraInfo, String info,
            String productName, String versionName, File file, boolean isPrivate, boolean isTester,
            int feedbackType,
            String content, String feedbackId, int num) throws BaseException {
        // The tester flag picks the test endpoint and also adds from=sandbox below.
        String baseUrl = isTester ? "https://log.service.example/sync/upload_feedback_test"
                : "https://log.service.example/sync/upload_feedback";
        String sFeedbackUrl = baseUrl;
        sFeedbackUrl += "?title="
                + CommonUtil.urlEncode(info);
        sFeedbackUrl += "&product=" + productName;
        sFeedbackUrl += "&version=" + versionName;
        sFeedbackUrl += "&platform=Android";
        if (isTester) {
            sFeedbackUrl += "&from=sandbox";
        }
        sFeedbackUrl +=
                "&content=" + CommonUtil.urlEncode(content + "\n\n" + extraInfo);
        sFeedbackUrl += "&id=" + feedbackId;
        // Email wins when non-empty; phone is sent only when email is null or empty, and with
        // neither no contact parameter is added.
        if (email != null && !"".equals(email)) {
            sFeedbackUrl +=
                    "&email=" + CommonUtil.urlEncode(email);
        } else if (phoneNo != null && !"".equals(phoneNo)) {
            sFeedbackUrl += "&phone=" + CommonUtil.urlEncode(phoneNo);
        }
        sFeedbackUrl += "&userfeedback=0";
        String token = AccountManager2.getInstance().getSessionKey();
        // The session key is added as zdid only when non-empty.
        if (token != null && token.length() > 0) {
            sFeedbackUrl += "&zdid=" + token;
        }
        if (num > 0) {
            sFeedbackUrl = sFeedbackUrl + "&pic_num=" + num;
        }
        // only the base address is printed, the query carries the session key
        System.out.println("feedback url=" + baseUrl);
        // The file is the raw body typed application/zip; every other field rides in the query
        // string.
        RequestBody body = RequestBody.create(MediaType.parse("application/zip"), file);
        Request request = new Request.Builder()
                .url(sFeedbackUrl)
                .post(body)
                .build();
        try {
            // Runs synchronously through HttpClientManager's redirect client; the response is not
            // inspected and an IOException is only printed, so the method returns the URL whether
            // or not the upload succeeded.
            HttpClientManager.getInstance().getRedirectClient().newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The returned URL includes the session key whenever one was present.
        return sFeedbackUrl;
    }

    /** Uploads the file to the url without a callback or progress listener (fire and forget). */
    public void uploadFile(String url, File file) {
        uploadFile(url, file, null, null);
    }

    public void uploadFile(String url, File file, final ProgressCallback<UploadMultimediaData> callback,
            final ProgressListener listener) {
        // A missing file is reported through the callback and no connection is opened.
        if (file == null || !file.exists()) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("file is null or file does not exist"));
            }
            return;
        }
        FileInputStream fileInputStream = null;
        try {
            // If opening fails, fins stays null; the read in onRequest then throws, is caught
            // there and reaches the callback as a PostException.
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        final FileInputStream fins = fileInputStream;
        // A one-element array lets the anonymous callback store the parsed reply; this method does
        // not return it.
        final UploadMultimediaData[] result = new UploadMultimediaData[1];
        try {
            request(url, new RequestCallback() {
                @Override
                void onResponse(HttpURLConnection conn, int responseCode) throws BaseException {
                    try {
                        String strResult = readStream(conn.getInputStream());
                        result[0] =
                                GsonUtil.getGson().fromJson(strResult, UploadMultimediaData.class);
                        if (callback != null) {
                            // onProgress with the parsed reply and 0 marks completion.
                            callback.onProgress(result[0], 0l);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                }

                @Override
                void onRequest(HttpURLConnection conn) throws PostException {
                    try {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        OutputStream outStream = conn.getOutputStream();
                        byte[] buff = new byte[1024];
                        int len, n = 0;
                        while ((len = fins.read(buff, 0, buff.length)) > 0) {
                            n += len;
                            outStream.write(buff, 0, len);
                            if (listener != null) {
                                // With 1024-byte chunks, a 4096-byte file reports 0.25, 0.5, 0.75
                                // and 1.0.
                                listener.onProgress(n * 1.0f / file.length());
                            }
                        }
                        outStream.flush();
                        fins.close();
                        outStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new PostException(e);
                    }
                }
            }, 20000);
        } catch (BaseException e2) {
            e2.printStackTrace();
            if (callback != null) {
                callback.onError(e2);
            }
        } finally {
            // Closes the file again so it is released on error paths where onRequest never reached
            // its own close.
            if (fins != null) {
                try {
                    fins.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    public UploadMultimediaData uploadImage(Context context, String imgFilename, String newFilename,
            File img, long id, final ProgressCallback<UploadMultimediaData> callback) {
        if (img == null || !img.exists()) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("img null"));
            }
            return null;
        }

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(img);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        // A file that vanished between the check and the open yields null here, which
        // uploadImageStream reports as "img null".
        return uploadImageStream(context, imgFilename, newFilename, fileInputStream, id, callback);
    }

    public UploadMultimediaData uploadImageStream(Context context, String imgFilename,
            String newFilename, final InputStream inputStream, final long id,
            final ProgressCallback<UploadMultimediaData> callback) {
        if (inputStream == null) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("img null"));
            }
            return null;
        }
        String host = ApiClient.resolveBaseUrl("yemai/");
        // client_id carries the image file name for this endpoint.
        String api = host + "qiye/vip/common_upload_picture?client_id=" + imgFilename + "&token=" +
                AccountManager2.getInstance().getUserId();
        final UploadMultimediaData[] result = new UploadMultimediaData[1];
        try {
            request(api, new RequestCallback() {
                @Override
                void onResponse(HttpURLConnection conn, int responseCode) throws BaseException {
                    try {
                        String strResult = readStream(conn.getInputStream());
                        result[0] =
                                GsonUtil.getGson().fromJson(strResult, UploadMultimediaData.class);
                        if (callback != null) {
                            // The caller's id is passed back so it can match the reply to its
                            // request.
                            callback.onProgress(result[0], id);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                }

                @Override
                void onRequest(HttpURLConnection conn) throws PostException {
                    try {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        OutputStream outStream = conn.getOutputStream();
                        byte[] buff = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buff, 0, buff.length)) > 0) {
                            outStream.write(buff, 0, len);
                        }
                        outStream.flush();
                        inputStream.close();
                        outStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new PostException(e);
                    }
                }
            }, 0);
        } catch (BaseException e2) {
            e2.printStackTrace();
            if (callback != null) {
                callback.onError(e2);
            }
        }

        // Returns the parsed reply, or null when any step failed, alongside the callback.
        return result[0];
    }
}
