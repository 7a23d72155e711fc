package app.ui;

/**
 * Interface for filters that not only tell whether something is accepted but also
 * classify items.
 */
public interface Filter
{
	/**
	 * Returns with what check state an item is shown. The filter
	 * returns either OK, NOTOK or UNKNOWN.
	 */
	public CheckState classify(FileNode3 item);

	/**
	 * Returns whether the specified link is accepted by the filter.
	 */
	public boolean acceptsLink(AbstractLink link);

	/**
	 * Returns the filter types to mark.
	 */
	public FilterType[] getUploadStates();

	/**
	 * Clears this filter's notification.
	 */
	public void clearNotification();

	/**
	 * Returns whether the specified item is accepted by the filter.
	 */
	public boolean acceptsItem(FileNode3 item);
}
