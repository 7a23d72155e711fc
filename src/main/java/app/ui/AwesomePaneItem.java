/*
 * A details facade that, for special folders, chooses a "by" or "modified by" secondary text and a
 * matching style, depending on whether a modified value exists. Other items use the superclass
 * behaviour.
 */
package app.ui;

public class AwesomePaneItem extends DetailsFacade {

	@Override
	public String getSecondaryText(final GroupTreeController displayOptions) {
		if (getElement().isSpecialFolder()) {
			if (getModifiedValue(displayOptions) != null) {
				return Messages.getString("AwesomePane.ModifiedBy");
			}

			return Messages.getString("AwesomePane.By");
		}
		return super.getSecondaryText(displayOptions);
	}

	@Override
	public int getStyle(final GroupTreeController displayOptions) {
		if (getElement().isSpecialFolder()) {
			// The same modified-value test as getSecondaryText, so the text and the style stay
			// paired.
			if (getModifiedValue(displayOptions) != null) {
				return 16384;
			}
			return 131072;
		}
		return super.getStyle(displayOptions);
	}

	@Override
	public String getSubtitle() {
		return getElement().getParentName();
	}

	@Override
	public Command3 getDefaultCommand(final BrowserContext rootContext) {
		// Each call builds a new ForwardCommand bound to this item.
		return new ForwardCommand(this, rootContext);
	}
}
