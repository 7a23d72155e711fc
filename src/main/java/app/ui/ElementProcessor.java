package app.ui;

/**
 * Works on the elements whose keys it accepts, e.g. making an unreadable element readable.
 */
public interface ElementProcessor {

	boolean accepts(ElementKey key);

	void process(Element2 element) throws ElementSuspendedException;
}
