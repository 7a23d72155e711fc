/*
 * Provides the header for a local search view: its title, icon, comment line and a type selection
 * combo. All of them are read from the current browser node when that node is a SearchContext. The
 * comment explains a failed search by the kind of its failure, or else shows progress from
 * getStatusText. LocalSearchHeaderListener handles the combo, mapping between combo index and
 * search type.
 */
package app.ui;

import java.io.IOException;

public class LocalSearchHeader extends HeaderFacadeBase
{
	private SelectionModel	facade;
	
	public LocalSearchHeader(BrowserContext ictrl)
	{
		super(ictrl);
		
		String[] typeNames = FileTypes.itemTypeNames;
		String[] comboNames = new String[typeNames.length - 1];
		// The combo has one slot fewer than the type names. Slot 0 holds the all-types label, and
		// slots 1 onward take the names from index 0, leaving off the last two. With five names,
		// names 0 to 2 fill slots 1 to 3.
		System.arraycopy(typeNames, 0, comboNames, 1, typeNames.length - 2);
		
		comboNames[0] = Messages.getString("LocalSearchHeaderFacade.0");
		
		facade = new SelectionModel(ictrl, comboNames, new LocalSearchHeaderListener(this, ictrl));
	}
	
	final SearchContext getSearchPerspective()
	{
		AbstractFileItem perp = getBrowserContext().getBrowserState().getCurrentNode();
		return perp instanceof SearchContext ? (SearchContext) perp :  null;
	}
	
	public ImageSource getIcon()
	{
		SearchContext dsc = getSearchPerspective();
		return dsc.hasFailed() ? new ResourceIcon("misc/error.png") : 
			IconFactory.getSectionIcon(getBrowserContext().getBrowserState().getSection());
	}

	public SelectionModel getHeaderFacade()
    {
	    return facade;
    }

	public String getTitle()
    {
		SearchContext dsc = getSearchPerspective();
		
		if(dsc != null)
		{
			String query = dsc.getQuery();
			String name = dsc.describe();

			if(query == null)
			{
				return Messages.getString("LocalSearchHeaderFacade.in", name);
			}
			else
			{
				return Messages.getString("LocalSearchHeaderFacade.infor", name, query);
			}
		}
		else
		{
			return "";
		}
    }

	public String getComment()
    {
		try
		{
			SearchContext dsc = getSearchPerspective();
			
			if(dsc != null && dsc.getQuery() != null)
			{
				if(dsc.hasFailed())
				{
					Throwable error = dsc.getFailure2();
										
					// Query parse errors point to the search how-to page through an external link.
					if(error instanceof QueryException)
					{
						return Messages.markExternalLinks(Messages.getString("LocalSearchHeaderFacade.parseError", 
								Messages.createLink(LinkTarget.EXTERNAL, ButtonStyles.searchHowToUrl())));
					}
					else if(error instanceof IOException)
					{
						return Messages.markExternalLinks(Messages.getString("LocalSearchHeaderFacade.IOException"));
					}
					else
					{
						return Messages.markExternalLinks(Messages.getString("LocalSearchHeaderFacade.internalSearchError"));
					}
				}
				else
				{
					return getStatusText();
				}
			}
			else
			{
				return "";
			}
		}
		catch (ContentException e)
		{
			// A content error while building the status text yields an ellipsis rather than an
			// empty comment.
			return "...";
		}
    }
	
	public String getStatusText() throws ContentException
	{
		SearchContext dsc = getSearchPerspective();
		
		if(dsc != null)
		{
			if(dsc.isAborted())
			{
				return Messages.getString("LocalSearchHeaderFacade.aborted");
			}
			else if(dsc.isSelectable())
			{
				// Once the search is selectable, the count comes from the children of the search
				// source; before that, the indexing message shows the member count with an
				// internal cancel link.
				return Messages.getString("LocalSearchHeaderFacade.numresults", 
						dsc.getSource().countChildren());
			}
			else
			{
				return Messages.getString("LocalSearchHeaderFacade.indexing", dsc.getMemberCount(),
					Messages.createLink(LinkTarget.INTERNAL, "cancel"));
			}
		}
		else
		{
			return "";
		}
	}
}
