package app.ui;

/**
 * Cell height and icon height assigned to a cell.
 */
public class RowMetrics {
	/**
	 * Height of the icon area in pixels; text begins 5 pixels below this.
	 */
	public int iconHeight;
	public int height;
}
