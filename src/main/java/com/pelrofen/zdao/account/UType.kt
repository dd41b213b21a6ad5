/*
 * Integer codes for user kinds; no constant takes 6, 7 or 8.
 */
package com.pelrofen.zdao.account

enum class UType(val value: Int) {
    NORMAL(0),
    CCUSER(1),
    BUSINESSCARD(2),
    CONTACTBOOK(3),
    THIRDPARTVENTURECAPITAL(4),
    COMPANY_MANAGER(5),
    WEIBOUSER(9)
}
