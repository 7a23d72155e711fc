package app.ui;

/**
 * Reports a change of an element, of the given kind, with the element within it that changed
 * (null when the element itself changed).
 */
public class ElementEvent {

	private final Element2 element;
	private final Element2 changed;
	private final Category kind;

	public ElementEvent(Element2 element, Element2 changed, Category kind) {
		this.element = element;
		this.changed = changed;
		this.kind = kind;
	}

	public Element2 getElement() {
		return element;
	}

	public Category getKind() {
		return kind;
	}

	@Override
	public String toString() {
		return kind + " " + element + (changed != null ? " / " + changed : "");
	}
}
