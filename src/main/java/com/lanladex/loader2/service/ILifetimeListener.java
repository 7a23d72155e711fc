package com.lanladex.loader2.service;

/**
 * Callback interface for {@link IApplication} clients to get informed of IApplication events.
 *
 */
public interface ILifetimeListener
{	
	public void onStartupComplete();
	
	/**
	 * Receives the exception that stopped startup.
	 */
	public void onStartupFailed(Exception e);
	
	public void onShutdownInitiated();
	
	public void onShutdownComplete();
}
