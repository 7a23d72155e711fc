/*
 * Star overlay that toggles the favorite flag of a file's local item. After toggling, it posts a
 * status message for the new state; a failure is shown as an error through the view controller.
 */
package app.ui;

public class FavoriteOverlay extends Child {
	private FileView<?> item;
	public FavoriteOverlay(FileView<?> item, int pos) {
		super(pos, FileColumn.FAVORITE);
		this.item = item;
	}

	@Override
	public boolean isEnabled(boolean force, boolean active) {
		try {
			// Needs a synced item. It is then shown when forced, when the item is selected, or
			// when the item is already a favorite. Any ContentException hides it.
			return item.isSynced() && (force || item.isSelected() || item.getLocalItem().isFavorite());
		} catch (ContentException ex) {
			return false;
		}
	}

	@Override
	public void run() {
		try {
			String message;
			if (item.getLocalItem().isFavorite()) {
				item.getLocalItem().removeFavorite();
				message = Messages.getString("StarOverlayFacade.0");
			} else {
				item.getLocalItem().addFavorite();
				message = Messages.getString("StarOverlayFacade.1");
			}
			// The message key is chosen by the state before the toggle: ".0" after a removal, ".1"
			// after an addition.
			item.getStatusOverlay().postMessage(message, 1000);
		} catch (ContentException ex2) {
			((ViewHost)item.getContext()).getController().showError(new UserException(ex2));
		}
	}

	@Override
	protected ImageSource createImage() {
		try {
			// Falls back to the unstarred icon when the favorite state can't be read.
			return IconFactory.getSmallStarIcon(item.getLocalItem().isFavorite());
		} catch (ContentException ex) {
			return IconFactory.getSmallStarIcon(false);
		}
	}
}
