package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Label;

/**
 * A value shown through a label of its own, as one kind of value in a LabelledControl row.
 */
public interface ControlHolder {

    Label getTitleLabel();

    String getText();

    void setText(String text);

    Point applyCommand(Command3 command);
}
