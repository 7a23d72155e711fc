/*
 * Supplies the drag source with the table's selected rows as FileView items, ignoring the pointer
 * position passed to itemsAt.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

public class SelectionTargetProvider extends SelectionDragSource {
	
	public SelectionTargetProvider(DetailsView view, Control control) {
		super(control);
		this.owner = view;
	}

	final DetailsView owner;

	@Override
	protected FileView<?>[] itemsAt(int x, int y) {
		int[] s = DetailsView.getTable(owner).getSelectionIndices();
		List<FileView<?>> result = new ArrayList<FileView<?>>();
		List<ListNode> items = DetailsView.getRowsOf(owner);
		for(int i : s) {
			// Indices past the row list and null rows are skipped, so selection [0, 5] over three
			// rows yields only row 0.
			if(i < items.size()) {
				ListNode create = items.get(i);
				if(create != null)
					result.add(create);
			}
		}
		return result.toArray(new FileView[result.size()]);
	};
}
