/*
 * Shows a titled message in an SWT Link, whose text may contain anchor tags, and puts focus on the
 * OK button once the dialog is built. An optional SelectionListener from the model handles clicks
 * on those anchors.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class LinkMessageDialog2 extends BaseDialog<TitledMessage> {
    public LinkMessageDialog2(Shell shell, String title, String message, SelectionListener listener, String okLabel) {
        super(shell, new TitledMessage(title, message, listener, okLabel));
        getFooterPane().getOkButton().setFocus();
    }

    @Override
    protected void fillContent(Composite composite, TitledMessage model) {
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        // A single-column layout with no margins and 7 pixels between rows.
        layout.verticalSpacing = 7;
        composite.setLayout(layout);
        Link myLink = WidgetFactory.createLink(composite, SWT.NONE);
        myLink.setText(getModel().getMessage());
        myLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        SelectionListener listener = getModel().getListener3();
        // Without a listener, the anchors are shown but clicking them runs no handler.
        if (listener != null) {
            myLink.addSelectionListener(listener);
        }
    }
}
