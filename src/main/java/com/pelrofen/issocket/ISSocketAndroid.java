/*
 * Wraps a native socket library for Android apps: opening a connection, writing bytes, strings or
 * JSON, querying connection state, setting timeouts, and reading process-wide figures such as
 * traffic counts, ping times and error texts. Each instance keeps the native handle in context;
 * one of the four public connect methods fills it, and nearly every instance call passes it to a
 * native method. The ISSocketAndroidCallback methods the class implements post each event to one
 * static handler thread and call the callback given at connect there. The failure and finish
 * events zero context first, so the instance then reads as closed. A connect must succeed before
 * writes return anything but 0.
 */
package com.pelrofen.issocket;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class ISSocketAndroid implements ISSocketAndroidCallback{
	// constructor flags
	private int SO_ANONYMOUS = 2;
	/**
	 * Bit flags for the native mask. Certified shared sockets pass 0, monopolized ones pass 4, and
	 * the anonymous monopolized case ORs to 4 | 2 = 6.
	 */
	private int SO_MONOPOLIZE = 4;
	private @SuppressWarnings("unused") int SO_PINGTEST = 8;
	
    // jni
    static {
    	// Runs once when the class loads, so the library is loaded before any native method can be
    	// called. One started HandlerThread's looper backs the single cbHandler that every
    	// instance posts its callbacks to.
    	System.loadLibrary("issocket_android");
    	HandlerThread thread = new HandlerThread("callback_handler_thread");
    	thread.start();
    	cbHandler = new Handler(thread.getLooper());
    }
    
    // error code
    public static int ISSOCKET_NO_ERROR = 0;
    /**
     * Failure codes run from -1 down to -14, with 0 for no error; errorDescription turns a code
     * into text.
     */
    public static int ISSOCKET_CONNECT_FAILED = -1;
    public static int ISSOCKET_AES_EXCHANGE_ERROR = -2;
    public static int ISSOCKET_TOKEN_EXPIRED = -3;
    public static int ISSOCKET_UID_TOKEN_INVALID = -4;
    public static int ISSOCKET_DNS_RESOLVE_FAILED = -5;
    public static int ISSOCKET_WRITE_TIMEOUT = -6;
    public static int ISSOCKET_READ_TIMEOUT = -7;
    public static int ISSOCKET_DECRYPT_FAILED = -8;
    public static int ISSOCKET_DATA_MALFORM = -9;
    public static int ISSOCKET_NETWORK_DOWN = -10;
    public static int ISSOCKET_NETWORK_UNREACH = -11;
    public static int ISSOCKET_SERVER_BUSY = -12;
    public static int ISSOCKET_LOGIN_AT_ANOTHER_PLACE = -13;
    public static int ISSOCKET_UNKNOWN_ERROR = -14;
    /**
     * Timeout used by the writeString and writeJson overloads that take none.
     */
    public static long ISSOCKET_DEFAULT_ACK_TIMEOUT = 60;
    
    // idea: nest object of self in something, then clear retain when necessary
    private Set<ISSocketAndroid> cycleRetain = new HashSet<ISSocketAndroid>();
    /**
     * Called after a successful connect and undone in the failure and finish callbacks, so the
     * instance sits in cycleRetain only while a connection is open.
     */
    public void retainSelf(){cycleRetain.add(this);}
    public void releaseSelf(){cycleRetain.remove(this);}
    
    // callback handler
   	private final static Handler cbHandler;
    
    // socket info
    public String server;
    /**
     * Stored before the native connect runs, so a failed connect still leaves them set to the last
     * accepted arguments.
     */
    private String host;
    private int port;
    /**
     * Both values are kept here so either setter can push the pair together.
     */
    private long readTimeout;
    private long writeTimeout;

    // connection info
    private String uuid;
    /**
     * Set only by close() and reset to false by the constructor and each connect; while true, the
     * state queries report closed whatever the native side says.
     */
    private boolean closedByClient;
    
    // callback
    private ISSocketAndroidCallback cb;

    // native member
    private long context;
    
    // methods
    public String getUUID(){return uuid;}
    
    public ISSocketAndroid()
    {
    	closedByClient = false;
    	// A fresh random id per instance, independent of any connection and unchanged across
    	// reconnects.
    	uuid = UUID.randomUUID().toString();
    }
    
    @Override
    protected void finalize()
    {
    	// At collection, closes the native socket only if the client never closed it and the
    	// native side still reports a connection. The zero check comes first, so a zero handle
    	// never reaches native code.
    	if (!closedByClient && context != 0 && isConnected(context)){
    		closeSocket(context);
    	}
    }
    
    // user settings
    
   public void setReadTimeout(long anTimeout) {
       readTimeout = anTimeout;
       // With no native handle the value is only stored; otherwise both timeouts are sent at once.
       if(context != 0) {
       	socketSetTimeout(context, readTimeout, writeTimeout);
       }
   }

   public long getReadTimeout() {
       return readTimeout;
   }
   
   public void setWriteTimeout(long anTimeout) {
       writeTimeout = anTimeout;
       if(context != 0) {
       	socketSetTimeout(context, readTimeout, writeTimeout);
       }
   }

   public long getWriteTimeout() {
       return writeTimeout;
   }
   
    
    // callback proxy
    @Override
	public void socketAckError(final ISSocketAndroid anSocket, final int identify, final int anErrorCode) {
		// cb is read now rather than inside run(), so an event already queued still reaches the
		// callback that was current when it was posted, even if a later connect replaces cb.
		final ISSocketAndroidCallback callback = cb;
    	// All instances share this one handler thread, so events from every socket run one at a
    	// time, in posting order, off the thread that raised them.
    	cbHandler.post(new Runnable(){
			@Override
			public void run() {
				callback.socketAckError(anSocket, identify, anErrorCode);
			}});
    }

	@Override
	public void socketDidConnectedToHost(final ISSocketAndroid anSocket) {
		final ISSocketAndroidCallback callback = cb;
    	cbHandler.post(new Runnable(){
			@Override
			public void run() {
				callback.socketDidConnectedToHost(anSocket);
			}});
	}

	@Override
	public void socketDidFailedWithError(final ISSocketAndroid anSocket, final int anErrorCode) {
    	// clean
    	context = 0;
    	// context is zeroed before the event is posted, so by the time the callback runs,
    	// isClosed() reports true and writes return 0.
    	anSocket.releaseSelf();
    	// callback
		final ISSocketAndroidCallback callback = cb;
    	cbHandler.post(new Runnable(){
			@Override
			public void run() {
				callback.socketDidFailedWithError(anSocket, anErrorCode);
			}});
	}

	@Override
	public void socketDidFinishLoading(final ISSocketAndroid anSocket) {
    	// clean
    	context = 0;
    	// Same teardown as a failure: from here on the socket is treated as closed.
    	anSocket.releaseSelf();
    	// callback
		final ISSocketAndroidCallback callback = cb;
    	cbHandler.post(new Runnable(){
			@Override
			public void run() {
				callback.socketDidFinishLoading(anSocket);
			}});
	}

	@Override
	public void socketDidPingTestToHost(final ISSocketAndroid anSocket, final String anAPI, final long anRountTripTime, final long aServerDelay){
		final ISSocketAndroidCallback callback = cb;
		cbHandler.post(new Runnable(){
			@Override
			public void run() {
				callback.socketDidPingTestToHost(anSocket, anAPI, anRountTripTime, aServerDelay);
			}});
	}
    
	@Override
	public void socketDidReadTimeout(final ISSocketAndroid anSocket) {
		final ISSocketAndroidCallback callback = cb;
    	cbHandler.post(new Runnable(){
			@Override
			public void run() {
				callback.socketDidReadTimeout(anSocket);
			}});
	}
    
	@Override
	public void socketDidReceiveAuthenticationChallenge(final ISSocketAndroid anSocket) {
		final ISSocketAndroidCallback callback = cb;
    	cbHandler.post(new Runnable(){
			@Override
			public void run() {
				callback.socketDidReceiveAuthenticationChallenge(anSocket);
			}});
	}
    
	@Override
	public void socketDidReceiveData(final ISSocketAndroid anSocket, final byte[] somethingSomething, final int identify, final boolean anEOM) {
		final ISSocketAndroidCallback callback = cb;
    	cbHandler.post(new Runnable(){
			@Override
			public void run() {
				// The array is passed on as the same reference; it is not copied.
				callback.socketDidReceiveData(anSocket, somethingSomething, identify, anEOM);
			}});
	}
    
	@Override
	public void socketDidResolvedDNS(final ISSocketAndroid anSocket, final byte[] somethingSomething) {
		final ISSocketAndroidCallback callback = cb;
    	cbHandler.post(new Runnable(){
			@Override
			public void run() {
				callback.socketDidResolvedDNS(anSocket, somethingSomething);
			}});
	}
    
	@Override
	public void socketDidSendBytes(final ISSocketAndroid anSocket, final int bytesWritten, final int totalBytesWritten, final int identify) {
		final ISSocketAndroidCallback callback = cb;
    	cbHandler.post(new Runnable(){
			@Override
			public void run() {
				callback.socketDidSendBytes(anSocket, bytesWritten, totalBytesWritten, identify);
			}});
	}
    
	@Override
	public void socketIsReadyToWriteData(final ISSocketAndroid anSocket) {
		final ISSocketAndroidCallback callback = cb;
    	cbHandler.post(new Runnable(){
    		@Override
			public void run() {
				callback.socketIsReadyToWriteData(anSocket);
			}});
	}
    
	@Override
	public void socketWillSendAuthenticationChallenge(final ISSocketAndroid anSocket) {
		final ISSocketAndroidCallback callback = cb;
    	cbHandler.post(new Runnable(){
			@Override
			public void run() {
				callback.socketWillSendAuthenticationChallenge(anSocket);
			}});
	}

    
    // factory
    public boolean certifySharedSocketToHost(String anHost, int aPort, String uid, String token, String clientID, int aPlatform, int aProductId, int aProductVersion, String aClientApp, String aClientVersion, String aLang, String aCountry, ISSocketAndroidCallback aCb) {
     	// A certified shared socket uses the real uid and token with mask 0.
     	return socketConnectToHost(anHost, aPort, uid, token, clientID, 0, aPlatform, aProductId, aProductVersion, aClientApp, aClientVersion, aLang, aCountry, aCb);
    }
    
    public boolean certifyMonopolizedSocketToHost(String anHost, int aPort, String uid, String token, String clientID, int aPlatform, int aProductId, int aProductVersion, String aClientApp, String aClientVersion, String aLang, String aCountry, ISSocketAndroidCallback aCb) {
    	return socketConnectToHost(anHost, aPort, uid, token, clientID, SO_MONOPOLIZE, aPlatform, aProductId, aProductVersion, aClientApp, aClientVersion, aLang, aCountry, aCb);
    }
    
    public boolean anonymousSharedSocketToHost(String anHost, int aPort, String clientID, int aPlatform, int aProductId, int aProductVersion, String aClientApp, String aClientVersion, String aLang, String aCountry, ISSocketAndroidCallback aCb) {
    	// Anonymous sockets reuse clientID as uid and send a fresh random UUID as the token, so
    	// the token check always passes. An empty clientID fails both the uid and the clientID
    	// checks.
    	return socketConnectToHost(anHost, aPort, clientID, UUID.randomUUID().toString(), clientID, SO_ANONYMOUS, aPlatform, aProductId, aProductVersion, aClientApp, aClientVersion, aLang, aCountry, aCb);
    }
    
    public boolean anonymousMonopolizedSocketToHost(String anHost, int aPort, String clientID, int aPlatform, int aProductId, int aProductVersion, String aClientApp, String aClientVersion, String aLang, String aCountry, ISSocketAndroidCallback aCb) {
    	// Mask 4 | 2 = 6 combines monopolized and anonymous.
    	return socketConnectToHost(anHost, aPort, clientID, UUID.randomUUID().toString(), clientID, SO_MONOPOLIZE | SO_ANONYMOUS, aPlatform, aProductId, aProductVersion, aClientApp, aClientVersion, aLang, aCountry, aCb);
    }
    
    private boolean socketConnectToHost(String anHost, int aPort, String uid, String token, String clientID, int aFlag, int aPlatform, int aProductId, int aProductVersion, String aClientApp, String aClientVersion, String aLang, String aCountry, ISSocketAndroidCallback aCb) {
    	// log through the host app's LogUtil when it is available
    	try {
    		// Looks up the host app's logger by reflection, so this class needs no compile-time
    		// link to it; the token is masked as *** in the message.
    		Class.forName("com.pelrofen.zdao.util.LogUtil").getMethod("debug", String.class, String.class).invoke(null, "ISSocketAndroid",
    				"socketConnectToHost() called with: host = [" + anHost + "], port = [" + aPort + "], uid = [" + uid + "], token = [***], deviceid = [" + clientID + "], mask = [" + aFlag + "], platform = [" + aPlatform + "], product = [" + aProductId + "], pro_version = [" + aProductVersion + "], clientapp = [" + aClientApp + "], appversion = [" + aClientVersion + "], language = [" + aLang + "], country = [" + aCountry + "], cb = [" + aCb + "]");
    	} catch (Exception e) {
    		// Any failure to find or call the logger is printed and ignored, and connecting goes
    		// on.
    		e.printStackTrace();
    	}
    	// Returns false before any field changes. Only aCb is checked for null; the strings must
    	// be non-null, because length() is called on each.
    	if(anHost.length() == 0 || aPort <= 0 || uid.length() == 0 || token.length() == 0 || clientID.length() == 0 || aCb == null)
    	{
    		return false;
    	} 
    	// Cleared so that a socket closed earlier reports live state again for the new context.
    	closedByClient = false;
    	host = anHost;
    	port = aPort;
    	cb = aCb;
    	// A zero handle means the native connect failed; host, port and cb stay set either way.
    	context = socketConnectionToHost(anHost, aPort, uid, token, clientID, aFlag, aPlatform, aProductId, aProductVersion, aClientApp, aClientVersion, aLang, aCountry);
    	if(context == 0)
    	{
    		System.out.println("Init socket connection failed.");
    		return false;
    	}
    	else
    	{
        	// Retained only on success, so a failed connect leaves nothing for the finish or
        	// failure callbacks to release.
        	retainSelf();
    		return true;
    	}
    }
    
    // destructor method
    public void close()
    {
    	// Closes only once. closedByClient stays true until the next connect, so the state queries
    	// report the socket as closed.
    	if(context != 0 && !closedByClient)
    	{
    		closeSocket(context);
    		closedByClient = true;
    	}
    }
    
    // ready states
    public boolean isReadyToWriteData()
    {
        // With no handle, or after close(), this answers false without a native call. isConnected
        // and isConnecting check in the same order, while isClosed answers true in these cases.
        if(context== 0)
        {
        	return false;
        }
    	if (closedByClient)
    	{
    		return false;
    	}
    	return isReadyToWriteData(context);
    }
    
    public boolean isConnected()
    {
        if(context == 0)
        {
        	return false;
        }
    	if (closedByClient)
    	{
    		return false;
    	}
    	return isConnected(context);
    }
    
    public boolean isConnecting()
    {
        if(context == 0)
        {
        	return false;
        }
    	if (closedByClient)
    	{
    		return false;
    	}
    	return isConnecting(context);
    }
    
    public boolean isClosed()
    {
        if(context == 0)
        {
        	return true;
        }
    	if (closedByClient)
    	{
    		return true;
    	}
    	return isClosed(context);
    }
    
    // triggers
   public void enableRead()
   {
	   // Unlike the writes and the state queries, the triggers pass context as it is, with no zero
	   // check.
	   socketEnableRead(context);
   }
   
   public void disableRead()
   {
	   socketDisableRead(context);
   }
   
   public void enableWrite()
   {
	   socketEnableWrite(context);
   }
   
   public void disableWrite()
   {
	   socketDisableWrite(context);
   }
    
    private int writeString(final String str) {
    	// Short overloads fill in the default timeout, needAck true and, where none is given,
    	// identify 0.
    	return writeString(str, ISSOCKET_DEFAULT_ACK_TIMEOUT, true, 0);
    }
    public int writeString(final String str, int identify) {
    	return writeString(str, ISSOCKET_DEFAULT_ACK_TIMEOUT, true, identify);
    }
    public int writeString(final String str, final long timeout, boolean needAck, int identify) {
    	// getBytes() encodes with the platform default charset, so the bytes sent depend on the
    	// device setting.
    	return writeBytes(str.getBytes(), timeout, needAck, identify);
    }
    
    private int writeJson(final JSONObject jsonObject)
    {
    	return writeJson(jsonObject, ISSOCKET_DEFAULT_ACK_TIMEOUT, true, 0);
    }
    public int writeJson(final JSONObject jsonObject, int identify)
    {
    	return writeJson(jsonObject, ISSOCKET_DEFAULT_ACK_TIMEOUT, true, identify);
    }
    public int writeJson(final JSONObject jsonObject, final long timeout, boolean needAck, int identify)
    {
    	// The JSON text is sent as a string, so it goes through the same encoding and checks as
    	// writeString.
    	return writeString(jsonObject.toString(), timeout, needAck, identify);
    }
    
    public int writeBytes(final byte[] someBytes, final long timeout)
    {
    	// Defaults to needAck true and identify 0.
    	return writeBytes(someBytes, timeout, true, 0);
    }
    
    public int writeBytes(final byte[] someBytes, final long timeout, boolean needAck, int identify)
    {
    	// Returns 0 without a native call for an empty array, a zero handle, or a negative
    	// identify; for example, identify -1 on a live socket sends nothing. Otherwise the native
    	// result is returned.
    	if(someBytes.length <= 0|| context == 0 || identify < 0)
    	{
    		return 0;
    	}
    	return writeSocket(context, someBytes, timeout, needAck, identify);
    }

    // serialize
    public void flushMsg()
    {
    	// Passes context unchecked, like the triggers.
    	flushSocket(context);
    }
    
    // socket management
    private long socketConnectionToHost(String anHost, int aPort, String uid, String token, String deviceid, int mask, int aPlatform, int aProductId, int aVersion, String aClientApp, String appVersion, String aLang, String aCountry) {
        // Each private wrapper from here on forwards its arguments to one native method, passing
        // the handle as fd.
        return pC19AC798F0BA8481DB5C502BEA153915(anHost, aPort, uid, token, deviceid, mask, aPlatform, aProductId, aVersion, aClientApp, appVersion, aLang, aCountry);
    }

    private boolean isClosed(long fd) {
        return p9F2420B3280041F4EB5DDE7DE2A70C1F(fd);
    }

    private boolean isConnected(long fd) {
        return p78F16FE315FC4AA8F5CB980D68D64A5D(fd);
    }

    private boolean isConnecting(long fd) {
        return p33C77A933D93B3B16C1A6C33A3767B22(fd);
    }

    private boolean isReadyToWriteData(long fd) {
        return pFD67E1AB22DCD1CF9131B7E7313D31F0(fd);
    }
    
    private void clearSocketCallback(long fd) {
        pA0278902BF949BB5F88E0007ED330694(fd);
    }
    
    private int writeSocket(long fd, byte[] someBytes, long timeout, boolean needAck, int identify) {
        return pA553DAC54470F274FB77FA398069E9F5(fd, someBytes, timeout, needAck, identify);
    }
    
    private void closeSocket(long fd) {
        p72CA1CE10AE0C91B9DEA4E38A1C8CC72(fd);
    }
    
    private void socketEnableRead(long fd) {
        p748E4E8143FD9CD92AC3134179CF92EE(fd);
    }
    
    private void socketDisableRead(long fd) {
        p80890E16DFC919F034803F51457EE591(fd);
    }
    
    private void socketEnableWrite(long fd) {
        p416B38028C8FB79D5DF5F41C9FB088D6(fd);
    }
    
    private void socketDisableWrite(long fd) {
        pD47A6C3EC120A5F1F773DFDED06BAF28(fd);
    }
    
    private void socketSetTimeout(long fd, long readTimeout, long writeTimeout) {
        p6CEA25B4F1673638FE6BF72749EA07E5(fd, readTimeout, writeTimeout);
    }
    
    private void flushSocket(long fd) {
        p6C7F777C4AFF1B3BF36C3066865FB246(fd);
    }
    
    // static methods
    public static void initISSocketSettings(final String path, final String udid){
    	// create directory
		File directory = new File(path);
		// Creates only the missing parent directories of path, not path itself, before the native
		// settings are initialised.
		directory.getParentFile().mkdirs();
        // init settings
        initSettings(path, udid);
    }
    
    public static String errorDescription(int anErrorCode)
    {
    	// The native bytes are decoded with the platform default charset.
    	return new String(errorDesc(anErrorCode));
    }
    
    public static long socketNetworkTrafficCountUp()
    {
    	// The traffic counters are static and take no handle, so they cover all sockets rather
    	// than one instance.
    	return networkTrafficCountUp();
    }
    
    public static long socketNetworkTrafficCountDown()
    {
    	return networkTrafficCountDown();
    }
    
    public static long pingTimeForAPI(final String api) {
    	// Returns the native figure for the given API name; no instance or connection is needed.
    	return pingTimeToApi(api);
    }
    
    private static void initSettings(String path, String udid) {
        pEBA09C54151753CF2461077C14894D9F(path, udid);
    }
    
    private static byte[] errorDesc(int anErrorCode) {
        return p66B84A0BC775826FBCC46B33461EDB55(anErrorCode);
    }
    
    private static long networkTrafficCountUp() {
        return p65923243CD37E3861D1C33BA040349CB();
    }
    
    private static long networkTrafficCountDown() {
        return p3A4DFDD97089748273A3940D20432DEB();
    }
    
    private static long pingTimeToApi(String api) {
        return pD3BEFBEC78A3BCE287DECA4DB557FFB1(api);
    }
    
    /// native
    // socket connection
    private native long pC19AC798F0BA8481DB5C502BEA153915(String anHost, int aPort, String uid, String token, String deviceid, int mask, int aPlatform, int aProductId, int aVersion, String aClientApp, String appVersion, String aLang, String aCountry);
    
    private native boolean pFD67E1AB22DCD1CF9131B7E7313D31F0(long fd);
    
    private native boolean p78F16FE315FC4AA8F5CB980D68D64A5D(long fd);
    
    private native boolean p33C77A933D93B3B16C1A6C33A3767B22(long fd);
    
    private native boolean p9F2420B3280041F4EB5DDE7DE2A70C1F(long fd);
    
    private native void pA0278902BF949BB5F88E0007ED330694(long fd);
    
    private native int pA553DAC54470F274FB77FA398069E9F5(long fd, byte[] someBytes, long timeout, boolean needAck, int identify);
    
    private native void p72CA1CE10AE0C91B9DEA4E38A1C8CC72(long fd);
    
    private native void p748E4E8143FD9CD92AC3134179CF92EE(long fd);
    
    private native void p80890E16DFC919F034803F51457EE591(long fd);
    
    private native void p416B38028C8FB79D5DF5F41C9FB088D6(long fd);
    
    private native void pD47A6C3EC120A5F1F773DFDED06BAF28(long fd);
    
    private native void p6CEA25B4F1673638FE6BF72749EA07E5(long fd, long readTimeout, long writeTimeout);
    
    private native void p6C7F777C4AFF1B3BF36C3066865FB246(long fd);
    
    // static methods
    private native static void pEBA09C54151753CF2461077C14894D9F(String path, String udid);
    
    private native static byte[] p66B84A0BC775826FBCC46B33461EDB55(int anErrorCode);
    
    private native static long p65923243CD37E3861D1C33BA040349CB();
    
    private native static long p3A4DFDD97089748273A3940D20432DEB();
    
    private native static long pD3BEFBEC78A3BCE287DECA4DB557FFB1(String api);
    
}
