/*
 * Kinds of corner overlay, each mapped to an icon resource path and a localized tooltip. The two
 * plus kinds share one icon but have different tooltips.
 */
package app.ui;

public enum OverlayType {
	PLUSFRIEND,
	PLUSGROUP,
	BLOCKED,
	RESTRICTED;

	public String getIconPath() {
		switch (this) {
		case PLUSFRIEND:
			return "NEWSTYLE/plus_16.png"; //$NON-NLS-1$
		case PLUSGROUP:
			return "NEWSTYLE/plus_16.png"; //$NON-NLS-1$
		case BLOCKED:
			return "misc/delete.png"; //$NON-NLS-1$
		case RESTRICTED:
			return "misc/18plus.png"; //$NON-NLS-1$
		// Reached only by a constant not covered above; none exists now, so null is never returned
		// while all four cases stay listed.
		default:
			return null;
		}
	}

	public String getToolTip() {
		switch (this) {
		case PLUSFRIEND:
			return Messages.getString("EBottomRightOverlay.AddAsFriend"); //$NON-NLS-1$
		case PLUSGROUP:
			return Messages.getString("EBottomRightOverlay.JoinThisGroup"); //$NON-NLS-1$
		case BLOCKED:
			return Messages.getString("EBottomRightOverlay.AccessBlocked"); //$NON-NLS-1$
		case RESTRICTED:
			return Messages.getString("EBottomRightOverlay.NotFamilyFriendly"); //$NON-NLS-1$
		default:
			return null;
		}
	}
}
