/*
 * Opens a channel on the opener queue, off the selector thread, then, under the ChannelSelector's
 * lock, swaps the handler's attachment from the opening marker to the new handle and enqueues it.
 * A transient failure sets the pending marker instead, and interrupt or shutdown disposes the
 * handler.
 */
package app.ui;

class ChannelOpenTask implements Runnable {
	final ChannelSource source;
	final PacketWriter address;
	final PacketReader options;
	final SelectionHandler handler;
	final ChannelSelector owner;
	
	ChannelOpenTask(ChannelSelector owner, ChannelSource ch, PacketWriter a, PacketReader o, SelectionHandler h) {
		this.owner = owner;
		source = ch;
		address = a;
		options = o;
		handler = h;
	}

	@Override
	public void run() {
		try {
			try {
				assert !source.isDone();
				ChannelHandle handle = source.createChannel(address, options);
				try {
					synchronized (owner) {
						assert handler.getAttachment() == ChannelSelector.ATTACH_OPENING;
						handler.setAttachment(handle);
						// from here on the selector thread registers the handle
						handle = null;
						owner.enqueue(handler);
					}
				} finally {
					// A non-null handle here means enqueue threw, for example ShutdownException
					// after the selector stopped, so the channel is closed instead of being left
					// open.
					if (handle != null)
						handle.close();
				}
			} catch (ExpiringException e) {
				synchronized (owner) {
					assert handler.getAttachment() == ChannelSelector.ATTACH_OPENING;
					handler.setAttachment(ChannelSelector.ATTACH_PENDING);
					owner.enqueue(handler);

				}
			}
		} catch (InterruptedException e) {
			handler.dispose(e);
			Thread.currentThread().interrupt();
		} catch (ShutdownException e) {
			handler.dispose(e);
		}
	}
}
