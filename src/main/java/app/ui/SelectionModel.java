package app.ui;

/**
 * Holds a set of items and delegates the selected index to a
 * {@link SelectionControl}.
 */
public class SelectionModel {

	private BrowserContext view;
	private SelectionControl selectionControl;
	private Object[] items;

	public SelectionModel(BrowserContext view, Object[] items,
			SelectionControl selectionControl) {
		this.view = view;
		this.selectionControl = selectionControl;
		this.items = items;
	}

	public Object[] getItems() {
		return this.items;
	}

	public int getSelection() {
		return selectionControl.getSelectionIndex();
	}

	public void setSelection(int index) {
		selectionControl.setSelection(index);
	}

}
