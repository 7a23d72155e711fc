/*
 * Adapts a Refreshable3 to ChangeListener. It takes hashCode and equality from the wrapped
 * listener, so a fresh decorator can remove one registered earlier.
 */
package app.ui;

public class ListenerDecorator implements ChangeListener {

	private final Refreshable3 listener;

	public ListenerDecorator(Refreshable3 listener) {
		assert listener != null : "Can not decorate null "
				+ Refreshable3.class.getSimpleName();
		this.listener = listener;
	}

	public void onChanged() {
		listener.refresh();
	}

	@Override
	public int hashCode() {
		return listener.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// compare the wrapped listeners when both sides are decorators
		if (obj instanceof ListenerDecorator) {
			return listener.equals(((ListenerDecorator) obj).listener);
		}
		return listener.equals(obj);
	}

}
