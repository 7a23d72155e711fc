/*
 * A marker interface for refresh listeners of download items, adding no methods of its own.
 */
package app.ui;

public abstract interface DownloadItemHandle
	extends RefreshListener2
{
}
