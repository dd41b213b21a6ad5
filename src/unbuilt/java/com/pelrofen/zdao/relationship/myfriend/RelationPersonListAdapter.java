/*
 * Shows relationship people as list rows and turns taps into message sends, check toggles or
 * profile opens. A tap does nothing unless the user is logged in. In select mode 1 the hosting
 * Activity's intent extras decide whether the tapped person gets a share message or a forwarded
 * Message, and then the Activity finishes. In select mode 2 the tap only posts a PersonCheckEvent.
 * In any other mode it opens the person's detail and posts a PersonSelectEvent. bindPerson fills
 * each row and picks the action button state from relationStatus first, or else the user relation,
 * passing mType on to the description lookup and RelationActionHelper.
 */
package com.pelrofen.zdao.relationship.myfriend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.eventbus.PersonCheckEvent;
import com.pelrofen.zdao.eventbus.PersonSelectEvent;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.im.ImManager;
import com.pelrofen.zdao.jsbridge.entity.ZDaoSendMsgData;
import com.pelrofen.zdao.relationship.main.helper.RelationActionHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LinkOpener;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows are bound from RelationshipPerson items, and a single item click listener, set at
 * construction, serves every row.
 */
public class RelationPersonListAdapter extends BaseQuickAdapter<RelationshipPerson, BaseViewHolder> {
    private Context mContext;
    /**
     * Passed unchanged to getPersonDescription and RelationActionHelper.bindAction, so the same
     * row shows different text and actions per list type.
     */
    private int mType;
    // 1: pick a person to send a message to, 2: multi-select with checkboxes
    private int mSelectMode;

    /**
     * Delegates to bindPerson, which is protected so a subclass can replace the row binding while
     * keeping the click handling.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, RelationshipPerson relationshipPerson) {
        bindPerson(baseViewHolder, relationshipPerson);
    }

    /**
     * Every public constructor routes through here, so every instance gets the click listener; the
     * list starts with null data and is filled later through the base adapter.
     */
    private RelationPersonListAdapter(@LayoutRes int i, @Nullable List<RelationshipPerson> list, Context context, int i2, int i3) {
        super(i, list);
        this.mContext = context;
        this.mType = i2;
        this.mSelectMode = i3;
        initClickListener();
    }

    /**
     * Leaves mSelectMode at 0, which matches neither select branch, so taps always open the
     * person's detail page.
     */
    public RelationPersonListAdapter(Context context, int i) {
        this((int) R.layout.item_relationship_person_layout, null, context, i, 0);
    }

    public RelationPersonListAdapter(Context context, int i, int i2) {
        this((int) R.layout.item_relationship_person_layout, null, context, i, i2);
    }

    private void initClickListener() {
        setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Stays -1 when the intent has no extras, so neither send branch runs and mode 1
                // just finishes the Activity.
                int ctype = -1;
                // A position of -1 means the row no longer maps to an adapter position, so there
                // is nothing to act on.
                if (i == -1) {
                    return;
                }
                if (AccountManager2.getInstance().isLoggedIn()) {
                    RelationshipPerson relationshipPerson;
                    // A stale position after the data changed can make get throw, and the tap is
                    // then dropped silently.
                    try {
                        relationshipPerson = (RelationshipPerson) baseQuickAdapter.getData().get(i);
                    } catch (Exception e) {
                        return;
                    }
                    if (relationshipPerson == null) {
                        return;
                    }
                    Message message = null;
                    // Mode 1 needs an Activity because the send payload is read from its launching
                    // intent; if the context is not an Activity, the code falls through to the
                    // later branches.
                    if (RelationPersonListAdapter.this.mSelectMode == 1 && RelationPersonListAdapter.this.mContext instanceof Activity) {
                        String sendmsgData = null;
                        try {
                            Bundle intentExtras = ((Activity) RelationPersonListAdapter.this.mContext).getIntent().getExtras();
                            if (intentExtras != null) {
                                sendmsgData = intentExtras.getString("sendmsgData");
                                // Bundle.getInt returns 0 when the key is absent, which matches no
                                // branch below, so the Activity only closes.
                                ctype = intentExtras.getInt("ctype");
                                message = (Message) intentExtras.getParcelable("message");
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // 8 sends content parsed from the sendmsgData JSON, while 5 and 10 forward
                        // the parcelled Message and pass ctype on; prepareChat runs before each
                        // send.
                        if (ctype == 8) {
                            ImManager.getInstance().prepareChat(relationshipPerson.getPersonId(), true);
                            ZDaoSendMsgData zDaoSendMsgData = JsonConverter.getInstance().fromJson(sendmsgData, ZDaoSendMsgData.class);
                            ImManager.getInstance().sendShareMessage(Conversation.ConversationType.PRIVATE, relationshipPerson.getPersonId(), zDaoSendMsgData);
                        } else if (ctype == 5 || ctype == 10) {
                            ImManager.getInstance().prepareChat(relationshipPerson.getPersonId(), true);
                            ImManager.getInstance().forwardMessage(Conversation.ConversationType.PRIVATE, relationshipPerson.getPersonId(), message, ctype);
                        }
                        ((Activity) RelationPersonListAdapter.this.mContext).finish();
                        // Returning here keeps the detail page and PersonSelectEvent from firing
                        // after the picker Activity has finished.
                        return;
                    }
                    if (RelationPersonListAdapter.this.mSelectMode == 2 && RelationPersonListAdapter.this.mContext instanceof Activity) {
                        // The current isChecked value and position are posted unchanged; the
                        // adapter does not flip the flag itself, so the row changes only when a
                        // subscriber updates the item and rebinds it.
                        EventBus.getDefault().post(new PersonCheckEvent(relationshipPerson, relationshipPerson.isChecked(), i));
                        return;
                    }
                    // The detail page opens first, and then the event carries the position and
                    // person to any subscriber.
                    LinkOpener.openPersonDetailAfterLogin(RelationPersonListAdapter.this.mContext, relationshipPerson.getUtype(), relationshipPerson.getPersonId(), null);
                    EventBus.getDefault().post(new PersonSelectEvent(i, relationshipPerson));
                    switch (RelationPersonListAdapter.this.mType) {
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Rows are recycled, so every view whose visibility or style varies is set on both sides of
     * each condition.
     */
    protected void bindPerson(BaseViewHolder baseViewHolder, final RelationshipPerson relationshipPerson) {
        ImageLoader.loadImage(this.mContext, relationshipPerson.getAvatarUrl(), (int) R.drawable.img_default_avatar_50, (ImageView) baseViewHolder.getView(R.id.item_avatar));
        String contactName = relationshipPerson.getContactName();
        // A contact name made only of spaces counts as empty; otherwise it is appended in
        // parentheses, e.g. person "Li" with contact "Boss" shows "Li(Boss)".
        if (contactName == null || TextUtils.isEmpty(contactName.trim())) {
            baseViewHolder.setText(R.id.item_name, relationshipPerson.getPersonName());
        } else {
            baseViewHolder.setText(R.id.item_name, relationshipPerson.getPersonName() + "(" + contactName + ")");
        }
        baseViewHolder.setVisible(R.id.icon_auth, relationshipPerson.isIdentify());
        baseViewHolder.setVisible((int) R.id.icon_vip, relationshipPerson.isVip());
        // The auth badge sits at bottom-right only when the person is identified and not VIP; in
        // every other case it stays at bottom.
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.icon_auth);
        // 80 = BOTTOM, 85 = BOTTOM | RIGHT
        if (relationshipPerson.isVip() || !relationshipPerson.isIdentify()) {
            ((FrameLayout.LayoutParams) imageView.getLayoutParams()).gravity = 80;
        } else {
            ((FrameLayout.LayoutParams) imageView.getLayoutParams()).gravity = 85;
        }
        if (TextUtils.isEmpty(relationshipPerson.getJobAndDepartment())) {
            baseViewHolder.setVisible((int) R.id.job_and_department, false);
        } else {
            baseViewHolder.setVisible((int) R.id.job_and_department, true);
            baseViewHolder.setText(R.id.job_and_department, relationshipPerson.getJobAndDepartment());
        }
        if (TextUtils.isEmpty(relationshipPerson.getCompany())) {
            baseViewHolder.setVisible((int) R.id.company, false);
        } else {
            baseViewHolder.setVisible((int) R.id.company, true);
            baseViewHolder.setText((int) R.id.company, relationshipPerson.getCompany());
        }
        // In checkbox mode the row gets a plain white background (-1 is opaque white) instead of
        // the ripple, and the description is hidden.
        if (this.mSelectMode == 2) {
            baseViewHolder.itemView.setBackgroundColor(-1);
            baseViewHolder.setVisible((int) R.id.friend_description, false);
            baseViewHolder.setVisible((int) R.id.icon_checkbox, true);
            // An open friend always shows a grey filled circle, whatever isChecked says; otherwise
            // checked shows red filled and unchecked shows a grey outline.
            if (relationshipPerson.isOpenFriend()) {
                baseViewHolder.setText((int) R.id.icon_checkbox, (int) R.string.icon_font_checkcircle);
                baseViewHolder.setTextColor(R.id.icon_checkbox, CommonUtils.getColor((int) R.color.color_CCCCCC));
            } else if (relationshipPerson.isChecked()) {
                baseViewHolder.setText((int) R.id.icon_checkbox, (int) R.string.icon_font_checkcircle);
                baseViewHolder.setTextColor(R.id.icon_checkbox, CommonUtils.getColor((int) R.color.color_FF_4B_31));
            } else {
                baseViewHolder.setText((int) R.id.icon_checkbox, (int) R.string.icon_font_checkcircle_nf);
                baseViewHolder.setTextColor(R.id.icon_checkbox, CommonUtils.getColor((int) R.color.color_CCCCCC));
            }
        } else {
            // Outside checkbox mode the description text depends on mType and is hidden when
            // empty.
            baseViewHolder.itemView.setBackground(this.mContext.getResources().getDrawable(R.drawable.bg_pressed_ripple));
            baseViewHolder.setVisible((int) R.id.icon_checkbox, false);
            if (TextUtils.isEmpty(relationshipPerson.getPersonDescription(this.mType))) {
                baseViewHolder.setVisible((int) R.id.friend_description, false);
            } else {
                baseViewHolder.setVisible((int) R.id.friend_description, true);
                baseViewHolder.setText(R.id.friend_description, relationshipPerson.getPersonDescription(this.mType));
            }
        }
        // The action area is reset to its defaults first: accept visible, tv_be_friend and
        // send-SMS hidden. Each branch below then adjusts it.
        String relationStatus = relationshipPerson.getRelationStatus();
        int userRelation = relationshipPerson.getmUserRelation();
        baseViewHolder.setVisible((int) R.id.btn_accept, true);
        baseViewHolder.setVisible((int) R.id.tv_be_friend, false);
        baseViewHolder.setVisible((int) R.id.btn_send_sms, false);
        // The send-SMS button reports through the adapter's child click callback, not the row
        // click listener.
        baseViewHolder.addOnClickListener((int) R.id.btn_send_sms);
        TextView textView = (TextView) baseViewHolder.getView(R.id.btn_accept);
        // A non-empty relationStatus takes precedence, and userRelation is read only when it is
        // empty.
        if (!TextUtils.isEmpty(relationStatus)) {
            int statusText = "1".equals(relationStatus) ? R.string.zd_2_2_0_be_friend
                    : "2".equals(relationStatus) ? R.string.zd_2_2_0_friend_response : -1;
            // "1" and "2" turn the accept button into a grey, right-aligned, non-clickable label;
            // any other non-empty status keeps a red, centred, clickable button.
            if ("1".equals(relationStatus) || "2".equals(relationStatus)) {
                textView.setText(statusText);
                textView.setBackgroundColor(this.mContext.getResources().getColor(R.color.color_white));
                textView.setTextColor(this.mContext.getResources().getColor(R.color.color_999999));
                // 5 is Gravity.RIGHT, and the zero right padding keeps the label flush with the
                // edge.
                textView.setGravity(5);
                textView.setPadding(10, 3, 0, 3);
                baseViewHolder.setVisible((int) R.id.btn_ignore, false);
                baseViewHolder.setVisible((int) R.id.btn_send_sms, false);
                textView.setClickable(false);
            } else {
                textView.setBackground(this.mContext.getResources().getDrawable(R.drawable.bg_pressed_red_13dp));
                textView.setTextColor(this.mContext.getResources().getColor(R.color.color_FF_4B_31));
                // 17 is Gravity.CENTER, and the symmetric padding fits the red rounded background.
                textView.setGravity(17);
                textView.setPadding(10, 3, 10, 3);
                textView.setClickable(true);
                RelationActionHelper.bindAction(baseViewHolder, this.mType, relationshipPerson);
            }
        } else if (userRelation != 0) {
            int statusText = userRelation == 1 ? R.string.be_friend
                    : userRelation == 2 ? R.string.zd_2_2_0_friend_response : -1;
            if (userRelation == 1) {
                baseViewHolder.setVisible((int) R.id.btn_accept, false);
                baseViewHolder.setVisible((int) R.id.btn_send_sms, true);
                baseViewHolder.setVisible((int) R.id.btn_ignore, false);
            } else if (userRelation == 2) {
                textView.setText(statusText);
                textView.setBackgroundColor(this.mContext.getResources().getColor(R.color.color_white));
                textView.setTextColor(this.mContext.getResources().getColor(R.color.color_999999));
                textView.setGravity(5);
                textView.setPadding(10, 3, 0, 3);
                baseViewHolder.setVisible((int) R.id.btn_ignore, false);
                textView.setClickable(false);
            } else {
                textView.setBackground(this.mContext.getResources().getDrawable(R.drawable.bg_pressed_red_13dp));
                textView.setTextColor(this.mContext.getResources().getColor(R.color.color_FF_4B_31));
                textView.setGravity(17);
                textView.setPadding(10, 3, 10, 3);
                textView.setClickable(true);
                RelationActionHelper.bindAction(baseViewHolder, this.mType, relationshipPerson);
            }
        } else {
            // With an empty status and a relation of 0, the row shows the default red action
            // button wired by RelationActionHelper.
            textView.setBackground(this.mContext.getResources().getDrawable(R.drawable.bg_pressed_red_13dp));
            textView.setTextColor(this.mContext.getResources().getColor(R.color.color_FF_4B_31));
            textView.setGravity(17);
            textView.setPadding(10, 3, 10, 3);
            textView.setClickable(true);
            RelationActionHelper.bindAction(baseViewHolder, this.mType, relationshipPerson);
        }
    }
}
