/*
 * Runnable that asks the detail's listener to refresh when run.
 */
package app.ui;

class RefreshRunnable implements Runnable
{
	final ErrorDetail	r;
	
	RefreshRunnable(ErrorDetail r)
	{
		this.r	= r;
	}
	
	public void run()
	{
		r.getListener().refresh2();
	}
}
