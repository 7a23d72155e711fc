package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinkBatcher {
	static final Logger log = LoggerFactory.getLogger(LinkBatcher.class);

	private LinkBatch pending;
	private AccessProvider sender;
	private Connection context;
	private long deadline;

	public LinkBatcher(Connection context, AccessProvider sender) {
		this.sender = sender;
		this.context = context;
		// The deadline is 0x2BF20 (180000) after the current Clock.milliTime(), and is reset the
		// same way after each submit.
		this.deadline = Clock.milliTime() + (long) 0x2BF20;
		this.pending = new LinkBatch();
	}

	public synchronized void add(KeyPair... pairs) {
		if (this.pending != null) {
			for (KeyPair pair : pairs) {
				this.pending.add(pair);
			}

			if (Clock.milliTime() > this.deadline) {
				this.submit();
			}
		}
	}

	private synchronized void submit() {
		this.send(this.pending);
		this.pending = new LinkBatch();
		this.deadline = Clock.milliTime() + (long) 0x2BF20;
	}

	public synchronized void dispose() {
		this.send(this.pending);
		this.pending = null;
	}

	private synchronized void send(LinkBatch batch) {
		Link2[] links = batch.toLinks();
		if (links != null && links.length > 0) {
			(new PagedRequestHandler(this.context)).onLinks(new SubmitRecentsCallback(this, batch), links, this.sender);
		}

	}

	protected synchronized void merge(LinkBatch batch) {
		if (pending != null) {
			pending.merge(batch);
		}
	}
}
