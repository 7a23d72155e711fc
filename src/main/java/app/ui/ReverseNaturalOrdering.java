/*
 * Orders Comparable values from largest to smallest by calling right.compareTo(left). It is one
 * shared instance behind a private constructor. The same reference on both sides gives 0 without
 * calling compareTo, and reversing it yields Ordering.natural().
 */
package app.ui;

import com.google.common.base.Preconditions;

import java.io.Serializable;

@SuppressWarnings("serial")
final class ReverseNaturalOrdering extends Ordering<Comparable> implements Serializable {

	static final ReverseNaturalOrdering INSTANCE = new ReverseNaturalOrdering();

	@Override
	public int compare(Comparable left, Comparable right) {
		Preconditions.checkNotNull(left); // right null is caught later
		if (left == right) {
			return 0;
		}
		return right.compareTo(left);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <S extends Comparable> Ordering<S> reverse() {
		return Ordering.natural();
	}

	@Override
	public String toString() {
		return "Ordering.natural().reverse()";
	}

	private ReverseNaturalOrdering() {
	}
}
