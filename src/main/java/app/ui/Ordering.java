package app.ui;

import java.util.Comparator;

import javax.annotation.Nullable;

/**
 * A comparator that can create derived orderings (reversed, or comparing
 * mapped values).
 * 
 * @see Comparator
 */
public abstract class Ordering<T> implements Comparator<T> {

	@SuppressWarnings("unchecked")
	public static <C extends Comparable> Ordering<C> natural() {
		// One shared instance serves every Comparable type, which is why the cast is unchecked.
		return (Ordering<C>) NaturalOrdering.INSTANCE;
	}

	public <S extends T> Ordering<S> reverse() {
		// Derived orderings wrap this ordering rather than copy it.
		return new ReverseOrdering<S>(this);
	}

	public <F> Ordering<F> onResultOf(Mapper<F, ? extends T> function) {
		return new ResultOrdering<F, T>(function, this);
	}

	protected Ordering() {
	}

	@Override
	public abstract int compare(@Nullable T left, @Nullable T right);
}
