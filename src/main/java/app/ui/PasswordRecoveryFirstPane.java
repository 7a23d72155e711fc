/*
 * First password-recovery page: a wrapping message, a user-name field and an email field, whose
 * edits are copied into the binding's recovery info by RecoveryNameListener and
 * RecoveryEmailListener. Each row spans four grid columns, either one label across all four or a
 * one-column label beside a text spanning three.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PasswordRecoveryFirstPane extends WizardPageControl {

    public PasswordRecoveryFirstPane(Composite comp, RecoveryDetailsBinding r) {
        super(comp, r);

        Label message = WidgetFactory
                .createLabel(comp, SWT.WRAP);
        GridData g = new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1);
        // The width hint bounds how wide the wrapping message grows before it breaks lines.
        g.widthHint = 400;
        g.horizontalIndent = 20;
        message.setLayoutData(g);
        message.setText(Messages
                .getString("PasswordRecoveryFirstPagePane.Message"));

        Label nameLabel = WidgetFactory.createLabel(comp, SWT.NONE);
        nameLabel.setText(Messages.getString("PasswordRecovery.3"));
        GridData l = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        // The matching vertical indent of 20 on the label and its field keeps both cells of the
        // name row aligned below the message.
        l.verticalIndent = 20;
        nameLabel.setLayoutData(l);

        Text name = WidgetFactory.createText(comp, SWT.BORDER);
        // The name field starts with the binding's user name, while the email field below starts
        // empty.
        name.setText(r.getUserName());
        GridData nameData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3,
                1);
        nameData.verticalIndent = 20;
        name.setLayoutData(nameData);
        name.addModifyListener(new RecoveryNameListener(this, r, name));

        Label inst = WidgetFactory.createLabel(comp, SWT.NONE);
        inst.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 4, 1));
        inst.setText(Messages.getString("PasswordRecovery.4"));

        Label emailLabel = WidgetFactory.createLabel(comp, SWT.NONE);
        emailLabel.setText(Messages.getString("PasswordRecovery.5"));
        emailLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
                false));
        Text email = WidgetFactory.createText(comp, SWT.BORDER);
        email.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3,
                1));
        email.addModifyListener(new RecoveryEmailListener(this, r, email));

    }

}
