/*
 * Wraps a native device client that is set up at construction with a fixed relay server address
 * and port. It opens relay or direct sessions to a device by handing native code a fresh
 * RelaySession together with the device id. Each session call returns that session when the native
 * status is zero and throws otherwise. destroyIt releases the native side and zeroes
 * clientPointer.
 */
package com.lanladex.roof.pal;

import com.lanladex.device.DeviceId;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DeviceClientJNI {
	
	static final int NORM_RELAY_SERVER_PORT = 50050;
	static final String NORM_RELAY_SERVER_IP = "203.0.113.10";

	/**
	 * This field is resolved during field initialisation, before the constructor body runs, so a
	 * failed lookup makes the constructor throw UnknownHostException.
	 */
	InetAddress relayServerAdd = InetAddress.getByName(NORM_RELAY_SERVER_IP);
    int relayServerPort = NORM_RELAY_SERVER_PORT; 
    
    // pointer to the native client
    protected long clientPointer;

	public DeviceClientJNI() throws UnknownHostException {        
		init(relayServerAdd, relayServerPort);
    }
    
    
    /**
     * clientPointer is cleared after disposeNative so the Java object no longer holds the released
     * native handle.
     */
    public void destroyIt() {
        disposeNative();
        clientPointer = 0;
    }
    
    /**
     * createRelaySession fills the passed session and returns a status. For example, status 0
     * returns the session, while status 5 throws "create relay session failed: 5".
     */
    public RelaySession createRelay(DeviceId devId) {
    	RelaySession session = new RelaySession();
    	int result = createRelaySession(devId, session);
    	if(result == 0) {
    		return session;
    	}
    	throw new RuntimeException("create relay session failed: " + result);
    }
    
    /**
     * This works like createRelay but goes through the native direct-session call, and a nonzero
     * status likewise throws with that status in the message.
     */
    public RelaySession createDirect(DeviceId devId) {
    	RelaySession session = new RelaySession();
    	int result = createDirectSession(devId, session);
    	if(result == 0) {
    		return session;
    	}
    	throw new RuntimeException("create direct session failed: " + result);
    }
     
    // native methods
    private native void init(InetAddress relayAddress, int relayPort);
    private native void disposeNative();
    
    private native int createRelaySession(DeviceId devId, RelaySession session);
    private native int createDirectSession(DeviceId devId, RelaySession session);
}
