/*
 * Bitmap helpers with no state of their own. They decode images from files, content URIs and
 * video, measure and resample them, turn them by EXIF orientation, encode them to JPEG or PNG
 * bytes and files, and save or upload them. Every file-path loader decodes through decodeFile with
 * its own options. The sampled loaders decode twice: first the bounds only, then the pixels at a
 * factor from getSampleSize and computeSampleSize. compressToUpload chains uriToBitmap,
 * getImageRotation, rotateBitmap, compressToSize and writeBitmapToFile before uploadPicture.
 * Methods without a Context parameter reach the content resolver through the application context.
 */
package com.pelrofen.zdao.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import com.bumptech.glide.Glide
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.base.ResultCallback2
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.floor
import kotlin.math.sqrt

object BitmapUtils {
    /**
     * 保存本地图片到相册
     */
    @JvmStatic
    fun saveBitmapToAlbum(bitmap: Bitmap): Uri? {
        // Stays null unless a MediaStore row was inserted and the write got past compress, so a
        // failure before that step returns null.
        var localUri: Uri? = null
        try {
            val cv = ContentValues()
            cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // The current time in milliseconds is appended to the display name so that repeated
            // saves get different names.
            cv.put(MediaStore.Images.Media.DISPLAY_NAME, "zdao-" + System.currentTimeMillis())
            val uri = ZDaoApplicationLike.getAppContext().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv)
            if (uri != null) {
                val os = ZDaoApplicationLike.getAppContext().contentResolver.openOutputStream(uri)
                // The image is written as JPEG at quality 100. If openOutputStream returns null,
                // nothing is written, yet the URI is still returned and the toast still shows.
                os?.let { bitmap.compress(CompressFormat.JPEG, 100, it) }
                os?.flush()
                os?.close()
                localUri = uri
                CommonUtil.showToast("已保存至相册")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return localUri
    }

    @JvmStatic
    fun uploadPicture(uri: Uri, callback: ResultCallback2<String?>) {
        FileUtil.uploadVipFile(uri, "common_upload_picture", callback)
    }

    // 截屏
    @JvmStatic
    fun captureView(v: View): Bitmap {
        // An unmeasured view reports 0, so each side falls back to 600 by 400, because
        // createBitmap rejects sizes that are not positive.
        var width = v.width
        var height = v.height
        val left = v.x.toInt()
        val top = v.y.toInt()
        if (width <= 0) {
            width = 600
        }
        if (height <= 0) {
            height = 400
        }
        val picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(picture)
        // The canvas is filled white first, so transparent areas of the view come out white in the
        // capture.
        canvas.drawColor(Color.WHITE)
        // The view is laid out again at its position with the chosen size, so even an unmeasured
        // view has bounds to draw into; this changes the view's real bounds.
        v.layout(left, top, left + width, top + height)
        v.draw(canvas)
        return picture
    }

    /**
     * Scale an image to newWidth, newHeight
     */
    private fun scaleBitmap(img: Bitmap, newWidth: Double, newHeight: Double): Bitmap {
        val width = img.width.toFloat()
        val height = img.height.toFloat()
        val matrix = Matrix()
        // Each axis is scaled by target over source. For example, 2000x1000 scaled to 1000x500
        // gives 0.5 on both axes, and createBitmap with filtering builds the resized copy.
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(img, 0, 0, width.toInt(), height.toInt(), matrix, true)
    }

    @JvmStatic
    fun bitmapToPngStream(bitmap: Bitmap?): InputStream? {
        if (bitmap == null) {
            return null
        }
        val os = ByteArrayOutputStream()
        // PNG is lossless, so the quality value is ignored, and the whole encoding is buffered in
        // memory before it is wrapped as a stream.
        bitmap.compress(CompressFormat.PNG, 100, os)
        return ByteArrayInputStream(os.toByteArray())
    }

    @JvmStatic
    fun bitmapToJpegBytes(bitmap: Bitmap?, shouldRecycle: Boolean): ByteArray? {
        if (bitmap == null) {
            return null
        }
        val output = ByteArrayOutputStream()
        bitmap.compress(CompressFormat.JPEG, 80, output)
        // Recycling happens only after compress has copied the bytes into output. With
        // shouldRecycle true, the caller must not use the bitmap again.
        if (shouldRecycle) {
            bitmap.recycle()
        }
        val result = output.toByteArray()
        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes are already copied into
            // result.
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * lowerBound is the smallest factor that keeps w*h/factor² within maxNumOfPixels, and
     * upperBound is the largest that keeps both sides at least minSideLength; -1 switches either
     * limit off. For example, 4000x3000 with a cap of 1,000,000 gives lowerBound ceil(sqrt(12)) =
     * 4, minSideLength 500 gives upperBound min(8, 6) = 6, and 6 is returned. options must not be
     * null.
     */
    private fun computeSampleSize(options: BitmapFactory.Options?, minSideLength: Int, maxNumOfPixels: Int): Int {
        val w = options!!.outWidth.toDouble()
        val h = options.outHeight.toDouble()
        val lowerBound = if (maxNumOfPixels == -1) 1 else Math.ceil(sqrt(w * h / maxNumOfPixels)).toInt()
        val upperBound = if (minSideLength == -1) 128 else Math.min(floor(w / minSideLength), Math.floor(h / minSideLength)).toInt()
        // upperBound is 0 when a side is shorter than minSideLength. The method then returns 2
        // only if s is at least 0.5 and b at most 0.5; otherwise the rules below decide.
        if (upperBound == 0) {
            val s = Math.sqrt(w * h / maxNumOfPixels).toFloat()
            val b = Math.min(w / minSideLength, h / minSideLength).toFloat()
            if (s >= 0.5f && b <= 0.5f) {
                return 2
            }
        }
        // If the limits conflict (upper below lower), the pixel cap wins. With no limits the
        // result is 1, with only a pixel cap it is lowerBound, and otherwise it is upperBound.
        return when {
            upperBound < lowerBound -> lowerBound
            maxNumOfPixels == -1 && minSideLength == -1 -> 1
            minSideLength == -1 -> lowerBound
            else -> upperBound
        }
    }

    @JvmStatic
    fun createImageUri(): Uri? {
        val time = System.currentTimeMillis()
        val cv = ContentValues()
        cv.put(MediaStore.Images.Media.DISPLAY_NAME, "Zdao-$time")
        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG")
        // Only an empty MediaStore row is created; the caller must write the image into the
        // returned URI, which is null if the insert fails.
        return ZDaoApplicationLike.getAppContext().contentResolver.insert(MediaStore.Images.Media.getContentUri("external"), cv)
    }

    /** Decodes the file with the options, or with the defaults when none are given. */
    @JvmStatic
    @JvmOverloads
    fun decodeFile(filePath: String?, options: BitmapFactory.Options? = null): Bitmap? {
        var bitmap: Bitmap? = null
        var fs: FileInputStream? = null
        try {
            // A null or missing path throws inside the try, so it gives null. With
            // inJustDecodeBounds set, decodeStream returns null and only fills outWidth and
            // outHeight, which getImageWidth and the sampled loaders read.
            fs = FileInputStream(filePath)
            bitmap = BitmapFactory.decodeStream(fs, null, options)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            CommonUtil.closeInputStream(fs)
        }
        return bitmap
    }

    @JvmStatic
    fun loadBitmapByGlide(context: Context, url: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // submit().get() blocks until loading ends. Glide throws when this runs on the main
            // thread, and that failure, like any other, ends as null here.
            bitmap = Glide.with(context).asBitmap().load(url).submit().get()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        // Opacity -1 is PixelFormat.UNKNOWN. Every other opacity gets ARGB_8888, and only unknown
        // gets RGB_565. Drawables with no intrinsic size report -1, so each side is at least 1, as
        // createBitmap rejects sizes that are not positive.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), if (drawable.opacity != -1) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        // The bounds match the bitmap, so the drawable fills it exactly.
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun getImageWidth(path: String?): Int {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        decodeFile(path, options)
        // Only the header is read and no pixel memory is allocated. A result that is not positive
        // means the file could not be read.
        return options.outWidth
    }

    @JvmStatic
    fun getBitmapSize(bmp: Bitmap, format: CompressFormat = CompressFormat.JPEG, quality: Int = 100): Int {
        var outputStream: ByteArrayOutputStream? = null
        return try {
            outputStream = ByteArrayOutputStream()
            // Returns the encoded size in bytes from compressing into memory, which leaves the
            // bitmap unchanged; compressToSize uses it to judge each scaled step.
            bmp.compress(format, quality, outputStream)
            val byteArray = outputStream.toByteArray()
            byteArray.size
        } finally {
            CommonUtil.closeQuietly(outputStream)
        }
    }

    /**
     * 通过URI获取图片旋转角度
     *
     * @param context Context
     * @param uri     Uri
     * @return Int
     */
    @JvmStatic
    fun getImageRotation(context: Context, uri: Uri?): Int {
        var rotation = 0
        if (uri != null) {
            try {
                val pfd = context.contentResolver.openFileDescriptor(uri, "r")
                // use closes the descriptor even if ExifInterface throws, and a null descriptor
                // leaves the rotation at 0.
                pfd.use { _ ->
                    var fd: FileDescriptor? = null
                    pfd?.let {
                        fd = it.fileDescriptor
                    }
                    fd?.let {
                        val exifInterface = ExifInterface(it)
                        val ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                        // Only the three pure rotations map to degrees; flipped or transposed
                        // orientations count as 0.
                        rotation = when (ori) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> 90
                            ExifInterface.ORIENTATION_ROTATE_180 -> 180
                            ExifInterface.ORIENTATION_ROTATE_270 -> 270
                            else -> 0
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return rotation
    }

    @JvmStatic
    fun getFileSize(context: Context?, uri: Uri?): Long {
        var fileSize: Long = 0
        uri?.let {
            // The size comes from the provider's OpenableColumns.SIZE column. A null uri or
            // context, or a result with no rows, leaves 0.
            val returnCursor = context?.contentResolver?.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
            if (returnCursor != null) {
                returnCursor.use {
                    if (returnCursor.moveToFirst()) {
                        fileSize = returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE))
                    }
                }
            }
        }
        return fileSize
    }

    @JvmStatic
    fun compressToSize(bp: Bitmap, quality: Int, size: Double): Bitmap {
        // byteCount is pixel memory, not encoded size; for example, a 4000x3000 ARGB_8888 bitmap
        // is 46,875 KB, so the first check almost always triggers for large images.
        var sizeInKB = bp.byteCount.toDouble() / 1024
        var bitmap = bp
        if (sizeInKB > size) {
            val stream = ByteArrayOutputStream()
            // A single JPEG round trip at the given quality is done here. From then on, sizeInKB
            // counts encoded bytes and bitmap is the decoded JPEG.
            bitmap.compress(CompressFormat.JPEG, quality, stream)
            val byteArray: ByteArray = stream.toByteArray()
            val newbp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
            bitmap = newbp
            sizeInKB = byteArray.size.toDouble() / 1024
        }
        // Each pass shrinks both sides by sqrt(ratio), so the pixel count drops by ratio. For
        // example, 4096 KB against a 1024 KB target gives ratio 4, which halves each side. The
        // loop stops once the size is within the target or no more than 10% above it.
        var ratio = sizeInKB / size
        while (sizeInKB > size && ratio > 1.1) {
            val h2 = bitmap.height / sqrt(ratio)
            val w2 = bitmap.width / sqrt(ratio)
            val scaled = scaleBitmap(bitmap, w2, h2)
            // Each step is measured as JPEG at quality 100, not at the quality argument.
            sizeInKB = getBitmapSize(scaled).toDouble() / 1024
            ratio = sizeInKB / size
            bitmap = scaled
        }
        return bitmap
    }

    @JvmStatic
    fun uriToBitmap(uri: Uri?): Bitmap? {
        val context = ZDaoApplicationLike.getAppContext()
        var image: Bitmap? = null
        uri?.let {
            try {
                // A null stream makes decodeStream return null. Exceptions other than IOException
                // pass on to the caller.
                val input = context.contentResolver.openInputStream(uri)

                image = BitmapFactory.decodeStream(input)
                CommonUtil.closeQuietly(input)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return image
    }

    @JvmStatic
    fun loadBitmap(path: String?): Bitmap? {
        var bitmap: Bitmap? = null
        if (path == null) {
            return null
        }
        try {
            val opts = BitmapFactory.Options()
            // RGB_565 takes half the memory of ARGB_8888 and drops alpha.
            opts.inPreferredConfig = Bitmap.Config.RGB_565
            bitmap = decodeFile(path, opts)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.error("loadBitmap $path", e.toString())
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            LogUtil.error("loadBitmap $path", e.toString())
        }
        return bitmap
    }

    fun loadSampledBitmap(pathName: String, sampleWidgth: Int, sampleHeight: Int): Bitmap? {
        try {
            val opts = BitmapFactory.Options()
            // The first pass reads only the bounds at sample size 1, so outWidth and outHeight are
            // the full image size that getSampleSize works from.
            opts.inJustDecodeBounds = true
            opts.inSampleSize = 1
            opts.inPreferredConfig = Bitmap.Config.RGB_565
            decodeFile(pathName, opts)
            // mCancel is set when requestCancelDecode is called on these options.
            if (opts.mCancel) {
                return null
            }
            if (opts.outWidth != -1 && opts.outHeight != -1) {
                // The second pass decodes the pixels, reusing the same options with the computed
                // sample size.
                opts.inSampleSize = getSampleSize(opts, sampleWidgth, sampleHeight)
                opts.inJustDecodeBounds = false
                opts.inDither = false
                return decodeFile(pathName, opts)
            }
            return null
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.error("loadBitmap $pathName", e.toString())
        }
        return null
    }

    /**
     * ratio is an out-parameter with at least one element. ratio[0] receives the original width
     * divided by the decoded width; for example, 4000 wide sampled at 4 decodes 1000 wide and
     * stores 4.0.
     */
    @JvmStatic
    fun loadScaledBitmap(pathName: String, sampleWidgth: Int, sampleHeight: Int, ratio: FloatArray): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            opts.inSampleSize = 1
            opts.inPreferredConfig = Bitmap.Config.RGB_565
            decodeFile(pathName, opts)
            if (opts.mCancel) {
                return null
            }
            if (opts.outWidth == -1 || opts.outHeight == -1) {
                return null
            }
            // The full width is stored here before the second decode overwrites outWidth with the
            // sampled width.
            ratio[0] = opts.outWidth.toFloat()
            opts.inSampleSize = getSampleSize(opts, sampleWidgth, sampleHeight)
            opts.inJustDecodeBounds = false
            opts.inDither = false
            bitmap = decodeFile(pathName, opts)
            ratio[0] = ratio[0] / opts.outWidth
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.error("loadBitmap $pathName", e.toString())
            return null
        }
        return bitmap
    }

    /**
     * 通过设置BitmapFactory.Options加载图片
     */
    @JvmStatic
    fun loadBitmapWithOptions(path: String, options: BitmapFactory.Options?): Bitmap? {
        return loadRotatedBitmap(path, options)
    }

    /**
     * The rotation is applied as a negative angle, so 90 turns the image 90 degrees
     * counter-clockwise; loadBitmapWithOptions passes 0.
     */
    @JvmStatic
    fun loadRotatedBitmap(pathName: String, options: BitmapFactory.Options?, rotation: Int = 0): Bitmap? {
        var resource: Bitmap? = null
        // Without options, RGB_565 defaults are used. Options that are passed in are changed here
        // (inSampleSize may rise), so the caller sees the final sample size.
        val opts = options ?: run {
            val defaultOpts = BitmapFactory.Options()
            defaultOpts.inPreferredConfig = Bitmap.Config.RGB_565
            defaultOpts
        }
        if (opts.inSampleSize < 1) {
            opts.inSampleSize = 1
        }
        var retry = true
        var retryCount = 2
        // retryCount starts at 2 and is decremented before the test, so at most two decodes run.
        // For example, if inSampleSize 1 runs out of memory, retryCount is 1, so 2 is tried; a
        // second OutOfMemoryError leaves retryCount at 0 and ends with null.
        while (retry && --retryCount >= 0) {
            retry = false
            resource = null
            try {
                val decoded = decodeFile(pathName, opts)
                if (rotation != 0) {
                    val matrix = Matrix()
                    matrix.setRotate((-rotation).toFloat())
                    // If decoding failed, decoded!! throws NullPointerException, which the
                    // Exception catch turns into a null result.
                    resource = Bitmap.createBitmap(decoded!!, 0, 0, decoded.width, decoded.height, matrix, false /*filter*/)
                } else {
                    resource = decoded
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.error("loadBitmap $pathName", e.toString())
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                LogUtil.error("loadBitmap $pathName", e.toString())
                if (retryCount > 0) {
                    opts.inSampleSize++
                    retry = true
                }
            }
        }
        return resource
    }

    @JvmStatic
    fun getVideoFrame(contentUri: Uri?): Bitmap? {
        val context = ZDaoApplicationLike.getAppContext()
        var bitmap: Bitmap? = null
        contentUri?.let {
            try {
                val parcelFileDescriptor = context.contentResolver.openFileDescriptor(it, "r")
                parcelFileDescriptor?.use { parcel ->
                    val fileDescriptor = parcel.fileDescriptor
                    fileDescriptor?.let { descriptor ->
                        val mediaMetadataRetriever = MediaMetadataRetriever()
                        try {
                            mediaMetadataRetriever.setDataSource(descriptor)
                            // frameAtTime may be null. release in finally frees the retriever even
                            // when setDataSource throws; such non-IOException errors still pass on
                            // to the caller.
                            bitmap = mediaMetadataRetriever.frameAtTime
                        } finally {
                            mediaMetadataRetriever.release()
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return bitmap
    }

    @JvmStatic
    fun getExifRotation(path: String?): Int {
        var result = 0
        path?.let {
            try {
                val exifInterface = ExifInterface(path)
                // The mapping is the same as in getImageRotation, but read from a file path; a
                // missing or unreadable file leaves 0.
                result = when (val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_NORMAL -> 0
                    ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270 -> {
                        var degree = 0
                        when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                            ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                            ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                        }
                        degree
                    }
                    else -> 0
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
        return result
    }

    @JvmStatic
    fun rotateBitmap(degree: Int, bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        // createBitmap sizes the result to the rotated bounds, so 90 or 270 swaps the sides
        // (400x300 becomes 300x400), and filtering smooths other angles.
        matrix.postRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    @JvmStatic
    fun writeBitmapToFile(f: File, bm: Bitmap, format: CompressFormat? = CompressFormat.PNG, quality: Int = 90) {
        var out: FileOutputStream? = null
        // An existing file is deleted first. If the delete fails, this is only logged, and
        // FileOutputStream still truncates and overwrites the file.
        if (f.exists() && !f.delete()) {
            LogUtil.error("BitmapUtils", "delete File failed! saveBitmap()")
        }
        try {
            out = FileOutputStream(f)
            // A null format falls back to PNG, which ignores quality.
            bm.compress(format ?: CompressFormat.PNG, quality, out)
            out.flush()
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * sampleWidgth goes to computeSampleSize as its minimum side length and sampleHeight as its
     * pixel cap. The result is then rounded up: up to 8 it goes to the next power of two (3 → 4, 5
     * → 8, 0 → 1), and above 8 to the next multiple of 8 (13 → 16).
     */
    fun getSampleSize(options: BitmapFactory.Options, sampleWidgth: Int, sampleHeight: Int): Int {
        var size = computeSampleSize(options, sampleWidgth, sampleHeight)
        if (size <= 8) {
            var x = 1
            while (x < size) {
                x = x shl 1
            }
            size = x
        } else {
            size = size + 7
            size = size / 8 * 8
        }
        return size
    }

    /**
     * Writes the bitmap to the file (compressed: JPEG at quality 90, or PNG when the file name
     * ends in .png), replacing an existing file.
     */
    @JvmStatic
    fun saveToFile(file: File, bitmap: Bitmap) {
        // The check ignores case, so photo.PNG is written as PNG.
        val format = if (file.name.endsWith(".png", true)) CompressFormat.PNG else CompressFormat.JPEG
        writeBitmapToFile(file, bitmap, format, 90)
    }

    /**
     * Prepares a picture for upload off the main thread (turned upright by its EXIF rotation and
     * shrunk to about 1 MB as JPEG in the cache directory), then uploads it with uploadPicture. The
     * callback gets the uploaded picture's url, or null when the picture cannot be read or the
     * upload fails.
     */
    @JvmStatic
    fun compressToUpload(uri: Uri, callback: ResultCallback2<String?>) {
        ThreadPoolUtils.execute {
            val context = ZDaoApplicationLike.getAppContext()
            var bitmap = uriToBitmap(uri)
            if (bitmap == null) {
                callback.onResult(null)
                return@execute
            }
            // BitmapFactory does not apply EXIF orientation when decoding, so the rotation is read
            // separately from the same uri.
            val rotation = getImageRotation(context, uri)
            if (rotation != 0) {
                bitmap = rotateBitmap(rotation, bitmap)
            }
            // Quality 90 applies to the single JPEG round trip; any further shrinking is done by
            // scaling.
            val compressed = compressToSize(bitmap, 90, UPLOAD_SIZE_KB)
            val file = File(context.cacheDir, "upload-" + System.currentTimeMillis() + ".jpg")
            writeBitmapToFile(file, compressed, CompressFormat.JPEG, 90)
            // A missing or empty file means the write failed, so the callback gets null instead of
            // an upload.
            if (!file.exists() || file.length() == 0L) {
                callback.onResult(null)
                return@execute
            }
            // The callback is handed to the upload, which reports the url or null.
            uploadPicture(Uri.fromFile(file), callback)
        }
    }

    /** The size an uploaded picture is shrunk to, in KB. */
    private const val UPLOAD_SIZE_KB = 1024.0

    @JvmStatic
    fun saveBitmap2(file: File, bitmap: Bitmap) {
        // writeBitmapToFile's defaults apply here: PNG at quality 90, replacing any existing file.
        writeBitmapToFile(file, bitmap)
    }
}
