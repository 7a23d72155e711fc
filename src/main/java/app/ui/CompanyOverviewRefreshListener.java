/*
 * On selection, calls the static CompanyOverviewPane.onHandOver for the pane captured at
 * construction. Nothing from the event is used.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyOverviewPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class CompanyOverviewRefreshListener extends SelectionAdapter {
    final CompanyOverviewPane pane;

    public CompanyOverviewRefreshListener(CompanyOverviewPane companyOverviewPane) {
        this.pane = companyOverviewPane;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        CompanyOverviewPane.onHandOver(pane);
    }
}
