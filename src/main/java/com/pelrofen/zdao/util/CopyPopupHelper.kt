/*
 * Shows a one-item "copy" popup next to a touch point and copies the supplied text when that item
 * is tapped. The touch point lives in shared singleton state: callers set it with setOffsetX and
 * setOffsetY before calling showCopyPopup, and reset clears it back to the top-left corner.
 */
package com.pelrofen.zdao.util

import android.view.Gravity
import android.view.View
import com.pelrofen.zdao.R
import com.pelrofen.zdao.im.msgdetail.view.ItemPopUpWindow

object CopyPopupHelper {
    /**
     * Screen-pixel coordinates of the anchor point. They persist between calls until they are set
     * again or reset.
     */
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f

    fun reset() {
        offsetX = 0f
        offsetY = 0f
    }

    fun setOffsetX(value: Float) {
        offsetX = value
    }

    fun setOffsetY(value: Float) {
        offsetY = value
    }

    /**
     * Chooses one of four placements by comparing the anchor point with the screen midlines. Each
     * placement uses its own animation, so the popup appears to grow out of the anchor.
     */
    fun showCopyPopup(
        view: View?,
        text: String?
    ) {
        val dataList = listOf(
            CommonUtil.getString(R.string.zd_2_2_0_copy)
        )
        val popUpWindow = ItemPopUpWindow(view?.context, R.layout.popwindow_multi_item)
        popUpWindow.setItems(dataList)
        popUpWindow.setOnItemClickListener(CopyItemListener(text))

        val screenWidth = CommonUtil.getScreenWidth()
        val screenHeight = CommonUtil.getScreenHeight()
        val popWidth = CommonUtil.dp2px(200f)
        // There are 36 dp per item, and there is only one item.
        val popHeight = CommonUtil.dp2px(36f) * dataList.size
        val offsetPadding = CommonUtil.dp2px(10f)

        // Open towards the side of the screen that has more room
        if (offsetX <= screenWidth / 2) {
            // For example, with screenHeight 2000, popHeight 100 and offsetY 850, the sum 950 is
            // below 1000, so the popup opens under the anchor. With offsetY 950 it opens above it.
            if (offsetY + popHeight < screenHeight / 2) {
                popUpWindow.animationStyle = R.style.animation_top_left
                popUpWindow.showAtLocation(
                    view, Gravity.TOP or Gravity.START,
                    offsetX.toInt(), offsetY.toInt() + offsetPadding
                )
            } else {
                popUpWindow.animationStyle = R.style.animation_bottom_left
                popUpWindow.showAtLocation(
                    view, Gravity.TOP or Gravity.START,
                    offsetX.toInt(), offsetY.toInt() - popHeight - offsetPadding
                )
            }
        } else {
            if (offsetY + popHeight < screenHeight / 2) {
                popUpWindow.animationStyle = R.style.animation_top_right
                // On the right half the popup's x is offsetX minus popWidth, so its right edge
                // lines up with the anchor.
                popUpWindow.showAtLocation(
                    view, Gravity.TOP or Gravity.START,
                    offsetX.toInt() - popWidth, offsetY.toInt() + offsetPadding
                )
            } else {
                popUpWindow.animationStyle = R.style.animation_bottom_right
                popUpWindow.showAtLocation(
                    view, Gravity.TOP or Gravity.START,
                    offsetX.toInt() - popWidth, offsetY.toInt() - popHeight - offsetPadding
                )
            }
        }
    }

    /**
     * Copies the text whichever item is tapped, because the list has only the copy entry.
     */
    private class CopyItemListener(private val text: String?) : ItemPopUpWindow.ItemClickListener {

        override fun onItemClick(position: Int, item: String?) {
            ClipboardUtil.copyToClipboard(text)
        }
    }
}
