package com.pelrofen.zdao.util

import android.graphics.Rect
import android.util.Pair
import android.view.View

/**
 * 功能：checking touch event in specific range in View;
 */
object TouchUtil {

    /**
     * Spots within 8dp on both axes count as the same point.
     */
    private val TOUCH_SLOP = CommonUtil.dp2px(8F)

    /**
     * check if touch point is in specific area
     */
    @JvmStatic
    fun isTouchInView(view: View?, startX: Float, startY: Float): Boolean {
        view?.let {
            val rect = Rect()
            // Uses on-screen visible coordinates, so startX and startY must be raw screen
            // positions.
            it.getGlobalVisibleRect(rect)

            val deltaX = startX - rect.left
            val deltaY = startY - rect.top
            LogUtil.debug("TouchEventUtil",
                "checking position, {startX:$startX}, {view.left:${rect.left}}")

            // The offset from the top-left corner must lie within the view's width and
            // height, so points left of or above the view count as outside.
            return (deltaX >= 0 && deltaX <= it.width && deltaY >= 0 && deltaY <= it.height)
        }
        return false
    }

    /**
     * check if touch point matches a recorded spot, and remove that spot if so
     */
    @JvmStatic
    fun consumeSpot(spotList: MutableList<Pair<Float?, Float?>?>?, endX: Float, endY: Float): Boolean {
        val iterator = spotList?.iterator()

        LogUtil.debug("TouchEventUtil",
            "checking spots: currentSpotSize ${spotList?.size}")

        while (iterator != null && iterator.hasNext()) {
            val spots = iterator.next()
            LogUtil.debug("TouchEventUtil",
                "checking Specific spots: x: ${spots?.first}, y: ${spots?.second};  And endX: $endX, endY: $endY")

            // A null coordinate counts as 0, so it matches touches near the screen edge.
            if (Math.abs((spots?.first ?: 0F) - endX) < TOUCH_SLOP &&
                Math.abs((spots?.second ?: 0F) - endY) < TOUCH_SLOP) {

                // Only the first matching spot is removed, so each touch consumes at most one.
                iterator.remove()
                return true

            }
        }
        return false
    }
}
