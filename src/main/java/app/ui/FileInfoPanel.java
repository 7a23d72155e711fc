/*
 * Builds a four-column grid of a file item's attributes, one row per present attribute with
 * optional action buttons, and ties the panel to its ExportRequest model. The constructor
 * registers the panel as the model's refresh listener and as a dispose listener on the parent, so
 * disposing the parent disposes the model and refresh2 re-syncs the clear-cache button. buildRows
 * adds rows in a fixed order, and addField stores value labels in the labels array in that order,
 * which the button listeners index into. Each button listener gets this panel and reads its
 * package-private fields.
 */
package app.ui;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Visual panel for displaying file export request's common attributes.
 */
public class FileInfoPanel implements RefreshListener2, DisposeListener {
    /**
     * Value labels in creation order, sized to the attribute count; rowIndex is the next free
     * slot, taken by the name row and by each label-type field.
     */
    final Label[] labels;
    final Composite container;
    /**
     * Built only for file items and null otherwise, which is why refresh2 checks it.
     */
    Button clearCacheButton;
    /**
     * Its disposal drives model disposal, and it is what isDisposed and getControl report on.
     */
    private final Composite parent;
    /**
     * Built only for share items whose element can be edited.
     */
    private Button visibilityButton;
    final ExportRequest model;
    
    // first text field is copied by the copy button, the second one is cleared with the cache
    Text nameText;
    Text secondaryText;
    private int rowIndex;

    /**
     * Build information panel which displays the given attributes.
     * 
     * @param attributes the properties that this panel is responsible for displaying <code>attributes</code>
     * @param parent the parent composite for this panel
     * @param model the file info model encapsulating the raw attributes to be displayed through this panel
     * @param hasBorder whether or not the panel keeps its horizontal margin
     */
    public FileInfoPanel(Map<FileColumn2, NameValuePair> attributes, Composite parent, ExportRequest model, boolean hasBorder) {
        this.model = model;
        this.parent = parent;
        // Disposing the parent runs widgetDisposed, which disposes the model, so the model lasts
        // as long as the parent.
        parent.addDisposeListener(this);
        this.model.setListener(this);
        // One slot per attribute; the name row plus every label-type field must fit in this count.
        labels = new Label[attributes.size()];
        container = new Composite(parent, SWT.NONE);
        // Four columns: a fixed-height spacer, the attribute name, the value, and a button column
        // that value cells span when no button follows.
        GridLayout layout = new GridLayout(4, false);

        if (!hasBorder) {
            // Without a border the horizontal margin drops to zero.
            layout.marginWidth = 0;
        }

        container.setLayout(layout);
        buildRows(container, attributes);
    }

    /**
     * Adds rows in fixed order: name, type, link, size, then size on disk or child count, status,
     * dates, owner and visibility, with separators between groups. The NAME entry must be present,
     * since its value is read without a null check.
     */
    private void buildRows(Composite parent, Map<FileColumn2, NameValuePair> fileAttributes) {
        // The spacer and the icon fill the first two columns of the name row.
        createLabel(parent, "").setLayoutData(createRowData());
        createIconLabel(parent, model.getIcon());
        final String name = fileAttributes.get(FileColumn2.NAME).getValue();
        // Names over 35 characters are cut to 35 plus "..." and get the full name as tooltip; a
        // 40-character name shows its first 35. Shorter names leave shortName empty, which selects
        // the full name below.
        String shortName = name.length() > 35 ? name.substring(0, 35) + "..." : "";

        if (shortName.equals("")) {
            labels[rowIndex] = createLabel(parent, name);
        } else {
            labels[rowIndex] = createLabel(parent, shortName);
            labels[rowIndex].setToolTipText(WidgetFactory.escapeMnemonics(name));
        }

        // The name spans the last two columns to finish the row and takes slot 0 of labels.
        labels[rowIndex++].setLayoutData(createSpanData(2));
        addSeparator(parent);

        // Offline-available items get a button in the fourth column, so TYPE keeps span 1;
        // otherwise its value spans both remaining columns.
        if (model.isAvailableOffline()) {
            addField(parent, fileAttributes.get(FileColumn2.TYPE), 0, 1);
            final Button btnNewButton = WidgetFactory.createPlainButton(parent, SWT.FLAT);
            btnNewButton.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false));
            btnNewButton.setText(Messages.getString("ChooseIconDialog.4"));
            btnNewButton.addSelectionListener(new ChooseIconListener(this, btnNewButton));
        } else {
            addField(parent, fileAttributes.get(FileColumn2.TYPE), 0, 2);
        }

        addSeparator(parent);
        // LINK is the first text field built, so it becomes nameText, which the button below
        // copies through CopyNameListener.
        addField(parent, fileAttributes.get(FileColumn2.LINK), 1, 1);
        final Button showButton = WidgetFactory.createPlainButton(parent, SWT.FLAT);
        showButton.setText(model.getDetailsTabTitle());
        GridData showButtonData = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
        showButtonData.widthHint = WidgetFactory.computeButtonWidth(showButton);
        showButtonData.horizontalAlignment = SWT.END;
        showButton.setLayoutData(showButtonData);
        showButton.addSelectionListener(new CopyNameListener(this));
        final NameValuePair sizeAttribute = fileAttributes.get(FileColumn2.SIZE);

        // Without a SIZE entry the size row is skipped, which moves every later label one slot
        // down.
        if (sizeAttribute != null) {
            if (model.isFileOrFolder()) {
                addField(parent, sizeAttribute, 0, 1);
                final Button checkBtn = WidgetFactory.createPlainButton(parent, SWT.FLAT);
                checkBtn.setText(Messages.getString("FileCheck.Label"));
                GridData checkBtnLayout = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
                checkBtnLayout.widthHint = WidgetFactory.computeButtonWidth(checkBtn);
                checkBtnLayout.horizontalAlignment = SWT.END;
                checkBtn.setLayoutData(checkBtnLayout);
                checkBtn.addSelectionListener(new FileCheckListener(this));
            } else {
                addField(parent, sizeAttribute, 0, 2);
            }
        }

        // Non-file items show a child count. File items show size on disk with a clear-cache
        // button in the fourth column, enabled from isSharedItem and re-synced by refresh2.
        if (!model.isFileItem()) {
            addField(parent, fileAttributes.get(FileColumn2.NUM_CHILDREN), 0, 2);
        } else {
            addField(parent, fileAttributes.get(FileColumn2.SIZE_ON_DISK), 0, 3);
            clearCacheButton = WidgetFactory.createPlainButton(parent, SWT.FLAT);
            clearCacheButton.setText(model.getSecurityTabTitle());
            GridData layoutCacheButton = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
            layoutCacheButton.widthHint = WidgetFactory.computeButtonWidth(clearCacheButton);
            layoutCacheButton.horizontalAlignment = SWT.END;
            clearCacheButton.setLayoutData(layoutCacheButton);
            clearCacheButton.addSelectionListener(new ClearCacheListener(this, parent));
            clearCacheButton.setEnabled(model.isSharedItem());
        }

        addField(parent, fileAttributes.get(FileColumn2.STATUS), 0, 2);
        addSeparator(parent);

        addField(parent, fileAttributes.get(FileColumn2.CREATED), 0, 2);
        addField(parent, fileAttributes.get(FileColumn2.MODIFIED), 0, 2);

        final NameValuePair ownerAttribute = fileAttributes.get(FileColumn2.OWNER);

        if (ownerAttribute != null) {
            addSeparator(parent);
            addField(parent, ownerAttribute, 0, 2);
        }

        // Items that are not share items, or whose element cannot be edited, get read-only
        // visibility and any sharing info; editable share items get a visibility button in the
        // fourth column instead.
        if (!model.isShareItem() || !model.getItem().canEditElement()) {
            if (fileAttributes.get(FileColumn2.VISIBILITY) != null) {
                // Span 3 gives the value a single column here, as addField widens only for span 2.
                addField(parent, fileAttributes.get(FileColumn2.VISIBILITY), 0, 3);
            }

            final String info = model.getSharingInfo();

            // The info row leaves the spacer and name columns blank and lets the text span the
            // last two.
            if (info != null) {
                createLabel(parent, "").setLayoutData(createRowData());
                WidgetFactory.createEmptyLabel(parent);
                final Label label = WidgetFactory.createLabel(parent, 1);
                label.setText(WidgetFactory.escapeMnemonics(info));
                label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
            }

        } else {
            addField(parent, fileAttributes.get(FileColumn2.VISIBILITY), 0, 3);
            visibilityButton = WidgetFactory.createPlainButton(parent, SWT.FLAT);
            GridData layoutVisibilityButton = new GridData(SWT.END, SWT.TOP, false, false);
            visibilityButton.setText(model.getVersionTabTitle());
            layoutVisibilityButton.widthHint = WidgetFactory.computeButtonWidth(visibilityButton);
            visibilityButton.setLayoutData(layoutVisibilityButton);
            // The listener gets the panel and the parent; the button is enabled only when the
            // model reports a shared link.
            visibilityButton.addSelectionListener(new RunTaskSelectionListener2(this, parent));
            visibilityButton.setEnabled(model.isSharedLink());
        }
    }

    /**
     * Add an attribute row: type 0 is a label, 1 a text field, 2 a check button.
     */
    private void addField(Composite parent, NameValuePair attribute, int attributeType, int span) {
        // Null attributes add nothing, so callers can pass missing map entries without checking.
        if (attribute != null) {
            createLabel(parent, "").setLayoutData(createRowData());
            createLabel(parent, attribute.getName());

            switch (attributeType) {
                case 0:
                    labels[rowIndex] = createLabel(parent, attribute.getValue());

                    // Any span other than 2 gives one column, leaving the fourth column free for a
                    // button the caller adds next.
                    if (span == 2) {
                        labels[rowIndex].setLayoutData(createSpanData(span));
                    } else {
                        labels[rowIndex].setLayoutData(createSpanData(1));
                    }

                    // Only label-type fields use a labels slot; text fields and check buttons do
                    // not.
                    rowIndex++;
                    break;
                case 1:
                    Text nameText = createTextField(parent, attribute.getValue(), true, span);

                    // The first text field becomes nameText and any later one secondaryText, so a
                    // third would replace the second.
                    if (this.nameText == null) {
                        this.nameText = nameText;
                    } else {
                        this.secondaryText = nameText;
                    }

                    break;
                case 2:
                    // With true and false, createButton checks the box and disables it, so the
                    // value shows as a fixed state.
                    Button radioButton = createButton(parent, attribute.getValue(), true, false);
                    radioButton.setLayoutData(createSpanData(2));
                    break;
                default:
                    // Type codes outside 0 to 2 throw.
                    throw new LinkedRuntimeException("Invalid type=" + attributeType);
            }
        }
    }

    private GridData createSpanData(int span) {
        GridData data = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
        data.horizontalSpan = span;
        return data;
    }

    private GridData createRowData() {
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
        // A 22-pixel height hint on each row's spacer gives the rows a common height.
        data.heightHint = 22;
        return data;
    }

    private Label createLabel(Composite parent, String text) {
        Label label = WidgetFactory.createLabel(parent, 1);
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
        // Mnemonic characters are escaped, so an ampersand in the text shows literally instead of
        // marking a shortcut.
        label.setText(WidgetFactory.escapeMnemonics(text));
        return label;
    }

    private Label createIconLabel(Composite parent, Image image) {
        Label label = WidgetFactory.createLabel(parent, 1);
        label.setImage(image);
        return label;
    }

    private Text createTextField(Composite parent, String string, boolean readOnly, int span) {
        // Read-only fields add SWT.READ_ONLY to the border style.
        Text textField = WidgetFactory.createText(parent, (readOnly ? SWT.READ_ONLY : SWT.NONE) | SWT.BORDER);
        textField.setText(string);
        GridData layoutTextField = new GridData(SWT.FILL, SWT.TOP, false, false, span, 1);
        layoutTextField.widthHint = 200;
        textField.setLayoutData(layoutTextField);
        return textField;
    }

    private void addSeparator(Composite parent) {
        Label separator = WidgetFactory.createLabel(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData layoutSeparator = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
        layoutSeparator.horizontalAlignment = GridData.FILL;
        layoutSeparator.verticalAlignment = SWT.TOP;
        // Spans all four columns so the separator takes a whole row.
        layoutSeparator.horizontalSpan = 4;
        separator.setLayoutData(layoutSeparator);
    }

    private Button createButton(Composite parent, String text, boolean enabled, boolean selected) {
        Button radioButton = WidgetFactory.createPlainButton(parent, SWT.CHECK);
        radioButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        radioButton.setText(text);
        radioButton.setSelection(enabled);
        radioButton.setEnabled(selected);
        return radioButton;
    }

    /**
     * @return the container
     */
    public Composite getComposite() {
        return container;
    }

    /**
     * Dispose file export request model.
     * 
     * @param event reporter event
     */
    @Override
    public void widgetDisposed(DisposeEvent event) {
        // Runs when the parent is disposed, through the listener added in the constructor.
        model.dispose();
    }

    @Override
    public boolean isDisposed() {
        // Reports the parent's disposal, not the container's.
        return parent.isDisposed();
    }

    /**
     * Update the clear cache button state.
     */
    @Override
    public void refresh2() {
        // Null for non-file items, which get no clear-cache button.
        if (clearCacheButton != null) {
            clearCacheButton.setEnabled(model.isSharedItem());
        }
    }

    @Override
    public Control getControl() {
        return parent;
    }
}
