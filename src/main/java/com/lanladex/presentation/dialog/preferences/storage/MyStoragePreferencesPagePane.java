/*
 * Builds the storage preferences page, reading every value from the StoragePropertiesPage
 * controller: a usage bar with an optional details button, a subscription area with a link, a
 * redeem-code field with its button, and a message panel that starts hidden. Behaviour lives in
 * separate app.ui listener objects that are given this pane and reach its private widgets and
 * methods through the static access helpers at the end. createContents must run before refresh,
 * refreshProperties or any helper, since they all use the fields it sets. refresh2 queues a task
 * on the UI thread, and refresh shows the outcome of a redeem: a success message and updated bar,
 * or an error dialog.
 */
package com.lanladex.presentation.dialog.preferences.storage;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;

import app.ui.ErrorDialog2;
import app.ui.FacadeApplication;
import app.ui.FontRegistry;
import app.ui.Formatter;
import app.ui.PreferencesBase;
import app.ui.StorageApplyAdapter;
import app.ui.StorageBrowserAdapter;
import app.ui.StorageFocusListener;
import app.ui.StorageModifyListener;
import app.ui.StoragePaneRefreshTask;
import app.ui.StoragePropertiesPage;
import app.ui.StorageSettingsAdapter;
import app.ui.SubscriptionComposite;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class MyStoragePreferencesPagePane extends PreferencesPagePane{
    private Composite usageContainer;
    private Composite messagePane;
    private StorageUsageBar usageBar;

    private Text redeemCodeText;
    private Button redeemButton;
    private Button detailsButton;
    private Label messageLabel;

    public MyStoragePreferencesPagePane(Composite parent, PreferencesBase preferencesBase) {
        super(parent, preferencesBase);
    }


	@Override
    public void createContents(Composite panel){
        // Captured once and later handed to the redeem button's apply adapter, so that adapter
        // works on this same controller object.
        StoragePropertiesPage storage = getStoragePrefs();
        addSectionTitle(storage.getTitle());
        
        usageContainer = new Composite(panel, SWT.NONE);
        usageContainer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        usageContainer.setLayout(new GridLayout(2, false));

        // The bar's rendered image is sized from its inner label's bounds, so the bar gets a
        // 25-pixel height hint and is packed before setUsage draws it for the current storage.
        usageBar = new StorageUsageBar(usageContainer);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 25;
        usageBar.setLayoutData(data);
        usageBar.pack();
        usageBar.setUsage(getStoragePrefs().getStorage());
        
        detailsButton = WidgetFactory.createPlainButton(usageContainer, SWT.PUSH); 
    	detailsButton.setFont(FontRegistry.getInstance().getButtonFont());
    	detailsButton.setText(Messages.getString("AwesomePane.DetailsTitle"));
    	data = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
    	data.horizontalIndent = 20;
    	// Without paid features the button is hidden and excluded, so GridLayout gives it no
    	// space; a successful redeem in refresh undoes both.
    	if (!getStoragePrefs().hasPaidFeatures()) {
    		detailsButton.setVisible(false);
    		data.exclude = true;
    	}
    	detailsButton.setLayoutData(data);
    	// The hint is set after setLayoutData but on the same GridData object, so it takes effect
    	// at the next layout.
    	data.widthHint = WidgetFactory.computeButtonWidth(detailsButton);
    	detailsButton.addSelectionListener(new StorageSettingsAdapter(this));
        
        Composite footprint = new Composite(panel, SWT.NONE);
        footprint.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        footprint.setLayout(new GridLayout(2, false));

		
		Composite subscriptionComposite = new Composite(panel, SWT.NONE);
		subscriptionComposite.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, true));
		subscriptionComposite.setLayout(new GridLayout(2, false));
        // The SubscriptionComposite fills the container and is registered as a dispose listener of
        // this pane.
        addDisposeListener(new SubscriptionComposite(subscriptionComposite, getStoragePrefs().getRedeemer(), true));

        Link link = WidgetFactory.createLink(subscriptionComposite, SWT.NONE);
        link.setText(getStoragePrefs().getRedeemer().getActionLabel());
        link.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, true, false));
        link.addSelectionListener(new StorageBrowserAdapter(this));    	
    	

        Composite redeemComposite = new Composite(panel, SWT.NONE);
        redeemComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        redeemComposite.setLayout(new GridLayout(2, false));
    	
        //redeem section
    	Label redeemLabel = WidgetFactory.createLabel(redeemComposite, SWT.NONE);
    	redeemLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
    	redeemLabel.setFont(FontRegistry.getInstance().getHeaderFont());
    	redeemLabel.setText(Messages.getString("MyStoragePreferences.redeemTitle"));
    	
    	// The hint line is added only when there is no shared storage.
    	if (!getStoragePrefs().hasSharedStorage()) {
	    	Label redeemHint = WidgetFactory.createLabel(redeemComposite, SWT.NONE);
	    	redeemHint.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
	    	redeemHint.setText(Messages.getString("MyStoragePreferences.redeemHint"));
    	}
    	
    	redeemCodeText = WidgetFactory.createText(redeemComposite, SWT.BORDER);
    	GridData redeemCodeTextData = new GridData(GridData.FILL, SWT.CENTER, true, true);
    	redeemCodeText.setLayoutData(redeemCodeTextData);
    	
    	// The redeem button starts disabled; updateRedeemEnabled, which listeners reach through
    	// accessUpdateRedeemEnabled, turns it on once the field holds text.
    	redeemCodeText.addModifyListener(new StorageModifyListener(this));

		redeemCodeText.addFocusListener(new StorageFocusListener(this));
    	
    	redeemButton = WidgetFactory.createPlainButton(redeemComposite, SWT.PUSH); 
    	redeemButton.setFont(FontRegistry.getInstance().getButtonFont());
    	redeemButton.setText(Messages.getString("Buying.redeem"));
    	GridData redeemButtonData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
    	redeemButtonData.horizontalIndent = 20;
    	redeemButtonData.widthHint = WidgetFactory.computeButtonWidth(redeemButton);
    	redeemButton.setLayoutData(redeemButtonData);
    	redeemButton.setEnabled(false);
    	redeemButton.addSelectionListener(new StorageApplyAdapter(this, storage));

        // Message panel
        messagePane = new Composite(panel, SWT.BORDER);
        messagePane.setLayoutData(new GridData(SWT.FILL, GridData.FILL, true, false));
        messagePane.setBackground(FacadeApplication.getRootApp().getTheme().getInfoBackground());
        messagePane.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
        messagePane.setBackgroundMode(SWT.INHERIT_FORCE);
        messagePane.setVisible(false);
        GridData messagePaneData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        messagePaneData.horizontalIndent = 5;
		// The width comes from the grandparent's size at creation time less 30, e.g. 500 pixels
		// gives 470; later resizes do not change it.
		messagePaneData.widthHint = panel.getParent().getSize().x - 30;
        messagePane.setLayoutData(messagePaneData);
        messagePane.setLayout(new GridLayout(1, false));
        // SWT.WRAP lets long success messages break across lines within the panel's width hint.
        messageLabel = WidgetFactory.createLabel(messagePane, SWT.WRAP);    
        messageLabel.setForeground(messagePane.getForeground());
        GridData messageData = new GridData(SWT.FILL, GridData.FILL, true, false);
        messageLabel.setLayoutData(messageData);
        messageLabel.setText("");
    }
    
    /**
     * An empty field disables the button, and any text, even one space, enables it.
     */
    private void updateRedeemEnabled() {
    	redeemButton.setEnabled(redeemCodeText.getText().length() > 0);
    }
    
	/**
	 * A cast on the inherited controller, which throws ClassCastException if the page was given
	 * any other PreferencesBase.
	 */
	public StoragePropertiesPage getStoragePrefs() {
        return (StoragePropertiesPage) super.getController();
    }
    
    /**
     * Both inputs stay disabled while a redeem is in progress, and nothing else changes until it
     * ends.
     */
    private void refresh() {
    	boolean activationRunning = getStoragePrefs().isRedeeming();
        redeemCodeText.setEnabled(!activationRunning);
        redeemButton.setEnabled(!activationRunning);
        if (!activationRunning) {
            messagePane.setVisible(getStoragePrefs().getRedeemError() == null);

            // A null error means success: the code is cleared, the bar is redrawn, the message
            // reports the new total size, and the details button is revealed.
            if (getStoragePrefs().getRedeemError() == null) {
            	redeemCodeText.setText("");
            	usageBar.setUsage(getStoragePrefs().getStorage());
            	messageLabel.setText(Messages.getString("Buying.redeem.success.text", Formatter.formatSize(getStoragePrefs().getStorage().getTotalSpace())));
            	detailsButton.setVisible(true);
        		((GridData)detailsButton.getLayoutData()).exclude = false;           	
            }
            else {
            	// The error dialog is opened on the shell that holds the code field.
            	ErrorDialog2 errorDialog = new ErrorDialog2(redeemCodeText.getShell(), getStoragePrefs().getRedeemError());
            	errorDialog.open();
            }
            
            
            // layout with a Control array relays out the ancestors of both changed controls, so
            // the details button's container and the message panel both pick up their new size and
            // visibility.
            messagePane.pack(true);
            messagePane.getParent().layout(new Control[] {messagePane, detailsButton});
        }        	
    }

	@Override
	public void refreshProperties() {
		// Only the bar is refreshed; the redeem field and message panel keep their state.
		usageBar.setUsage(getStoragePrefs().getStorage());
	}    
	
	@Override
	public void refresh2() {
		super.refresh2();
		// The refresh runs later on the UI thread, tied to this page's control, instead of inside
		// refresh2 itself.
		FacadeApplication.asyncExecWidget(getControl(), new StoragePaneRefreshTask(this));
	}


	@Override
	public void save() {
		getStoragePrefs().save();
	}

	/**
	 * Returns the same object as getStoragePrefs, typed as the base class.
	 */
	@Override
	public PreferencesBase getController() {
		return getStoragePrefs();
	}

	/**
	 * The static helpers give the app.ui listeners and tasks access to private members without
	 * making those members public.
	 */
	public static void accessUpdateRedeemEnabled(MyStoragePreferencesPagePane pane) {
		pane.updateRedeemEnabled();
	}

	public static Button accessRedeemButton(MyStoragePreferencesPagePane pane) {
		return pane.redeemButton;
	}

	public static Text accessRedeemCodeText(MyStoragePreferencesPagePane pane) {
		return pane.redeemCodeText;
	}

	public static void accessRefresh(MyStoragePreferencesPagePane pane) {
		pane.refresh();
	}
}
