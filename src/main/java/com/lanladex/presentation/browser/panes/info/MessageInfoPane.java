/*
 * Shows a list of message lines in a wrapping link, with a "more" check box and a right-aligned
 * "next" button below it. showMessages joins the lines, shows each button only when the
 * MessageInfo says it applies, and rebinds the check box to the new info. computeSize keeps the
 * preferred width to at most 620 pixels.
 */
package com.lanladex.presentation.browser.panes.info;

import app.ui.FontRegistry;
import app.ui.LineSeparators;
import app.ui.LinkSelectionListener;
import app.ui.MessageInfo;
import app.ui.MessageInfoSelectionListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * Simple widget that displays messages in an "area" that behaves like a
 * link, ie. allows click events.
 */
public class MessageInfoPane extends Composite {

    private Link messageLink;

    private Button moreButton;

    private Button nextButton;

    private MessageInfoSelectionListener moreListener;

    public MessageInfoPane(Composite parent, int type) {
        super(parent, type);

        GridLayout layout = new GridLayout(2, false);
        setLayout(layout);

        // Wrapping text spanning both columns, so the two buttons share the row underneath.
        messageLink = new Link(this, SWT.WRAP);
        messageLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 2, 1));
        messageLink.setFont(FontRegistry.getInstance().getSystemFont());
        messageLink.addSelectionListener(new LinkSelectionListener(this));

        // detail
        moreButton = new Button(this, SWT.CHECK);
        moreButton.setText(MessageInfo.getHeaderText());
        moreButton.setFont(FontRegistry.getInstance().getSystemFont());

        // next
        nextButton = new Button(this, SWT.NONE);
        GridData gd = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
        nextButton.setLayoutData(gd);
        nextButton.setText(MessageInfo.getFooterText());
        nextButton.setFont(FontRegistry.getInstance().getSystemFont());
    }

    /**
     * Displays the given message info.
     * @param info the messages to show
     */
    public void showMessages(MessageInfo info) {

        // text
        String message = "";
        // Every line, the last included, gets a separator: lines a and b become a, separator, b,
        // separator; an empty list leaves the link empty.
        for (String line : info.getMessages()) {
            message += line;
            message += LineSeparators.LINE_SEPARATOR;
        }
        messageLink.setText(message);

        // buttons
        moreButton.setVisible(info.hasInfo());
        nextButton.setVisible(info.hasNext());

        // listeners
        if (moreListener != null) {
            moreButton.removeSelectionListener(moreListener);
        }
        moreListener = new MessageInfoSelectionListener(this, info);
        moreButton.addSelectionListener(moreListener);
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // limit the width to 620 pixels, also when no width hint is given
        Point size = super.computeSize(wHint, hHint, changed);
        // A preferred width of 900 is recomputed with a 620 hint, so the wrapped link grows taller
        // instead of wider; widths up to 620 are kept as computed.
        if (size.x > 620) {
            size = super.computeSize(620, hHint, changed);
        }
        return size;
    }
}
