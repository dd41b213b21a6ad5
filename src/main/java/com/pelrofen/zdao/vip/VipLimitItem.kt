/*
 * Holds the labels, time-period wording and tracking ids that describe one quota-limited operation
 * for the VIP limit dialog. Trace and page ids come in VIP and non-VIP pairs, and the getters pick
 * one by the VIP state at call time, not at construction. The two optional fields are set
 * afterwards through chaining setters. The short constructor fills in daily wording and fixed page
 * ids.
 */
package com.pelrofen.zdao.vip

import com.pelrofen.zdao.account.AccountManager2

/**
 * 达到限额的条目信息
 */
class VipLimitItem(
        /**
         * 具体操作的动作
         */
        val operation: String,
        /**
         * 具体操作的动作(简称)
         */
        val operationAbbr: String,
        /**
         * 操作所消耗次数的单位
         */
        val operationUnit: String,
        /**
         * 操作次数的阈值
         */
        val count: Int,
        /**
         * 操作次数的时间段
         */
        val timeUnit: String,
        /**
         * 操作次数的阈值时间段
         */
        val currentTimeUnit: String,
        /**
         * 操作下个有效期限对应的时间段
         */
        val nextTimePeriod: String,

        private val traceTraceIdIsVip: String,
        private val traceTraceIdNotVip: String,

        private val tracePageIdIsVip: String,
        private val tracePageIdNotVip: String) {

    fun getTracePageId(): String {
        return if (AccountManager2.getInstance().isVip2()) {
            tracePageIdIsVip
        } else {
            tracePageIdNotVip
        }
    }

    fun getTraceId(): String {
        return if (AccountManager2.getInstance().isVip2()) {
            traceTraceIdIsVip
        } else {
            traceTraceIdNotVip
        }
    }

    /**
     * 标题追加项
     */
    var titleAppendix: String? = null
        private set
    /**
     * 单位后缀（单位，如：次）
     */
    var unitSuffix: String? = null
        private set

    /**
     * 设置标题追加项
     *
     * @param titleAppendix 标题追加项
     */
    fun setTitleAppendix(titleAppendix: String?): VipLimitItem {
        // Returns this so calls can chain after construction, as in
        // VipLimitItem(...).setTitleAppendix(a).setUnitSuffix(b).
        this.titleAppendix = titleAppendix
        return this
    }

    /**
     * 设置单位后缀（单位，如：次）
     *
     * @param unitSuffix 单位后缀（单位，如：次）
     */
    fun setUnitSuffix(unitSuffix: String?): VipLimitItem {
        this.unitSuffix = unitSuffix
        return this
    }

    /**
     * Fills the time unit, current period and next period with the daily, today and tomorrow
     * labels, and uses vip_notice for VIPs and vip_alert otherwise as page ids.
     */
    constructor(operation: String, operationAbbr: String, operationUnit: String, count: Int,
                traceTraceIdIsVip: String, traceTraceIdNotVip: String)
            : this(operation, operationAbbr, operationUnit, count, "每日", "今日", "明天",
            traceTraceIdIsVip, traceTraceIdNotVip, "vip_notice", "vip_alert")

}
