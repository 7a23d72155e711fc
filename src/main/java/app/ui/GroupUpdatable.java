/*
 * Callback contract for being told that one group, given by its key, changed.
 */
package app.ui;

public interface GroupUpdatable extends ByteSink {

	void onGroupChanged(ElementKey group);

}
