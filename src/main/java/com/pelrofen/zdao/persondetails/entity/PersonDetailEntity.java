/*
 * Holds one person's profile as Gson fills it from JSON keys named in SerializedName, on top of
 * the status and message kept by BaseResult. Helper methods turn the raw fields into display text
 * and small integer codes that choose a footer or action for each profile section. Contact
 * visibility combines each contact's pri code with relation_status and the login state from
 * AccountManager. Text fallbacks and labels come from app string resources through
 * ZDaoApplicationLike's application context, so those methods need the application to be running.
 * The nested static classes model sub-objects and list items of the same response.
 */
package com.pelrofen.zdao.persondetails.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.api.retrofit.entity.BootMessageEntity;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Some flags arrive as JSON strings and are compared with "1".equals(...), which is false for
 * null. Others are ints compared numerically, so a missing key leaves them at 0.
 */
public class PersonDetailEntity extends BaseResult {

    @SerializedName("name")
    public String name;
    @SerializedName("cname")
    public String cname;
    @SerializedName("utype")
    public int utype;
    @SerializedName("status")
    public int status;
    @SerializedName("post")
    public String post;
    @SerializedName("dep")
    public String dep;
    @SerializedName("business")
    public String business;
    @SerializedName("head_icon")
    public String head_icon;
    @SerializedName("sex")
    public int sex;
    @SerializedName("relation_status")
    public String relation_status;
    @SerializedName("is_current_user")
    public int is_current_user;
    @SerializedName("description")
    public String description;
    @SerializedName("require")
    public String require;
    @SerializedName("product_overview")
    public String product_overview;
    @SerializedName("integrity")
    public String integrity;
    @SerializedName("cc_white_flag")
    public int cc_white_flag;
    @SerializedName("is_same_towncity")
    public String is_same_towncity;
    @SerializedName("is_same_hometowncity")
    public String is_same_hometowncity;
    @SerializedName("is_same_school")
    public String is_same_school;
    @SerializedName("is_same_industry")
    public String is_same_industry;
    @SerializedName("is_same_colleague")
    public String is_same_colleague;
    @SerializedName("is_former_colleague")
    public String is_former_colleague;
    @SerializedName("contact_info")
    public ContactInfo contact_info;
    @SerializedName("education_info")
    public List<EducationInfo> education_info;
    @SerializedName("work_info")
    public List<WorkInfo> work_info;
    @SerializedName("company_info")
    public CompanyInfo company_info;
    @SerializedName("tag_info")
    public TagInfo tag_info;
    @SerializedName("cplist")
    public ProductListInfo cplist;
    @SerializedName("friend_num")
    public int friend_num;
    @SerializedName("auth_flag")
    public int auth_flag;
    @SerializedName("vip_flag")
    public int vip_flag;
    @SerializedName("boot_message")
    public BootMessageEntity boot_message;
    @SerializedName("mutual_friend_num")
    public int mutual_friend_num;
    @SerializedName("workmate_count")
    public int workmate_count;
    @SerializedName("workmate_show_brief")
    public int workmate_show_brief;
    /**
     * The Java field name differs from its JSON key "last_active", so the field can be renamed
     * freely but the annotation value must stay.
     */
    @SerializedName("last_active")
    public long lastactive;
    @SerializedName("pv")
    public int pv;

    @SerializedName("cid")
    public String cid;
    @SerializedName("cp_id")
    public String cp_id;
    @SerializedName("town_province")
    public String town_province;
    @SerializedName("town_city")
    public String town_city;
    @SerializedName("hometown_province")
    public String hometown_province;
    @SerializedName("hometown_city")
    public String hometown_city;
    @SerializedName("community")
    public List<CommunityInfo> community;
    @SerializedName("viewed_chain")
    public List<PersonSimpleInfo> viewed_chain;
    @SerializedName("workmate")
    public List<PersonSimpleInfo> workmate;
    @SerializedName("industry_id")
    public String industry_id;

    /**
     * Has no SerializedName, so Gson matches it only by its own name. It is normally changed
     * through setEditMode, and isEditable only honours it together with isCurrentUser.
     */
    public boolean isEditMode;

    public PersonDetailEntity(int status, String message) {
        super(status, message);
    }

    /**
     * Checks qq, weixin, mobile and email in that order and returns at the first one that passes
     * the same three pri rules as isContactPub, which are repeated inline here, so both must
     * change together. Example: weixin with pri "3" and relation_status "1" gives true; the same
     * contact with relation_status "0" is skipped.
     */
    public boolean hasPubContact() {
        if (contact_info != null) {
            // Any of the four channels may be null in the array; the null check below skips those
            // entries rather than failing.
            Contact[] contacts = new Contact[]{contact_info.qq, contact_info.weixin, contact_info.mobile, contact_info.email};
            for (Contact contact : contacts) {
                if (contact != null) {
                    if ("2".equals(contact.pri)) {
                        return true;
                    }
                    if ("1".equals(relation_status)) {
                        if ("3".equals(contact.pri)) {
                            return true;
                        }
                    }
                    if (AccountManager.getInstance().isLogin()) {
                        if ("1".equals(contact.pri)) {
                            return true;
                        }
                    }
                }
            }

        }
        return false;
    }

    /**
     * Only total is read, so total 3 with an empty or null list still gives 1. A null cplist or
     * total 0 gives 0.
     */
    public int getProductFootType() {
        if (cplist == null || cplist.total == 0) {
            return 0;
        }
        return 1;
    }

    //-1 两者均满 0 无教育经历 1 无工作经历 2 两者均无 3 　两者均有
    public int getExperienceFootType() {
        // Both flags are computed once and reused by the later checks; the -1 test reads the lists
        // directly with explicit null guards.
        boolean hasWorkInfo = !CommonUtils.isEmpty(work_info), hasEducationInfo = !CommonUtils.isEmpty(education_info);
        if (work_info != null && work_info.size() >= 10 && education_info != null && education_info.size() >= 10) {
            return -1;
        }
        if (!hasWorkInfo && !hasEducationInfo) {
            return 2;
        }
        if (!hasWorkInfo) {
            return 1;
        }

        if (!hasEducationInfo) {
            return 0;
        }

        return 3;
    }


    /**
     * Returns -1 when canEditOther is false. Otherwise the town counts as present if either
     * province or city is non-empty. No industry and no town gives 2, no industry with a town
     * gives 0, industry without a town gives 1, and both gives 3. Sex and hometown only influence
     * the first check.
     */
    public int getOtherFootType() {
        if (!canEditOther()) {
            return -1;
        }
        if (TextUtils.isEmpty(industry_id)) {
            if (TextUtils.isEmpty(town_province) && TextUtils.isEmpty(town_city)) {
                return 2;
            }
            return 0;
        }
        if (TextUtils.isEmpty(town_province) && TextUtils.isEmpty(town_city)) {
            return 1;
        }
        return 3;

    }

    /**
     * isCurrentUser requires exactly 1, while canEditOther and the contact checks accept any
     * non-zero is_current_user. A value such as 2 therefore passes those checks but not this one.
     */
    public boolean isEditable() {
        return isCurrentUser() && isEditMode;
    }

    public boolean hasDescription() {
        return !TextUtils.isEmpty(description);
    }

    /**
     * A null contact, a null pri, pri "0" or any unknown code returns false. Pri "2" is always
     * true, "3" only when relation_status is "1", and "1" whenever AccountManager reports a login.
     */
    public boolean isContactPub(Contact contact) {
        if (contact != null) {
            if ("2".equals(contact.pri)) {
                return true;
            }
            if ("1".equals(relation_status)) {
                if ("3".equals(contact.pri)) {
                    return true;
                }
            }
            if (AccountManager.getInstance().isLogin()) {
                if ("1".equals(contact.pri)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the raw data string only when contact_info exists and the mobile entry passes
     * isContactPub, otherwise null. The same pattern repeats for email, QQ and WeChat below.
     */
    public String getPubPhone() {
        return contact_info != null && isContactPub(contact_info.mobile) ? contact_info.mobile.data : null;
    }

    public String getPubEmail() {
        return contact_info != null && isContactPub(contact_info.email) ? contact_info.email.data : null;
    }

    public String getPubQQ() {
        return contact_info != null && isContactPub(contact_info.qq) ? contact_info.qq.data : null;
    }

    public String getPubWeixin() {
        return contact_info != null && isContactPub(contact_info.weixin) ? contact_info.weixin.data : null;
    }

    /**
     * Parses integrity after dropping its last character, so "85%" gives 85 and false, while
     * "100%" gives true. A null value returns true. An empty string makes substring(0, -1) throw,
     * and text like "abc" fails parsing; both fall back to 100, so any unparseable value counts as
     * full.
     */
    public boolean isPercentDegreeFull() {
        if (integrity != null) {
            int score;
            try {
                score = Integer.parseInt(integrity.substring(0, integrity.length() - 1));
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                score = 100;
                e.printStackTrace();
            }
            return score == 100;
        }
        return true;
    }

    /**
     * True only when utype equals 1; any other value, including the default 0, is false.
     */
    public boolean isCCUser() {
        return utype == 1;
    }

    /**
     * True if any of the six string flags equals "1"; null or any other value counts as not
     * shared.
     */
    public boolean hasSamePoint() {
        return "1".equals(is_same_towncity) || "1".equals(is_same_hometowncity) || "1".equals(is_same_school) || "1".equals(is_same_industry) || "1".equals(is_same_colleague) || "1".equals(is_former_colleague);
    }

    /**
     * && binds tighter than ||, so this is true when either list is non-null and has at least one
     * entry.
     */
    public boolean hasUndergo() {
        return work_info != null && work_info.size() > 0 || education_info != null && education_info.size() > 0;
    }

    /**
     * True when sex is non-zero or any of the five text fields is non-empty.
     */
    public boolean hasOther() {
        return sex != 0 || !TextUtils.isEmpty(industry_id) || !TextUtils.isEmpty(town_province) || !TextUtils.isEmpty(town_city) || !TextUtils.isEmpty(hometown_province) || !TextUtils.isEmpty(hometown_city);
    }

    /**
     * Requires a non-zero is_current_user and at least one missing group: sex 0, no industry, no
     * town, or no hometown (both province and city empty). Example: a current user with all four
     * groups filled gets false, so getOtherFootType returns -1.
     */
    public boolean canEditOther() {
        return is_current_user != 0 && (sex == 0 || TextUtils.isEmpty(industry_id) || ((TextUtils.isEmpty(town_province) && TextUtils.isEmpty(town_city))) || ((TextUtils.isEmpty(hometown_province) && TextUtils.isEmpty(hometown_city))));
    }

    //标签0 添加1 编辑2
    public int actionLabel() {
        if (is_current_user == 0) {
            return 0;
        }
        if (tag_info != null && (tag_info.interested != null || tag_info.familiar != null)) {
            return 2;
        }
        return 1;
    }

    //0无联系 1有联系
    public int getContactFootType() {
        if (!canEditContact()) {
            return -1;
        }
        return isNonContact() ? 0 : 1;
    }

    /**
     * The local variable is never changed. Every path except the two early returns gives false, so
     * only a current user with no contact_info, or with at least one null channel, can edit.
     */
    public boolean canEditContact() {
        boolean isNonContact = false;
        if (is_current_user != 0) {
            if (contact_info == null) {
                return true;
            } else {
                if (contact_info.qq == null || contact_info.weixin == null || contact_info.email == null || contact_info.mobile == null) {
                    return true;
                }
            }
        }
        return isNonContact;
    }

    /**
     * Non-current users always get false. For the current user, true means contact_info is null or
     * all four channels are null.
     */
    public boolean isNonContact() {
        boolean isNonContact = true;
        if (is_current_user == 0) {
            return false;
        }
        if (contact_info != null) {
            if (contact_info.qq != null || contact_info.weixin != null || contact_info.email != null || contact_info.mobile != null) {
                isNonContact = false;
            }
        }
        return isNonContact;
    }

    public boolean isCurrentUser() {
        return is_current_user == 1;
    }

    /**
     * Falls back to the non_name string resource when name is null or empty.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? ZDaoApplicationLike.getApplicationContext().getString(R.string.non_name) : name;
    }

    /**
     * Example: dep "Sales" and post "Manager" give "Sales Manager", and an empty dep gives post
     * alone. When both dep and post are empty, the non_job resource is returned.
     */
    public String getJob() {

        if (TextUtils.isEmpty(dep) && TextUtils.isEmpty(post)) {
            return ZDaoApplicationLike.getApplicationContext().getString(R.string.non_job);
        }
        if (!TextUtils.isEmpty(dep)) {
            return dep + " " + post;
        }

        return post;
    }

    /**
     * Falls back to the non_company string resource when cname is null or empty.
     */
    public String getCompany() {
        return TextUtils.isEmpty(this.cname) ? ZDaoApplicationLike.getApplicationContext().getString(R.string.non_company) : this.cname;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * Replaces the reference held by tag_info, so actionLabel reflects the new value on its next
     * call.
     */
    public void setTagInfo(TagInfo tag_info) {
        this.tag_info = tag_info;
    }




    /**
     * Each channel is either present or null; that presence alone drives canEditContact and
     * isNonContact, while pri inside each entry drives visibility.
     */
    public static class ContactInfo {
        @SerializedName("qq")
        public Contact qq;

        @SerializedName("weixin")
        public Contact weixin;

        @SerializedName("email")
        public Contact email;

        @SerializedName("mobile")
        public Contact mobile;
    }


    /**
     * Unlike the outer class, utype, status and auth_flag arrive here as strings.
     */
    public static class PersonSimpleInfo {
        @SerializedName("name")
        public String name;
        @SerializedName("cname")
        public String cname;
        @SerializedName("utype")
        public String utype;
        @SerializedName("post")
        public String post;
        @SerializedName("dep")
        public String dep;
        @SerializedName("business")
        public String business;
        @SerializedName("head_icon")
        public String head_icon;
        @SerializedName("status")
        public String status;
        @SerializedName("auth_flag")
        public String auth_flag;
        @SerializedName("cp_id")
        public String cp_id;


        public boolean isAuth() {
            return "1".equals(auth_flag);
        }

        /**
         * A hyphen is inserted only when both dep and post are non-empty. Example: "R&D" and
         * "Engineer" give "R&D-Engineer", and dep "" gives "Engineer".
         */
        public String getDepAndPosition() {
            String depAndPosition = dep;
            if (!TextUtils.isEmpty(depAndPosition)) {
                if (!TextUtils.isEmpty(post)) {
                    depAndPosition += "-";
                }
            }
            return depAndPosition + post;
        }
    }


    public static class EducationInfo {
        @SerializedName("data_key")
        public String data_key; //数据库uniqueid
        @SerializedName("academy")
        public String academy; //学院
        @SerializedName("major")
        public String major; //专业
        @SerializedName("degree")
        public String degree;
        @SerializedName("start_time")
        public String start_time;
        @SerializedName("end_time")
        public String end_time;


        /**
         * Times are seconds in string form, possibly fractional, multiplied by 1000 into
         * milliseconds and formatted as "yyyy.MM". Parts are joined with three spaces. A missing
         * end_time uses the to_now resource. If either time fails to parse, the whole date range
         * is dropped, because appending happens only after both succeed. A missing start_time
         * skips the range even when end_time is set.
         */
        public String getDescription() {
            StringBuilder editText = new StringBuilder();
            if (!TextUtils.isEmpty(start_time)) {
                try {
                    String start_date = CommonUtils.formatTimestamp((long) (Double.valueOf(start_time) * 1000), "yyyy.MM");
                    String end_date;
                    if (TextUtils.isEmpty(end_time)) {
                        end_date = ZDaoApplicationLike.getApplicationContext().getString(R.string.to_now);
                    } else {
                        end_date = CommonUtils.formatTimestamp((long) (Double.valueOf(end_time) * 1000), "yyyy.MM");

                    }
                    editText.append(start_date).append("-").append(end_date).append("   ");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(major)) {
                editText.append(major).append("   ");
            }
            // A zero id means the degree code is unknown or absent, and nothing is appended. The
            // text then ends with the separator spaces of the previous part.
            int stringId = getTextId(degree);
            if (stringId != 0) {
                editText.append(ZDaoApplicationLike.getApplicationContext().getString(stringId));
            }
            return editText.toString();
        }

        /**
         * Two code spellings map to the same label: "0"/"E1" to degree_1 up to "4"/"E5" to
         * degree_5. Null is switched as "" because switching on a null String throws
         * NullPointerException, and "" falls to the default 0.
         */
        private int getTextId(String degree) {
            int stringId;
            switch (degree == null ? "" : degree) {
                case "0":
                case "E1":
                    stringId = R.string.degree_1;
                    break;
                case "1":
                case "E2":
                    stringId = R.string.degree_2;
                    break;
                case "2":
                case "E3":
                    stringId = R.string.degree_3;
                    break;
                case "3":
                case "E4":
                    stringId = R.string.degree_4;
                    break;
                case "4":
                case "E5":
                    stringId = R.string.degree_5;
                    break;
                default:
                    stringId = 0;
                    break;
            }
            return stringId;
        }
    }

    /**
     * start_time and end_time use the same seconds-as-string format as EducationInfo.
     */
    public static class WorkInfo {
        @SerializedName("data_key")
        public String data_key; //数据库uniqueid
        @SerializedName("logo")
        public String logo; //企业logo
        @SerializedName("logo_cname")
        public String logo_cname;  //企业logo缩写
        @SerializedName("company_id")
        public String company_id; //公司id
        @SerializedName("company")
        public String company;
        @SerializedName("department")
        public String department;
        @SerializedName("title")
        public String title;
        @SerializedName("start_time")
        public String start_time;
        @SerializedName("end_time")
        public String end_time;
        @SerializedName("active")
        public String active;
        @SerializedName("description")
        public String description;

        @SerializedName("main_flag")
        public String main_flag;


        /**
         * Shares the date-range logic of EducationInfo.getDescription, including dropping the
         * range when parsing fails. Title is then appended unconditionally; company and department
         * are not part of this text.
         */
        public String getCompanyDescription() {
            StringBuilder editText = new StringBuilder();
            if (!TextUtils.isEmpty(start_time)) {
                try {
                    String start_date = CommonUtils.formatTimestamp((long) (Double.valueOf(start_time) * 1000), "yyyy.MM");
                    String end_date;
                    if (TextUtils.isEmpty(end_time)) {
                        end_date = ZDaoApplicationLike.getApplicationContext().getString(R.string.to_now);
                    } else {
                        end_date = CommonUtils.formatTimestamp((long) (Double.valueOf(end_time) * 1000), "yyyy.MM");
                    }
                    editText.append(start_date).append("-").append(end_date).append("   ");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            editText.append(title);

            return editText.toString();
        }
    }

    public static class Contact {
        @SerializedName("data_key")
        public String data_key;

        @SerializedName("pri")
        public String pri; //联系人可见范围 0仅自己可见 1仅认证用户可见 2所有人可见 3好友可见

        @SerializedName("data")
        public String data; //实际类容

        /**
         * Maps each pri code to its label resource. A null pri or an unknown code returns null, so
         * callers must handle null.
         */
        public String getLevel() {
            int levelStringId = 0;
            if (pri != null) {
                switch (pri) {
                    case "0":
                        levelStringId = R.string.level_only_self;
                        break;
                    case "1":
                        levelStringId = R.string.level_only_auth;
                        break;
                    case "2":
                        levelStringId = R.string.level_all;
                        break;
                    case "3":
                        levelStringId = R.string.level_friend;
                        break;
                    default:
                        break;
                }
                if (levelStringId != 0) {
                    return ZDaoApplicationLike.getApplicationContext().getString(levelStringId);
                }

            }
            return null;
        }
    }

    public static class CompanyInfo {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("logo")
        public String logo;
        @SerializedName("logo_cname")
        public String logo_cname;
        @SerializedName("business")
        public List<String> business;
        @SerializedName("company_marks")
        public List<CompanyMark> company_marks;
        @SerializedName("product_count")
        public int product_count;
        @SerializedName("auth_status")
        public int auth_status;

        @SerializedName("open_contacts_count")
        public int open_contacts_count;
        @SerializedName("reg_capi")
        public String reg_capi;
        @SerializedName("start_date_interval")
        public String start_date_interval;
        @SerializedName("start_date")
        public String start_date;
        @SerializedName("scale")
        public String scale;

        /**
         * Holds at most three entries in a fixed order: registered capital formatted through a
         * resource with reg_capi as its argument, the start interval formatted the same way, then
         * scale as raw text. Empty fields are skipped, so the list may be empty.
         */
        public List<String> getDescriptions() {
            List<String> list = new ArrayList<>(3);
            if (!TextUtils.isEmpty(reg_capi)) {
                list.add(ZDaoApplicationLike.getApplicationContext().getString(R.string.zd_1_5_0_reg_capi, reg_capi));
            }
            if (!TextUtils.isEmpty(start_date_interval)) {
                list.add(ZDaoApplicationLike.getApplicationContext().getString(R.string.start_date_interval, start_date_interval));
            }
            if (!TextUtils.isEmpty(scale)) {
                list.add(scale);
            }
            return list;
        }

        /**
         * Copies business entries into a new list, so changing the result leaves business
         * untouched. A null business gives an empty list.
         */
        public List<String> getMasks() {
            List<String> list = new ArrayList<>();
            if (business != null) {
                for (String s : business) {
                    list.add(s);
                }
            }
            return list;
        }

        /**
         * The list holds verify_logo only when auth_status is 1; every other value gives an empty
         * list.
         */
        public List<Integer> getTagDrawables() {
            List<Integer> list = new ArrayList<>();
            if (auth_status == 1) {
                list.add(R.drawable.verify_logo);
            }
            return list;
        }

    }

    public static class CompanyMark {
        @SerializedName("value")
        public String value;
        @SerializedName("type")
        public String type;


    }

    /**
     * TagInfo is built from server data or directly in code; the constructor takes familiar before
     * interested, the reverse of the field order, so arguments must be passed in that order.
     */
    public static class TagInfo {
        @SerializedName("interested")
        public List<String> interested;

        @SerializedName("familiar")
        public List<String> familiar;

        public TagInfo(List<String> familiar, List<String> interested) {
            this.familiar = familiar;
            this.interested = interested;
        }
    }

    /**
     * total is read on its own by getProductFootType and need not match the size of list.
     */
    public static class ProductListInfo {
        @SerializedName("total")
        public int total;
        @SerializedName("list")
        public List<Product> list;
    }

    public static class Product {
        @SerializedName("pid")
        public String pid;
        @SerializedName("pname")
        public String pname;
        @SerializedName("creator_id")
        public String creator_id;
        @SerializedName("creator")
        public String creator;
        @SerializedName("purl")
        public String purl;
        @SerializedName("price")
        public String price;//价格
        @SerializedName("cauth")
        public String cauth;


    }

    /**
     * member_num and visit_num arrive as strings and are not parsed here.
     */
    public static class CommunityInfo {
        @SerializedName("community_id")
        public String community_id;

        @SerializedName("community_name")
        public String community_name;

        @SerializedName("community_logo")
        public String community_logo;

        @SerializedName("member_num")
        public String member_num;

        @SerializedName("visit_num")
        public String visit_num;
    }
}
