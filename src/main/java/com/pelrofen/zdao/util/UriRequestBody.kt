package com.pelrofen.zdao.util

import android.net.Uri
import com.huawei.hms.utils.IOUtils
import com.pelrofen.zdao.ZDaoApplicationLike
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.IOException
import java.io.InputStream

/**
 * Streams upload content from a content Uri without copying it to a file first.
 */
class UriRequestBody(private val uri: Uri, private val mediaType: MediaType?) : RequestBody() {

    private var contentLengthCache: Long = 0



    /**
     * The length comes from the file descriptor, or -1 when unknown; a 0 result is not cached, so
     * the descriptor is opened again on the next call.
     */
    override fun contentLength(): Long {
        if (contentLengthCache == 0L) {
            try {
                val afd =
                    ZDaoApplicationLike.getAppContext().contentResolver.openAssetFileDescriptor(uri, "r")
                contentLengthCache = afd?.length ?: -1L
                afd?.close()
            } catch (e: Exception) {
                e.printStackTrace()
                contentLengthCache = -1L
            }
        }
        return contentLengthCache
    }

    override fun contentType(): MediaType? {
        return mediaType
    }

    /**
     * If the stream cannot be opened nothing is written, so the request may carry an empty body;
     * read errors are rethrown and fail the request.
     */
    override fun writeTo(sink: BufferedSink) {
        try {
            var fis: InputStream? =
                ZDaoApplicationLike.getAppContext().contentResolver.openInputStream(uri) ?: return
            val source = fis?.source()
            sink.writeAll(source!!)
            sink!!.flush()
            sink!!.close()
            IOUtils.closeQuietly(fis)
        } catch (e: Exception) {
            e.printStackTrace()
            throw if (e is IOException) e else IOException(e)
        }
    }
}
