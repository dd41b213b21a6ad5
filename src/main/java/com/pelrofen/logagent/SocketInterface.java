/*
 * LogAgent uses this transport to register its status callback and send JSON, treating a sendMsg
 * result of 0 as success.
 */
package com.pelrofen.logagent;

import com.pelrofen.logagent.channel.ChannelSDK;

import org.json.JSONObject;

public interface SocketInterface {
    void setCallback(ChannelSDK.ChannelStatusCallback cb);
    int sendMsg(JSONObject postData, int func, int timeout);
}
