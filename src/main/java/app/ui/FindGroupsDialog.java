/*
 * Two-page wizard dialog for finding groups. Page 0 is a FindGroupsPane for searching and checking
 * groups, and page 1 is a SummaryPane built from the request's summary facade. The OK button
 * starts disabled and is switched on or off through onToggle, which the dialog implements for
 * Switchable.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.find.groups.FindGroupsWizardFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class FindGroupsDialog extends AbstractWizardWindow<ListDialogRequest> implements Switchable {

	public FindGroupsDialog(Shell parent, ListDialogRequest context) {
		super(parent, context);		
		// OK stays disabled until onToggle(true) is called.
		getFooterPane().getOkButton().setEnabled(false);
	}

	@Override
	protected FooterPane createFooterPane(Shell shell, Footer footer) {
		FooterPane pane = new FindGroupsWizardFooterPane(this, shell, footer);
		pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return pane;
	}

	@Override
	protected WizardPageControl createPage(Composite parent, PaneBinding model) {	
		// Always builds the search pane, ignoring the model argument and using the dialog's own
		// model cast to ListDialogRequest.
		return new FindGroupsPane(parent, (ListDialogRequest)getModel(), this);
	}

	@Override
	protected WizardPageControl createPageInstance(ListDialogRequest context, Composite parent, int therePageIndex) throws UserException {
		// Index 0 is the search pane and 1 the summary, matching the 1 returned by
		// FindGroupsPane.processSelection. Any other index throws a UserException.
		switch(therePageIndex) {
			case 0: return new FindGroupsPane(parent, context, this);
			case 1: return new SummaryPane(parent, context.getSummaryFacade(), this);
			default: throw new UserException(Messages.getString("Error.Invitable.NoPage", therePageIndex));
		}
	}


	@Override
	protected int getStyle() {
		return SWT.DIALOG_TRIM | SWT.RESIZE;
	}

	@Override
	protected int getMinHeight() {
		return 281;
	}

	@Override
	public void onToggle(boolean enabled) {
		getFooterPane().getOkButton().setEnabled(enabled);
	}
}
