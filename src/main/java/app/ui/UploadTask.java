package app.ui;

import java.util.HashSet;
import java.util.Random;

/**
 * An upload task for one piece, ordered by its deadline.
 */
public class UploadTask implements Comparable {

	/** Singleton source of randomness */
	private static final Random RANDOM = new Random();
	
	/**
	 * The blobs this task belongs to.
	 */
	private OwnerSlot pieceSet;
	
	/**
	 * The deadline also containing some randomness internally.
	 */
	private long deadline;

	/**
	 * The piece hash to upload.
	 */
	private PieceHash piece;
	
	/**
	 * Creates a new prioritized task.
	 * 
	 * @param piece the piece
	 * @param pieceSet the owning blobs
	 * @param maxRemaining the base deadline
	 */
	public UploadTask(PieceHash piece, OwnerSlot pieceSet, long maxRemaining) {

		// Keeps maxRemaining * 1000000 from overflowing a long.
		assert maxRemaining < Long.MAX_VALUE / 1000000;
		
		this.piece = piece;

		// Index 0 <= x < 1000 based on the piece set
		int clusterIndex = hashBucket(1000, pieceSet);
		
		// sub-unit part: index scaled to millions plus bounded randomness
		int countDown = clusterIndex * 1000000 / 1000 + RANDOM.nextInt(1000);
		
		assert countDown >= 0 && countDown < 1000000;
		
		// The base deadline sets the order; countDown only breaks ties within the same base value.
		this.deadline = maxRemaining * 1000000L + countDown;
		this.pieceSet = pieceSet;

	}

	/**
	 * Computes a hash bucket for nulls as well.
	 * 
	 * @param range the number of buckets
	 * @param value the value to serve
	 * @return the bucket
	 */
	private int hashBucket(int range, Object value) {
		
		// Math.abs of a remainder is safe here since the remainder is within the range; null goes
		// to the last bucket.
		return value == null ? range - 1 : Math.abs(value.hashCode() % range);
	
	}
	
	/**
	 * Compares this task to another one based on their deadlines.
	 * 
	 * @param t the task to compare to
	 * @return the comparison result
	 */
	public int compareOrder(UploadTask t) {
		
		if (deadline < t.deadline)
			return -1;
		
		return (deadline == t.deadline) ? 0 : 1;
	
	}

	/**
	 * The piece hash.
	 * 
	 * @return the id to serve
	 */
	public PieceHash getPiece() {

		return piece;
		
	}

	/**
	 * Creates a copy of this task with a new base deadline.
	 * 
	 * @param priority the new base deadline
	 * @return the new task
	 */
	public UploadTask withPriority(int priority) {
		
		// The deadline is recomputed, including a new random part.
		return new UploadTask(piece, pieceSet, priority);
	
	}

	/**
	 * Returns the piece set.
	 * 
	 * @return the piece set
	 */
	public OwnerSlot getPieces() {

		return pieceSet;
		
	}

	/**
	 * Is this task for one of the given blobs?
	 * 
	 * @param aborted the set of aborted blobs
	 * @return whether the task is aborted
	 */
	public boolean conflictsWith(HashSet<BlobId> aborted) {

		return pieceSet.isContainedIn(aborted);
	
	}

	public boolean belongsTo(BlobId id) {

		return pieceSet.isOwnedBy(id);
		
	}

	@Override
	public String toString() {
		
		return piece.toString();
	
	}
	
	@Override
	public int compareTo(Object obj) {
		
		return compareOrder((UploadTask) obj);
	
	}
	
}
