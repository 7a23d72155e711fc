package app.ui;

import com.lanladex.presentation.dialog.preferences.PropertiesComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Editor for an integer property that is displayed with a row of radio buttons.
 */
public class RadioPropertyEditor extends FocusAdapter implements PropertyEditor2
{
    private IntSelectionSetting option; 
    private Composite group;
    private Button[] buttons;


    public RadioPropertyEditor(PropertiesComposite parent, IntSelectionSetting option)
    {
        this.option = option; 
        
        group = new Composite(parent, SWT.NONE);
        // Two-column grid with no margins; each button spans both columns so they stack
        // vertically.
        GridLayout transportLayout = new GridLayout(2, false);
        transportLayout.marginWidth = 0;
        transportLayout.marginHeight = 0;
        transportLayout.horizontalSpacing = 4;
        transportLayout.verticalSpacing = 4;
        group.setLayout(transportLayout);
        group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));

        String[] options = option.getOptions();
        buttons = new Button[options.length];
        
        int selected = option.getValue().intValue();
        for (int i = 0; i < buttons.length; ++i)
        {
            buttons[i] = WidgetFactory.createPlainButton(group, SWT.RADIO);
            // Only the button whose index equals the current value starts selected; an
            // out-of-range value selects none.
            buttons[i].setSelection(selected == i);
            buttons[i].setText(options[i]);
            buttons[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
            // The index is also kept as widget data on each button.
            buttons[i].setData(Integer.valueOf(i));
            if (option.hasDescription())
                buttons[i].setToolTipText(option.getDescription());
            buttons[i].setEnabled(option.isEnabled());
        }
        
        // Trailing filler label after the buttons.
        WidgetFactory.createFillLabel(group, false);
    }
    

    /**
     * Returns the {@link GridData} for the property's editor widget.
     */
    @Override
    public GridData getGridData() 
    {
        return (GridData) group.getLayoutData();
    }


    /**
     * Enables only the button that gained the focus.
     */
    @Override
    public void focusGained(FocusEvent e)
    {
        // Only the focused button stays enabled, every other one is disabled.
        for (int i = 0; i < buttons.length; ++i)
        {
            buttons[i].setEnabled(buttons[i] == e.widget);
        }        
    }


    /**
     * Sets the widget state from the property. 
     */
    @Override
    public void refresh()
    {
        // Selects only the button matching the stored value and restores the enabled state.
        for (int i = 0; i < buttons.length; ++i)
        {
            buttons[i].setSelection(i == option.getValue().intValue());
            buttons[i].setEnabled(option.isEnabled());
        }
    }


    /**
     * Finds the selected button and commits its index in the property.
     */
    @Override
    public void commit()
    {
        // The first selected button wins; if none is selected the property is left unchanged.
        for (int i = 0; i < buttons.length; ++i)
        {
            if (buttons[i].getSelection())
            {
                try
                {
                    option.setValue(i);
                }
                catch (UserException ex)
                {
                    // Resets the widgets from the stored value before reporting the refusal.
                    refresh();
                    new ErrorDialog2(group.getShell(), ex).open();
                }
                break;
            }
        }
    }
}
