/*
 * Runs a daemon selector thread, started by the constructor, for any number of SelectionHandlers.
 * register() marks an idle handler as opening and posts a ChannelOpenTask, dispatch() marks it
 * pending, and both end in enqueue(), which queues the handler and wakes the selector. Each pass
 * registers newly opened handles, processes the queued handlers and then the selected keys. About
 * every five seconds it processes every registered handler. The handler's attachment is its state
 * (null idle, opening, pending, or a ChannelHandle to register), changed here under this object's
 * lock.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link ChannelSelector} maintains a {@link Selector} on its own thread. It is
 * a {@link Dispatcher} for any number of {@link SelectionHandler} instances;
 * channels are opened on a separate opener queue.
 */
public class ChannelSelector extends Thread implements Dispatcher, Registrar {
	private static final Logger log = LoggerFactory.getLogger(ChannelSelector.class);
	/**
	 * The markers are compared by identity; opening means a ChannelOpenTask still owns the
	 * handler.
	 */
	final static Object ATTACH_PENDING = Integer.valueOf(1);
	final static Object ATTACH_OPENING = Integer.valueOf(2);

	private Selector selector;
	private Throwable failure;
	/**
	 * Double buffer: other threads append to pending while swapAndRegister swaps it with spare and
	 * hands the old list to the selector thread.
	 */
	private ArrayList<SelectionHandler> pending;
	private ArrayList<SelectionHandler> spare;
	private final EventDispatcherBase<Runnable> opener;

	public ChannelSelector(String name) {
		super(name);
		this.setDaemon(true);
		pending = new ArrayList<SelectionHandler>();
		spare = new ArrayList<SelectionHandler>();
		opener = new OpenerQueue(this, "Channel opener");
		start();
	}
	
	@Override
	public void interrupt() {
		super.interrupt();
		wakeupSelector();
	}
	
	private void wakeupSelector() {
		Selector s = selector;
		if ( s != null )
			s.wakeup();
	}

	@Override
	public final void run() {
		Throwable t = null;

		try {
			// Six attempts one second apart; the final failure arrives as ExpiringException, an
			// IOException, and ends the thread below.
			selector = SelectorDriver.openSelector(5);
			long next, time = Clock.milliTime();
			next = time + 5000;

			for (;;) {
				if (next > time) {
					assert next - time > 0;
					// E.g. time 1000 and next 6000 gives select(5050), so a timeout normally lands
					// past the sweep deadline.
					selector.select(next - time + 50);

					if (Thread.interrupted())
						throw new InterruptedException();

					processPending();
					processSelectedKeys();
				} else {
					// Sweep pass: every registered handler runs even if not ready, and queued
					// handlers wait until the next pass.
					processAllKeys();

					next = time + 5000;
				}
				time = Clock.milliTime();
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
		} finally {
			shutdown(t);
		}
	}

	/**
	 * Keys are removed from the selected set by hand because the Selector never clears it; a
	 * handler that reports itself gone is removed too.
	 */
	private Iterator<SelectionKey> processSelectedKeys() {
		Iterator<SelectionKey> selected = selector.selectedKeys().iterator();
		while( selected.hasNext() ) {
			SelectionKey key = selected.next();
			try {
				((SelectionHandler) key.attachment()).process(this);
				selected.remove();
			} catch (HandlerGoneException e) {
				assert !key.channel().isOpen();
				assert !key.isValid();
				selected.remove();
			}
		}
		return selected;
	}
	
	private Collection<SelectionHandler> processPending() {
		Collection<SelectionHandler> inserted = swapAndRegister();
		for(SelectionHandler h : inserted) {
			try {
				h.process(this);
			} catch (HandlerGoneException e) {}
		}
		return inserted;
	}
	
	private void processAllKeys() {
		/* service every registered handler, selected or not */
		for (SelectionKey key : selector.keys()) {
			SelectionHandler handler = (SelectionHandler) key.attachment();
			try {
				handler.process(this);
			} catch (HandlerGoneException e) {
				assert !key.channel().isOpen();
				assert !key.isValid();
			}
		}
	}
	
	/**
	 * Recording failure makes later enqueue calls throw ShutdownException; disposal sits in
	 * finally so handlers are disposed even if closing the selector fails.
	 */
	private void shutdown(Throwable t) {
		ArrayList<SelectionHandler> selected = new ArrayList<SelectionHandler>();
		try {
			log.info("Shutting down "+ChannelSelector.this, t);
			synchronized (this) {
				failure = t;
				selected.addAll(pending);
				pending = null;
				spare = null;
				if (selector != null) {
					for (SelectionKey key : selector.keys()) {
						selected.add((SelectionHandler) key.attachment());
					}
					try {
						selector.close();
					} catch (IOException f) {
						throw new RuntimeException(f);
					} finally {
						selector = null;
					}
				}
			}
		} finally {
			for(SelectionHandler h : selected) {
				h.dispose(t);
			}
		}
	}
	
	/**
	 * Pending handlers go back to idle; a ChannelHandle is registered, its key attached to the
	 * handler and an InterestKey installed as listener. Other entries leave the returned list, and
	 * i-- revisits the slot the next element slid into.
	 */
	private synchronized Collection<SelectionHandler> swapAndRegister() {
		ArrayList<SelectionHandler> inserted = pending;
		pending = spare;
		pending.clear();
		spare = inserted;
		for(int i=0; i<inserted.size(); i++) {
			SelectionHandler h = inserted.get(i);
			Object a = h.getAttachment();
			if (a==ATTACH_PENDING) {
				h.setAttachment(null);
			} else if (a instanceof ChannelHandle) {
				ChannelHandle ch = (ChannelHandle) h.getAttachment();
				try {
					SelectionKey key = ch.register(selector);
					InterestKey attachment = new InterestKey(key);
					key.attach(h);
					ch.setKeyListener(attachment);
					h.setAttachment(null);
				} catch (ClosedChannelException e) {
					throw new RuntimeException(e);
				}
			} else {
				inserted.remove(i--);
				assert a == ATTACH_OPENING : a+", "+inserted.contains(h)+", "+h;
			}
		}
		return inserted;
	}
	
	/**
	 * Ignored unless the handler is idle, so repeated calls while opening or pending do nothing.
	 */
	@Override
	public synchronized void register(SelectionHandler h, ChannelSource ch, PacketWriter a, PacketReader r) {
		if (h.getAttachment()==null){
			h.setAttachment(ATTACH_OPENING);
			opener.post(new ChannelOpenTask(this, ch, a, r, h));
		}
	}

	/* the selector thread is already started by the constructor */
	@Override
	public void start(SelectionHandler handler) {}

	/**
	 * Only an idle handler is queued, so repeated dispatches before processing collapse into one.
	 */
	@Override
	public synchronized void dispatch(SelectionHandler handler) throws ShutdownException {
		if (handler.getAttachment()==null){
			handler.setAttachment(ATTACH_PENDING);
			enqueue(handler);
		}
	}

	/**
	 * Callers here hold this object's lock; the failure check precedes pending, which shutdown
	 * sets to null.
	 */
	protected void enqueue(SelectionHandler handler) throws ShutdownException {
		if (failure != null)
			throw new ShutdownException(failure);
		assert handler.getAttachment() != null;
		pending.add(handler);
		wakeupSelector();
	}
	
	private Collection<SelectionHandler> sampleKeys(int limit) {
		ArrayList<SelectionHandler> sample = new ArrayList<SelectionHandler>();
		try {
			if ( selector != null ) {
				Iterator<SelectionKey> it = selector.keys().iterator();
				while( it.hasNext() ) {
					sample.add(
						(SelectionHandler)it.next().attachment());
					if ( sample.size() >= limit )
						break;
				}
			}
		} catch (ConcurrentModificationException e) {
			/* just return whatever we got so far */
		}
		return sample;
	}
	
	@Override
	public String toString() {
		return super.toString()+" for "+sampleKeys(10);
	}
}
