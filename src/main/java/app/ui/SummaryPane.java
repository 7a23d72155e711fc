/*
 * Selection page that shows a wrapping summary text for its GroupSummaryFacade. It subscribes to
 * the model's refresh notifications, and each refresh2 queues a SummaryUpdater on the label's UI
 * thread to reload the text. Processing the selection runs the search on the dialog's first page
 * and returns 0.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SummaryPane extends SelectionPage {

    private final GroupSummaryFacade model;
    private final FindGroupsDialog parent;
    final Label summaryLabel;

    public SummaryPane(Composite parent, GroupSummaryFacade model, FindGroupsDialog owner) {
        super(parent, model);
        this.model = model;
        this.parent = owner;
        this.model.addRefreshListener(this);
        Composite threshold = new Composite(parent, SWT.NONE);
        threshold.setLayout(new GridLayout(1, false));
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Spans two columns of the parent's grid.
        gd.horizontalSpan = 2;
        threshold.setLayoutData(gd);
        this.summaryLabel = new Label(threshold, SWT.WRAP);
        this.summaryLabel.setFont(FontRegistry.getInstance().getSystemFont());
        this.summaryLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Loads the summary once at construction; the update itself runs later, asynchronously.
        refresh2();
    }

    @Override
    public int processSelection() throws UserException {
        ((FindGroupsPane) this.parent.getPage(0)).runSearch();
        return 0;
    }

    public GroupSummaryFacade getSummaryModel() {
        return ((GroupSummaryFacade) super.getPageModel());
    }

    @Override
    public void refresh2() {
        SummaryUpdater su = new SummaryUpdater(this);
        FacadeApplication.asyncExecWidget(this.summaryLabel, su);
    }

    @Override
    public PaneBinding getPageModel() {
        return getSummaryModel();
    }
}
