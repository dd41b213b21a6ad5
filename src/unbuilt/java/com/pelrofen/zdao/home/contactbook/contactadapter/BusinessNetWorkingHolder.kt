/*
 * Binds the rows of the contact-book tab, one binder per item kind. Each binder writes a
 * background, icon or title, and a count badge into views of the row. Counts are formatted through
 * renmai_tab_search_tags and capped: most badges show 9999+ above 9999, while the exhibition and
 * contact-book friend badges cap at 99+. Badge visibility depends on AccountManager2 login state
 * and PermissionUtils.canSyncContacts, both read fresh on each bind. The holder keeps no state of
 * its own, and any view a binder does not touch keeps whatever it showed before.
 */
package com.pelrofen.zdao.home.contactbook.contactadapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager
import com.pelrofen.zdao.home.contactbook.model.ContactBookData
import com.pelrofen.zdao.home.contactbook.model.JoinedGroupFragment
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.PermissionUtils

class BusinessNetWorkingHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Binds nothing, so the row keeps its inflated or previously bound content.
     */
    fun bindPlaceholder() {}

    /*
       * 联系人之标签数据展示
        */
    fun bindSearchTags(tag: JoinedGroupFragment.JoinedTagItem?) {
        // With a tag and a logged-in user, the count badge is shown and the method returns. Every
        // other path ends by hiding tv_count. A null tag leaves the title and background
        // untouched.
        val isLoggedIn = AccountManager2.getInstance().isLoggedIn
        if (tag != null) {
            setBackgroundRes(R.id.constraint_search_tags_root, R.drawable.bg_rectangle_fafafa_6dp)
            setText(R.id.tv_title, tag.title)
            setVisible(R.id.tv_count, true)
            if (isLoggedIn) {
                if (!isLoggedIn) {
                    return
                }
                // For example, a count of 12000 shows 9999+ and a count of 37 shows 37.
                if (tag.count > 9999) {
                    setText(R.id.tv_count, CommonUtils.getString(R.string.renmai_tab_search_tags, "9999+"))
                } else {
                    setText(R.id.tv_count, CommonUtils.getString(R.string.renmai_tab_search_tags, tag.count.toString()))
                }
                return
            }
        }
        // Reached when tag is null or the user is not logged in.
        setVisible(R.id.tv_count, false)
    }

    /*
       * 联系人书之微信人脉
        */
    fun bindWechat(wechat: ContactBookData.WechatInfo?) {
        setBackgroundRes(R.id.constraint_contact_book_root, R.drawable.bg_rectangle_fafafa_6dp)
        setImageResource(R.id.image_contact_book, R.drawable.ic_connection_wechat)
        setText(R.id.tv_title, "微信人脉")
        if (wechat != null) {
            val count = wechat.count
            // A count of 0 hides the badge. Any count outside 1..9999, negatives included, shows
            // 9999+. For example, 250 shows 250.
            when {
                count == 0 -> setVisible(R.id.tv_contact_book_count, false)
                count !in 1..9999 -> {
                    setVisible(R.id.tv_contact_book_count, true)
                    setText(R.id.tv_contact_book_count, CommonUtils.getString(R.string.renmai_tab_search_tags, "9999+"))
                }
                else -> {
                    setVisible(R.id.tv_contact_book_count, true)
                    setText(R.id.tv_contact_book_count,
                            CommonUtils.getString(R.string.renmai_tab_search_tags, count.toString()))
                }
            }
        } else {
            // A null WechatInfo hides the badge.
            setVisible(R.id.tv_contact_book_count, false)
        }
    }

    /*
    * 联系人书之展会通讯录
    */
    fun bindExhibition(info: ContactBookData.ExhibitionInfo) {
        setBackgroundRes(R.id.constraint_contact_book_root, R.drawable.bg_rectangle_fafafa_6dp)
        setImageResource(R.id.image_contact_book, R.drawable.ic_exhibition)
        setText(R.id.tv_title, "展会通讯录")
        // Follows the same pattern as bindWechat with a cap of 99: 0 hides the badge, 150 shows
        // 99+ and 42 shows 42. info is non-null, so there is no null branch.
        when (val count = info.count) {
            0 -> {
                setVisible(R.id.tv_contact_book_count, false)
            }
            !in 1..99 -> {
                setVisible(R.id.tv_contact_book_count, true)
                setText(R.id.tv_contact_book_count, CommonUtils.getString(R.string.renmai_tab_search_tags, "99+"))
            }
            else -> {
                setVisible(R.id.tv_contact_book_count, true)
                setText(R.id.tv_contact_book_count,
                        CommonUtils.getString(R.string.renmai_tab_search_tags, count.toString()))
            }
        }
    }

    /*
    * 联系人书之导出电话管理
    */
    fun bindExportPhone() {
        // Sets only the background, icon and title; the count badge is not touched.
        setBackgroundRes(R.id.constraint_contact_book_root, R.drawable.bg_rectangle_fafafa_6dp)
        setImageResource(R.id.image_contact_book, R.drawable.ic_export_phone)
        setText(R.id.tv_title, "导出电话管理")
    }

    /*
        * 联系人书之老同学
        */
    fun bindSchoolmates(schoolInfo: ContactBookData.SchoolInfo?) {
        val isLoggedIn = AccountManager2.getInstance().isLoggedIn
        setBackgroundRes(R.id.constraint_contact_book_root, R.drawable.bg_rectangle_fafafa_6dp)
        setImageResource(R.id.image_contact_book, R.drawable.ic_connection_schoolmate)
        setText(R.id.tv_title, CommonUtils.getString(R.string.super_contact_tab_old_schoolmate))
        if (isLoggedIn) {
            if (isLoggedIn) {
                // The count is set first: non-null info shows the badge with its number capped at
                // 9999+, and null info hides it.
                if (schoolInfo != null) {
                    val count = schoolInfo.count
                    setVisible(R.id.tv_contact_book_count, true)
                    if (count > 9999) {
                        setText(R.id.tv_contact_book_count, CommonUtils.getString(R.string.renmai_tab_search_tags, "9999+"))
                    } else {
                        setText(R.id.tv_contact_book_count,
                                CommonUtils.getString(R.string.renmai_tab_search_tags, count.toString()))
                    }
                } else {
                    setVisible(R.id.tv_contact_book_count, false)
                }
                // flag then overrides the count step: 0 hides the badge even when a count is set,
                // and 1 shows it. Any other value, or null info, keeps the earlier choice.
                when (schoolInfo?.flag) {
                    0 -> {
                        setVisible(R.id.tv_contact_book_count, false)
                    }
                    1 -> {
                        setVisible(R.id.tv_contact_book_count, true)
                    }
                    else -> {
                    }
                }
            }
        } else {
            // When not logged in, the badge is hidden whatever schoolInfo holds.
            setVisible(R.id.tv_contact_book_count, false)
        }
    }

    /*
    * 联系人书之同事
    */
    fun bindColleagues(colleagueInfo: ContactBookData.ColleagueInfo?) {
        val isLoggedIn = AccountManager2.getInstance().isLoggedIn
        setBackgroundRes(R.id.constraint_contact_book_root, R.drawable.bg_rectangle_fafafa_6dp)
        setImageResource(R.id.image_contact_book, R.drawable.ic_connection_colleague)
        setText(R.id.tv_title, CommonUtils.getString(R.string.coworkers_or_ex_coworkers))
        if (isLoggedIn) {
            if (isLoggedIn) {
                // Uses the same count-then-flag order as bindSchoolmates. For example, count 20000
                // with flag 0 ends hidden, and count 5 with flag 2 shows 5.
                if (colleagueInfo != null) {
                    val count = colleagueInfo.count
                    setVisible(R.id.tv_contact_book_count, true)
                    if (count > 9999) {
                        setText(R.id.tv_contact_book_count, CommonUtils.getString(R.string.renmai_tab_search_tags, "9999+"))
                    } else {
                        setText(R.id.tv_contact_book_count,
                                CommonUtils.getString(R.string.renmai_tab_search_tags, count.toString()))
                    }
                } else {
                    setVisible(R.id.tv_contact_book_count, false)
                }
                when (colleagueInfo?.flag) {
                    0 -> {
                        setVisible(R.id.tv_contact_book_count, false)
                    }
                    1 -> {
                        setVisible(R.id.tv_contact_book_count, true)
                    }
                    else -> {
                    }
                }
            }
        } else {
            // When not logged in, the badge is hidden whatever colleagueInfo holds.
            setVisible(R.id.tv_contact_book_count, false)
        }
    }

    /*
    * 联系人之家乡
    */
    fun bindHometown(hometownInfo: ContactBookData.HometownInfo?) {
        val isLoggedIn = AccountManager2.getInstance().isLoggedIn
        setBackgroundRes(R.id.constraint_contact_book_root, R.drawable.bg_rectangle_fafafa_6dp)
        setImageResource(R.id.image_contact_book, R.drawable.ic_connection_home)
        setText(R.id.tv_title, CommonUtils.getString(R.string.super_contact_tab_hometown))
        if (isLoggedIn) {
            if (isLoggedIn) {
                // Applies the same count rules as bindColleagues, using hometownInfo.
                if (hometownInfo != null) {
                    val count = hometownInfo.count
                    setVisible(R.id.tv_contact_book_count, true)
                    if (count > 9999) {
                        setText(R.id.tv_contact_book_count, CommonUtils.getString(R.string.renmai_tab_search_tags, "9999+"))
                    } else {
                        setText(R.id.tv_contact_book_count,
                                CommonUtils.getString(R.string.renmai_tab_search_tags, count.toString()))
                    }
                } else {
                    setVisible(R.id.tv_contact_book_count, false)
                }
                // Runs after the count step, so flag 0 wins over a count already shown.
                when (hometownInfo?.flag) {
                    0 -> {
                        setVisible(R.id.tv_contact_book_count, false)
                    }
                    1 -> {
                        setVisible(R.id.tv_contact_book_count, true)
                    }
                    else -> {
                    }
                }
            }
        } else {
            setVisible(R.id.tv_contact_book_count, false)
        }
    }

    /*
    * 联系人之通讯录好友
    */
    fun bindContactBookFriends() {
        setBackgroundRes(R.id.constraint_contact_book_root, R.drawable.bg_rectangle_fafafa_6dp)
        setImageResource(R.id.image_contact_book, R.drawable.ic_contact_book)
        setText(R.id.tv_title, "通讯录好友")
        // The count comes from ContactBookManager's contactCount and is shown only when contacts
        // can be synced. For example, 120 shows 99+ and 80 shows 80.
        if (PermissionUtils.canSyncContacts()) {
            val contactNum = ContactBookManager.getInstance().contactCount
            setVisible(R.id.tv_contact_book_count, true)
            if (contactNum > 99) {
                setText(R.id.tv_contact_book_count, CommonUtils.getString(R.string.renmai_tab_search_tags, "99+"))
            } else {
                setText(R.id.tv_contact_book_count,
                        CommonUtils.getString(R.string.renmai_tab_search_tags, contactNum.toString()))
            }
        } else {
            // Without sync permission the badge is hidden.
            setVisible(R.id.tv_contact_book_count, false)
        }
    }

    /*
    * 新人脉
    */
    fun bindNewConnections(counts: ContactBookData.ConnectionCounts?) {
        val isLoggedIn = AccountManager2.getInstance().isLoggedIn
        setBackgroundRes(R.id.constraint_contact_book_root, R.drawable.bg_rectangle_fafafa_6dp)
        setImageResource(R.id.image_contact_book, R.drawable.ic_connection_newfriends)
        setText(R.id.tv_title, CommonUtils.getString(R.string.new_people_connections))

        if (isLoggedIn) {
            if (isLoggedIn) {
                if (PermissionUtils.canSyncContacts()) {
                    // 没有新人脉数据时保持原样
                    when (counts?.newConnections?.toInt()) {
                        null -> {
                        }
                        in 1..Int.MAX_VALUE -> {
                            setVisible(R.id.tv_new_contact_count, true)
                        }
                        else -> {
                            setVisible(R.id.tv_new_contact_count, false)
                        }
                    }
                    // The badge uses contactBook, capped at 9999+. Below the cap, contactBook is
                    // passed to the format string as is rather than as the converted Int.
                    if (counts != null && counts.contactBook != null) {
                        setVisible(R.id.tv_contact_book_count, true)
                        if (counts.contactBook.toInt() > 9999) {
                            setText(R.id.tv_contact_book_count,
                                    CommonUtils.getString(R.string.renmai_tab_search_tags, "9999+"))
                        } else {
                            setText(R.id.tv_contact_book_count,
                                    CommonUtils.getString(R.string.renmai_tab_search_tags, counts.contactBook))
                        }
                    } else {
                        setVisible(R.id.tv_contact_book_count, false)
                    }
                } else {
                    // Without sync permission both badges are hidden; the logged-out branch below
                    // does the same.
                    setVisible(R.id.tv_contact_book_count, false)
                    setVisible(R.id.tv_new_contact_count, false)
                }
            }
        } else {
            setVisible(R.id.tv_contact_book_count, false)
            setVisible(R.id.tv_new_contact_count, false)
        }
    }

    /*
    * 推荐联系人
    */
    fun bindRecommend() {
        // Sets only the background, icon and title, with no badge handling.
        setBackgroundRes(R.id.constraint_contact_book_root, R.drawable.bg_rectangle_fafafa_6dp)
        setImageResource(R.id.image_contact_book, R.drawable.ic_renmai_tuijian)
        setText(R.id.tv_title, CommonUtils.getString(R.string.recommend_person))
    }

    /*
    * 知交名企
    */
    fun bindAcquaintanceCompanies(counts: ContactBookData.ConnectionCounts?) {
        // Writes into the people-connections row views (constraint_people_connections_root,
        // image_business) rather than the contact-book ones.
        setBackgroundRes(R.id.constraint_people_connections_root, R.drawable.bg_gradient_1985ff_0077ff_6dp)
        setImageResource(R.id.image_business, R.drawable.ic_connection_company)
        setText(R.id.tv_title, CommonUtils.getString(R.string.title_acquaintance_companies))
        // With sync permission, the acquaintance count is shown and tv_end_title follows it.
        // Without it, the count is masked as *** and tv_end_title_before is shown instead.
        if (PermissionUtils.canSyncContacts()) {
            setText(R.id.tv_people_connections_count, counts?.acquaintance)
            setVisible(R.id.tv_end_title, true)
            setVisible(R.id.tv_end_title_before, false)
        } else {
            setText(R.id.tv_people_connections_count, "***")
            setVisible(R.id.tv_end_title_before, true)
            setVisible(R.id.tv_end_title, false)
        }
        // Set on both paths, so the unit text is in place whenever tv_end_title is visible.
        setText(R.id.tv_end_title, "家")
    }

    /*
    * 认识/引荐人脉
    */
    fun bindIntroducedPeople(counts: ContactBookData.ConnectionCounts?) {
        setBackgroundRes(R.id.constraint_people_connections_root, R.drawable.bg_gradient_16cdb2_0ed0ac_6dp)
        setImageResource(R.id.image_business, R.drawable.ic_connection_people)
        setText(R.id.tv_title, CommonUtils.getString(R.string.knows_introduce_people_connections))
        // Masks the count the same way as bindAcquaintanceCompanies, but neither end title's
        // visibility changes, so both keep their previous state.
        if (PermissionUtils.canSyncContacts()) {
            setText(R.id.tv_people_connections_count, counts?.introduced)
        } else {
            setText(R.id.tv_people_connections_count, "***")
        }
        setText(R.id.tv_end_title, "人")
    }

    /*
    * 我关注的相关
    */
    fun bindFollowingRelated(counts: ContactBookData.ConnectionCounts?) {
        setBackgroundRes(R.id.constraint_search_tags_root, R.drawable.bg_rectangle_fafafa_6dp)
        setText(R.id.tv_title, CommonUtils.getString(R.string.me_following_related))
        // Login is read after the title and background are set, so those two are written even when
        // the user is not logged in.
        val isLoggedIn = AccountManager2.getInstance().isLoggedIn
        if (isLoggedIn) {
            if (isLoggedIn) {
                if (PermissionUtils.canSyncContacts()) {
                    // Showing the badge ends the method; e.g. a following count of 10001 shows
                    // 9999+. A null counts or a null following falls through and hides tv_count.
                    if (counts != null && counts.following != null) {
                        val followingNum = counts.following
                        setVisible(R.id.tv_count, true)
                        if (followingNum.toInt() > 9999) {
                            setText(R.id.tv_count, CommonUtils.getString(R.string.renmai_tab_search_tags, "9999+"))
                        } else {
                            setText(R.id.tv_count,
                                    CommonUtils.getString(R.string.renmai_tab_search_tags, followingNum.toString()))
                        }
                        return
                    }
                    // When logged in but without sync permission, tv_count is not touched at all.
                    setVisible(R.id.tv_count, false)
                }
            }
        } else {
            setVisible(R.id.tv_count, false)
        }
    }

    /*
       * 关注领域
       */
    fun bindFocusArea(counts: ContactBookData.ConnectionCounts?) {
        setBackgroundRes(R.id.constraint_search_tags_root, R.drawable.bg_rectangle_fafafa_6dp)
        setText(R.id.tv_title, CommonUtils.getString(R.string.focus_area))
        val isLoggedIn = AccountManager2.getInstance().isLoggedIn
        if (isLoggedIn) {
            if (isLoggedIn) {
                if (PermissionUtils.canSyncContacts()) {
                    // Follows the same flow as bindFollowingRelated, using counts.focus in place
                    // of following.
                    if (counts != null && counts.focus != null) {
                        val followingNum = counts.focus
                        setVisible(R.id.tv_count, true)
                        if (followingNum.toInt() > 9999) {
                            setText(R.id.tv_count, CommonUtils.getString(R.string.renmai_tab_search_tags, "9999+"))
                        } else {
                            setText(R.id.tv_count,
                                    CommonUtils.getString(R.string.renmai_tab_search_tags, followingNum.toString()))
                        }
                        return
                    }
                    // Hides the badge when counts or focus is null.
                    setVisible(R.id.tv_count, false)
                }
            }
        } else {
            setVisible(R.id.tv_count, false)
        }
    }


}
