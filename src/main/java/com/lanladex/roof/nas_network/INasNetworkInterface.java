/*
 * Declares the network settings service that a client calls remotely: hostname, NTP, DHCP,
 * per-interface addressing, proxy and remote access. Every operation comes as a pair, a blocking
 * method that throws RoofException and an _async twin that returns a CheckedResultFuture carrying
 * the same result or exception. Both members of a pair share one @Index value, and the
 * implementation passes that number to the dispatcher, so the index and not the method name picks
 * the remote operation. NasNetworkInterface implements this contract and NasNetworkInterfaceJNI
 * supplies native methods under the same indices.
 */
package com.lanladex.roof.nas_network;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.CheckedResultFuture;

/**
 * The capability string names the remote service this interface binds to; changing it would point
 * every call at a different service.
 */
@Capability("com.lacie.nas_config.Network.v1")
public interface INasNetworkInterface {
    /**
     * Indices run from 10 to 24 with no gaps; adding an operation needs a new unused index here,
     * in NasNetworkInterface and in NasNetworkInterfaceJNI.
     */
    @Index(10) void set_hostname(String hostname) throws RoofException;
    @Index(10) CheckedResultFuture<Void, RoofException> set_hostname_async(String hostname);
    @Index(11) String get_hostname() throws RoofException;
    @Index(11) CheckedResultFuture<String, RoofException> get_hostname_async();
    @Index(12) void set_ntp_server(String server) throws RoofException;
    @Index(12) CheckedResultFuture<Void, RoofException> set_ntp_server_async(String server);
    @Index(13) String get_ntp_server() throws RoofException;
    @Index(13) CheckedResultFuture<String, RoofException> get_ntp_server_async();
    @Index(14) void set_enable_ntp(boolean enable) throws RoofException;
    @Index(14) CheckedResultFuture<Void, RoofException> set_enable_ntp_async(boolean enable);
    @Index(15) boolean get_enable_ntp() throws RoofException;
    @Index(15) CheckedResultFuture<Boolean, RoofException> get_enable_ntp_async();
    /**
     * Returns a raw int rather than an enum, so its meaning is set by the native side.
     */
    @Index(16) int get_ntp_status() throws RoofException;
    @Index(16) CheckedResultFuture<Integer, RoofException> get_ntp_status_async();
    @Index(17) void enable_dhcp(int interfaceId) throws RoofException;
    @Index(17) CheckedResultFuture<Void, RoofException> enable_dhcp_async(int interfaceId);
    @Index(18) List<NetworkInterface> get_network_interfaces() throws RoofException;
    @Index(18) CheckedResultFuture<List<NetworkInterface>, RoofException> get_network_interfaces_async();
    /**
     * interfaceIndex is passed separately from the NetworkInterface object, which carries its own
     * id field as well.
     */
    @Index(19) void set_network_interface(int interfaceIndex, NetworkInterface networkInterface) throws RoofException;
    @Index(19) CheckedResultFuture<Void, RoofException> set_network_interface_async(int interfaceIndex, NetworkInterface networkInterface);
    @Index(20) ProxyConfig get_proxy_config() throws RoofException;
    @Index(20) CheckedResultFuture<ProxyConfig, RoofException> get_proxy_config_async();
    @Index(21) void set_proxy_config(ProxyConfig config) throws RoofException;
    @Index(21) CheckedResultFuture<Void, RoofException> set_proxy_config_async(ProxyConfig config);
    /**
     * Returns a ConnectionStatus directly, so decoding from the wire code happens below this
     * interface.
     */
    @Index(22) ConnectionStatus remote_status() throws RoofException;
    @Index(22) CheckedResultFuture<ConnectionStatus, RoofException> remote_status_async();
    @Index(23) void set_remote_access(boolean enable) throws RoofException;
    @Index(23) CheckedResultFuture<Void, RoofException> set_remote_access_async(boolean enable);
    @Index(24) boolean get_remote_access_status() throws RoofException;
    @Index(24) CheckedResultFuture<Boolean, RoofException> get_remote_access_status_async();
}
