/*
 * Runs one ApiTask over the socket channel, either blocking on the caller's thread or on the
 * ThreadPoolUtils pool. In the async path onStart is posted to the main thread, the request runs
 * in the background, and a result runnable posted back classifies the response. A null response
 * gets -9996, an ok response goes to onSuccess, and anything else goes through token error
 * handling and onFailure. ApiTask sends its JSON body with the default timeout and parses the
 * reply with Gson into responseClass.
 */
package com.pelrofen.zdao.socket.channel.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import org.json.JSONObject;

/**
 * 执行请求
 */
public class ApiExecutor<T extends BaseResult> {

    /**
     * One static main-looper handler serves every executor. onStart is posted before the
     * background work is submitted, and the looper runs in FIFO order, so onStart always runs
     * before the result callback.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private ApiTask<T> task;

    public ApiExecutor(ApiTask<T> task) {
        this.task = task;
    }

    public void execute(final ApiCallback<T> callback) {
        // A null task runs no callbacks at all, not even onStart.
        if (task == null) return;
        if (callback != null) {
            //通知开始执行
            mainHandler.post(createStartTask(callback));
        }

        //后台执行，结果发送到UI线程
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                BaseResult result = task.sendRequest();
                // With a null callback the request is still sent, and its result is discarded.
                if (callback != null) {
                    mainHandler.post(createResultTask(callback, (T) result));
                }
            }
        });

    }

    /**
     * The name many callers use for execute: runs in the background, answers on the main thread.
     */
    public void enqueue(final ApiCallback<T> callback) {
        execute(callback);
    }

    /** Runs the request on this thread and returns its result (null if none). */
    public T execute() {
        return executeSync();
    }

    /**
     * 同步执行请求
     */
    public T executeSync() {
        if (task == null) return null;
        return task.sendRequest();
    }

    /**
     * 创建开始回调任务
     */
    private Runnable createStartTask(final ApiCallback<T> callback) {
        return new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        };
    }


    /**
     * 创建执行结果任务
     */
    private Runnable createResultTask(final ApiCallback<T> callback, final T data) {
        return new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    // A null result arises when there is no response or the response failed to
                    // parse.
                    callback.onFailure(data, -9996, "result is null");
                } else if (data.isRetOk()) {
                    callback.onSuccess(data);
                } else {
                    // Every non-ok ret is passed to AccountManager2.handleTokenError before the
                    // caller's onFailure runs.
                    AccountManager2.getInstance().handleTokenError(data.getRet());
                    callback.onFailure(data, data.getRet(), data.getErr());
                }
                // A ChannelCallback ends with onFinish, whatever the outcome.
                if (callback instanceof ChannelCallback) {
                    ((ChannelCallback<T>) callback).onFinish();
                }

            }
        };
    }

    static class ApiTask<T> {

        private int apiId;

        private JSONObject requestBody;

        private Class<T> responseClass;

        public ApiTask(int apiId, JSONObject requestBody, Class<T> responseClass) {
            this.apiId = apiId;
            this.requestBody = requestBody;
            this.responseClass = responseClass;
        }

        private T sendRequest() {
            LogUtil.info("ExecutePolicy$Task", "api " + apiId + " request--->" + requestBody);
            // A null response yields a null result, which the async path reports as failure -9996.
            JSONObject rspJson = ZDaoChannelSender.sendWithDefaultTimeout(requestBody, apiId);
            if (rspJson != null) {
                LogUtil.info("ExecutePolicy$Task", "api " + apiId + " response--->" + rspJson);
                T result = null;
                try {
                    // A parse failure is logged and returns null, so the caller cannot tell it
                    // apart from no response.
                    result = GsonUtil.getGson().fromJson(rspJson.toString(), responseClass);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error("ExecutePolicy$Task", Log.getStackTraceString(e));
                }
                return result;
            }
            return null;
        }

    }

}
