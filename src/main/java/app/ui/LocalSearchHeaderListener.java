package app.ui;

class LocalSearchHeaderListener implements SelectionControl
{
	final BrowserContext ictrl;
	final LocalSearchHeader lshf;
	
	LocalSearchHeaderListener(LocalSearchHeader lshf, BrowserContext ictrl)
	{
		this.lshf	= lshf;
		this.ictrl	= ictrl;
	}
	
	public void setSelection(int v)
	{
		SearchContext dsc = lshf.getSearchPerspective();
		
		if(dsc != null)
		{
			// Combo index 0 stands for type -2. Index n maps to type n-1, so index 3 gives type 2.
			byte type = (byte) (v == 0 ? - 2 : v - 1);
			lshf.getBrowserContext().getBrowserState().navigateTo(dsc.withType(ictrl.getHost().getIndexManager(), type));
		}
	}

	public int getSelectionIndex()
	{
		SearchContext dsc = lshf.getSearchPerspective();
		byte type = dsc != null ? dsc.getType2() : -2;
		// This is the inverse of setSelection, and it falls back to index 0 when there is no
		// search.
		return type == -2 ? 0 : type + 1;
	}
}
