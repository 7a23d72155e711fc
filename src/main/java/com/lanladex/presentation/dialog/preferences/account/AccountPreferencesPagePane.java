/*
 * Builds the account preferences page from three property sections: profile, storage and sync. A
 * details button follows them. The profile section's children are picked out by fixed index and
 * given layout data, and a text label is then appended to that section. The sync section is added
 * only when its page has fields. Saving and controller access both go to the account facade, which
 * is obtained by casting the controller passed in at construction.
 */
package com.lanladex.presentation.dialog.preferences.account;

import java.util.List;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.PropertiesComposite;

import app.ui.AccountPreferencePageFacade;
import app.ui.AccountPreferencesMouseListener;
import app.ui.UserException;
import app.ui.PreferencesBase;
import app.ui.PrivacyPropertiesPage;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Preferences page pane showing the account settings.
 */
public class AccountPreferencesPagePane extends PreferencesPagePane {

	public AccountPreferencesPagePane(Composite parent, PreferencesBase model) {
		super(parent, model);
	}
	
	@Override
	public void createContents(Composite parent) {
		// addPropertySection returns the composite it built, so the profile section's widgets can
		// be adjusted directly below.
		PropertiesComposite propertiesComposite = addPropertySection(getAccountModel().getProfilePage());
		// lay out the value fields of the profile section
		GridData hSpaceFull = new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1);
		// The same GridData instance is assigned to children 1, 3 and 5, each spanning three
		// columns at a width hint of 175. The section must have at least eight children in this
		// exact order, or the array access below throws.
		hSpaceFull.widthHint = 175;
		hSpaceFull.verticalIndent = 2;
		propertiesComposite.getChildren()[1].setLayoutData(hSpaceFull);
		propertiesComposite.getChildren()[3].setLayoutData(hSpaceFull);
		propertiesComposite.getChildren()[5].setLayoutData(hSpaceFull);

		// Child 7 spans two columns and fills horizontally.
		GridData linkGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		linkGridData.verticalIndent = 2;
		propertiesComposite.getChildren()[7].setLayoutData(linkGridData);

		// The text label is created after the indexed adjustments, so it becomes the last child
		// and does not shift indices 1 to 7.
		WidgetFactory.createTextLabel(propertiesComposite, Messages.getString("PasswordPropertiesFacade.7"));
		// A spacer in the outer parent separates the profile section from the storage section.
		WidgetFactory.createFillLabel(parent, false);

		addPropertySection(getAccountModel().getStoragePage());
		WidgetFactory.createFillLabel(parent, false);

		// The sync section is skipped entirely when the page has no fields.
		PrivacyPropertiesPage syncPropertiesFacade = getAccountModel().getSyncPage();
		List propertyViews = syncPropertiesFacade.getFields();
		if (propertyViews.size() > 0)
			addPropertySection(syncPropertiesFacade);
		
		// Clicks are handled by a mouse listener that receives this pane.
		final Button detailedAccountButton = WidgetFactory.createPlainButton(parent, SWT.PUSH);
		detailedAccountButton.setText(getAccountModel().getDetailsPage().getTitle());
		detailedAccountButton.addMouseListener(new AccountPreferencesMouseListener(this));
	}
	
	/**
	 * This is a ClassCastException if the pane was built with a controller that is not an
	 * AccountPreferencePageFacade.
	 */
	public AccountPreferencePageFacade getAccountModel() {
		return (AccountPreferencePageFacade) super.getController();
	}
	
	@Override
	public void save() throws UserException {
		getAccountModel().save();
	}

	/**
	 * The override returns the cast facade, and getAccountModel calls super.getController().
	 * Calling getController() there instead would recurse without end.
	 */
	@Override
	public PreferencesBase getController() {
		return getAccountModel();
	}
}
