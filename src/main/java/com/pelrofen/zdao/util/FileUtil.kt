/*
 * Groups file and stream helpers used across the app: copying between files, content Uris and
 * MediaStore, recursive deletion, reading text from assets, plain files and the cache directory,
 * and moving data over HTTP with OkHttp. Most methods catch their own exceptions and report
 * failure by returning null or false, or by passing null to a ResultCallback2.
 * saveStreamToTempUri, and the zip file creation step in zipFiles, are not wrapped, so their IO
 * errors reach the caller. The advanced-search filter goes through saveCacheJson and readCacheFile
 * under a name built from the current session key, so a load finds only data saved under that same
 * key. The network helpers are asynchronous and call back on OkHttp's threads.
 */
package com.pelrofen.zdao.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import app.files.toFile
import com.huawei.hms.utils.IOUtils
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.api.retrofit.HttpClientManager
import com.pelrofen.zdao.api.retrofit.entity.FilterData
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.cache.CacheManager
import com.pelrofen.zdao.rongim.PhraseSyncManager
import io.rong.common.FileUtils
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.buffer
import okio.sink
import okio.source
import org.json.JSONException
import org.json.JSONObject

object FileUtil {
    @JvmStatic
    fun notifyMediaScanner(context: Context?, filePath: File?) {
        // A null context makes this a no-op. A null file makes Uri.fromFile throw; that is caught,
        // printed and passed to BuglyHelper.reportException.
        context?.let {
            try {
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val uri = Uri.fromFile(filePath)
                intent.data = uri
                context.sendBroadcast(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                BuglyHelper.reportException(e)
            }
        }
    }

    @JvmStatic
    fun copyUriContent(sourceUri: Uri, destUri: Uri) {
        // The destination is removed first only when it is a file-scheme Uri; for content Uris the
        // provider's openOutputStream decides whether old data is replaced.
        deleteFileUri(destUri)
        try {
            var inputStream: InputStream? =
                ZDaoApplicationLike.getAppContext().contentResolver.openInputStream(sourceUri)
            var outputStream: OutputStream? =
                ZDaoApplicationLike.getAppContext().contentResolver.openOutputStream(destUri)
            if (outputStream != null && inputStream !=
                null
            ) {
                // Okio's writeAll drains the whole source into the buffered sink, so no manual
                // read loop is needed; the flush before close pushes the last buffered bytes out.
                val sink = outputStream?.sink()?.buffer()
                inputStream?.source()?.let { sink?.writeAll(it) }
                sink?.flush()
                sink?.close()
                CommonUtil.closeQuietly(outputStream)
                CommonUtil.closeQuietly(inputStream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun copyFile(sourceFile: File?, desFile: File?) {
        // The parent directory is created first because FileOutputStream fails when the folder is
        // missing.
        desFile?.let {
            ensureDirectory(it.parentFile)
        }
        var outputStream: FileOutputStream? = null
        var inputStream: FileInputStream? = null
        try {
            // The destination is opened before the source, so it is created or truncated even when
            // opening the source then fails.
            outputStream = FileOutputStream(desFile)
            inputStream = FileInputStream(sourceFile)
            val outChannel = outputStream.channel
            val inChannel = inputStream.channel
            // A channel transfer starting at byte 0 and sized to the whole source file copies it
            // without a user-space buffer.
            inChannel.transferTo(0L, inChannel.size(), outChannel)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            CommonUtil.closeQuietly(outputStream)
            CommonUtil.closeQuietly(inputStream)
        }
    }

    @JvmStatic
    fun copyUriToFile(context: Context, fileUri: Uri?, dirPath: String?, fileName: String?): File? {
        // Returns null when the name or Uri is null, when the resolver gives no descriptor, or
        // when any step throws; otherwise returns the written file.
        if (fileName != null && fileUri != null) {
            val file = File(dirPath, fileName)
            try {
                val inputPfd = context.contentResolver.openFileDescriptor(fileUri, "r") ?: return null
                val inputStream = FileInputStream(inputPfd.fileDescriptor)
                // Missing parent folders are created and any old file of the same name is deleted,
                // so the result holds only the new content.
                val dirFile = File(dirPath)
                if (!dirFile.exists()) {
                    dirFile.mkdirs()
                }
                if (file.exists()) {
                    file.delete()
                }
                if (!file.exists()) {
                    file.createNewFile()
                }
                val outputStream = FileOutputStream(file)
                // Copies in 4096-byte chunks until read returns -1; a 10,000-byte source takes
                // three reads of 4096, 4096 and 1808 bytes.
                val buffer = ByteArray(4096)
                var n = inputStream.read(buffer, 0, buffer.size)
                while (n != -1) {
                    outputStream.write(buffer, 0, n)
                    n = inputStream.read(buffer, 0, buffer.size)
                }
                outputStream.flush()
                CommonUtil.closeQuietly(inputStream)
                CommonUtil.closeQuietly(outputStream)
                CommonUtil.closeQuietly(inputPfd)
                return file
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    @JvmStatic
    fun clearDirectory(file: File?) {
        // Only the entries inside the directory are removed; the directory itself is kept.
        if (file != null && file.exists() && file.isDirectory) {
            for (temp in file.listFiles()) {
                deleteFile2(temp)
            }
        }
    }

    @JvmStatic
    fun deleteFile2(file: File?): Boolean {
        if (file != null && file.exists()) {
            if (file.isFile) {
                if (!file.delete()) LogUtil.error("FileUtil", "deleteFile(FILE):B DELETE FAILED!")
            } else if (file.isDirectory) {
                for (temp in file.listFiles()) {
                    deleteFile2(temp)
                }
                file.delete()
            }
        }
        return true
    }

    @JvmStatic
    fun deleteFileByPath(filePath: String?): Boolean {
        // An empty or null path returns false; any other path returns deleteFile2's result.
        if (CommonUtil.isEmpty(filePath)) {
            return false
        }
        return deleteFile2(File(filePath))
    }

    @JvmStatic
    fun downloadStream(url: String, callback: ResultCallback2<InputStream?>) {
        val request = Request.Builder().url(url).build()
        val call = HttpClientManager.getInstance().redirectClient.newCall(request)
        call.enqueue(object : Callback {
            // Network failures and non-successful responses both give the callback null, so
            // callers cannot tell them apart.
            override fun onFailure(call1: Call, e: IOException) {
                callback.onResult(null)
            }

            override fun onResponse(call1: Call, response: Response) {
                if (response.isSuccessful) {
                    var inputStream: InputStream? = null
                    response.body()?.apply {
                        inputStream = byteStream()
                    }
                    // The stream is closed as soon as onResult returns, so the callback must read
                    // it fully before returning and must not hand it to another thread.
                    callback.onResult(inputStream)
                    CommonUtil.closeQuietly(inputStream)
                } else {
                    callback.onResult(null)
                }
            }
        })
    }

    @JvmStatic
    fun isUriFileExists(uri: Uri): Boolean {
        return FileUtils.isFileExistsWithUri(ZDaoApplicationLike.getAppContext(), uri)
    }

    @JvmStatic
    fun isFileExists(filePath: String?): Boolean {
        // Only checks existence; a directory at that path also counts.
        return File(filePath).exists()
    }

    /**
     * 加载高级搜索过滤条件：优先使用当前账号的缓存，缓存为空或未访问过时使用 assets 中的默认数据
     *
     * @return 过滤条件
     */
    @JvmStatic
    fun loadAdvanceFilterData(): FilterData {
        // The asset default is parsed up front on every call so it is ready for each fallback
        // path.
        val defaultData = GsonUtil.getGson().fromJson(readAssetText("advancefilter.json"), FilterData::class.java)
        try {
            // The cache name is the session key plus "_advancefilter.json", the same name
            // saveAdvanceFilter writes, so a filter saved under one session key is not seen under
            // another.
            val cacheName = AccountManager2.getInstance().sessionKey + "_advancefilter.json"
            var temp = readCacheFile(cacheName)
            if (!TextUtils.isEmpty(temp)) {
                val tempDefault = GsonUtil.getGson().fromJson(temp, FilterData::class.java)
                // A cached filter whose visitedNum is 0 is treated as never used and the asset
                // default is returned instead.
                return if (tempDefault.visitedNum != 0) tempDefault else defaultData
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return defaultData
    }

    @JvmStatic
    fun getDisplayName(context: Context, uri: Uri): String? {
        var displayName: String? = null
        // Only content-scheme Uris are queried; a file-scheme Uri yields null, as does an empty
        // cursor.
        if (CommonUtil.isEqual(uri.scheme, "content")) {
            context.contentResolver.query(uri, null, null, null, null, null)?.apply {
                if (moveToFirst()) {
                    displayName = getString(getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
                CommonUtil.closeQuietly(this)
            }
        }
        return displayName
    }

    @JvmStatic
    fun getFileExtension(fileName: String): String {
        // Splits on every dot after trimming spaces and control characters and returns the last
        // piece: "a.tar.gz" gives "gz", "README" gives "", ".bashrc" gives "bashrc", and "a."
        // gives "" because Kotlin's split keeps the trailing empty piece.
        val splits =
            fileName.trim { it <= ' ' }.split("\\.".toRegex())
                .toTypedArray()
        if (splits.size >= 2) {
            return splits[splits.size - 1]
        }
        return ""
    }

    /**
     * 读取assets文件夹中文件内容
     *
     * @param fileName 文件名
     * @return 文件内容
     */
    @JvmStatic
    fun readAssetText(fileName: String): String? {
        var inputStreamReader: InputStreamReader? = null
        var reader: BufferedReader? = null
        try {
            val assertManager = ZDaoApplicationLike.getAppContext().assets
            val inputStream = assertManager.open(fileName)
            inputStreamReader = InputStreamReader(inputStream)
            reader = BufferedReader(inputStreamReader)
            val stringBuilder = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            return stringBuilder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            CommonUtil.closeQuietly(inputStreamReader)
            CommonUtil.closeQuietly(reader)
        }
        return null
    }

    /**
     * 读取指定文件内容
     *
     * @param filePath 文件路径
     * @return 文件内容
     */
    @JvmStatic
    fun readFileText(filePath: String?): String? {
        // Returns null for an empty path, a missing file or any read error.
        if (TextUtils.isEmpty(filePath)) {
            return null
        }
        val file = File(filePath)
        if (!file.exists()) {
            return null
        }
        var input: FileInputStream? = null
        try {
            input = FileInputStream(file)
            // The file is read in 1024-byte chunks into memory and decoded as UTF-8 by Kotlin's
            // String(ByteArray).
            val infoStream = ByteArrayOutputStream(1024)
            var n: Int
            val b = ByteArray(1024)
            while (input.read(b).also { n = it } != -1) {
                infoStream.write(b, 0, n)
            }
            val data = infoStream.toByteArray()
            infoStream.close()
            input.close()
            return String(data)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            CommonUtil.closeQuietly(input)
        }
        return null
    }

    /**
     * 保存高级搜索过滤条件
     *
     * @param context             Context
     * @param advanceSearchFilter 过滤条件
     */
    @JvmStatic
    fun saveAdvanceFilter(context: Context?, advanceSearchFilter: FilterData?) {
        try {
            // Uses the same session-key-based name as loadAdvanceFilterData so the two stay
            // paired.
            val cacheName = AccountManager2.getInstance().sessionKey + "_advancefilter.json"
            val json = GsonUtil.getGson().toJson(advanceSearchFilter)
            saveCacheJson(cacheName, json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun saveStreamToTempUri(ins: InputStream): Uri {
        // The target is one fixed temp path, so each call overwrites the previous content and
        // earlier Uris returned here then point to the new data.
        val file = File(PhraseSyncManager.getTempVoicePath())
        deleteFile2(file)
        val outputStream: OutputStream?
        outputStream = FileOutputStream(file)
        val sink = outputStream?.sink()?.buffer()
        // The caller's input stream is drained but not closed here; the caller keeps ownership of
        // it.
        sink?.writeAll(ins.source())
        sink?.flush()
        sink?.close()
        CommonUtil.closeQuietly(outputStream)
        return UriUtil.fileToUri(file)
    }

    @JvmStatic
    fun saveVideoToGallery(ins: InputStream) {
        val values = ContentValues()
        // The display name is made unique by the current time in milliseconds, and the MIME type
        // is always video/mp4 whatever the stream holds.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "Zdao-${System.currentTimeMillis()}")
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val outputUri = ZDaoApplicationLike.getAppContext().contentResolver.insert(collection, values)
        // If MediaStore refuses the insert, nothing is written and nothing is reported.
        if (outputUri != null) {
            try {
                var outputStream: OutputStream? =
                    ZDaoApplicationLike.getAppContext().contentResolver.openOutputStream(outputUri)
                if (outputStream != null) {
                    val sink = outputStream?.sink()?.buffer()
                    sink?.writeAll(ins.source())
                    sink?.flush()
                    sink?.close()
                }
                CommonUtil.closeQuietly(outputStream)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun writeStringToFile(content: String?, filePath: String?, append: Boolean): Boolean {
        // Returns false when the content or path is empty, or when writing throws, for example
        // because the parent folder does not exist; true only after a full write and flush.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(filePath)) {
            var fileWriter: FileOutputStream? = null
            var bw: BufferedWriter? = null
            try {
                val file = File(filePath)
                if (!file.exists()) {
                    file.createNewFile()
                }
                // With append true the text is added at the end of any existing file; with false
                // the file is truncated first.
                fileWriter = FileOutputStream(filePath, append)
                bw = BufferedWriter(OutputStreamWriter(fileWriter))
                bw.write(content)
                bw.flush()
                bw.close()
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                CommonUtil.closeQuietly(fileWriter)
                CommonUtil.closeQuietly(bw)
            }
        }
        return false
    }

    @JvmStatic
    fun uploadVipFile(uri: Uri, path: String, callback: ResultCallback2<String?>) {
        // The URL combines the resolved "yemai/" base, the "qiye/vip/" prefix and the given path,
        // with the user id as the token parameter and the device id as client_id.
        val url = ApiClient.resolveBaseUrl("yemai/") + "qiye/vip/" + path + "?token=" +
                AccountManager2.getInstance().userId + "&client_id=" +
                ZDaoApplicationLike.mDevicesId
        val builder = Request.Builder()
        val request = builder.url(url)
            .method("POST", object : RequestBody() {
                override fun contentType(): MediaType? {
                    return null
                }

                override fun writeTo(sink: BufferedSink) {
                    // The Uri is opened each time OkHttp writes the body, so a repeated write
                    // reads the content again from the start. A null stream sends an empty body.
                    val inputStream = ZDaoApplicationLike.getAppContext().contentResolver.openInputStream(uri)
                    if (inputStream != null) {
                        sink.writeAll(inputStream.source())
                        sink.flush()
                        IOUtils.closeQuietly(sink)
                        IOUtils.closeQuietly(inputStream)
                    }
                }
            }).build()
        HttpClientManager.getInstance().redirectClient.newCall(request)
            .enqueue(object : Callback {
                override fun onFailure(call: Call, error: IOException) {
                    callback.onResult(null)
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // Only a successful response whose body is a JSON object with a "url" key
                    // gives the callback that value; every other outcome ends in the single null
                    // callback below.
                    if (response.isSuccessful) {
                        response.body()?.let {
                            val text = it.string()
                            if (text != null) {
                                // A body that is not valid JSON makes JSONObject throw here. That
                                // exception is caught, and the callback is given null.
                                try {
                                    val json = JSONObject(text)
                                    if (json.has("url")) {
                                        val uploadUrl = json.getString("url")
                                        callback.onResult(uploadUrl)
                                        return
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    callback.onResult(null)
                }
            })
    }

    @JvmStatic
    @Throws(IOException::class)
    fun zipFiles(zipFile: File?, targetFiles: Array<File?>?) {
        // A null zip file or a null or empty file list returns without creating anything.
        if (zipFile == null) {
            return
        }
        if (targetFiles.isNullOrEmpty()) {
            return
        }
        if (!zipFile.exists()) {
            // Creating the file sits outside the try, so a failure here, such as a missing parent
            // folder, is thrown to the caller as IOException.
            zipFile.createNewFile()
        }
        try {
            // FileOutputStream truncates any existing zip, so the archive holds only this call's
            // files; use closes the ZipOutputStream and writes the central directory.
            ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
                for (file in targetFiles) {
                    // Null entries and anything that is not a regular file, such as a directory,
                    // are skipped.
                    if (file == null) {
                        continue
                    }
                    if (!file.isFile) {
                        continue
                    }
                    // Entries are named by the bare file name, so two inputs with the same name in
                    // different folders collide; putNextEntry then throws for the second, which is
                    // caught below and skipped.
                    val ze = ZipEntry(file.name)
                    try {
                        FileInputStream(file).use { fis ->
                            zos.putNextEntry(ze)
                            // Each file is copied through a 1 MiB buffer.
                            val buf = ByteArray(1024 * 1024)
                            var len: Int
                            while (fis.read(buf).also { len = it } != -1) {
                                zos.write(buf, 0, len)
                            }
                            zos.closeEntry()
                        }
                    } catch (e: Exception) {
                        // A failure on one file is reported and logged, and the loop goes on with
                        // the next file.
                        BuglyHelper.reportException(e)
                        LogUtil.error("FileUtil", "FileInputStream(file) Error")
                    }
                }
            }
        } catch (e: Exception) {
            // Errors opening the zip stream or closing the archive are reported and logged, not
            // thrown.
            BuglyHelper.reportException(e)
            LogUtil.error("FileUtil", "FileOutputStream(zipFile) Error")
        }
    }

    fun ensureDirectory(dir: File?) {
        // Creates all missing parents at once; a null or already existing directory is left alone.
        if (dir != null && !dir.exists()) {
            dir.mkdirs()
        }
    }

    fun deleteFileUri(uri: Uri) {
        // Only file-scheme Uris map to a local path that can be deleted; other schemes are
        // ignored.
        if (uri.scheme == "file") {
            deleteFile2(uri.toFile())
        }
    }

    //**************************cache folder operation *******************************/
    fun readCacheFile(fileName: String): String? {
        if (TextUtils.isEmpty(fileName)) {
            return null
        }
        // The name is joined to CacheManager.tmpDir by plain string concatenation, so tmpDir must
        // end with a path separator for the file to land inside it.
        val filePath = CacheManager.tmpDir + fileName
        val file = File(filePath)
        if (!file.exists()) {
            return null
        }
        var result: String? = null
        var outputstream: ByteArrayOutputStream? = null
        var inputstream: FileInputStream? = null
        try {
            inputstream = FileInputStream(filePath)
            outputstream = ByteArrayOutputStream()
            var n: Int
            val buf = ByteArray(1024)
            while (inputstream.read(buf).also { n = it } != -1) {
                outputstream.write(buf, 0, n)
            }
            // Returns null for an empty name, a missing file or a read error; otherwise the bytes
            // are decoded with the platform's default charset.
            result = outputstream.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            CommonUtil.closeQuietly(outputstream)
            CommonUtil.closeQuietly(inputstream)
        }
        return result
    }

    fun saveCacheJson(fileName: String, json: String) {
        // An empty json string returns early, so the previous cache file stays as it was.
        if (TextUtils.isEmpty(json)) {
            return
        }
        val file = File(CacheManager.tmpDir + fileName)
        // A failed delete is only logged; writing still goes ahead because FileOutputStream
        // truncates the file anyway.
        if (file.exists() && !file.delete()) {
            LogUtil.error("FileUtil", "delete File failed! saveJson()")
        }
        var outputStream: OutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            outputStream.write(json.toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            CommonUtil.closeQuietly(outputStream)
        }
    }
}
