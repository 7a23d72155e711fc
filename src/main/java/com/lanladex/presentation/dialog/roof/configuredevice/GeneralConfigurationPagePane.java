/*
 * Builds and keeps current the general page of the device configuration window. It lays out the
 * device name, connection status, remote access switch, remote and local addresses, dashboard link
 * and volume buttons in a two-column grid. All values come from the DeviceSettingsFacade that the
 * base class holds. On refresh2 an UpdateRunnable is queued for this widget. refresh redraws every
 * section, except that the first time the device turns available it starts a
 * GeneralConfigRefresher thread instead. The static methods at the end give the listener objects
 * built with this page access to its private widgets and dialogs.
 */
package com.lanladex.presentation.dialog.roof.configuredevice;

import app.ui.BaseCredentialTask;
import app.ui.CheckSelectionListener2;
import app.ui.ColorCache;
import app.ui.ConnectDeviceListener;
import app.ui.LinkTarget;
import app.ui.CredentialsDialog;
import app.ui.DeviceField;
import app.ui.CredentialsDialog2;
import app.ui.FacadeApplication;
import app.ui.FeedbackDialogController;
import app.ui.FontRegistry;
import app.ui.GeneralConfigRefresher;
import app.ui.DeviceSettingsFacade;
import app.ui.ImageRef;
import app.ui.ImageSource;
import app.ui.LoginListener;
import app.ui.OptionalDeviceField;
import app.ui.PasswordPromptRunnable;
import app.ui.Preferences;
import app.ui.ResourceIcon;
import app.ui.SelectionStateListener;
import app.ui.SelectorList;
import app.ui.TaskAbortException;
import app.ui.TextChangeListener;
import app.ui.Messages;
import app.ui.UpdateRunnable;
import app.ui.UserException;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.mihalis.opal.switchButton.SwitchButton;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneralConfigurationPagePane extends DeviceConfigurationPagePane {

	public static final Logger log = LoggerFactory.getLogger(GeneralConfigurationPagePane.class);
	
	/**
	 * Field initializers that assign a value run only after the base constructor has returned, and
	 * that constructor has already called buildContent. Fields set during buildContent therefore
	 * keep their values only because they have no initializer. The tooltip and color cache below
	 * are created after the content is built.
	 */
	private Text deviceNameField;
	private SwitchButton remoteAccessSwitch;
	private Button showVolumeButton;
	private Label remoteIpLabel;
	private Label localIpLabel;
	private Label statusLabel;
	private Label statusIconLabel;
	private Label remoteAccessLabel;
	private Composite remoteAccessComposite;
	private Link dashboardLink;
	private final ToolTip deviceNameTooltip = new ToolTip(getShell(), SWT.BALLOON);
	private FeedbackDialogController errorDialog;
	private ImageRef greenLightImage;
	private ImageRef redLightImage;
	private boolean connected;
	private ColorCache resourceFactory = ColorCache.acquire(getDisplay());
	
	/**
	 * No page selector is passed, and buildContent does not use one.
	 */
	public GeneralConfigurationPagePane(Composite parent, DeviceSettingsFacade remoteSection) {
		super(parent, remoteSection, null);
	}
	
	@Override
	public void onError(final UserException e){
		FacadeApplication.syncExec(() -> showFeedback(e));
	}

	/**
	 * Runs on the UI thread through syncExec and does nothing once the page or its shell is
	 * disposed. One FeedbackDialogController is created on the first error and reused for every
	 * later one. It is application modal when the preferences report a Mac platform and primary
	 * modal otherwise.
	 */
	private void showFeedback(final UserException e){
		if(!isDisposed() && !getShell().isDisposed()){
			if(errorDialog==null){
				Preferences prefs = FacadeApplication.getService(Preferences.class);
		        errorDialog = new FeedbackDialogController(getShell(),(SWT.TITLE | SWT.BORDER | (prefs.isMacPlatform() ? SWT.APPLICATION_MODAL : SWT.PRIMARY_MODAL)));
		        errorDialog.onError(e);
			}
			else{
		        errorDialog.onError(e);
			}
		}
	}

	@Override
	public void buildContent(final Composite localParent, final SelectorList<DeviceConfigurationPagePane> otherPages) {	
		// Labels go in the first column and values in the second. The dashboard link and the
		// volume row span both columns. The order of the create calls below is therefore the order
		// of the rows.
		setColumns(2);

		// override default spacing of layout
		GridLayout containerLayout = (GridLayout)getLayout();
		containerLayout.horizontalSpacing = 40;
		containerLayout.verticalSpacing = 20;
		
		createDeviceNameSection();
		createStatusSection();
		createRemoteAccessSection();
		createRemoteIpSection();
		createLocalIpSection();
		createDashboardLink();
		createVolumeSection();
		// The initial availability is kept so that refresh can spot the first change from
		// unavailable to available.
		connected = getDeviceConfig().isAvailable();
	}
	
	private void createDashboardLink(){
		dashboardLink = new Link(this, SWT.NONE);
		GridData ld = new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1);
		ld.verticalIndent = 20;
		dashboardLink.setLayoutData(ld);
		
		String ip = getDeviceConfig().getWebUrl();
		// The device's web URL is turned into an external link and placed into the dashboard
		// message.
		String link = Messages.createLink(LinkTarget.EXTERNAL, ip);
		
		String text = Messages.markExternalLinks(Messages.getString("configuredevice.openDashboard", link));
		
		dashboardLink.setText(text);
		
		dashboardLink.addSelectionListener(new ConnectDeviceListener(this));
	}
	
	private void createVolumeSection() {
		final Composite composite = new Composite(this, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		composite.setLayoutData(layoutData);
		
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		composite.setLayout(gl);
		
		showVolumeButton = new Button(composite, SWT.NONE);
		// Level 0 picks the ".win" text, 1 picks the ".mac" text, and any other value picks the
		// plain key.
		switch(FacadeApplication.getService(Preferences.class).getLevel()){
		case 0:
			showVolumeButton.setText(Messages.getString("configuredevice.showVolume.win"));
			break;
		case 1:
			showVolumeButton.setText(Messages.getString("configuredevice.showVolume.mac"));
			break;
		default:
			showVolumeButton.setText(Messages.getString("configuredevice.showVolume"));
			break;
		}
		showVolumeButton.addSelectionListener(new LoginListener(this));
		updateVolumeButton();
		
		// The credentials button exists only in dev mode.
		if (FacadeApplication.isDevMode()){
			Button showCredentialsButton = new Button(composite, SWT.NONE);
			showCredentialsButton.setText(Messages.getString("configuredevice.showCredentials"));
			showCredentialsButton.addSelectionListener(new CheckSelectionListener2(this));
		}
	}

	/**
	 * The button is enabled only for a local device. Setting the tooltip to null clears the
	 * explanation shown while the button is disabled.
	 */
	private void updateVolumeButton() {
		if (getDeviceConfig().isLocal()){
			showVolumeButton.setEnabled(true);
			showVolumeButton.setToolTipText(null);
		} else {
			showVolumeButton.setEnabled(false);
			showVolumeButton.setToolTipText(Messages.getString("configuredevice.showVolume.disabled"));
		}
	}
	
	private void openWrongPasswordDialog() {
		FacadeApplication.getRootApp().showText(this, Messages.getString("configuredevice.passwordDialog.wrongPassword"));
	}
	
	private void openDeviceInfoDialog() {
		CredentialsDialog cd = getDeviceConfig().getInfoFacade();
		CredentialsDialog2 idd = new CredentialsDialog2(getShell(), cd);
		idd.open();
	}

	/**
	 * Called through promptPassword. The prompt runs through FacadeApplication.syncExec, and the
	 * field's value is read only after that call returns.
	 */
	private String requestPassword() throws TaskAbortException{
		final DeviceField deviceError= new OptionalDeviceField(
				this,
				Messages.getString("configuredevice.passwordDialog.title"),
				Messages.getString("configuredevice.passwordDialog.text"),
				null
		);

		FacadeApplication.syncExec(new PasswordPromptRunnable(this, deviceError));
		return deviceError.getValue();			
	}
	
	private void createRemoteAccessSection(){
		remoteAccessLabel = new Label(this, SWT.NONE);
		remoteAccessLabel.setFont(FontRegistry.getInstance().getHeaderFont());
		remoteAccessLabel.setText(Messages.getString("configuredevice.deviceStatusRemoteAccess"));
		GridData ld = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		remoteAccessLabel.setLayoutData(ld);

		remoteAccessComposite = new Composite(this, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		remoteAccessComposite.setLayoutData(layoutData);
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		remoteAccessComposite.setLayout(gl);

		remoteAccessSwitch = new SwitchButton(remoteAccessComposite, SWT.NONE);
		remoteAccessSwitch.addSelectionListener(new  SelectionStateListener (this));
		remoteAccessSwitch.setSelectedBackgroundColor(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		remoteAccessSwitch.setRound(true);
		// Widens the switch to 300 while keeping its current height.
		remoteAccessSwitch.setSize(300, remoteAccessSwitch.getSize().y);
		remoteAccessSwitch.setTextForSelect(Messages.getString("configuredevice.remoteAccessButton.on"));
		remoteAccessSwitch.setTextForUnselect(Messages.getString("configuredevice.remoteAccessButton.off"));
		remoteAccessSwitch.setFocusColor(null);
		remoteAccessSwitch.setHorizontalMargin(15);
		remoteAccessSwitch.setVerticalMargin(2);
		//TODO: Update this on refresh
		boolean remoteAccessDisabled = !getDeviceConfig().isEnabled();
		remoteAccessSwitch.setSelection(!remoteAccessDisabled);
		updateRemoteAccessVisibility();
	}
	
	/**
	 * The section shows only while the device is connected. Setting exclude as well as hiding the
	 * widgets keeps them from leaving an empty gap in the grid. The change shows only after a
	 * later layout call, as in refresh.
	 */
	private void updateRemoteAccessVisibility() {
		boolean visible = getDeviceConfig().isConnected();
		((GridData)remoteAccessLabel.getLayoutData()).exclude=!visible;
		remoteAccessLabel.setVisible(visible);
		((GridData)remoteAccessComposite.getLayoutData()).exclude=!visible;
		remoteAccessComposite.setVisible(visible);
	}

	private void createStatusSection() {
		Label label = WidgetFactory.createAlignedLabel(this, Messages.getString("configuredevice.deviceStatus"), 1, 1, false);
		label.setFont(FontRegistry.getInstance().getHeaderFont());

		final Composite composite = new Composite(this, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		composite.setLayoutData(layoutData);
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		composite.setLayout(gl);
		
		statusIconLabel = new Label(composite, SWT.NONE);
		GridData statusIconData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		statusIconLabel.setLayoutData(statusIconData);
		
		statusLabel = new Label(composite, SWT.NONE);
		GridData statusLabelData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		statusLabel.setLayoutData(statusLabelData);
		updateStatus();
	}
	
	/**
	 * Each status image is loaded on first use and cached in its field, then disposed in
	 * widgetDisposed. For example, an available local device gets the green light and the
	 * connected text followed by the "locally" text in parentheses. An unavailable one gets the
	 * red light and the not-connected text with no suffix.
	 */
	private void updateStatus() {
		Image image;
		String desc;
		
		if (getDeviceConfig().isAvailable()){
			ImageSource img = new ResourceIcon("statusbar/light_green.png");			
			desc = Messages.getString("configuredevice.deviceStatusConnected");
			if (getDeviceConfig().isLocal()){
				desc += " ("+Messages.getString("configuredevice.deviceStatusLocally")+")";
			} else {
				desc += " ("+Messages.getString("configuredevice.deviceStatusRemotely")+")";
			}
			if (greenLightImage==null) greenLightImage=img.obtain();
			image = greenLightImage.getImage();
		} else {
			ImageSource img = new ResourceIcon("statusbar/light_red.png");
			desc = Messages.getString("configuredevice.deviceStatusNotConnected");
			if (redLightImage==null) redLightImage=img.obtain();
			image = redLightImage.getImage();
		}
		statusIconLabel.setImage(image);
		statusLabel.setText(desc);
		
	}

	private void createLocalIpSection(){
		Label label = WidgetFactory.createAlignedLabel(this, Messages.getString("configuredevice.localIp"), 1, 1, false);
		label.setFont(FontRegistry.getInstance().getHeaderFont());
		localIpLabel = WidgetFactory.createAlignedLabel(this, "", 4, 1, true);
		updateLocalIpText();
	}
	
	private void createRemoteIpSection(){
		Label label = WidgetFactory.createAlignedLabel(this, Messages.getString("configuredevice.remoteIp"), 1, 1, false);
		label.setFont(FontRegistry.getInstance().getHeaderFont());
		
		remoteIpLabel = WidgetFactory.createAlignedLabel(this, "", 4, 1, true);
		updateRemoteIpText();
	}
	
	private void createDeviceNameSection()
	{
		Label label = WidgetFactory.createLabel(this, SWT.NONE);
		GridData ld = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		label.setLayoutData(ld);
		label.setText(Messages.getString("configuredevice.deviceName"));
		label.setFont(FontRegistry.getInstance().getHeaderFont());
		
		deviceNameField = WidgetFactory.createText(this, SWT.BORDER);
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		deviceNameField.setLayoutData(layoutData);
		deviceNameField.setText(getDeviceConfig().getDisplayName());
		deviceNameField.addModifyListener(new TextChangeListener(this));
		deviceNameField.setEnabled(getDeviceConfig().isAvailable() && getDeviceConfig().isConnected());
	}
	
	/**
	 * A valid name clears the error background and tooltip and hides the balloon. An invalid name
	 * puts the balloon just under the field: the field's location is converted to display
	 * coordinates, then the caret's x is added and the field's height is added to y.
	 */
	private void applyDeviceNameValidation() {
		if (getDeviceConfig().isValidName()) {
			deviceNameField.setBackground(null);
			deviceNameField.setToolTipText(null);
			deviceNameTooltip.setVisible(false);
		} else {
			deviceNameTooltip.setText(Messages.getString("GeneralPreferencesPageFacade.error.devicenameinvalid", deviceNameField.getText()));
			Point relToDisplay = toDisplay(deviceNameField.getLocation());
			deviceNameTooltip.setLocation(relToDisplay.x + deviceNameField.getCaretLocation().x, relToDisplay.y+deviceNameField.getBounds().height);
			deviceNameTooltip.setVisible(true);
			deviceNameField.setBackground(FacadeApplication.getRootApp().getTheme().getSoftError());
			deviceNameField.setToolTipText(Messages.getString("GeneralPreferencesPageFacade.error.devicenameinvalid",deviceNameField.getText()));
		}
	}
	
	@Override
	public void save() throws UserException {
		getDeviceConfig().save();
	}
	
	public DeviceSettingsFacade getDeviceConfig(){
		// The cast holds because the only constructor passes a DeviceSettingsFacade up to the base
		// class.
		return (DeviceSettingsFacade)super.getDevice();
	}
	
	/**
	 * The base constructor registers this page for disposal of its parent, so the cached images
	 * are released along with the window.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (redLightImage!=null) redLightImage.dispose();
		if (greenLightImage!=null) greenLightImage.dispose();
	}
	
	@Override
	public void refresh2() {
		super.refresh2();
		// Only queues the update on the widget; the widgets are not touched here.
		FacadeApplication.asyncExecWidget(this, new UpdateRunnable(this));
	}
	
	private void startRefreshThread(){
		new Thread(new GeneralConfigRefresher(this)).start();
	}
	
	/**
	 * Synchronized, so two callers never update the widgets at the same time.
	 */
	private synchronized void refresh() {
		if (isDisposed()) return;
		// the first time the device becomes available a background refresh is started instead
		if (!connected && getDeviceConfig().isAvailable()) {
			connected=true;
			startRefreshThread();
			return;
		}
		
		connected = getDeviceConfig().isAvailable();
		
		updateRemoteAccessVisibility();
		updateRemoteIpText();
		updateLocalIpText();
		updateVolumeButton();
		updateStatus();
		
		// Editing the name needs the device to be both available and connected, the same rule used
		// when the field is built.
		deviceNameField.setEnabled(getDeviceConfig().isAvailable() && getDeviceConfig().isConnected());
	
		// Needed so that the exclude flags changed in updateRemoteAccessVisibility take effect.
		layout();
	}
	
	/**
	 * With an address, an available device shows it plainly and an unavailable one shows it as
	 * last known. Without an address, the label reads unknown when the device is available and
	 * offline when it is not.
	 */
	private void updateRemoteIpText() {
		String ip = getDeviceConfig().getResolvedAddress();
		if (ip!=null){
			if (getDeviceConfig().isAvailable()){
				remoteIpLabel.setText(ip);	
			} else {
				remoteIpLabel.setText(Messages.getString("configuredevice.lastknown", ip));
			}
		} else {
			if (getDeviceConfig().isAvailable()){
				remoteIpLabel.setText(Messages.getString("configuredevice.unknownIp"));
			} else {
				remoteIpLabel.setText(Messages.getString("configuredevice.offline"));
			}
		}
	}

	/**
	 * A known local address is shown as it is, whether or not the device is available.
	 */
	private void updateLocalIpText() {
		String ip = getDeviceConfig().getHostAddress();
		if (ip!=null){
			localIpLabel.setText(ip);
		} else {
			if (getDeviceConfig().isAvailable()){
				localIpLabel.setText(Messages.getString("configuredevice.unknownIp"));
			} else {
				localIpLabel.setText(Messages.getString("configuredevice.offline"));
			}
		}
	}


	/**
	 * Returns the same object as the base getter, read through the typed accessor.
	 */
	@Override
	public BaseCredentialTask getDevice() {
		return getDeviceConfig();
	}	

	/**
	 * Static entry points let listener and runnable classes outside this one call the private
	 * prompts and read the private widgets.
	 */
	public static String promptPassword(GeneralConfigurationPagePane pane) throws TaskAbortException {
		return pane.requestPassword();
	}

	public static void showDeviceInfo(GeneralConfigurationPagePane pane) {
		pane.openDeviceInfoDialog();
	}

	public static void showWrongPassword(GeneralConfigurationPagePane pane) {
		pane.openWrongPasswordDialog();
	}

	public static SwitchButton getRemoteAccessSwitch(GeneralConfigurationPagePane pane) {
		return pane.remoteAccessSwitch;
	}

	public static Text getDeviceNameField(GeneralConfigurationPagePane pane) {
		return pane.deviceNameField;
	}

	public static void validateDeviceName(GeneralConfigurationPagePane pane) {
		pane.applyDeviceNameValidation();
	}

	public static void refreshPane(GeneralConfigurationPagePane pane) {
		pane.refresh();
	}
}
