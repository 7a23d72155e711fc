/*
 * Page model for the General entry in the device configuration selector; createControl builds a
 * GeneralConfigurationPagePane from the configurator's general section, and owner is stored but
 * not read here.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.DeviceConfigurationPagePane;
import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

import org.eclipse.swt.widgets.Composite;

class GeneralConfigPageItem extends TitledPanelModel {

	final DeviceConfigurator settings;
    final DeviceConfigWindow owner;
	
	GeneralConfigPageItem(DeviceConfigWindow owner, String title, ImageSource icon, ImageSource activeIcon, DeviceConfigurator settings) {
		super(title, icon, activeIcon);
        this.owner = owner;
		this.settings = settings;
	}
	
	/**
	 * Each call creates a new pane on the given parent.
	 */
	public DeviceConfigurationPagePane createGeneralPage(Composite parent) {
		return new GeneralConfigurationPagePane(parent, settings.getGeneralSection());
	}

	@Override
	public Object createControl(Composite parent) {	
		return createGeneralPage(parent);	
	}
}
