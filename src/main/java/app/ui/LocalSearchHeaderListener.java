/*
 * Maps combo selections to search types and back. Index 0 stands for type -2 and any other index v
 * for type v minus 1, so index 3 navigates to a copy of the search with type 2.
 */
package app.ui;

class LocalSearchHeaderListener implements SelectionControl
{
	final BrowserContext browser;
	final LocalSearchHeader header;
	
	LocalSearchHeaderListener(LocalSearchHeader header, BrowserContext browser)
	{
		this.header	= header;
		this.browser	= browser;
	}
	
	public void setSelection(int v)
	{
		SearchContext dsc = header.getSearchPerspective();
		
		if(dsc != null)
		{
			byte type = (byte) (v == 0 ? - 2 : v - 1);
			header.getBrowserContext().getBrowserState().navigateTo(dsc.withType(browser.getHost().getIndexManager(), type));
		}
	}

	public int getSelectionIndex()
	{
		SearchContext dsc = header.getSearchPerspective();
		byte type = dsc != null ? dsc.getType2() : -2;
		return type == -2 ? 0 : type + 1;
	}
}
