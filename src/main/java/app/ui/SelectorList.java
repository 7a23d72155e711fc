/*
 * Two-pane selector: a left column of SelectorItems, a vertical separator, and a right content
 * area whose StackLayout shows only the selected item's page. Items are registered with addItem in
 * display order. select loads an item's content into the content area on first use, deselects the
 * previous item, puts the new content on top, lays out again and calls the Refresher. Step
 * navigation goes through getNext and getPrevious, which stop at the ends of the list instead of
 * wrapping.
 */
package app.ui;

import com.lanladex.presentation.selector.SelectorItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SelectorList<T extends Composite> {
	private final Composite contentArea;
	private final List<SelectorItem<T>> items = new ArrayList<SelectorItem<T>>();
	private SelectorItem<T> selected;
	private final Refresher refresher;
	private final Composite itemsComposite;

	public SelectorList(Composite parent, Refresher refresher) {
		// The parent must already use a GridLayout, or this cast throws ClassCastException; its
		// margins and spacing are zeroed so the selector fills it edge to edge.
		GridLayout parentLayout = (GridLayout) parent.getLayout();
		parentLayout.marginWidth = 0;
		parentLayout.marginHeight = 0;
		parentLayout.horizontalSpacing = 0;
		parentLayout.verticalSpacing = 0;

		Composite mainCt = new Composite(parent, SWT.NONE);
		// Spans two columns of the parent grid and grabs all spare space in both directions.
		mainCt.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
		// Three columns, filled in the order added below: item list, separator label, content
		// area.
		GridLayout mainCtLayout = new GridLayout(3, false);
		mainCtLayout.marginWidth = 0;
		mainCtLayout.marginHeight = 0;
		mainCtLayout.horizontalSpacing = 0;
		mainCt.setLayout(mainCtLayout);

		this.refresher = refresher;

		itemsComposite = new Composite(mainCt, SWT.NONE);
		GridLayout leftColLayout = new GridLayout(1, false);
		leftColLayout.marginWidth = 0;
		leftColLayout.marginHeight = 0;
		leftColLayout.verticalSpacing = 0;
		itemsComposite.setLayout(leftColLayout);
		itemsComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridData itemCompData = new GridData(GridData.FILL, GridData.FILL, false, true);
		itemCompData.verticalIndent = 20;
		itemsComposite.setLayoutData(itemCompData);

		WidgetFactory.createLabel(mainCt, SWT.SEPARATOR | SWT.VERTICAL)
				.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, true, 1, 1));

		contentArea = new Composite(mainCt, SWT.NONE);
		StackLayout contentAreaLayout = new StackLayout();
		contentAreaLayout.marginHeight = 20;
		contentAreaLayout.marginWidth = 20;
		contentArea.setLayout(contentAreaLayout);
		contentArea.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
		contentArea.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridData rightColData = new GridData(GridData.FILL, GridData.FILL, true, true);
		contentArea.setLayoutData(rightColData);
	}

	public Composite getItemsComposite() {
		return itemsComposite;
	}

	public void addItem(SelectorItem<T> item) {
		items.add(item);
	}

	/**
	 * An out-of-range index throws IndexOutOfBoundsException from the list; after selecting, focus
	 * moves to the content area.
	 */
	public void selectIndex(int index) {
		select(items.get(index));
		contentArea.setFocus();
	}

	public boolean isSelected(SelectorItem<T> item) {
		return selected == item;
	}

	/**
	 * Get the next item in the list, or the given item if there is none
	 * 
	 * @param currentItem
	 *            to locate
	 **/
	SelectorItem<T> getNext(SelectorItem<T> currentItem) {
		// Example with three items: index 0 gives item 1, while index 2 is last and returns
		// itself; an item not in the list has index -1 and is also returned unchanged.
		int index = items.indexOf(currentItem);
		if (index > -1 && index < items.size() - 1) {
			return items.get(index + 1);
		}
		return currentItem;
	}

	/**
	 * Get the previous item in the list, or the given item if there is none
	 * 
	 * @param currentItem
	 *            to locate
	 **/
	SelectorItem<T> getPrevious(SelectorItem<T> currentItem) {
		// Example with three items: index 2 gives item 1, while index 0 or an unknown item (index
		// -1) returns the given item itself.
		int index = items.indexOf(currentItem);
		if (index > 0 && index < items.size() + 1) {
			return items.get(index - 1);
		}
		return currentItem;
	}

	/**
	 * Requires a current selection: with none, getPrevious(null) returns null, which select then
	 * dereferences.
	 */
	void selectPrevious() {
		select(getPrevious(selected));
	}

	void selectNext() {
		select(getNext(selected));
	}

	public List<SelectorItem<T>> getItems() {
		return items;
	}

	public SelectorItem<T> getSelectedItem() {
		return selected;
	}

	/**
	 * Content is loaded before the old item is deselected, so a UserException from loadContent
	 * leaves the previous selection and visible page untouched and only shows an ErrorDialog2.
	 */
	void select(SelectorItem<T> item) {
		try {
			if (!item.hasContent()) {
				item.loadContent(contentArea);
			}

			if (selected != null) {
				selected.deselect();
			}

			selected = item;
			selected.select();
			((StackLayout) contentArea.getLayout()).topControl = selected.getContent();
			contentArea.layout();
			refresher.refresh();
		} catch (UserException fe) {
			new ErrorDialog2(contentArea.getShell(), fe).open();
		}
	}

	/**
	 * Eagerly loads content for every item that has none. A UserException for one item is
	 * swallowed so the rest still load, and that item tries again when it is selected.
	 */
	public void preloadItems() {
		for (SelectorItem<T> item : items) {
			if (!item.hasContent()) {
				try {
					item.loadContent(contentArea);
				} catch (UserException e) {
					// ignore
				}
			}
		}
	}
}
