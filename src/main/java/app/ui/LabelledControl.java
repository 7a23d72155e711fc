/*
 * Pairs a title Label with one value widget: a plain Label, a ControlHolder or a Text, depending
 * on which constructor is used. The other two value fields stay null. setTitle and
 * setTextIfChanged write only when the text differs, and dispose releases whichever widgets are
 * present.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LabelledControl {
    public LabelledControl(Label titleLabel, Label valueLabel) {
        super();
        // These checks run only when Java assertions are enabled; otherwise null arguments are
        // stored as given.
        assert (titleLabel != null && valueLabel != null);
        this.titleLabel = titleLabel;
        this.valueLabel = valueLabel;
        this.holder = null;
        this.text = null;
    }

    public LabelledControl(Label titleLabel, ControlHolder holder) {
        super();
        assert (titleLabel != null && holder != null);
        this.titleLabel = titleLabel;
        this.holder = holder;
        this.valueLabel = null;
        this.text = null;
    }

    public LabelledControl(Label titleLabel, Text text) {
        super();
        assert (titleLabel != null && text != null);
        this.titleLabel = titleLabel;
        this.holder = null;
        this.valueLabel = null;
        this.text = text;
    }

    public Label getTitleLabel() {
        return titleLabel;
    }

    public Control getControl() {
        // Lookup order is holder, then value label, then text; when a holder is present, its title
        // label is what gets returned.
        if (holder != null)
            return holder.getTitleLabel();
        if (valueLabel != null)
            return valueLabel;
        return text;
    }

    public void setTitle(String val) {
        // An unchanged title is not set again. A null title never equals the current text, so it
        // always leads to setting an empty title.
        if (titleLabel.getText().equals(val))
            return;

        if (val != null)
            titleLabel.setText(val);
        else
            titleLabel.setText(""); //$NON-NLS-1$
    }

    public boolean setTextIfChanged(String text) {
        // Null is treated as empty text. Returns false without touching the widget when its text
        // already matches, and true after an update. For example, a Text showing 5 given 5 returns
        // false; given 6, it is updated and true is returned.
        if (text == null)
            text = ""; //$NON-NLS-1$
        // The holder takes precedence, then the Text, and only then the value label, matching the
        // single value field each constructor sets.
        if (holder != null) {
            if (holder.getText().equals(text))
                return false;

            if (text != null)
                holder.setText(text);
            else
                holder.setText(""); //$NON-NLS-1$
        } else if (this.text != null) {
            if (this.text.getText().equals(text))
                return false;

            if (text != null)
                this.text.setText(text);
            else
                this.text.setText(""); //$NON-NLS-1$
        } else {
            if (valueLabel.getText().equals(text))
                return false;

            if (text != null)
                valueLabel.setText(text);
            else
                valueLabel.setText(""); //$NON-NLS-1$
        }
        return true;
    }

    /**
     * Disposes controls
     */
    public void dispose() {
        if (valueLabel != null)
            valueLabel.dispose();
        if (holder != null)
            holder.getTitleLabel().dispose();
        if (titleLabel != null)
            titleLabel.dispose();
        if (text != null)
            text.dispose();
    }

    public boolean isDisposed() {
        // Disposal is judged by the title label alone.
        return titleLabel == null || titleLabel.isDisposed();
    }

    public ControlHolder getHolder() {
        return holder;
    }

    private final Label titleLabel;
    private final Label valueLabel;
    private final ControlHolder holder;
    private final Text text;
}
