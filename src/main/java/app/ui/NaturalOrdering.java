package app.ui;

import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Orders comparables by their compareTo; null is rejected.
 */
@SuppressWarnings({"serial", "rawtypes", "unchecked"})
final class NaturalOrdering extends Ordering<Comparable> implements Serializable {

	static final NaturalOrdering INSTANCE = new NaturalOrdering();

	@Override
	public int compare(Comparable left, Comparable right) {
		Preconditions.checkNotNull(left);
		Preconditions.checkNotNull(right);
		return left.compareTo(right);
	}

	@Override
	public <S extends Comparable> Ordering<S> reverse() {
		return (Ordering<S>) ReverseNaturalOrdering.INSTANCE;
	}

	@Override
	public String toString() {
		return "Ordering.natural()";
	}

	private NaturalOrdering() {
	}
}
