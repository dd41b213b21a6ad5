/*
 * Binds ContactPeopleEntity rows into a multi-type list, picking one of three layouts by item type
 * 0, 1 or 2. Each row gets its name, company, position, avatar, badges, tags and selection
 * controls. Search hits arrive wrapped in <em> markers: colorizeHighlight turns them into font
 * tags that Html.fromHtml renders in orange, and stripHighlightTags removes them for text avatars.
 * The selectMode, showTags and highlightTags flags are adapter-wide state read on every bind, so
 * rows already bound keep their old look until they are bound again. Selection state comes from
 * the ContactSelectManager singleton at bind time, and VIP and own-account checks come from the
 * AccountManager2 singleton.
 */
package com.pelrofen.zdao.home.supercontact.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainContactAdapter extends BaseMultiItemQuickAdapter<ContactPeopleEntity, BaseViewHolder> {
    /**
     * Read only in addTagViews. When true, tag chips use the 576b95 background and text colour;
     * when false they use the grey f5f5f5 background with 999999 text.
     */
    private boolean highlightTags = false;
    /**
     * Master switch for the tag row of type 0 and type 1 rows. When false, tag_layout is hidden
     * whatever tags the entity carries.
     */
    private boolean showTags = true;
    /**
     * Consulted only by convertCcItem. Together with userType 1 it hides the more button, the VIP
     * prompt and the lock icon, and the VIP check is skipped.
     */
    private boolean hideNonMemberControls = false;
    /**
     * Values 1 to 4 select branches in the bind methods. The default 0, or any other value,
     * matches none of them: in type 1 rows it falls to the final else branch, and elsewhere no
     * select-mode changes are applied.
     */
    private int selectMode;

    /**
     * Registers one layout per item type. ContactPeopleEntity.getItemType decides which of the
     * three is inflated, and convert dispatches on the same value.
     */
    public MainContactAdapter(List<ContactPeopleEntity> data) {
        super(data);
        addItemType(0, R.layout.item_contact_people_in_zdao);
        addItemType(1, R.layout.item_contact_people_not_in_zdao);
        addItemType(2, R.layout.item_contact_people_cc);
    }

    @Override
    protected void addItemType(int type, int layoutResId) {
        super.addItemType(type, layoutResId);
    }

    /**
     * Dispatches on the same item type that chose the layout. Any other type value leaves the
     * holder as inflated, with no data bound.
     */
    @Override
    protected void convert(BaseViewHolder holder, ContactPeopleEntity item) {
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            case 0:
                convertInZdaoItem(holder, item);
                break;
            case 1:
                convertNotInZdaoItem(holder, item);
                break;
            case 2:
                convertCcItem(holder, item);
                break;
            default:
        }
    }

    /**
     * Binds type 2 rows. Name, company and position each pass through colorizeHighlight and
     * Html.fromHtml so that search hits show in orange. The name falls back to the phone number,
     * then to empty text.
     */
    private void convertCcItem(BaseViewHolder holder, ContactPeopleEntity item) {
        if (item == null) {
            return;
        }
        CharSequence name = item.getName();
        if (!TextUtils.isEmpty(item.getName())) {
            name = Html.fromHtml(colorizeHighlight(item.getName(), CommonUtils.getColor(R.color.color_FF7700)));
        }
        if (!TextUtils.isEmpty(name)) {
            holder.setText(R.id.item_name, name);
        } else if (!TextUtils.isEmpty(item.getPhone())) {
            holder.setText(R.id.item_name, item.getPhone());
        } else {
            holder.setText(R.id.item_name, "");
        }

        RoundRectImageView headerView = holder.getView(R.id.icon_avatar);

        if (!TextUtils.isEmpty(item.getAvatar())) {
            ImageLoader.loadImageOriginal(headerView.getContext(), item.getAvatar(), R.drawable.img_default_avatar_46, headerView);
        } else {
            // With no avatar URL, an empty name is replaced on the entity itself with the non_name
            // string, so the text avatar has a letter to show. Later binds of the same entity then
            // see that replacement instead of an empty name.
            if (CommonUtils.isEmptyText(item.getName())) {
                item.setName(CommonUtils.getString(R.string.non_name));
            }
            String nameNoHighlight = stripHighlightTags(item.getName());
            headerView.setTextAvatar(nameNoHighlight.substring(0, 1), nameNoHighlight);
        }

        CharSequence companyName = item.getCompanyName();

        if (!TextUtils.isEmpty(item.getCompanyName())) {
            companyName = Html.fromHtml(colorizeHighlight(item.getCompanyName(), CommonUtils.getColor(R.color.color_FF7700)));
        }
        if (!TextUtils.isEmpty(companyName)) {
            holder.setText(R.id.company, companyName);
        } else {
            holder.setText(R.id.company, "");
        }

        CharSequence position = item.getPosition();
        if (!TextUtils.isEmpty(item.getPosition())) {
            position = Html.fromHtml(colorizeHighlight(item.getPosition(), CommonUtils.getColor(R.color.color_FF7700)));
        }
        if (!TextUtils.isEmpty(position)) {
            holder.setText(R.id.job_and_department, position);
        } else {
            holder.setText(R.id.job_and_department, "");
        }

        // The divider between company and position shows only when both raw values are non-empty.
        // The container below hides only when both are empty.
        if (!TextUtils.isEmpty(item.getPosition()) && !TextUtils.isEmpty(item.getCompanyName())) {
            holder.setVisible(R.id.view_line, true);
        } else {
            holder.setVisible(R.id.view_line, false);
        }

        if (TextUtils.isEmpty(position) && TextUtils.isEmpty(item.getCompanyName())) {
            holder.setVisible(R.id.company_department_layout, false);
        } else {
            holder.setVisible(R.id.company_department_layout, true);
        }

        holder.setVisible(R.id.tv_active_status, false);

        holder.addOnClickListener(R.id.iv_more);
        //      设置icon_vip显示或隐藏
        ImageView ivVip = holder.getView(R.id.icon_vip);
        ImageView ivAuth = holder.getView(R.id.icon_auth);
        // An authFlag of 1 picks the certified icon resource and any other value picks the
        // uncertified one. The VIP badge shows only for a vipFlag of 1.
        if (item.getAuthFlag() == 1) {
            ivAuth.setImageResource(R.drawable.ic_list_renzheng);
        } else {
            ivAuth.setImageResource(R.drawable.ic_weirenzheng_list);
        }
        ivVip.setVisibility(item.getVipFlag() == 1 ? View.VISIBLE : View.GONE);


        holder.setVisible(R.id.layout_mask, false);

        TextView tv_vip = holder.getView(R.id.tv_vip);
        View icon_lock = holder.getView(R.id.icon_lock);

        // For userType 1 with hideNonMemberControls set, the more button, VIP prompt and lock are
        // all hidden. Otherwise AccountManager2.isVip2 decides: true shows iv_more and clears the
        // prompt text, while false hides iv_more, shows the lock and sets the no_vip_to_conatct
        // text.
        if (1 == item.getUserType() && hideNonMemberControls) {
            holder.setVisible(R.id.iv_more, false);
            tv_vip.setVisibility(View.GONE);
            icon_lock.setVisibility(View.GONE);
        } else {
            if (AccountManager2.getInstance().isVip2()) {
                holder.setVisible(R.id.iv_more, true);
                icon_lock.setVisibility(View.GONE);
                tv_vip.setText(null);
            } else {
                holder.setVisible(R.id.iv_more, false);
                icon_lock.setVisibility(View.VISIBLE);
                tv_vip.setText(R.string.no_vip_to_conatct);
            }
        }

        // In select mode 1 the check view shows a filled or outlined icon-font glyph, depending on
        // whether ContactSelectManager.containsPerson holds the item. The message and more buttons
        // are hidden. When isInGroup(cpId) is true, the layout_mask overlay is shown and
        // registered for child clicks, so taps on that row reach the adapter's child-click
        // listener through the mask.
        if (selectMode == 1) {
            holder.setVisible(R.id.icon_is_checked, true);

            if (ContactSelectManager.getInstance().containsPerson(item)) {
                holder.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle);
                holder.setTextColor(R.id.icon_is_checked, CommonUtils.getColor(R.color.color_theme_4_0));
            } else {
                holder.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle_nf);
                holder.setTextColor(R.id.icon_is_checked, CommonUtils.getColor(R.color.color_CCCCCC));
            }

            holder.setVisible(R.id.icon_msg, false);
            holder.setVisible(R.id.iv_more, false);

            if (ContactSelectManager.getInstance().isInGroup(item.getCpId())) {
                holder.setVisible(R.id.layout_mask, true);
                holder.addOnClickListener(R.id.layout_mask);
            } else {
                holder.setVisible(R.id.layout_mask, false);
            }
        } else if (selectMode == 2 || selectMode == 3) {
            holder.setVisible(R.id.icon_msg, false);
            holder.setVisible(R.id.iv_more, false);
            holder.setVisible(R.id.icon_is_checked, false);
            holder.setVisible(R.id.layout_mask, false);
        } else if (selectMode == 4) {
            holder.setVisible(R.id.icon_msg, false);
            holder.setVisible(R.id.iv_more, false);
            holder.setVisible(R.id.icon_is_checked, false);
            holder.setVisible(R.id.layout_mask, false);
        }

        // These listeners are registered on every bind, whichever branch ran, so a recycled holder
        // has them for any row it later shows.
        holder.addOnClickListener(R.id.icon_is_checked);
        holder.addOnClickListener(R.id.icon_lock);
        holder.addOnClickListener(R.id.tv_vip);
    }


    /**
     * Binds type 0 rows. It sets text with highlight colouring, the avatar, badges, selection
     * state, tag chips, an own-account background tint, the active-status label and the vertical
     * alignment of the info column.
     */
    private void convertInZdaoItem(BaseViewHolder holder, ContactPeopleEntity item) {
        if (item == null) {
            return;
        }

        // In mode 1, a row for which needsRefresh(cpId) is false is dimmed to half alpha and made
        // non-clickable. The else branch restores both, because holders are recycled between rows.
        if (selectMode == 1) {
            if (!ContactSelectManager.getInstance().needsRefresh(item.getCpId())) {
                holder.itemView.setClickable(false);
                holder.itemView.setAlpha(0.5f);
            } else {
                holder.itemView.setClickable(true);
                holder.itemView.setAlpha(1.0f);
            }
        }

        CharSequence name = item.getName();
        if (!TextUtils.isEmpty(item.getName())) {
            name = Html.fromHtml(colorizeHighlight(item.getName(), CommonUtils.getColor(R.color.color_FF7700)));
        }
        if (!TextUtils.isEmpty(name)) {
            holder.setText(R.id.tv_name, name);
        } else if (!TextUtils.isEmpty(item.getPhone())) {
            holder.setText(R.id.tv_name, item.getPhone());
        } else {
            holder.setText(R.id.tv_name, "");
        }

        CharSequence companyName = item.getCompanyName();

        if (!TextUtils.isEmpty(item.getCompanyName())) {
            companyName = Html.fromHtml(colorizeHighlight(item.getCompanyName(), CommonUtils.getColor(R.color.color_FF7700)));
        }
        if (!TextUtils.isEmpty(companyName)) {
            holder.setText(R.id.company, companyName);
        } else {
            holder.setText(R.id.company, "");
        }

        CharSequence position = item.getPosition();
        if (!TextUtils.isEmpty(item.getPosition())) {
            position = Html.fromHtml(colorizeHighlight(item.getPosition(), CommonUtils.getColor(R.color.color_FF7700)));
        }
        if (!TextUtils.isEmpty(position)) {
            holder.setText(R.id.job_and_department, position);
        } else {
            holder.setText(R.id.job_and_department, "");
        }

        if (!TextUtils.isEmpty(item.getPosition()) && !TextUtils.isEmpty(item.getCompanyName())) {
            holder.setVisible(R.id.view_line, true);
        } else {
            holder.setVisible(R.id.view_line, false);
        }

        if (TextUtils.isEmpty(position) && TextUtils.isEmpty(item.getCompanyName())) {
            holder.setVisible(R.id.company_department_layout, false);
        } else {
            holder.setVisible(R.id.company_department_layout, true);
        }

        RoundRectImageView headerView = holder.getView(R.id.icon_avatar);
        if (!TextUtils.isEmpty(item.getAvatar())) {
            ImageLoader.loadAvatarSmall(headerView.getContext(), item.getAvatar(), R.drawable.img_default_avatar_46, headerView);
        } else {
            // Falls back to a text avatar built from the name with its markers removed. For
            // example, "<em>Zhao</em>" becomes "Zhao" and gives the letter "Z". If nothing
            // remains, the avatar is blank.
            String avatarName = item.getName();
            if (!TextUtils.isEmpty(avatarName) && !TextUtils.isEmpty(stripHighlightTags(item.getName()))) {
                avatarName = stripHighlightTags(item.getName());
                headerView.setTextAvatar(avatarName.substring(0, 1), avatarName);
            } else {
                headerView.setTextAvatar("", "");
            }
        }

        holder.addOnClickListener(R.id.icon_msg);
        holder.addOnClickListener(R.id.iv_more);

        //      设置标签是否显示
        ImageView ivVip = holder.getView(R.id.icon_vip);
        ImageView ivAuth = holder.getView(R.id.icon_auth);
        if (item.getAuthFlag() == 1) {
            ivAuth.setImageResource(R.drawable.ic_list_renzheng);
        } else {
            ivAuth.setImageResource(R.drawable.ic_weirenzheng_list);
        }
        ivVip.setVisibility(item.getVipFlag() == 1 ? View.VISIBLE : View.GONE);

        // The mask is reset on every bind, because a recycled holder may carry a mask shown for an
        // earlier row.
        holder.setVisible(R.id.layout_mask, false);

        if (selectMode == 1) {
            holder.setVisible(R.id.icon_is_checked, true);

            if (ContactSelectManager.getInstance().containsPerson(item)) {
                holder.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle);
                holder.setTextColor(R.id.icon_is_checked, CommonUtils.getColor(R.color.color_theme_4_0));
            } else {
                holder.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle_nf);
                holder.setTextColor(R.id.icon_is_checked, CommonUtils.getColor(R.color.color_CCCCCC));
            }
        } else if (selectMode == 2 || selectMode == 3) {
            holder.setVisible(R.id.icon_is_checked, false);
            holder.setVisible(R.id.layout_mask, false);
        } else if (selectMode == 4) {
            holder.setVisible(R.id.icon_is_checked, false);
            holder.setVisible(R.id.layout_mask, false);
        }
        holder.addOnClickListener(R.id.icon_is_checked);

        // The null check lets right_label be absent from the layout. When it is present it is
        // always hidden here.
        LinearLayout tagLayout = holder.getView(R.id.tag_layout);
        View view = holder.getView(R.id.right_label);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // The tag row shows only when showTags is set, at least one tag array is non-null, and the
        // mode is not 4.
        if (showTags) {
            FlowLayout labelLayout = holder.getView(R.id.item_label);
            if ((item.getTags() != null || item.getCustomTags() != null) && selectMode != 4) {
                tagLayout.setVisibility(View.VISIBLE);
                addTagViews(labelLayout, item.getTags(), item.getCustomTags());
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        // mutate() gives this row its own drawable state, so tinting does not change the shared
        // background of other rows. The current account's own row, matched by isSameId against
        // getCpId2, is tinted F5F5F5 and every other row is tinted white.
        Drawable drawable = holder.itemView.getBackground();
        drawable.mutate();
        String selfCpId = AccountManager2.getInstance().getCpId2();
        int highlightColor = CommonUtils.getColor(R.color.color_F5F5F5);
        int normalColor = CommonUtils.getColor(R.color.color_white);
        if (item != null && CommonUtils.isSameId(selfCpId, item.getCpId())) {
            drawable.setTint(highlightColor);
        } else {
            drawable.setTint(normalColor);
        }
        holder.itemView.setBackground(drawable);

        // When lastActiveText equals the online_status string, the label gets the 27bba5 text and
        // background. Any other text gets the 576b95 style. An empty status hides the label.
        String status = item.getLastActiveText();
        TextView statusTv = holder.getView(R.id.tv_active_status);
        if (TextUtils.equals(CommonUtils.getString(R.string.online_status), status)) {
            statusTv.setTextColor(CommonUtils.getColor(R.color.color_27bba5));
            statusTv.setBackground(CommonUtils.getDrawable(R.drawable.bg_rectangle_27bba5_2dp));
        } else {
            statusTv.setTextColor(CommonUtils.getColor(R.color.color_576b95));
            statusTv.setBackground(CommonUtils.getDrawable(R.drawable.bg_rectangle_576b95_2dp));
        }
        statusTv.setText(status);
        statusTv.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);

        LinearLayout infoLayout = holder.getView(R.id.ll_info);
        // The info column is top-aligned only when the standard tags are non-empty and the row
        // also has a position or a company. Otherwise it is centred vertically.
        if (!CommonUtils.isEmptyArray(item.getTags()) && (!CommonUtils.isEmptyText(item.getPosition()) || !CommonUtils.isEmptyText(item.getCompanyName()))) {
            infoLayout.setGravity(Gravity.TOP);
        } else {
            infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Builds spans over a copy of originalText. Each keyword is compiled with Pattern.LITERAL, so
     * regex characters match themselves, and every occurrence gets an orange ForegroundColorSpan.
     * For example, "Anna" with the keyword "n" gets spans over 1–2 and 2–3.
     */
    public static SpannableStringBuilder highlightKeywords(Context context, String originalText, String[] keywords) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(originalText);
        for (String keyword : keywords) {
            Pattern pattern = Pattern.compile(keyword, Pattern.LITERAL);
            Matcher matcher = pattern.matcher(originalText);
            while (matcher.find()) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_FF7700)),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }

    public void setHighlightTags(boolean highlightTags) {
        this.highlightTags = highlightTags;
    }

    /**
     * Returns early when both arrays are null, leaving the layout as it was. When both are empty
     * it hides the layout. Otherwise it clears the old chips and collects the custom tags first,
     * then the standard tags, skipping empty strings and stopping after 9 counted entries. The
     * LinkedHashSet keeps first-seen order and drops repeats. For example, custom ["VIP",""] plus
     * tags ["VIP","Sales"] gives the chips VIP, Sales.
     */
    private void addTagViews(FlowLayout layout, String[] tagLabels, String[] customTagLabels) {
        if (tagLabels == null && customTagLabels == null) {
            return;
        }
        int maxTagSize = 9;
        if ((tagLabels == null || tagLabels.length <= 0) && (customTagLabels == null || customTagLabels.length <= 0)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            Set<String> labels = new LinkedHashSet<>();
            int count = 0;
            if (customTagLabels != null) {
                for (String customTagLabel : customTagLabels) {
                    if (!TextUtils.isEmpty(customTagLabel)) {
                        if (count >= maxTagSize) {
                            break;
                        }
                        labels.add(customTagLabel);
                        count++;
                    }
                }
            }
            if (tagLabels != null) {
                for (String tagLabel : tagLabels) {
                    if (!TextUtils.isEmpty(tagLabel)) {
                        if (count >= maxTagSize) {
                            break;
                        }
                        labels.add(tagLabel);
                        count++;
                    }
                }
            }
            for (String label : labels) {
                // Inflated with a null parent, so the chip gets default layout parameters from the
                // FlowLayout's addView.
                View view = LayoutInflater.from(mContext).inflate(R.layout.super_contact_view_info_tag, null);
                TextView tagView = view.findViewById(R.id.tv_info_tag);
                if (highlightTags) {
                    tagView.setBackgroundResource(R.drawable.bg_rect_solid_576b95_2dp);
                    tagView.setTextColor(CommonUtils.getColor(R.color.color_576b95));
                } else {
                    tagView.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp);
                    tagView.setTextColor(CommonUtils.getColor(R.color.color_999999));
                }
                tagView.setMaxLines(1);
                tagView.setText(label);
                layout.addView(view);
            }
        }
    }

    /**
     * Binds type 1 rows. The avatar is always a text avatar taken from the name with markers
     * removed, and the VIP and auth badges are always hidden.
     */
    private void convertNotInZdaoItem(BaseViewHolder holder, ContactPeopleEntity item) {
        if (item == null) {
            return;
        }
        RoundRectImageView headerView = holder.getView(R.id.icon_avatar);

        if (!TextUtils.isEmpty(item.getName()) && !TextUtils.isEmpty(stripHighlightTags(item.getName()))) {
            String name = stripHighlightTags(item.getName());
            headerView.setTextAvatar(name.substring(0, 1), name);
        } else {
            headerView.setTextAvatar("", item.getName());
        }

        CharSequence name = item.getName();
        if (!TextUtils.isEmpty(item.getName())) {
            name = Html.fromHtml(colorizeHighlight(item.getName(), CommonUtils.getColor(R.color.color_FF7700)));
        }
        // A second highlighting pass for getHighLightWord. name.toString() keeps only the
        // characters, so the result carries the keyword spans from highlightKeywords in place of
        // the spans Html.fromHtml produced.
        if (!TextUtils.isEmpty(item.getHighLightWord()) && !TextUtils.isEmpty(name)) {
            String highLightWord = item.getHighLightWord();
            String[] highLightWords = {highLightWord};
            name = highlightKeywords(headerView.getContext(), name.toString(), highLightWords);
        }

        if (!TextUtils.isEmpty(name)) {
            holder.setText(R.id.tv_name, name);
        } else if (!TextUtils.isEmpty(item.getPhone())) {
            holder.setText(R.id.tv_name, item.getPhone());
        } else {
            holder.setText(R.id.tv_name, "");
        }

        // Company and position are filled only for userType 1. Any other user type hides the whole
        // company and position container.
        if (item.getUserType() == 1) {
            CharSequence companyName = item.getCompanyName();
            if (!TextUtils.isEmpty(item.getCompanyName())) {
                companyName = Html.fromHtml(colorizeHighlight(item.getCompanyName(), CommonUtils.getColor(R.color.color_FF7700)));
            }

            if (!TextUtils.isEmpty(companyName)) {
                holder.setText(R.id.company, companyName);
            } else {
                holder.setText(R.id.company, "");
            }

            CharSequence position = item.getPosition();
            if (!TextUtils.isEmpty(item.getPosition())) {
                position = Html.fromHtml(colorizeHighlight(item.getPosition(), CommonUtils.getColor(R.color.color_FF7700)));
            }
            if (!TextUtils.isEmpty(position)) {
                holder.setText(R.id.job_and_department, position);
            } else {
                holder.setText(R.id.job_and_department, "");
            }

            if (!TextUtils.isEmpty(item.getPosition()) && !TextUtils.isEmpty(item.getCompanyName())) {
                holder.setVisible(R.id.view_line, true);
            } else {
                holder.setVisible(R.id.view_line, false);
            }

            if (TextUtils.isEmpty(position) && TextUtils.isEmpty(item.getCompanyName())) {
                holder.setVisible(R.id.company_department_layout, false);
            } else {
                holder.setVisible(R.id.company_department_layout, true);
            }
        } else {
            holder.setVisible(R.id.company_department_layout, false);
        }
        TextView inviteTv = holder.getView(R.id.invite_tv);
        holder.setVisible(R.id.layout_mask, false);
        // Mode 1 mirrors the type 2 rows: a check glyph from containsPerson, and a clickable mask
        // when isInGroup(cpId) is true. The invite button is hidden.
        if (selectMode == 1) {
            holder.setVisible(R.id.icon_is_checked, true);

            if (ContactSelectManager.getInstance().containsPerson(item)) {
                holder.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle);
                holder.setTextColor(R.id.icon_is_checked, CommonUtils.getColor(R.color.color_theme_4_0));
            } else {
                holder.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle_nf);
                holder.setTextColor(R.id.icon_is_checked, CommonUtils.getColor(R.color.color_CCCCCC));
            }
            holder.setVisible(R.id.invite_tv, false);
            if (ContactSelectManager.getInstance().isInGroup(item.getCpId())) {
                holder.setVisible(R.id.layout_mask, true);
                holder.addOnClickListener(R.id.layout_mask);
            } else {
                holder.setVisible(R.id.layout_mask, false);
            }
        } else if (selectMode == 2 || selectMode == 3) {
            holder.setVisible(R.id.invite_tv, false);
            holder.setVisible(R.id.icon_is_checked, false);
            holder.setVisible(R.id.layout_mask, false);
        } else if (selectMode == 4) {
            holder.setVisible(R.id.icon_is_checked, false);
            holder.setVisible(R.id.invite_tv, true);
            holder.setVisible(R.id.layout_mask, false);
        } else {
            // In the default mode, an inviteStatus of "1" sets invite_tv up as a disabled, grey
            // "invited" label on white. In both branches the view ends up GONE.
            if ("1".equals(item.getInviteStatus())) {
                inviteTv.setText(CommonUtils.getString(R.string.zd_1_9_0_invited));
                inviteTv.setTextColor(CommonUtils.getColor(R.color.color_999999));
                inviteTv.setBackgroundResource(R.color.color_white);
                inviteTv.setEnabled(false);
                inviteTv.setVisibility(View.GONE);
            } else {
                inviteTv.setVisibility(View.GONE);
            }
            holder.setVisible(R.id.layout_mask, false);
        }
        ImageView ivVip = holder.getView(R.id.icon_vip);
        ImageView ivAuth = holder.getView(R.id.icon_auth);
        ivVip.setVisibility(View.GONE);
        ivAuth.setVisibility(View.GONE);

        holder.addOnClickListener(R.id.icon_is_checked);

        holder.addOnClickListener(R.id.invite_tv);

        LinearLayout tagLayout = holder.getView(R.id.tag_layout);
        if (showTags) {
            FlowLayout labelLayout = holder.getView(R.id.item_label);
            if ((item.getTags() != null || item.getCustomTags() != null) && selectMode != 4) {
                tagLayout.setVisibility(View.VISIBLE);
                addTagViews(labelLayout, item.getTags(), item.getCustomTags());
            } else {
                tagLayout.setVisibility(View.GONE);
            }
            // The item_label click is registered only while tags are enabled.
            holder.addOnClickListener(R.id.item_label);
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Turns highlight markers into Html font tags that carry the colour int as text. For example,
     * "a<em>b</em>" becomes "a<font color='C'>b</font>", where C is the colour value. Returns null
     * for null or empty input, so callers test the raw value before using the result.
     */
    protected String colorizeHighlight(String rawString, int color) {
        if (!TextUtils.isEmpty(rawString)) {
            return rawString
                    .replaceAll("<em>", "<font color='" + color + "'>")
                    .replaceAll("</em>", "</font>");
        }
        return null;
    }

    /**
     * Removes the highlight markers, so "<em>Wang</em> Wei" becomes "Wang Wei". Returns null for
     * null or empty input, and can return "" when the text was only markers.
     */
    protected String stripHighlightTags(String rawString) {
        if (!TextUtils.isEmpty(rawString)) {
            return rawString
                    .replaceAll("<em>", "")
                    .replaceAll("</em>", "");
        }
        return null;
    }


    /**
     * Applies to rows bound after the call. Rows already on screen keep their tag visibility until
     * they are bound again.
     */
    public void setShowTags(boolean showTags) {
        this.showTags = showTags;
    }

    /**
     * Read by every bind method. Rows bound before the change keep the controls of the previous
     * mode until they are bound again.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }
}
