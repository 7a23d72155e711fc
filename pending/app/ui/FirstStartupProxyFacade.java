package app.ui;

public class FirstStartupProxyFacade extends DialogBase {

	public FirstStartupProxyFacade() {
		super(new Footer(Translator.getString("FirstStartupProxySettingsFacade.retry"),
				Translator.getString("FirstStartupProxySettingsFacade.exit")));
	}

	@Override
	public ActionItem getHeader() {
		// The product name is passed into the translated header text.
		return new ActionItem(Translator.getString("FirstStartupProxySettingsFacade.header", "Cloudbox")); //$NON-NLS-1$
	}

	@Override
	public String getTitle() {
		return Translator.getString("FirstStartupProxySettingsFacade.title");
	}
}
