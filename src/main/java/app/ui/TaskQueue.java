package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Looks up an item by dispatching asynchronous element requests and collects the result.
 **/
public class TaskQueue implements ElementListener
{
	/**
	 * Fetches items from a sorted list with a binary search when that is possible, else in
	 * batches, and collects the first matching result.
	 */
	private final MetaStore dispatcher;

	private Collection<ElementKey> queued;
	private boolean reentered = false;

	/**
	 * Requests sent that have not yet been answered; awaitResult returns once this reaches zero.
	 */
	int pending;

	private FileItem result;

	final ItemFilter2 context;

	private final IndexSource strategy;

	private final TreeNode request;

	private final ArrayList<ElementException> errors;

	private int iterations = 0;

	public TaskQueue(MetaStore dispatcher, TreeNode request, ItemFilter2 context)
	{
		this.request = request;
		this.context = context;
		this.dispatcher = dispatcher;
		this.errors = new ArrayList<ElementException>();
		EntryIndex items = request.getAccessList();
		// Another account's root is searched child by child: only what it shares is readable.
		boolean whole = !(request instanceof GroupRecord) || request.getEntry().equals(request.getAccount().getOwner());
		IndexSource strategy = whole && request.isReadableNow() && items.isSorted() ? new BinarySearchCursor(items, context) : new BatchChildIterator(items,
				context);
		this.strategy = strategy;
		assert !request.isAttached();
	}

	public void start()
	{
		dispatchTasks(this.strategy.firstBatch());
	}

	private synchronized void dispatchTasks(Collection<ElementKey> batch)
	{
		// A callback that fires while dispatching adds its batch to the queue rather than
		// recursing; the outer loop sends it.
		if (this.reentered)
		{
			if (batch != null)
				if (this.queued == null)
					this.queued = batch;
				else
				{
					ArrayList<ElementKey> rbatch = new ArrayList<ElementKey>(batch.size() + this.queued.size());
					rbatch.addAll(this.queued);
					rbatch.addAll(batch);
					this.queued = rbatch;
				}
		}
		else
		{
			this.reentered = true;
			try
			{
				while (batch != null)
				{
					// Counted before sending, so a callback that fires at once cannot take pending
					// below zero.
					pending += batch.size();
					for (ElementKey key : batch)
					{
						assert this.iterations++ < 1000000 : (this.request.ownerPointer() + ", " + this.strategy);
						this.dispatcher.requestMetaAsync(this.request, new KeyPair(this.request.getOwner(), key), this);
					}

					// Batches queued by reentrant calls
					batch = this.queued;
					this.queued = null;
				}
			}
			finally
			{
				// Cleared in finally so an exception does not leave later dispatches stuck in the
				// queue.
				this.reentered = false;
			}
		}
	}

	/**
	 * Blocks until a result has been provided or an exception is thrown. A timeout of zero or less waits without limit.
	 **/
	public synchronized FileItem awaitResult(final long timeout) throws InterruptedException, NoMatchFoundException
	{
		final long t = System.currentTimeMillis();
		while (this.pending > 0 && this.result == null)
			if (timeout > 0)
			{
				// Example: timeout 500 with 200 ms gone waits 300 more.
				final long dt = timeout - (System.currentTimeMillis() - t);
				if (dt > 0) /** Not done yet. **/
					wait(dt);
				else
					/** timed-out: **/
					throw new NoMatchFoundException(this.request, new TimeoutHandler(this, timeout), this.context.getKey());
			}
			else
				wait();
		if (this.result != null)
			return this.result;

		/** No objects! **/
		if (this.errors.isEmpty() && (this.strategy instanceof BinarySearchCursor))
			;
		// Reached when every request has finished with no match; at most 3 errors are attached.
		throw new NoMatchFoundException(this.request, this.errors, this.context.getKey());
	}

	@Override
	public synchronized void onElementReady(Element2 object)
	{
		// Decremented before any new batch is sent, so the wait does not end too early.
		this.pending--;

		FileItem element = (FileItem) object;
		Collection<ElementKey> batch = this.strategy.onUpdated(element);
		dispatchTasks(batch);

		// The result is set only when this element is the first key the strategy now reports.
		ElementKey first = this.strategy.findFirst(this.request.getAccessList());
		if (first != null && first.equals(object.getElementKey()))
			this.result = element;

		notifyAll();
	}

	@Override
	public synchronized void onError(ElementException cause)
	{
		this.pending--;

		Collection<ElementKey> batch;
		try
		{
			batch = this.strategy.onError(cause);
		}
		catch (ElementException fatal)
		{
			// A fatal error ends the search; it is reported in place of the cause.
			batch = null;
			cause = fatal;
		}
		dispatchTasks(batch);

		if (this.errors.size() < 3)
			this.errors.add(cause);

		notifyAll();
	}

	@Override
	public void onElementUpdated(Element2 element)
	{
	}

}
