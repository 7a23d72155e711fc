package app.ui;

/**
 * A table column's header text and width in pixels.
 */
public class TableColumnModel {

	private final String name;
	private final int width;

	public TableColumnModel(String name, int width) {
		this.name = name;
		this.width = width;
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}
}
