/*
 * Builds one tall image of a list shown by a RecyclerView with a LinearLayoutManager.
 * captureAllItems draws the visible list, then repeatedly scrolls by one list height and draws
 * again, using a temporary OnScrollListener to learn how far each scroll really went.
 * captureLongScreenshot puts a slogan strip above these pieces and a scaled logo below them, and
 * mergeVertically stacks everything top to bottom. All pieces are drawn in RGB_565, so no
 * transparency survives. The real list is scrolled and stays at its final position.
 */
package com.pelrofen.zdao.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike

object ScreenShotUtil {

    private val TAG = "ScreenShotUtil"

    /**
     * 创建Logo的图片
     *
     * @param width 用图片的宽度
     * @return 待合成的Logo图的图
     */
    private fun createLogoBitmap(width: Int): Bitmap {
        val appContext = ZDaoApplicationLike.getAppContext()
        var logoBitmap = BitmapFactory.decodeResource(
            appContext.resources,
            R.drawable.img_bottom_logo
        )
        // 调整Logo图片的大小，使ScaleX = ScaleY
        val scale: Float = width.toFloat() / logoBitmap.width
        val matrix = Matrix()
        matrix.preScale(scale, scale)
        logoBitmap =
            Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.width, logoBitmap.height, matrix, false)
        return logoBitmap
    }

    /**
     * The width is that of the last bitmap, and the height is the sum of all heights. Pieces are
     * drawn at x 0 in list order, each directly below the one before.
     */
    private fun mergeVertically(data: List<Bitmap>): Bitmap {
        var width = 0
        var height = 0
        data.forEach {
            width = it.width
            height += it.height
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(result)
        var top = 0f
        data.forEach { bitmap ->
            canvas.drawBitmap(bitmap, 0f, top, null)
            top += bitmap.height
        }
        return result
    }

    /**
     * 生成顶部标语的图片
     *
     * @return 标语对应的图片
     */
    private fun createHeaderBitmap(width: Int): Bitmap {
        val appContext =
            ZDaoApplicationLike.getAppContext()
        val inflater = LayoutInflater.from(appContext)
        val logoView: View =
            inflater.inflate(R.layout.item_screenshot_slogan, null)
        // The width is fixed to match the capture, while the height may grow up to the screen
        // height to fit the slogan's content.
        logoView.measure(
            View.MeasureSpec.makeMeasureSpec(
                width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                CommonUtil.getScreenHeight(),
                View.MeasureSpec.AT_MOST
            )
        )
        // A view inflated without a parent has no size until it is measured and laid out, so both
        // steps must come before draw.
        logoView.layout(0, 0, logoView.measuredWidth, logoView.measuredHeight)
        val bitmap = Bitmap.createBitmap(
            logoView.measuredWidth,
            logoView.measuredHeight,
            Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        logoView.draw(canvas)
        return bitmap
    }

    /**
     * Keeps the rows from topOffset down, so topOffset must be at least 0 and less than the
     * height. For example, a 1000-px bitmap with offset 144 leaves 856 px.
     */
    private fun cropTop(bitmap: Bitmap, topOffset: Int): Bitmap {
        return Bitmap.createBitmap(
            bitmap,
            0,
            topOffset,
            bitmap.width,
            bitmap.height - topOffset,
            null,
            false
        )
    }

    /**
     * Any other layout manager yields null, which makes captureAllItems return an empty list.
     */
    private fun getLinearLayoutManager(view: RecyclerView): LinearLayoutManager? {
        return if (view.layoutManager is LinearLayoutManager) {
            view.layoutManager as LinearLayoutManager
        } else {
            null
        }
    }

    /**
     * 将View内容变成图片
     *
     * @param view 要截图的View
     * @param width 要截图的View的宽度
     * @param height 要截图的View的高度
     */
    fun captureView(view: View, width: Int, height: Int): Bitmap {
        // 用于保存内容
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        // 将内容画布方法截图Bitmap内
        val canvas = Canvas(bitmap)
        // Draws the view at its current scroll position. The bitmap size comes from the arguments,
        // not from the view.
        view.draw(canvas)
        return bitmap
    }

    fun captureAllItems(recyclerView: RecyclerView): MutableList<Bitmap> {
        val data = mutableListOf<Bitmap>()
        val linearLayoutManager =
            getLinearLayoutManager(recyclerView) ?: return data
        val recyclerHeight = recyclerView.height
        val lastVisiblePosition: Int = linearLayoutManager.findLastVisibleItemPosition()

        val lastView = linearLayoutManager.findViewByPosition(lastVisiblePosition)
        val lastViewBottom = lastView?.bottom
        // The first piece is the current screen with its top 48 dp cut off.
        data.add(captureView(recyclerView, recyclerView.width, recyclerView.height).run {
            cropTop(this, CommonUtil.dp2px(48f))
        })
        // 每次滚动一屏并截图，直到列表不再滚动
        // The list reports how far each scroll really went; a view's bottom cannot tell it, as the
        // old last view may scroll off and be recycled for another row.
        var scrolled = 0
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrolled += dy
            }
        }
        // The listener is added before the first scrollBy so that every dy is counted, and it is
        // removed once the loop ends.
        recyclerView.addOnScrollListener(scrollListener)
        while (true) {
            // Reset for each step, so scrolled holds only this scrollBy's distance.
            scrolled = 0
            recyclerView.scrollBy(0, recyclerHeight)
            // The capture is taken after the scroll, so the newly revealed rows are at its bottom.
            val bitmap = captureView(recyclerView, recyclerView.width, recyclerHeight)

            LogUtil.error(TAG, "$scrolled $recyclerHeight")
            // Finishing when the scroll moved nothing is taken to mean the list cannot scroll any
            // further.
            if (scrolled == 0) {
                break
            } else {
                // The real scroll is at most recyclerHeight.
                if (recyclerHeight == scrolled) {
                    // A full-height move means every pixel of the capture is new content.
                    data.add(bitmap)
                } else if (recyclerHeight > scrolled) {
                    // A short move means the end was reached and only the bottom scrolled pixels
                    // are new. With a height of 1000 and scrolled at 300, the top 700 px are cut,
                    // leaving 300 px.
                    data.add(cropTop(bitmap, bitmap.height - scrolled))
                    break
                }
            }
        }
        recyclerView.removeOnScrollListener(scrollListener)
        return data
    }

    /**
     * 使用LinearLayoutManager 获取截取图片
     */
    fun captureLongScreenshot(recyclerView: RecyclerView): Bitmap {
        val data = captureAllItems(recyclerView)
        // Taking the last element requires captureAllItems to return at least one bitmap, which
        // holds only for a LinearLayoutManager list.
        val width = data[data.size - 1].width
        // The header goes first and the logo last, both at the capture width, so the merged image
        // keeps one width throughout.
        data.add(0, createHeaderBitmap(width))
        data.add(createLogoBitmap(width))
        return mergeVertically(data)
    }
}
