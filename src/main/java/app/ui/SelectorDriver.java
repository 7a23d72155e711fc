/*
 * Drives one SelectionHandler on its own daemon thread: start() stores the handler and starts it,
 * and runLoop opens a selector and alternates waiting with processing the handler. register()
 * opens the channel on the caller's thread. Each driver sits in a static list from construction
 * until its loop ends, and ChannelSelector shares openSelector.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link SelectorDriver} maintains a {@link Selector} and pumps it in
 * {@link #runLoop()} on its own thread, acting as a dispatch object for a
 * single {@link SelectionHandler}.
 */
public class SelectorDriver implements Dispatcher, Registrar {
	private static final Logger log = LoggerFactory.getLogger(SelectorDriver.class);

	private final static Object registryLock = new Object();
	private final static List<SelectorDriver> drivers = new Vector<SelectorDriver>();

	private final Thread thread;
	private boolean running;
	private Selector selector;
	private SelectionHandler handler;

	public SelectorDriver(String name) {
		synchronized(registryLock) {
			drivers.add(this);
		}
		this.running = true;
		this.thread = new SelectorThread(this, "Single Client Driver Watcher - "+name);
		this.thread.setDaemon(true);
	}
	
	/**
	 * With retries 5 this makes six attempts, sleeping one second after each failure, before the
	 * IOException is wrapped in ExpiringException.
	 */
	public static Selector openSelector(int retries) throws InterruptedException, ExpiringException {
		for(;;){
			try {
				return Selector.open();
			} catch (IOException e) {
				if (retries-- > 0) {
					Thread.sleep(1000);
					continue;
				}
				throw new ExpiringException(e);
			}
		}
	}

	/**
	 * start() must have set the handler first. Whatever ends the loop, the finally unregisters the
	 * driver, disposes the handler with the cause (null when the handler was gone) and closes the
	 * selector.
	 */
	final void runLoop() {
		Throwable t = null;
		SelectionHandler h = handler;
		assert h!=null;

		try {
			selector = openSelector(5);

			while (running) {
				waitForSelect(h);

				if (Thread.interrupted())
					throw new InterruptedException();

				h.process(this);
			}
		} catch (InterruptedException e) {
			// exit thread
			t = e;
		} catch (InterruptedIOException e) {
			// exit thread
			t = e;
		} catch (RuntimeException e) {
			t = e;
			throw e;
		} catch (Error e) {
			t = e;
			throw e;
		} catch (IOException e) {
			t = e;
			log.error("Selector problem", e);
		} catch (HandlerGoneException hgEx) {
		}
		finally {
			synchronized(registryLock) {
				drivers.remove(this);
			}
			h.dispose(t);
			if (selector != null)
				try {
					selector.close();
				}
				catch (IOException f) {
				}
		}
	}

	/*
	 * Selects with a one second timeout; if nothing was selected and the
	 * handler is not idle, waits until dispatch() notifies this object.
	 */
	private void waitForSelect(SelectionHandler h) throws IOException, InterruptedException, HandlerGoneException {
		// wait(0) has no timeout, so only dispatch()'s notifyAll or an interrupt, thrown as
		// InterruptedException, frees the thread.
		if (selector.select(1000) == 0)
			synchronized (this)
			{
				if (!h.isOpen())
					wait(0);
			}
	}

	/**
	 * The key's attachment is the InterestKey, not the handler. A closed channel or an interrupt
	 * becomes ExpiringException, and the interrupt flag is restored.
	 */
	@Override
	public void register(SelectionHandler h, ChannelSource ch, PacketWriter a, PacketReader r) throws ExpiringException {
		try {
			ChannelHandle handle = ch.createChannel(a, r);
			SelectionKey key = handle.register(selector);
			InterestKey target = new InterestKey(key);
			key.attach(target);
			handle.setKeyListener(target);
			dispatch(h);
		} catch (ClosedChannelException e) {
			throw new ExpiringException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ExpiringException(e);
		}
	}
	
	/**
	 * Sets the handler serviced by the selector thread and starts that thread.
	 * 
	 * @param handler
	 */
	@Override
	public void start(SelectionHandler handler) {
		assert this.handler==null;
		this.handler = handler;
		thread.start();
	}

	/**
	 * The thread may be blocked in select() or in wait(), so both a wakeup and a notify are
	 * needed.
	 */
	@Override
	public void dispatch(SelectionHandler handler) {
		if ( this.selector != null )
			this.selector.wakeup();
		synchronized(this) {
			this.notifyAll();
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + handler + ")";
	}
}
