package com.pelrofen.issocket;

import org.json.JSONObject;

public interface ISSocketMessagePolicy
{

    /**
     * 这个channel 是否用独占链接
     */
    public boolean isChannelMonopolize(String channel);

    /**
     * @return 未加密uid
     */
    public String userIDForChannel();

    /**
     * @return 返回用户token
     */
    public String userTokenForChannel();

    /**
     * @param channel 逻辑通道标志
     */
    public boolean isChannelAnonymous(String channel);

    /**
     * @return 获取匿名链接的deviceid
     */
    public String deviceIDForChannel();

    /**
     * @return 获取平台
     */
    public int platform();

    /**
     * @param channel 逻辑通道标志
     * @return 业务类型产品线
     */
    public int product(String channel);

    /**
     * @param channel 逻辑通道标志
     * @return 获取业务协议的版本
     */
    public int productProtocolVersion(String channel);

    /**
     * @param channel 逻辑通道标志
     * @return 返回一个目标channel对应的服务器地址列表(host:port)。繁忙的服务器会被跳过，使用下一个。
     */
    public String[] hostForChannel(String channel);

    /**
     * @return 获取当前的channels
     */
    public String[] channels();

    /**
     * @return 返回当前的网络可用状态
     */
    public boolean isInternetConnectionAvailable();

    /**
     * @return 返回当前app的名字
     */
    public String clientApp();

    /**
     * @return 获取客户端app的版本号
     */
    public String appVersion();

    /**
     * @return 获取客户端的语言
     */
    public String language();

    /**
     * @return 获取客户端的Country
     */
    public String country();

    /**
     * @param channel 逻辑通道标志
     * @param ipv4address 解析出来的地址
     */
    public void channelDidResolveDNS(String channel, String ipv4address);

    /**
     * @param channel 逻辑通道标志
     */
    public void channelDidStartConnect(String channel);

    /**
     * @param channel 逻辑通道标志
     */
    public void channelDidConnect(String channel);

    /**
     * Reported after any ack error, with the identify of the request that failed.
     */
    public void channelDidReadTimeout(String channel, int ack);

    /**
     * @param channel 逻辑通道标志
     * @param error 错误码
     * @param retry 是否自动重连。即将进行自动重连返回为true，不再重连返回为false。
     */
    public void channelDidDisconnect(String channel, int error, boolean retry);

    /**
     * @param channel 逻辑通道标志
     */
    public void channelTokenDidExpired(String channel);

    /**
     * @param dataJson 服务器推送数据包解析出的JSON对象
     * @param identify 服务器标志这个push数据包，推送数据包的identify为偶数。
     * @param channel 逻辑通道标志
     */
    public void channelDidReceiveJSON(JSONObject dataJson, int identify, String channel);
}
