/*
 * Asks for a password in a masked field beside a confirmation label, then has the model delete
 * with the typed text. Any exception from the model is replaced by a UserException that carries
 * the model's warning text, so callers such as DeleteAccountDialog see a single error type. After
 * the dialog closes, the caller checks isFooterActive to decide whether deletion went ahead.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextInputDialog2 extends BaseDialog<DeleteAccountFacade2> {

    private Text textField;

    public TextInputDialog2(final Shell parent, final DeleteAccountFacade2 model) {
        super(parent, model);
    }

    @Override
    protected void fillContent(final Composite parent, final DeleteAccountFacade2 model) {        
        // Two columns put the label and the field on one row.
        parent.setLayout(new GridLayout(2, false));
        final Label label = WidgetFactory.createLabel(parent, SWT.NONE);
        label.setText(model.getConfirmText());
        
        // SWT.PASSWORD masks the characters as they are typed.
        textField = WidgetFactory.createText(parent, SWT.BORDER | SWT.PASSWORD);
        textField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    }

    @Override
    protected void onAction() throws UserException {        
        try {
            getModel().deleteWithPassword(textField.getText());        
        } catch (Exception e) {
            throw new UserException(getModel().getWarningText(), false);
        }
    }
}
