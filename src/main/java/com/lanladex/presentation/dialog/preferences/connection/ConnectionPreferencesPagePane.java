/*
 * Builds the connection preferences page from the network model's bandwidth section and a button
 * that starts a bandwidth guess. Below them sit a titled status area showing the connection status
 * and proxy state.
 */
package com.lanladex.presentation.dialog.preferences.connection;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;

import app.ui.BandwidthFacade;
import app.ui.BandwidthGuessListener;
import app.ui.UserException;
import app.ui.NetworkSettingsModel;
import app.ui.PreferencesBase;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ConnectionPreferencesPagePane extends PreferencesPagePane {

	public ConnectionPreferencesPagePane(Composite parent, PreferencesBase controller) {
		super(parent, controller);
	}

	@Override
	public void createContents(Composite parent) {
		// The controller must be a NetworkSettingsModel. Its proxy-settings accessor supplies the
		// bandwidth facade.
		BandwidthFacade bandwidthFacade = ((NetworkSettingsModel) getController()).getProxySettings();
		addPropertySection(bandwidthFacade);
		final Button guessBandwidthBtn = WidgetFactory.createPlainButton(parent, SWT.PUSH);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, false, false);
		// minimumWidth 76 keeps the button from shrinking below that width even when its label is
		// short.
		data.minimumWidth = 76;
		guessBandwidthBtn.setLayoutData(data);
		guessBandwidthBtn.setText(Messages.getString("BandwidthPropertiesFacade.GuessBandwidth"));
		// The listener gets the button and the facade, so it can work with both when the guess
		// runs.
		guessBandwidthBtn.addSelectionListener(new BandwidthGuessListener(this, guessBandwidthBtn, bandwidthFacade));
		WidgetFactory.createFillLabel(parent, false);

		// The title is added before the composite, so it appears above the status row.
		addSectionTitle(Messages.getString("StatusFacade.6"));
		// No reference is kept, because the composite registers itself with both items and with
		// the parent's dispose event.
		new ConnectionStatusAndNATPropertiesComposite(parent, 
				((NetworkSettingsModel)getController()).getStatusItem(),
				((NetworkSettingsModel)getController()).getBandwidthItem()
		);
	}

	/**
	 * The same NetworkSettingsModel cast as above.
	 */
	@Override
	public void save() throws UserException {
		((NetworkSettingsModel) getController()).save();
	}

}
