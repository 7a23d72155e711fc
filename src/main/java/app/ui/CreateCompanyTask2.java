/*
 * Runnable queued by CompanyDialogModel.createCompany; it opens the created company in the host's
 * browser state.
 */
package app.ui;

class CreateCompanyTask2
	implements Runnable
{
	final CompanyDialogModel facade;

	CreateCompanyTask2(CompanyDialogModel facade)
	{
		this.facade = facade;
	}

	@Override
	public void run()
	{
		facade.host.getBrowserState().openCompany(facade.createdCompany);
	}
}
