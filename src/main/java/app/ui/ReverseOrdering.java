/*
 * Reverses a wrapped ordering by swapping the arguments, so compare(1, 2) becomes
 * forward.compare(2, 1). Reversing it again returns the wrapped ordering itself. Two instances are
 * equal when their wrapped orderings are equal, and a null forward ordering is rejected at
 * construction.
 */
package app.ui;

import com.google.common.base.Preconditions;

import java.io.Serializable;

import javax.annotation.Nullable;

@SuppressWarnings("serial")
final class ReverseOrdering<T> extends Ordering<T> implements Serializable {

	final Ordering<? super T> forwardOrdering;

	ReverseOrdering(Ordering<? super T> forwardOrdering) {
		this.forwardOrdering = Preconditions.checkNotNull(forwardOrdering);
	}

	@Override
	public int compare(T a, T b) {
		return forwardOrdering.compare(b, a);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <S extends T> Ordering<S> reverse() {
		return (Ordering<S>) forwardOrdering;
	}

	@Override
	public int hashCode() {
		// Negated so it differs from the wrapped ordering's hash unless that hash is 0.
		return -forwardOrdering.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object object) {
		if (object == this) {
			return true;
		}
		if (object instanceof ReverseOrdering) {
			ReverseOrdering<?> that = (ReverseOrdering<?>) object;
			return this.forwardOrdering.equals(that.forwardOrdering);
		}
		return false;
	}

	@Override
	public String toString() {
		return forwardOrdering + ".reverse()";
	}
}
