/*
 * Extends ItemFilter3 by also hiding items that pass the base rules but are offline and not owned
 * by the current user. The first such item sets this class's own notified flag and reports FAMILY2
 * to the host once. After that, getUploadStates appends FAMILY2 to the base states.
 */
package app.ui;

/**
 * An item filter that also hides offline items that are not local.
 */
public class NotifyingItemFilter extends ItemFilter3
{
	private boolean notified;

	/**
	 * Create a new filter.
	 */
	public NotifyingItemFilter(TimeMachineFilter ownerFilter, boolean includeOnlyNew, PerspectiveHost host, boolean notified)
    {
	    super(ownerFilter, host, includeOnlyNew);
	    this.notified = notified;
    }

	protected boolean shouldShow(AbstractLink link, AbstractFileItem2 ai)
    {
		if(super.shouldShow(link, ai))
		{
			try
            {
				if(ai.isOffline() && !ai.isOwnedByCurrentUser())
				{
					if(!notified)
					{
						notified = true;
						host.onFilterChanged(FilterType.FAMILY2);
					}
					
					// Each hidden offline link is also marked expanded in the group manager under
					// its link key.
					statusManager.setExpanded(link.getLinkKey(), true);
					
					return false;
				}
				else
				{
					return true;
				}
            }
            catch (ContentException e)
            {
	            return true;
            }
		}
		else
		{
			return false;
		}
	}
	
	public FilterType[] getUploadStates()
	{
		FilterType[] states = super.getUploadStates();
		
		return notified ? ArrayUtil.append(states, FilterType.FAMILY2,
			new FilterType[states.length + 1]) : states;
	}
}
