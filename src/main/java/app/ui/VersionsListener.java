/*
 * Refresh listener that is also told of a clear and of a selection given as an index list.
 */
package app.ui;

import java.util.List;

public interface VersionsListener extends RefreshListener2 {

	void onClear();

	void onSelect(List<Integer> idx);
}
