/*
 * Capabilities answered locally without any connection: authentication, connection state and
 * capability checks always succeed, while getRpcConnection always fails. Interface instances come
 * from a factory map keyed by interface class. The map is static, so every instance sees the same
 * factories, and nothing in this class adds to it.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.ui.ListeningExecutorService;
import app.ui.CheckedResultFuture;
import app.ui.FutureUtils;

public class LocalCapabilities implements ICapabilities {
	
	private static Map<Class<?>, ICapabilityFactory<?>> factories = new HashMap<Class<?>, ICapabilityFactory<?>>();
	
	private InetAddress hostAddress;
	
	public LocalCapabilities(InetAddress hostAddress) {
		this.hostAddress = hostAddress;
	}

	@Override
	public CheckedResultFuture<Collection<String>, RoofException> getCapabilities() {
		// Names come from each registered factory in the map's iteration order, which HashMap
		// leaves unspecified. An empty map yields an empty list.
		Collection<String> capabilities = new ArrayList<String>();
		for(ICapabilityFactory<?> f : factories.values()) {
			capabilities.add(f.getCapability());
		}
		return FutureUtils.immediateResult(capabilities);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <I> I getInstance(Class<I> interfaceClass)  {
		try {
			// A DefaultCapabilityFactory called with this object gives IRoofInterface instances a
			// null executor and the failed future from getRpcConnection.
			ICapabilityFactory<I> capabilityFactory = (ICapabilityFactory<I>) factories.get(interfaceClass);
			if (capabilityFactory == null) {
				// This checked exception is rethrown unchecked through sneakyThrow, because
				// getInstance declares no exceptions.
				throw new InterfaceUnavailableException("no factory registered for interface " + interfaceClass);
			}
			return capabilityFactory.createInstance(this);
		} catch( InterfaceUnavailableException e ) {
			throw sneakyThrow(e);
		}
	}
	
	public InetAddress getHostAddress() {
		return hostAddress;
	}
	
	public String getUsername() {
		return null;
	}

	public String getPassword() {
		return null;
	}

	@Override
	public CheckedResultFuture<Boolean, RoofException> authenticate(
			IAuthenticationProvider authenticationProvider) {
		return FutureUtils.immediateResult(true);
	}

	@Override
	public ListeningExecutorService getAsyncExecutor() {
		return null;
	}

	@Override
	public void connectionError(RoofException e) {

	}

	@Override
	public CheckedResultFuture<Boolean, RoofException> hasCapability(String capability, boolean onWarrantDevice) {
		// Reports every capability as present, whether or not a factory for it is registered.
		return FutureUtils.immediateResult(true);
	}

	@Override
	public void connectionError(RoofException e, IRpcConnection connection) {

	}

	@Override
	public CheckedResultFuture<IRpcConnection, RoofException> getRpcConnection() {
		// There is no RPC connection locally, so the future fails with a RoofException that has no
		// message.
		RoofException resultException = new RoofException();
		return FutureUtils
				.immediateFailure(resultException);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> reconnect() {
		return FutureUtils.immediateResult(null);
	}

	@Override
	public void setAddress(InetSocketAddress address) {

	}

	@Override
	public boolean isConnected() {
		return true;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void setAsyncExecutor(ListeningExecutorService executor) {

	}

	@Override
	public void setDeviceConnection(IDeviceConnection deviceConnection) {

	}

	@Override
	public void setConnectionListener(IConnectionListener connectionListener) {

	}

	@Override
	public void setAuthenticationProvider(
			IAuthenticationProvider authenticationProvider) {
	}

	@Override
	public boolean isAuthenticated() {
		return true;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
