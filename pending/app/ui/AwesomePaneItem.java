package app.ui;

/**
 * Details view that gives special folders their own author label and label flags.
 */
public class AwesomePaneItem extends DetailsFacade {

	@Override
	public String getAuthorLabel(final GroupTreeController displayOptions) {
		if (getElement().isSpecialFolder()) {
			// In special folders a known modifier selects the "modified by" wording; otherwise the
			// plain "by" wording is used.
			if (getModifierName(displayOptions) != null) {
				return Messages.getString("AwesomePane.ModifiedBy");
			}

			return Messages.getString("AwesomePane.By");
		}
		return super.getAuthorLabel(displayOptions);
	}

	@Override
	public int getLabelFlags(final GroupTreeController displayOptions) {
		if (getElement().isSpecialFolder()) {
			if (getModifierName(displayOptions) != null) {
				// These flag values must stay paired with the labels chosen in getAuthorLabel.
				return 16384;
			}
			return 131072;
		}
		return super.getLabelFlags(displayOptions);
	}

	@Override
	public String getParentLabel() {
		return getElement().getParentName();
	}

	@Override
	public Command createForwardCommand(final BrowserContext rootContext) {
		return new ForwardCommand(this, rootContext);
	}
}
