/*
 * Shows a message, a single- or multi-line text field and a hint label for a DeviceField model.
 * Each edit passes the text to the model's resolveText. A null answer clears the hint and enables
 * OK; any string is shown as the hint and disables OK. On OK, the text goes to the model's
 * setValue.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * General purpose dialog for inputting data
 */
public class TextInputDialog extends BaseDialog<DeviceField> implements ModifyListener {
    
    protected Text text;

    private Label hintLabel;

    private Button confirmButton;

    /**
     * text must already exist when the base constructor returns, because it is filled right away.
     * A non-empty default is selected, so typing replaces it.
     */
    public TextInputDialog(Shell shell, DeviceField model) {
        super(shell, model);
        String oldText = model.getDefaultText();
        text.setText(oldText);
        if (!"".equals(oldText)) {
            text.selectAll();
        }
        // The default is checked at once, so OK starts disabled when it is not accepted. For
        // example, a ConfirmNameDialog with an empty default gets an empty hint and a disabled OK.
        updateHint(oldText);
    }

    @Override
    protected Shell createShell(Shell shell, DeviceField model, int style) {
        Shell result = super.createShell(shell, model, style);
        result.setMinimumSize(400, 200);
        return result;
    }

    @Override
    protected void fillContent(Composite contentPane, DeviceField model) {
        contentPane.setLayout(new GridLayout(1, false));

        Link message = WidgetFactory.createLink(contentPane, SWT.NONE);
        message.setText(model.getMessage());
        GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, false);

        GC gc = new GC(message);
        // The message width is 50 average characters; at 7 pixels per character, that is 350
        // pixels.
        messageData.widthHint = gc.getFontMetrics().getAverageCharWidth() * 50;
        gc.dispose();
        message.setLayoutData(messageData);

        text = WidgetFactory.createText(contentPane, SWT.BORDER | (model.isMultiLine() ? (SWT.MULTI | SWT.WRAP) : 0));

        GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gc = new GC(text);
        // The field is 100 average characters wide and, when multi-line, 5 lines tall; with a
        // 16-pixel line, that is 80 pixels.
        textData.widthHint = gc.getFontMetrics().getAverageCharWidth() * 100;
        if (model.isMultiLine()) {
            textData.heightHint = gc.getFontMetrics().getHeight() * 5;
        }
        gc.dispose();
        text.setLayoutData(textData);
        text.addModifyListener(this);

        hintLabel = WidgetFactory.createLabel(contentPane, SWT.NONE);
        hintLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    }

    @Override
    public void open() {
        super.open();

        text.setFocus();
    }

    @Override
    public void modifyText(ModifyEvent e) {
        updateHint(text.getText());
    }

    @Override
    protected void onAction() throws TaskAbortException {
        // The second argument is true only when a confirm button exists and is checked.
        getModel().setValue(text.getText(), confirmButton != null && confirmButton.getSelection());
    }

    private void updateHint(String oldText) {
        // Only a null answer counts as valid; an empty string hides the hint but still disables
        // OK.
        String hint = getModel().resolveText(oldText);

        hintLabel.setText(hint == null ? "" : hint);
        getFooterPane().getOkButton().setEnabled(hint == null);
    }

}
