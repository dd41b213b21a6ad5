/*
 * Acts as the one policy object given to the message center: it keeps per-channel policies in a
 * map keyed by channel name, forwards each query and channel event to the policy for that channel,
 * and returns defaults (null, false or -1) for unknown channels. It also holds the shared user id,
 * token and device id. For registered channels, it turns connect, disconnect and token-expiry
 * events into Handler messages 201, 200 and 202 for ChannelService. setHandler must run before
 * such events arrive, because handler is used without a null check.
 */
package com.pelrofen.zdao.socket.channel;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pelrofen.issocket.ISSocketMessageCenter;
import com.pelrofen.issocket.ISSocketMessagePolicy;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class ChannelPolicySet implements ISSocketMessagePolicy {
    /**
     * Created eagerly; ChannelService obtains it through getInstance and configures it in
     * onCreate.
     */
    private static ChannelPolicySet instance = new ChannelPolicySet();

    public static ChannelPolicySet getInstance() {
        return instance;
    }

    /**
     * Keyed by the first name from each policy's channels(); filled by addPolicy and emptied per
     * channel by removePolicy.
     */
    private HashMap<String, ISSocketMessagePolicy> policies = new HashMap();
    private String userId = null;
    private String userToken = null;
    private String deviceId = null;
    private Handler handler = null;

    /**
     * Last write-block count reported per channel by channelDidReadTimeout; a missing entry counts
     * as 0.
     */
    private HashMap<String, Integer> readTimeoutCounts = new HashMap();

    public ChannelPolicySet() {

    }

    public void addPolicy(ISSocketMessagePolicy channelPolicy) {
        // Only channels()[0] is registered. Adding a second policy with the same first channel
        // name replaces the earlier one.
        policies.put(channelPolicy.channels()[0], channelPolicy);
    }

    public ISSocketMessagePolicy getPolicy(String channel) {
        return policies.get(channel);
    }

    @Override
    public boolean isInternetConnectionAvailable() {
        boolean ok = CommonUtils.isNetworkAvailable();
        LogUtil.info("PolicySet", "isInternetConnectionAvailable " + ok);
        return ok;
    }

    /**
     * @param channel Channel name
     * @return hostname(xxx.xxx.xxx.xxx):port
     *         or domain:port(www.xxxxxx.xxx:xxxx)。
     */
    @Override
    public String[] hostForChannel(final String channel) {
        // Returns null for an unregistered channel, so no host is offered for it.
        ISSocketMessagePolicy policy = policies.get(channel);
        if (policy != null) {
            return policy.hostForChannel(channel);
        }
        return null;
    }

    /**
     * @return 所有已注册policy的渠道
     */
    @Override
    public String[] channels() {
        Set<String> keySet = policies.keySet();
        // The array follows HashMap iteration order, not registration order.
        return keySet.toArray(new String[keySet.size()]);
    }

    @Override
    public boolean isChannelMonopolize(final String channel) {
        ISSocketMessagePolicy policy = policies.get(channel);
        if (policy != null) {
            return policy.isChannelMonopolize(channel);
        }
        return false;
    }

    @Override
    public boolean isChannelAnonymous(final String channel) {
        ISSocketMessagePolicy policy = policies.get(channel);
        if (policy != null) {
            return policy.isChannelAnonymous(channel);
        }
        return false;
    }

    @Override
    public int product(final String channel) {
        ISSocketMessagePolicy policy = policies.get(channel);
        if (policy != null) {
            return policy.product(channel);
        }
        return -1;
    }

    @Override
    public int productProtocolVersion(final String channel) {
        ISSocketMessagePolicy policy = policies.get(channel);
        if (policy != null) {
            return policy.productProtocolVersion(channel);
        }
        return -1;
    }

    @Override
    public int platform() {
        // Fixed value, the same one that ChannelPolicy.platform returns.
        return 3;
    }

    @Override
    public String userIDForChannel() {
        LogUtil.info("PolicySet", "userIDForChannel  " + userId);
        // A null id is replaced by "" and stored. A later updateUser(null, ...) then compares null
        // with "" and reports a change.
        if (userId == null) {
            userId = "";
        }
        return userId;
    }

    @Override
    public String userTokenForChannel() {
        // The log shows only whether a token is set, never the token itself. ChannelService
        // compares against this "" substitute when it checks for a new token.
        LogUtil.info("PolicySet", "userTokenForChannel  " + (TextUtils.isEmpty(userToken) ? "empty" : "***"));
        if (userToken == null) {
            userToken = "";
        }
        return userToken;
    }

    @Override
    public String deviceIDForChannel() {
        // Null until ChannelService.onCreate calls setDeviceId.
        return deviceId;
    }

    @Override
    public String language() {
        return CommonUtils.getLanguage();
    }

    @Override
    public String country() {
        return CommonUtils.getCountry();
    }

    @Override
    public String appVersion() {
        return "6.10.0.05281106";
    }

    @Override
    public String clientApp() {
        return ZDaoApplicationLike.mClientAppSignInfo;
    }

    public ISSocketMessagePolicy removePolicy(String channel) {
        return policies.remove(channel);
    }

    /*
     * 当前客户端的设备id.
     * 
     * @param deviceId 设备标识
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 将收到的JSON消息转发给对应渠道的policy
     *
     * @param dataJson          服务器推送的消息
     * @param JSONMsgId         消息类型
     * @param channelName       通道名称
     */
    @Override
    public void channelDidReceiveJSON(final JSONObject dataJson, int JSONMsgId, final String channelName) {
        ISSocketMessagePolicy policy = policies.get(channelName);
        if (policy != null) {
            policy.channelDidReceiveJSON(dataJson, JSONMsgId, channelName);
        }
    }

    public void setHandler(Context context, Handler handler) {
        this.handler = handler;
    }

    /**
     * 转发连接成功事件，并通知ChannelService
     */
    @Override
    public void channelDidConnect(final String channel) {
        ISSocketMessagePolicy policy = policies.get(channel);
        if (policy != null) {
            policy.channelDidConnect(channel);
            // Sent only when the channel has a registered policy, with the channel name as obj;
            // ServiceHandler turns 201 into a connect broadcast.
            handler.obtainMessage(201, 0, 0, channel).sendToTarget();
        }
    }

    /**
     * 连接断开回调函数
     *
     * @param channelName 通道名称
     * @param errorCode   错误码
     * @param disconnClean    是否正常断开
     */
    @Override
    public void channelDidDisconnect(final String channelName, int errorCode, final boolean disconnClean) {
        ISSocketMessagePolicy policy = policies.get(channelName);
        if (policy != null) {
            policy.channelDidDisconnect(channelName, errorCode, disconnClean);
            // arg1 carries the error code and arg2 is 1 for a clean disconnect; ServiceHandler
            // acts only when arg2 is 0.
            handler.obtainMessage(200, errorCode, disconnClean ? 1 : 0, channelName)
                    .sendToTarget();
        }
    }

    @Override
    public void channelDidReadTimeout(String channelName, int writeBlockCount) {
        ISSocketMessagePolicy policy = policies.get(channelName);
        if (policy != null) {
            policy.channelDidReadTimeout(channelName, writeBlockCount);
        }
        // Compares the stored count with the new one. If the stored count exceeds the new count by
        // exactly 2 (stored 5, new 3), all connections are refreshed. A rise (3 to 5) or any other
        // gap does not refresh. The new count is then stored.
        Integer blockCount = readTimeoutCounts.get(channelName);
        if (blockCount == null) {
            blockCount = 0;
        }
        if (blockCount - writeBlockCount == 2) {
            ISSocketMessageCenter.messageCenter().refreshChannelConnections();
        }
        // Stored for every channel, registered or not, so the next call compares against this
        // value.
        readTimeoutCounts.put(channelName, writeBlockCount);
    }

    @Override
    public void channelDidStartConnect(String channelName) {
        ISSocketMessagePolicy policy = policies.get(channelName);
        if (policy != null) {
            policy.channelDidStartConnect(channelName);
        }
    }

    @Override
    public void channelDidResolveDNS(String channelName, final String serverIPandPort) {
        ISSocketMessagePolicy policy = policies.get(channelName);
        if (policy != null) {
            policy.channelDidResolveDNS(channelName, serverIPandPort);
        }
    }

    @Override
    public void channelTokenDidExpired(String channelName) {
        ISSocketMessagePolicy policy = policies.get(channelName);
        if (policy != null) {
            policy.channelTokenDidExpired(channelName);
            // ServiceHandler reacts to 202 by stopping the "zdao" channel and broadcasting event
            // 1.
            handler.obtainMessage(202, 0, 0, channelName).sendToTarget();
        }
    }

    /**
     * Reports true when the user id differs, or when the id matches but the token differs; for
     * example, the same user with a new token returns true. Both fields are overwritten in every
     * case, including with null.
     */
    public boolean updateUser(String userId, String userToken) {
        boolean updated = false;
        if (!TextUtils.equals(userId, this.userId)) {
            updated = true;
        } else if (!TextUtils.equals(userToken, this.userToken)) {
            updated = true;
        }
        this.userId = userId;
        this.userToken = userToken;

        return updated;
    }

}
