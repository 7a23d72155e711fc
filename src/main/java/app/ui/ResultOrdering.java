package app.ui;

import com.google.common.base.Preconditions;

/**
 * Orders elements by applying a function to them and ordering the results.
 */
final class ResultOrdering<F, T> extends Ordering<F> {
	final Mapper<F, ? extends T> function;
	final Ordering<T> ordering;

	ResultOrdering(Mapper<F, ? extends T> function, Ordering<T> ordering) {
		this.function = Preconditions.checkNotNull(function);
		this.ordering = Preconditions.checkNotNull(ordering);
	}

	@Override
	public int compare(F left, F right) {
		return ordering.compare(function.apply(left), function.apply(right));
	}
}
