/*
 * Makes plain SWT.NONE labels through WidgetFactory and sets the text only when it is non-null, so
 * createEmptyLabel gives a label with no text set.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LabelFactory {

	public static final Label createEmptyLabel(final Composite parent) {
	    return createLabel(parent, null);
	}

	public static final Label createLabel(final Composite parent, final String text) {
	    final Label result = WidgetFactory.createLabel(parent, SWT.NONE);
	    
	    if (text!=null) {
	        result.setText(text);
	    }
	    
	    return result;
	}
}
