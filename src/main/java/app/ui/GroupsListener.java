/*
 * Callback contract for being told that a set of groups, given by key, changed.
 */
package app.ui;

public interface GroupsListener extends ByteSink {

	void onGroupsChanged(ElementKey[] groups);

}
