/*
 * Builds a dialog for adding a device, either by picking one from a table of local devices or by
 * typing a token code, and then carries out the add. createDevicePanel fills the left side and,
 * when the model is ready, loads the table through refreshDeviceList, while createTokenPanel fills
 * the right side. The table and token listeners call updateState, which decides whether the dialog
 * can complete. onAction then adds the selected device, or runs AddWithTokenTask under a progress
 * display. Device icons are cached per device in deviceImages and released in widgetDisposed.
 */
package app.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class AddDeviceDialog2 extends BaseDialog<AddDeviceDialog> {

	private Text tokenText;
	/**
	 * Package-private so the token focus listener can clear its selection; it stays null when the
	 * model is not ready, which refreshDeviceList checks before touching it.
	 */
	Table table;
	/**
	 * Switches tableHolder between the table and noDeviceLabel; refreshDeviceList chooses which
	 * one is on top.
	 */
	private StackLayout tableStack;

	/**
	 * Icons obtained per device, reused across refreshes and all disposed together with the
	 * dialog.
	 */
	private Map<NasDevice,ImageRef> deviceImages;
	private ImageRef defaultImage;
	private Label noDeviceLabel;
	private Composite tableHolder;

	public AddDeviceDialog2(Shell parent, AddDeviceDialog model) {
		super(parent, model);
	}

	@Override
	protected Shell createShell(Shell parent, AddDeviceDialog model,int swtStyle) {
		Shell shell = super.createShell(parent, model,swtStyle);
		shell.setMinimumSize(500,300);
		return shell;
	}

	@Override
	protected void fillContent(Composite parent, final AddDeviceDialog model){

		// Three columns, filled in creation order: device panel, vertical separator, token panel.
		parent.setLayout(new GridLayout(3,false));
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
		parent.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

		Composite tablePanel = createDevicePanel(parent);

		Label separator = WidgetFactory.createLabel(parent, SWT.SEPARATOR | SWT.VERTICAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.FILL,false, true, 1, 1));

		createTokenPanel(parent);
		// On every resize the listener resets the device panel's width hint to about half of the
		// content width.
		parent.addControlListener(new TableResizeListener4(this,tablePanel));
		((GridData)parent.getLayoutData()).widthHint  = 780;
		((GridData)parent.getLayoutData()).heightHint  = 180;
	}

	private Composite createDevicePanel(Composite parent) {
		Composite tablePanel = new Composite(parent, SWT.NONE);

		GridData tableLayout = new GridData(SWT.FILL, SWT.FILL,false, true);
		tableLayout.heightHint = 150;
		tablePanel.setLayoutData(tableLayout);
		tablePanel.setLayout(new GridLayout());

		deviceImages = new HashMap<NasDevice, ImageRef>();
		defaultImage = new ResourceIcon("NEWSTYLE/device_85.png").obtain();

		Label l = new Label(tablePanel, SWT.NONE);
		l.setToolTipText(Messages.getString("AddDeviceDialog.tabletooltip"));
		l.setFont(FontRegistry.getInstance().getBoldFont());
		l.setText(Messages.getString("AddDeviceDialog.tabledescription"));

		// When the model is not ready, only a link with the library error is shown, so table,
		// tableStack, noDeviceLabel and tableHolder all stay null.
		if(getModel().isReady()) {
			tableHolder = new Composite(tablePanel,SWT.NONE);
			tableHolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			tableStack = new StackLayout();
			tableHolder.setLayout(tableStack);
			table = WidgetFactory.createTable(tableHolder,SWT.SINGLE|SWT.V_SCROLL);
			table.setToolTipText(Messages.getString("AddDeviceDialog.tabletooltip"));
			table.addSelectionListener(new TableSelectionListener2(this));
			GridData gd = new GridData(SWT.FILL,SWT.FILL, true, true);
			gd.heightHint = 130;
			table.setLayoutData(gd);

			noDeviceLabel = WidgetFactory.createLabel(tableHolder, SWT.WRAP);
			gd = new GridData(SWT.FILL,SWT.FILL, false, false);
			gd.widthHint = 150;
			noDeviceLabel.setLayoutData(gd);
			noDeviceLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
			noDeviceLabel.setText(Messages.getString("AddDeviceDialog.nodevicefound"));

			// Fills the table now, so the stack has a top control before the first layout.
			refreshDeviceList();
		}
		else {
			Link libraryErrorLabel = new Link(tablePanel, SWT.NONE);
			libraryErrorLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			libraryErrorLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
			libraryErrorLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageError.libraryNotAvailable"));
			libraryErrorLabel.addSelectionListener(new OpenLibraryLinkListener());
		}

		return tablePanel;
	}

	private Composite createTokenPanel(Composite parent) {

		Composite tokenPanel = new Composite(parent, SWT.NONE);
		tokenPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		tokenPanel.setLayout(new GridLayout());


		Label l = new Label(tokenPanel, SWT.NONE);
		l.setText(Messages.getString("AddDeviceDialog.tokendescription"));
		l.setFont(FontRegistry.getInstance().getBoldFont());
		l.setToolTipText(Messages.getString("AddDeviceDialog.tokentooltip"));

		tokenText = new Text(tokenPanel, SWT.BORDER);
		tokenText.setLayoutData(new GridData(SWT.FILL,SWT.CENTER, true, false));
		tokenText.addFocusListener(new TokenFocusListener(this));
		tokenText.addModifyListener(new TokenModifyListener(this));
		tokenText.setToolTipText(Messages.getString("AddDeviceDialog.tokentooltip"));
		// Without a ready model there is no table and no token entry either.
		if(!getModel().isReady()) {
			tokenText.setEnabled(false);
		}

		return tokenPanel;
	}

	/**
	 * A selected table row takes priority over the token: it enables completion and clears any
	 * error tint on the token field. Otherwise completion depends on SecretLinkCode.isValidCode.
	 * An invalid non-empty token tints the field with the theme's soft error color, while an empty
	 * field stays plain, so an untouched field shows no error.
	 */
	final void updateState() {
		boolean enabled;
		if (table.getSelectionIndex() >= 0) {
			tokenText.setBackground(null);
			TableItem[] selected = table.getSelection();
			if (selected != null && selected.length == 1) {
				enabled = true;
			}
			else {
				enabled = false;
			}
		}
		else if (SecretLinkCode.isValidCode(tokenText.getText())) {
			tokenText.setBackground(null);
			enabled = true;
		}
		else {
			enabled = false;
			if (tokenText.getText().length() > 0) {
				tokenText.setBackground(FacadeApplication.getRootApp().getTheme().getSoftError());
			}
			else {
				tokenText.setBackground(null);
			}
		}
		setCompleteEnabled(enabled);
	}

	/**
	 * Passes the flag to the model and refreshes the footer, so its buttons reflect the new state.
	 */
	private void setCompleteEnabled(boolean isComplete){
		getModel().setBusy(isComplete);
		getFooterPane().refresh();
	}

	/**
	 * Disables the whole content pane rather than single buttons. The disposal check avoids
	 * calling setEnabled on a disposed control, which SWT rejects with an exception.
	 */
	private void setButtonsEnabled(boolean enable) {
		if (!getContentPane().isDisposed()){
			getContentPane().setEnabled(enable);
		}
	}

	/**
	 * Looks in the cache first. On a miss, an icon of size 32 is built from the device description
	 * and locality, obtained and stored, so each device's icon is obtained once per dialog.
	 */
	private Image getDeviceIcon(NasDevice device) {
		ImageRef result = deviceImages.get(device);
		if (result == null) {
			result = IconFactory.getDeviceIcon(device.getDescription(), 32, device.isLocal()).obtain();
			deviceImages.put(device, result);
		}
		return result.getImage();
	}

	@Override
	public void onAction() throws InterruptedException, UserException{
		// Content is disabled during the add and re-enabled in finally, even when the add fails.
		setButtonsEnabled(false);
		try {
			// A table selection wins over the token, the same rule updateState uses.
			if (table.getSelectionIndex() >= 0) {
				TableItem[] selected = table.getSelection();
				if (selected != null && selected.length == 1) {
					getModel().addDevice((NasDevice)selected[0].getData());
				}
			}
			else {
				try {
					final String tokenCode = tokenText.getText();
					final String message = Messages.getString("AddDeviceFacade.error.addwithtoken.busymessage");
					// Runs the model's token add inside a progress display, with the limit 60000
					// and the busy message; failures come back as the exceptions caught below.
					runWithProgress(new AddWithTokenTask(this,tokenCode), 60000, message, false);
				}
				catch(InvocationTargetException e) {
					if(e.getTargetException() instanceof GroupMessage) {
						throw new UserException(Messages.getString("AddDeviceFacade.error.addwithtoken.tokenexpired"),false);
					}
					else if (e.getTargetException() instanceof SimpleTypedMessage) {
						throw new UserException(Messages.getString("AddDeviceFacade.error.authentication"),false);
					}
					else if (e.getTargetException() instanceof FailureMessage) {
						throw new UserException(Messages.getString("AddDeviceFacade.error.invalidUser"),false);
					}
					throw new UserException(e.getTargetException());
				} catch (TimeoutException e) {
					throw new UserException(Messages.getString("AddDeviceFacade.error.addwithtoken.timeout"),e,false);
				}
			}
		}
		finally {
			setButtonsEnabled(true);
		}
	}

	@Override
	public void refresh2() {
		// Hands a RefreshDevicesTask to FacadeApplication.asyncExecWidget together with this
		// dialog's control, instead of reloading the table directly in this call.
		FacadeApplication.asyncExecWidget(getControl(),new RefreshDevicesTask(this));
	}

	final void refreshDeviceList() {
		// Nothing to refresh when the table was not created because the model was not ready.
		if (table == null) {
			return;
		}
		// Items are rebuilt from scratch on each refresh, while the cached icons in deviceImages
		// are kept.
		table.removeAll();

		@SuppressWarnings("unchecked") List<NasDevice> deviceList = getModel().getLocalDevices();
		// With an empty list, the label shows the not-found text if the model has the feature, or
		// otherwise the blockedByFirewall text, and the label replaces the table.
		if (deviceList.size() == 0) {
			noDeviceLabel.setText(getModel().hasFeature()?Messages.getString("AddDeviceDialog.nodevicefound"):Messages.getString("AddDeviceDialog.blockedByFirewall"));
			tableStack.topControl = noDeviceLabel;
		}
		else {
			for (NasDevice pn: deviceList) {
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(pn.getLabel());
				item.setData(pn);
				Image image = getDeviceIcon(pn);
				item.setImage(image);
			}
			tableStack.topControl = table;
		}
		// StackLayout only shows a new topControl after a layout pass, so this call is needed
		// after either branch.
		tableHolder.layout();
	}

	@Override
	protected void setInitialFocus(){
		// Completion starts disabled until updateState sees a selection or a valid token.
		setCompleteEnabled(false);
	}

	@Override
	public void widgetDisposed(final DisposeEvent e){
		super.widgetDisposed(e);
		// Releases every cached device icon, then the default image obtained in createDevicePanel.
		for (ImageRef image: deviceImages.values()) {
			image.dispose();
		}
		defaultImage.dispose();
	}

}
