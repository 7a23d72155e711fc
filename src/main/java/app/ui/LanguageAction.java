package app.ui;

import java.util.Locale;

/**
 * Menu entry for one supported language. Choosing it stores the language in the settings; the
 * menu labels follow it at the next start.
 */
public class LanguageAction extends MenuAction {

	private Locale locale;

	public MenuAction withLocale(BrowserContext context, ViewContext selectionSource, Locale locale) {
		this.locale = locale;
		return super.init(context, locale.getDisplayLanguage(locale), selectionSource);
	}

	@Override
	protected void performAction(FileSelection selection, int mode) {
		SettingsManager config = SettingsHolder.getInstance().getConfig();
		config.getLanguageSettings().setLocale(locale.toString());
		config.save();
	}

	/** Checked for the language currently set. */
	@Override
	public boolean isToggle() {
		return SettingsHolder.getInstance().getConfig().getLanguageSettings().getLocale().getLanguage()
				.equals(locale.getLanguage());
	}
}
