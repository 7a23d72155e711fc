/*
 * Dialog for choosing an output size for an image. It shows a thumbnail preview, width and height
 * fields, a slider over the preset sizes in SelectionRequest.widths, and checkboxes for aspect
 * ratio and apply-to-all. The model's result holds the longer side in pixels. The slider, both
 * text fields through WidthListener and HeightListener, and validate all update it. The listener
 * classes read the package-private widget fields directly, so fillContent builds the widgets
 * before attaching them.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ResizeDialog extends BaseDialog<SelectionRequest> {

    public ResizeDialog(Shell shell, SelectionRequest selectionrequest) {
        super(shell, selectionrequest);
    }

    @Override
    protected Shell createShell(Shell shell, SelectionRequest selectionrequest, int i) {
        org.eclipse.swt.widgets.Shell newShell = super.createShell(shell, selectionrequest, i);
        // Keeps the shell from shrinking below 400 by 420 pixels.
        newShell.setMinimumSize(400, 420);
        return newShell;
    }

    @Override
    protected void fillContent(Composite composite, SelectionRequest selectionrequest) {
        composite.setLayout(new GridLayout(2, false));
        ((GridData) composite.getLayoutData()).widthHint = 390;
        String widthString = getModel().getWidthText();
        String heightString = getModel().getHeightText();
        // The model's width and height texts must be plain integers; otherwise parseInt throws and
        // content building stops.
        int width = Integer.parseInt(widthString);
        int height = Integer.parseInt(heightString);
        // A square image counts as width-larger, so width is then the side that takes the preset
        // and the minimum.
        widthLarger = width >= height;
        // The result starts at the third preset size before any control is touched.
        getModel().setResult(SelectionRequest.widths[2]);
        // The size row creates widthText and heightText, so the modify listeners below must be
        // attached after it.
        buildPreview(composite);
        buildSizeRow(composite);
        buildScaleSlider(composite);
        widthText.addModifyListener(new WidthListener(this));
        heightText.addModifyListener(new HeightListener(this));
        WidgetFactory.createFillLabel(composite, false);
        // Only locked-ratio models get this checkbox; otherwise preserveAspectCheck stays null,
        // which FitAllListener checks for.
        if (getModel().isLockedRatio()) {
            preserveAspectCheck = WidgetFactory.createLaidOutButton(composite, SWT.CHECK);
            preserveAspectCheck.setSelection(getModel().isPreviewEnabled());
            preserveAspectCheck.setText(Messages.getString("ResizeDialog.2"));
            preserveAspectCheck.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
            preserveAspectCheck.addSelectionListener(new PreserveAspectListener(this));
        }
        fitAllCheck = WidgetFactory.createLaidOutButton(composite, SWT.CHECK);
        fitAllCheck.setSelection(getModel().isApplyAll());
        fitAllCheck.setText(Messages.getString("ResizeDialog.6"));
        fitAllCheck.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
        fitAllCheck.addSelectionListener(new FitAllListener(this));
    }

    private void buildSizeRow(Composite composite) {
        Composite sizeRow = new Composite(composite, SWT.NONE);
        sizeRow.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
        sizeRow.setLayout(new GridLayout(5, false));
        WidgetFactory.createLabel(sizeRow, SWT.NONE).setText(Messages.getString("ResizeDialog.3"));
        buildSizeFields(sizeRow);
    }

    private void buildPreview(Composite composite) {
        Label label = WidgetFactory.createLabel(composite, SWT.CENTER);
        label.setText(Messages.getString("ResizeDialog.4"));
        label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1));
        ((GridData) label.getLayoutData()).heightHint = 270;
        ((GridData) label.getLayoutData()).widthHint = 360;
        // A null thumbnail or a WrappedException2 leaves the label showing its text with no image.
        try {
            ImageData imagedata = getModel().createThumbnail(360, 270);
            if (imagedata != null) {
                // Kept in previewImage so widgetDisposed can free it, because an SWT Image holds
                // system resources until disposed.
                previewImage = new Image(composite.getDisplay(), imagedata);
                label.setImage(previewImage);
            }
        } catch (WrappedException2 c) {
            ;
        }
    }

    private void buildSizeFields(Composite composite) {
        // The long side comes from the preset at the model's precision, and the short side from
        // the aspect ratio, which is width over height. With preset 1000 and ratio 1.5, a
        // landscape image gets 1000 x 667. With ratio 0.75, a portrait image gets 750 x 1000.
        String longSide = Integer.toString(SelectionRequest.widths[getModel().getPrecision()]);
        String shortSide;
        if (widthLarger) {
            shortSide = Long.toString(Math.round(SelectionRequest.widths[getModel().getPrecision()] / getModel().getAspectRatio()));
            widthText = WidgetFactory.createTextWithValue(composite, longSide, 1, SWT.NONE);
            WidgetFactory.createTextLabel(composite, " x ");
            heightText = WidgetFactory.createTextWithValue(composite, shortSide, 1, SWT.NONE);
        } else {
            shortSide = Long.toString(Math.round(SelectionRequest.widths[getModel().getPrecision()] * getModel().getAspectRatio()));
            widthText = WidgetFactory.createTextWithValue(composite, shortSide, 1, SWT.NONE);
            WidgetFactory.createTextLabel(composite, " x ");
            heightText = WidgetFactory.createTextWithValue(composite, longSide, 1, SWT.NONE);
        }
        GridData griddata = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
        // Each field is about five average characters wide in the width field's font.
        griddata.widthHint = 5 * measureCharWidth(widthText);
        widthText.setLayoutData(griddata);
        GridData heightData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
        heightData.widthHint = 5 * measureCharWidth(widthText);
        heightText.setLayoutData(heightData);
        WidgetFactory.createTextLabel(composite, " " + Messages.getString("ResizeDialog.1"));
    }

    private int measureCharWidth(Control control) {
        // The GC holds a native graphics context, so it is disposed in finally even if measuring
        // fails.
        org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(control);
        try {
            gc.setFont(control.getFont());
            return gc.getFontMetrics().getAverageCharWidth();
        } finally {
            gc.dispose();
        }
    }

    private void buildScaleSlider(Composite composite) {
        scaleSlider = new Scale(composite, SWT.HORIZONTAL);
        // Slider positions are indices into SelectionRequest.widths, from 0 to its last index,
        // moving one preset per step.
        scaleSlider.setMaximum(SelectionRequest.widths.length - 1);
        scaleSlider.setMinimum(0);
        scaleSlider.setIncrement(1);
        scaleSlider.setPageIncrement(1);
        scaleSlider.setSelection(getModel().getPrecision());
        scaleSlider.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
        scaleSlider.addSelectionListener(new ScaleListener(this));
    }

    // Raises the longer side to the minimum size if the entered value is below it.
    @Override
    public void validate() {
        // Only the longer side is checked. If minWidth were 200 at ratio 1.5, a width of 150 would
        // become 200 x 133 with result 200. Empty or non-numeric text makes parseInt throw here,
        // because nothing catches it.
        if (widthLarger && Integer.parseInt(widthText.getText()) < SelectionRequest.minWidth) {
            widthText.setText(Integer.toString(SelectionRequest.minWidth));
            heightText.setText(Long.toString(Math.round(SelectionRequest.minWidth / getModel().getAspectRatio())));
            getModel().setResult(SelectionRequest.minWidth);
            // Focus returns to the corrected field.
            widthText.setFocus();
        }
        // The portrait case mirrors the one above, correcting height and deriving width by
        // multiplying by the ratio.
        if (!widthLarger && Integer.parseInt(heightText.getText()) < SelectionRequest.minWidth) {
            heightText.setText(Integer.toString(SelectionRequest.minWidth));
            widthText.setText(Long.toString(Math.round(SelectionRequest.minWidth * getModel().getAspectRatio())));
            getModel().setResult(SelectionRequest.minWidth);
            heightText.setFocus();
        }
    }

    /**
     * An empty string passes, because the loop finds no non-digit; the listeners check for empty
     * text before calling this.
     */
    final boolean isAllDigits(String s) {
        for (int i = 0; i < s.length(); i++)
            if (!Character.isDigit(s.charAt(i)))
                return false;

        return true;
    }

    @Override
    public void widgetDisposed(DisposeEvent disposeevent) {
        super.widgetDisposed(disposeevent);
        // The preview image exists only if a thumbnail was made, hence the null check.
        if (previewImage != null)
            previewImage.dispose();
    }

    /**
     * Package-private so the listener classes can use them directly; all are null until
     * fillContent runs, and preserveAspectCheck stays null when the ratio is not locked.
     */
    Button preserveAspectCheck;
    Button fitAllCheck;
    Text widthText;
    Text heightText;
    Scale scaleSlider;
    /**
     * True when width is at least height; it decides which field takes presets and the minimum and
     * which is derived.
     */
    boolean widthLarger;
    private Image previewImage;
}
