/*
 * Runs the device discovery wizard window, building each step as a pane from a page number and
 * switching between those panes. createPage picks the starting page from the model state, and
 * createPageInstance maps each page number to a pane class and a model page. goToPage hides the
 * current pane, initializes and shows the target, and resizes the shell to the target's preferred
 * height. Errors reported by the model arrive at onError, which shows them in a modal dialog
 * through ShowErrorRunnable2; the device icon is fetched lazily and disposed with the window.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.roof.devicediscovery.DeviceDiscoveryWizardFooterPane;
import com.lanladex.presentation.wizard.WizardFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryWizard extends AbstractWizardWindow<DeviceDiscoveryWizard>
{

	private ImageRef deviceImage;

	private static final Logger log = LoggerFactory.getLogger(DiscoveryWizard.class);
	public DiscoveryWizard(Shell parent, DeviceService service, NasDevice dev)
	{

		super(parent, new DeviceDiscoveryWizard(service, dev));
		// Registers this window as the model's error handler, so model failures arrive at onError.
		getModel().setErrorHandler((MembersListener)this);
	}

	@Override
	public void setPendingMessage(final MessageLevel level, final String text)
	{
		super.setPendingMessage(level, text);
	}

	@Override
	public void showPendingMessage()
	{
		super.showPendingMessage();
	}

	@Override
	protected int getMinWidth()
	{
		return 0;
	}

	@Override
	protected int getMinHeight()
	{
		return 0;
	}

	@Override
	protected Shell createShell(final Shell parent, final DeviceDiscoveryWizard model, final int swtStyle)
	{
		// Neither resizable nor closable from the title bar; the window is closed from code, for
		// example through goToPage(-1).
		Shell shell = super.createShell(parent, model, swtStyle&~SWT.RESIZE&~SWT.CLOSE);
		shell.setMinimumSize(500, 0);
		return shell;
	}

	@Override
	protected WizardPageControl createPage(final Composite container, final PaneBinding binding)
	{
		try{
			// Start page is 13 when the session is not ready, 1 for a new device, otherwise 11;
			// current records it so goToPage can find the visible page.
			if (!getModel().isSessionReady()) {
				current = 13;
				return createPageInstance(getModel(), container, current);
			}
			if (getModel().isNewDevice()){
				current = 1;
				return createPageInstance(getModel(), container, current);
			}else{
				current = 11;
				return createPageInstance(getModel(), container, 11);
			}
		} catch (UserException e) {
			FacadeApplication.getRootApp().reportError(e);
			return null;
		}
	}

	@Override
	protected WizardPageControl createPageInstance(final DeviceDiscoveryWizard model, final Composite parent, final int pageNumber) throws UserException
	{
		// Each number pairs a pane class with a model page. Numbers not listed, such as 3 or 8,
		// raise a UserException that names the number.
		switch(pageNumber){
			case 2:
				return new DeviceListPane(parent, model.newReviewPage(),this);
			case 11:
				return new SearchingPane(parent, model.getDevicePage(), this);
			case 9:
				return new ShareAccessPane(parent, model.newErrorPage(), this);
			case 1:
				return new ScanningPane(parent, model.getWelcomePage(),this);
			case 12:
				return new DiscoveryProgressPane(parent, model.newFinalPage(),this);
			case 4:
				return new NoDevicePane(parent, model.newStatusPage(),this);
			case 13:
				return new LibraryUnavailablePage(parent, model.newProgressPage());
			case 6:
				return new AccountPage(parent, model.newSummaryPage(), this);
			case 7:
				return new ConnectionHelpDevicePage(parent,model.newDetailsPage(), this);
			case 5:
				return new ConnectionHelpClientPage(parent,model.newSelectPage(), this);
			case 10:
				return new ConnectingPane(parent,model.getConnectPage(), this);
			default:
				throw new UserException(Messages.getString("Error.Invitable.NoPage", pageNumber));
		}
	}


	@Override
	protected FooterPane createFooterPane(Shell shell, final Footer footer){
		WizardFooterPane footerPane = new DeviceDiscoveryWizardFooterPane(shell,(WizardModel)footer);
		footerPane.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,false));
		return footerPane;
	}

	@Override
	public void goToPage(int index) throws UserException
	{
		// -1 means there is no further page: close the wizard
		if(index==-1){
			// Closes the shell only while it is still alive.
			if (!getShell().isDisposed()) {
				getShell().close();
			}
		}else if (current != index && !getContentPane().isDisposed()) {
			// Fetched before the wait cursor is set, so a UserException here leaves the cursor
			// unchanged.
			DiscoveryPane newPage = pageAt(index);
			WidgetFactory.setWaitCursor(getShell());
			try {
				final WizardPageControl oldPage = (WizardPageControl) pages.get(current);
				if (oldPage != null) {
					oldPage.getControl().setVisible(false);
				}

				// The model is initialized before the pane is made visible and refreshed.
				newPage.getModel().initialize();

				newPage.getControl().setVisible(true);
				current = index;
				showPage(getContentPane(), newPage);
				// Footer and title are refreshed after current changes, so they follow the new
				// page.
				getFooterPane().refresh();
				newPage.refresh2();
				getShell().setText(getModel().getTitle());
			}
			finally {
				// The cursor is cleared even if a step throws.
				WidgetFactory.clearWaitCursor(getShell());
			}

		}
	}
	/**
	 * Sets the content area's height hint to the page's preferred height, then packs the shell, so
	 * the window grows or shrinks to fit each page.
	 */
	@Override
	protected void showPage(Composite contentArea, WizardPageControl newPage){
		super.showPage(contentArea, newPage);
		((GridData)contentArea.getLayoutData()).heightHint = ((DiscoveryPane)newPage).getPreferredHeight();
		getShell().pack();
	}

	public DiscoveryPane pageAt(int index) throws UserException
	{
		return (DiscoveryPane)super.getPage(index);
	}

	public boolean isComplete(){
		return getModel().isFinished();
	}

	@Override
	public void onError(UserException e){
		// Takes the display from the shell, falling back to the current thread's display if that
		// one is disposed. syncExec blocks the caller until the runnable finishes, and the
		// runnable waits for the error dialog's result.
		if(!getShell().isDisposed()) {
			Display display = getShell().getDisplay();
			if(display.isDisposed()){
				display = Display.getCurrent();
			}
			display.syncExec(new ShowErrorRunnable2(this,e));
		}
	}


	int getHeaderHeight()
	{
		return getHeaderPane().getSize().y;
	}

	int getFooterHeight()
	{
		return getFooterPane().getSize().y;
	}

	public Image getDeviceImage()
	{
		// Built once at size 72 and cached. A null device logs a warning and returns null without
		// caching, so a later call tries again.
		if (deviceImage == null) {
			NasDevice device = getModel().getDevice();
			if (device == null) {
				log.warn("could not get device image: device is null");
				return null;
			}
			deviceImage = IconFactory.getDeviceIcon(device.getDescription(), 72, device.isLocal()).obtain();
		}
		return deviceImage.getImage();

	}

	@Override
	public void widgetDisposed(final DisposeEvent e){
		super.widgetDisposed(e);
		// Disposes the icon only if it was actually obtained.
		if (deviceImage != null) {
			deviceImage.dispose();
		}
	}

	@Override
	public WizardPageControl getPage(int pageNumber) throws UserException
	{
		return pageAt(pageNumber);
	}
}
