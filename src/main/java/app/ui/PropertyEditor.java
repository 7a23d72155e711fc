/*
 * Creates and syncs the widgets for one property. A string value gets a label and a single-line
 * text field; a boolean gets a check box; null counts as an empty string. The text field commits
 * when it loses focus and the check box commits on selection. If the property rejects a value,
 * commit puts the property's current value back into the widget and shows an error. A refresh
 * listener registered in the constructor lets the widgets follow changes made elsewhere.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A Widget implementation for a property editor. 
 */
public class PropertyEditor implements PropertyEditor2
{
    /**
     * After construction with a String or Boolean value, exactly one of text and checkBox is set,
     * and later methods choose their branch by which one it is.
     */
    private Property property; 
    private Label label;
    private Text text;
    private Button checkBox;


    public PropertyEditor(Composite parent, Property property)
    {
        this.property = property;
        this.property.addListener(new PropertyEditorRefreshListener(this, parent));
        Object val = property.getValue();
        if (val == null)
            val = "";

        if (val instanceof String)
        {
            label = WidgetFactory.createTextLabel(parent, property.getName());
            // The property's flags are added to the text style, so a property can request extra
            // SWT text styles.
            text = WidgetFactory.createText(parent, SWT.SINGLE | property.getFlags());
            text.setText((String)val);
            text.addFocusListener(new PropertyEditorFocusListener(this));
            
            GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, true, true, 3, 1);
            // The width hint sets a preferred width of 80; horizontal grab lets the field grow
            // beyond it.
            gridData.widthHint = 80;
            text.setLayoutData(gridData);
            if (property.hasDescription())
                text.setToolTipText(property.getDescription());

            label.setEnabled(property.isEnabled());
            text.setEnabled(property.isEnabled());
        }
        else if (val instanceof Boolean)
        {
            checkBox = WidgetFactory.createLaidOutButton(parent, SWT.CHECK);
            checkBox.setSelection(((Boolean)val).booleanValue());
            checkBox.setText(property.getName());
            checkBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
            checkBox.addSelectionListener(new PropertyEditorSelectionListener(this));
            if (property.hasDescription())
                checkBox.setToolTipText(property.getDescription());
            checkBox.setEnabled(property.isEnabled());
        }
        else
        {
            // Any other value type creates no widget, so with assertions off both text and
            // checkBox stay null.
            assert false : property + ": value is a " + (val == null ? null : val.getClass()); 
        }
        
    }


    /**
     * Returns the {@link GridData} for the property's editor widget.
     */
    @Override
    public GridData getGridData()
    {
        // This relies on one of the two widgets existing.
        if (text == null)
            return (GridData) checkBox.getLayoutData();
        else       
            return (GridData)text.getLayoutData();
    }


    /**
     * Sets the contents of the text field or the check box in the property.
     */
    @Override
    public void commit()
    {
        try
        {
            if (text != null)
            {
                property.setValue(text.getText());
            }
            else if (checkBox != null)
            {
                property.setValue(checkBox.getSelection());
            }
            // Refresh reads the property back, so the widget shows the value that was actually
            // stored.
            refresh();
        }
        catch (UserException ex)
        {
            // The property's current value is written back into the widget, replacing the rejected
            // edit on screen.
            if (checkBox != null)
            {
                checkBox.setSelection(((Boolean)property.getValue()).booleanValue());
            }
            else if (text != null)
            {
                text.setText((String)property.getValue());
            }
            
            // The shell is taken from whichever widget exists.
            new ErrorDialog2(text != null ? text.getShell() : checkBox.getShell(), ex).open();
        }
    }


    /**
     * Sets the widget state from the property. 
     */
    @Override
    public void refresh()
    {
        // The branch is chosen by the property's current value type, not by which widget exists.
        if (property.getValue() instanceof String)
        {
            text.setText((String)property.getValue());
            text.setEnabled(property.isEnabled());
            label.setText(property.getName());
            label.setEnabled(property.isEnabled());
            // The label text may have changed, so the parent is laid out again.
            text.getParent().layout();
        }
        else if (property.getValue() instanceof Boolean)
        {
            checkBox.setSelection(((Boolean)property.getValue()).booleanValue());
            checkBox.setEnabled(property.isEnabled());
        }
    }


    public Text getTextWidget()
    {
        return text;
    }

}
