/*
 * Converts Retrofit results into ResponseCallback calls. RetrofitCallbackAdapter forwards
 * Retrofit's onResponse and onFailure to handleResponse and handleFailure. A 2xx whose body
 * reports isSuccess or isSocketSuccess goes to onSuccess. A 2xx with a non-empty errCode becomes
 * ErrorData through onFailure with the application context. A non-2xx body is parsed by
 * parseErrorBody. Any outcome that cannot become ErrorData reaches onError as a
 * NetworkErrorException carrying the code. onStart is never called here.
 */
package com.pelrofen.zdao.api.request;

import android.accounts.NetworkErrorException;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.net.ResponseCallback;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.NumberUtils;

import okhttp3.MediaType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseHandler {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");

    /**
     * Returns null for a null or successful response, or when reading or parsing the body throws.
     * A 500 returns ErrorData holding only the HTTP code, with no parsed body and no headers, so
     * showHttpError falls back to its default text. errorBody().string() consumes the body, so it
     * can be read only once.
     */
    private static ErrorData parseErrorBody(Response response) {
        if (response != null && !response.isSuccessful()) {
            if (response.code() == 500) {
                ErrorData errorEntity = new ErrorData<>();
                errorEntity.setHttpCode(response.code());
                return errorEntity;
            }
            try {
                String errorJson = response.errorBody().string();
                LogUtil.info("ApiCommonIml", "response errorBodyStr-->" + errorJson);
                ErrorData errorEntity = GsonUtil.getGson().fromJson(errorJson, ErrorData.class);
                errorEntity.setHttpCode(response.code());
                // Headers are kept so callers can look at server flags such as PELROFEN-AC-RET.
                errorEntity.setHeaderMap(response.headers().toMultimap());
                return errorEntity;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String getRequestPath(Response response) {
        if (response != null) {
            okhttp3.Response rawResponse = response.raw();
            if (rawResponse != null && rawResponse.request() != null && rawResponse.request().url() != null) {
                return rawResponse.request().url().encodedPath();
            }
        }
        return "";
    }

    /**
     * Transport-level failures, such as no connection or a timeout, are logged with the request
     * and passed to onError. A null callback only logs.
     */
    static <T> void handleFailure(ResponseCallback<T> responseCallback, Call<BaseEntity<T>> call, Throwable error) {
        LogUtil.info("ApiCommonIml", "onFailure " + call.request(), error);
        if (responseCallback != null) {
            responseCallback.onError(error);
        }
    }

    static <T> void handleResponse(ResponseCallback<T> responseCallback, Call<BaseEntity<T>> call,
                                   Response<BaseEntity<T>> response) {
        // Logged before the null-callback check, so calls without a callback are still logged.
        LogUtil.info("ApiCommonIml", "response-->" + response.raw().toString());
        if (responseCallback == null) {
            return;
        }
        // The same HTTP code goes both to onFailure and into ErrorData.httpCode.
        int code = response.code();
        if (response.isSuccessful()) {
            BaseEntity<T> baseEntity = response.body();
            if (baseEntity.isSuccess() || baseEntity.isSocketSuccess()) {
                responseCallback.onSuccess(baseEntity);
                // ApiCallback ends every outcome with onFinish; its failure paths call it themselves.
                if (responseCallback instanceof ApiCallback) {
                    ((ApiCallback<T>) responseCallback).onFinish();
                }
            } else {
                String errorCode = baseEntity.getErrCode();
                // A body that is not a success but carries an errCode string becomes a failure.
                // Example: "105" is parsed to 105, which DefaultCallback maps to a token check.
                if (!CommonUtils.isEmpty(errorCode)) {
                    int errorCodeInt = NumberUtils.parseInt(errorCode);
                    ErrorData<T> responseException = new ErrorData<>();
                    responseException.setErrCode(errorCodeInt);
                    responseException.setMessage(baseEntity.getMessage());
                    responseException.setEntityData(baseEntity.getData());
                    responseException.setHttpCode(code);
                    responseException.setErrorUrl(ResponseHandler.getRequestPath(response));
                    responseCallback.onFailure(ZDaoApplicationLike.getAppContext(), code, responseException);
                } else {
                    // An empty or missing errCode becomes an onError. For a null errCode,
                    // String.valueOf gives the message "null".
                    NetworkErrorException error = new NetworkErrorException(String.valueOf(errorCode));
                    responseCallback.onError(error);
                }
            }
        } else {
            ErrorData errorEntity = parseErrorBody(response);
            if (errorEntity != null) {
                // The request path is added after parsing, so it is present on every ErrorData
                // passed on here.
                errorEntity.setErrorUrl(getRequestPath(response));
                responseCallback.onFailure(ZDaoApplicationLike.getAppContext(), code, errorEntity);
            } else {
                // Example: a 502 whose body cannot be parsed reaches onError as
                // NetworkErrorException("502").
                responseCallback.onError(new NetworkErrorException(String.valueOf(code)));
            }
        }
    }

    /**
     * Retrofit Callback that holds one ResponseCallback and sends both outcomes to the static
     * handlers.
     */
    public static class RetrofitCallbackAdapter<T> implements Callback<BaseEntity<T>> {
        private ResponseCallback<T> callback;

        public RetrofitCallbackAdapter(ResponseCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call<BaseEntity<T>> call, Throwable t) {
            handleFailure(callback, call, t);
        }

        @Override
        public void onResponse(Call<BaseEntity<T>> call,
                               Response<BaseEntity<T>> response) {
            handleResponse(callback, call, response);
        }
    }
}
