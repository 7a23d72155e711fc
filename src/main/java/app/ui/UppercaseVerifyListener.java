/*
 * Turns inserted or typed text to upper case with the default locale before the widget applies it.
 */
package app.ui;

import com.lanladex.presentation.dialog.manage.BusinessStoragePane;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class UppercaseVerifyListener implements VerifyListener {

    final BusinessStoragePane pane;

    public UppercaseVerifyListener(BusinessStoragePane pane) {
        this.pane = pane;
    }

    @Override
    public void verifyText(VerifyEvent event) {
        event.text = event.text.toUpperCase();
    }

}
