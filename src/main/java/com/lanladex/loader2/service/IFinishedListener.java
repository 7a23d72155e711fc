package com.lanladex.loader2.service;

/**
 * Callback interface for {@link IUpdater} clients to get informed when an update has finished.
 */
public interface IFinishedListener
{
	/**
	 * @param status null if the update succeeded, else the reason it failed.
	 */
	public void notifyUpdateFinished(Throwable status);
}
