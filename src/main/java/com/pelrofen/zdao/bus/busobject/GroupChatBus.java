/*
 * Routes group-chat URLs by business path: apply, create, members, setting and list each open a
 * group screen, and handlesUrl accepts exactly those five. For apply, the group's membership check
 * is fetched first, and its callback picks the screen. The paths that read options need a
 * non-empty options map. dispatchRoute returns false on every path, even after a screen opens, so
 * invoke's result does not tell whether anything was launched. isAsync reports true.
 */
package com.pelrofen.zdao.bus.busobject;

import android.content.Context;
import android.text.TextUtils;

import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.discover.GroupListActivity;
import com.pelrofen.zdao.router.BusObject;
import com.pelrofen.zdao.im.group.CreateNewGroupActivity;
import com.pelrofen.zdao.im.group.GroupAllMemberActivity;
import com.pelrofen.zdao.im.group.GroupInfoActivity;
import com.pelrofen.zdao.im.group.GroupInviteActivity;
import com.pelrofen.zdao.im.group.entity.GroupCheckData;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.BusUtil;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.Map;

public class GroupChatBus extends BusObject {
    public GroupChatBus(String path) {
        super(path);
    }

    private boolean dispatchRoute(Context context, String url, Map options) {
        if (CommonUtil.isEmpty(url)) {
            return false;
        }
        String path = BusUtil.getBizPath(url);
        if (CommonUtil.isEmpty(path)) {
            return false;
        }
        LogUtil.info("GroupChatBus", "handleData-->" + path);
        // group_id and cpid are cast to String, so a value of another type in options throws
        // ClassCastException.
        if ("apply".equals(path)) {
            if (!CommonUtil.isNotEmpty(options)) {
                return false;
            }
            String groupId = (String) options.get("group_id");
            String cpId = (String) options.get("cpid");
            // The screen opens later, in the callback. A null result and a non-member result both
            // go to GroupInviteActivity with 0 and the cpid, and only a confirmed member goes
            // straight to GroupChatDetailActivity.
            GroupManager.getInstance().fetchGroupCheck(groupId, new ResultCallback2<GroupCheckData.GroupCheckInfo>() {
                @Override
                public void onResult(GroupCheckData.GroupCheckInfo data) {
                    if (data != null && data.isMember()) {
                        GroupChatDetailActivity.start(context, groupId);
                    } else {
                        GroupInviteActivity.startWithInviteCp(context, groupId, 0, cpId);
                    }
                }
            });
        } else if ("create".equals(path)) {
            CreateNewGroupActivity.Companion.launch(context);
        } else if ("members".equals(path)) {
            if (!CommonUtil.isNotEmpty(options)) {
                return false;
            }
            GroupAllMemberActivity.start(context, (String) options.get("group_id"));
        } else if ("setting".equals(path)) {
            if (!CommonUtil.isNotEmpty(options)) {
                return false;
            }
            GroupInfoActivity.start(context, (String) options.get("group_id"));
        } else if ("list".equals(path)) {
            GroupListActivity.Companion.start(context);
        }
        // An unrecognized path falls through to here with no dialog and no screen.
        return false;
    }

    @Override
    public Object invoke(Context context, String url, Map options) {
        return dispatchRoute(context, url, options);
    }


    @Override
    public boolean handlesUrl(String url) {
        if (CommonUtil.isEmpty(url)) {
            return false;
        }
        String path = BusUtil.getBizPath(url);
        if (CommonUtil.isEmpty(path)) {
            return false;
        }
        return TextUtils.equals(path, "apply") || TextUtils.equals(path, "create")
                || TextUtils.equals(path, "members") || TextUtils.equals(path, "setting")
                || TextUtils.equals(path, "list");
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
