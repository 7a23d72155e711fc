/*
 * Runnable that navigates the stored navigation state to a CompanyView for the stored company. The
 * view uses the host of the state's browser context, and null is passed as the second argument.
 */
package app.ui;

class ShellStatusTask implements Runnable {

	private final CompanyEntity companyEntity;

	private final NavigationState navigationState;
	ShellStatusTask(NavigationState navigationState, CompanyEntity companyEntity) {
		this.navigationState = navigationState;
		this.companyEntity = companyEntity;
	}

	/*
	 * @see Runnable#run()
	 */
	@Override
	public void run() {
		navigationState.navigateTo(new CompanyView(navigationState.getBrowserContext().getHost(), companyEntity), null);
	}

}
