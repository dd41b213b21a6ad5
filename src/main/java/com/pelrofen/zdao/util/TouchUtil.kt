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

            val deltaX = Math.abs(startX - rect.left)
            val deltaY = Math.abs(startY - rect.top)
            LogUtil.debug("TouchEventUtil",
                "checking position, {startX:$startX}, {view.left:${rect.left}}")

            // The distance from the top-left corner is taken as absolute, so points up to one
            // width left or one height above the view also count as inside.
            return (deltaX <= it.width && deltaY <= it.height)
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
