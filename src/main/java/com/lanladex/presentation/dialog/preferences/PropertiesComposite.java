/*
 * Lays out one editor per field of a config group in a four-column grid. It keeps the editors in
 * field order so the owning page can refresh or commit them together. Each editor's type is chosen
 * by testing the field's runtime type against a fixed chain, with a generic editor as the
 * fallback.
 */
package com.lanladex.presentation.dialog.preferences;

import java.util.ArrayList;
import java.util.Iterator;

import app.ui.FacadeApplication;
import app.ui.Preferences;
import app.ui.NotificationTypeField;
import app.ui.IntSelectionSetting;
import app.ui.ListChoiceSetting;
import app.ui.ConfigGroup;
import app.ui.DateSetting;
import app.ui.Property;
import app.ui.StringValueHolder;
import app.ui.PropertyEditorPanel;
import app.ui.PropertyEditor;
import app.ui.RadioPropertyEditor;
import app.ui.ComboPropertyEditor;
import app.ui.DatePropertyEditor;
import app.ui.PropertyEditor2;
import app.ui.BooleanPropertyEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Properties Composite.
 *  
 */
public class PropertiesComposite extends Composite
{

	/**
	 * Same order as rootConfigGroup.getFields(); the constructor is the only place in this class
	 * that adds to it.
	 */
	private ArrayList<PropertyEditor2> propertyViews;

	/**
	 * Constructor for PropertiesComposite.
	 * 
	 * @param parent
	 *            Composite containing panel.
	 */

	public PropertiesComposite(final Composite parent,
			final ConfigGroup rootConfigGroup)
	{

		super(parent, SWT.NONE);

		final GridLayout layout = new GridLayout(4, false);
		// At preference level 1, rows are packed with no vertical spacing; any other level keeps
		// the grid default.
		if (FacadeApplication.getService(Preferences.class).getLevel() == 1)
		{
			layout.verticalSpacing = 0;
		}

		setLayout(layout);

		this.propertyViews = new ArrayList<PropertyEditor2>();

		for (final Iterator<Property<?>> it = rootConfigGroup.getFields().iterator(); it.hasNext();)
		{
			final Property<?> field = it.next();
			// The checks run in this order and the first match wins, so a field that matches
			// several types gets the earlier editor. A field that matches none gets a plain
			// PropertyEditor.
			if (field instanceof StringValueHolder)
				this.propertyViews.add(new PropertyEditorPanel(this, (StringValueHolder) field));
			else if (field instanceof IntSelectionSetting)
				this.propertyViews.add(new RadioPropertyEditor(this, (IntSelectionSetting) field));
			else if (field instanceof NotificationTypeField)
				this.propertyViews.add(new BooleanPropertyEditor(this,
					(NotificationTypeField) field));
			else if (field instanceof ListChoiceSetting)
				this.propertyViews.add(new ComboPropertyEditor(this,(ListChoiceSetting) field));
			else if (field instanceof DateSetting)
				this.propertyViews.add(new DatePropertyEditor(this,(DateSetting)field));
			else
				this.propertyViews.add(new PropertyEditor(this, field));
		}
	}

	/**
	 * Returns the list itself rather than a copy, so a caller's changes also affect refreshViews()
	 * and resetViews().
	 */
	public ArrayList<PropertyEditor2> getPropertyViews()
	{
		return this.propertyViews;
	}

	/**
	 * Refresh all the Property Views
	 */
	public void refreshViews()
	{
		// Reached from PreferencesPagePane.refresh2() through refreshProperties(). Each editor
		// refreshes itself in field order.
		final Iterator<PropertyEditor2> i = this.propertyViews.iterator();
		while (i.hasNext())
			i.next().refresh();
	}

	/**
	 * Calls commit on all the Property Views.
	 */
	public void resetViews()
	{
		// Commits every editor. PreferencesWindowFooterPane calls this through resetProperties() before
		// saving.
		final Iterator<PropertyEditor2> i = this.propertyViews.iterator();
		while (i.hasNext())
			i.next().commit();
	}
}
