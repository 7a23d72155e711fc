/*
 * Builds the local data page from a LocalDataPageFacade: a folder section with a read-only text
 * showing the current folder and a button opening a directory chooser, then a cache section whose
 * first property editor is followed by a button that clears the local cache. Both sections have
 * their vertical spacing and margin height set to zero, and both buttons are fixed to the same
 * width. Saving delegates to the facade.
 */
package com.lanladex.presentation.dialog.preferences.localdata;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.PropertiesComposite;

import app.ui.DataFolderPage;
import app.ui.DirectoryChooserListener;
import app.ui.ClearLocalCacheListener;
import app.ui.UserException;
import app.ui.LocalDataPageFacade;
import app.ui.PreferencesBase;
import app.ui.PropertyEditor;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class LocalCachePreferencesPagePane extends PreferencesPagePane {
    public LocalCachePreferencesPagePane(final Composite parent, final PreferencesBase preferences) {
        super(parent, preferences);
    }

    @Override
    public void createContents(final Composite composite) {
        // The controller must be a LocalDataPageFacade, as save also assumes.
        final LocalDataPageFacade localDataFacade = (LocalDataPageFacade) getController();
        final DataFolderPage dataFolderPage = localDataFacade.getDataFolderPage();
        final PropertiesComposite folderComposite = addPropertySection(dataFolderPage);
        ((GridLayout) folderComposite.getLayout()).verticalSpacing = 0;
        ((GridLayout) folderComposite.getLayout()).marginHeight = 0;
        // Read-only, so the folder shown changes only through the chooser listener, which receives
        // this text widget.
        final Text dataFolderText = WidgetFactory.createLabeledText(folderComposite,
                                                                   dataFolderPage.getHeaderText(),
                                                                   dataFolderPage.getFolder(),
                                                                   2,
                                                                   SWT.READ_ONLY | SWT.BORDER);
        // The chooser listener receives the pane, the outer composite, the folder page and the
        // text to update.
        final Button button = WidgetFactory.createButtonWithListener(folderComposite,
                                                                     dataFolderPage.getFooterText(),
                                                                     SWT.PUSH | SWT.CENTER,
                                                                     new DirectoryChooserListener(this,
                                                                                                  composite,
                                                                                                  dataFolderPage,
                                                                                                  dataFolderText));
        // add a button to clear local cache
        final PropertiesComposite cacheComposite = addPropertySectionWithTitle(localDataFacade.getCachePage(), false);
        ((GridLayout) cacheComposite.getLayout()).verticalSpacing = 0;
        ((GridLayout) cacheComposite.getLayout()).marginHeight = 0;
        // The cache page's first property view must be a PropertyEditor: an empty list or another
        // view type throws here.
        final PropertyEditor editor = (PropertyEditor) cacheComposite.getPropertyViews().get(0);
        ((GridData) editor.getTextWidget().getLayoutData()).horizontalSpan = 2;
        // The clear button is labelled with the facade's page title, and its listener receives the
        // pane, the composite and the facade.
        final Button cacheButton = WidgetFactory.createButtonWithListener(cacheComposite,
                                                                          localDataFacade.getPageTitle(),
                                                                          SWT.PUSH | SWT.CENTER,
                                                                          new ClearLocalCacheListener(this,
                                                                                                      composite,
                                                                                                      localDataFacade));
        // set equal button widths
        ((GridData) button.getLayoutData()).widthHint = 90;
        ((GridData) cacheButton.getLayoutData()).widthHint = 90;
    }

    @Override
    public void save() throws UserException {
        ((LocalDataPageFacade) getController()).save();
    }
}
