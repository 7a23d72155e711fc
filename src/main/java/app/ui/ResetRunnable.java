/*
 * Runnable that refreshes the detail's items, then clears its updating flag.
 */
package app.ui;

class ResetRunnable implements Runnable
{
	final ErrorDetail		sr;
	
	ResetRunnable(ErrorDetail sr)
	{
		this.sr		= sr;
	}
	
	public void run()
	{
		sr.refreshItems();
		sr.updating = false;
	}
}
