/*
 * Wraps a MoveRequest for the setup dialog. The text getters build titles and messages from its
 * component name and update flags. beginInstall starts the installation with a cancel monitor, and
 * finishSetup shuts the application down afterwards if a restart is required. The icon is loaded
 * lazily and released by disposeIcons.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

/**
 * Dialog model that runs an MoveRequest. Its title and message depend on whether the
 * installer reports an update, and whether that update is mandatory.
 */
public class SetupFacade
	extends DialogBase
{

	private MoveRequest setupInfo;
	private ImageRef icon;

	public SetupFacade(MoveRequest setupInfo)
	{
		super(new Footer(DialogMessages.getSetupText(), DialogMessages.getTextOne()));
		this.setupInfo = setupInfo;
	}

	public Image getImage()
	{
		// The icon is loaded on first use and kept until disposeIcons clears it; the next call
		// after that loads it again.
		if (icon == null) {
			icon = new ResourceIcon("misc/setup.png").obtain();
		}
		return icon.getImage();
	}

	public String getSetupTitle()
	{
		if (setupInfo.isUpdate()) {
			return Messages.getString("OverlayiconsDllSetupFacade.TitleUpdate", setupInfo
				.getComponentName());
		}
		return Messages.getString("OverlayiconsDllSetupFacade.Title", setupInfo.getComponentName());
	}

	public String getComponentName()
	{
		return setupInfo.getComponentName();
	}

	@Override
	public String getTitle()
	{
		return Messages.getString("OverlayiconsDllSetupFacade.WinTitle", setupInfo
			.getComponentName());
	}

	public String getMessage()
	{
		String result = "";
		// There are three base messages: new install, mandatory update and optional update. An
		// optional update that needs a restart, for example, yields the not-mandatory text
		// followed by the restart notice.
		if (setupInfo.isUpdate()) {
			if (setupInfo.isMandatoryUpdate()) {
				result = Messages.getString("OverlayiconsDllSetupFacade.MessageUpdate", setupInfo
					.getComponentName());
			}
			else {
				result = Messages.getString("OverlayiconsDllSetupFacade.MessageUpdateNotMandatory",
					setupInfo.getComponentName());
			}
		}
		else {
			result = Messages.getString("OverlayiconsDllSetupFacade.Message", setupInfo
				.getComponentName());
		}
		if (setupInfo.isLanladexRestartNeeded()) {
			result += Messages.getString("OverlayiconsDllSetupFacade.LanladexRestartNeeded");
		}
		return result;
	}

	public long getTotalWork()
	{
		return setupInfo.getTotalWork();
	}

	@Override
	public ActionItem getHeader()
	{
		return null;
	}

	public void onCancel()
	{
	}

	public void beginInstall(CancellableMonitor cancelHandler)
	{
		setupInfo.startInstallation(cancelHandler);
	}

	/**
	 * Once the installation has finished, a component that needs a restart restarts the
	 * application.
	 */
	public void finishSetup()
	{
		// Both conditions are needed: an unfinished installation never triggers the shutdown.
		if (setupInfo.finished && setupInfo.isLanladexRestartNeeded()) {
			AppManager.shutdown(new SilentLinkedException(true));
		}
	}

	@Override
	public void disposeIcons()
	{
		super.disposeIcons();
		if (icon != null) {
			icon.dispose();
			// Resetting to null makes getImage load a new icon after disposal instead of returning
			// the disposed one.
			icon = null;
		}
	}

}
