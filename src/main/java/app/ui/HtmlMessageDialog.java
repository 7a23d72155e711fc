/*
 * Shows the message from an HtmlMessageModel as rendered HTML-like text in the dialog body.
 * fillContent and getModel both narrow the raw model to HtmlMessageModel, so the dialog must be
 * built with that model type, as its only constructor requires. The action starts the model;
 * refresh2 and refreshContent do nothing here.
 */
package app.ui;

import com.lanladex.presentation.widget.HTMLLikeTextComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class HtmlMessageDialog extends BaseDialog implements ProgressListener4 {
    @Override
    protected void fillContent(Composite parent, DialogBase model) {
        createContent(parent, (HtmlMessageModel) model);
    }

    @Override
    public void refresh2() {
    }

    @Override
    public DialogBase getModel() {
        return getHtmlModel();
    }

    public HtmlMessageDialog(Shell shell, HtmlMessageModel model) {
        super(shell, model);
    }

    @Override
    protected void onAction() throws InterruptedException, TaskAbortException, UserException {
        // The model starts first, and refresh2 runs last.
        getHtmlModel().start();
        refresh2();
    }

    public HtmlMessageModel getHtmlModel() {
        // The cast holds because the dialog is constructed only with an HtmlMessageModel.
        return (HtmlMessageModel) super.getModel();
    }

    @Override
    public void refreshContent() {
    }

    protected void createContent(Composite content, HtmlMessageModel model) {
        // The casts that follow require the composite to already carry GridData as layout data;
        // the 200 by 200 minimum and the 460-pixel width hint bound the body's size.
        content.setLayout(new GridLayout(1, false));
        ((GridData) content.getLayoutData()).minimumHeight = 200;
        ((GridData) content.getLayoutData()).minimumWidth = 200;
        ((GridData) content.getLayoutData()).widthHint = 460;
        HTMLLikeTextComposite htmlText = new HTMLLikeTextComposite(content, getHtmlModel().getMessage());
        htmlText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // Colors come from the application theme, so the text matches the dialog's surroundings.
        htmlText.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
        htmlText.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
    }
}
