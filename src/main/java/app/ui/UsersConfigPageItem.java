/*
 * Page model for the Users entry in the device configuration selector. In advanced mode
 * createControl builds a ProUsersConfigurationPagePane, otherwise a UsersConfigurationPagePane;
 * both take the security section and the owner window's page selector.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.DeviceConfigurationPagePane;
import com.lanladex.presentation.dialog.roof.configuredevice.ProUsersConfigurationPagePane;
import com.lanladex.presentation.dialog.roof.configuredevice.UsersConfigurationPagePane;

import org.eclipse.swt.widgets.Composite;

class UsersConfigPageItem extends TitledPanelModel {
	
	final DeviceConfigurator settings;
    final DeviceConfigWindow owner;

	UsersConfigPageItem(DeviceConfigWindow owner, String title, ImageSource icon, ImageSource activeIcon, DeviceConfigurator settings) {
		super(title, icon, activeIcon);
        this.owner = owner;
		this.settings = settings;
	}
	
	public DeviceConfigurationPagePane createUsersPage(Composite parent) {
		// The mode is read on each call, so a pane built later follows the current value of
		// isAdvancedMode.
		if(settings.isAdvancedMode())
			return new ProUsersConfigurationPagePane(parent, settings.getSecuritySection(), DeviceConfigWindow.getPageSelector(owner));
		else
			return new UsersConfigurationPagePane(parent, settings.getSecuritySection(), DeviceConfigWindow.getPageSelector(owner));
	}

	@Override
	public Object createControl(Composite parent) {
		return createUsersPage(parent);
	}
}
