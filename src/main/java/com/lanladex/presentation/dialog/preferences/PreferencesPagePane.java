package com.lanladex.presentation.dialog.preferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.RefreshListener2;
import app.ui.WidgetFactory;
import app.ui.PreferencesBase;
import app.ui.FontRegistry;
import app.ui.ConfigGroup;
import app.ui.UserException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Base for preference pages. Subclasses build their widgets in createContents() and implement
 * save(). Every PropertiesComposite added here is refreshed and reset together.
 */
public abstract class PreferencesPagePane extends Composite implements
		RefreshListener2
{

	private final PreferencesBase controller;

	private final List<PropertiesComposite> properties;

	/**
	 * Constructor of PreferencesPage Panel.
	 * 
	 * @param parent
	 *            Composite containing panel.
	 */

	public PreferencesPagePane(final Composite parent,
			final PreferencesBase controller)
	{
		super(parent, SWT.NONE);

		this.controller = controller;
		this.controller.setListener(this);

		// Must be assigned before createContents() below, because subclasses add property sections
		// from it.
		this.properties = new ArrayList<PropertiesComposite>();

		final GridLayout pagelayout = new GridLayout(1, false);
		pagelayout.marginTop = 0;
		pagelayout.marginBottom = 0;
		pagelayout.marginWidth = 0;
		setLayout(pagelayout);

		// Runs inside this superclass constructor, so fields that a subclass initializes in its
		// own declarations or constructor are not yet set here.
		createContents(this);
	}

	abstract public void createContents(Composite parent);

	@Override
	public Control getControl()
	{
		return this;
	}

	/**
	 * Sets the number of equal-size columns on the page.
	 * 
	 * @param columns
	 */

	public void setColumns(final int columns)
	{
		((GridLayout) getLayout()).numColumns = columns;
	}

	/**
	 * Add a section title to the page.
	 * 
	 * @param title
	 *            Title to display for the section.
	 */
	public void addSectionTitle(final String title)
	{
		// The title spans the column count current at this moment, so call setColumns() before
		// adding sections.
		final Label label = WidgetFactory.createAlignedLabel(this, title, 1, ((GridLayout) getLayout()).numColumns,
				false);
		label.setFont(FontRegistry.getInstance().getTitleFont());
	}

	public PropertiesComposite addPropertySection(
			final ConfigGroup rootConfigGroup)
	{
		return addPropertySectionWithTitle(rootConfigGroup, true);
	}

	/**
	 * Add a new Property composite to the page.
	 * 
	 * @param rootConfigGroup
	 *            root config group containing a set of UserInterfaceProperties.
	 */
	public PropertiesComposite addPropertySectionWithTitle(
			final ConfigGroup rootConfigGroup, final boolean displayTitle)
	{
		if (displayTitle)
		{
			addSectionTitle(rootConfigGroup.getTitle());
			final String description = rootConfigGroup.getDescription();
			if (description != null)
			{
				final Label l = WidgetFactory.createWrappedLabel(this, description);
				((GridData) l.getLayoutData()).horizontalIndent = 5;
				((GridData) l.getLayoutData()).widthHint = 490;
			}
		}

		final PropertiesComposite pc = new PropertiesComposite(this, rootConfigGroup);

		// Spans every current column, so each property section takes a full row.
		pc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,
				((GridLayout) getLayout()).numColumns, 1));

		this.properties.add(pc);

		// Registers the page with the group, so a refresh of that group reaches refresh2() and
		// refreshes every composite on this page.
		rootConfigGroup.setListener(this);

		return pc;
	}

	public void refreshProperties()
	{
		for (final Iterator<PropertiesComposite> it = this.properties.iterator(); it.hasNext();)
		{
			final PropertiesComposite pc = it.next();
			pc.refreshViews();
		}
	}

	public PreferencesBase getController()
	{
		return this.controller;
	}

	@Override
	public void refresh2()
	{
		refreshProperties();
	}

	/**
	 * Trigger page save.
	 * 
	 * @throws InterruptedException
	 *             if the operation is aborted.
	 * @throws UserException 
	 */
	public abstract void save() throws InterruptedException,
			UserException;

	/**
	 * Reset properties state.
	 */
	public void resetProperties()
	{
		for (final Iterator<PropertiesComposite> it = this.properties.iterator(); it.hasNext();)
		{
			it.next().resetViews();
		}
	}

	/**
	 * Accessor to the list of properties.
	 * 
	 * @return list of properties (PropertiesComposite)
	 */
	public List<PropertiesComposite> getProperties()
	{
		// Returns the page's own list, not a copy.
		return this.properties;
	}

	public void onSetup()
	{
	}
}
