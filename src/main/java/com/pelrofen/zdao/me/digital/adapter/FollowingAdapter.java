/*
 * Shows the people and companies a user follows as list rows, with two layouts chosen by item
 * type. Types 1 and 3 are bound as people and types 2 and 4 as companies. `convert` sends each row
 * to `bindPeople` or `bindCompany`, then adds the note row, and for companies also the
 * acquaintance row and the name-height rule. The fragment, page id, tag wrapping and select mode
 * are plain fields read on every bind, so rows already on screen keep their old look until
 * rebound. Selection state comes from the shared `ContactSelectManager` singleton, and saved
 * contact names come from `ContactDbManager`.
 */
package com.pelrofen.zdao.me.digital.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.api.retrofit.entity.TextCountData;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.home.contactbook.cache.ContactDbManager;
import com.pelrofen.zdao.home.note.NoteDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingCompanyEntity;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingPeopleEntity;
import com.pelrofen.zdao.supercontact.convert.ContactConverter;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.util.ViewUtils;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

import org.json.JSONObject;

/**
 * 名片人脉-我的数字名片-我的关注
 */
public class FollowingAdapter extends BaseMultiItemQuickAdapter<FollowingAdapter.FollowingItem, BaseViewHolder> {
    /**
     * Computed once per adapter as 5dp in pixels; every tag view uses it as its horizontal padding
     * and as its top and right margin, so tags in the flow layout are spaced evenly.
     */
    private int tagPadding = CommonUtils.dp2px(5);
    /**
     * Used only as the host for the contacts permission request started from an acquaintance row
     * click.
     */
    private Fragment fragment;
    /**
     * Stays null unless `setPageId` is called; while null, note clicks open the note page but log
     * nothing.
     */
    private String pageId = null;
    /**
     * Decides the company tag row height: wrap content when true, a fixed 22dp (one line) when
     * false.
     */
    private boolean wrapTags = false;
    /**
     * Defaults to 0. Mode 1 shows check marks and dims people who need no refresh; modes 2 and 3
     * hide the chat, more and check views; any other value leaves those views as the layout has
     * them.
     */
    private int selectMode;

    /**
     * Maps four item type ids onto two layouts; the ids must match the `itemType` values stored in
     * each `FollowingItem`, or the base adapter has no layout for that row.
     */
    public FollowingAdapter(List<FollowingItem> data, int type) {
        super(data);

        addItemType(1, R.layout.item_following_people);
        addItemType(2, R.layout.item_following_company);
        addItemType(3, R.layout.item_following_people);
        addItemType(4, R.layout.item_following_company);
    }

    /**
     * A null note or a count of 0 shows a blue "add note" prompt with an empty count. Otherwise it
     * shows the note text and count in grey. In both cases a click opens the note detail page for
     * this id, with "person" mapped to target type 1, "company" to 2 and anything else to 0.
     */
    private void bindNote(BaseViewHolder helper, TextCountData itemNoteInfo, String id, String type) {
        if (itemNoteInfo == null || itemNoteInfo.getCount() == 0) {
            // 字体
            helper.setTextColor(R.id.iftv_note, CommonUtils.getColor(R.color.color_0077FF));
            helper.setText(R.id.tv_note, R.string.add_note);
            helper.setTextColor(R.id.tv_note, CommonUtils.getColor(R.color.color_0077FF));
            helper.getView(R.id.layout_follow_node).setOnClickListener(null);
            helper.setText(R.id.tv_node_count, "");
        } else {
            helper.setTextColor(R.id.iftv_note, CommonUtils.getColor(R.color.color_666666));
            helper.setText(R.id.tv_note, itemNoteInfo.getText());
            helper.setTextColor(R.id.tv_note, CommonUtils.getColor(R.color.color_666666));
            helper.setText(R.id.tv_node_count, String.valueOf(itemNoteInfo.getCount()));
        }

        // `itemNoteInfo` is captured at bind time, so the logged `note_status` reflects the row as
        // bound: a count of 3 logs "1", and a null note or a count of 0 logs "0".
        helper.getView(R.id.layout_follow_node).setOnClickListener(v -> {
            int targetType = 0;
            if (CommonUtils.isEqual(type, "person")) {
                targetType = 1;
            } else if (CommonUtils.isEqual(type, "company")) {
                targetType = 2;
            }
            NoteDetailActivity.NoteNavigator.startNoteDetail(mContext, id, targetType);
            if (pageId != null) {
                JsonBuilder jsonBuilder = LogAgent.json();
                JSONObject object = jsonBuilder.add("note_status", String.valueOf(itemNoteInfo == null || itemNoteInfo.getCount() == 0 ? 0 : 1)).get();
                LogAgent.action(pageId, "click_notes", object);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowingItem item) {
        switch (item.itemType) {
            case 1:
            case 3:
                FilterFollowingPeopleEntity.FilterFollowingPeople people = (FilterFollowingPeopleEntity.FilterFollowingPeople) item.data;
                // `FollowingItem` does not override `equals`, so `indexOf` finds this exact
                // object. Both -1 (not in the list) and 0 (first row) leave `previous` null; for
                // example, an item at index 4 gets the data of the item at index 3.
                int position = mData.indexOf(item);
                FilterFollowingPeopleEntity.FilterFollowingPeople previous = null;
                if (position != 0 && position != -1) {
                    // The preceding item's data is cast to the people type, so a people row is
                    // expected to follow another people row or to be first.
                    previous = (FilterFollowingPeopleEntity.FilterFollowingPeople) mData.get(position - 1).data;
                }
                bindPeople(helper, people, previous);
                bindNote(helper, people.getItemNoteInfo(), people.getCpId(), "person");
                // Both branches set clickability and alpha explicitly because view holders are
                // recycled. A dimmed row could otherwise pass its half opacity to a row that
                // should be selectable.
                if (selectMode == 1 && people != null) {
                    if (!ContactSelectManager.getInstance().needsRefresh(people.getCpId())) {
                        helper.itemView.setClickable(false);
                        helper.itemView.setAlpha(0.5f);
                    } else {
                        helper.itemView.setClickable(true);
                        helper.itemView.setAlpha(1f);
                    }
                }
                break;
            case 4:
            case 2:
                FilterFollowingCompanyEntity.FilterFollowingCompany company = (FilterFollowingCompanyEntity.FilterFollowingCompany) item.data;
                int index = mData.indexOf(item);
                FilterFollowingCompanyEntity.FilterFollowingCompany pre = null;
                if (index != 0 && index != -1) {
                    pre = (FilterFollowingCompanyEntity.FilterFollowingCompany) mData.get(index - 1).data;
                }
                bindCompany(helper, company, pre);
                // Runs after `bindCompany` so the acquaintance and note rows are set up once the
                // shared views (more button, tags) are filled.
                bindAcquaintance(helper, company.getConnectionRenmaiInfo(), company.getCompanyId(), "company");
                bindNote(helper, company.getItemNoteInfo(), company.getCompanyId(), "company");
                // Runs last because the height depends on both the connection data and the tag
                // list.
                adjustCompanyNameWidth(helper, company);
                break;
        }
    }

    /**
     * Prefers the name saved in the local contact book for this cpId (the phone argument is null)
     * over the server name. The loop skips null entries and keeps overwriting `contactName` until
     * it meets a non-empty name. For example, entries with names "" then "Wang" give "Wang", and a
     * list with no non-empty name falls back to `name`.
     */
    void bindContactName(BaseViewHolder helper, String name, String cpId) {
        List<Contact> contactList = ContactDbManager.getInstance().queryContactsByPhoneOrCpId(null, cpId);

        String contactName = null;
        for (Contact item : contactList) {
            if (item == null) {
                continue;
            }
            contactName = item.getName();
            if (!CommonUtils.isEmpty(contactName)) {
                break;
            }
        }
        if (!CommonUtils.isEmpty(contactName)) {
            helper.setText(R.id.tv_name, contactName);
        } else {
            helper.setText(R.id.tv_name, name);
        }

    }

    /**
     * The avatar is picked in order: load the image URL if present, else draw the first character
     * of the name, else clear it with empty strings.
     */
    void bindPeople(BaseViewHolder helper, FilterFollowingPeopleEntity.FilterFollowingPeople current,
                    FilterFollowingPeopleEntity.FilterFollowingPeople pre) {
        if (current == null) {
            return;
        }
        RoundRectImageView imageView = helper.getView(R.id.avatar);
        if (!TextUtils.isEmpty(current.getAvatar())) {
            ImageLoader.loadAvatarSmall(imageView.getContext(), current.getAvatar(), R.drawable.img_default_avatar_50,
                    imageView);
        } else if (!TextUtils.isEmpty(current.getName())) {
            // This is safe because the branch runs only for a non-empty name; "Chen Li" gives the
            // placeholder text "C".
            imageView.setImageUrl(current.getName().substring(0, 1), current.getName());
        } else {
            imageView.setImageUrl("", "");
        }
        String name = current.getName();
        // An empty server name shows the default app name and skips the local contact lookup.
        if (CommonUtils.isEmpty(name)) {
            helper.setText(R.id.tv_name, R.string.zhaodao_name);
        } else {
            bindContactName(helper, name, current.getCpId());
        }
        helper.setText(R.id.tv_title, current.getPosition());
        helper.setText(R.id.tv_company, current.getCompanyName());
        // The separator between title and company is hidden when either one is empty.
        if (TextUtils.isEmpty(current.getPosition())
                || TextUtils.isEmpty(current.getCompanyName())) {
            View view = helper.getView(R.id.tv_c2b);
            view.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.tv_chat);
        FlowLayout tagLayout = helper.getView(R.id.ll_tags);
        // Tags are cleared on every bind because recycled holders still carry the previous row's
        // tag views; without this, tags would pile up.
        tagLayout.removeAllViews();
        if (current.getTagList() != null && current.getTagList().length > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            for (String s : current.getTagList()) {
                if (!TextUtils.isEmpty(s)) {
                    TextView tagView = createTagView(tagLayout.getContext(), s);
                    tagLayout.addView(tagView);
                }
            }
        } else {
            // When there are no tags, the row collapses, and the divider (if this layout has one)
            // gets a 5dp top margin to take up the space.
            tagLayout.setVisibility(View.GONE);
            View lineView = helper.getView(R.id.view_line0);
            if (lineView != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lineView.getLayoutParams();
                params.topMargin = CommonUtils.dp2px(5);
                lineView.setLayoutParams(params);
            }
        }
        ImageView vipMark = helper.getView(R.id.icon_vip);
        ImageView icon_auth = helper.getView(R.id.icon_auth);
        // Only `authFlag` 1 shows the verified icon; every other value shows the unverified one.
        if (current.getAuthFlag() == 1) {
            icon_auth.setImageResource(R.drawable.ic_list_renzheng);
        } else {
            icon_auth.setImageResource(R.drawable.ic_weirenzheng_list);
        }
        vipMark.setVisibility(current.getVipFlag() == 1 ? View.VISIBLE : View.GONE);
        helper.setVisible(R.id.layout_mask, false);
        // 选择模式下显示勾选状态，隐藏聊天和更多按钮
        if (selectMode == 1) {
            helper.setVisible(R.id.icon_is_checked, true);
            // Membership is checked on the converted contact model, so the check mark shows what
            // `ContactSelectManager` holds, not any flag on the row data.
            if (ContactSelectManager.getInstance().containsPerson(ContactConverter.fromFilterFollowing(current))) {
                helper.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle);
                helper.setTextColor(R.id.icon_is_checked, CommonUtils.getColor(R.color.color_theme_4_0));
            } else {
                helper.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle_nf);
                helper.setTextColor(R.id.icon_is_checked, CommonUtils.getColor(R.color.color_CCCCCC));
            }
            helper.setVisible(R.id.tv_chat, false);
            helper.setVisible(R.id.iv_more, false);
        } else if (selectMode == 2 ||
                selectMode == 3) {
            helper.setVisible(R.id.tv_chat, false);
            helper.setVisible(R.id.iv_more, false);
            helper.setVisible(R.id.icon_is_checked, false);
        }

    }

    /**
     * Builds one tag as a plain grey 11dp label on a light rounded background, with 2dp vertical
     * padding. Its margin params are set here so the flow layout spaces tags by `tagPadding`.
     */
    private TextView createTagView(Context context, String s) {
        TextView textView = new TextView(context);
        textView.setTextColor(CommonUtils.getColor(R.color.color_999999));
        textView.setText(s);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setPadding(tagPadding, CommonUtils.dp2px(2), tagPadding, CommonUtils.dp2px(2));
        textView.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp);
        ViewGroup.MarginLayoutParams params =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = tagPadding;
        params.rightMargin = tagPadding;
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * 同时有连接人和标签时公司名区域取22dp，否则取46dp
     */
    private void adjustCompanyNameWidth(BaseViewHolder helper,
                                        FilterFollowingCompanyEntity.FilterFollowingCompany company) {
        // A connection counts only when `total` is above 0. A tag counts for any non-null,
        // non-empty array, even one holding only empty strings that `bindCompany` would skip. For
        // example, total 2 and tags {"AI"} give 22dp, and total 0 gives 46dp.
        boolean hasConnection = false;
        boolean hasTag = false;
        if (company != null) {
            ConnectRenmaiInfo connection = company.getConnectionRenmaiInfo();
            hasConnection = connection != null && connection.getTotal() > 0;
            String[] tags = company.getTagList();
            hasTag = tags != null && tags.length > 0;
        }
        View tvCompany = helper.getView(R.id.tv_company_name);
        if (hasConnection && hasTag) {
            ViewUtils.setHeight(tvCompany, CommonUtils.dp2px(22));
        } else {
            ViewUtils.setHeight(tvCompany, CommonUtils.dp2px(46));
        }
    }

    @Deprecated
    private void bindAcquaintance(BaseViewHolder helper, ConnectRenmaiInfo acquaintance,
                                  String id, String type) {
        // When the layout contains the acquaintance row, it is hidden and the method returns
        // before any listener is set.
        View acqvWeCan = helper.getView(R.id.ll_acquaintance);
        if (acqvWeCan != null) {
            acqvWeCan.setVisibility(View.GONE);
            return;
        }
        if (!PermissionUtils.canSyncContacts()) {
            acqvWeCan.setVisibility(View.VISIBLE);
            helper.setText(R.id.item_dim, null);
            helper.setText(R.id.item_subfix, CommonUtils.getString(R.string.check_who_can_introduce_this_company));
        } else if (acquaintance == null || acquaintance.getTotal() == 0 ||
                CommonUtils.isEmptyList(acquaintance.getList()) ||
                CommonUtils.isEmpty(acquaintance.getTitle())) {
            acqvWeCan.setVisibility(View.GONE);
        } else {
            acqvWeCan.setVisibility(View.VISIBLE);
            StringBuilder mInfo = new StringBuilder();
            for (ConnectRenmaiInfo.Data info : acquaintance.getList()) {
                if (info == null) {
                    continue;
                }
                mInfo.append(info.getName());
                mInfo.append("、");
            }
            // Names are joined with "、" and the trailing separator is dropped: names "Zhang" and
            // "Li" become "Zhang、Li". A list of only null entries leaves an empty string.
            int lastIndex = mInfo.lastIndexOf("、");
            if (lastIndex != -1 && lastIndex == mInfo.length() - 1) {
                mInfo.deleteCharAt(lastIndex);
            }
            helper.setText(R.id.item_dim, mInfo);
            helper.setText(R.id.item_subfix, acquaintance.getTitle());
        }
        // Without contacts permission, a click asks for it through the stored fragment. With
        // permission and a non-empty id, it opens the acquaintance path page with a fresh short
        // id, this id, the type and "get".
        acqvWeCan.setOnClickListener(v -> {
            if (!PermissionUtils.canSyncContacts()) {
                PermissionUtils.requestContactsPermissionForFragment(fragment);
            } else if (!CommonUtils.isEmpty(id)) {
                AcquaintancePathActivity.Companion.startSimple(mContext, ShortUuidUtil.generateShortUuid(), id, type, "get");
            }
        });

    }

    /**
     * Loads the logo with a company placeholder and rebuilds the tag views. Unlike people rows,
     * the tag layout is not hidden when there are no tags; its height comes from `wrapTags`.
     */
    void bindCompany(BaseViewHolder helper, FilterFollowingCompanyEntity.FilterFollowingCompany current,
                     FilterFollowingCompanyEntity.FilterFollowingCompany pre) {
        if (current == null) {
            return;
        }
        ImageView imageView = helper.getView(R.id.icon);
        ImageLoader.loadAvatarSmall(imageView.getContext(), current.getLogoUrl(),
                R.drawable.img_co_default_avatar_46, imageView);
        helper.setText(R.id.tv_company_name, current.getCompanyName());
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.tv_cancel);


        FlowLayout tagLayout = helper.getView(R.id.ll_tags);
        // Clearing first is needed for the same recycling reason as in `bindPeople`.
        tagLayout.removeAllViews();
        if (current.getTagList() != null && current.getTagList().length > 0) {
            for (String s : current.getTagList()) {

                if (!TextUtils.isEmpty(s)) {
                    TextView tagView = createTagView(tagLayout.getContext(), s);
                    tagLayout.addView(tagView);
                }

            }
        }
        if (wrapTags) {
            ViewUtils.setHeight(helper.getView(R.id.ll_tags),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            ViewUtils.setHeight(helper.getView(R.id.ll_tags),
                    CommonUtils.dp2px(22));
        }
    }

    /**
     * Must be set before a user can click an acquaintance row without permission, since the
     * permission request is made through this fragment.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setWrapTags(boolean wrapTags) {
        this.wrapTags = wrapTags;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Read on each bind in `convert` and `bindPeople`; changing it does not refresh rows that are
     * already bound.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Row wrapper: `itemType` chooses both the layout and the cast in `convert`, so `data` must be
     * a people entity for types 1 and 3 and a company entity for types 2 and 4.
     */
    public static class FollowingItem implements MultiItemEntity {
        public int itemType;
        public Object data;

        public FollowingItem(int itemType, Object data) {
            this.itemType = itemType;
            this.data = data;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
