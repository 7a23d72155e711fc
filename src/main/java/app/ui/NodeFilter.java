/*
 * Gives a walker a visit decision for one node.
 */
package app.ui;

public interface NodeFilter<T> {
    VisitResult decide(T node);
}
