/*
 * Thread subclass that holds transfer buffer settings and passes one shared progress state to
 * registered listeners. The constructor fixes the buffer sizes and forces the global encrypted
 * flag on. enqueueFragment first replays the current state to a new subscriber, then wraps it in a
 * forwarder kept in a listener list. dequeueFragment finds that forwarder again through a
 * subscriber-keyed map.
 */
package app.ui;

import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the blob buffer settings and forwards the task progress to registered
 * listeners.
 */
@Deprecated
public class FragmentBlobConverter extends Thread
{
	private static final Logger log = LoggerFactory
			.getLogger(FragmentBlobConverter.class);

	private GroupModel fragmentSource;

	/** Buffer settings */
	TransferSettings blobBuffer;

	/** Events for Listeners */
	private final ListenerList<ProgressListener5> pendingQueue;

	/**
	 * Links each subscriber to the forwarder made for it, so dequeueFragment can remove that same
	 * forwarder from pendingQueue. Keys are held weakly.
	 */
	private final WeakHashMap<ProgressListener5, ProgressListener5> listenerMap; 

	public FragmentBlobConverter(GroupModel fragmentqueue)
	{
		super("Fragment to Blob converter");
		this.fragmentSource = fragmentqueue;
		this.blobBuffer = new TransferSettings();

		// 1024 * 200 = 204800 and 1024 * 100 = 102400.
		this.blobBuffer.setMaxBufferSize(1024 * 200);
		this.blobBuffer.setSendBufferSize(1024 * 100);
		boolean adaptBuffer = SettingsHolder.getInstance().getConfig().getTransferSettings().isEncrypted();
		// If the global transfer settings are not encrypted, the shared flag is switched on, so
		// adaptBuffer is always true after this block.
		if (!adaptBuffer)
		{
			adaptBuffer = true;
			SettingsHolder.getInstance().getConfig().getTransferSettings().setEncrypted(true);
		}
		this.blobBuffer.setAdaptiveBuffer(adaptBuffer);
		this.blobBuffer.setBufferAdjusted(adaptBuffer);

		this.listenerMap = new WeakHashMap<ProgressListener5, ProgressListener5>();
		this.pendingQueue = new ListenerList<ProgressListener5>();
		this.pendingQueue.setListenerClass(ProgressListener5.class);
	}

    public void enqueueFragment(ProgressListener5 subscriber)
    {
        // A new subscriber first gets the current state: finished if done, otherwise the title and
        // the processed and total counts.
        if (fragmentState.done) subscriber.onFinished();
        else
        {
            subscriber.onMessage(fragmentState.title);
            subscriber.onProgress(fragmentState.processedCount, fragmentState.totalCount);
        }

        ProgressListener5 forwarder = new ProgressForwarder2(this, subscriber);
        // Adding the same subscriber twice replaces its map entry, so dequeueFragment then removes
        // only the newest forwarder.
        listenerMap.put(subscriber, forwarder);
        this.pendingQueue.add(forwarder);
    }

    public void dequeueFragment(ProgressListener5 subscriber)
    {
        // An unknown subscriber yields null and leaves the queue untouched.
        ProgressListener5 forwarder = listenerMap.remove(subscriber);
        if (forwarder != null) this.pendingQueue.remove(forwarder);
    }

	@Override
	public void run()
	{
	}

	public void dispose()
	{
	}

    /**
     * enqueueFragment reads done, title and the counts from this state to replay them to new
     * subscribers.
     */
    final ProgressState fragmentState = new ProgressState( this );

	public TransferSettings getBlobBuffer()
	{
		return blobBuffer;
	}

}
