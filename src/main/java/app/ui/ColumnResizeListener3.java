/*
 * Re-splits the group table's two columns on every resize of the table control by passing the
 * table and both columns it was built with to the owning dialog's static resize helper.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.TableColumn;

class ColumnResizeListener3 extends ControlAdapter {
	final TableColumn groupColumn;

	final TableColumn roleColumn;

	final CompanyMemberDetailsDialog owner;

	ColumnResizeListener3(
		final CompanyMemberDetailsDialog owner,
		final TableColumn groupColumn,
		final TableColumn roleColumn
	) {
		this.owner = owner;

		this.groupColumn = groupColumn;
		this.roleColumn = roleColumn;
	}

	@Override
	public void controlResized(final ControlEvent e) {
		CompanyMemberDetailsDialog.resizeGroupColumns(owner, owner.groupTable, groupColumn, roleColumn);
	}
}
