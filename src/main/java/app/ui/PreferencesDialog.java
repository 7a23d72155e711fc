/*
 * Builds a modal preferences window. The shell uses a three-column grid holding a selector of
 * eight page items, a separator and a footer; the settings object supplies the title, the footer's
 * root item and the initial page. Every page item wraps the same settings and builds its pane when
 * asked for its control. The dialog registers itself as the settings' listener, and refresh()
 * syncs the footer help message with the selected page and then reloads that page. The constructor
 * prepares everything; open() preloads the items, sizes the shell, positions it and shows it.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.PreferencesWindowFooterPane;
import com.lanladex.presentation.selector.SelectorItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PreferencesDialog implements Refresher, DialogWindow, DisposeListener {
    private final Shell shell;

    private SelectorList<PreferencesPagePane> selector;

    private final FooterPane footer;

	public PreferencesDialog(Shell parent, ComputerActions settings) {
        // APPLICATION_MODAL blocks input to the application's other windows while this dialog is
        // open.
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        // Code that holds only the shell can reach this dialog through getData().
        shell.setData(this);
        shell.setMinimumSize(700, 480);
        shell.setText(settings.getTitle());
        // This object is the dispose listener, so widgetDisposed frees the footer icons when the
        // shell goes away.
        shell.addDisposeListener(this);
        settings.setListener(this);
        ShellIconLoader.setShellIcons(shell);
        // Three columns with zero margins. The footer's GridData spans two of them.
        GridLayout layout = new GridLayout(3, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        shell.setLayout(layout);
        // selector is assigned inside createSelectorItems, so this call has to come before the
        // selectIndex call at the end of the constructor.
        createSelectorItems(shell, settings);
        WidgetFactory.createSeparator(shell);
        // footer is final and set only here; refresh and widgetDisposed both use it.
        footer = new PreferencesWindowFooterPane(this, shell, settings.getRootItem());
        footer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // The dialog starts on the page index held by the settings.
        selector.selectIndex(settings.getPageIndex());
    }

    private void createSelectorItems(Composite parent, ComputerActions settings) {
        // The SelectorItem objects are not kept. Creating each one with the selector as its parent
        // is all this method does with them.
        selector = new SelectorList<PreferencesPagePane>(parent, this);
        new SelectorItem<PreferencesPagePane>(selector,
        		new GeneralPageItem(this, Messages.getString("PreferencesSelectorFacade.0"), new ResourceIcon(
                                "NEWSTYLE/cog_16.png"), new ResourceIcon("NEWSTYLE/cog_white_16.png"), settings));

        new SelectorItem<PreferencesPagePane>(selector,
        		new ConnectionPageItem(this, Messages.getString("PreferencesSelectorFacade.1"), new ResourceIcon(
                                "NEWSTYLE/plugs_16.png"), new ResourceIcon("NEWSTYLE/plugs_white_16.png"), settings));

        new SelectorItem<PreferencesPagePane>(selector,
                new LocalCachePageItem(this, Messages.getString("PreferencesSelectorFacade.9"), new ResourceIcon(
                        "NEWSTYLE/computer_16.png"), new ResourceIcon("NEWSTYLE/computer_white_16.png"), settings));
        
        new SelectorItem<PreferencesPagePane>(selector,
        		new StoragePageItem(this, Messages.getString("PreferencesSelectorFacade.storage"), new ResourceIcon("NEWSTYLE/cloud_16.png"), 
        				new ResourceIcon("NEWSTYLE/cloud_white_16.png"), settings));

        new SelectorItem<PreferencesPagePane>(selector,
        		new NotificationPageItem(this, Messages.getString("PreferencesSelectorFacade.5"), new ResourceIcon(
                                "NEWSTYLE/bell_16.png"), new ResourceIcon("NEWSTYLE/bell_white_16.png"), settings));

        new SelectorItem<PreferencesPagePane>(selector,
        		new AccountPageItem(this, Messages.getString("PreferencesSelectorFacade.3"), new ResourceIcon(
                                "NEWSTYLE/key_16.png"), new ResourceIcon("NEWSTYLE/key_white_16.png"), settings));

        new SelectorItem<PreferencesPagePane>(selector,
        		new ProfilePageItem(this, Messages.getString("PreferencesSelectorFacade.2"), new ResourceIcon(
                                "NEWSTYLE/user_16.png"), new ResourceIcon("NEWSTYLE/user_white_16.png"), settings));

        new SelectorItem<PreferencesPagePane>(selector,
                new AdvancedPageItem(this, Messages.getString("PreferencesSelectorFacade.7"), new ResourceIcon("NEWSTYLE/wrench_16.png"), 
                		new ResourceIcon("NEWSTYLE/wrench_white_16.png"), settings));
    }

    public void open() {
        // The items are preloaded before the shell is measured and shown.
        selector.preloadItems();
        // SWT.DEFAULT on both axes asks for the preferred size of the laid-out content. The
        // minimum size set in the constructor still applies, so a smaller result still gives at
        // least 700 by 480.
        shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        WidgetFactory.positionShell(shell);
        shell.open();
    }

    /**
     * Selects a given page in the preferences dialog.
     * @param page The page to select.
     */
    public void selectPage(int page) {
        selector.selectIndex(page);
    }

    /**
     * Updates the footer from the selected page and reloads that page.
     */
    @SuppressWarnings("unchecked")
    public void refresh() {
        // The result is null when no page is selected, and then nothing is updated.
        SelectorItem<PreferencesPagePane> selectedPage = selector.getSelectedItem();
        if (selectedPage != null) {
            // The footer gets the selected pane controller's help id before the pane reloads
            // itself through refresh2.
            footer.setMessage(selectedPage.getContent().getController().getHelpId());
            selectedPage.getContent().refresh2();
        }
    }

    /**
     * Disposes the footer icons when the shell is disposed.
     *
     * @param event The dispose event.
     */
    public void widgetDisposed(DisposeEvent event) {
        // This runs through the dispose listener registered in the constructor.
        footer.disposeIcons();
    }

	@Override
	public Control getControl() {
		return shell;
	}

	@Override
	public boolean isDisposed() {
		return shell.isDisposed();
	}

	@Override
	public void onClose() {}
	
	/**
	 * Static access to the private selector. It returns the raw type, so callers lose the
	 * PreferencesPagePane type argument.
	 */
	public static SelectorList getSelector(PreferencesDialog dialog){
		return dialog.selector;
	}
}
