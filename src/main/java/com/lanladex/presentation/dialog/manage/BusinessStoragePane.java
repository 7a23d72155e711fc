/*
 * Builds a storage panel with three stacked sections: a usage bar with a summary line, a purchase
 * table, and an optional field for redeeming an activation code. The constructor creates the
 * widgets once from the FacadeSource. refresh() later re-reads the same source, refills the table
 * and resets the redeem controls, and must run on the display thread. Listener objects receive the
 * pane itself, and the static accessors at the end forward to its private state and helpers. When
 * activation is turned off the redeem widgets are never created, and refresh() checks redeemText
 * and redeemButton for null.
 */
package com.lanladex.presentation.dialog.manage;

import com.lanladex.presentation.dialog.preferences.storage.StorageUsageBar;

import app.ui.AbstractQuota;
import app.ui.ActivationCode;
import app.ui.Purchase;
import app.ui.FacadeApplication;
import app.ui.WidgetFactory;
import app.ui.FontRegistry;
import app.ui.FacadeSource;
import app.ui.TaskState;
import app.ui.StorageSettingsListener;
import app.ui.StorageResizeListener;
import app.ui.StorageRefreshListener;
import app.ui.StorageApplyListener;
import app.ui.StorageTextChangeListener;
import app.ui.UppercaseVerifyListener;
import app.ui.DefaultButtonFocusListener;
import app.ui.Formatter;
import app.ui.Messages;
import app.ui.QuotaGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class BusinessStoragePane extends Composite
{
	/**
	 * Source of everything shown: getOwner() supplies the quota for the bar and for the redeem
	 * check, getName() the summary text, getMembers() the purchases, and getState() whether a task
	 * is running.
	 */
	private final FacadeSource storageInfo;

	private StorageUsageBar usageBar;

	private Label summaryLabel;

	private Table purchaseTable;

	private Button showExpiredButton;

	private Text redeemText;

	private Button redeemButton;

	/**
	 * Sections are built top to bottom because the single-column grid places children in creation
	 * order. With noCisoActivation true the redeem section is skipped and redeemText and
	 * redeemButton stay null. With showDetailsButton true a second usage-grid column holds a
	 * details button.
	 */
	public BusinessStoragePane(final Composite parent, final FacadeSource storageInfo2, final boolean noCisoActivation,final boolean showDetailsButton)
	{
		super(parent, SWT.NONE);

		this.storageInfo = storageInfo2;

		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		// With zero spacing between sections, any gap between them comes only from each inner
		// composite's own margins.
		layout.verticalSpacing = 0;
		setLayout(layout);

		createUsageSection(this,showDetailsButton);
		createPurchaseSection(this);
		if (!noCisoActivation)
			createRedeemSection(this);
	}

	private void createUsageSection(final Composite parent, final boolean showDetailsButton)
	{
		// Column count of the usage grid: with 2 the details button sits to the right of the bar,
		// with 1 the bar stands alone. The title and summary labels span n columns, so they stay
		// full width either way.
		final int n = showDetailsButton?2:1;
		
		final Composite usageGroup = new Composite(parent, SWT.NONE);
		usageGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final GridLayout usageLayout = new GridLayout(n, false);
		usageLayout.marginWidth = 0;
		usageGroup.setLayout(usageLayout);

		final Label l1 = WidgetFactory.createLabel(usageGroup, SWT.NONE);
		l1.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, n, 1));
		l1.setFont(FontRegistry.getInstance().getTitleFont());
		l1.setText(Messages.getString("GroupStoragePane.Usage"));

		final QuotaGroup gq = this.storageInfo.getOwner();
		// A missing owner gives a null quota, which is passed straight to the bar; refresh()
		// repeats this same derivation.
		final AbstractQuota aq = gq == null ? null : gq.asQuota();
		this.usageBar = new StorageUsageBar(usageGroup);
		final GridData usageGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		usageGD.heightHint = 25;
		this.usageBar.setLayoutData(usageGD);
		this.usageBar.pack();
		this.usageBar.setUsage(aq);

		if (showDetailsButton)
		{
			final Button detailsButton = WidgetFactory.createPlainButton(usageGroup, SWT.PUSH);
			detailsButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
			detailsButton.setFont(FontRegistry.getInstance().getButtonFont());
			detailsButton.setText(Messages.getString("GroupStoragePane.details"));
			detailsButton.addSelectionListener(new StorageSettingsListener(this));
		}
		
		
		this.summaryLabel = WidgetFactory.createLabel(usageGroup, SWT.NONE);
		this.summaryLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, n, 1));
		this.summaryLabel.setText(this.storageInfo.getName());
	}

	private void createPurchaseSection(final Composite parent)
	{
		final Composite purchasesGroup = new Composite(parent, SWT.NONE);
		purchasesGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final GridLayout purchaseLayout = new GridLayout(1, false);
		purchaseLayout.marginWidth = 0;
		purchasesGroup.setLayout(purchaseLayout);

		final Label titleLabel = WidgetFactory.createLabel(purchasesGroup, SWT.NONE);
		titleLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		titleLabel.setFont(FontRegistry.getInstance().getTitleFont());
		titleLabel.setText(Messages.getString("BusinessStoragePane.purchaseOverview"));

		this.purchaseTable = WidgetFactory.createTable(purchasesGroup, 68097);
		this.purchaseTable.setLinesVisible(true);
		this.purchaseTable.setHeaderVisible(true);

		final GridData purchaseTableGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		purchaseTableGD.minimumHeight = 50;
		this.purchaseTable.setLayoutData(purchaseTableGD);

		final GridLayout purchaseTableGL = new GridLayout();
		purchaseTableGL.horizontalSpacing = purchaseTableGL.marginWidth = 0;
		this.purchaseTable.setLayout(purchaseTableGL);

		new TableColumn(this.purchaseTable, SWT.NONE)
			.setText(Messages.getString("BuyingPreferences.colDate"));
		new TableColumn(this.purchaseTable, SWT.NONE)
			.setText(Messages.getString("BuyingPreferences.colExp"));
		new TableColumn(this.purchaseTable, SWT.NONE)
			.setText(Messages.getString("StorageDetails.colCode"));
		new TableColumn(this.purchaseTable, SWT.NONE)
			.setText(Messages.getString("BuyingPreferences.colStorage"));
		new TableColumn(this.purchaseTable, SWT.NONE)
			.setText(Messages.getString("GroupStoragePane.colUserLicences"));

		// resizeColumns() assumes exactly the five columns created above, in this order.
		this.purchaseTable.addControlListener(new StorageResizeListener(this));

		this.showExpiredButton = new Button(purchasesGroup, SWT.CHECK);
		this.showExpiredButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		this.showExpiredButton.setFont(FontRegistry.getInstance().getButtonFont());
		// Starts unchecked and hidden. refresh() shows it only when fillPurchaseTable() reports an
		// expired purchase.
		this.showExpiredButton.setSelection(false);
		this.showExpiredButton.setText(Messages.getString("StorageDetails.expiredItems"));
		this.showExpiredButton.setVisible(false);

		this.showExpiredButton.addSelectionListener(new StorageRefreshListener(this));
	}

	private void createRedeemSection(final Composite parent)
	{
		final GridLayout box2Layout = new GridLayout(2, false);
		box2Layout.marginLeft = box2Layout.marginRight = box2Layout.marginWidth = 0;

		final Composite redeemGroup = new Composite(parent, SWT.NONE);
		redeemGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		redeemGroup.setLayout(box2Layout);

		final Label redeemTitleLabel = WidgetFactory.createLabel(redeemGroup, SWT.NONE);
		redeemTitleLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
		redeemTitleLabel.setFont(FontRegistry.getInstance().getTitleFont());
		redeemTitleLabel.setText(Messages.getString("BusinessStoragePane.redeemCode"));

		this.redeemText = WidgetFactory.createText(redeemGroup, SWT.BORDER);

		final GridData redeemD = new GridData(SWT.FILL, SWT.CENTER, true, true);

		this.redeemText.setLayoutData(redeemD);

		this.redeemButton = WidgetFactory.createPlainButton(redeemGroup, SWT.PUSH);
		this.redeemButton.setFont(FontRegistry.getInstance().getButtonFont());
		this.redeemButton.setText(Messages.getString("Buying.redeem"));
		final GridData redeemButtonGD = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		redeemButtonGD.widthHint = WidgetFactory.computeButtonWidth(this.redeemButton);
		this.redeemButton.setLayoutData(redeemButtonGD);
		// Starts disabled; refresh() sets it again from canRedeem().
		this.redeemButton.setEnabled(false);

		this.redeemButton.addSelectionListener(new StorageApplyListener(this));

		this.redeemText.addModifyListener(new StorageTextChangeListener(this));

		this.redeemText.addVerifyListener(new UppercaseVerifyListener(this));

		this.redeemText.addFocusListener(new DefaultButtonFocusListener(this));

		WidgetFactory.layoutComposite(redeemGroup);
	}

	/**
	 * Splits the width into sixths after reserving 20 pixels. Columns 0, 1, 3 and 4 get one sixth
	 * each, and the code column gets the rest, including the division remainder. For example, a
	 * 620-pixel client area with no scroll bar gives width 600, w 100 and column 2 a width of 200;
	 * width 605 would give column 2 a width of 205.
	 */
	private void resizeColumns()
	{
		int width = this.purchaseTable.getClientArea().width - 20;
		final ScrollBar scrollBar = this.purchaseTable.getVerticalBar();
		// When the vertical scroll bar is showing, its width is added to the width being split.
		if (scrollBar.isVisible())
			width += scrollBar.getSize().x;

		final int w = width / 6;
		this.purchaseTable.getColumn(0).setWidth(w);
		this.purchaseTable.getColumn(1).setWidth(w);
		this.purchaseTable.getColumn(2).setWidth(width - 4 * w);
		this.purchaseTable.getColumn(3).setWidth(w);
		this.purchaseTable.getColumn(4).setWidth(w);
	}

	/**
	 * Rebuilds the table from scratch on each call. It returns whether any purchase is expired,
	 * counting those hidden while the checkbox is off, so the checkbox stays visible after it is
	 * unchecked. Expired rows appear only when the checkbox exists and is checked. Invalid
	 * purchases are listed but drawn in the muted colour. Cell order matches the five headers.
	 */
	private boolean fillPurchaseTable()
	{
		this.purchaseTable.removeAll();

		boolean anyExpired = false;
		final boolean doShowExpired = this.showExpiredButton != null && this.showExpiredButton.getSelection();

		for (final Purchase purchase : this.storageInfo.getMembers())
		{
			final boolean expired = purchase.isExpired();
			anyExpired |= expired;
			if (!doShowExpired && expired)
				continue;

			final TableItem item = new TableItem(this.purchaseTable, SWT.NULL);
			item.setText(0, Formatter.formatDate(purchase.getStartTime()));
			item.setText(1, Formatter.formatDate(purchase.getEndTime()));
			// A purchase without a code gets an empty cell, so no ActivationCode is built from
			// null.
			item.setText(2, purchase.getCode() == null ? "" : new ActivationCode(purchase.getCode()).formatCode());
			item.setText(3, Formatter.formatSize(purchase.getAmount()));
			item.setText(4, Integer.toString(purchase.getMembers()));

			// Use a different colour for invalid purchases
			if (!purchase.isValid())
				item.setForeground(FacadeApplication.getRootApp().getTheme().getMutedText());
		}

		return anyExpired;
	}

	/**
	 * Allows redeeming only when an owner exists, no task is running, and the normalized text has
	 * at least 16 characters; text that normalizes to 15 characters keeps the button disabled. It
	 * reads redeemText without a null check. refresh() calls it only when redeemButton exists, and
	 * that button is created together with redeemText.
	 */
	private boolean canRedeem()
	{
		return this.storageInfo.getOwner() != null
				&& this.storageInfo.getState() != TaskState.RUNNING
				&& ActivationCode.normalize(this.redeemText.getText()).length() >= 16;
	}

	/**
	 * Updates in the same order as construction: bar, summary, table, then the redeem controls.
	 * The table must be filled before the checkbox visibility is set, because its return value
	 * decides that visibility. The thread assertion is checked only when the JVM runs with
	 * assertions enabled.
	 */
	public synchronized void refresh()
	{
		assert Thread.currentThread() == this.getDisplay().getThread() :
			"refresh() must be called from UI-thread";

		final QuotaGroup gq = this.storageInfo.getOwner();
		final AbstractQuota aq = gq == null ? null : gq.asQuota();
		this.usageBar.setUsage(aq);

		this.summaryLabel.setText(this.storageInfo.getName());

		final boolean anyExpired = fillPurchaseTable();
		this.showExpiredButton.setVisible(anyExpired);

		if (this.redeemText != null)
		{
			// The field is cleared before canRedeem() runs below, so the button state is computed
			// from the emptied text. While a task is running, the field is disabled.
			this.redeemText.setText("");
			this.redeemText.setEnabled(this.storageInfo.getState() != TaskState.RUNNING);
		}

		if (this.redeemButton != null)
			this.redeemButton.setEnabled(canRedeem());
	}

	// generated accessors for inner classes

	public static FacadeSource getStorageInfo(
			final BusinessStoragePane dlg)
	{
		return dlg.storageInfo;
	}

	/**
	 * Each static accessor forwards to the private member of the given pane, so dlg must be
	 * non-null. getRedeemText and getRedeemButton return null when the redeem section was not
	 * built.
	 */
	public static void invokeResizeColumns(final BusinessStoragePane dlg)
	{
		dlg.resizeColumns();
	}
	
	public static boolean invokeFillPurchaseTable(final BusinessStoragePane dlg)
	{
		return dlg.fillPurchaseTable();
	}

	public static Text getRedeemText(final BusinessStoragePane dlg)
	{
		return dlg.redeemText;
	}

	public static Button getRedeemButton(final BusinessStoragePane dlg)
	{
		return dlg.redeemButton;
	}

	public static boolean invokeCanRedeem(final BusinessStoragePane dlg)
	{
		return dlg.canRedeem();
	}
}
