/*
 * Handles the icon dialog's browse button. It shows an open-file dialog limited to common image
 * extensions and starting in the dialog's last folder, then loads the chosen file into the model.
 * The file's folder is saved both in the dialog field and in a system property, so the next browse
 * starts there. Load errors are wrapped in an InfoErrorFacade for the error dialog.
 */
package app.ui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

class IconFileBrowseListener implements SelectionListener
{
    final Composite parent;
    final CreateIconDialog iconDialog;


    IconFileBrowseListener(CreateIconDialog iconDialog, Composite parent)
    {
        this.iconDialog = iconDialog;
        this.parent = parent;
    }


    /**
     * Default selection is ignored; only a normal press opens the file dialog.
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }


    @Override
    public void widgetSelected(SelectionEvent e)
    {
        try
        {
            FileDialog fd = new FileDialog(parent.getShell(), SWT.OPEN);
            Preferences prefs = FacadeApplication.getService(Preferences.class);
            // At preference level 2 the filter also matches upper- and capitalized-case extensions
            // but keeps the lowercase-only display name. Other levels use the lowercase pattern
            // alone.
            if (prefs.getLevel() == 2)
            {
                fd.setFilterExtensions(new String[]
                { "*.jpg;*.jpeg;*.gif;*.bmp;*.png;*.JPG;*.JPEG;*.GIF;*.BMP;*.PNG;*.Jpg;*.Jpeg;*.Gif" }); //$NON-NLS-1$
                fd.setFilterNames(new String[]
                { "*.jpg;*.jpeg;*.gif;*.bmp;*.png" });
            }
            else
            {
                fd.setFilterExtensions(new String[]
                { "*.jpg;*.jpeg;*.gif;*.bmp;*.png" }); //$NON-NLS-1$
            }

            fd.setFilterPath(iconDialog.filterPath);
            String pTargetName = fd.open();
            // FileDialog.open returns null on cancel.
            if (pTargetName == null)
                return;

            File selectedFile = new File(pTargetName);
            // The folder is saved before the file is loaded, so it is remembered even if loading
            // fails.
            iconDialog.filterPath = selectedFile.getParentFile().getAbsolutePath();
            System.setProperty("Lanladex.CreateIconDialog.FilterPath", iconDialog.filterPath);
            iconDialog.getModel().loadFromFile(pTargetName);
        }
        catch (UserException ex)
        {
            new ErrorDialog2(iconDialog.getShell(), new InfoErrorFacade(ex)).open();
        }
    }
}
