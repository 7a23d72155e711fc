/*
 * Page model holding a title and two image sources, one for the primary action and one for the
 * secondary action. When the Preferences service reports level 1, the constructor uses the primary
 * source for both actions and ignores the secondary argument.
 */
package app.ui;

public abstract class TitledPanelModel<T> implements ConfigurablePage<T> {

	private final String title;
	private final ImageSource primaryModel;
	private final ImageSource secondaryModel;

	public TitledPanelModel(final String title, final ImageSource primaryModel, final ImageSource secondaryModel) {
		this.title = title;
		if (isLegacyMode()) {
			this.secondaryModel = primaryModel;
		} else {
			this.secondaryModel = secondaryModel;
		}

		this.primaryModel = primaryModel;
	}

	private boolean isLegacyMode() {
		// The level is read once, in the constructor, so a later preference change does not alter
		// an existing instance.
		return FacadeApplication.getService(Preferences.class).getLevel() == 1;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public ImageSource getPrimaryAction() {
		return primaryModel;
	}

	@Override
	public ImageSource getSecondaryAction() {
		return secondaryModel;
	}
}
