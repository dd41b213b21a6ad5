/*
 * Keeps one shared instance that loads search and home data through the API clients and stores the
 * results as JSON strings in KeyValueCache. Each save method turns an entity into JSON with the
 * shared Gson instance and stores it under a fixed key or a file name the caller gives. The
 * matching getter reads that string back and parses it, returning null when nothing is stored.
 * Network loaders answer through ResultCallback2 from DefaultCallback overrides, and some also
 * write the response to the cache so a later getter can return it without a request. The view-time
 * keys hold System.currentTimeMillis values, read back as longs.
 */
package com.pelrofen.zdao.search;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SubscribeBusinessEntity;
import com.pelrofen.zdao.api.retrofit.entity.main.search.FieldListResult;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.home.main.entity.BusinessRecommendEntity;
import com.pelrofen.zdao.home.main.entity.BusinessRecommendResult;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.home.main.entity.SubscribeBusinessSettingsEntity;
import com.pelrofen.zdao.im.entity.MonitorCompanyDataEntity;
import com.pelrofen.zdao.search.entity.SearchRecommendEntity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.util.LogUtil;

import java.util.List;

public class SearchDataManager {
    /**
     * All of these keys and every fileName passed to the save and get methods share one
     * KeyValueCache, so a fileName equal to one of these keys would overwrite that entry.
     */
    private static final String HOME_SEARCH_WORD = "home_search_word";
    private static final String BUSINESS_SUBSCRIBE_TAGS = "BusinessSubscribeTags";
    private static final String MONITOR_COMPANY_MEMBER = "monitor_company_member";
    private static final String COMPANY_MONITOR_VIEW_TIME = "CompanyMonitorViewTime";
    private static final String FOCUS_AREA_NEW_COMPANY_VIEW_TIME = "FocusAreaNewCompanyViewTime";
    /**
     * Created lazily by getInstance; the synchronized modifier there stops two threads from each
     * creating an instance.
     */
    private static SearchDataManager instance;

    public synchronized static SearchDataManager getInstance() {
        if (instance == null) {
            instance = new SearchDataManager();
        }
        return instance;
    }

    /**
     * Runs only after a successful search-word load. A null entity returns early and leaves the
     * earlier cached JSON in place, so getSearchWord keeps returning it.
     */
    private void saveSearchWord(SearchRecommendEntity searchRecommendEntity) {
        if (searchRecommendEntity == null) {
            return;
        }
        String string = GsonUtil.getGson().toJson(searchRecommendEntity);
        KeyValueCache.getInstance().putString(HOME_SEARCH_WORD, string);
    }

    /**
     * Returns the millis last written by saveCompanyMonitorViewTime.
     */
    public long getCompanyMonitorViewTime() {
        return KeyValueCache.getInstance().getLong(COMPANY_MONITOR_VIEW_TIME);
    }

    public long getFocusAreaNewCompanyViewTime() {
        return KeyValueCache.getInstance().getLong(FOCUS_AREA_NEW_COMPANY_VIEW_TIME);
    }

    /**
     * The callback is reached only from onSuccess with a non-null entity. entity.getData() is
     * passed on even when it is null. No error or failure override exists here, so those outcomes
     * do not reach callback from this class.
     */
    public void loadMainCompanies(int from, final ResultCallback2<FieldListResult> callback) {
        DefaultCallback<FieldListResult> defaultCallback = new DefaultCallback<FieldListResult>() {
            @Override
            public void onSuccess(BaseEntity<FieldListResult> entity) {
                super.onSuccess(entity);
                if (entity != null && callback != null) {
                    callback.onResult(entity.getData());
                }
            }
        };
        // any other value of from triggers no request
        if (from == 1) {
            YemaiApiClient.getInstance().getCareFieldForCompany(defaultCallback);
        } else if (from == 0) {
            YemaiApiClient.getInstance().getCareFieldForPerson(defaultCallback);
        }
    }

    /**
     * Pairs with saveHomeEntity under the same fileName and returns null when no string is stored
     * there.
     */
    public BusinessRecommendEntity getHomeEntity(String fileName) {
        String json = KeyValueCache.getInstance().getStoredValue(fileName);
        BusinessRecommendEntity entity = null;
        if (json != null) {
            entity = GsonUtil.getGson().fromJson(json, BusinessRecommendEntity.class);
        }
        return entity;
    }

    /**
     * Pairs with saveFocusAreaEntity under the same fileName and returns null when nothing is
     * stored.
     */
    public BusinessRecommendResult getFocusAreaEntity(String fileName) {
        String json = KeyValueCache.getInstance().getStoredValue(fileName);
        BusinessRecommendResult entity = null;
        if (json != null) {
            entity = GsonUtil.getGson().fromJson(json, BusinessRecommendResult.class);
        }
        return entity;
    }

    /**
     * Pairs with saveSubscribeBusinessEntity under the same fileName and returns null when nothing
     * is stored.
     */
    public SubscribeBusinessEntity getSubscribeBusinessEntity(String fileName) {
        String json = KeyValueCache.getInstance().getStoredValue(fileName);
        SubscribeBusinessEntity entity = null;
        if (json != null) {
            entity = GsonUtil.getGson().fromJson(json, SubscribeBusinessEntity.class);
        }
        return entity;
    }

    /**
     * Returns the millis written by saveMonitorCompanyMember.
     */
    public long getMonitorCompanyMember() {
        return KeyValueCache.getInstance().getLong(MONITOR_COMPANY_MEMBER);
    }

    /**
     * Reports whether the monitor list has any entry by requesting one list and checking it for
     * emptiness. The response arrives as raw JsonObject and is parsed into
     * MonitorCompanyDataEntity here. The callback fires only when the response carries data, so
     * with null data or a failed request the caller receives neither true nor false.
     */
    public void hasMonitorCompanies(final ResultCallback2<Boolean> callback) {
        SearchApiImpl.getInstance().fetchMonitorList(0, 10, "全部",
                new DefaultCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> entity) {
                        super.onSuccess(entity);
                        if (entity != null && entity.getData() != null) {
                            MonitorCompanyDataEntity result = GsonUtil.getGson().fromJson(entity.getData(), MonitorCompanyDataEntity.class);
                            if (callback != null) {
                                // Gives true only when parsing produced a result whose list
                                // CommonUtil.isEmpty judges non-empty. For example, a list of
                                // three entries gives true, and an empty list gives false.
                                callback.onResult(result != null && !CommonUtil.isEmpty(result.list));
                            }
                        }
                    }
                });
    }

    /**
     * Loads the recommended-person feed. Unlike the other loaders, this one answers both onError
     * and onFailure with null, so the caller learns that the request ended without data.
     */
    public void loadRecommendPerson(final ResultCallback2<RecommendEntity> callback) {
        YemaiApiClient.getInstance().getHomepageRecommend("recmd_person", null, new DefaultCallback<RecommendEntity>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtil.error("loadFailure", e.getMessage());
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(BaseEntity<RecommendEntity> entity) {
                super.onSuccess(entity);
                // A success whose data is null calls nothing, so in that case the caller gets
                // neither a result nor null.
                if (entity.getData() != null && callback != null) {
                    callback.onResult(entity.getData());
                    LogUtil.error("loadSuccess", entity.getData().toString());
                }
            }

            @Override
            public void onFailure(Context context, int position, ErrorData errorData) {
                super.onFailure(context, position, errorData);
                LogUtil.error("loadError", errorData.getErrCode() + "-" + errorData.getMessage());
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * On success with data, hands the search words to the caller and then caches them through
     * saveSearchWord for getSearchWord. The caching sits inside the callback check, so a call with
     * a null callback stores nothing.
     */
    public void loadSearchResult(int from, final ResultCallback2<SearchRecommendEntity> callback) {
        YemaiApiClient.getInstance().getSearchWord(from, new DefaultCallback<SearchRecommendEntity>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(BaseEntity<SearchRecommendEntity> entity) {
                super.onSuccess(entity);
                if (entity != null && entity.getData() != null) {
                    if (callback != null) {
                        callback.onResult(entity.getData());
                        saveSearchWord(entity.getData());
                    }
                }
            }
        });
    }

    /**
     * Returns the words last cached by loadSearchResult, or null if none were stored.
     */
    public SearchRecommendEntity getSearchWord() {
        SearchRecommendEntity entity = null;
        String json = KeyValueCache.getInstance().getStoredValue(HOME_SEARCH_WORD);
        if (json != null) {
            entity = GsonUtil.getGson().fromJson(json, SearchRecommendEntity.class);
        }
        return entity;
    }

    /**
     * Returns subscribed business keywords. A null callback returns at once, and then nothing is
     * fetched or cached. A cache hit answers synchronously with no request. Otherwise the answer
     * comes later from the network, and the whole response entity is stored under
     * BUSINESS_SUBSCRIBE_TAGS for the next call.
     */
    public void loadSubscribeTags(final boolean businessReset, final ResultCallback2<List<String>> callback) {
        if (callback == null) {
            return;
        }
        // use the cached tags unless a reset is requested
        if (!businessReset) {
            String savedJson = KeyValueCache.getInstance().getStoredValue(BUSINESS_SUBSCRIBE_TAGS);
            SubscribeBusinessSettingsEntity savedEntity = GsonUtil.getGson().fromJson(savedJson, SubscribeBusinessSettingsEntity.class);
            // The entity, its settings and its keywords must all be non-null to use the cache. For
            // example, cached settings with null keywords fall through to a network request.
            if (savedEntity != null && savedEntity.getSubscribeSettings() != null && savedEntity.getSubscribeSettings().getKeywords() != null) {
                callback.onResult(savedEntity.getSubscribeSettings().getKeywords());
                return;
            }
        }
        YemaiApiClient.getInstance().getSubBusinessOppty(new DefaultCallback<SubscribeBusinessSettingsEntity>() {
            @Override
            public void onSuccess(BaseEntity<SubscribeBusinessSettingsEntity> entity) {
                super.onSuccess(entity);
                if (entity != null && entity.getData() != null) {
                    if (entity.getData().getSubscribeSettings() != null && entity.getData().getSubscribeSettings().getKeywords() != null) {
                        callback.onResult(entity.getData().getSubscribeSettings().getKeywords());
                    }
                    // The response is cached even when it holds no keywords. In that case the next
                    // call without a reset again misses the cache check and asks the server.
                    String string = GsonUtil.getGson().toJson(entity.getData());
                    KeyValueCache.getInstance().putString(BUSINESS_SUBSCRIBE_TAGS, string);
                }
            }
        });
    }

    /**
     * Stores the current time in millis, read back by getCompanyMonitorViewTime.
     */
    public void saveCompanyMonitorViewTime() {
        KeyValueCache.getInstance().putLong(COMPANY_MONITOR_VIEW_TIME, System.currentTimeMillis());
    }

    /**
     * Stores the current time in millis, read back by getFocusAreaNewCompanyViewTime.
     */
    public void saveFocusAreaNewCompanyViewTime() {
        KeyValueCache.getInstance().putLong(FOCUS_AREA_NEW_COMPANY_VIEW_TIME, System.currentTimeMillis());
    }

    /**
     * A null entity is ignored, so any JSON stored earlier under fileName remains.
     */
    public void saveHomeEntity(String fileName, BusinessRecommendEntity homeEntity) {
        if (homeEntity == null) {
            return;
        }
        String string = GsonUtil.getGson().toJson(homeEntity);
        KeyValueCache.getInstance().putString(fileName, string);
    }

    /**
     * A null result is ignored and keeps the earlier stored JSON.
     */
    public void saveFocusAreaEntity(String fileName, BusinessRecommendResult result) {
        if (result == null) {
            return;
        }
        String string = GsonUtil.getGson().toJson(result);
        KeyValueCache.getInstance().putString(fileName, string);
    }

    /**
     * A null entity is ignored and keeps the earlier stored JSON.
     */
    public void saveSubscribeBusinessEntity(String fileName, SubscribeBusinessEntity entity) {
        if (entity == null) {
            return;
        }
        String string = GsonUtil.getGson().toJson(entity);
        KeyValueCache.getInstance().putString(fileName, string);
    }

    /**
     * Stores the current time in millis under MONITOR_COMPANY_MEMBER, read back by
     * getMonitorCompanyMember.
     */
    public void saveMonitorCompanyMember() {
        KeyValueCache.getInstance().putLong(MONITOR_COMPANY_MEMBER, System.currentTimeMillis());
    }
}
