/*
 * Renders each operation-account item as a list row with a category icon, the name with an inline
 * industry tag, an optional description, the publish date, and either owner edit/delete controls
 * or an apply button. The adapter keeps three flags fixed at construction. Each Holder reads those
 * flags through the adapter reference that bindData stores, so a row must be bound before its
 * clicks are handled. Applying runs profile, block and connection checks, then submits an "apply"
 * request; on success it marks the item applied, posts an ApplyEvent and, when the target user is
 * cached, sends them a private text. Deleting asks for confirmation, submits a delete request and
 * removes the item from the adapter's data.
 */
package com.pelrofen.zdao.persondetails.adapter;

import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.BaseUserInfoManager;
import com.pelrofen.zdao.persondetails.EditOperationAccountActivity;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartTwo;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.TimeUtil;
import com.pelrofen.zdao.view.DrawableSpan;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

public class AllOperationAccountAdapter extends
        BaseQuickAdapter<PersonDataPartTwo.OperationAccount.Item, AllOperationAccountAdapter.Holder> {

    /**
     * isSelfView hides the apply button and, together with isEditable, decides whether the
     * edit/delete container is shown; targetUserId is the cp id used to find who receives the
     * apply message.
     */
    private boolean isSelfView;
    private boolean isEditable;
    private String targetUserId;

    public AllOperationAccountAdapter(boolean isSelfView, boolean isEditable, String targetUserId) {
        super(R.layout.item_operation_account);
        this.isSelfView = isSelfView;
        this.isEditable = isEditable;
        this.targetUserId = targetUserId;
    }

    @Override
    protected void convert(Holder holder, PersonDataPartTwo.OperationAccount.Item item) {
        // Passes the adapter in so the holder can read its flags and, after a delete, find and
        // remove the item in its data list.
        holder.bindData(item, this);
    }

    public static class Holder extends BaseViewHolder implements View.OnClickListener {
        /**
         * Both fields are set by bindData and change each time the recycled holder is rebound;
         * they are null until the first bind.
         */
        private AllOperationAccountAdapter adapter;
        private PersonDataPartTwo.OperationAccount.Item accountItem;

        private ImageView iconView;
        private TextView categoryView;
        private TextView titleView;
        private TextView deleteView;
        private TextView editView;
        private TextView descriptionView;
        private TextView timeView;
        private TextView applyView;
        private View editContainer;

        /**
         * Built here but never added to the row layout; it is only turned into a drawable by
         * setNameWithTag, so its style must be fixed before that happens.
         */
        private TextView tagView;

        public Holder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_view);
            categoryView = itemView.findViewById(R.id.tv_category);
            titleView = itemView.findViewById(R.id.tv_title);
            descriptionView = itemView.findViewById(R.id.tv_description);
            timeView = itemView.findViewById(R.id.tv_time);
            editView = itemView.findViewById(R.id.icon_edit);
            deleteView = itemView.findViewById(R.id.icon_delete);
            applyView = itemView.findViewById(R.id.tv_apply);
            editContainer = itemView.findViewById(R.id.ll_show_edit);

            // Listeners are registered once per holder, so onClick has to work out which item it
            // acts on from accountItem at click time.
            deleteView.setOnClickListener(this);
            editView.setOnClickListener(this);
            applyView.setOnClickListener(this);

            tagView = new TextView(itemView.getContext());
            tagView.setBackgroundResource(R.drawable.bg_rectangle_10_4d87ee_3dp);
            tagView.setPadding(
                    CommonUtils.dp2px(5), CommonUtils.dp2px(1), CommonUtils.dp2px(5),
                    CommonUtils.dp2px(1));
            tagView.setTextColor(CommonUtils.getColor(R.color.color_4d87ee)
            );
            tagView.setTextSize(11);
            tagView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }

        /**
         * The guards run in order and each one stops the request: profile incomplete, user
         * blocked, or session kicked offline by another client.
         */
        private void apply() {
            if (accountItem == null) {
                return;
            }

            if (!AccountManager2.getInstance().isInfoComplete()) {
                DialogUtil.showCompleteProfileDialog(itemView.getContext(), "需要您完善信息后才可以申请加入");
                return;
            }

            if (RongIMManager.getInstance().isBlocked()) {
                DialogUtil.showMessageWithConfirm(
                        itemView.getContext(),
                        "您被其他用户多次举报，暂时无法使用该功能",
                        "确认",
                        null
                );
                return;
            }

            if (RongIMClient.getInstance().getCurrentConnectionStatus() ==
                    RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                // The listener supplied to this dialog retries the IM sync instead of sending the
                // request.
                DialogUtil.showAlertDialog(
                        itemView.getContext(), null, "已在其他设备登录，无法发送申请",
                        "取消", "重新登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RongIMManager.getInstance().retrySync();
                            }
                        }, null
                );
                return;
            }

            // The item is captured because the holder may be rebound to another item before the
            // callback runs.
            final PersonDataPartTwo.OperationAccount.Item item = accountItem;
            String category = item.getCategory();
            final String title = accountItem.getName();

            UserApiClient.getInstance().submitUserData(
                    null, "apply", null, accountItem.getId(), 0,
                    new DefaultCallback<JsonObject>() {
                        @Override
                        public void onSuccess(BaseEntity<JsonObject> entity) {
                            super.onSuccess(entity);
                            // Any non-zero apply status makes bindData render the button disabled
                            // and greyed.
                            item.setApplyStatus(1);
                            // The row is redrawn only if this holder still shows the same item;
                            // otherwise the updated item is drawn the next time it is bound.
                            if (item == accountItem) {
                                bindData(accountItem, adapter);
                            }
                            DialogUtil.showAlertDialog(
                                    itemView.getContext(), null,
                                    "已向对方发送一条消息，对方看到后会和您建立联系",
                                    null, "我知道了", null, null
                            );
                            EventBus.getDefault().post(new ApplyEvent(item.getId()));

                            // The apply has already succeeded on the server at this point, so a
                            // target user missing from the local cache skips only the chat
                            // message.
                            UserInfo2 userInfo2 = BaseUserInfoManager.getInstance().findByCpId(adapter.targetUserId);
                            if (userInfo2 == null) {
                                return;
                            }
                            // Uses the title and category captured before the request, so the
                            // message still names the applied item if the row has since been
                            // rebound.
                            String msg = "我对您发布的“" + title + "”" + category +
                                    "感兴趣，希望和您有进一步的交流";

                            MessageDeliveryManager.getInstance().sendText(
                                    Conversation.ConversationType.PRIVATE, msg,
                                    userInfo2.getAccid(), userInfo2.getCpId(), null
                            );
                        }
                    }
            );
        }

        private void deleteAccount() {
            final PersonDataPartTwo.OperationAccount.Item item = accountItem;
            if (item == null) {
                return;
            }

            // The body is a JSON object holding only the item id; the action name "delete" picks
            // the operation.
            UserApiClient.getInstance().submitUserData(
                    CommonUtils.createJsonBuilder().add("id", accountItem.getId()).get().toString(),
                    "delete", null, null, 0,
                    new DefaultCallback<JsonObject>() {
                        @Override
                        public void onSuccess(BaseEntity<JsonObject> entity) {
                            super.onSuccess(entity);

                            // The item is looked up by value instead of by holder position because
                            // the list may have changed while the request was in flight; if it is
                            // already gone, indexOf gives -1 and nothing is removed.
                            int index = adapter.getData().indexOf(item);
                            if (index >= 0) {
                                adapter.remove(index);
                            }
                        }
                    }
            );
        }

        /**
         * An empty tag, for example when the industry has no display name, leaves the title as
         * plain text.
         */
        private void setNameWithTag(String name, String tag) {
            if (TextUtils.isEmpty(tag)) {
                titleView.setText(name);
                return;
            }

            // The suffix is a space followed by a 7-character placeholder, so for name "AB" the
            // text is "AB **tmp**" (length 10); the span covers 3..10, and the space stays as a
            // gap before the tag.
            final SpannableString spannable = new SpannableString(name + " **tmp**");

            tagView.setText(tag);
            // the trailing placeholder is replaced by an image of the tag view
            spannable.setSpan(
                    new DrawableSpan(CommonUtils.viewToDrawable(tagView)),
                    spannable.length() - 7,
                    spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            titleView.setText(spannable);
        }

        public void bindData(PersonDataPartTwo.OperationAccount.Item item,
                             AllOperationAccountAdapter adapter) {
            // Both fields are stored before the null check, so a null item still resets what the
            // click handlers act on while the views keep their previous contents.
            this.accountItem = item;
            this.adapter = adapter;

            if (item == null) {
                return;
            }

            final String category = item.getCategory();

            int iconRes;
            // The category must not be null, because a switch on a null String throws
            // NullPointerException; any category outside the five listed ones gets the custom
            // icon.
            switch (category) {
                case "微信群":
                    iconRes = R.drawable.ic_wx;
                    break;
                case "QQ群":
                    iconRes = R.drawable.ic_qq;
                    break;
                case "公众号":
                    iconRes = R.drawable.ic_gongzhonghao;
                    break;
                case "新浪微博":
                    iconRes = R.drawable.ic_weibo;
                    break;
                case "知乎号":
                    iconRes = R.drawable.ic_zhihu;
                    break;
                default:
                    iconRes = R.drawable.ic_custom;
            }

            iconView.setImageResource(iconRes);

            editContainer.setVisibility(
                    adapter.isSelfView && adapter.isEditable ?
                            View.VISIBLE : View.GONE
            );

            applyView.setVisibility(adapter.isSelfView ? View.GONE : View.VISIBLE);
            // An apply status of 0 means not yet applied: the button is enabled with the e9e9e9
            // background and 666666 text, while any other value disables it with bg_item_enable
            // and 999999 text.
            applyView.setEnabled(item.getApplyStatus() == 0);
            applyView.setBackgroundResource(
                    item.getApplyStatus() == 0 ?
                            R.drawable.shape_rectangle_e9e9e9_circle_1dp : R.drawable.bg_item_enable
            );
            applyView.setText(R.string.btn_interest);
            applyView.setTextColor(
                    CommonUtils.getColor(
                            item.getApplyStatus() == 0 ?
                                    R.color.color_666666 : R.color.color_999999
                    )
            );

            categoryView.setText(item.getCategory());

            String mainIndustry = IndustryFilterHelper.getDisplayName(item.getIndustryId(), false);
            setNameWithTag(item.getName(), mainIndustry);

            descriptionView.setText(item.getDescription());
            descriptionView.setVisibility(
                    TextUtils.isEmpty(item.getDescription()) ?
                            View.GONE : View.VISIBLE
            );

            // The multiplication treats createTime as seconds and converts it to milliseconds for
            // TimeUtil; the long literal keeps the product in long arithmetic.
            long createTime = item.getCreateTime() * 1000L;
            String time = TimeUtil.format(createTime, "yyyy-MM-dd");

            final String dispTime = time + " 发布";
            timeView.setText(dispTime);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.icon_edit:
                    // The flags are checked again here, so edit runs only in owner edit mode even
                    // though the container is already hidden otherwise.
                    if (adapter.isSelfView && adapter.isEditable) {
                        EditOperationAccountActivity.start(v.getContext(), accountItem);
                    }
                    break;
                case R.id.icon_delete:
                    DialogUtil.showAlertDialog(
                            itemView.getContext(), null, "删除该条个人运营号信息？",
                            CommonUtils.getString(R.string.cancel), CommonUtils.getString(R.string.delete),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The delete request is sent only from the confirm dialog's
                                    // listener and never directly from the click.
                                    deleteAccount();
                                }
                            },
                            null);
                    break;
                case R.id.tv_apply:
                    apply();
                    break;
            }
        }
    }

    /**
     * Posted on the default EventBus after each successful apply request.
     */
    public static class ApplyEvent {

        public ApplyEvent(String id) {
        }
    }
}
