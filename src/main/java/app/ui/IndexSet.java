/*
 * Holds row and column index arrays together with a repeat count and an enabled flag.
 */
package app.ui;

public class IndexSet
{
	private int[] rowIndexes;
	private int[] columnIndexes;
	private int repeat;
	private boolean enabled;

	/**
	 * @return the enabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	public int getRepeat()
	{
		// A repeat of 0 is reported as 1; all other values are returned unchanged.
		return repeat == 0 ? 1 : repeat;
	}

	public int[] getRowIndexes()
	{
		return rowIndexes;
	}

	public int[] getColumnIndexes()
	{
		return columnIndexes;
	}
}
