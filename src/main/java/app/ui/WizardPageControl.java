package app.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Container for the full page of a Wizard. Encapsulates a composite an its controller.
 * 
 */
public class WizardPageControl implements RefreshListener2
{

	private PaneBinding model;
	private Composite container;


	/**
	 * Creates a new instance from a full set of data.
	 * 
	 * @param body Content for this container.
	 * @param model Controller that handles the user interaction.
	 */
	public WizardPageControl( final Composite body, final PaneBinding model )
	{
		this.model = model;
		
		this.container=body;
		// The page registers itself, so changes in the model call refresh2 here.
		this.model.addRefreshListener( this );
	}


	public PaneBinding getPageModel()
	{
		return this.model;
	}


	/** @return the index of the page that OK leads to, or a negative value to close the wizard. */
	public int getNextPageIndex()
	{
		return -1;
	}


	/** @return the index of the page that cancel leads back to, or a negative value to close the wizard. */
	public int getPreviousPageIndex()
	{
		return -1;
	}


	@Override
	public Control getControl()
	{
		return this.container;
	}


	@Override
	public boolean isDisposed()
	{
		return this.container.isDisposed();
	}


	@Override
	public void refresh2()
	{
		// The container is enabled only while the page model says so.
		if ( this.container != null )
		{
			this.container.setEnabled( getPageModel().isEnabled() );
		}
	}
}
