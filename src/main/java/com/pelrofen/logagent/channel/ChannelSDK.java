/*
 * Keeps one ISSocket channel, DPSMessage, open through the shared message centre and sends JSON
 * over it, waiting for the reply. The constructor picks the host from API_VERSION, installs this
 * object as the centre's policy, connects, and registers a connectivity receiver. That receiver
 * closes the channel when the network drops and reopens it when the network returns. As policy it
 * answers the centre's queries with the host, device id, app name and version, locale and
 * connectivity state. sendMsg hands results from the centre's ack callbacks to the blocked caller
 * through a one-slot queue. Connect and disconnect events go to the optional
 * ChannelStatusCallback, and close() unregisters the receiver.
 */
package com.pelrofen.logagent.channel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrofen.issocket.ISSocketAndroid;
import com.pelrofen.issocket.ISSocketJSONMsgObserver;
import com.pelrofen.issocket.ISSocketMessageCenter;
import com.pelrofen.issocket.ISSocketMessagePolicy;
import com.pelrofen.logagent.SocketInterface;

import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ChannelSDK implements ISSocketMessagePolicy, SocketInterface {
  final int BASE_SOCKET_SDK_ERROR = -1000;
  public static final int RELEASE_API = 0;
  public static final int SANDBOX_API = 1;
  public static final int PRE_RELEASE_API = 2;

  /**
   * Single channel name used for every connect, close and send, and for the channels() answer.
   */
  final String CHANNEL = "DPSMessage";

  BroadcastReceiver mBroadcastReceiver;
  Application mApp;
  String mDeviceId;
  String mAppName;
  String mAppVer;
  String mSocketAddr;
  ChannelStatusCallback callback;

  /**
   * Any API_VERSION other than the three constants leaves mSocketAddr null, so hostForChannel then
   * returns an array holding null.
   */
  public ChannelSDK(Application app, int API_VERSION, String deviceId, String appName, String appVer) {
    mApp = app;
    mDeviceId = deviceId;
    mAppName = appName;
    mAppVer = appVer;

    if (API_VERSION == RELEASE_API) {
      mSocketAddr = "tmsg.vendor.example:443";
    } else if (API_VERSION == PRE_RELEASE_API) {
      mSocketAddr = "tmsg-pre.vendor.example:10010";
    } else if (API_VERSION == SANDBOX_API) {
      mSocketAddr = "tmsg-sandbox.vendor.example:10010";
    }

    // This object is installed as the centre's policy before the channel is connected; a failure
    // of either call is only printed, and the network receiver is still registered afterwards.
    try {
      ISSocketMessageCenter.messageCenter().setPolicyObject(this);
      ISSocketMessageCenter.messageCenter().connectChannel(CHANNEL);
    } catch (Exception e) {
      e.printStackTrace();
    }

    registerNetwor(app);

    log("ChannelSDK init");
  }

  private void log(String msg) {
    System.out.println("ChannelSDK:" + msg);
  }

  private void registerNetwor(Application app) {
    mBroadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Broadcasts without network info are ignored. A connected network other than dummy or
        // Bluetooth reopens the channel only if the centre reports it disconnected, while any
        // network reported as not connected closes it.
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (networkInfo == null) {
          return;
        }
        if (networkInfo.isConnected()) {
          int networkType = networkInfo.getType();
          if (networkType != ConnectivityManager.TYPE_DUMMY
                  && networkType != ConnectivityManager.TYPE_BLUETOOTH) {
            if (com.pelrofen.issocket.ISSocketMessageCenter.messageCenter().isChannelDisConnected(CHANNEL)) {
              com.pelrofen.issocket.ISSocketMessageCenter.messageCenter().connectChannel(CHANNEL);
            }
          }
        } else {
          com.pelrofen.issocket.ISSocketMessageCenter.messageCenter().closeChannel(CHANNEL);
        }
      }
    };
    IntentFilter network_intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    app.registerReceiver(mBroadcastReceiver, network_intentFilter);
  }

  /**
   * Unregisters the connectivity receiver registered by the constructor; the channel itself is not
   * closed here.
   */
  public void close() {
    if (mBroadcastReceiver != null) {
      mApp.unregisterReceiver(mBroadcastReceiver);
    }
  }

  @Override
  public void setCallback(ChannelStatusCallback callback) {
    this.callback = callback;
  }

  @Override
  public int sendMsg(JSONObject content, int seq, int timeout) {
    int retCode = -1;
    try {
      ArrayBlockingQueue<Integer> tmpQueue = new ArrayBlockingQueue<Integer>(1);
      retCode = ISSocketMessageCenter.messageCenter().sendJSON(content, seq, CHANNEL, timeout, new ISSocketJSONMsgObserver() {
        @Override
        public void jsonDidAckError(String channel, int sequence, int error) {
          log("jsonDidAckError " + sequence + ": " + error + ":" + ISSocketAndroid.errorDescription(error));
          // Ack errors are shifted down by 1000, so error 5 is returned as -995.
          tmpQueue.add(error - 1000);
        }

        @Override
        public void jsonDidGetAck(String channel, int sequence, JSONObject message, boolean timeout) {
          log("jsonDidGetAck " + sequence + message.toString());
          // The flag is the message centre's finish, set on the last part of the reply: only that
          // part queues a result, so after an earlier part the caller keeps waiting.
          if (timeout) {
            try {
              // Takes ret from the api_content object, or 0 if ret is absent. A missing
              // api_content makes this throw NullPointerException, which is caught below and
              // queues -2.
              int ret = message.optJSONObject("api_content").optInt("ret");
              tmpQueue.add(ret);
            } catch (Exception e) {
              e.printStackTrace();
              tmpQueue.add(-2);
            }
          }
        }

        @Override
        public void jsonDidSend(String channel, int sequence) {
          log("jsonDidSend " + sequence);
        }
      });
      if (retCode != 0) {
        // The wait ends with the ack timeout, so a reply that never comes returns -1.
        Integer result = tmpQueue.poll(timeout, TimeUnit.SECONDS);
        retCode = result == null ? -1 : result;
      } else {
        return -1;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    log("sendMsg " + retCode);
    return retCode;
  }

  @Override
  public void channelDidReceiveJSON(JSONObject json, int seq, String channel) {
  }

  @Override
  public void channelDidDisconnect(String channel, int error, boolean retry) {
    log("channelDidDisconnect " + retry + error + ":" + ISSocketAndroid.errorDescription(error));
    if (callback != null) callback.onDisconnected(error);
    if (!isChannelAnonymous(channel)) {
      ISSocketMessageCenter.messageCenter().connectChannel(CHANNEL);
    }
  }

  @Override
  public void channelDidConnect(String channel) {
    log("channelDidConnect");
    if (callback != null) callback.onConnected();
  }

  @Override
  public void channelDidResolveDNS(String channel, String ips) {
    log("channelDidResolveDNS " + ips);
  }

  @Override
  public void channelDidStartConnect(String channel) {
    log("channelDidStartConnect");
  }

  @Override
  public void channelDidReadTimeout(String channel, int timeoutMS) {
    log("channelDidReadTimeout " + timeoutMS);
  }

  @Override
  public void channelTokenDidExpired(String channel) {
  }

  @Override
  public String[] channels() {
    return new String[]{CHANNEL};
  }

  @Override
  public boolean isChannelAnonymous(String channel) {
    return true;
  }

  @Override
  public boolean isChannelMonopolize(String channel) {
    return false;
  }

  @Override
  public String userIDForChannel() {
    return null;
  }

  @Override
  public String userTokenForChannel() {
    return null;
  }

  @Override
  public String[] hostForChannel(String channel) {
    return new String[]{mSocketAddr};
  }

  /**
   * True only for a connected active network that is not Bluetooth; no active network, or any
   * exception such as a failing service lookup, yields false.
   */
  public boolean isConnectOk(Context context) {
    try {
      ConnectivityManager mgr = (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = mgr.getActiveNetworkInfo();
      if (info == null || !info.isConnected())
        return false;
      else return info.getType() != ConnectivityManager.TYPE_BLUETOOTH;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public boolean isInternetConnectionAvailable() {
    return isConnectOk(mApp);
  }

  @Override
  public String deviceIDForChannel() {
    return mDeviceId;
  }

  @Override
  public int product(String channel) {
    return 5;
  }

  @Override
  public int productProtocolVersion(String channel) {
    return 1;
  }

  @Override
  public int platform() {
    return 3;
  }

  @Override
  public String clientApp() {
    return mAppName;
  }

  @Override
  public String appVersion() {
    return mAppVer;
  }

  @Override
  public String country() {
    // Upper-cased country code of the default locale, empty when the locale has none.
    return Locale.getDefault().getCountry().toUpperCase();
  }

  @Override
  public String language() {
    // Example: en_US gives en-us; zh_CN_#Hans is cut to its first five characters, zh_CN, and
    // gives zh-cn; plain en stays en.
    String locale = Locale.getDefault().toString();
    if (locale.length() > 5) {
      locale = locale.substring(0, 5);
    }
    return locale.toLowerCase().replace('_', '-');
  }

  /**
   * Optional listener, called from channelDidConnect and channelDidDisconnect, with the disconnect
   * error passed through unchanged.
   */
  public interface ChannelStatusCallback {
    void onConnected();

    void onDisconnected(int error);
  }
}
