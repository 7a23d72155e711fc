/*
 * News overlay. It has an icon only when the item's icon set reports news and returns a null
 * source otherwise. A click calls notifyChanged(true).
 */
package app.ui;

public class NewsOverlay extends Child {
	private FileView<?> item;

	public NewsOverlay(FileView<?> item, int pos) {
		super(pos, FileColumn.NOTIFICATION);
		this.item = item;
	}

	@Override
	public void run() {
		item.notifyChanged(true);
	}

	@Override
	protected ImageSource createImage() {
		if (item.getIconSet().hasNews())
			return new ResourceIcon("misc/Fz_News.png"); //$NON-NLS-1$
		return null;
	}
}
