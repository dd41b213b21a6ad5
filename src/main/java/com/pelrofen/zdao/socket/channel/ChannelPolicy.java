/*
 * Supplies the connection settings and event handling for the single "DPSMessage" channel, and
 * sends JSON messages over it synchronously. The policy getters give the socket layer its hosts,
 * product numbers and identity values. The channelDid* callbacks arrive through ChannelPolicySet,
 * update the static connected flag and notify the optional ChannelStatusCallback. sendMsg first
 * lets makeSureSocketConnected reconnect and wait while the flag is 0. It then sends the message
 * and blocks on a one-slot queue until an ack callback or ack-error callback puts the result
 * there.
 */
package com.pelrofen.zdao.socket.channel;

import android.content.Context;
import android.text.TextUtils;

import com.pelrofen.issocket.ISSocketAndroid;
import com.pelrofen.issocket.ISSocketJSONMsgObserver;
import com.pelrofen.issocket.ISSocketMessageCenter;
import com.pelrofen.issocket.ISSocketMessagePolicy;
import com.pelrofen.logagent.SocketInterface;
import com.pelrofen.logagent.channel.ChannelSDK;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

public class ChannelPolicy implements ISSocketMessagePolicy, SocketInterface {
    /**
     * Listener set through setCallback; it stays null until then, so the connect and disconnect
     * callbacks check it before use.
     */
    ChannelSDK.ChannelStatusCallback callback;

    /**
     * The context is not kept; the policy has no per-instance state apart from the callback.
     */
    public ChannelPolicy(Context context) {

    }

    /**
     * Fallback used when no saved API list supplies a message host. An envType of 3 selects the
     * first address and any other value selects the second.
     */
    private String[] getDefaultHosts() {
        if (ApiClient.envType == 3) {
            return new String[] {"tmsg.app.example:30443"};
        }
        return new String[] {"tmsg-test.app.example:21443"};
    }

    @Override
    public boolean isInternetConnectionAvailable() {
        return CommonUtils.isNetworkAvailable();
    }

    /**
     * @param channel 渠道
     * @return 各渠道连接服务器的地址与端口，"xxx.xxx.xxx.xxx:xxxx"(IP)
     *         或者"www.xxxxxx.xxx:xxxx"(域名)。
     */
    @Override
    public String[] hostForChannel(String channel) {
        // A saved, non-empty message API host takes priority. A null list or an empty host string
        // falls back to getDefaultHosts, so the result always holds exactly one entry.
        LoginData.APIList apiList = AppPreferences.getApiList();
        if (apiList != null && !TextUtils.isEmpty(apiList.gettMsgApi())) {
            return new String[] {apiList.gettMsgApi()};
        }
        return getDefaultHosts();
    }

    /**
     * @return 需要使用Socket服务的业务各渠道
     */
    @Override
    public String[] channels() {
        // ChannelPolicySet.addPolicy registers a policy under channels()[0], so this name is the
        // key that the set and ChannelService use to find this policy.
        return new String[] {"DPSMessage"};
    }

    /**
     * @param channel 渠道字符串标示
     * @return 该渠道是否需要切断离开后台事件
     */
    @Override
    public boolean isChannelMonopolize(String channel) {
        return false;
    }

    /**
     * @param channel 渠道字符串标示
     * @return 该渠道是否要使用匿名链接
     */
    @Override
    public boolean isChannelAnonymous(String channel) {
        // Because the channel is anonymous, userIDForChannel and userTokenForChannel below can
        // return null.
        return true;
    }

    /**
     * @return 产品号标示
     */
    @Override
    public int product(String channel) {
        return 5;
    }

    /**
     * @return 业务协议版本
     */
    @Override
    public int productProtocolVersion(String channel) {
        return 1;
    }

    /**
     * @return 平台号
     */
    @Override
    public int platform() {
        return 3;
    }

    /**
     * @return 用户ID，匿名渠道不提供
     */
    @Override
    public String userIDForChannel() {
        return null;
    }

    @Override
    public String userTokenForChannel() {
        return null;
    }

    /**
     * @return 设备ID
     */
    @Override
    public String deviceIDForChannel() {
        return ZDaoApplicationLike.mDevicesId;
    }

    /**
     * @return 语言，比如zh_CN
     */
    @Override
    public String language() {
        return CommonUtils.getLanguage();
    }

    /**
     * @return 国家，比如cn
     */
    @Override
    public String country() {
        return CommonUtils.getCountry();
    }

    /**
     * @return 客户端版本号
     */
    @Override
    public String appVersion() {
        // Hard-coded version string; ChannelPolicySet.appVersion returns the same literal, so both
        // must be changed together.
        return "6.10.0.05281106";
    }

    /**
     * @return 客户端签名信息
     */
    @Override
    public String clientApp() {
        return ZDaoApplicationLike.mClientAppSignInfo;
    }

    @Override
    public void setCallback(final ChannelSDK.ChannelStatusCallback callback) {
        this.callback = callback;
    }

    /**
     * Shared 0/1 flag across all instances. channelDidConnect sets it to 1 and
     * channelDidDisconnect sets it to 0; makeSureSocketConnected reads it on the sending thread.
     */
    public static int connected = 0;

    /**
     * Runs only while the flag is 0 and the network is available. It closes and reopens the
     * channel, then sleeps, and does not re-check the flag afterwards, so the send continues
     * whether or not the connect succeeded. Exceptions are logged and swallowed.
     */
    private void makeSureSocketConnected() {
        if (connected == 0) {
            LogUtil.info("LogAgentPolicy", "makeSureSocketConnected DPSMessage");
            try {
                boolean ok = CommonUtils.isNetworkAvailable();
                if (ok) {
                    // Closing first makes connectChannel start from a closed state instead of
                    // acting on a half-open connection.
                    ISSocketMessageCenter.messageCenter().closeChannel("DPSMessage");
                    ISSocketMessageCenter.messageCenter().connectChannel("DPSMessage");
                    // Blocks the calling thread for 3 seconds to give the connection time to come
                    // up before sendJSON.
                    Thread.sleep(3000);
                }
            } catch (Exception e) {
                LogUtil.info("LogAgentPolicy", "makeSureSocketConnected", e);
            }
        }
    }

    /**
     * 通过DPSMessage渠道发送JSON消息，并阻塞等待服务器的回执。
     *
     * @param message           需要发送的消息
     * @param messageActionType 当前消息类型(事件)
     * @param sendFlags         控制发送流程的细节的标志
     * @return 回执中的ret值，失败时为负数
     */
    @Override
    public int sendMsg(final JSONObject message, final int messageActionType, final int sendFlags) {
        // Holds the sendJSON message id at first and is then replaced by the value taken from the
        // queue. It stays -1 if an exception is thrown before sendJSON returns.
        int msgId = -1;
        try {
            makeSureSocketConnected();
            LogUtil.info("LogAgentPolicy", "sendJsonMsg(" + messageActionType + ") " + message.toString());

            // Capacity one: the first ack callback fills the slot and take() returns that value. A
            // second add on the full queue would throw IllegalStateException inside that callback.
            final ArrayBlockingQueue<Integer> queue = new ArrayBlockingQueue(1);

            // The observer callbacks run on the socket layer's side and hand the result to this
            // thread through the queue.
            msgId = ISSocketMessageCenter.messageCenter().sendJSON(message, messageActionType,
                    "DPSMessage", sendFlags, new ISSocketJSONMsgObserver() {
                @Override
                public void jsonDidSend(final String channelName, final int msgId) {
                    LogUtil.info("LogAgentPolicy", "jsonDidSend " + msgId);
                }

                @Override
                public void jsonDidAckError(final String channelName, final int msgId, int errorCode) {
                    LogUtil.info("LogAgentPolicy", "jsonDidAckError " + msgId + ": " + errorCode + ":"
                            + ISSocketAndroid.errorDescription(errorCode));
                    // Ack errors are shifted down by 1000, so errorCode 3 yields -997; the result
                    // is negative only for codes below 1000.
                    queue.add(errorCode - 1000);
                }

                @Override
                public void jsonDidGetAck(final String channelName, final int msgId, final JSONObject jsonMessage,
                        boolean isApiContent) {
                    LogUtil.info("LogAgentPolicy", "jsonDidGetAck " + msgId + jsonMessage.toString());
                    // Only acks that carry API content fill the queue. Any other ack adds nothing,
                    // and take() keeps waiting.
                    if (isApiContent) {
                        try {
                            JSONObject content = jsonMessage.optJSONObject("api_content");
                            // optInt yields 0 when "ret" is missing. If "api_content" is absent,
                            // content is null, the call throws, and -2 is queued instead.
                            int ret = content.optInt("ret");
                            queue.add(ret);
                        } catch (Exception e) {
                            e.printStackTrace();
                            queue.add(-2);
                        }
                    }
                }
            });
            // A message id of 0 is treated as a failed send and returns -1 without waiting,
            // because no ack callback would fill the queue.
            if (msgId == 0) {
                return -1;
            }
            // Waits with no timeout until one of the callbacks adds a value, so an ack that never
            // arrives blocks this thread indefinitely.
            msgId = queue.take();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.info("LogAgentPolicy", "sendMsg " + msgId);
        return msgId;
    }

    private static final String TAG = "LogAgentPolicy";

    /**
     * 连接建立，这里可以做一些连接成功后的处理。
     *
     * @param channel 服务通道名称
     * @see #channelDidStartConnect(String)
     * @see #channelDidDisconnect(String, int, boolean)
     */
    @Override
    public void channelDidConnect(final String channel) {
        LogUtil.info(TAG, "channelDidConnect");
        // Setting the flag makes later sendMsg calls skip the reconnect-and-sleep step.
        connected = 1;
        if (callback != null) {
            callback.onConnected();
        }
    }

    /**
     * 连接断开
     *
     * @param channel      服务通道名称
     * @param errorCode    错误代码
     * @param disconnClean 是否是断开连接的请求
     * @see #channelDidStartConnect(String)
     * @see #channelDidConnect(String)
     */
    @Override
    public void channelDidDisconnect(final String channel, final int errorCode, final boolean disconnClean) {
        LogUtil.info(TAG, "channelDidDisconnect " + errorCode + " " + disconnClean);
        // Resetting the flag makes the next sendMsg close, reconnect and wait before sending.
        connected = 0;
        if (callback != null) {
            callback.onDisconnected(errorCode);
        }
    }

    /**
     * 读取超时，这里只记录日志。
     *
     * @param channel 服务通道名称
     * @param count   超时计数
     */
    @Override
    public void channelDidReadTimeout(final String channel, final int count) {
        LogUtil.info(TAG, "channelDidReadTimeout " + count);
    }

    /**
     * 开始连接。
     *
     * @param channel 服务通道名称
     * @see #channelDidConnect(String)
     * @see #channelDidDisconnect(String, int, boolean)
     */
    @Override
    public void channelDidStartConnect(final String channel) {
        LogUtil.info(TAG, "channelDidStartConnect");
    }

    /**
     * 域名解析完成
     *
     * @param channel 服务通道名称
     * @param server  连接的服务器ip和端口
     */
    @Override
    public void channelDidResolveDNS(final String channel, final String server) {
        LogUtil.info(TAG, "channelDidResolveDNS" + server);
    }

    /**
     * token过期，这里只记录日志。
     *
     * @param channel 服务通道名称
     */
    @Override
    public void channelTokenDidExpired(final String channel) {
        LogUtil.info(TAG, "channelTokenDidExpired");

    }

    /**
     * 接收到服务器推过来的JSON对象，这里只记录日志。
     *
     * @param dataJson 服务器推送的文本消息
     * @param messageActionType 消息类型
     * @param channel           服务通道名称
     */
    @Override
    public void channelDidReceiveJSON(final JSONObject dataJson, final int messageActionType, final String channel) {
        LogUtil.info(TAG, "channelDidReceiveJSON" + dataJson);
    }

}
