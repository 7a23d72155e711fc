/*
 * Header pane that fills itself with a single MessageInfoHeaderComposite showing the given
 * ActionItem's icons and title.
 */
package com.lanladex.presentation.browser.panes.info;

import com.lanladex.presentation.dialog.HeaderPane;

import app.ui.ActionItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class MessageInfoHeaderPane extends HeaderPane {

    public MessageInfoHeaderPane(Composite parent, ActionItem actionItem) {
        super(parent, actionItem);
    }

    @Override
    public void buildLayout(ActionItem actionItem) {
        // One column whose only child fills the width and is centered vertically.
        setLayout(new GridLayout(1, false));
        MessageInfoHeaderComposite infoControl = new MessageInfoHeaderComposite(this);
        infoControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
        infoControl.setInfo(actionItem);
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Adds nothing to the inherited dispose handling.
        super.widgetDisposed(e);
    }
}
