/*
 * Builds one request per group chat operation: each method puts a ttype naming the operation and
 * its arguments into a msg JSONObject. It wraps msg with a fixed app_version string into a body,
 * then returns an ApiExecutor around an ApiTask that holds a numeric code, that body and the class
 * the reply type matches. The methods share no state and may be called in any order. Many read the
 * account id from AccountManager2 at call time for accid. The group_setting methods each add one
 * setting key beside group_id, owner_name and accid, except setGroupAddress, which adds addr, lng
 * and lat.
 */
package com.pelrofen.zdao.socket.channel.request;

import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.im.group.entity.ApplyOwnerData;
import com.pelrofen.zdao.im.group.entity.GetRecommendGroupListData;
import com.pelrofen.zdao.im.group.entity.GroupCheckData;
import com.pelrofen.zdao.im.group.entity.GroupDetailData;
import com.pelrofen.zdao.im.group.entity.GroupMemberListData;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.entity.groupim.CheckInviteLimit;
import com.pelrofen.zdao.socket.channel.entity.groupim.GroupAddNoOpIdEntity;
import com.pelrofen.zdao.socket.channel.entity.groupim.GroupCreateResult;
import com.pelrofen.zdao.socket.channel.entity.groupim.GroupNotificationStatusEntity;
import com.pelrofen.zdao.socket.channel.entity.groupim.GroupTypedValue;
import com.pelrofen.zdao.socket.channel.entity.groupim.ShareGroupToOtherAppResult;
import com.pelrofen.zdao.util.CommonUtils;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and the class holds no fields, so it only gathers the request builders in
 * one place.
 */
public class GroupImApi {

    /**
     * The summary argument goes under the key body inside msg; that key is separate from the outer
     * body object built next.
     */
    public static ApiExecutor<ShareGroupToOtherAppResult> inviteShare(String title, String summary,
                                                                      String groupId) {
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "invite_share")
                .add("title", title)
                .add("body", summary)
                .add("group_id", groupId)
                .get();
        // This app_version literal is repeated in every method here rather than shared, so
        // changing it means editing each copy.
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        // The first ApiTask argument is a per-request code; this call uses 8520 while most here
        // use 8519, and the class argument matches the ApiExecutor's type parameter.
        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8520, body, ShareGroupToOtherAppResult.class));
    }

    public static ApiExecutor<BaseResult> updateGroupTags(String groupId, String groupName,
                                                          List<GroupTypedValue> labelList) {
        // Gson turns the list into JSON text, so tags carries a string such as "[{...},{...}]"
        // rather than a nested array; an empty list gives "[]" and a null list gives the string
        // "null".
        String content = GsonUtil.getGson().toJson(labelList);
        // The groupName argument is what gets sent as owner_name, as the setting methods do with
        // their ownerName argument.
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "group_setting").add("group_id", groupId)
                .add("tags", content)
                .add("owner_name", groupName)
                .add("accid", AccountManager2.getInstance().getRongAccountId())
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body, BaseResult.class));
    }

    /**
     * The caller builds the JSONArray, and it is placed under tickout_id as a nested array, unlike
     * the tags string above.
     */
    public static ApiExecutor<BaseResult> kickMembers(String groupId, JSONArray kickmemberids) {
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "group_ticking").add("group_id", groupId)
                .add("tickout_id", kickmemberids)
                .add("accid", AccountManager2.getInstance().getRongAccountId())
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body, BaseResult.class));
    }

    /**
     * Only group_id is sent; enterRecommendGroup uses the same code 8520 and differs only in
     * ttype.
     */
    public static ApiExecutor<BaseResult> agreeRecommendGroup(String groupId) {
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "group_recmd_agree").add("group_id", groupId)
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8520, body, BaseResult.class));
    }

    public static ApiExecutor<BaseResult> setGroupExpire(String groupId, long deltaTime) {
        // deltaTime is sent unchanged as delta_time, with no unit conversion here.
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "group_expire").add("group_id", groupId)
                .add("delta_time", deltaTime)
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body, BaseResult.class));
    }

    public static ApiExecutor<BaseResult> addGagUser(String groupId, String accid, long second) {
        // The single accid is wrapped in a one-element array, so "a1" is sent as ["a1"]; second
        // goes unchanged into gag_length.
        JSONArray accidList = new JSONArray();
        accidList.put(accid);
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "group_gag_user_add").add("group_id", groupId)
                .add("accid_list", accidList)
                .add("gag_length", second)
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body, BaseResult.class));
    }

    public static ApiExecutor<ApplyOwnerData> getApplyOwner(String groupId) {
        // The account id is read once here and sent as accid.
        String accId = AccountManager2.getInstance().getRongAccountId();
        // Unlike every other msg in this class, this one has no ttype key, only group_id and
        // accid, and it is the only request built with code 8525.
        JSONObject msg = CommonUtils.newJsonBuilder().add("group_id", groupId)
                .add("accid", accId)
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8525, body,
                        ApplyOwnerData.class));
    }

    /**
     * getApplyNum, getGroupCreateLimit and getGroupInviteLimit all parse into CheckInviteLimit and
     * differ only in ttype and code: 8519, 8519 and 8520 respectively.
     */
    public static ApiExecutor<CheckInviteLimit> getApplyNum() {
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "get_apply_num")
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body,
                        CheckInviteLimit.class));
    }

    public static ApiExecutor<CheckInviteLimit> getGroupCreateLimit() {
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "get_group_create_limit")
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body,
                        CheckInviteLimit.class));
    }

    public static ApiExecutor<CheckInviteLimit> getGroupInviteLimit() {
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "get_group_invite_limit")
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8520, body,
                        CheckInviteLimit.class));
    }

    /**
     * Only group_id is sent; the reply is parsed into GroupCheckData.
     */
    public static ApiExecutor<GroupCheckData> checkGroup(String groupId) {
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "check_group").add("group_id", groupId)
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body,
                        GroupCheckData.class));
    }

    /**
     * Asks about one group's mute state; the reply type is GroupNotificationStatusEntity.
     */
    public static ApiExecutor<GroupNotificationStatusEntity> getMuteStatus(String groupId) {
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "group_ismuted_get_single").add("group_id", groupId)
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body,
                        GroupNotificationStatusEntity.class));
    }

    /**
     * getGroupDetail and getMemberList are the only requests that use code 8521.
     */
    public static ApiExecutor<GroupDetailData> getGroupDetail(String groupId) {
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "group_detail").add("group_id", groupId)
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8521, body,
                        GroupDetailData.class));
    }

    public static ApiExecutor<GroupMemberListData> getMemberList(String groupId, long lastTime) {
        // lastTime is passed through as last_time as given; no default or check is applied here.
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "member_infos").add("group_id", groupId).add("last_time", lastTime)
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8521, body,
                        GroupMemberListData.class));
    }

    /**
     * No arguments beyond the ttype; this is the only request built with code 8523.
     */
    public static ApiExecutor<GetRecommendGroupListData> getRecommendGroupList() {
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "group_recmd")
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8523, body,
                        GetRecommendGroupListData.class));
    }

    public static ApiExecutor<BaseResult> joinGroup(String groupId, String ownerId, String commodityId) {
        // A JsonBuilder is kept here instead of calling get at once, so optional keys can be added
        // before msg is built.
        JsonBuilder cb = CommonUtils.newJsonBuilder().add("ttype", "group_adding").add("group_id", groupId);

        // op_id and commodity_id are added only when CommonUtils.isEmpty says they are not empty,
        // so joinGroup(g, "", null) sends just ttype and group_id.
        if (!CommonUtils.isEmpty(ownerId)) {
            cb.add("op_id", ownerId);
        }
        if (!CommonUtils.isEmpty(commodityId)) {
            cb.add("commodity_id", commodityId);
        }

        JSONObject msg = cb.get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body, BaseResult.class));
    }

    /**
     * 通过cpid入群
     *
     * @param groupId     群组id
     */
    public static ApiExecutor<BaseResult> joinGroupWithCpid(String groupId, String shareCpid, String addCpid,
                                                            String commodityId) {

        // Unlike joinGroup, all four keys are added without an emptiness check; the ttype
        // group_adding and code 8519 are the same as in joinGroup.
        JSONObject msg =
                CommonUtils.newJsonBuilder().add("ttype", "group_adding")
                        .add("group_id", groupId)
                        .add("cpid", shareCpid)
                        .add("add_cpid", addCpid)
                        .add("commodity_id", commodityId)
                        .get();


        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body, BaseResult.class));
    }

    public static ApiExecutor<GroupAddNoOpIdEntity> getGroupAddInfo(String groupId, String cpid, String addCpid) {
        // Same ttype, code and cpid keys as joinGroupWithCpid but without commodity_id, and the
        // reply is parsed as GroupAddNoOpIdEntity instead of BaseResult.
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "group_adding").add("group_id", groupId).add("cpid", cpid).add("add_cpid", addCpid)
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body,
                        GroupAddNoOpIdEntity.class));
    }

    public static ApiExecutor<BaseResult> setGroupAnnouncement(String groupId, String name, String content) {
        // The name argument is sent as owner_name and content as announcement.
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "group_setting").add("group_id", groupId)
                .add("announcement", content)
                .add("owner_name", name)
                .add("accid", AccountManager2.getInstance().getRongAccountId())
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body,
                        BaseResult.class));
    }

    public static ApiExecutor<BaseResult> applyToGroup(String groupId, String content, String owenerId, String entry) {
        // op_id is always added here, even when empty, unlike the conditional op_id in joinGroup;
        // entry is likewise passed as given.
        JSONObject msg =
                CommonUtils.newJsonBuilder().add("ttype", "group_applying").add("group_id", groupId)
                        .add("op_id", owenerId)
                        .add("text", content)
                        .add("entry", entry)
                        .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8520, body, BaseResult.class));
    }

    public static ApiExecutor<BaseResult> enterRecommendGroup(String groupId) {
        // Differs from agreeRecommendGroup only in its ttype; both send group_id alone with code
        // 8520.
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "group_recmd_entry").add("group_id", groupId)
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8520, body, BaseResult.class));
    }

    public static ApiExecutor<GroupCreateResult> createGroup(String groupName,
                                                             String createContent) {
        // There is no group_id in this msg, only title and invite_content, and no accid; the reply
        // is parsed into GroupCreateResult.
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "group_creating").add("title", groupName)
                .add("invite_content", createContent)
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body,
                        GroupCreateResult.class));
    }

    public static ApiExecutor<BaseResult> exitGroup(String groupId, String ownerName) {
        // Uses ttype group_exiting, with owner_name and the current account's accid alongside
        // group_id.
        JSONObject msg =
                CommonUtils.newJsonBuilder().add("ttype", "group_exiting")
                        .add("group_id", groupId)
                        .add("owner_name", ownerName)
                        .add("accid", AccountManager2.getInstance().getRongAccountId())
                        .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body, BaseResult.class));
    }

    public static ApiExecutor<BaseResult> setGroupFee(String groupId, String ownerName, String fee) {
        // fee is passed as a String with no parsing or range check here.
        JSONObject msg =
                CommonUtils.newJsonBuilder().add("ttype", "group_setting")
                        .add("group_id", groupId)
                        .add("fee", fee)
                        .add("owner_name", ownerName)
                        .add("accid", AccountManager2.getInstance().getRongAccountId())
                        .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body, BaseResult.class));
    }

    public static ApiExecutor<BaseResult> setGroupForbidden(String groupId, String ownerName, int forbidden) {
        // The int flags in this and the other setting methods are sent as the caller gives them;
        // no range is enforced here.
        JSONObject msg =
                CommonUtils.newJsonBuilder().add("ttype", "group_setting")
                        .add("group_id", groupId)
                        .add("forbidden", forbidden)
                        .add("owner_name", ownerName)
                        .add("accid", AccountManager2.getInstance().getRongAccountId())
                        .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body, BaseResult.class));
    }

    public static ApiExecutor<BaseResult> setGroupHidden(String groupId, String ownerName, int hidden) {
        JSONObject msg =
                CommonUtils.newJsonBuilder().add("ttype", "group_setting")
                        .add("group_id", groupId)
                        .add("hidden", hidden)
                        .add("owner_name", ownerName)
                        .add("accid", AccountManager2.getInstance().getRongAccountId())
                        .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body,
                        BaseResult.class));
    }

    /**
     * invitees goes in as a nested array; this request carries no accid or owner_name and uses
     * code 8520.
     */
    public static ApiExecutor<BaseResult> inviteFreely(String groupId, JSONArray invitees) {
        JSONObject msg =
                CommonUtils.newJsonBuilder().add("ttype", "group_inviting_freely")
                        .add("group_id", groupId)
                        .add("invitees", invitees)
                        .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8520, body, BaseResult.class));
    }

    public static ApiExecutor<BaseResult> setGroupInvite(String groupId, String ownerName, int invite) {
        JSONObject msg =
                CommonUtils.newJsonBuilder().add("ttype", "group_setting")
                        .add("group_id", groupId)
                        .add("invite", invite)
                        .add("owner_name", ownerName)
                        .add("accid", AccountManager2.getInstance().getRongAccountId())
                        .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body,
                        BaseResult.class));
    }

    public static ApiExecutor<BaseResult> setGroupAddress(String groupId, String ownerName, String addr,
                                                          LatLng latLng) {
        // When latLng is null the ternaries pass null for both lng and lat instead of
        // dereferencing it, so a missing location does not throw here.
        JSONObject msg =
                CommonUtils.newJsonBuilder()
                        .add("ttype", "group_setting")
                        .add("group_id", groupId)
                        .add("addr", addr)
                        .add("lng", latLng != null ? latLng.longitude : null)
                        .add("lat", latLng != null ? latLng.latitude : null)
                        .add("owner_name", ownerName)
                        .add("accid", AccountManager2.getInstance().getRongAccountId())
                        .get();
        JSONObject body =
                CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg).get();
        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body,
                        BaseResult.class));
    }

    public static ApiExecutor<BaseResult> setAddNeedAgree(String groupId, String ownerName, int isAddNeedAgree) {
        JSONObject msg =
                CommonUtils.newJsonBuilder().add("ttype", "group_setting")
                        .add("group_id", groupId)
                        .add("owner_name", ownerName)
                        .add("accid", AccountManager2.getInstance().getRongAccountId())
                        .add("is_add_need_agree", isAddNeedAgree)
                        .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();
        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body,
                        BaseResult.class));
    }

    public static ApiExecutor<BaseResult> setGroupTitle(String groupId, String ownerName, String title) {
        JSONObject msg = CommonUtils.newJsonBuilder().add("ttype", "group_setting").add("group_id", groupId)
                .add("title", title)
                .add("owner_name", ownerName)
                .add("accid", AccountManager2.getInstance().getRongAccountId())
                .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();

        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body,
                        BaseResult.class));
    }

    public static ApiExecutor<BaseResult> setGroupRecmd(String groupId, String ownerName, int recmd) {
        JSONObject msg =
                CommonUtils.newJsonBuilder().add("ttype", "group_setting").add("group_id", groupId).add("recmd", recmd)
                        .add("owner_name", ownerName)
                        .add("accid", AccountManager2.getInstance().getRongAccountId())
                        .get();
        JSONObject body = CommonUtils.newJsonBuilder().add("app_version", "6.10.0.05281106").add("msg", msg)
                .get();
        return new ApiExecutor<>(
                new ApiExecutor.ApiTask<>(8519, body, BaseResult.class));
    }
}
