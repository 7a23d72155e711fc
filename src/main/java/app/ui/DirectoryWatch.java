/*
 * Keeps one JNotify watch on a path that can be dropped after an error and added again on the next
 * change. Each register and unregister step locks watcher.watches, the map from path to a Pair of
 * watch ID and listener. Once dispose has run, neither step touches JNotify again.
 */
package app.ui;

import java.io.File;

import net.contentobjects.jnotify.JNotify;
import net.contentobjects.jnotify.JNotifyException;

/** A JNotify watch on a single path; package visible because it is only used by the watcher */
class DirectoryWatch implements FileWatch{
	
	final FileWatcher watcher;
	private final String path;
	private final WatchListener listener;
	private boolean removed;
	private boolean isDisposed;
	private int mask;

	public DirectoryWatch(FileWatcher watcher, String path, WatchListener listener,int mask)
	{
		this.watcher=watcher;
		this.listener=listener;
		this.path=path;
		this.isDisposed=false;
		this.mask=mask;
		this.removed=false;
	}

	@Override
	public void onFileChanged() 
	{
		synchronized(watcher.watches)
		{
			if(!isDisposed&&removed)
			{
				int watchID;
				try
				{
					// A successful re-add stores the new watch ID in the map and clears removed;
					// on failure removed stays true and no event is dispatched below.
					watchID = JNotify.addWatch(path, mask, true,listener);
					Pair p = new Pair(watchID,listener);
					watcher.watches.put(path,p);
					removed = false;
				}catch(JNotifyException ex)
				{
					//the watch stays removed
				}
			}
		}
		if(!removed)
		{
			FileChangeEvent debugev = new FileChangeEvent(new File(path), ChangeKind2.MODIFIED);
			listener.dispatch(debugev);
		}
	}

	@Override
	public void onFileError() 
	{
		synchronized(watcher.watches)
		{
			if (!isDisposed)
			if (watcher.watches.containsKey(path))
				try
				{
					// Pair.first holds the watch ID that JNotify.addWatch returned when the Pair
					// was stored.
					JNotify.removeWatch((Integer)((Pair)watcher.watches.get(path)).first);
					removed = true;
				}catch(JNotifyException ex)
				{
					//the watch stays registered
				}
		}
	}

	public synchronized void dispose() 
	{
		synchronized(watcher.watches)
		{	
			isDisposed=true;
		}
	}
	
	public boolean isRemoved()
	{
		return removed;
	}
}
