package app.ui;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A request for a block of data, which can be linked to other requests
 * waiting for the same block.
 *
 */
public class BlockRequest extends AsyncResult2 {
	/**
	 * Shared by all instances; the rate-limit timestamp in append is static as well, so the
	 * warning throttle is process-wide.
	 */
	private static final Logger log = LoggerFactory.getLogger(BlockRequest.class);
	
	private boolean cancelled = false, ended = false;
	private boolean wantsRequeue;
	
	private Priority requestType;
	private byte blockNumber;

	private IOException failure = null;
	/** The next linked request which is waiting for this block. */
	private BlockRequest next = null;
	
	private PieceDownload peer = null;
	private final WaitTimer timer = new WaitTimer();
	private volatile int appendCount = 0;
	/**
	 * Kept so the overflow warning in append can show where both linked requests were created.
	 */
	private final Exception creationTrace;
	private final long creationTime;
	
	public BlockRequest(PieceDownload peer, byte blockNumber, Priority requestType) {
		this(requestType);
		assign(peer, blockNumber);
	}
	
	/** Construct a new pending request. The rest of initialization is in {@link #assign(PieceDownload, byte)} */
	public BlockRequest(Priority requestType) {
		this.wantsRequeue = true;
		this.requestType = requestType;
		creationTrace = new Exception("BlockRequest instantiation");
		creationTime = Clock.nanoTime();
	}

	public void assign(PieceDownload peer, byte blockNumber) {
		this.peer = peer;
		this.blockNumber = blockNumber;
	}

	/**
	 * @return the blockNumber
	 */
	public byte getBlockNumber() {
		return blockNumber;
	}

	/**
	 * Starts at Long.MIN_VALUE so the first check passes; only nanoTime differences are compared
	 * against it.
	 */
	private static volatile long lastWarningTime = Long.MIN_VALUE;
	
	/** Links another request for the same block behind this one. */
	public void append(BlockRequest next) {
		assert blockNumber == next.getBlockNumber() :
			"Can only append blockrequests of the same number. Current: " + blockNumber + ", next: " + next.getBlockNumber();
		
		// After more than 100 appends the new request is dropped without being linked, so it will
		// never be woken by this chain.
		if (appendCount > 100) {
			 long now = Clock.nanoTime();
			 // warn at most once every 15 minutes
			 if (now >= lastWarningTime + 900000000000L) {
				 lastWarningTime = now;
				 IllegalStateException e = new IllegalStateException("append call");
				 try {
					 // Chains the cause as error, then the new request's creation trace, then this
					 // request's creation trace; initCause throws if a cause is already set.
					 e.initCause(next.creationTrace).getCause().initCause(creationTrace);
				 } catch (IllegalStateException nested) {
					 // cause was already set
				 }
				 String message = "Too many block requests (limit 100) added to " + this + " (age " + formatDuration(now - creationTime) + "): " + next + " (age " + formatDuration(now - next.creationTime) + ")";
				 log.error("#7344/#8277: " + message, e);
			 }
			return;
		}
		appendCount++;

		if (this.next == null) {
			this.next = next;
			// Passed to the superclass directly, as in complete and fail; a request that is done
			// hands its outcome on at once, a pending one wakes the linked request when it ends.
			if (isDone())
				super.setResult(next);
		} else {
			this.next.append(next);
		}
		
		// Raising priority here may mark this request for requeue, so the new request's urgency
		// propagates to the head.
		updateRequestType(next.getRequestType());
	}
	
	public void cancel() {
		this.cancelled = true;
	}
	
	/** @return <code>true</code> if this request was cancelled. */
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * @return <code>true</code> if this request is neither cancelled, done nor failed.
	 */
	public boolean isPending() {
		return !cancelled && !isDone() && isValid();
	}
	
	/** @return the peer from which this request wants data. */
	public PieceDownload getPeer() {
		return peer;
	}
	
	/**
	 * The current request type of this request.
	 */
	public Priority getRequestType() {
		return requestType;
	}
	
	/**
	 * Fails this request and wakes up the requests linked behind it.
	 */
	public void fail(IOException failure) {
		// Both calls go to the superclass directly, bypassing the overrides below that would
		// recurse into fail or completeWith.
		super.setException(failure);
		super.setResult(next /* Wake up the requests waiting on me */);
	}

	/**
	 * Completes this request with the given block and wakes up the requests linked behind it.
	 */
	public void completeWith(Block block) {
		complete(block, false);
	}

	public boolean isEnded() {
		return ended;
	}
	
	public void complete(Block block, boolean ended) {
		assert block != null || isHintBlock();

		this.ended = ended;
		super.setResult(block);
		// The successor is passed as a second result so the requests waiting behind this one wake
		// up after the block is delivered.
		super.setResult(next /* Wake up the requests waiting on me */);
	}
	
	/** @return <code>true</code> if this is a HINT request. */
	public boolean isHintBlock() {
		// Numbers 32 and above are hints; a hint request may complete with a null block.
		return blockNumber >= 32;
	}
	
	/**
	 * @return {@link Priority#HINT} if this is a hint request, or else
	 * the current request type.
	 */
	public Priority getEffectiveRequestType() {
		if (this.isHintBlock()) return Priority.HINT;
		return this.requestType;
	}
	
	/**
	 * Sets a failure for this request.
	 */
	public void setFailure(IOException failure) {
		this.failure = failure;
	}
	
	/** @return <code>true</code> if this request is still valid, which means: if no client failed for this request. */
	public boolean isValid() {
		return this.failure == null && !super.hasException();
	}
	
	/** @return <code>true</code> if this request is already assigned to the peer. */
	public boolean isEnqueued() {
		return !wantsRequeue;
	}
	
	/**
	 * Updates the request type, if the new request type has a higher priority than the current one.
	 */
	public void updateRequestType(Priority type) {
		if (type.isHigherThan(requestType)) {
			requestType = type;
			// Only a still pending request is flagged, so finished, cancelled or failed requests
			// are never requeued.
			if (isPending())
				wantsRequeue = true;
		}
	}
	
	/**
	 * @return <code>true</code> if this block request wants to be requeued.
	 */
	public boolean needsRequeue() {
		return isPending() && wantsRequeue;
	}

	/** Used to mark that the request is already assigned. */
	public void clearRequeue() {
		wantsRequeue = false;
	}

	/** @return <code>true</code> if this request can still be sent: it is pending. */
	public boolean isAvailable() {
		return isPending();
	}

	public WaitTimer getTimer() {
		return timer;
	}

	/** The queue the request waits in: hints wait in the HINT queue. */
	public Priority getPriority() {
		return getEffectiveRequestType();
	}

	/**
	 * Remembers when the request started waiting or running, and tells how long ago that was.
	 */
	public static class WaitTimer {
		private long startTime;

		public void start(long now) {
			startTime = now;
		}

		public long elapsed(long now) {
			return now - startTime;
		}
	}

	/** Marks the request as put on a queue; its waiting time starts now. */
	public void markWaiting() {
		timer.start(Clock.milliTime());
	}

	/** Marks the request as taken from its queue: it is assigned now. */
	public void activate() {
		clearRequeue();
	}
	
	@Override
	public String toString() {
		// Order matters: success wins over failure, and a request no longer pending but valid
		// counts as sent.
		String state = isSuccess() ? "success" : !isValid() ? "fail" : !isPending() ? "sent" : wantsRequeue ? "wants requeue" : "on queue";
		PieceHash piece = peer != null ? peer.getPiece() : null;
		return piece + "-" + blockNumber + "-" + requestType + ": " + state;
	}

	/**
	 * Scales by 1000 per step across the letters of the unit string. Example: 1500000 ns gives 1.5
	 * after one step and 1,500 after none; the unit letter comes from the string's character at
	 * that step, and past its length only "s" is appended.
	 */
	private static String formatDuration(long nanos) {
		boolean neg = false;
		if (nanos < 0) {
			neg = true;
			nanos = -nanos;
		}
		double value = nanos;
		int type = 0;
		while (value > 1000 && type < "num".length()) {
			value /= 1000;
			type++;
		}
		NumberFormat format = NumberFormat.getInstance(Locale.US);
		format.setMaximumFractionDigits(2);
		return (neg ? "-" : "") + format.format(value) + (type < "num".length() ? "num".charAt(type) : "") + "s"; 
	}

	/**
	 * Lets generic callers complete this request; the result must be a Block or a
	 * ClassCastException is thrown.
	 */
	@Override
	public void setResult(Object result) {
		completeWith((Block)result);
	}

	@Override
	public void setException(Exception ex) {
		fail((IOException)ex);
	}
}
