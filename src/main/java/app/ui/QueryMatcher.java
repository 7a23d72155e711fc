/*
 * Matches an item whose display name contains the query, ignoring case; an item whose name cannot
 * be read counts as a match.
 */
package app.ui;

public class QueryMatcher
{
	private String	query;

	public QueryMatcher(String query)
    {
		this.query = query;
    }

	public boolean matches(FileNode3 item)
	{
		try
        {
			return item.getDisplayName(true).toLowerCase().contains(query.toLowerCase());
        }
        catch (ContentException e)
        {
	        return true;
        }
	}

	public String getQuery()
    {
	    return query;
    }
}
