/*
 * Last page of the group wizard: it shows the result page's summary in a wrapping label and then
 * closes the flow. refresh2 posts a SummaryUpdateTask through asyncExecWidget to fill the label.
 * getNextPageIndex runs the onFinish callback if one is set, or otherwise opens My Contacts when
 * the friend list is not empty.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FindGroupsSummaryPage extends SinglePageView {
	
	final Label summaryLabel;

	public FindGroupsSummaryPage(Composite parent, DialogRequest context) {
		super(parent, context.getResultPage());

		// Clears the footer message and relabels the footer action as Close.
		context.getFooter().setMessage("");
		context.getFooter().setTitle(Messages.getString("FindFriendsDialog.Close"));

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		GridData cData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The container spans two columns of the parent's grid.
		cData.horizontalSpan = 2;
		container.setLayoutData(cData);

		summaryLabel = new Label(container, SWT.WRAP);
		summaryLabel.setFont(FontRegistry.getInstance().getSystemFont());
		summaryLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	}

	public FriendSearchResultsPage getSummaryPage() {
		return (FriendSearchResultsPage) super.getPageModel();
	}

	@Override
	public void refresh2() {
		FacadeApplication.asyncExecWidget(summaryLabel, new SummaryUpdateTask(this));
	}

	@Override
	public PaneBinding getPageModel() {
		return getSummaryPage();
	}

	@Override
	public int getNextPageIndex() {
		if (getSummaryPage().getOnFinish() != null) {
			getSummaryPage().getOnFinish().run();
		} else if (!getSummaryPage().getFriends().isEmpty()) {
			// Reached only when onFinish is null and at least one friend is present.
			getSummaryPage().getSession().getBrowserState().openSection(HomeSection.MY_CONTACTS);
		}
		// Returns -1 in every case, after any finishing action.
		return -1;
	}

	
}
