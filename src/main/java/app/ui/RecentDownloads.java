/*
 * Keeps one FileRecord per owner key, loaded from the RecentDownloads2 setting and saved back by a
 * task that reruns every 60 seconds until dispose clears the settings. Changes are counted under
 * the lock and listeners are notified outside it; save writes only when changes are pending.
 */
package app.ui;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class RecentDownloads implements Runnable
{
	private SettingsStore settings;
	private final ObserverList<RecentDownloadListener> listeners;
	private HashMap<KeyPair, FileRecord>  entries;
	private int changes;
	
	public RecentDownloads(SettingsStore settings)
	{
		changes = 0;
		listeners = new ObserverList<RecentDownloadListener>();
		entries = new HashMap<KeyPair, FileRecord>();
		this.settings = settings;
		
		ValueArrayPacket object = (ValueArrayPacket) settings.getSetting("RecentDownloads2");
		if(object != null) {
			for(FileRecord f : object.getValues()) {
				// When the stored list holds duplicate owners, the earlier record is put back, so
				// the first one wins.
				FileRecord previous = entries.put(f.getOwner(), f);
				if (previous != null)
				{
					entries.put(previous.getOwner(), previous);
				}
			}
		}
		
		TaskExecutor.SHARED.schedule(60000L, this);
	}
	
	public synchronized FileRecord[] getAll() {
		return entries.values().toArray(new FileRecord[entries.size()]);
	}
	
	public ObserverList<RecentDownloadListener> getListeners() 
	{
		return listeners;
	}

	/**
	 * Records a download without a file, at the current time.
	 */
	public void recordNow(KeyPair owner) 
	{
		recordDownload(owner, null, Clock.milliTime());
	}

	/**
	 * An existing record for the owner is updated in place; listeners receive added in both cases.
	 */
	public void recordDownload(KeyPair owner, File file, long downloadTime)
	{
		FileRecord rec;
		synchronized (this)
		{
		    rec = entries.get(owner);
			if (rec == null)
			{
				rec =  new FileRecord(owner, file, downloadTime);
				entries.put(owner, rec);
			}
			else
			{
				rec.setFileInfo(file, downloadTime);
			}
			changes++;
		}
		for (RecentDownloadListener rl : listeners)
		{
			rl.added(rec);
		}
	}

	public synchronized void run()
	{
		if(settings != null) {
			save();
			TaskExecutor.SHARED.schedule(60000L, this);
		}
	}

	/**
	 * The snapshot is built under the lock and written outside it. With more than 300 records the
	 * list is sorted with RecentTimeComparator and only the first 300 are kept.
	 */
	private void save()
	{
		ValueArrayPacket value = null;
		SettingsStore store = null;
		synchronized (this)
		{
			if (changes > 0 && settings != null)
			{
				store = settings;
				FileRecord[] files = entries.values().toArray(new FileRecord[entries.size()]);
				if (files.length > 300)
				{
					Arrays.sort(files, new RecentTimeComparator(this));
					FileRecord[] temp = new FileRecord[300];
					System.arraycopy(files, 0, temp, 0, 300);
					files = temp;
				}
				value = new ValueArrayPacket(files);
				changes = 0;
			}
		}
		if (store != null && value != null)
		{
			store.putSetting("RecentDownloads2", value);
		}
	}

	/**
	 * Replaces the map rather than emptying it, then notifies listeners and saves at once.
	 */
	public void clear()
	{
		synchronized(this) {
			entries = new HashMap<KeyPair, FileRecord>();
			changes++;
		}
		for (RecentDownloadListener listener : listeners)
		{
			listener.cleared();
		}
		save();
	}

	/**
	 * Writes pending changes; with settings null, run stops rescheduling and later saves write
	 * nothing.
	 */
	public synchronized void dispose() {
		save();
		settings = null;
	}

	public void remove(KeyPair id)
	{
		FileRecord file;
		synchronized(this)
		{
			file = entries.remove(id);
			if (file != null) changes++;
		}
		if (file != null)
		{
			for (RecentDownloadListener listener : listeners)
			{
				listener.removed(file);
			}
		}
		save();
	}
}
