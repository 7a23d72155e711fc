/*
 * Entry point to a device's capabilities: it authenticates, reports which capability names are
 * available, hands out the RPC connection as a future and creates interface instances. Invokers
 * report connection failures back to it.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.net.InetSocketAddress;
import java.util.Collection;

import app.ui.ListeningExecutorService;
import app.ui.CheckedResultFuture;

public interface ICapabilities extends IConnectionListener {

	public CheckedResultFuture<Boolean, RoofException> authenticate(
			IAuthenticationProvider authenticationProvider);

	public CheckedResultFuture<Boolean, RoofException> hasCapability(String capability,
			boolean onWarrantDevice);

	public CheckedResultFuture<IRpcConnection, RoofException> getRpcConnection();

	public CheckedResultFuture<Collection<String>, RoofException> getCapabilities();

	public <I> I getInstance(Class<I> interfaceClass);
	
	void setAsyncExecutor(ListeningExecutorService executor);

	public ListeningExecutorService getAsyncExecutor();
	
	/**
	 * JNIInvoker calls this for timeout, network and not-initialized errors, passing the RPC
	 * client of the native instance that failed.
	 */
	void connectionError(RoofException e, IRpcConnection connection);
	
	CheckedResultFuture<?, RoofException> reconnect();
	
	void setAddress(InetSocketAddress address);
	
	boolean isConnected();

	void dispose();
	
	boolean isAuthenticated();
	
	void setAuthenticationProvider(IAuthenticationProvider authenticationProvider);
	
	void setDeviceConnection(IDeviceConnection deviceConnection);

	void setConnectionListener(IConnectionListener connectionListener);

}
