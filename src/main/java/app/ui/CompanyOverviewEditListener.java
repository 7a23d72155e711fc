/*
 * On selection, calls the static CompanyOverviewPane.onEditProfile for the pane captured at
 * construction. The pane is passed explicitly because the handler is static.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyOverviewPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class CompanyOverviewEditListener extends SelectionAdapter {
    final CompanyOverviewPane pane;

    public CompanyOverviewEditListener(CompanyOverviewPane companyOverviewPane) {
        this.pane = companyOverviewPane;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        CompanyOverviewPane.onEditProfile(pane);
    }
}
