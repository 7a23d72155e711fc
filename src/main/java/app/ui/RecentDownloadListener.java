/*
 * Callbacks from RecentDownloads, invoked after its lock is released.
 */
package app.ui;

public interface RecentDownloadListener
{
	void added(FileRecord pk);
	void removed(FileRecord pk);
	void cleared();	
}
