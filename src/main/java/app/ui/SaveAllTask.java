/*
 * Callable that saves the content of every selector page and collects failures. Each page's
 * UserException is added as a sub-exception of a single saveError, which becomes reportable if any
 * collected error is reportable.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.DeviceConfigurationPagePane;
import com.lanladex.presentation.dialog.roof.configuredevice.SaveFooterPane;
import com.lanladex.presentation.selector.SelectorItem;

import java.util.Iterator;
import java.util.concurrent.Callable;

public class SaveAllTask implements Callable<Void> {

	public UserException saveError;
    final DeviceConfigWindow owner;

	/**
	 * Callers outside the class reach this through the public two-argument constructor.
	 */
	private SaveAllTask(DeviceConfigWindow owner) {
        this.owner = owner;
		saveError = null;
	}

	@Override
	public Void call() throws InterruptedException {
		for(final Iterator<SelectorItem<DeviceConfigurationPagePane>> i = DeviceConfigWindow.getPageSelector(owner).getItems().iterator(); i.hasNext();) {
			final SelectorItem<DeviceConfigurationPagePane> si = i.next();
			
			// Null items and items whose page was never loaded are skipped and never saved.
			if(si ==  null || !si.hasContent())
				continue;
			
			try {
				si.getContent().save();
			} catch (UserException e) {
				// The first failure creates saveError, and later failures are added to it. For
				// example, two failing pages give one saveError with two sub-exceptions, and one
				// failing page does not stop the remaining pages from saving.
				if(saveError == null)
					saveError = new UserException(Messages.getString("Error.PreferencesWindow.save.error2"), e, false); //$NON-NLS-1$
				if(e.isReportable())
					saveError.setReportable(true);
				saveError.addSubException(e);
			}
		}
		return null;
	}

	/**
	 * The footer argument is accepted but not stored.
	 */
	public SaveAllTask(DeviceConfigWindow owner, SaveFooterPane footer) {
		this(owner);
	}
}
