/*
 * Drives an employee-search screen: it calls the search and user APIs and pushes results, loading
 * state and failures to an attached EmployeeSearchView. Every callback checks isAttached() before
 * touching the view, so a response that arrives after the view detaches is dropped. One Handler
 * queues delayed searches, and scheduleSearch tags its message what = -1 so that a later schedule,
 * doSearch or searchImmediately can remove it with removeMessages(-1). searchWithDelay,
 * scheduleSearch and searchImmediately all end in doSearch, the only path to the company-staff
 * endpoint.
 */
package com.pelrofen.zdao.enterprise.employeelist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.relationship.main.base.WeakPresenter;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

import org.json.JSONArray;

public class EmployeeSearchPresenter extends WeakPresenter<EmployeeSearchView> {
    /**
     * Bound to the Looper of the thread that constructs the presenter, so delayed searches run on
     * that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Requests relation data for cpid and userId and passes the mutual-friend status to the view;
     * a null response or null data leaves the view unchanged.
     */
    public void loadMutualFriendStatus(int utype_user, String cpid, int userId) {
        UserApiClient.getInstance().loadRelationData(cpid,userId,new DefaultCallback<RelationData>(){
            @Override
            public void onSuccess(BaseEntity<RelationData> response) {
                if (response==null) {
                    return;
                }
                if (response.getData()==null) {
                    return;
                }
                if (isAttached()) {
                    getView().showMutualFriendStatus(response.getData().getMutul_friend_status());
                }
            }
        });
    }
    /**
     * Looks up a single user by word; an empty or null word returns before any request. Loading is
     * shown on start and hidden again on error, success and failure.
     */
    public void searchUser(final String word) {
        if (TextUtils.isEmpty(word)){
            return;
        }
        SearchApiImpl.getInstance().fetchUserSearch(word,new DefaultCallback<SearchUser>(){
            @Override
            public void onStart() {
                if (isAttached()) {
                    getView().showLoading(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isAttached()){
                    getView().showLoading(false);
                }
            }

            @Override
            public void onSuccess(BaseEntity<SearchUser> response) {
                if (!isAttached()){
                    return;
                }
                getView().showLoading(false);
                if (response == null) {
                    return;
                }
                if (response.getData() == null) {
                    return;
                }
                SearchUser data= response.getData();

                getView().showSearchUser(data);

            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData errorData) {
                if (!isAttached()){
                    return;
                }
                getView().showLoading(false);
                // Error code 256 is shown as "user not found"; every other failure, or a null
                // errorData, goes to the default handling in DefaultCallback.
                if (errorData!=null&&errorData.getErrCode() == 256) {
                    getView().showUserNotFound();
                }else {
                    super.onFailure(context, errorCode, errorData);
                }
            }
        } );
    }

    /**
     * Hides the keyboard and runs doSearch as a fresh search (loadMore false) after 100 ms. An
     * empty keyword shows a "too short" toast instead. Returns true only in that empty case and
     * false once a search has been posted.
     */
    public boolean searchWithDelay(View v, final String keyword, final String cpId, final String companyName, final int position) {
        handler.removeMessages(-1);
        if (TextUtils.isEmpty(keyword)){
            CommonUtil.showToastRes(R.string.search_to_short);
            return true;
        }
        CommonUtil.hideSoftInput(v);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doSearch(keyword,cpId,companyName,position,false);
            }
        },100);
        return false;
    }
    /**
     * Clears current results when word is non-empty, then replaces any queued tagged search with a
     * new one that runs after 5 seconds. For example, calls at 0 s and 2 s leave only the second,
     * which fires at 7 s.
     */
    public void scheduleSearch(final String word, final String cpId, final String companyName, final int page) {
        if (!isAttached()){
            return;
        }
        if (!TextUtils.isEmpty(word)) {
            getView().clearResults();
        }
        handler.removeMessages(-1);
        // Built with Message.obtain so the runnable can carry what = -1, the tag that
        // removeMessages(-1) matches.
        Message message = Message.obtain(handler, new Runnable() {
            @Override
            public void run() {
                doSearch(word,cpId,companyName,page,false);
            }
        });
        message.what = -1;
        handler.sendMessageDelayed(message, 5 * 1000);
    }

    /**
     * Removes any queued tagged search, then fetches company staff. loadMore chooses between
     * appending a page through showUsers and replacing the list through showSearchResult.
     */
    public void doSearch( final String word, final String placeId, final String companyName, final int position, final boolean loadMore ) {
        handler.removeMessages(-1);
        SearchApiImpl.getInstance().fetchCompanyStaff(word,placeId,companyName,position,new DefaultCallback<JsonObject>(){
            @Override
            public void onStart() {
                if (!isAttached()){
                    return;
                }
                // The loading indicator turns on only for a fresh search: loadMore false gives
                // showLoading(true), and loadMore true gives showLoading(false).
                getView().showLoading(!loadMore);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!isAttached()){
                    return;
                }
                getView().showLoading(false);
                // Transport errors report the failed state with empty = false.
                getView().showLoadFailed(false);
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                if (!isAttached()){
                    return;
                }
                if (response== null||response.getData() == null) {
                    return;
                }
                JsonObject objectk = response.getData();
                // The payload arrives as a raw JsonObject and is parsed into SearchUser with the
                // shared Gson. A null parse result is reported to the view as no items for word.
                SearchUser user = GsonUtil.getGson().fromJson(objectk,SearchUser.class);
                if (user == null) {
                    getView().showSearchResult(null,word);
                }else {
                    if (loadMore){
                        getView().showUsers(user.getItems());
                    }else {
                        getView().showSearchResult(user.getItems(),word );
                    }
                    // Builds one JSON record for each returned user, holding its activity tag and
                    // the place id.
                    List<UserData> userDatas = user.getItems();
                    JSONArray fellows = new JSONArray();
                    for (UserData userData:userDatas){
                        fellows.put(LogAgent.json()
                                .add("active", CommonUtil.getActiveTag(userData.getLastActivie()))
                                .add("cpid",placeId).get());
                    }
                }
                getView().showLoading(false);
            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData errorData) {
                if (!isAttached()){
                    return;
                }
                getView().showLoading(false);
                if (errorData==null){
                    return;
                }
                // Codes 251 and 256 show the failed state with empty = true, and any other code
                // shows it with empty = false. A null errorData only hides loading.
                if (errorData.getErrCode()==251||errorData.getErrCode()==256){
                    getView().showLoadFailed(true);
                }else {
                    getView().showLoadFailed(false);
                }
            }
        });

    }

    /**
     * Runs a search right away with the caller's loadMore flag, after dropping any queued tagged
     * search and clearing results for a non-empty word. Does nothing if the view is detached.
     */
    public void searchImmediately(final String word, final String placeID, final String companyName, final int position, boolean loadMore) {
        if (!isAttached()){
            return;
        }
        handler.removeMessages(-1);
        if (!TextUtils.isEmpty(word)) {
            getView().clearResults();
        }
        doSearch(word,placeID,companyName,position,loadMore);

    }
}
