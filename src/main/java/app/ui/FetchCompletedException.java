package app.ui;

/**
 * Thrown when a guard joins a fetch that has already completed; it carries the outcome, either
 * the element or the error.
 */
public class FetchCompletedException extends Exception {
	private static final long serialVersionUID = 1L;

	private final Element2 element;
	private final ElementException error;

	public FetchCompletedException(Element2 element, ElementException error) {
		this.element = element;
		this.error = error;
	}

	public Element2 getElement() {
		return element;
	}

	public ElementException getError() {
		return error;
	}
}
