/*
 * Shows a one-row header for an ActionItem: an icon, a bold title and a type icon, each set by
 * setInfo.
 */
package com.lanladex.presentation.browser.panes.info;

import app.ui.ActionItem;
import app.ui.FontRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** Displays {@link ActionItem}s. */
public class MessageInfoHeaderComposite extends Composite {

    private Label iconLabel;

    private Label typeIconLabel;

    private Label titleLabel;

    public MessageInfoHeaderComposite(Composite parent) {
        super(parent, SWT.NONE);

        // Children land in creation order, so the columns hold iconLabel, titleLabel and
        // typeIconLabel; only the title grabs spare width, centered in it, which pushes the icons
        // to the sides.
        setLayout(new GridLayout(3, false));

        iconLabel = new Label(this, SWT.NONE);

        titleLabel= new Label(this, SWT.NONE);
        titleLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
        titleLabel.setFont(FontRegistry.getInstance().getBoldFont());
     
        typeIconLabel= new Label(this, SWT.NONE);

    }

    /** Updates the icons and the title from the given item. */
    public void setInfo(ActionItem actionItem) {
        // service image
        iconLabel.setImage(actionItem.getSecondImage());
        // The item's main image goes to the right-hand label, its second image to the left one.
        typeIconLabel.setImage(actionItem.getImage());

        // text
        titleLabel.setText(actionItem.getTitle());
}
}
