package com.lanladex.loader2.service;

/**
 * An update of the application that is being received.
 */
public interface IUpdater
{
	/**
	 * @return the version stamp that this update brings.
	 */
	public int getVersion();

	/**
	 * @return how many of the update's items have been received.
	 */
	public int countReceivedItems();

	/**
	 * @return how many items the update has.
	 */
	public int countTotalItems();

	/**
	 * @return true if the update was started on request rather than by the periodic check.
	 */
	public boolean isAdhoc();

	/**
	 * @param listener to notify once the update has finished.
	 */
	public void setFinishedListener(IFinishedListener listener);
}
