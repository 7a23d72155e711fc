/*
 * Client-side implementation of INasNetworkInterface that forwards every call to the
 * AbstractInterface dispatcher by index. Each blocking method calls callMethod with its @Index
 * number and arguments, then casts the returned Object to the declared type; each async method
 * passes the same index and arguments to callMethodAsync and returns its future unchanged. The
 * dispatcher gets the native entry points from getMethods and getJNIClass, both pointing at
 * NasNetworkInterfaceJNI, so the index in every call here must equal the @Index of the matching
 * native method there. Results are not checked or converted here beyond the cast, and no state is
 * kept in this class itself.
 */
package com.lanladex.roof.nas_network;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.ui.CheckedResultFuture;

public class NasNetworkInterface extends AbstractInterface implements INasNetworkInterface {

    @Override
    protected ArrayList<Method> getMethods() {
        return findNativeMethods(NasNetworkInterfaceJNI.class);
    }

    /**
     * Names the JNI class the base class works with; it must be the same class scanned in
     * getMethods so indices and native methods line up.
     */
    @Override
    protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
        return NasNetworkInterfaceJNI.class;
    }

    @Override
	public void set_hostname(String hostname) throws RoofException {
            // Index 10 must match both the interface annotation and set_hostname_native; a
            // mismatched number would silently run another operation with these arguments.
            callMethod(10, hostname);
	}

    @Override
	public CheckedResultFuture<Void, RoofException> set_hostname_async(String hostname) {
            // Same index as the blocking form, so both paths reach the same native operation, one
            // through set_hostname_native and one through set_hostname_nativeAsync.
            return callMethodAsync(10, hostname);
	}

    @Override
	public String get_hostname() throws RoofException {
            // The cast assumes the native side returns a String for index 11; any other type fails
            // here with ClassCastException.
            return (String) callMethod(11);
	}

    @Override
	public CheckedResultFuture<String, RoofException> get_hostname_async() {
            return callMethodAsync(11);
	}

    @Override
	public void set_ntp_server(String server) throws RoofException {
            callMethod(12, server);
	}

    @Override
	public CheckedResultFuture<Void, RoofException> set_ntp_server_async(String server) {
            return callMethodAsync(12, server);
	}

    @Override
	public String get_ntp_server() throws RoofException {
            return (String) callMethod(13);
	}

    @Override
	public CheckedResultFuture<String, RoofException> get_ntp_server_async() {
            return callMethodAsync(13);
	}

    @Override
	public void set_enable_ntp(boolean enable) throws RoofException {
            callMethod(14, enable);
	}

    @Override
	public CheckedResultFuture<Void, RoofException> set_enable_ntp_async(boolean enable) {
            return callMethodAsync(14, enable);
	}

    @Override
	public boolean get_enable_ntp() throws RoofException {
            // Casting to Boolean and then unboxing to boolean means a null result throws
            // NullPointerException rather than yielding false.
            return (Boolean) callMethod(15);
	}

    @Override
	public CheckedResultFuture<Boolean, RoofException> get_enable_ntp_async() {
            return callMethodAsync(15);
	}

    @Override
	public int get_ntp_status() throws RoofException {
            // Same unboxing as get_enable_ntp: the Object must be a non-null Integer.
            return (Integer) callMethod(16);
	}

    @Override
	public CheckedResultFuture<Integer, RoofException> get_ntp_status_async() {
            return callMethodAsync(16);
	}

    @Override
	public void enable_dhcp(int interfaceId) throws RoofException {
            // The int is autoboxed to Integer when it goes into callMethod's argument list.
            callMethod(17, interfaceId);
	}

    @Override
	public CheckedResultFuture<Void, RoofException> enable_dhcp_async(int interfaceId) {
            return callMethodAsync(17, interfaceId);
	}

    @Override
	public List<NetworkInterface> get_network_interfaces() throws RoofException {
            // A raw List cast, so the element type is not checked; a wrong element type surfaces
            // only when a caller reads an item as NetworkInterface.
            return (List) callMethod(18);
	}

    @Override
	public CheckedResultFuture<List<NetworkInterface>, RoofException> get_network_interfaces_async() {
            return callMethodAsync(18);
	}

    @Override
	public void set_network_interface(int interfaceIndex, NetworkInterface networkInterface) throws RoofException {
            // Arguments go in the same order as the native signature, index first and interface
            // object second.
            callMethod(19, interfaceIndex, networkInterface);
	}

    @Override
	public CheckedResultFuture<Void, RoofException> set_network_interface_async(int interfaceIndex, NetworkInterface networkInterface) {
            return callMethodAsync(19, interfaceIndex, networkInterface);
	}

    @Override
	public ProxyConfig get_proxy_config() throws RoofException {
            return (ProxyConfig) callMethod(20);
	}

    @Override
	public CheckedResultFuture<ProxyConfig, RoofException> get_proxy_config_async() {
            return callMethodAsync(20);
	}

    @Override
	public void set_proxy_config(ProxyConfig config) throws RoofException {
            callMethod(21, config);
	}

    @Override
	public CheckedResultFuture<Void, RoofException> set_proxy_config_async(ProxyConfig config) {
            return callMethodAsync(21, config);
	}

    @Override
	public ConnectionStatus remote_status() throws RoofException {
            // The native side must already yield a ConnectionStatus object, not its integer code,
            // for this cast to pass.
            return (ConnectionStatus) callMethod(22);
	}

    @Override
	public CheckedResultFuture<ConnectionStatus, RoofException> remote_status_async() {
            return callMethodAsync(22);
	}

    @Override
	public void set_remote_access(boolean enable) throws RoofException {
            callMethod(23, enable);
	}

    @Override
	public CheckedResultFuture<Void, RoofException> set_remote_access_async(boolean enable) {
            return callMethodAsync(23, enable);
	}

    @Override
	public boolean get_remote_access_status() throws RoofException {
            // Unboxing again: a null from the dispatcher raises NullPointerException here.
            return (Boolean) callMethod(24);
	}

    @Override
	public CheckedResultFuture<Boolean, RoofException> get_remote_access_status_async() {
            return callMethodAsync(24);
	}
}
