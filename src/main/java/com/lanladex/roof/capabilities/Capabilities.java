/*
 * Hands out capability interface implementations for one device, created by factories keyed on the
 * interface class. Instances are cached when their factory allows it, and every IRoofInterface is
 * tracked so it can be re-bound or disposed later. The RPC connection is held as a future that
 * reconnect and dispose replace. Tracked interfaces are re-instantiated against the new future,
 * and the objects tied to the old one are disposed off-thread by DisposeTask. Authentication tries
 * the provider's certificate first and then its username and password. Before use, the factories,
 * async executor, device connection and client factory must be set, because getInstance,
 * authenticate, getCapabilities, reconnect and ReconnectCallback dereference them.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.DeviceNotClaimedException;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.NotInitializedException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileIOFactory;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.infos.IVolumesFileIOInterface;
import com.lanladex.roof.infos.InfosInterface;
import com.lanladex.roof.infos.VolumesFileIOInterface;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_authentication.NasAuthInterface;
import com.lanladex.roof.nas_config.GroupsManagementInterface;
import com.lanladex.roof.nas_config.IGroupsManagementInterface;
import com.lanladex.roof.nas_config.ISharesAccessManagementInterface;
import com.lanladex.roof.nas_config.ISharingInterface;
import com.lanladex.roof.nas_config.ISimpleSharingInterface;
import com.lanladex.roof.nas_config.IUsersManagementInterface;
import com.lanladex.roof.nas_config.SharesAccessManagementInterface;
import com.lanladex.roof.nas_config.SharingInterface;
import com.lanladex.roof.nas_config.SimpleSharingInterface;
import com.lanladex.roof.nas_config.UsersManagementInterface;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.nas_network.NasNetworkInterface;
import com.lanladex.roof.nas_registration.INasRegistrationInterface;
import com.lanladex.roof.nas_registration.NasRegistrationInterface;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;
import com.lanladex.roof.welcomexp.WelcomeXpInterface;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

import app.ui.ByteBlob2;
import app.ui.DiscoveryFactory;
import app.ui.FutureUtils;
import app.ui.ListeningExecutorService;
import app.ui.PrivateKey;
import app.ui.CheckedResultFuture;
import app.ui.UserManagementFactory;
import app.ui.ValueFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory that instantiates JNI and RPC capability interfaces. Caches all
 * open JNI interfaces and provides the possibility to dispose them.
 */
public class Capabilities implements ICapabilities {
	
    private static final Logger log = LoggerFactory.getLogger(Capabilities.class);

	/**
	 * Port reopened on the device connection by reconnect.
	 */
	public final static int RPC_PORT = 18811;

	/**
	 * 60,000 ms. It bounds the RPC connect, the wait for the connection in AuthenticateTask, and
	 * the wait for each object in DisposeTask.
	 */
	static final int TIMEOUT = 60 * 1000;

	/**
	 * Each factory receives the DiscoveryFactory and is keyed by the interface class it reports.
	 * If any registration throws, the error is logged and the map is returned holding only the
	 * factories added before it.
	 */
	public static Map<Class<?>, ICapabilityFactory<?>> createCapabilityFactories(final DiscoveryFactory instance) {

		Map<Class<?>, ICapabilityFactory<?>> capabilityFactories = new HashMap<Class<?>, ICapabilityFactory<?>>();
		try {
			addCapability(new DefaultCapabilityFactory<IWelcomeXpInterface>(IWelcomeXpInterface.class, WelcomeXpInterface.class), capabilityFactories, instance);

			addCapability(new DefaultCapabilityFactory<IInfosInterface>(IInfosInterface.class, InfosInterface.class), capabilityFactories, instance);

			addCapability(new DefaultCapabilityFactory<INasAuthInterface>(INasAuthInterface.class, NasAuthInterface.class), capabilityFactories, instance);

			addCapability(new DefaultCapabilityFactory<ISimpleSharingInterface>(ISimpleSharingInterface.class, SimpleSharingInterface.class), capabilityFactories, instance);

			addCapability(new DefaultCapabilityFactory<ISharingInterface>(ISharingInterface.class, SharingInterface.class), capabilityFactories, instance);

			addCapability(new DefaultCapabilityFactory<IVolumesFileIOInterface>(IVolumesFileIOInterface.class, VolumesFileIOInterface.class), capabilityFactories, instance);

			addCapability(new DefaultCapabilityFactory<INasNetworkInterface>(INasNetworkInterface.class, NasNetworkInterface.class), capabilityFactories, instance);

			addCapability(new DefaultCapabilityFactory<INasRegistrationInterface>(INasRegistrationInterface.class, NasRegistrationInterface.class), capabilityFactories, instance);

			addCapability(new DefaultCapabilityFactory<IUsersManagementInterface>(IUsersManagementInterface.class, UsersManagementInterface.class), capabilityFactories, instance);
			 
			addCapability(new DefaultCapabilityFactory<IGroupsManagementInterface>(IGroupsManagementInterface.class, GroupsManagementInterface.class), capabilityFactories, instance);

			addCapability(new DefaultCapabilityFactory<ISharesAccessManagementInterface>(ISharesAccessManagementInterface.class, SharesAccessManagementInterface.class), capabilityFactories, instance);

			addCapability(new UserManagementFactory(), capabilityFactories, instance);

			addCapability(new FileIOFactory(true), capabilityFactories, instance);
			
		} catch (Exception e) {
			log.error("failed to add interface factory", e);
		}
		return capabilityFactories;
	}

	/**
	 * Because this is a plain Map.put, a later factory reporting the same interface class replaces
	 * the earlier one.
	 */
	public static void addCapability(ICapabilityFactory<?> factory, Map<Class<?>, ICapabilityFactory<?>> capabilityFactories,
			DiscoveryFactory instance) {
		factory.setClientFactory(instance);
		Class<?> interfaceClass = factory.getInterfaceClass();
		capabilityFactories.put(interfaceClass, factory);
	}

	private Map<Class<?>, ICapabilityFactory<?>> factories;

	/**
	 * Also serves as the lock guarding allInterfaces, so caching and tracking change together.
	 */
	private Map<Class<?>, Object> cachedInterfaces = new HashMap<Class<?>, Object>();

	/**
	 * Holds every IRoofInterface that getInstance created, cached or not. Only this list is walked
	 * by reinstantiateInterfaces and dispose; entries are never removed here.
	 */
	private List<IRoofInterface> allInterfaces = new ArrayList<IRoofInterface>();

	/**
	 * Package-private so that ReconnectCallback can store the address the reopened device
	 * connection resolved to.
	 */
	SocketAddress hostAddress;

	private IAuthenticationProvider authenticationProvider;

	private ListeningExecutorService asyncExecutor;

	private IDeviceConnection deviceConnection;

	private IConnectionListener connectionListener;

	/**
	 * Replaced wholesale by reconnect and dispose. Readers must fetch it again rather than keep an
	 * old reference.
	 */
	CheckedResultFuture<IRpcConnection, RoofException> rpcConnection;

	/**
	 * Result of the most recent authenticate(IRpcConnection) call, which ReconnectCallback
	 * compares before and after re-authenticating.
	 */
	boolean authenticated = false;

	DiscoveryFactory clientFactory;

	public Capabilities() {
		// Starts as an already-failed future, so isConnected is false and getCapabilities fails
		// until reconnect installs a real connection.
		this.rpcConnection = FutureUtils.<IRpcConnection, RoofException>immediateFailure(new NotInitializedException());
	}

	@Override
	public CheckedResultFuture<?, RoofException> reconnect() {
		// The new pending future is installed before anything else. Calls to getRpcConnection made
		// during the reconnect, including those from the re-instantiated interfaces, then wait on
		// it instead of on the old connection.
		CheckedResultFuture<IRpcConnection, RoofException> previousConnection = rpcConnection;
		ValueFuture<IRpcConnection> newConnection = ValueFuture.create();
		this.rpcConnection = FutureUtils.makeChecked(newConnection, RoofException.MAPPER);
		// The returned list collects the objects tied to the old connection; the previous
		// connection future is added to it. ReconnectCallback hands the whole list to dispose once
		// the reopen attempt succeeds.
		List<CheckedResultFuture<? extends IDisposable, RoofException>> disposables = reinstantiateInterfaces();
		if (previousConnection != null) {
			disposables.add(previousConnection);
		}
		deviceConnection.disconnect();
		// The device connection is closed and reopened on RPC_PORT asynchronously.
		// ReconnectCallback then completes newConnection, so the future returned below stays
		// pending until it does.
		CheckedResultFuture<SocketAddress, RoofException> disconnection = deviceConnection.openConnectionAsync(Capabilities.RPC_PORT, true);
		FutureUtils.addCallback(disconnection, new ReconnectCallback(this, newConnection, disposables));
		return rpcConnection;
	}

	/**
	 * Fetches an implementation instance for a specified interface type.
	 * 
	 * @param <I> the type of interface to return
	 * @param clazz interface type token
	 * @return an implementation instance of the specified interface
	 * @throws InterfaceUnavailableException if no factory is registered for the interface type
	 */
	@Override
	@SneakyThrows
	@SuppressWarnings("unchecked")
	public <I> I getInstance(final Class<I> clazz) {

		// Holding the lock for the whole lookup-or-create means concurrent callers for a cacheable
		// interface share one instance.
		synchronized (cachedInterfaces) {

			Object interfaceInstance = cachedInterfaces.get(clazz);
			if (interfaceInstance == null) {
				ICapabilityFactory<?> factory = factories.get(clazz);
				if (factory == null) {
					// Lombok's SneakyThrows lets this checked exception, and any from
					// createInstance, escape without a throws clause.
					throw new InterfaceUnavailableException("no factory registered for interface " + clazz);
				}
				interfaceInstance = factory.createInstance(this);
				// A non-cacheable factory yields a fresh instance on every call, yet each one is
				// still tracked in allInterfaces.
				if (factory.isCacheable()) {
					cachedInterfaces.put(clazz, interfaceInstance);
				}
				if (interfaceInstance instanceof IRoofInterface) {
					allInterfaces.add((IRoofInterface) interfaceInstance);
				}
			}
			return (I) interfaceInstance;
		}
	}

	@Override
	public CheckedResultFuture<Boolean, RoofException> authenticate(IAuthenticationProvider authenticationProvider) {
		// Store the authentication provider for automatic authentication on re-connects
		this.authenticationProvider = authenticationProvider;
		// The provider is kept for re-authentication on reconnect. The work runs on asyncExecutor,
		// and the returned future yields true or false, or fails if the connection does not arrive
		// within TIMEOUT.
		return FutureUtils.makeChecked(asyncExecutor.submitListenable(new AuthenticateTask(this)), RoofException.MAPPER);
	}

	/**
	 * Returns whether either method succeeded and never throws RoofException; failures are logged
	 * and count as false. With no provider the result is false. For example, if a certificate and
	 * key are present but certAuthenticate returns false, password login is still tried when both
	 * username and password are non-null.
	 */
	boolean authenticate(IRpcConnection connection) {
		boolean authenticated = false;

		if (this.authenticationProvider != null) {
			
			// First try authenticating based on user certificate.
			try {
				ByteBlob2 certificate = this.authenticationProvider.getUserCertificate();
				PrivateKey privateKey = this.authenticationProvider.getUserPrivateKey();
				// Certificate login needs both the certificate and the private key; if either is
				// null it is skipped.
				if (certificate != null && privateKey != null) {
					authenticated = connection.certAuthenticate(certificate, privateKey);
					log.debug("certificate authentication to " + hostAddress + " result " + authenticated);
				}
			} catch (DeviceNotClaimedException e) {
				// Ignored: an unclaimed device falls back to password authentication
				
			} catch (RoofException e) {
				log.warn("certificate authentication failed", e);
			}

			// If certificate authentication did not succeed, try authenticating based on username and password.
			if (! authenticated) {
				String username = this.authenticationProvider.getUsername();
				String password = this.authenticationProvider.getPassword();
				if (username != null && password != null) {
					try {
						authenticated = connection.authenticate(username, password);
						log.debug("password authentication to " + hostAddress + " result " + authenticated);
					} catch (RoofException e) {
						log.warn("password authentication failed", e);
					}
				}
			}
		}
		
		// Always overwritten, so an earlier true becomes false after a failed attempt.
		// ReconnectCallback relies on this to detect lost authentication.
		this.authenticated = authenticated;
		
		return authenticated;
	}

	/**
	 * For each tracked interface, collects its current disposable future and then re-instantiates
	 * it against the current connection future. The caller owns the returned list and is expected
	 * to pass it to dispose.
	 */
	final List<CheckedResultFuture<? extends IDisposable, RoofException>> reinstantiateInterfaces() {
		synchronized (cachedInterfaces) {
			List<CheckedResultFuture<? extends IDisposable, RoofException>> disposables = 
					new ArrayList<CheckedResultFuture<? extends IDisposable,RoofException>>();
			for (IRoofInterface roofInterface: allInterfaces) {
				log.debug("reinstantiating interface " + roofInterface.getClass().getName() 
						+ " for device " + hostAddress);
				disposables.add(roofInterface.getDisposableFuture());
				roofInterface.instantiate(getRpcConnection());
			}
			return disposables;
		}
	}

	@Override
	public ListeningExecutorService getAsyncExecutor() {
		return asyncExecutor;
	}

	@Override
	public void setAsyncExecutor(ListeningExecutorService asyncExecutor) {
		this.asyncExecutor = asyncExecutor;
	}

	public IDeviceConnection getDeviceConnection() {
		return deviceConnection;
	}

	@Override
	public void setDeviceConnection(IDeviceConnection deviceConnection) {
		// Registers this object for connection error callbacks from the device connection before
		// storing it.
		deviceConnection.addConnectionListener(this);
		this.deviceConnection = deviceConnection;
	}

	@Override
	public void connectionError(RoofException connectionException) {
		// The field is copied to a local so the null check and the call see the same listener even
		// if setConnectionListener runs in between.
		IConnectionListener connectionListener = this.connectionListener;
		if (connectionListener != null) {
			connectionListener.connectionError(connectionException);
		}
	}
	
	@Override
	public void connectionError(RoofException connectionException, IRpcConnection rpcConnection) {
		try {
			if (this.rpcConnection.get(0, TimeUnit.MILLISECONDS) == rpcConnection) {
				connectionError(connectionException);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching InterruptedException cleared.
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			// do nothing
		} catch (TimeoutException e) {
			// do nothing
		}
	}
	
	@Override
	public void setConnectionListener(IConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}

	@Override
	public void setAuthenticationProvider(IAuthenticationProvider authenticationProvider) {
		this.authenticationProvider = authenticationProvider;
	}
	
	public IAuthenticationProvider getAuthenticationProvider() {
		return this.authenticationProvider;
	}

	@Override
	public CheckedResultFuture<Boolean, RoofException> hasCapability(String capability, boolean ignorePropertyMembers) {
		ValueFuture<Boolean> capabilityFuture = ValueFuture.create();
		CheckedResultFuture<Collection<String>, RoofException> capabilitiesFuture = getCapabilities();
		FutureUtils.addCallback(capabilitiesFuture, new CapabilityCheckCallback(capability, ignorePropertyMembers, capabilityFuture));
		return FutureUtils.makeChecked(capabilityFuture, RoofException.MAPPER);
	}

	@Override
	public CheckedResultFuture<Collection<String>, RoofException> getCapabilities() {
		ValueFuture<Collection<String>> capabilitiesFuture = ValueFuture.create();
		// The callback runs on asyncExecutor because it makes a further remote call on the
		// connection.
		FutureUtils.addCallback(getRpcConnection() , new CapabilitiesCallback(capabilitiesFuture), asyncExecutor);
		return FutureUtils.makeChecked(capabilitiesFuture, RoofException.MAPPER);
	}

	@Override
	public CheckedResultFuture<IRpcConnection, RoofException> getRpcConnection() {
		return rpcConnection;
	}

	@Override
	public void setAddress(InetSocketAddress deviceAddress) {
		this.hostAddress = deviceAddress;
	}

	@Override
	public boolean isConnected() {
		// True only when the connection future has completed successfully. A pending future and a
		// failed one, such as the initial NotInitializedException, both give false.
		try {
			if (!this.rpcConnection.isDone()) {
				return false;
			} else {
				this.rpcConnection.get(0, TimeUnit.MILLISECONDS);
				return true;
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isConnecting() {
		// True only while the future is pending. A failed connection counts as not connecting,
		// just like a successful one.
		return !rpcConnection.isDone();
	}

	final void dispose(final List<CheckedResultFuture<? extends IDisposable, RoofException>> disposables) {
		// Disposal runs on asyncExecutor, because DisposeTask may wait up to TIMEOUT for each
		// entry.
		asyncExecutor.submit(new DisposeTask(disposables));
	}

	@Override
	public void dispose() {
		synchronized (cachedInterfaces) {
			List<CheckedResultFuture<? extends IDisposable, RoofException>> disposables = 
					new ArrayList<CheckedResultFuture<? extends IDisposable, RoofException>>();
			for (IRoofInterface roofInterface: allInterfaces) {
				disposables.add(roofInterface.getDisposableFuture());
				roofInterface.clearDisposableFuture();
			}
			if (rpcConnection != null) {
				disposables.add(rpcConnection);
				rpcConnection = FutureUtils.<IRpcConnection, RoofException>immediateFailure(new RoofException());
			}
			dispose(disposables);
		}
	}

	@Override
	public boolean isAuthenticated() {
		return authenticated;
	}
	
	public void setClientFactory(DiscoveryFactory clientFactory) {
		this.clientFactory = clientFactory;
	}

	/**
	 * The map is kept as given, so later changes to it affect what getInstance can create.
	 */
	public void setCapabilityFactories(Map<Class<?>, ICapabilityFactory<?>> factories) {
		this.factories = factories;
	}	
}
