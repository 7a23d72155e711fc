/*
 * Handles the welcome dialog's switch link. It rewrites the three labels, the shell title, the
 * header title and both footer texts from LocaleConstants.DEFAULT, then removes the link and
 * repacks the shell around the new texts.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

class WelcomeLanguageListener extends SelectionAdapter {
    final WelcomeDialog2 dialog;
    final Label secureLabel;
    final Label friendLabel;
    final Label socialLabel;
    final Link link;

    WelcomeLanguageListener(WelcomeDialog2 dialog, Label secureLabel, Label friendLabel, Label socialLabel, Link link) {
        this.dialog = dialog;
        this.secureLabel = secureLabel;
        this.friendLabel = friendLabel;
        this.socialLabel = socialLabel;
        this.link = link;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {            
        secureLabel.setText(Messages.translate("WelcomeDialog.secure", LocaleConstants.DEFAULT));
        friendLabel.setText(Messages.translate("WelcomeDialog.friend", LocaleConstants.DEFAULT));
        socialLabel.setText(Messages.translate("WelcomeDialog.social", LocaleConstants.DEFAULT));
        Composite linkParent = link.getParent();
        link.dispose();
        // The parent is read before dispose because a disposed link cannot be queried. The
        // relayout closes the gap the link leaves.
        linkParent.layout();
        secureLabel.getShell().setText(Messages.translate("WelcomeDialog.shellTitle", LocaleConstants.DEFAULT));
        dialog.getModel().getHeader().setTitle(Messages.translate("Welcome.Title", LocaleConstants.DEFAULT));
        dialog.onSecondChoice();
        // The footer's title and message hold the two button texts, in the same order as the
        // Footer constructor in WelcomeDialogModel.
        dialog.getModel().getFooter().setTitle(Messages.translate("WelcomeDialog.create", LocaleConstants.DEFAULT));
        dialog.getModel().getFooter().setMessage(Messages.translate("WelcomeDialog.loginExisting", LocaleConstants.DEFAULT));
        dialog.onFirstChoice();
        // Packing resizes the shell to fit the translated texts, whose lengths may differ. The
        // default button then regains focus, as in setInitialFocus.
        dialog.getControl().getShell().pack();
        Button buttonDefault = dialog.getControl().getShell().getDefaultButton();
        if (buttonDefault != null) {
            buttonDefault.setFocus();
        }
    }
}
