/*
 * Declares the native entry points behind SimpleSharingInterface and loads the libraries that back
 * them. Each @Index value from 11 to 20 is shared by exactly two natives: a blocking call that
 * returns the result directly, and an Async call that takes a request id and a callback ahead of
 * the same arguments and returns an int. The library set differs from the one SharingInterfaceJNI
 * loads, even though both classes extend MySharesJNI.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.BuildFlags;

public class SimpleSharingInterfaceJNI extends MySharesJNI {

    public SimpleSharingInterfaceJNI()
    {
        // Libraries load only when BuildFlags.verboseFlag is false, in the listed order;
        // System.loadLibrary throws UnsatisfiedLinkError if one cannot be found, so a missing
        // library makes construction fail.
        if (!BuildFlags.verboseFlag) {
	        System.loadLibrary("CommonSimpleSharingLib");
	        System.loadLibrary("ClientSimpleSharingLib");
	        System.loadLibrary("SimpleSharingJNI");
        }
    }

    @Override
    public synchronized native void disposeNative();

    @Override
    protected native void init(long nativeHandle);

    @Index(11)
    public native SimpleUser add_user_native(SimpleUser user);

    @Index(11)
    public native int add_user_nativeAsync(int reqId, Object callback, SimpleUser user);
    
    /**
     * Every Async variant here puts reqId and callback before the operation's own arguments, for
     * example remove_user_nativeAsync(reqId, callback, user_id, purge), and a new index should
     * follow the same layout.
     */
    @Index(12)
    public native void remove_user_native(int user_id, boolean purge);

    @Index(12)
    public native int remove_user_nativeAsync(int reqId, Object callback, int user_id, boolean purge);
    
    @Index(13)
    public native SimpleUser modify_native(int user_id, SimpleUser user);

    @Index(13)
    public native int modify_nativeAsync(int reqId, Object callback, int user_id, SimpleUser user);
    
    @Index(14)
    public native List<SimpleUser> list_users_native();

    @Index(14)
    public native int list_users_nativeAsync(int reqId, Object callback);
    
    @Index(15)
    public native List<Share> get_public_shares_native();

    @Index(15)
    public native int get_public_shares_nativeAsync(int reqId, Object callback);
    
    @Index(16)
    public native Share create_public_share_native(String share_name);

    @Index(16)
    public native int create_public_share_nativeAsync(int reqId, Object callback, String share_name);
    
    @Index(17)
    public native void delete_public_share_native(int share_id);

    @Index(17)
    public native int delete_public_share_nativeAsync(int reqId, Object callback, int share_id);
    
    @Index(18)
    public native Share modify_public_share_native(int share_id, Share share);

    @Index(18)
    public native int modify_public_share_nativeAsync(int reqId, Object callback, int share_id, Share share);
    
    @Index(19)
    public native SimpleUser set_user_password_native(int user_id, Password password);

    @Index(19)
    public native int set_user_password_nativeAsync(int reqId, Object callback, int user_id, Password password);

    @Index(20)
    public native SimpleUser set_lanladex_account_native(int user_id, String lanladex_login, BWLanladexID lanladex_id);

    @Index(20)
    public native int set_lanladex_account_nativeAsync(int reqId, Object callback, int user_id, String lanladex_login, BWLanladexID lanladex_id);
}
