/*
 * Builds implementations of one interface by reflection, under the capability name read from that
 * interface's @Capability annotation. setClientFactory must be called before createInstance,
 * because each IRoofInterface instance gets a fresh invoker from the client factory before it is
 * wired to the capabilities' executor and RPC connection.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.rpc.Capability;

import app.ui.DiscoveryFactory;

/**
 * @param <I>
 *            interface class
 */
class DefaultCapabilityFactory<I> implements ICapabilityFactory<I> {

	private Class<I> interfaceClass;
	private String capability;
	private Class<? extends I> implementationClass;
	private DiscoveryFactory clientFactory;

	public DefaultCapabilityFactory(Class<I> interfaceClass,
			Class<? extends I> implementationClass) {
		super();
		this.interfaceClass = interfaceClass;
		// For an interface without the @Capability annotation, getAnnotation returns null and the
		// constructor throws NullPointerException.
		this.capability = interfaceClass.getAnnotation(Capability.class).value();
		this.implementationClass = implementationClass;
	}

	@Override
	public I createInstance(ICapabilities capabilities)
			throws InterfaceUnavailableException {
		try {
			// Needs a public no-argument constructor. Any failure here or in the wiring below,
			// including a client factory that was never set, comes out as
			// InterfaceUnavailableException.
			I instance = implementationClass.getConstructor().newInstance();

			if (instance instanceof IRoofInterface) {

				IRoofInterface iIface = (IRoofInterface) instance;
				iIface.setInvoker(clientFactory.createInvoker());
				iIface.setAsyncExecutor(capabilities.getAsyncExecutor());
				iIface.setCapabilities(capabilities);
				// instantiate runs after the setters, so the interface already holds its invoker,
				// executor and capabilities when it receives the connection future.
				iIface.instantiate(capabilities.getRpcConnection());
			}

			return instance;
		} catch (Exception e) {
			throw new InterfaceUnavailableException(e);
		}
	}

	@Override
	public String getCapability() {
		return capability;
	}

	@Override
	public Class<I> getInterfaceClass() {
		return interfaceClass;
	}

	@Override
	public boolean isCacheable() {
		return true;
	}

	@Override
	public void setClientFactory(DiscoveryFactory clientFactory) {
		this.clientFactory = clientFactory;
	}

}
