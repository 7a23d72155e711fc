/*
 * A named ErrorDetail2 entry that holds a filter and the FilterType it stands for. Setting a hint
 * on it does not store the hint; it clears the filter's notification instead.
 */
package app.ui;

public class FilterNode extends ErrorDetail2
{
	private FilterType		model;
	
	private Filter			filter;
	
	public FilterNode(String name, Filter filter, FilterType model)
    {
	    super(name, false);
	    
	    this.model	= model;
	    this.filter = filter;
    }

	public FilterNode(String name, Filter filter, FilterType model, ResourceIcon image)
    {
	    super(name, false, image, image);
	    
	    this.model	= model;
	    this.filter = filter;
    }
	
	@Override
	public void setHint(String hint)
	{
		filter.clearNotification();
	}
	
	public FilterType getModel()
	{
		return model;
	}
}
