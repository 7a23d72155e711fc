/*
 * Loads the device's users, then records whether the device supports full user management, applies
 * that as the sharing setting and caches the admin flag on the owner.
 */
package app.ui;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.util.concurrent.TimeoutException;

class UserLoader implements ResultHandler2
{
	final DeviceConfigurator owner;

	UserLoader(DeviceConfigurator owner)
	{
		this.owner = owner;
	}

	@Override
	public void run() throws UserException
	{
		owner.deviceOptions.getUsers();

		try
		{
			owner.isAdvancedMode = owner.device.getInterface(IUserManagement.class).supportsFullManagement();
			owner.deviceOptions.setSharing(owner.isAdvancedMode);
			owner.isAdminFlag = owner.isAdmin();
		}
		catch (RoofException e)
		{
			// Both device failures surface to the caller as UserException.
			throw new UserException(e);
		}
		catch (TimeoutException e)
		{
			throw new UserException(e);
		}
	}
}
