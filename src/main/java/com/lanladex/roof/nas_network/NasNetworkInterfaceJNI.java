/*
 * Native binding layer for the network service: each operation is a pair of native methods tagged
 * with the same @Index, a blocking one that returns the value directly and an async one that takes
 * an int and an Object and returns an int. The constructor loads the shared libraries that supply
 * these methods, init receives a long from the base class setup, and disposeNative releases native
 * resources. NasNetworkInterface reaches these methods only through the dispatcher, which matches
 * them by @Index.
 */
package com.lanladex.roof.nas_network;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.BuildFlags;

public class NasNetworkInterfaceJNI extends AbstractInterfaceJNI {

    /**
     * Synchronized on this object, so two threads cannot run disposal at the same moment.
     */
    @Override
    public synchronized native void disposeNative();

    /**
     * When BuildFlags.verboseFlag is true no library is loaded, and any native method called
     * afterwards throws UnsatisfiedLinkError.
     */
    public NasNetworkInterfaceJNI() {
        // Every instance repeats the load; System.loadLibrary does nothing further once a library
        // is already loaded by the same class loader.
        if (!BuildFlags.verboseFlag) {
            // The three libraries load in this fixed sequence, and a failure throws
            // UnsatisfiedLinkError from the constructor before the later ones are tried.
            System.loadLibrary("CommonNasNetworkLib");
            System.loadLibrary("ClientNasNetworkLib");
            System.loadLibrary("NasNetworkJNI");
        }
    }

    /**
     * Blocking form: the value, or nothing for void, comes straight back from native code.
     */
    @Index(10) public native void set_hostname_native(String hostname);
    /**
     * Async form: the first two arguments come before the operation's own arguments, and the
     * result comes back as an int instead of the operation's value.
     */
    @Index(10) public native int set_hostname_nativeAsync(int opaquePtr, Object asyncResultClass, String hostname);
    @Index(11) public native String get_hostname_native();
    @Index(11) public native int get_hostname_nativeAsync(int opaquePtr, Object asyncResultClass);
    @Index(12) public native void set_ntp_server_native(String server);
    @Index(12) public native int set_ntp_server_nativeAsync(int opaquePtr, Object asyncResultClass, String server);
    @Index(13) public native String get_ntp_server_native();
    @Index(13) public native int get_ntp_server_nativeAsync(int opaquePtr, Object asyncResultClass);
    @Index(14) public native void set_enable_ntp_native(boolean enable);
    @Index(14) public native int set_enable_ntp_nativeAsync(int opaquePtr, Object asyncResultClass, boolean enable);
    @Index(15) public native boolean get_enable_ntp_native();
    @Index(15) public native int get_enable_ntp_nativeAsync(int opaquePtr, Object asyncResultClass);
    @Index(16) public native int get_ntp_status_native();
    @Index(16) public native int get_ntp_status_nativeAsync(int opaquePtr, Object asyncResultClass);
    @Index(17) public native void enable_dhcp_native(int interfaceId);
    @Index(17) public native int enable_dhcp_nativeAsync(int opaquePtr, Object asyncResultClass, int interfaceId);
    /**
     * The list elements are built by native code, which must create NetworkInterface objects for
     * the caller's cast to hold.
     */
    @Index(18) public native List<NetworkInterface> get_network_interfaces_native();
    @Index(18) public native int get_network_interfaces_nativeAsync(int opaquePtr, Object asyncResultClass);
    @Index(19) public native void set_network_interface_native(int interfaceIndex, NetworkInterface networkInterface);
    @Index(19) public native int set_network_interface_nativeAsync(int opaquePtr, Object asyncResultClass, int interfaceIndex, NetworkInterface networkInterface);
    @Index(20) public native ProxyConfig get_proxy_config_native();
    @Index(20) public native int get_proxy_config_nativeAsync(int opaquePtr, Object asyncResultClass);
    @Index(21) public native void set_proxy_config_native(ProxyConfig config);
    @Index(21) public native int set_proxy_config_nativeAsync(int opaquePtr, Object asyncResultClass, ProxyConfig config);
    @Index(22) public native ConnectionStatus remote_status_native();
    @Index(22) public native int remote_status_nativeAsync(int opaquePtr, Object asyncResultClass);
    @Index(23) public native void set_remote_access_native(boolean enable);
    @Index(23) public native int set_remote_access_nativeAsync(int opaquePtr, Object asyncResultClass, boolean enable);
    @Index(24) public native boolean get_remote_access_status_native();
    @Index(24) public native int get_remote_access_status_nativeAsync(int opaquePtr, Object asyncResultClass);

    /**
     * Takes a long, unlike the int first argument of the async methods.
     */
    @Override
    protected native void init(long wrapper);
}
