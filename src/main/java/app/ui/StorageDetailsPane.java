/*
 * Builds a storage details dialog: a total-space heading, a painted usage bar and legend, a
 * subscription panel, and up to three tables (paid purchases, free codes, referral invitations),
 * each shown only when the model's matching flag is set. Filling a table also records whether any
 * expired item exists, and only then is a checkbox added whose listener calls refreshTables to
 * refill with or without expired rows. Painter colours are created lazily per storage kind and
 * disposed with the dialog. Column widths are recomputed from the parent's client area whenever
 * any table is resized.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class StorageDetailsPane extends BaseDialog<StorageDetailsPage> {
	
	/**
	 * Colour caches keyed by storage kind, filled by getColor and disposed in widgetDisposed; base
	 * colours fill gradients and legend boxes, highlight colours are the gradient foregrounds.
	 */
	private final Map<StorageKind, Color> baseColors = new HashMap<StorageKind, Color>();
	private final Map<StorageKind, Color> highlightColors = new HashMap<StorageKind, Color>();
	
	/**
	 * Each stays null when its model flag is off, which is why resizeColumns checks for null.
	 */
	Table purchasesTable;
	Table codesTable;
	Table invitationsTable;
	
	/**
	 * Set by the fill methods when an invalid item passes their filter, shown or not; it is never
	 * reset to false.
	 */
	private boolean hasExpiredItems;
	
	/**
	 * Created only when hasExpiredItems is true after the initial fills, so it is null otherwise.
	 */
	Button expiredItemsButton;
	
	private SubscriptionPanel usageBar;

	public StorageDetailsPane(Shell parentShell,
			StorageDetailsPage buyingPreferences) {
		super(parentShell, buyingPreferences);
	}

	@Override
	protected Shell createShell(Shell parent, StorageDetailsPage pane, int style) {
		Shell shell = super.createShell(parent, pane, style);
		shell.setMinimumSize(560, 480);
		return shell;
	}

	@Override
	protected void fillContent(Composite composite, StorageDetailsPage pane) {
		
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout(1, false));
		
		createSummary(composite);
		
		// One listener is shared by all tables, so resizing any table refits the columns of all
		// three.
		ControlAdapter tableResizeListener = new TableResizeListener3(this);
		
		usageBar = new SubscriptionPanel(composite, getModel().getRedeemer(), false);
		usageBar.addListener(createCancelListener());
		
		if (getModel().hasSyncFlag()) {
			createPurchasesSection(composite, tableResizeListener);
			resizeColumns(purchasesTable);
		}
		if (getModel().hasSharedFlag()) {
			createCodesSection(composite, tableResizeListener);
			resizeColumns(codesTable);
		}
		if (getModel().hasTradeFlag()) {
			createInvitationsSection(composite, tableResizeListener);
			resizeColumns(invitationsTable);
		}
		
		// Known only after the fills above set hasExpiredItems; those fills hid expired rows, so
		// refreshTables applies the saved checkbox state at once.
		if (hasExpiredItems) {
			expiredItemsButton = new Button(composite, SWT.CHECK);
			expiredItemsButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
			expiredItemsButton.setFont(FontRegistry.getInstance().getButtonFont());
			expiredItemsButton.setSelection(pane.getSettings().isShowExpired());
			expiredItemsButton.setText(Messages.getString("StorageDetails.expiredItems"));
			expiredItemsButton.addSelectionListener(new ExpiredItemsSelectionListener(this, pane));
			refreshTables();
		}
		
	}
	
	/**
	 * Refills each existing table from the checkbox state and refits its columns; it reads
	 * expiredItemsButton, so it needs the checkbox to have been created.
	 */
	final void refreshTables() {
		if (getModel().hasSyncFlag()) {
			fillPurchases(expiredItemsButton.getSelection());
			resizeColumns(purchasesTable);	
		}
		if (getModel().hasSharedFlag()) {
			fillCodes(expiredItemsButton.getSelection());
			resizeColumns(codesTable);
		}
		if (getModel().hasTradeFlag()) {
			fillInvitations(expiredItemsButton.getSelection());
			resizeColumns(invitationsTable);
		}
	}
	
	/**
	 * Adds the total-space heading and two fixed-height labels drawn by UsageBarPainter (26
	 * pixels, fitting its 25-pixel rectangle) and UsageLegendPainter (40 pixels, two of its
	 * 20-pixel rows).
	 */
	private void createSummary(Composite composite) {
		Label summary = WidgetFactory.createLabel(composite, SWT.NONE);
		GridData d = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		d.verticalIndent = 20;
		summary.setLayoutData(d);
		summary.setFont(FontRegistry.getInstance().getHeadingFont());
		summary.setText(Messages.getString("StorageDetails.summary", Formatter.formatSize(getModel().getStorage().getTotalSpace())));
		
		// This local Label shadows the usageBar field, which holds the subscription panel.
		Label usageBar = new Label(composite, SWT.NONE);
		GridData d2 = new GridData(SWT.FILL, SWT.TOP, true, false);
		d2.heightHint = 26;
		usageBar.setLayoutData(d2);
		usageBar.addPaintListener(new UsageBarPainter(this));
		
		Label legend = new Label(composite, SWT.NONE);
		GridData d3 = new GridData(SWT.FILL, SWT.TOP, true, false);
		d3.heightHint = 40;
		legend.setLayoutData(d3);
		legend.addPaintListener(new UsageLegendPainter(this));
		
	}
	
	/**
	 * Returns the cached colour for a kind, creating it on first request from the kind's RGB
	 * components for the chosen variant, so each colour is created once per pane.
	 */
	Color getColor(StorageKind kind, boolean highlight) {
		Color color;
		if (highlight) {
			if (highlightColors.get(kind) == null) {
				highlightColors.put(kind, new Color(getDisplay(), kind.red(highlight), kind.green(highlight), kind.blue(highlight)));
			}
			color = highlightColors.get(kind);
		}
		else {
			if (baseColors.get(kind) == null) {
				baseColors.put(kind, new Color(getDisplay(), kind.red(highlight), kind.green(highlight), kind.blue(highlight)));
			}
			color = baseColors.get(kind);
		}
		return color;
	}
	
	private final TaskCallback createCancelListener() {
		return new SubscriptionCancelListener(this);
	}
	
	/**
	 * Columns are start date, expiry, price paid and storage amount; the heading shows the
	 * category-two total.
	 */
	private void createPurchasesSection(Composite composite, ControlAdapter tableResizeListener) {

		createHeading(composite, 
				Messages.getString("StorageDetails.purchases", Formatter.formatSize(getModel().getStorage().getCategoryTwoTotal())));

		purchasesTable = createTable(composite, tableResizeListener);
		new TableColumn(purchasesTable, SWT.NONE).setText(Messages.getString("BuyingPreferences.colDate"));
		new TableColumn(purchasesTable, SWT.NONE).setText(Messages.getString("BuyingPreferences.colExp"));
		new TableColumn(purchasesTable, SWT.NONE).setText(Messages.getString("StorageDetails.colPaid"));
		new TableColumn(purchasesTable, SWT.NONE).setText(Messages.getString("BuyingPreferences.colStorage"));
		fillPurchases(false);
	}

	/**
	 * Keeps only items with a positive price; invalid ones appear in muted text when showInvalid
	 * is true and are skipped otherwise, and in both cases set hasExpiredItems.
	 */
	private void fillPurchases(boolean showInvalid) {
		purchasesTable.removeAll();
		for (Purchase purchase : getModel().getSortedItems()) {
			if (purchase.getPrice() > 0) {
				if (showInvalid || purchase.isValid()) {
					TableItem item = new TableItem(purchasesTable, SWT.NONE);
					item.setText(0, Formatter.formatTimestamp(purchase.getStartTime()));
					item.setText(1, Formatter.formatTimestamp(purchase.getEndTime()));
					item.setText(2, Formatter.formatScaled(purchase.getPrice(), purchase.getCurrency()));
					item.setText(3, Formatter.formatSize(purchase.getAmount()));
					if (!purchase.isValid()) {
						hasExpiredItems = true;
						item.setForeground(FacadeApplication.getRootApp().getTheme().getMutedText());
					}
				}
				else if (!purchase.isValid()) {
					hasExpiredItems = true;
				}
			}
		}
	}

	private void createCodesSection(Composite composite, ControlAdapter tableResizeListener) {

		createHeading(composite, Messages.getString("StorageDetails.codes.table", Formatter.formatSize(getModel().getStorage().getCategoryOneUse())));

		codesTable = createTable(composite, tableResizeListener);
		new TableColumn(codesTable, SWT.NONE).setText(Messages.getString("BuyingPreferences.colDate"));
		new TableColumn(codesTable, SWT.NONE).setText(Messages.getString("BuyingPreferences.colExp"));
		new TableColumn(codesTable, SWT.NONE).setText(Messages.getString("StorageDetails.colCode"));
		new TableColumn(codesTable, SWT.NONE).setText(Messages.getString("BuyingPreferences.colStorage"));
		fillCodes(false);
	}

	/**
	 * Same handling of invalid items as fillPurchases, but selects zero-price items that have a
	 * code and are not a ReferralPurchase, which belong to the invitations table.
	 */
	private void fillCodes(boolean showInvalid) {
		codesTable.removeAll();
		for (Purchase purchase : getModel().getSortedItems()) {
			if (purchase.getCode() != null && purchase.getPrice() == 0 && !(purchase instanceof ReferralPurchase)) {
				if (showInvalid || purchase.isValid()) {
					TableItem item = new TableItem(codesTable, SWT.NONE);
					item.setText(0, Formatter.formatTimestamp(purchase.getStartTime()));
					item.setText(1, Formatter.formatTimestamp(purchase.getEndTime()));
					item.setText(2, purchase.getCode());
					item.setText(3, Formatter.formatSize(purchase.getAmount()));			
					if (!purchase.isValid()) {
						hasExpiredItems = true;
						item.setForeground(FacadeApplication.getRootApp().getTheme().getMutedText());
					}
				}
				else if (!purchase.isValid()) {
					hasExpiredItems = true;
				}
			}
		}
	}

	private void createInvitationsSection(Composite composite, ControlAdapter tableResizeListener) {
		
		String title = Messages.getString("StorageDetails.invitation.table", Formatter.formatSize(getModel().getStorage().getExtraSpace()));
		if (getModel().getUsedSpace() > 0) {
			title += " " + Messages.getString("StorageDetails.invitations.alpha", Formatter.formatSize(getModel().getUsedSpace()));
		}
		createHeading(composite, title);
		
		invitationsTable = createTable(composite, tableResizeListener);
		new TableColumn(invitationsTable, SWT.NONE).setText(Messages.getString("BuyingPreferences.colDate"));
		new TableColumn(invitationsTable, SWT.NONE).setText(Messages.getString("BuyingPreferences.colExp"));
		new TableColumn(invitationsTable, SWT.NONE).setText(Messages.getString("StorageDetails.colInvitedUser"));
		new TableColumn(invitationsTable, SWT.NONE).setText(Messages.getString("BuyingPreferences.colStorage"));
		
		fillInvitations(false);
	}
	
	/**
	 * Lists ReferralPurchase items with the receiver's display name; a ServiceException shows
	 * "..." in that cell, and one DeferredRefreshTask is scheduled 500 ms later per fill, however
	 * many rows failed.
	 */
	final void fillInvitations(boolean showInvalid) {
		invitationsTable.removeAll();
		boolean hasUnresolvedNames = false;
		for (Purchase purchase : getModel().getSortedItems()) {
			if (purchase instanceof ReferralPurchase) {
				
				if (showInvalid || purchase.isValid()) {
					ReferralPurchase referral = (ReferralPurchase) purchase;
					TableItem item = new TableItem(invitationsTable, SWT.NONE);
					item.setText(0, Formatter.formatTimestamp(purchase.getStartTime()));				
					item.setText(1, Formatter.formatTimestamp(purchase.getEndTime()));
					try {
						item.setText(2, getModel().getDisplayNameOf(referral.getReceiverKey()));
					} catch (ServiceException e) {
						item.setText(2, "...");
						hasUnresolvedNames = true;
					}
					item.setText(3, Formatter.formatSize(purchase.getAmount()));
					if (!purchase.isValid()) {
						hasExpiredItems = true;
						item.setForeground(FacadeApplication.getRootApp().getTheme().getMutedText());
					}
				}
				else if (!purchase.isValid()) {
					hasExpiredItems = true;
				}
			}
		}
		if (hasUnresolvedNames) {
			TaskExecutor.SHARED.schedule(500L, new DeferredRefreshTask(this));
		}
	}

	private void createHeading(Composite composite, String title) {
		Label heading = WidgetFactory.createLabel(composite, SWT.NONE);
		GridData d = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		d.verticalIndent = 20;
		heading.setLayoutData(d);
		heading.setFont(FontRegistry.getInstance().getHeadingFont());
		heading.setText(title);
	}
	
	private Table createTable(Composite composite, ControlAdapter tableResizeListener) {
		Table table = WidgetFactory.createTable(composite, 68097);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData d1 = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Splits 250 pixels by the model's flag count, e.g. a count of 3 gives 83 pixels per
		// table; a count of 0 would throw ArithmeticException.
		d1.heightHint = 250 / getModel().getFlagCount();
		table.setLayoutData(d1);
		table.addControlListener(tableResizeListener);
		return table;
	}
	
	/**
	 * Fits a table's four columns to its parent's client width; null tables are ignored, and it
	 * returns early when the table is exactly as wide as that client area.
	 */
	final void resizeColumns(Table table) {
		if (table != null) {
			Composite composite = (Composite)table.getParent();
			Rectangle area = composite.getClientArea();
			Point size = table.getSize();
		
			if (size.x == area.width) {				
				return;
			}
		
			// Example: client width 600, trim width 4 and scrollbar 15 give 600 - 4 - 15 = 581, so
			// av is 571.
			int av = computeAvailableWidth(table) - 10;
			int[] widths = computeColumnWidths(av);		
		
			int i = 0;
		
			// Adds the scrollbar width back, e.g. 571 + 15 = 586, which is client width minus trim
			// minus 10.
			int width = av + table.getVerticalBar().getSize().x;
		
			if (size.x > area.width) {
				// The table is wider than its container. First set the column widths, then shrink the table.
				for (i = 0; i < table.getColumnCount(); i++) {
					table.getColumn(i).setWidth(widths[i]);
				}
			
				// Then, reduce table width
				table.setSize(width, size.y);
			}
			else {
				// First, expand table width, then set the column widths
				table.setSize(width, size.y);
				for (i = 0; i < table.getColumnCount(); i++) {
					table.getColumn(i).setWidth(widths[i]);
				}
			}
		}
	}

	private int computeAvailableWidth(Table table) {
		int av;
		Composite composite = (Composite)table.getParent();
		Rectangle area = composite.getClientArea();
		ScrollBar verticalScrollBar = table.getVerticalBar();
		Rectangle insets = table.computeTrim(0, 0, 0, 0);
		av  = area.width - insets.width - verticalScrollBar.getSize().x;
		return av;
	}

	/**
	 * After subtracting 2 or 10 pixels by preferences level, columns 0, 1 and 3 get a fifth each
	 * and column 2 takes the remainder, e.g. 561 gives 112, 112, 225, 112.
	 */
	private int[] computeColumnWidths(int av) {
		int adjust = FacadeApplication.getService(Preferences.class).getLevel() == 1 ? 2 : 10;
		av = av - adjust;  
		int[] widths = new int[]{av / 5, av / 5, av - 3*(av / 5), av / 5};
		return widths;
	}
	
	/**
	 * Disposes every cached colour and forwards the dispose event to the subscription panel before
	 * the base dispose handling.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		for (Map.Entry<StorageKind, Color> kv : baseColors.entrySet()) {
			kv.getValue().dispose();
		}
		for (Map.Entry<StorageKind, Color> kv : highlightColors.entrySet()) {
			kv.getValue().dispose();
		}
		if (usageBar != null) {
			usageBar.widgetDisposed(e);
		}
		super.widgetDisposed(e);
	}	
	
}
