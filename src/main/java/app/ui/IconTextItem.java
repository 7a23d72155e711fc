/*
 * Item whose text and icon source are set together by init. hasContent is true only once both are
 * non-null, and activate does nothing unless a subclass overrides it.
 */
package app.ui;

public class IconTextItem extends IconizedItem<RefreshListener2> {
	private String text;
	private ImageSource iconSource;

	@Override
	protected ImageSource getIconSource() {
		return this.iconSource;
	}

	public void init(String text, ImageSource imageSource) {
		this.iconSource = imageSource;
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public void activate() {
	}

	public boolean hasContent() {
		return this.text != null && this.iconSource != null;
	}
}
