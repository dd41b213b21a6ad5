/*
 * Builds a person's basic-info section, turning contact and profile facts into ItemData rows that
 * can also be passed around as Parcelables. setPersonData serialises the data to JSON, clears the
 * rows and refills them through fillItems. fillItems appends rows in a fixed order (phone, WeChat,
 * QQ, email, industry, city, hometown, sex) and skips any fact that is missing. While the expanded
 * flag is true, only the first four rows show; the footer flips that flag and refreshes the whole
 * adapter. Each row holder gets its ItemData, the shared JSON string and this adapter.
 */
package com.pelrofen.zdao.persondetails.adapter;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.persondetails.viewholder.PersonOtherHolder;
import com.pelrofen.zdao.persondetails.viewholder.SectionTitleViewHolder;
import com.pelrofen.zdao.persondetails.viewholder.TitleEditViewHolder;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.search.filter.RegionFilter;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.TypeCastException;

public class PersonOtherAdapter extends PersonBaseAdapter {
    private Activity activity;
    private List<ItemData> items;
    /**
     * Starts true. While it is true and there are more than four rows, getItemContentCount caps
     * the visible rows at four.
     */
    private boolean expanded;
    public boolean showFooter;
    private View.OnClickListener expandToggleListener;
    /**
     * JSON of the last non-null inner data, handed to every row holder; it is null until
     * setPersonData receives usable data.
     */
    private String dataJson;

    public enum ItemType implements Serializable {
        INDUSTRY,
        CITY,
        HOMETOWN,
        SEX,
        PHONE,
        EMAIL,
        WECHAT,
        QQ
    }

    /**
     * One display row. fillItems sets its private fields directly, and the code fields keep the
     * source codes next to the display title.
     */
    public static class ItemData implements Parcelable {
        private ItemType type;
        private int iconId;
        private String title;
        private boolean isPaddingBottom;

        private String viewLevel;
        private String dataKey;
        private String cpId;
        private String provinceCode;
        private String cityCode;

        private String industryCode;

        public String rawPrivate;

        protected ItemData() {
            this.isPaddingBottom = false;
        }

        public ItemType getType() {
            return type;
        }

        public int getIconId() {
            return iconId;
        }

        /**
         * A null title is replaced with an empty string and stored, so callers never get null.
         */
        public String getTitle() {
            if (title == null) {
                title = "";
            }

            return title;
        }

        public String getViewLevel() {
            return viewLevel;
        }

        public boolean isPaddingBottom() {
            return isPaddingBottom;
        }


        public void setPaddingBottom(boolean paddingBottom) {
            isPaddingBottom = paddingBottom;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDataKey() {
            return dataKey;
        }

        public String getCpId() {
            return cpId;
        }

        public String getIndustryCode() {
            return industryCode;
        }

        public void setIndustryCode(String industryCode) {
            this.industryCode = industryCode;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them; changing one order
         * without the other shifts every later field.
         */
        protected ItemData(Parcel in) {
            this.isPaddingBottom = false;

            try {
                type = (ItemType) in.readSerializable();
                iconId = in.readInt();
                title = in.readString();
                viewLevel = in.readString();
                dataKey = in.readString();
                cpId = in.readString();
                rawPrivate = in.readString();
                industryCode = in.readString();
                provinceCode = in.readString();
                cityCode = in.readString();
                isPaddingBottom = in.readByte() != 0;
            } catch (TypeCastException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(type);
            dest.writeInt(iconId);
            dest.writeString(title);
            dest.writeString(viewLevel);
            dest.writeString(dataKey);
            dest.writeString(cpId);
            dest.writeString(rawPrivate);
            dest.writeString(industryCode);
            dest.writeString(provinceCode);
            dest.writeString(cityCode);
            // The boolean is written as 1 or 0 and read back as true for any non-zero byte.
            dest.writeByte((byte) (isPaddingBottom ? 1 : 0));
        }

        public static final Creator<ItemData> CREATOR = new Creator<ItemData>() {
            @Override
            public ItemData createFromParcel(Parcel in) {
                return new ItemData(in);
            }

            @Override
            public ItemData[] newArray(int size) {
                return new ItemData[size];
            }
        };
    }

    public PersonOtherAdapter(boolean autoCollapse, Activity activity) {
        super(autoCollapse);
        items = new ArrayList<>();
        this.expanded = true;
        this.activity = activity;
        // The listener is created once and reused by every footer bind.
        this.expandToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag and refreshing the whole adapter updates the row count and the
                // footer text together.
                expanded = !expanded;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Appends only, so callers must clear the list first.
     */
    private void addItems(PersonDataPartOne data) {
        if (data != null) {
            fillItems(items, data.getData());
        }
    }

    /**
     * A null list returns at once. data must be non-null because its base info is read
     * unconditionally; null base or contact info only skips the rows that need it.
     */
    public static void fillItems(List<ItemData> items, PersonDataPartOne.Data data) {
        if (items == null) {
            return;
        }
        PersonDataPartOne.BaseInfo baseInfo = data.getBaseInfo();
        PersonDataPartOne.ContactInfo contactInfo = data.getContactInfo();

        PersonDataPartOne.ContactInfo.Contact contact = null;
        if (contactInfo != null) {
            contact = contactInfo.getMobile();
        }
        // A phone row needs non-empty text; its visibility label is derived from the contact's pri
        // value.
        if (contact != null && !CommonUtils.isEmpty(contact.getData())) {
            ItemData item = new ItemData();
            item.type = ItemType.PHONE;
            item.title = contact.getData();
            item.iconId = R.string.icon_font_ic_shouji;
            item.dataKey = contact.getDataKey();
            item.viewLevel = formatViewLevel(contact.getPri());
            item.rawPrivate = contact.getPrivateType();
            items.add(item);
        }

        String wechat = null;
        if (contactInfo != null) {
            wechat = contactInfo.getWeChatNum();
        }
        // The WeChat text and its privacy type come from separate getters, so the privacy type can
        // stay null while the row is still shown.
        if (!CommonUtils.isEmpty(wechat)) {
            ItemData item = new ItemData();
            item.type = ItemType.WECHAT;
            item.title = wechat;
            item.iconId = R.string.icon_font_ic_weixin;
            if (contactInfo != null && contactInfo.getWeChat() != null) {
                item.rawPrivate = contactInfo.getWeChat().getPrivateType();
            }
            items.add(item);
        }

        String qq = null;
        if (contactInfo != null) {
            qq = contactInfo.getQqNum();
        }
        if (!CommonUtils.isEmpty(qq)) {
            ItemData item = new ItemData();
            item.type = ItemType.QQ;
            item.title = qq;
            item.iconId = R.string.icon_font_ic_qq;
            if (contactInfo != null && contactInfo.getQq() != null) {
                item.rawPrivate = contactInfo.getQq().getPrivateType();
            }
            items.add(item);
        }

        contact = null;
        if (contactInfo != null) {
            contact = contactInfo.getEmail();
        }
        // The email row is added whenever the contact object exists, without checking its text,
        // and it is the only row that carries the cp id.
        if (contact != null) {
            ItemData item = new ItemData();
            item.type = ItemType.EMAIL;
            item.title = contact.getData();
            item.iconId = R.string.icon_font_ic_youxiang;
            item.dataKey = contact.getDataKey();
            item.viewLevel = formatViewLevel(contact.getPri());
            item.cpId = baseInfo == null ? null : baseInfo.getCpId();
            item.rawPrivate = contact.getPrivateType();
            items.add(item);
        }

        // A null display name means no industry row; otherwise the name gets a fixed label prefix
        // and keeps the raw industry id.
        String industry = baseInfo == null ? null : IndustryFilterHelper.getDisplayName(baseInfo.getIndustryId(), true);
        if (industry != null) {
            industry = "行业 " + industry;

            ItemData item = new ItemData();
            item.type = ItemType.INDUSTRY;
            item.title = industry;
            item.iconId = R.string.icon_font_ic_hangye;
            item.setIndustryCode(baseInfo.getIndustryId());
            items.add(item);
        }

        // Uses the town codes and keeps both codes on the row next to the formatted name.
        String cityRegion = baseInfo == null ? null : formatArea(baseInfo.getTownProvince(), baseInfo.getTownCity());
        if (cityRegion != null) {
            cityRegion = "居住城市 " + cityRegion;

            ItemData item = new ItemData();
            item.type = ItemType.CITY;
            item.title = cityRegion;
            item.iconId = R.string.icon_font_ic_juzhudi;
            item.setProvinceCode(baseInfo.getTownProvince());
            item.setCityCode(baseInfo.getTownCity());
            items.add(item);
        }

        // Same as the city row but built from the hometown codes.
        String hometown = baseInfo == null ? null : formatArea(baseInfo.getHometownProvince(), baseInfo.getHometownCity());
        if (hometown != null) {
            hometown = "家乡 " + hometown;

            ItemData item = new ItemData();
            item.type = ItemType.HOMETOWN;
            item.title = hometown;
            item.iconId = R.string.icon_font_ic_jiaxiang;
            item.setProvinceCode(baseInfo.getHometownProvince());
            item.setCityCode(baseInfo.getHometownCity());
            items.add(item);
        }

        String sex = baseInfo == null ? null : formatSex(baseInfo.getSex());
        if (sex != null) {
            sex = "性别 " + sex;

            ItemData item = new ItemData();
            item.type = ItemType.SEX;
            item.title = sex;
            item.iconId = R.string.icon_font_ic_xingbie;
            items.add(item);
        }

        // Only lists of one to four rows mark their last row. For example, with 3 rows the third
        // gets bottom padding; with 6 rows none does.
        if (items.size() > 0 && items.size() <= 4) {
            items.get(items.size() - 1).setPaddingBottom(true);
        }
    }

    public static String formatArea(String provinceCode, String cityCode) {
        // With both codes empty, no lookup is made and the caller adds no row.
        if (TextUtils.isEmpty(provinceCode) && TextUtils.isEmpty(cityCode)) {
            return null;
        }

        String area = null;
        if (!TextUtils.isEmpty(cityCode)) {
            area = RegionFilter.getRegionName(cityCode);
        }
        // The city name is preferred. If the city code is empty or its lookup gives nothing, a
        // non-empty province code is looked up instead.
        if (TextUtils.isEmpty(area) && !TextUtils.isEmpty(provinceCode)) {
            area = RegionFilter.getRegionName(provinceCode);
        }
        return area;
    }

    public static String formatSex(int sex) {
        // 0 means no row. 1 maps to the man string, and any other value, such as 2 or -1, maps to
        // the woman string.
        if (sex == 0) {
            return null;
        }

        String sexString;
        if (sex == 1) {
            sexString = CommonUtils.getString(R.string.man);
        } else {
            sexString = CommonUtils.getString(R.string.woman);
        }
        return sexString;
    }

    private static String formatViewLevel(String viewLevel) {
        // This guard is needed because a switch on a null String throws NullPointerException.
        if (viewLevel == null) {
            return null;
        }

        int resId = 0;
        switch (viewLevel) {
            case "0":
                resId = R.string.level_only_self;
                break;
            case "1":
                resId = R.string.level_only_auth;
                break;
            case "2":
                resId = R.string.level_all;
                break;
            case "3":
                resId = R.string.level_friend;
                break;
        }
        // An unmatched code such as "4" leaves resId at 0, so no label is shown.
        if (resId == 0) {
            return null;
        }

        return CommonUtils.getString(resId);
    }

    @Override
    protected int getItemContentCount() {
        // For example, 6 rows with the flag true give 4, and 6 rows with the flag false give 6.
        // With 3 rows the result is 3 either way.
        return items.size() > 4 && expanded ? 4 : items.size();
    }

    @Override
    protected int getItemContentViewType(int position) {
        // Every content row uses the same view type, so a single holder class serves all of them.
        return 5;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PersonOtherHolder) {
            PersonOtherHolder otherHolder = (PersonOtherHolder) holder;
            // position stays below the content count, which is never more than items.size(), so
            // the index is always valid.
            otherHolder.bind(items.get(position), dataJson, this);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        // The activity from the constructor is handed to every row holder.
        return new PersonOtherHolder(inflater.inflate(R.layout.item_person_other, viewGroup, false), activity);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup) {
        return new TitleEditViewHolder(inflater.inflate(R.layout.item_person_foot, viewGroup, false));
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup) {
        return new SectionTitleViewHolder(inflater.inflate(R.layout.item_person_title, viewGroup, false));
    }


    @Override
    public void bindFooter(RecyclerView.ViewHolder footerViewHolder) {
        if (footerViewHolder instanceof TitleEditViewHolder) {
            // The title and arrow icon follow the current flag, and the 10 dp top padding is set
            // again on every bind.
            String title = expanded ? CommonUtils.getString(R.string.expand_all) : CommonUtils.getString(R.string.collapsed_all);
            String editIcon = expanded ? CommonUtils.getString(R.string.icon_font_arrow_down) : CommonUtils.getString(R.string.icon_font_arrow_up);
            ((TitleEditViewHolder) footerViewHolder).itemView.setPadding(0, CommonUtils.dp2px(10.0F), 0, 0);
            ((TitleEditViewHolder) footerViewHolder).bindStringTitleEdit(title, editIcon, expandToggleListener);
        }
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder headerViewHolder) {
        if (headerViewHolder instanceof SectionTitleViewHolder) {
            String title = CommonUtils.getString(R.string.basic_info_title);
            ((SectionTitleViewHolder) headerViewHolder).bindWithMoreLink(title, 5, null);
        }

    }

    @Override
    public void setEdgeFlags(boolean[] flags) {
        // The first flag is set when any row is shown; the second is set when there are more than
        // four rows, the same limit getItemContentCount uses.
        flags[0] = getItemContentCount() > 0;
        flags[1] = items.size() > 4;
    }

    @Override
    public void setPersonData(PersonDataPartOne data) {
        super.setPersonData(data);
        // The base class always stores the data, but a null object or null inner data leaves the
        // previous rows and JSON as they were.
        if (data != null && data.getData() != null) {
            dataJson = GsonUtil.getGson().toJson(data.getData());
            if (data.getData().getContactInfo() != null && data.getData().getContactInfo().getPrivilege() != null) {
                data.getData().getContactInfo().getPrivilege().getLimitVip();
                data.getData().getContactInfo().getPrivilege().getNormalLimit();
            }

            // Clearing first keeps repeated calls from appending duplicate rows.
            items.clear();
            addItems(data);
        }
    }

}
