/*
 * Binds a mixed list of people search results to Android list rows, using one of three row layouts
 * chosen by each item's type. The constructor registers a layout per type, and `convert` sends
 * each item to its binder. Employee rows show or hide the avatar, lock icon, VIP tip and message
 * button depending on the viewer's account state (`AccountManager2`) and the listed user's
 * `utype`. Text fields pass through `highlightKeyword`, which turns `<em>` markers into coloured
 * font tags before `Html.fromHtml` renders them. The data-limit row shows a prompt and an action
 * button that both depend on the viewer's VIP, pending-membership and login state.
 */
package com.pelrofen.zdao.enterprise.employeelist;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.retrofit.entity.HighLight;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.List;

/**
 * Multi-type adapter whose items carry an item type and, for user rows, a `userData` payload;
 * `mContext` comes from the base adapter.
 */
public class EmployeeAdapter extends BaseMultiItemQuickAdapter<EmployeeListActivity.EmployeeListItem,
        BaseViewHolder> {

    /**
     * Type 0 is a full employee row, 2 is a shorter user row and 1 is the data-limit notice;
     * `convert` must use the same numbers.
     */
    public EmployeeAdapter(List<EmployeeListActivity.EmployeeListItem> data) {
        super(data);
        addItemType(0, R.layout.item_employee);
        addItemType(2, R.layout.item_weibo_user);
        addItemType(1, R.layout.item_list_data_limit);
    }


    /**
     * The limit row holds only a description and a button, so all of its content comes from
     * `bindVipButton`.
     */
    private void bindDataLimit(BaseViewHolder viewHolder) {
        final TextView descView = viewHolder.getView(R.id.tv_description);
        final TextView actionView = viewHolder.getView(R.id.btn_error);
        bindVipButton(descView, actionView);
    }

    /**
     * Every row fills each field on every bind, showing or hiding it, because recycled views keep
     * the state left by earlier items.
     */
    private void bindEmployee(BaseViewHolder holder, final UserData data) {
        CharSequence name;
        // The name is highlighted only when present; otherwise the raw null or empty value is
        // kept, and the fallback name replaces it below.
        if (!TextUtils.isEmpty(data.getName())) {
            name = Html.fromHtml(highlightKeyword(data.getName(), mContext.getResources()
                    .getColor(R.color.color_F4_93_00)));
        } else {
            name = data.getName();
        }
        RoundRectImageView avatar = holder.getView(R.id.item_avatar);
        // `nickName` is plain text without spans and drives the initial-letter avatar; it falls
        // back to the default name string.
        String nickName = TextUtils.isEmpty(name) ? CommonUtils.getString(R.string.zhaodao_name) : name.toString();
        // Four cases in order: same cp id, open user (`utype` 0), VIP viewer, and locked; only the
        // first three load the real head icon.
        if (TextUtils.equals(data.getCp_id(), AccountManager2.getInstance().getCpId2())) { //同cpId可以查看全信息
            loadAvatar(avatar, data.getHead_icon(), nickName);
            holder.getView(R.id.iv_more).setVisibility(View.GONE);
            holder.getView(R.id.icon_lock).setVisibility(View.GONE);
            holder.setVisible(R.id.tv_vip, false);
            holder.setVisible(R.id.constraint_send_msg, false);
        } else {
            // This is the only case that shows the send-message button; the same-company and VIP
            // cases hide it.
            if (data.getUtype() == 0) { //普通开放模式
                loadAvatar(avatar, data.getHead_icon(), nickName);
                holder.getView(R.id.iv_more).setVisibility(View.GONE);
                holder.getView(R.id.icon_lock).setVisibility(View.GONE);
                holder.setVisible(R.id.tv_vip, false);
                holder.setVisible(R.id.constraint_send_msg, true);
            } else if (AccountManager2.getInstance().isVip2()) {
                loadAvatar(avatar, data.getHead_icon(), nickName);
                holder.getView(R.id.iv_more).setVisibility(View.GONE);
                holder.getView(R.id.icon_lock).setVisibility(View.GONE);
                holder.setVisible(R.id.tv_vip, false);
                holder.setVisible(R.id.constraint_send_msg, false);
            } else {
                // In the locked case the head icon URL is never used; the avatar is drawn from the
                // name's initial and the VIP tip is shown.
                holder.getView(R.id.iv_more).setVisibility(View.GONE);
                holder.getView(R.id.icon_lock).setVisibility(View.VISIBLE);
                holder.setVisible(R.id.tv_vip, true);
                holder.setVisible(R.id.constraint_send_msg, false);
                holder.setText(R.id.tv_vip, R.string.no_vip_to_conatct);
                if (!TextUtils.isEmpty(nickName)) {
                    // An empty key is passed when the name has no usable initial, e.g. "Li" gives
                    // "L".
                    final String headKey = CommonUtils.hasNoInitial(nickName) ? "" : nickName.substring(0, 1);
                    avatar.setImageUrl(headKey, nickName);
                } else {
                    avatar.setImageResource(R.drawable.img_default_avatar_46);
                }
            }
        }

        // The click is handled by the adapter's child-click listener, so the row only registers
        // the view id.
        holder.addOnClickListener(R.id.constraint_send_msg);

        holder.setText(R.id.item_name, TextUtils.isEmpty(name) ? CommonUtils.getString(R.string.zhaodao_name) : name);
        ImageView iconVip = holder.getView(R.id.icon_vip);
        ImageView iconAuth = holder.getView(R.id.icon_auth);
        iconVip.setVisibility(data.getVipFlag() == 1 ? View.VISIBLE : View.GONE);
        //未认证时只有名字存在才显示标识
        if (data.getAuth_flag() == 1) {
            iconAuth.setImageResource(R.drawable.ic_list_renzheng);
            iconAuth.setVisibility(View.VISIBLE);
        } else {
            iconAuth.setImageResource(R.drawable.ic_weirenzheng_list);
            if (!TextUtils.isEmpty(data.getName())) {
                iconAuth.setVisibility(View.VISIBLE);
            }
        }
        // Job and department are highlighted the same way as the name and hidden when empty.
        if (TextUtils.isEmpty(data.getJobAndDepartment())) {
            holder.setVisible(R.id.job_and_department, false);
        } else {
            holder.setVisible(R.id.job_and_department, true);
            holder.setText(R.id.job_and_department, Html.fromHtml(highlightKeyword(data.getJobAndDepartment(),
                    mContext.getResources().getColor(R.color.color_F4_93_00))));
        }
        if (TextUtils.isEmpty(data.getBusiness())) {
            holder.setVisible(R.id.tv_responsibility, false);
        } else {
            holder.setVisible(R.id.tv_responsibility, true);
            Spanned responsibility = Html.fromHtml(highlightKeyword(data.getBusiness(),
                    mContext.getResources().getColor(R.color.color_F4_93_00)));
            // The highlighted text is inserted into a formatted string resource as its argument.
            holder.setText(R.id.tv_responsibility, mContext.getResources()
                    .getString(R.string.zd_1_5_0_responsible, responsibility));
        }
        TextView textView = holder.getView(R.id.tv_active_status);
        String status = data.getLastActiveText();
        // The status colours are green only when the text equals the localized online string; any
        // other non-empty status uses blue.
        if (TextUtils.equals(CommonUtils.getString(R.string.online_status), status)) {
            textView.setTextColor(CommonUtils.getColor(R.color.color_27bba5));
            textView.setBackground(textView.getContext().getResources().getDrawable(R.drawable.bg_rectangle_27bba5_2dp));
        } else {
            textView.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
            textView.setBackground(textView.getContext().getResources().getDrawable(R.drawable.bg_rectangle_2f80da_2dp));
        }
        textView.setText(status);
        textView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);

        // Each highlight with a non-empty title and value adds "title：value", with no separator
        // between entries; e.g. {Dept, Sales} and {Skill, ""} give "Dept：Sales". If nothing
        // qualifies, the row hides the field.
        HighLight[] hightlights = data.getHightlights();
        if (hightlights != null && hightlights.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (HighLight hightlight : hightlights) {
                String label = hightlight.getTitle();
                String value = hightlight.getValue();
                if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value)) {
                    sb.append(label + "：" + value);
                }
            }
            if (!TextUtils.isEmpty(sb)) {
                holder.setVisible(R.id.tv_highlite, true);
                holder.setText(R.id.tv_highlite, Html.fromHtml(highlightKeyword(sb.toString(), mContext.getResources().getColor(R.color.color_F4_93_00))));
            } else {
                holder.setVisible(R.id.tv_highlite, false);
            }
        } else {
            holder.setVisible(R.id.tv_highlite, false);
        }

        // `getView` returns null when the inflated layout lacks this id, so the null check keeps
        // the bind from failing.
        View tvContactStatus = holder.getView(R.id.tv_contact);
        if (tvContactStatus != null) {
            tvContactStatus.setVisibility(View.GONE);
        }

        holder.addOnClickListener(R.id.iv_more);
    }

    /**
     * The shorter row always loads the avatar, with no access checks, and shows the job text
     * without keyword highlighting.
     */
    private void bindWeiboUser(BaseViewHolder holder, final UserData data) {
        CharSequence name;
        if (!TextUtils.isEmpty(data.getName())) {
            name = Html.fromHtml(highlightKeyword(data.getName(), mContext.getResources()
                    .getColor(R.color.color_F4_93_00)));
        } else {
            name = data.getName();
        }
        RoundRectImageView avatar = holder.getView(R.id.avatar);
        String nickName = TextUtils.isEmpty(name) ? CommonUtils.getString(R.string.zhaodao_name) : name.toString();
        loadAvatar(avatar, data.getHead_icon(), nickName);

        holder.setText(R.id.tvName, TextUtils.isEmpty(name) ? CommonUtils.getString(R.string.zhaodao_name) : name);
        ImageView iconVip = (ImageView) holder.getView(R.id.icon_vip);
        ImageView iconAuth = (ImageView) holder.getView(R.id.icon_auth);
        iconVip.setVisibility((data.getVipFlag() == 1) ? View.VISIBLE : View.GONE);
        if (data.getAuth_flag() == 1) {
            iconAuth.setImageResource(R.drawable.ic_list_renzheng);
            iconAuth.setVisibility(View.VISIBLE);
        } else {
            iconAuth.setImageResource(R.drawable.ic_weirenzheng_list);
        }
        if (TextUtils.isEmpty(data.getJobAndDepartment())) {
            holder.setVisible(R.id.tvPosition, false);
        } else {
            holder.setVisible(R.id.tvPosition, true);
            holder.setText(R.id.tvPosition, data.getJobAndDepartment());
        }
        holder.addOnClickListener(R.id.btnMsg);
    }

    /**
     * Wraps the message so that tapping its last four characters opens the feedback screen.
     */
    private SpannableString buildLinkSpan(String errMsg) {
        SpannableString spannableString = new SpannableString(errMsg);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUploader.openFeedback(widget.getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in the link colour without an underline.
                ds.setUnderlineText(false);
            }
        };
        // The span covers the final four characters, so `errMsg` must be at least four characters
        // long or `setSpan` throws.
        spannableString.setSpan(clickableSpan, spannableString.length() - 4, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Chooses the prompt in priority order: VIP (no button, feedback link), pending member, logged
     * out, then logged in but not verified.
     */
    private void bindVipButton(final TextView descView, final TextView actionView) {
        if (AccountManager2.getInstance().isVip2()) {
            actionView.setVisibility(View.GONE);
            descView.setText(buildLinkSpan(CommonUtils.getString(R.string.tip_vip_description)));
        } else {
            if (AccountManager2.getInstance().isMemberPending()) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setBackgroundResource(R.drawable.bg_pressed_tan_3dp);
                actionView.setText(R.string.overrun_identify_action_text);
                descView.setText(R.string.overrun_openvip_description);
            } else {
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(R.string.login_now);
                    descView.setText(R.string.overrun_login);
                } else {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(R.string.free_identify);
                    descView.setText(R.string.overrun_un_identify_description);
                }
            }
        }
        // The click target is decided from account state when the button is tapped, not when it is
        // bound, so it follows any login or membership change since binding.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager2.getInstance().isMemberPending()) {
                    // The "employee_list" source tag is passed to the VIP page URL builder.
                    WebViewActivity.startUrl(mContext, ApiClient.UrlConfig.getVipUrlWithFrom("employee_list"));
                } else {
                    if (!AccountManager2.getInstance().isLoggedIn()) {
                        AccountManager2.getInstance().login(mContext);
                    } else {
                        WebViewActivity.startUrl(mContext, ApiClient.UrlConfig.getPersonalIdentifyUrl());
                    }
                }
            }
        });
    }


    /**
     * Uses the remote head icon when its URL is non-empty, with the default avatar as placeholder;
     * otherwise it draws an initial from the name, or falls back to the default drawable when the
     * name is empty.
     */
    private void loadAvatar(RoundRectImageView avatar, String headIcon, String nickName) {
        if (!TextUtils.isEmpty(headIcon)) {
            ImageLoader.loadImageOriginal(mContext, headIcon, R.drawable.img_default_avatar_46, avatar);
        } else {
            if (!TextUtils.isEmpty(nickName)) {
                final String headKey = CommonUtils.hasNoInitial(nickName) ? "" : nickName.substring(0, 1);
                avatar.setImageUrl(headKey, nickName);
            } else {
                avatar.setImageResource(R.drawable.img_default_avatar_46);
            }
        }
    }

    /**
     * Called by the base adapter for each visible position; unknown types leave the row as
     * inflated.
     */
    @Override
    protected void convert(BaseViewHolder holder, EmployeeListActivity.EmployeeListItem item) {
        // A null item leaves the recycled view unchanged.
        if (item == null) return;
        switch (item.getItemType()) {
            case 0:
                bindEmployee(holder, item.userData);
                break;
            case 2:
                bindWeiboUser(holder, item.userData);
                break;
            case 1:
                bindDataLimit(holder);
                break;
            default:
                break;
        }
    }

    /**
     * 将<em>高亮标签替换为指定颜色的font标签
     */
    protected String highlightKeyword(String text, int clr) {
        // Returns null for null or empty input, so callers check emptiness before passing the
        // result to `Html.fromHtml`; e.g. "a<em>b</em>" becomes "a<font color='N'>b</font>", where
        // N is the decimal colour int.
        return !TextUtils.isEmpty(text) ? text.replaceAll("<em>", "<font color='" + clr + "'>").replaceAll("</em>", "</font>") : null;
    }
}
