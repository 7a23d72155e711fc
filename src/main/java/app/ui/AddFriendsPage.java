/*
 * Shows a SearchContactPane as a single wizard page for adding friends. The constructor builds the
 * pane, makes its search button the shell default and sets the footer title. When the wizard asks
 * for the next index, getNextPageIndex gathers the checked result rows, hands them to the
 * request's result page, and then returns the superclass index. getPageModel narrows the page
 * model to MemberList.
 */
package app.ui;

import com.lanladex.presentation.dialog.find.friends.pages.SearchContactPane;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

public class AddFriendsPage extends SinglePageView {

	private final DialogRequest context;
	private SearchContactPane searchPane;

	public AddFriendsPage(Composite container, DialogRequest model,
			Switchable dialog) {
		super(container, model.getModel());
		this.context = model;
		this.searchPane = new SearchContactPane(container, model.getModel(), dialog);
		this.searchPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		

		// With the search button as the shell default, pressing Enter in the dialog activates the
		// search.
		container.getShell().setDefaultButton(searchPane.getSearchButton());
		model.getFooter().setTitle(Messages.getString("EBottomRightOverlay.AddAsFriend"));
		
	}

	@Override
	public int getNextPageIndex() {
		TableItem[] items = searchPane.getResultsTable().getItems();
		List<FriendSearchRow> selected = new ArrayList<FriendSearchRow>(items.length);
		for (TableItem item: items) {
			if (!item.getChecked()) {
				continue;
			}
			FriendSearchRow data = (FriendSearchRow) item.getData();
			// Rows whose isFirst is true are skipped even when checked. For example, checked rows
			// A (first), B and C yield [B, C].
			if (data.isFirst()) {
				continue;
			}
			selected.add(data);
		}		
		// The selection is processed as a side effect of asking for the next index, so each call
		// reprocesses whatever is checked at that moment.
		context.getResultPage().process(selected);
		return super.getNextPageIndex();
	}

	@Override
	public PaneBinding getPageModel() {
		return getPage();
	}

	public MemberList getPage() {
		return (MemberList) super.getPageModel();
	}

}
