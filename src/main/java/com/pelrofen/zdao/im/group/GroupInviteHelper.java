/*
 * Creates a group chat and invites contacts to it, then writes a local hint message into that
 * group's conversation and opens the group chat screen. createGroup either hands the creation
 * result to the caller, or, when no such callback is given, goes straight on to inviteMembers for
 * the new group. Both invite methods turn each contact into one JSON object chosen by its user
 * type and send them together in a single inviteFreely request. On success they call
 * sendInviteMessage with every contact name collected, and a Boolean callback reports the overall
 * outcome to the caller.
 */
package com.pelrofen.zdao.im.group;

import android.app.Activity;

import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.socket.channel.request.GroupImApiCallback;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.entity.groupim.GroupCreateResult;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群邀请并保存记录消息
 */
public class GroupInviteHelper {
    /**
     * Hosts the loading dialog and the limit dialogs, and is the context used to launch the group
     * chat screen. inviteContacts may also finish it.
     */
    private Activity activity;
    private String groupId;
    /**
     * Read only by inviteContacts, which finishes the activity after a successful invite when this
     * is true.
     */
    private boolean finishOnSent;
    /**
     * Holds names across calls for inviteContacts, which clears it at the start of each call.
     * inviteMembers uses its own local list instead.
     */
    final List<String> nameList = new ArrayList<>();

    /**
     * Only a value greater than zero makes sendInviteMessage open the chat with
     * launchWithDistance. The initial -1 selects the plain launch.
     */
    private double distance = -1;

    /**
     * Defaults finishOnSent to true.
     */
    public GroupInviteHelper(Activity activity, String groupId) {
        this(activity, groupId, true);
    }

    public GroupInviteHelper(Activity activity, String groupId, boolean finishOnSent) {
        this.activity = activity;
        this.groupId = groupId;
        this.finishOnSent = finishOnSent;
    }

    /**
     * Does nothing when the host is not a BaseActivity, and dismissLoading below follows the same
     * rule.
     */
    private void showLoading() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
    }

    private void dismissLoading() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoadingDialog();
        }
    }

    public void createGroup(
            String type,
            String name,
            final List<ContactPeopleEntity> memberList,
            final ResultCallback2<GroupCreateResult> groupCreateResultCallback2,
            final ResultCallback2<Boolean> booleanResultCallback2
    ) {
        // When groupCreateResultCallback2 is non-null, no invitations are sent here and the caller
        // takes over with the creation result. booleanResultCallback2 may be null in either case.
        GroupImApi.createGroup(type, name).execute(new GroupImApiCallback<GroupCreateResult>() {
            @Override
            public void onSuccess(GroupCreateResult groupCreateResult) {
                super.onSuccess(groupCreateResult);
                // This local groupId shadows the field, so the invitations go to the newly created
                // group rather than the one passed to the constructor.
                final String groupId = groupCreateResult.getGroupId();
                if (groupCreateResultCallback2 == null) {
                    // 成功邀请
                    inviteMembers(groupId, memberList, booleanResultCallback2);
                } else {
                    groupCreateResultCallback2.onResult(groupCreateResult);
                }
            }

            @Override
            public void onFailure(GroupCreateResult groupCreateResult, int errorCode, String msg) {
                super.onFailure(groupCreateResult, errorCode, msg);
                // Error code 391 opens the VIP create-group limit dialog. Every other code shows a
                // generic failure toast.
                if (errorCode == 391) {
                    VipConstraintDialog.showCreateGroupLimit(activity, null);
                } else {
                    CommonUtil.showToast("群创建失败");
                }
                // The caller hears false after the dialog or toast has been shown.
                if (booleanResultCallback2 != null) {
                    booleanResultCallback2.onResult(false);
                }
            }
        });
    }

    /**
     * 已经建群邀请 ，已过期接口
     */
    @Deprecated
    public void inviteContacts(final ArrayList<ContactPeopleEntity> contacts) {
        // Clears names left over from an earlier call, because nameList is a field shared across
        // calls.
        nameList.clear();
        JSONObject jsonObject;
        JSONArray jsonArray = new JSONArray();
        try {//遍历
            // Builds each contact's entry with the same user-type mapping as inviteMembers. The
            // name is added even when the type produces no JSON entry.
            for (int i = 0; i < contacts.size(); i++) {
                ContactPeopleEntity contact = contacts.get(i);
                nameList.add(contact.getName());
                if (contact.getUserType() == 0
                        && contact.isContactFriend()) {
                    jsonObject = new JSONObject();
                    jsonObject.put("zdao_cpid", contact.getCpId());
                    jsonObject.put("from", "addrbook");
                    jsonArray.put(jsonObject);
                } else if (contact.getUserType() == 0) {
                    jsonObject = new JSONObject();
                    jsonObject.put("zdao_cpid", contact.getCpId());
                    jsonArray.put(jsonObject);
                } else if (contact.getUserType() == 3) {
                    jsonObject = new JSONObject();
                    jsonObject.put("mobile", contact.getPhone());
                    jsonObject.put("from", "addrbook");
                    jsonArray.put(jsonObject);
                } else if (contact.getUserType() == 2) {
                    if (CommonUtil.isEmpty(contact.getCpId())) {
                        jsonObject = new JSONObject();
                        // 没有cpid的时候，用手机号
                        jsonObject.put("mobile", contact.getPhone());
                        jsonObject.put("from", "cardbook");
                        jsonArray.put(jsonObject);
                    } else {
                        jsonObject = new JSONObject();
                        jsonObject.put("zdao_cpid", contact.getCpId());
                        jsonObject.put("from", "cardbook");
                        jsonArray.put(jsonObject);
                    }
                } else if (contact.getUserType() == 1
                        && CommonUtil.isEmpty(contact.getCpId())) {
                    jsonObject = new JSONObject();
                    jsonObject.put("mobile", contact.getPhone());
                    jsonObject.put("from", "cardbook");
                    jsonArray.put(jsonObject);
                } else if (contact.getUserType() == 1
                        || contact.getUserType() == 5) {
                    jsonObject = new JSONObject();
                    jsonObject.put("cc_cpid", contact.getCpId());
                    jsonArray.put(jsonObject);
                }
            }

        } catch (Exception e) {
            // An exception thrown while building entries ends the loop, so later contacts are
            // skipped. Entries already built are still sent.
            e.printStackTrace();
        }
        // When no entries were built, nothing is sent, no hint is inserted and the activity stays
        // open.
        if (jsonArray.length() > 0) {
            GroupImApi.inviteFreely(groupId, jsonArray).execute(new GroupImApiCallback<BaseResult>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showLoading();
                }

                @Override
                public void onSuccess(BaseResult baseResult) {
                    super.onSuccess(baseResult);
                    dismissLoading();
                    CommonUtil.showToast("已发送群聊邀请");
                    // The hint lists every name in nameList, including contacts whose type added
                    // no JSON entry.
                    sendInviteMessage(groupId, nameList);
                    // The chat screen has already been launched by sendInviteMessage, so finishing
                    // here leaves the user in the group chat.
                    if (finishOnSent) {
                        activity.finish();
                    }
                }

                @Override
                public void onFailure(BaseResult baseResult, int errorCode, String msg) {
                    super.onFailure(baseResult, errorCode, msg);
                    // On failure only the loading dialog is dismissed. No hint is inserted and the
                    // activity is not finished.
                    dismissLoading();
                }
            });
        }
    }

    /**
     * 邀请成员加入群
     */
    void inviteMembers(final String groupId, List<ContactPeopleEntity> memberList, final ResultCallback2<Boolean> booleanResultCallback2) {
        // Kept local so each call has its own name list, which the async callback below captures.
        List<String> names = new ArrayList<>();
        JSONObject jsonObject;
        JSONArray jsonArray = new JSONArray();
        try {//遍历
            // Worked mapping by user type: a type 0 friend gives {zdao_cpid, from: addrbook}, and
            // any other type 0 gives {zdao_cpid}. Type 3 gives {mobile, from: addrbook}. Type 2
            // gives zdao_cpid, or mobile when cpId is empty, with from: cardbook. Type 1 with an
            // empty cpId gives {mobile, from: cardbook}. Type 1 with a cpId, or type 5, gives
            // {cc_cpid}. Any other type adds only its name.
            for (int i = 0; i < memberList.size(); i++) {
                ContactPeopleEntity contact = memberList.get(i);
                names.add(contact.getName());
                if (contact.getUserType() == 0
                        && contact.isContactFriend()) {
                    jsonObject = new JSONObject();
                    jsonObject.put("zdao_cpid", contact.getCpId());
                    jsonObject.put("from", "addrbook");
                    jsonArray.put(jsonObject);
                } else if (contact.getUserType() == 0) {
                    jsonObject = new JSONObject();
                    jsonObject.put("zdao_cpid", contact.getCpId());
                    jsonArray.put(jsonObject);
                } else if (contact.getUserType() == 3) {
                    jsonObject = new JSONObject();
                    jsonObject.put("mobile", contact.getPhone());
                    jsonObject.put("from", "addrbook");
                    jsonArray.put(jsonObject);
                } else if (contact.getUserType() == 2) {
                    if (CommonUtil.isEmpty(contact.getCpId())) {
                        jsonObject = new JSONObject();
                        jsonObject.put("mobile", contact.getPhone());
                        jsonObject.put("from", "cardbook");
                        jsonArray.put(jsonObject);
                    } else {
                        jsonObject = new JSONObject();
                        jsonObject.put("zdao_cpid", contact.getCpId());
                        jsonObject.put("from", "cardbook");
                        jsonArray.put(jsonObject);
                    }
                } else if (contact.getUserType() == 1
                        && CommonUtil.isEmpty(contact.getCpId())) {
                    jsonObject = new JSONObject();
                    jsonObject.put("mobile", contact.getPhone());
                    jsonObject.put("from", "cardbook");
                    jsonArray.put(jsonObject);
                } else if (contact.getUserType() == 1
                        || contact.getUserType() == 5) {
                    jsonObject = new JSONObject();
                    jsonObject.put("cc_cpid", contact.getCpId());
                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception e) {
            // As in inviteContacts, a failure partway through stops the loop, and the entries
            // built so far are still used.
            e.printStackTrace();
        }

        // An empty array skips the request entirely. The else branch below still inserts the hint
        // and reports success, so creating a group with no invitable members still opens the chat.
        if (jsonArray.length() > 0) {
            GroupImApi.inviteFreely(groupId, jsonArray).execute(new GroupImApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    super.onSuccess(baseResult);
                    CommonUtil.showToast("已发送群聊邀请");
                    sendInviteMessage(groupId, names);
                    if (booleanResultCallback2 != null) {
                        booleanResultCallback2.onResult(true);
                    }
                }

                @Override
                public void onFailure(BaseResult baseResult, int errorCode, String msg) {
                    super.onFailure(baseResult, errorCode, msg);
                    // Error code 392 opens the invite limit dialog, but only while the activity is
                    // still valid. Every failure then reports false.
                    if (errorCode == 392) {
                        if (!CommonUtil.isActivityInvalid(activity)) {
                            VipConstraintDialog.showGroupInviteLimit(activity);
                        }
                    }
                    if (booleanResultCallback2 != null) {
                        booleanResultCallback2.onResult(false);
                    }
                }
            });
        } else {
            sendInviteMessage(groupId, names);
            if (booleanResultCallback2 != null) {
                booleanResultCallback2.onResult(true);
            }
        }

    }

    /**
     * Joins the names with commas and inserts the result as a local hint in the group conversation
     * before opening the chat. For example, ["A","B"] gives "A,B", which becomes 你已邀请A,B加入群聊. An
     * empty or null list gives 你创建了群聊 instead.
     */
    private void sendInviteMessage(String groupId, List<String> names) {
        String nameString = "";
        if (!CommonUtil.isEmptyList(names)) {
            for (String name : names) {
                // The comma is added only once nameString is non-empty, so no leading comma
                // appears. An empty first name also adds no separator.
                if (!CommonUtil.isEmpty(nameString)) {
                    nameString += ",";
                }
                nameString += name;
            }
        }

        String hint;
        if (CommonUtil.isEmpty(nameString)) {
            hint = "你创建了群聊";
        } else {
            hint = "你已邀请" + nameString + "加入群聊";
        }
        MessageDeliveryManager.getInstance()
                .insertHintMessage(groupId, Conversation.ConversationType.GROUP, hint);

        // Opens the chat with the stored distance only when distance is positive; otherwise it
        // uses the plain launch.
        if (distance > 0) {
            GroupChatDetailActivity.launchWithDistance(activity, groupId, distance);
        } else {
            GroupChatDetailActivity.launch(activity, groupId);
        }
    }
}
