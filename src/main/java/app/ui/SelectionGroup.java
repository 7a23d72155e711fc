/*
 * Refresh controller that exposes a title, a label array and an array of IndexSet groups.
 */
package app.ui;

public class SelectionGroup
	extends RefreshController<RefreshListener2>
{

	private String title;
	private String[] labels;
	private IndexSet[] groups;

	public IndexSet[] getGroups()
	{
		return groups;
	}

	public String getFirstLabel()
	{
		return labels[0];
	}

	public String getSecondLabel()
	{
		return labels[1];
	}

	public String getThirdLabel()
	{
		return labels[2];
	}

	/**
	 * The fixed-position label getters need at least four labels; with fewer, getFourthLabel
	 * throws.
	 */
	public String getFourthLabel()
	{
		return labels[3];
	}

	public String getTitle()
	{
		return title;
	}

}
