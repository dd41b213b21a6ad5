/*
 * Supplies the discover page's config items in up to two deliveries to the same callback: first
 * the list stored as JSON in KeyValueCache, then the server's list, which also replaces the stored
 * JSON. Callers must expect onResult to run twice and redraw each time.
 */
package com.pelrofen.zdao.discover

import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.DiscoverConfigEntity
import com.pelrofen.zdao.api.retrofit.entity.DiscoverConfigItem
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.util.KeyValueCache

object DiscoverConfigManager {
    private fun loadCachedConfig(): List<DiscoverConfigItem?> {
        // A missing stored value yields an empty list, which getConfig treats as nothing cached
        // and so skips the early delivery.
        val json = KeyValueCache.getInstance().getStoredValue(KEY_CONFIG) ?: return emptyList()
        return GsonUtil.parseList(json, DiscoverConfigItem::class.java)
    }

    private fun fetchRemoteConfig(callback: ResultCallback2<List<DiscoverConfigItem?>?>) {
        YemaiApiClient.getInstance().getDiscoverConfig(DiscoverConfigRequestCallback(callback))
    }

    private fun writeCache(items: List<DiscoverConfigItem?>) {
        val jsonStr = GsonUtil.getGson().toJson(items)
        KeyValueCache.getInstance().putString(KEY_CONFIG, jsonStr)
    }

    fun getConfig(callback: ResultCallback2<List<DiscoverConfigItem?>?>) {
        try {
            val cachedConfigList = loadCachedConfig()
            // 先获取缓存的配置
            if (cachedConfigList.isNotEmpty()) {
                callback.onResult(cachedConfigList)
            }
            // 再拉远程的配置
            fetchRemoteConfig(callback)
        } catch (e: Exception) {
            // Any exception here, including one from parsing the cached JSON, is printed and
            // swallowed, and because the fetch sits in the same try it is skipped too.
            e.printStackTrace()
        }
    }

    private const val KEY_CONFIG = "Discover_Config"

    private class DiscoverConfigRequestCallback(
        private val callback: ResultCallback2<List<DiscoverConfigItem?>?>
    ) : DefaultCallback<DiscoverConfigEntity?>() {

        override fun onSuccess(baseEntity: BaseEntity<DiscoverConfigEntity?>) {
            super.onSuccess(baseEntity)
            try {
                // A null payload or list becomes an empty list, and that empty list is cached too,
                // so the next getConfig call makes no early delivery.
                val configItems = baseEntity.data?.list ?: emptyList()
                callback.onResult(configItems)
                // Runs after the callback, so an exception thrown from the callback skips the
                // cache write.
                writeCache(configItems)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
