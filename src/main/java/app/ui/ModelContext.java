/*
 * Gives access to an element id and the Session2 model it belongs to.
 */
package app.ui;

public interface ModelContext {

	public ElementKey getElementId();

	public Session2 getModel();

}
