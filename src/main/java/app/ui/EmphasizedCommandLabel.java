/*
 * Link label whose font becomes the system font when emphasized and otherwise stays
 * LocationField's strong font; it builds on the deprecated ColorScheme constructor and keeps the
 * given pane.
 */
package app.ui;

import com.lanladex.presentation.widget.ExpandablePane;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

public class EmphasizedCommandLabel extends LocationField {

    final boolean emphasized;
    final ExpandablePane pane;

    public EmphasizedCommandLabel(ExpandablePane pane, Composite parent,
            ColorScheme theme, boolean emphasized) {
        super(parent, theme);
        this.pane = pane;
        this.emphasized = emphasized;
        // the super constructor already called getFont() before emphasized was set
        getLabel().setFont(getFont());
    }

    @Override
    protected Font getFont() {
        if (this.emphasized)
            return FontRegistry.getInstance().getSystemFont();
        return super.getFont();
    }

}
