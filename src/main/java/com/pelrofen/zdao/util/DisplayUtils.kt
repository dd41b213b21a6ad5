package com.pelrofen.zdao.util

import com.pelrofen.zdao.ZDaoApplicationLike
import java.math.BigDecimal

fun Number.dp2px() = CommonUtil.dpToPx(this.toFloat())

fun Number.px2dp() = CommonUtil.pxToDp(this.toFloat())
fun getString2(id: Int): String {
  return ZDaoApplicationLike.getAppContext().getString(id)
}

fun getColor2(id: Int): Int {
  return ZDaoApplicationLike.getAppContext().resources.getColor(id)
}


// Range checks compare the whole part as a Long, so Long and Double counts fall into a range too.
fun Number.showLabel(): String {
  return when {
    toInt() <= 0 -> "0"
    toLong() in 1..9999 -> "$this"
    // One decimal place, rounded half up: 12345 gives 1.2万, 99999 gives 10.0万.
    toLong() in 10000 until 1000000 -> "${
      BigDecimal(this.toDouble() / 10000).setScale(
        1,
        BigDecimal.ROUND_HALF_UP
      ).toDouble()
    }万"
    // Whole units of 万, rounded half up: 1234567 gives 123万; 9990000 and above are capped at
    // "999万".
    toLong() in 1000000 until 9990000 -> "${
      BigDecimal(this.toDouble() / 10000).setScale(
        0,
        BigDecimal.ROUND_HALF_UP
      ).toInt()
    }万"
    else -> "999万"
  }
}

/**
 * The same helpers for callers that name the holder, Java ones included:
 * `DisplayUtils.dp2px(10)`, `DisplayUtils.formatCount(count)`.
 */
object DisplayUtils {
  @JvmStatic
  fun dp2px(value: Number): Int = value.dp2px()

  @JvmStatic
  fun px2dp(value: Number): Int = Math.round(value.px2dp())

  @JvmStatic
  fun getString(id: Int, vararg args: Any?): String = CommonUtil.getString(id, *args)

  @JvmStatic
  fun getString2(id: Int): String = com.pelrofen.zdao.util.getString2(id)

  @JvmStatic
  fun getColor2(id: Int): Int = com.pelrofen.zdao.util.getColor2(id)

  /** A count as the lists show it, see [showLabel]: 12345 gives "1.2万". */
  @JvmStatic
  fun formatCount(count: Number): String = count.showLabel()
}
