/*
 * Runs a find-friends wizard whose OK button stays disabled until onToggle reports true. The first
 * page is an AddFriendsPage built once and reused. Page id 1 gives a summary page, and any other
 * id throws.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.find.friends.FindFriendsWizardFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FindFriendsPage extends AbstractWizardWindow<DialogRequest> implements Switchable {
    private static final Logger log = LoggerFactory.getLogger(FindFriendsPage.class);
    private WizardPageControl pane;

    public FindFriendsPage(Shell parent, DialogRequest model) {
        super(parent, model);
        getFooterPane().getOkButton().setEnabled(false);
    }

    @Override
    protected FooterPane createFooterPane(Shell shell, Footer wizard) {
    	FindFriendsWizardFooterPane pane = new FindFriendsWizardFooterPane(this,shell, wizard);
    	pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return pane;
    }

    @Override
    protected WizardPageControl createPage(Composite parent, PaneBinding model) {
        // Created only on the first call. Later calls return the same page whatever parent is
        // passed.
        if (pane == null) {
            pane = new AddFriendsPage(parent, (DialogRequest) getModel(), this);
        }

        return pane;
    }

    @Override
    protected WizardPageControl createPageInstance(DialogRequest wizardModel, Composite composite,
            int pageId) throws UserException {
        if (composite.isDisposed()) {
            // new Exception() is logged only to record the calling stack trace.
            log.error("container composite is disposed", new Exception());
            throw new UserException("Internal error. You may want to try again later.");
        }

        switch (pageId) {
        case 1:
            return new FindGroupsSummaryPage(composite, wizardModel);

        default:
            // Any id other than 1 fails with an unchecked exception.
            throw new LinkedRuntimeException();
        }
    }

    /**
     * Switchable callback: enables OK when true and disables it when false.
     */
    @Override
    public void onToggle(boolean enabled) {
        getFooterPane().getOkButton().setEnabled(enabled);
    }

    @Override
    protected int getMinHeight() {
        return 281;
    }
}
