/*
 * Builds a folder icon from an image that the user loads by browsing, dropping a file, pressing
 * the paste button or pressing MOD1+V. The image is shown in a pannable preview with a vertical
 * zoom slider. The model holds the image and its thumbnail. On each model change, refreshView
 * recomputes the zoom range from the thumbnail size, resets the slider and passes the resulting
 * scale to the preview. The paste key filter is registered on the display and removed when the
 * content is disposed. OK regenerates the icon through the model.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for creation of a folder icon.  
 */
public class CreateIconDialog extends BaseDialog<CreateIconFacade>
{
    /**
     * The preview of the image.  
     */
    ImagePanPane preview;

    /**
     * The zoom slider.
     */
    Scale scale;

    /**
     * The minimum and maximum values for the zoom range. 
     */
    private double minZoom = 1;
    /**
     * These are starting values only; refreshView replaces both whenever a thumbnail with an image
     * is present.
     */
    private double maxZoom = 100;

    /**
     * The last directory used in the file dialog.
     */
    String filterPath;


    public CreateIconDialog(Shell parent, CreateIconFacade model)
    {
        super(parent, model);
        new FileDropListener(preview, model);
        
        // The last browse folder is read from a system property, which IconFileBrowseListener
        // writes, so later dialogs in the same JVM start in the same folder.
        filterPath = System.getProperty("Lanladex.CreateIconDialog.FilterPath");
    }


    @Override
    protected Shell createShell(Shell parent, CreateIconFacade model, int pTrimFlags)
    {
        Shell shell = super.createShell(parent, model, pTrimFlags);
        shell.setMinimumSize(400, 420);
        return shell;
    }


    @Override
    protected void fillContent(Composite parent, CreateIconFacade model)
    {
        // The browse button takes one column and the paste button spans the other two.
        GridLayout layout = new GridLayout(3, false);
        ((GridData)parent.getLayoutData()).minimumHeight = 300;
        ((GridData)parent.getLayoutData()).heightHint = 500;
        ((GridData)parent.getLayoutData()).widthHint = 520;
        parent.setLayout(layout);
        
        Button browseButton = WidgetFactory.createLaidOutButton(parent, SWT.NONE);
        browseButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
        browseButton.setText(Messages.getString("CreateIconDialog.0")); //$NON-NLS-1$
        browseButton.addSelectionListener(new IconFileBrowseListener(this, parent));
        // Making browse the default button means Enter opens the file dialog.
        parent.getShell().setDefaultButton(browseButton);
        
        PasteImageKeyListener filter = new PasteImageKeyListener(this);
        // A display filter sees KeyDown events for every widget on the display, so pasting works
        // whichever control has focus.
        getDisplay().addFilter(SWT.KeyDown, filter);
        // The filter is removed on dispose; otherwise it would keep calling pasteImage on a closed
        // dialog.
        parent.addDisposeListener(new FilterRemovalListener(this, filter));
        
        Button pasteFileButton = WidgetFactory.createLaidOutButton(parent, SWT.NONE);
        pasteFileButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        pasteFileButton.setText(Messages.getString("CreateIconDialog.2")); //$NON-NLS-1$
        pasteFileButton.addSelectionListener(new PasteImageButtonListener(this));
        
        preview = new ImagePanPane(parent, model, 96);
        
        scale = new Scale(parent, SWT.VERTICAL);
        GridData scaleLayout = new GridData(SWT.CENTER, SWT.FILL, false, false, 1, 1);
        scale.setLayoutData(scaleLayout);
        scale.setMinimum(0);
        // The range 0..400 must match the divisor in scaleFromSlider.
        scale.setMaximum(400);
        // The slider stays disabled until refreshView finds an image.
        scale.setEnabled(false);
        scale.addSelectionListener(new ZoomComboSelectionListener(this));
        scale.addListener(SWT.MouseWheel, new ZoomComboEventListener(this));
        refreshView();
        parent.layout();
    }


    /**
     * Returns the thumbnail scaling factor corresponding to the given slider position. The slider position must be in [0..400]. 
     */
    final double scaleFromSlider(int sliderPos)
    {
        // The mapping is linear. With minZoom 1 and maxZoom 100, position 0 gives 1, position 400
        // gives 100, and position 100 gives 100/400*99+1 = 25.75.
        return sliderPos / 400. * (maxZoom - minZoom) + minZoom;
    }


    /**
     * Refreshes the view for a model change.  
     */
    @Override
    public void refreshContent()
    {
        refreshView();
    }


    public void refreshView()
    {
        Image image = getModel().getImage();
        Image thumbnail = getModel().getThumbnail();
        // With no thumbnail, the method returns before the image is checked, so the widgets keep
        // their state.
        if (thumbnail == null)
            return;
        
        if (image == null)
        {
            preview.clear();
            scale.setEnabled(false);
            getFooterPane().getOkButton().setEnabled(false);
        }
        else
        {
            Rectangle bounds = thumbnail.getBounds();
            // Example for a 192x48 thumbnail: minZoom = min(1, 96/192) = 0.5 and maxZoom = max(3,
            // 288/48) = 6. Slider position 100 then gives 0.25*5.5+0.5 = 1.875.
            minZoom = Math.min(1, 96. / Math.max(bounds.width, bounds.height));
            maxZoom = Math.max(3, 288. / Math.min(bounds.width, bounds.height));
            // The preview is null if this runs before fillContent has created it.
            if (preview != null)
            {
                scale.setSelection(100);
                preview.setImages(thumbnail, image, scaleFromSlider(100));
                scale.setEnabled(true);
                scale.setFocus();
                getFooterPane().refresh();
            }
        }
    }


    @Override
    protected void onAction() throws UserException
    {
        getModel().regenerate();
    }


    /**
     * Changes the icon image to the clipboard contents if they are an image or an image file.
     */
    final void pasteImage()
    {
        ImageData imageData = getClipboardImage();
        if (imageData != null)
        {
            try
            {
                Image image = new Image(getDisplay(), imageData);
                try
                {
                    getModel().setImage(image);
                }
                finally
                {
                    // The temporary SWT image is disposed once setImage returns or throws, which
                    // releases its native resources.
                    image.dispose();
                }
            }
            catch (UserException ex)
            {
                showError(ex);
            }
        }                
    }


    /**
     * @return the clipboard image, or null, if the content is not an image or cannot be interpreted as an image file.
     */
    private ImageData getClipboardImage()
    {
        // The clipboard holds native resources, so the finally block disposes it on every path.
        Clipboard cb = new Clipboard(getDisplay());
        try
        {
            // Image content takes priority; a file list is the fallback, and only its first entry
            // is used.
            ImageData idata = (ImageData)cb.getContents(ImageTransfer.getInstance());
            if (idata != null)
                return idata;
            
            String[] files = (String[])cb.getContents(FileTransfer.getInstance());
            // Building ImageData from a file that is not a readable image throws SWTException,
            // which the empty catch turns into a null result.
            if (files != null && files.length > 0)
                return new ImageData(files[0]);
        }
        catch (SWTException ex)
        {
        }
        finally
        {
            cb.dispose();
        }
        
        return null;
    }

}
