/*
 * Shows a bordered two-column strip with an icon from the navigation model's history menu next to
 * an editable URL field. The constructor builds both widgets, registers the bar for four of the
 * text field's events and fills them through refresh. handleEvent sends focus changes to reload
 * and Enter to openPath, and turns the first click after focus loss into select-all. The
 * selectOnFocus flag is the only state kept between events.
 */
package com.lanladex.presentation.browser.bars;

import app.ui.AbstractCopyAction;
import app.ui.NavigationFacade;
import app.ui.RefreshListener2;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class AddressBar extends Composite implements RefreshListener2, Listener {

    private Label iconLabel;
    private Text      urlText;
    private NavigationFacade addressModel;
    /**
     * True until the first click selects the text; reset each time focus leaves.
     */
    private boolean selectOnFocus;

    public AddressBar(Composite parent, NavigationFacade addressModel) {
        super(parent, SWT.BORDER);

        // Part of this setup is overridden just below, which leaves horizontal spacing and width
        // margin at 2.
        GridLayout paramGridLayout = new GridLayout(2, false);
        paramGridLayout.marginWidth = 0;
        paramGridLayout.marginHeight = 0;
        paramGridLayout.horizontalSpacing = 4;
        paramGridLayout.verticalSpacing = 4;
        setLayout(paramGridLayout);

        this.addressModel = addressModel;
        this.selectOnFocus = true;

        ((GridLayout)getLayout()).horizontalSpacing = 2;
        ((GridLayout)getLayout()).marginWidth = 2;
        ((GridLayout)getLayout()).marginTop = 1;

        setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        setBackgroundMode(SWT.INHERIT_DEFAULT);


        iconLabel = WidgetFactory.createLabel(this, SWT.NONE);
        // The icon is set only when the model has a history menu; refresh applies the same null
        // check and clears the image when there is none.
        if (addressModel.getHistoryMenu() != null)
            iconLabel.setImage(addressModel.getHistoryMenu().getImage());

        iconLabel.setLayoutData(new GridData(SWT.CENTER,
            SWT.CENTER, false, true));

        urlText = WidgetFactory.createText(this, SWT.NONE);
        urlText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        urlText.addListener(SWT.DefaultSelection, this);
        urlText.addListener(SWT.FocusOut, this);
        urlText.addListener(SWT.FocusIn, this);
        urlText.addListener(SWT.MouseDown, this); // allow selecting by click
        urlText.setData(AbstractCopyAction.LOCK);

        urlText.setToolTipText(addressModel.getLabel());

        // Fills the icon and URL from the model before the bar is first shown.
        refresh();
    }

    public void refresh() {
        iconLabel.setImage(addressModel.getHistoryMenu()!=null?addressModel.getHistoryMenu().getImage():null);
        urlText.setText(addressModel.getUrl());
    }

    @Override
    public void handleEvent(Event event) {
        if (event.type == SWT.FocusOut) {
            // This re-arms select-all, so the first click after leaving and coming back selects
            // the whole URL again.
            selectOnFocus = true;
            addressModel.reload();
        } else if (event.type == SWT.FocusIn) {
            addressModel.reload();
        } else if (event.type == SWT.DefaultSelection) {
            // Enter in the field opens whatever text is there, whether or not it was edited.
            addressModel.openPath(urlText.getText());
        } else {
            // Of the four registered event types, only MouseDown can reach this branch.
            assert event.type == SWT.MouseDown;
            // Only the first click after focus loss selects everything; later clicks fall through
            // to the default caret handling.
            if (selectOnFocus) {
                selectOnFocus = false;
                urlText.selectAll();
            }
        }
    }

    @Override
    public void refresh2() {

    }

    @Override
    public Control getControl() {
        return this;
    }

  }
