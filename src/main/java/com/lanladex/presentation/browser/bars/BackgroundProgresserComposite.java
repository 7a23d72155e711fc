/*
 * Shows a small fixed-size progress bar, 21 by 6 pixels, bound to a ProgressModel. The constructor
 * registers the widget as a view of the model, builds a zero-margin single-column layout and
 * attaches the given mouse listener to both the composite and the bar. refresh2 pulls range, value
 * and title from the model, update applies a pushed value and maximum and adds a percentage to the
 * tooltip, and finish disposes the widget and lays out its parent again. All three are
 * synchronized and skip their work once the widget is disposed.
 */
package com.lanladex.presentation.browser.bars;

import app.ui.ProgressModel;
import app.ui.ProgressView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;

public class BackgroundProgresserComposite extends Composite implements ProgressView {

    private final ProgressModel progressModel;
    private ProgressBar progressBar;

    public BackgroundProgresserComposite(Composite parent,
        ProgressModel model, MouseListener mouseListener) {
        super(parent, SWT.NONE);
        this.progressModel = model;
        model.addView(this);

        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.verticalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 0;
        setLayout(gridLayout);

        progressBar = new ProgressBar(this, SWT.NONE);

        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.LEFT;
        gridData.verticalAlignment = GridData.CENTER;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        // Height and width hints fix the bar's size, and with grab disabled on both axes it does
        // not stretch with the parent.
        gridData.heightHint = 6;
        gridData.widthHint = 21;
        progressBar.setLayoutData(gridData);

        progressBar.setState(SWT.NORMAL);

        // Takes the initial range and value from the model, so the bar is correct before any
        // update arrives.
        refresh2();

        // The listener goes on both controls because SWT delivers a click only to the control
        // under the pointer, so clicks on the bar would not reach the composite.
        addMouseListener(mouseListener);
        progressBar.addMouseListener(mouseListener);
    }

    @Override
    public synchronized void refresh2() {
        if (!isDisposed()) {
            // The minimum is reset on every refresh, so the range is always 0 to the model's
            // maximum.
            progressBar.setMinimum(0);
            progressBar.setMaximum(progressModel.getMaximum());
            progressBar.setSelection(progressModel.getValue());
            progressBar.setToolTipText(progressModel.getTitle());
        }
    }

    @Override
    public Control getControl() {
        return this;
    }

    @Override
    public synchronized void update(int value, int maximum) {
        if (!isDisposed()) {
            progressBar.setMinimum(0);
            progressBar.setMaximum(maximum);
            progressBar.setSelection(value);
            // Percentage uses integer arithmetic, e.g. value 3, maximum 8 gives 37%; a maximum of
            // 0 shows the title alone, and value * 100 is computed as a long so large values do
            // not overflow.
            if (maximum == 0) {
                progressBar.setToolTipText(progressModel.getTitle());
            } else {
                progressBar.setToolTipText(progressModel.getTitle() + " "
                    + (int)(((long)value * 100) / maximum) + "%");
            }
        }
    }

    @Override
    public synchronized void finish() {
        if (!isDisposed()) {
            // The parent is read before dispose because it is needed for the relayout once this
            // widget is gone.
            Composite parent = getParent();
            dispose();
            // layout(true) recomputes the parent's layout so the remaining children take up the
            // space the bar leaves.
            parent.layout(true);
        }
    }
}
