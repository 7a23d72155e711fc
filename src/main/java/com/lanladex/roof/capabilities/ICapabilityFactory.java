/*
 * Creates instances of one interface for a named capability. DefaultCapabilityFactory needs the
 * client factory set before createInstance, to build invokers.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.InterfaceUnavailableException;

import app.ui.DiscoveryFactory;

public interface ICapabilityFactory<I> {
	String getCapability();
	Class<I> getInterfaceClass();
	I createInstance(ICapabilities capabilities) throws InterfaceUnavailableException;
	boolean isCacheable();
	public void setClientFactory(DiscoveryFactory clientFactory);
}
