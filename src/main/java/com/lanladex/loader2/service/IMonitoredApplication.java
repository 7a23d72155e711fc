package com.lanladex.loader2.service;

public interface IMonitoredApplication extends IApplication {
	
	/**
	 * Register a listener whose callback methods will be called to notify
	 * {@link IApplication} instance startup feedback. 
	 * @param listener
	 */
	public void registerStartupListener(ILifetimeListener listener);

}
