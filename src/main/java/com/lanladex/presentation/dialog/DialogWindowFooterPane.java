/*
 * Footer pane that forwards cancel, finish and message events to the owning dialog. Cancel and
 * finish notify the owner first and then run the inherited behavior, which may close the shell.
 * Messages go only to the owner.
 */
package com.lanladex.presentation.dialog;

import app.ui.BaseDialog;
import app.ui.Footer;
import app.ui.TaskAbortException;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class DialogWindowFooterPane extends AgainFooterPane {
    final BaseDialog owner$;

    public DialogWindowFooterPane(BaseDialog owner, Composite parent, Footer footer) {
        super(parent, footer);
        owner$ = owner;
    }

    @Override
    public void cancelPressed() throws UserException {
        owner$.onCancel();
        super.cancelPressed();
    }

    @Override
    public void finish() throws InterruptedException, TaskAbortException, UserException {
        owner$.onFinish();
        super.finish();
    }

    @Override
    public void onMessage(String text) {
        owner$.onMessage(text);
    }
}
