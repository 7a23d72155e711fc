package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A row of toggle buttons, one per item of the model; exactly the model's selected item is
 * pressed, and pressing another selects it in the model.
 */
public class SegmentBar extends Composite {

    private final SelectionModel model;
    private final Button[] segments;

    public SegmentBar(Composite parent, SelectionModel model) {
        super(parent, SWT.NONE);
        this.model = model;
        Object[] items = model.getItems();
        GridLayout layout = new GridLayout(items.length, true);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        setLayout(layout);
        segments = new Button[items.length];
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            segments[i] = new Button(this, SWT.TOGGLE);
            segments[i].setText(String.valueOf(items[i]));
            segments[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            segments[i].addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    SegmentBar.this.model.setSelection(index);
                    refresh();
                }
            });
        }
        refresh();
    }

    /** Presses the button of the model's selected item and releases the others. */
    public void refresh() {
        int selected = model.getSelection();
        for (int i = 0; i < segments.length; i++) {
            segments[i].setSelection(i == selected);
        }
    }
}
