/*
 * Adapts the wizard's current main page to the navigation model. Label and visibility queries go
 * to getMainPage(). back, next and cancel read the main page's target index, apply its changes,
 * then move the navigator to that index. A target of -1 means stepping back one page on back, and
 * closing the wizard on cancel.
 */
package app.ui;

public class InvitationPage extends WizardModel<DeviceDiscoveryWizard> {

	InvitationPage(DeviceDiscoveryWizard wizard) {
		super(wizard);
	}

	@Override
	public void back() throws InterruptedException, UserException {
		assert isBackEnabled();
		// A back index of -1 means a plain decrement; any other value is jumped to directly, such
		// as HelpClientPage's 11.
		int backIndex = getWizard().getMainPage().getBackPageIndex();
		if(backIndex == -1) {
			pageIndex--;
		} else {
			pageIndex = backIndex;
		}
		getWizard().getMainPage().applyChanges();
		getWizard().getNavigator().goToPage(pageIndex);
	}

	@Override
	public boolean next() throws InterruptedException, TaskAbortException, UserException {
		assert isActive() : getWizard() + ", " + getWizard().getTitle();
		// After refresh2, onEnter may finish the wizard. The navigator moves only when the main
		// page is not the last page and the forward index is neither 0 nor -1; in every other case
		// next returns true.
		pageIndex = getWizard().getMainPage().getForwardPageIndex();
		getWizard().getMainPage().applyChanges();
		getWizard().getNavigator().refresh2();
		this.onEnter();
		if(!getWizard().getMainPage().isLastPage() && pageIndex != 0 && pageIndex != -1) {
			getWizard().getNavigator().goToPage(pageIndex);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onEnter() throws UserException {
		super.onEnter();
		if (getWizard().getMainPage().isLastPage()){
			getWizard().getMainPage().finishWizard();	
		}
			
	}
	
	@Override
	public int cancel() throws UserException {
		PaneModel page = getWizard().getMainPage();
		// On the last page, cancel acts as finish and returns finishWizard's result instead of a
		// page index.
		if (page.isLastPage()){
			return getWizard().getMainPage().finishWizard();
		}
			
		int cancelIndex = page.getCancelPageIndex();
		if(cancelIndex == -1) {
			getWizard().close();
		} else {
			pageIndex = cancelIndex;
			try {
				getWizard().getMainPage().applyChanges();
			} catch (InterruptedException e) {
				// The interrupt status is restored, and navigation to the cancel page still
				// proceeds.
				Thread.currentThread().interrupt();
			}
			getWizard().getNavigator().goToPage(pageIndex);
		}
		return cancelIndex;
	}
	
	@Override
	public String getCancelLabel() {
		// A page-specific cancel text wins; otherwise the last page shows the close text and every
		// other page the cancel string.
		String text = getWizard().getMainPage().getCancelText();
		if(text != null) {
			return text;
		}
		if (getWizard().getMainPage().isLastPage()){
			return DialogMessages.getCloseText();
		} else {
			return Messages.getString("Invitable.Cancel");
		}
	}
	
	@Override
	public boolean isCloseVisible() {
		return getWizard().getMainPage().isCloseVisible();
	}
	
	@Override
	public String getFinishText() {
		return getWizard().getMainPage().getFinishText();
	}
	
	@Override
	public String getRetryText() {
		return getWizard().getMainPage().getRetryText();
	}
	
	@Override
	public boolean isNextEnabled() {
		return getWizard().getMainPage().isNextEnabled();
	}
	
	@Override
	public boolean isBackHidden() {
		return getWizard().getMainPage().isBackHidden();
	}
	
	@Override
	public boolean isNextVisible() {
		return getWizard().getMainPage().isNextVisible();
	}

}
