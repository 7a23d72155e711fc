/*
 * Implements Filter by accepting every link and item, classifying each item as OK and reporting no
 * filter types to mark.
 */
package app.ui;

/**
 * A filter that shows everything that it receives.
 */
public class AcceptAllFilter2 implements Filter
{
	public boolean acceptsLink(AbstractLink	link)
	{
		return true;
	}
	
	public CheckState classify(FileNode3 item)
	{
		return CheckState.OK; 
	}

	public FilterType[] getUploadStates()
    {
	    return new FilterType[0];
    }

	public void clearNotification()
    {
    }

	public boolean acceptsItem(FileNode3 item)
    {
	    return true;
    }
}
