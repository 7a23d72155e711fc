/*
 * First-start dialog with retry and exit buttons, whose header text is built from a message
 * template with one fixed argument.
 */
package app.ui;

public class FirstStartupProxyFacade extends DialogBase {

	public FirstStartupProxyFacade() {
		super(new Footer(Messages.getString("FirstStartupProxySettingsFacade.retry"),
				Messages.getString("FirstStartupProxySettingsFacade.exit")));
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(Messages.getString("FirstStartupProxySettingsFacade.header", "Cloudbox")); //$NON-NLS-1$
	}

	@Override
	public String getTitle() {
		return Messages.getString("FirstStartupProxySettingsFacade.title");
	}
}
