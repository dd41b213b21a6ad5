/*
 * A Glide module that sets a disk LRU cache of 100 MB. The cache lives in a glideCache folder
 * under the external cache when external storage is mounted, and in the app's internal cache
 * folder otherwise.
 */
package com.pelrofen.zdao.cache

import android.content.Context
import android.os.Environment
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.module.AppGlideModule
import java.io.File

class GlideCache : AppGlideModule() {
    private lateinit var externalCachePath: String
    private lateinit var internalCachePath: String

    /**
     * With manifest parsing off, Glide does not read modules declared in the manifest.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        externalCachePath = File(context.externalCacheDir, "glideCache").path
        internalCachePath = context.cacheDir.path
        // 100 * 1024 * 1024 is 104,857,600 bytes. 1024.toLong() is evaluated first, so the product
        // is computed as a Long.
        builder.setDiskCache(DiskLruCacheFactory(diskCacheDir, 100 * 1024 * 1024.toLong()))
    }


    /**
     * Storage state is checked each time this is read. Reading it before applyOptions sets both
     * lateinit paths would throw.
     */
    private val diskCacheDir: String
        get() = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            externalCachePath
        } else {
            internalCachePath
        }
}
