package app.ui;

/**
 * Visited with each value of a collection in turn.
 */
public interface ValueVisitor<T> {

	void visit(T value);
}
