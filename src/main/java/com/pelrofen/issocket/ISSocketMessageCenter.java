/*
 * Keeps one shared hub that maps named channels to ISSocketAndroid connections and routes their
 * callbacks to an ISSocketMessagePolicy. The policy supplies the hosts, credentials and client
 * details. When a connection fails, the hub decides whether to reconnect and reports each state
 * change back to the policy. Senders call sendJSON with a channel, and the hub records each
 * returned identify against an observer. Incoming data with an odd identify is an ack for that
 * observer, while an even identify is a server push handed to the policy. setPolicyObject must be
 * called first, because most paths use policy without a null check.
 */
package com.pelrofen.issocket;

import android.os.Handler;
import android.os.Looper;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class ISSocketMessageCenter implements ISSocketAndroidCallback
{
    private final String TAG = getClass().getSimpleName();
    /**
     * Created eagerly and reachable only through messageCenter(), because the constructor is
     * private.
     */
    private static final ISSocketMessageCenter _messageCenter = new ISSocketMessageCenter();
    private ISSocketMessagePolicy policy;
    /**
     * Maps each channel to its current socket. An entry is removed only while it still points to
     * the socket being dropped, so a newer socket for the same channel is never removed by
     * callbacks from an older one.
     */
    private Map<String, ISSocketAndroid> sockets = new HashMap<String, ISSocketAndroid>();
    // socket uuid -> channel
    private Map<String, String> hosts = new HashMap<String, String>();
    /**
     * Maps the identify returned by writeJson to the observer given to sendJSON. The
     * synchronizedMap wrapper synchronizes each single get, put and remove call.
     */
    private Map<Integer, ISSocketJSONMsgObserver> observers = Collections.synchronizedMap(new HashMap<Integer, ISSocketJSONMsgObserver>());
    /**
     * Counts consecutive retryable failures per channel. Tracing from an empty entry, failures one
     * to three store 1, 2 and 3 and each one retries. On the fourth failure the count is not below
     * 3, so it resets to 0 and retry stops.
     */
    private Map<String, Integer> failcount = new HashMap<String, Integer>();//现在是重连三次
    /**
     * Holds channels the client closed with closeChannel. connectChannel(channel, true) refuses
     * them, and only connectChannel(String) or setPolicyObject clears an entry.
     */
    private Set<String> filterChannel = new HashSet<String>();
    /**
     * Holds host:port strings that reported ISSOCKET_SERVER_BUSY. Host selection skips them until
     * refreshChannelConnections clears the set.
     */
    private Set<String> busyServers = new HashSet<String>();
    /**
     * This ReentrantLock is separate from the object monitor taken by the synchronized methods. It
     * serialises closing all channels, refreshing all channels and the posted retry runnable.
     */
    private Lock lock = new ReentrantLock();
    
    private ISSocketMessageCenter()
    {
        
    }
    
    public static ISSocketMessageCenter messageCenter()
    {
        return _messageCenter;
    }
    
    public ISSocketMessagePolicy PolicyObject()
    {
        return policy;
    }

    /**
     * Closes the socket only if it is connected or connecting. The channel is marked as
     * client-closed even when it has no socket, which blocks later auto-retries for it.
     */
    public synchronized void closeChannel(String channel)
    {
        if (channel == null || channel.length() == 0)
        {
            return;
        }
        ISSocketAndroid socket = sockets.get(channel);
        if (socket != null)
        {
            if (socket.isConnected() || socket.isConnecting())
            {
                socket.close();
            }
        }
        filterChannel.add(channel);
    }

    public void closeChannelConnections() 
    {
        lock.lock();
        try
        {
            // Copies the channel keys before closing, so the loop does not iterate sockets while
            // closeChannel runs. Any exception is swallowed, which can leave later channels open.
            ArrayList<String> channels = new ArrayList<String>();
            for (Map.Entry<String, ISSocketAndroid> entry : sockets.entrySet())
            {
                channels.add(entry.getKey());
            }
            for (String channel : channels)
            {
                closeChannel(channel);
            }
        }
        catch(Exception e){}
        finally{lock.unlock();}
    }

    /**
     * An explicit connect first clears the client-closed mark and then connects with autoRetry
     * false, so the filter check is skipped.
     */
    public synchronized boolean connectChannel(String channel)
    {
        filterChannel.remove(channel);
        return connectChannel(channel, false);
    }

    public boolean isChannelConnected(String channel)
    {
        ISSocketAndroid socket = sockets.get(channel);
        if (socket != null)
        {
            return socket.isConnected();
        }
        return false;
    }

    /**
     * Treats a missing socket, or one that is neither connected nor connecting, as disconnected. A
     * socket that is still connecting is therefore neither connected nor disconnected.
     */
    public boolean isChannelDisConnected(String channel)
    {
        ISSocketAndroid socket = sockets.get(channel);
        return socket == null || (socket.isConnected() == false && socket.isConnecting() == false);
    }
    
    /**
     * Resets the retry counters and the busy-server list so every host is eligible again, then
     * connects each channel the policy lists. If policy is null or connecting throws, the
     * exception is swallowed.
     */
    public void refreshChannelConnections() 
    {
        lock.lock();
        failcount.clear();
        busyServers.clear();
        try
        {
            String[] channels = policy.channels();
            for (String channel : channels)
            {
                connectChannel(channel);
            }
        }
        catch(Exception e){}
        finally{lock.unlock();}
    }

    /**
     * Returns 0 without writing when api_type is not positive, json or channel is null or empty,
     * or the channel has no socket. Otherwise it returns the identify from writeJson. For example,
     * api_type 5 sends the object {"api_type":"5","api_content":json}.
     */
    public int sendJSON(JSONObject json, int api_type, String channel, long timeout_msec, ISSocketJSONMsgObserver observer) throws JSONException, InterruptedException
    {
        if (api_type <= 0 || json == null || channel == null || channel.length() == 0)
        {
            return 0;
        }
        ISSocketAndroid socket = sockets.get(channel);
        if (socket == null)
        {
            return 0;
        }
        socket.disableWrite();
        int identify;
        try
        {
            JSONObject wapper = new JSONObject();
            wapper.put("api_type", String.valueOf(api_type));
            wapper.put("api_content", json);
            identify = socket.writeJson(wapper, timeout_msec, false, api_type);
            ISSocketSDKLoger.issocketsdklog(1, "Channel "+channel+" xxxxxxxxxxxx identify="+identify);
            // The observer is stored only for a positive identify, and before flushMsg is called.
            // Later callbacks look it up by that identify.
            if (identify > 0)
            {
                observers.put(identify, observer);
            }
        }
        finally
        {
            // Runs in finally, so writes are re-enabled even when put or writeJson throws.
            socket.enableWrite();
        }
        socket.flushMsg();
        return identify;
    }

    /**
     * Same as the full overload, using ISSocketAndroid.ISSOCKET_DEFAULT_ACK_TIMEOUT as the
     * timeout.
     */
    public int sendJSON(JSONObject json, int api_type, String channel, ISSocketJSONMsgObserver observer) throws JSONException, InterruptedException
    {
        return sendJSON(json, api_type, channel, ISSocketAndroid.ISSOCKET_DEFAULT_ACK_TIMEOUT, observer);
    }
    
    /**
     * Builds the policy through the class's no-argument constructor. The cast throws
     * ClassCastException if the class does not implement the interface.
     */
    public void setPolicyClass(Class<?> policy_class) throws Exception
    {
        if (policy_class != null)
        {
            setPolicyObject((ISSocketMessagePolicy) policy_class.newInstance());
        }
    }

    public void setPolicyObject(ISSocketMessagePolicy object) throws Exception
    {
        if (object == null)
        {
            return;
        }
        // Closes every current channel before the maps are cleared, so the sockets are still
        // reachable when close is called.
        closeChannelConnections();
        if (ISSocketMessagePolicy.class.isAssignableFrom(object.getClass()))
        {
            // Clears all per-channel state, then installs the new policy and reconnects every
            // channel it lists. refreshChannelConnections also clears busyServers.
            sockets.clear();
            hosts.clear();
            failcount.clear();
            filterChannel.clear();
            policy = object;
            refreshChannelConnections();
        }
        else
        {
            throw new Exception("Object " + object.toString() + " does not implement ISSocketMessagePolicy interface.");
        }
    }

    // delegates
    public void socketIsReadyToWriteData(ISSocketAndroid socket)
    {

    }

    public void socketWillSendAuthenticationChallenge(ISSocketAndroid socket)
    {

    }

    public void socketDidReceiveAuthenticationChallenge(ISSocketAndroid socket)
    {

    }

    /**
     * Looks up the channel by socket UUID and tells the observer that the message was sent. The
     * observer stays registered so that acks can still reach it.
     */
    public void socketDidSendBytes(ISSocketAndroid socket, int iLength, int timersn, int identify)
    {
        String channel = hosts.get(socket.getUUID());
        ISSocketJSONMsgObserver tempObserver = observers.get(identify);
        if (tempObserver != null)
        {
            tempObserver.jsonDidSend(channel, identify);
        }
    }
    

    @Override
    public void socketDidReceiveData(ISSocketAndroid socket, byte[] data, int identify, boolean finish)
    {
        // A null payload is ignored entirely.
        if (data != null)
        {
            String channel = hosts.get(socket.getUUID());
            try
            {
                JSONObject json = null;
                String aStr = null;
                try
                {
                    // Decodes the bytes with the platform default charset.
                    aStr=new String(data);
                    Log.d(TAG, "socketDidReceiveData: " + aStr);
                    json = new JSONObject(aStr);
                }
                catch (JSONException e)
                {
                    Log.e(TAG, "socketDidReceiveData: " + aStr);
                    e.printStackTrace();
                    // An unparsable payload is replaced by an empty object, so the push or ack is
                    // still dispatched.
                    json=new JSONObject("{}");
                }
                // Even identifies are pushes and go to the policy. Odd identifies are acks for a
                // message sent through sendJSON.
                if (identify % 2 == 0)// 偶数推送包
                {
                    ISSocketSDKLoger.issocketsdklog(1, "Channel "+channel+" did receive server push msg.");
                    policy.channelDidReceiveJSON(json, identify, channel);
                }
                else
                // 服务器回包
                {
                    ISSocketSDKLoger.issocketsdklog(1, "Channel "+channel+" did receive ack "+identify+", last one "+finish+".");
                    ISSocketJSONMsgObserver tempObserver = observers.get(identify);
                    if (tempObserver != null)
                    {
                        tempObserver.jsonDidGetAck(channel, identify, json, finish);
                        // An ack can arrive in several parts. The observer is notified for each
                        // part and kept until the part marked finish arrives.
                        if (finish) // finish ack identify, remove observer.
                        {
                            observers.remove(identify);
                        }
                    }
                    else
                    {
                        ISSocketSDKLoger.issocketsdklog(1, "Channel "+channel+" observer null for identify "+identify);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void socketDidPingTestToHost(ISSocketAndroid socket, String destination, long dwlength, long microseconds)
    {

    }

    /**
     * Notifies the matching observer once and removes it. The policy is told of the read timeout
     * whether or not an observer was found.
     */
    public void socketAckError(ISSocketAndroid socket, int wSessionID, int error)
    {
        String channel = hosts.get(socket.getUUID());
        ISSocketJSONMsgObserver tempObserver = observers.get(wSessionID);
        if (tempObserver != null)
        {
            tempObserver.jsonDidAckError(channel, wSessionID, error);
            observers.remove(wSessionID);
        }
        policy.channelDidReadTimeout(channel, wSessionID);
    }

    public void socketDidConnectedToHost(ISSocketAndroid socket)
    {
        String channel = hosts.get(socket.getUUID());
        ISSocketSDKLoger.issocketsdklog(1, "Channel "+channel+" did connected to host.");
        policy.channelDidConnect(channel);
    }

    public void socketDidResolvedDNS(ISSocketAndroid socket, byte[] buf)
    {
        String channel = hosts.get(socket.getUUID());
        // Decodes the buffer with the default charset and passes it on as the resolved IPv4 text.
        String ipv4 = new String(buf);
        policy.channelDidResolveDNS(channel, ipv4);
    }

    /**
     * Handles a normal close: the policy receives ISSOCKET_NO_ERROR with retry false. Sockets no
     * longer in hosts, such as ones already handled, are ignored.
     */
    public void socketDidFinishLoading(ISSocketAndroid socket)
    {
        String channel = hosts.get(socket.getUUID());
        if (channel == null)
        {
            return;
        }
        ISSocketSDKLoger.issocketsdklog(1, "Channel "+channel+" did finish loading.");
        policy.channelDidDisconnect(channel, ISSocketAndroid.ISSOCKET_NO_ERROR, false);
        hosts.remove(socket.getUUID());
        if (sockets.get(channel) == socket)
        {
            sockets.remove(channel);
        }
        
    }

    public void socketDidFailedWithError(ISSocketAndroid socket, int error)
    {
        String uuid = socket.getUUID();
        String channel = hosts.get(uuid);
        // A socket with no channel mapping is dropped without telling the policy.
        if (channel == null)
        {
            hosts.remove(uuid);
            return;
        }
        ISSocketSDKLoger.issocketsdklog(1, "Channel "+channel+" did failed with error<"+error+"-"+ISSocketAndroid.errorDescription(error)+">.");
        boolean retry = true;
        // Token errors notify the policy through channelTokenDidExpired only, with no disconnect
        // callback and no reconnect.
        if (error == ISSocketAndroid.ISSOCKET_TOKEN_EXPIRED ||
            error == ISSocketAndroid.ISSOCKET_UID_TOKEN_INVALID)
        {
            policy.channelTokenDidExpired(channel);
            if (sockets.get(channel) == socket)
            {
                sockets.remove(channel);
            }
        }
        else if (error == ISSocketAndroid.ISSOCKET_LOGIN_AT_ANOTHER_PLACE)
        {
            policy.channelDidDisconnect(channel, error, false);
            if (sockets.get(channel) == socket)
            {
                sockets.remove(channel);
            }
        }
        else {
            // Network-down errors never retry and reset the counter, so the next failure starts a
            // fresh run of three retries.
            if (error == ISSocketAndroid.ISSOCKET_NETWORK_DOWN ||
                error == ISSocketAndroid.ISSOCKET_NETWORK_UNREACH)
            {
                retry = false;
                failcount.put(channel, 0);
            }
            else
            {
                if (failcount.get(channel) == null || failcount.get(channel) < 3) {
                    if (failcount.get(channel) == null) {
                        failcount.put(channel, 1);
                    } else {
                        failcount.put(channel, failcount.get(channel) + 1);
                    }
                    retry = true;
                } else {
                    failcount.put(channel, 0);
                    retry = false;
                }
            }

            // Marks this socket's host:port as busy, so the reconnect picks the next host from
            // hostForChannel.
            if (error == ISSocketAndroid.ISSOCKET_SERVER_BUSY)
            {
                busyServers.add(socket.server);
            }
            policy.channelDidDisconnect(channel, error, retry);
            if (retry)
            {
                // The reconnect is posted to the main looper and runs under lock with autoRetry
                // true, so a channel the client closed in the meantime is not reopened.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        lock.lock();
                        connectChannel(channel, true);
                        lock.unlock();
                    }
                });
            }
            else if (sockets.get(channel) == socket)
            {
                sockets.remove(channel);
            }
        }
        // Runs for every failure with a known channel, so later callbacks from this socket resolve
        // to a null channel.
        hosts.remove(uuid);
    }

    /**
     * Returns false when channel is null, the network is unavailable, or an auto-retry targets a
     * client-closed channel. Returns true without doing anything if the current socket is
     * connecting or connected. Otherwise it replaces the socket with a new one and returns whether
     * certification started.
     */
    protected synchronized boolean connectChannel(String channel, boolean autoRetry)
    {
        if (channel == null)
        {
            return false;
        }
        if (!policy.isInternetConnectionAvailable())
        {
            return false;
        }
        if (autoRetry && filterChannel.contains(channel))
        {
            ISSocketSDKLoger.issocketsdklog(1, "Channel "+channel+" is closed by client. DO not auto retry.");
            return false;
        }
        ISSocketAndroid socket = sockets.get(channel);
        if (socket != null)
        {
            if (socket.isConnecting() || socket.isConnected())
            {
                ISSocketSDKLoger.issocketsdklog(1, "Channel "+channel+" is connecting or connected, do nothing.");
                return true;
            }
            else
            {
                // Drops a stale socket and its UUID mapping before creating a replacement.
                hosts.remove(socket.getUUID());
                sockets.remove(channel);
            }
        }
        String host = null;
        // Picks the first host not marked busy. For example, with ["a:1","b:2"] and "a:1" busy, it
        // uses "b:2".
        String[] hostset = policy.hostForChannel(channel);
        if (hostset != null)
        {
            for (String ip : hostset)
            {
                if (!busyServers.contains(ip))
                {
                    host = ip;
                    break;
                }
            }
        }
        // When every host is busy or the list is null, the policy is told ISSOCKET_SERVER_BUSY
        // with retry false.
        if (host == null)
        {
            ISSocketSDKLoger.issocketsdklog(1, "All server for channel "+channel
                    +" is busy now. Use refreshChannelConnections to reconnect.");
            policy.channelDidDisconnect(channel, ISSocketAndroid.ISSOCKET_SERVER_BUSY, false);
            return false;
        }
        // Requires exactly one colon, so "h:9000" gives address "h" and port 9000. A port that is
        // not a number makes parseInt throw NumberFormatException, which this method does not
        // catch.
        String[] hostcomps = host.split(":");
        if (hostcomps.length != 2)
        {
            System.out.println("Host <" + host + "> for channel <" + channel + "> is not valid.");
            return false;
        }
        String address = hostcomps[0];
        int port = Integer.parseInt(hostcomps[1]);
        boolean anonymous = policy.isChannelAnonymous(channel);
        boolean monopolize = policy.isChannelMonopolize(channel);
        int platform = policy.platform();
        int product = policy.product(channel);
        int protocolVer = policy.productProtocolVersion(channel);
        String clientApp = policy.clientApp();
        String appVer = policy.appVersion();
        String language = policy.language();
        String country = policy.country();
        // start certifying
        ISSocketAndroid certifyingSocket = new ISSocketAndroid();
        certifyingSocket.server = host;
        // The socket is registered before certifying, so callbacks that look it up by UUID find
        // its channel.
        hosts.put(certifyingSocket.getUUID(), channel);
        sockets.put(channel, certifyingSocket);
        policy.channelDidStartConnect(channel);
        boolean ok = false;
        // The anonymous and monopolize flags select one of four connect calls. Only the
        // non-anonymous ones send the user ID and token.
        if (anonymous == false && monopolize == false) {
            ok = certifyingSocket.certifySharedSocketToHost(address, port, policy.userIDForChannel(), policy.userTokenForChannel(), policy.deviceIDForChannel(), platform, product, protocolVer, clientApp, appVer, language, country, this);
        }
        else if (anonymous == false && monopolize == true) {
            ok = certifyingSocket.certifyMonopolizedSocketToHost(address, port, policy.userIDForChannel(), policy.userTokenForChannel(), policy.deviceIDForChannel(), platform, product, protocolVer, clientApp, appVer, language, country, this);
        }
        else if (anonymous == true  && monopolize == false) {
            ok = certifyingSocket.anonymousSharedSocketToHost(address, port, policy.deviceIDForChannel(), platform, product, protocolVer, clientApp, appVer, language, country, this);
        }
        else {
            ok = certifyingSocket.anonymousMonopolizedSocketToHost(address, port, policy.deviceIDForChannel(), platform, product, protocolVer, clientApp, appVer, language, country, this);
        }
        // On failure both mappings are rolled back and the policy receives
        // ISSOCKET_UID_TOKEN_INVALID with retry false.
        if (ok == false)
        {
            hosts.remove(certifyingSocket.getUUID());
            sockets.remove(channel);
            ISSocketSDKLoger.issocketsdklog(1, "Connect failed because arguments <"+policy.userIDForChannel()+",***> not valid or malloc faied.");
            policy.channelDidDisconnect(channel, ISSocketAndroid.ISSOCKET_UID_TOKEN_INVALID, false);
        }
        return ok;
    }
    
    /**
     * Returns the channel's current socket, or null if none is registered.
     */
    public ISSocketAndroid socketForChannel(String channel)
    {
    	return sockets.get(channel);
    }

	@Override
	public void socketDidReadTimeout(ISSocketAndroid socket) {
	}

}
