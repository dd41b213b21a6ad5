/*
 * Singleton Retrofit client for the "yemai/zdim/" service, covering contacts, cp-id to accid
 * lookup, group lists, IM tokens, lesson settings, user info and group visibility. Many calls read
 * the current user id from AccountManager2 and return before enqueuing when it is missing, so the
 * callback is never invoked in that case. Bodies are built as JSON through Gson or org.json and
 * enqueued, with results delivered by RetrofitCallbackAdapter or the inherited handleFailure and
 * handleResponse. The instance registers with EventBus when created and recreates api on login;
 * reset recreates both fields when the resolved base URL changes.
 */
package com.pelrofen.zdao.api.request;

import android.text.TextUtils;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.net.ResponseCallback;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.AccidMapData;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.api.retrofit.service.CpUserApi;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.home.supercontact.entity.GroupPublicEntity;
import com.pelrofen.zdao.home.supercontact.entity.GrouplistEntity;
import com.pelrofen.zdao.im.entity.CpUserContactEntity;
import com.pelrofen.zdao.im.entity.IMTokenData;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.entity.GroupList;
import com.pelrofen.zdao.util.CommonUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ZdimService extends ResponseHandler {
    private static ZdimService instance;
    private Retrofit retrofit;
    /**
     * Replaced by both rebuildApiIfBaseChanged and onLoginStateChanged; the login path leaves
     * retrofit at its earlier value.
     */
    private CpUserApi api;

    private ZdimService() {
        retrofit = ApiClient.getInstance().createRetrofit("yemai/zdim/");
        api = retrofit.create(CpUserApi.class);
        // Registration happens once, since the constructor only runs from getInstance when no
        // instance exists yet.
        EventBus.getDefault().register(this);
    }

    public synchronized static ZdimService getInstance() {
        if (instance == null) {
            instance = new ZdimService();
        }
        return instance;
    }

    /**
     * After new endpoints were stored (AppPreferences.saveApiList): the next request uses them.
     */
    public void reset() {
        rebuildApiIfBaseChanged();
    }

    /**
     * Recreates retrofit and api only when the base now resolved for "yemai/zdim/" differs from
     * the one in the current retrofit per CommonUtil.isSameBaseUrl.
     */
    public void rebuildApiIfBaseChanged() {
        String base = ApiClient.resolveBaseUrl("yemai/zdim/");
        String oldBase = retrofit.baseUrl().toString();
        if (!CommonUtil.isSameBaseUrl(base, oldBase)) {
            retrofit = ApiClient.getInstance().createRetrofit("yemai/zdim/");
            api = retrofit.create(CpUserApi.class);
        }
    }

    /**
     * 保存联系人信息
     */
    public void saveContactInfo(CpUserContactEntity cpUserContactEntity, ResponseCallback<com.google.gson.JsonObject> callback) {
        String userCpId = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(userCpId)) {
            return;
        }
        if (cpUserContactEntity == null) {
            return;
        }
        // Serialized with the shared Gson, so the JSON field names follow GsonUtil's configuration
        // and the entity's mapping.
        String infoJsonStr = GsonUtil.getGson().toJson(cpUserContactEntity);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, infoJsonStr);
        api.contactCpUser(userCpId, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 删除联系人
     */
    public void deleteContact(String contactCpId, ResponseCallback<com.google.gson.JsonObject> callback) {
        String userCpId = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(userCpId)) {
            return;
        }
        if (TextUtils.isEmpty(contactCpId)) {
            return;
        }
        // Deletion is sent through checkContactCpUser with both the user id and the contact id.
        api.checkContactCpUser(userCpId, contactCpId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 根据cpId获取accid
     */
    public void queryCpUsers(List<String> cpIds, ResponseCallback<AccidMapData> callback) {
        String userCpId = AccountManager2.getInstance().getUserId();
        // Only a null user id stops this call, whereas other methods also reject an empty one; a
        // null or empty cpIds list also returns without sending.
        if (userCpId == null || CommonUtil.isEmptyList(cpIds)) {
            return;
        }
        JSONObject data = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // Ids keep their order, e.g. ["a","b"] becomes {"cp_id_list":["a","b"]}.
            for (String cpId : cpIds) {
                jsonArray.put(cpId);
            }
            data.put("cp_id_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, data.toString());
        api.getAccidByCpIdBatch(userCpId, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取群列表
     */
    public void queryGroupList(long groupId, String version, ResponseCallback<GrouplistEntity> callback) {
        String cpId = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(cpId)){
            return;
        }
        // The second argument is always the constant 10; groupId and version are passed through
        // unchanged.
        api.getGroupList(cpId, 10, groupId, version).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取IM token
     */
    public void getImToken(String accid, ResponseCallback<IMTokenData> callback) {
        // No user-id check here: only the accid is sent.
        api.getImToken(accid).enqueue(new Callback<BaseEntity<IMTokenData>>() {
            @Override
            public void onFailure(Call<BaseEntity<IMTokenData>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<IMTokenData>> call, Response<BaseEntity<IMTokenData>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * 上传名片夹生成的创建群信息
     */
    public void uploadGroupList(List<GroupList.GroupItem> groupList, ResponseCallback<com.google.gson.JsonObject> callback) {
        String cpId = AccountManager2.getInstance().getUserId();
        // Only a null user id stops this call; an empty string is sent as is.
        if (cpId == null) {
            return;
        }
        JSONObject data = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // Each item becomes {"group_name":..., "group_id":...} inside group_id_list.
            for (GroupList.GroupItem groupItem : groupList) {
                JSONObject json = new JSONObject();
                json.put("group_name", groupItem.getName());
                json.put("group_id", groupItem.getGroupId());
                jsonArray.put(json);
            }
            data.put("group_id_list", jsonArray);
        } catch (JSONException e) {
            // On a JSONException the partly built object is still sent.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, data.toString());
        api.addRecmdBatch(cpId, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 查询群课程状态
     */
    public void queryGroupLessonStatus(String groupId, ResponseCallback<com.google.gson.JsonObject> callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("group_id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, data.toString());
        // Status 3 maps to the get_group_lession_status action in postLessonAction.
        postLessonAction(body, 3, callback);
    }

    /**
     * 创建课程
     */
    public void createLesson(String lessionName, String name, long time, List<String> groupIdList, ResponseCallback<com.google.gson.JsonObject> callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("lession_id", lessionName);
            data.put("lession_name", name);
            data.put("lession_time", time);
            data.put("group_id_list", new JSONArray(groupIdList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, data.toString());
        // Status 2 maps to the update_set_info action.
        postLessonAction(body, 2, callback);
    }

    /**
     * 更新课程设置信息
     */
    public void updateLesson(String lessionName, int lessionStatus, long time, boolean isLessionList, ResponseCallback<com.google.gson.JsonObject> callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("lession_id", lessionName);
            data.put("lession_time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, data.toString());

        // Status 0 reads settings through getLessionSetInfo with action lession_list or
        // lession_detail; any other value is forwarded to postLessonAction, e.g. 1 gives
        // get_set_info_le20. In both cases the body holds only lession_id and lession_time.
        if (lessionStatus == 0) {
            //获取接口
            String action = isLessionList ? "lession_list" : "lession_detail";
            String cpId = AccountManager2.getInstance().getUserId();
            if (TextUtils.isEmpty(cpId)) {
                return;
            }
            api.getLessionSetInfo(cpId, action, body).enqueue(new Callback<BaseEntity<com.google.gson.JsonObject>>() {
                @Override
                public void onFailure(Call<BaseEntity<com.google.gson.JsonObject>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<com.google.gson.JsonObject>> call, Response<BaseEntity<com.google.gson.JsonObject>> response) {
                    handleResponse(callback, call, response);
                }
            });

        } else {
            //设置接口
            postLessonAction(body, lessionStatus, callback);
        }
    }

    /**
     * Maps the status to an action: 0 get_set_info, 1 get_set_info_le20, 2 update_set_info, 3
     * get_group_lession_status; any other value leaves the action as the empty string, and the
     * request is still sent with it.
     */
    public void postLessonAction(RequestBody body, int status, ResponseCallback<com.google.gson.JsonObject> callback) {
        String action = "";
        switch (status) {
            case 0:
                action = "get_set_info";
                break;
            case 1:
                action = "get_set_info_le20";
                break;
            case 2:
                action = "update_set_info";
                break;
            case 3:
                action = "get_group_lession_status";
                break;
        }
        // The user id is checked after the action is chosen; when it is empty the method returns
        // before enqueuing, so the callback never fires.
        String cpId = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(cpId)) {
            return;
        }
        api.setLessionInfo(cpId, action, body).enqueue(new Callback<BaseEntity<com.google.gson.JsonObject>>() {
            @Override
            public void onFailure(Call<BaseEntity<com.google.gson.JsonObject>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<com.google.gson.JsonObject>> call, Response<BaseEntity<com.google.gson.JsonObject>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    public void queryImInfoAsync(String cpId, String peopleId, ResponseCallback<UserInfo2> callback) {
        // The current user id is passed without any check, unlike most other calls here.
        api.getCpInfo(AccountManager2.getInstance().getUserId(), cpId, peopleId).enqueue(new Callback<BaseEntity<UserInfo2>>() {
            @Override
            public void onFailure(Call<BaseEntity<UserInfo2>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<UserInfo2>> call, Response<BaseEntity<UserInfo2>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Blocking counterpart of queryImInfoAsync that runs on the calling thread, so it cannot be
     * used on Android's main thread. It returns the payload, or null on an IOException or a
     * missing body.
     */
    public UserInfo2 queryImInfo(String cpId, String peopleId) {
        try {
            Response<BaseEntity<UserInfo2>> response = api.getCpInfo(AccountManager2.getInstance().getUserId(), cpId, peopleId).execute();
            if (response != null && response.body() != null) {
                // Retrofit gives a null body() for non-2xx responses, so those also end in null.
                return response.body().getData();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新群公开topN
     */
    public void updateGroupPublic(List<GroupPublicEntity.GroupPublic> groupList, ResponseCallback<com.google.gson.JsonObject> callback) {
        String cpId = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(cpId)) {
            return;
        }
        // A null or empty list returns before anything is sent.
        if (CommonUtil.isEmptyList(groupList)) {
            return;
        }
        GroupPublicEntity groupEntity = new GroupPublicEntity();
        // The list is wrapped in GroupPublicEntity, so the JSON shape comes from that entity's
        // Gson mapping.
        groupEntity.setGroupPublic(groupList);
        String infoJsonStr = GsonUtil.getGson().toJson(groupEntity);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, infoJsonStr);
        api.setGroupPublic(cpId, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * POSTING runs on the poster's thread. On login, api is rebuilt from a fresh Retrofit for
     * "yemai/zdim/" while the retrofit field keeps its earlier instance; a logout event leaves api
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoginStateChanged(LoginStateChangeEvent loginStateChangeEvent) {
        if (loginStateChangeEvent.isLogin()) {
            api = ApiClient.getInstance().createRetrofit("yemai/zdim/").create(CpUserApi.class);
        }
    }
}
