/*
 * Dialog for editing an element's name, description, tags, homepage (groups only), restricted flag
 * and thumbnail. The constructor resolves the link to its element, registers as a listener on it
 * and calls update(), which fills the widgets from the *Value fields and reads from the element
 * only while a field is still null, so user edits survive refreshes. Small listener classes write
 * edits and thumbnail choices back into the package-private fields. onEvent() queues update() on
 * the display thread when the element changes. onAction() turns the collected values into
 * transactions and waits on each in turn.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditDetailsDialog extends BaseDialog<DialogBase> implements Listener2 {

    /**
     * The link the dialog was opened for; renames, display names and the ItemLink2 read-only
     * checks go through it, while most edits go to element.
     */
    final AbstractLink source;
    /**
     * Resolved once in the constructor; the dialog stays in its listener list until update() finds
     * everything loaded.
     */
    final AbstractFileItem2 element;
    final UserSettings context;

    Text descriptionText;
    Text tagsText;
    Text homepageText;
    private Label homepageLabel;
    Text nameText;

    /**
     * Shows either an image or placeholder text; removeThumbnailButton is enabled only while it
     * holds an image.
     */
    Label thumbnailLabel;
    /**
     * Image loaded from the element's stored thumbnail, swapped through ImageRef.replaceRef on
     * each reload and disposed in widgetDisposed().
     */
    private ImageRef thumbnailCache;
    /**
     * Bytes picked through SetThumbnailListener; entry 0 is decoded for the preview and the whole
     * array is attached in onAction().
     */
    byte[][] thumbnailData;
    /**
     * thumbnailRemoved, non-null thumbnailData and thumbnailGenerated are tested in that order in
     * update() and onAction(), so each listener resets the others when it sets one.
     */
    boolean thumbnailRemoved = false;
    /**
     * Makes the initial focus and name selection happen once rather than on every refresh.
     */
    private boolean nameSelected;
    /**
     * Preview chosen or generated in this dialog; it is disposed whenever it is replaced or
     * removed and when the dialog is disposed.
     */
    Image loadedThumbnail;

    private Button removeThumbnailButton;
    /**
     * For these four values null means "not loaded yet": update() copies from the element only
     * then, so later refreshes never overwrite what the user typed.
     */
    String nameValue;
    String descriptionValue;
    String homepageValue;
    String tagsValue;
    private Button setThumbnailButton;
    private Button generateThumbnailButton;
    /**
     * Set once a generated preview is ready; onAction() then adds the transaction from
     * createEditor() instead of attaching bytes.
     */
    boolean thumbnailGenerated;
    private Button restrictedButton;

    /**
     * Creates a new dialog.
     *
     * @param parent the parent shell
     * @param context the global context
     * @param source the element to edit
     */
    public EditDetailsDialog(Shell parent, UserSettings context,
            AbstractLink source) {
        super(parent, new EditDetailsDialogDefinition());
        this.source = source;
        this.context = context;
        // Every later read and edit uses this one resolved instance.
        element = source.resolve();
        // Registering before update() lets change events trigger refreshes while data is still
        // loading; update() removes the listener once loading completes.
        element.getListeners().add(this);
        nameSelected = false;
        // Display initial information
        update();
    }

    @Override
    protected Shell createShell(Shell parent, DialogBase definition, int style) {
        Shell shell = super.createShell(parent, definition, style);
        // Stops the shell shrinking below 400 by 280 pixels.
        shell.setMinimumSize(400, 280);
        return shell;
    }

    /**
     * Builds a two-column grid: labelled text fields on the left and, on the right, a thumbnail
     * preview with set, generate and remove buttons. Each text field gets a modify listener that
     * mirrors its text into the matching value field.
     */
    @Override
    protected void fillContent(Composite parent, DialogBase definition) {
        GridLayout grid = new GridLayout(2, false);
        grid.marginWidth = 0;
        grid.marginHeight = 0;
        grid.horizontalSpacing = 10;
        parent.setLayout(grid);

        // Left side: text fields
        Composite leftPane = new Composite(parent, SWT.NONE);
        // The left pane takes the extra width, while the right pane keeps its preferred size.
        GridData leftLayout = new GridData(SWT.FILL, SWT.FILL, true, false);
        leftPane.setLayoutData(leftLayout);
        grid = new GridLayout(2, false);
        grid.marginWidth = 0;
        grid.marginHeight = 0;
        leftPane.setLayout(grid);

        // Right side: thumbnail
        Composite rightPane = new Composite(parent, SWT.NONE);
        rightPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        grid = new GridLayout();
        grid.marginWidth = 0;
        grid.marginHeight = 0;
        grid.marginBottom = 15;
        rightPane.setLayout(grid);

        Label thumbnailLabel = WidgetFactory.createLabel(rightPane, SWT.NONE);
        thumbnailLabel.setText(Messages
            .getString("EditDetailsDialog.Thumbnail") + ":"); //$NON-NLS-1$
        thumbnailLabel
            .setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        Composite thumbnailCanvas = new Composite(rightPane, SWT.NONE);
        thumbnailCanvas.setBackground(getDisplay().getSystemColor(
            SWT.COLOR_WHITE));
        final GridData canvasData = new GridData(SWT.FILL, SWT.FILL, false,
            false);
        // A fixed 195-pixel square keeps the preview area the same size whether it shows an image
        // or the placeholder text.
        canvasData.widthHint = 195;
        canvasData.heightHint = 195;
        thumbnailCanvas.setLayoutData(canvasData);
        grid = new GridLayout();
        grid.marginWidth = 0;
        grid.marginHeight = 0;
        thumbnailCanvas.setLayout(grid);

        // Thumbnail image
        this.thumbnailLabel = WidgetFactory.createLabel(thumbnailCanvas,
            SWT.BORDER);
        GridData thumbnailLayout = new GridData(SWT.CENTER, SWT.CENTER, true,
            true);
        this.thumbnailLabel.setLayoutData(thumbnailLayout);
        // The bold font applies to the placeholder text shown when there is no image.
        this.thumbnailLabel.setFont(FontRegistry.getInstance().getBoldFont());
        
        Composite thumbnailButtons = new Composite(rightPane, SWT.NONE);
        thumbnailButtons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false,
            true));
        grid = new GridLayout(3, false);
        grid.marginWidth = 0;
        grid.marginHeight = 0;
        thumbnailButtons.setLayout(grid);
        
        setThumbnailButton = WidgetFactory.createPlainButton(thumbnailButtons,
            SWT.PUSH);
        setThumbnailButton.setText(Messages
            .getString("EditDetailsDialog.SetThumbnail")); //$NON-NLS-1$
        GridData buttonData = new GridData(SWT.FILL, SWT.FILL, false, true);
        buttonData.widthHint = WidgetFactory
            .computeButtonWidth(setThumbnailButton);
        setThumbnailButton.setLayoutData(buttonData);
        setThumbnailButton.addSelectionListener(new SetThumbnailListener(this));

        generateThumbnailButton = WidgetFactory.createPlainButton(thumbnailButtons,
            SWT.PUSH);
        // Starts disabled; update() enables it for qualifying FileNode2 elements or disposes it
        // otherwise.
        generateThumbnailButton.setEnabled(false);
        generateThumbnailButton.setText(Messages
                .getString("EditDetailsDialog.Generate")); //$NON-NLS-1$
        buttonData = new GridData(SWT.FILL, SWT.FILL, false, true);
        buttonData.widthHint = WidgetFactory
                .computeButtonWidth(generateThumbnailButton);
        generateThumbnailButton.setLayoutData(buttonData);
        generateThumbnailButton.addSelectionListener(new GenerateThumbnailListener(this));
        
        removeThumbnailButton = WidgetFactory.createPlainButton(thumbnailButtons,
            SWT.PUSH);
        removeThumbnailButton.setText(Messages
            .getString("EditDetailsDialog.RemoveThumbnail")); //$NON-NLS-1$
        buttonData = new GridData(SWT.FILL, SWT.FILL, false, true);
        buttonData.widthHint = WidgetFactory
            .computeButtonWidth(removeThumbnailButton);
        removeThumbnailButton.setLayoutData(buttonData);
        // Stays disabled until update() finds an image in the preview.
        removeThumbnailButton.setEnabled(false);
        removeThumbnailButton
            .addSelectionListener(new RemoveThumbnailListener(this));

        Label nameLabel = WidgetFactory.createLabel(leftPane, SWT.NONE);
        nameLabel.setText(Messages.getString("EditDetailsDialog.Name") + ":"); //$NON-NLS-1$
        nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        nameText = WidgetFactory.createText(leftPane, SWT.BORDER);
        GridData nameLayout = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // Measures the field's font to make it about 50 average characters wide; an average width
        // of 7 pixels gives a 350-pixel hint. The GC is disposed right away because it holds a
        // native resource.
        GC gc = new GC(nameText);
        FontMetrics fm = gc.getFontMetrics();
        nameLayout.widthHint = 50 * fm.getAverageCharWidth();
        gc.dispose();
        nameText.setLayoutData(nameLayout);
        nameText.addModifyListener(new NameModifyListener(this));

        Label descriptionLabel = WidgetFactory.createLabel(leftPane, SWT.NONE);
        descriptionLabel.setText(Messages
            .getString("EditDetailsDialog.Description") + ":"); //$NON-NLS-1$
        descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
            false));

        descriptionText = WidgetFactory.createText(leftPane, SWT.BORDER);
        descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
            false));
        descriptionText.addModifyListener(new DescriptionModifyListener(this));
        // Select-all-on-focus is attached only when the Preferences level is 0; the tags and
        // homepage fields below follow the same rule.
        if (FacadeApplication.getService(Preferences.class)
            .getLevel() == 0) {
            descriptionText.addFocusListener(new DescriptionFocusListener(this));
        }

        Label tagsLabel = WidgetFactory.createLabel(leftPane, SWT.NONE);
        tagsLabel.setText(Messages.getString("EditDetailsDialog.Tags") + ":"); //$NON-NLS-1$
        tagsLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        tagsText = WidgetFactory.createText(leftPane, SWT.BORDER);
        tagsText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        tagsText.addModifyListener(new TagsModifyListener(this));
        if (FacadeApplication.getService(Preferences.class)
            .getLevel() == 0) {
            tagsText.addFocusListener(new TagsFocusListener(this));
        }

        homepageLabel = WidgetFactory.createLabel(leftPane, SWT.NONE);
        homepageLabel.setText(Messages
            .getString("EditDetailsDialog.Homepage") + ":"); //$NON-NLS-1$
        homepageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
            false));

        homepageText = WidgetFactory.createText(leftPane, SWT.BORDER);
        homepageText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
            false));
        homepageText.addModifyListener(new NameHomepageModifyListener(this));
        if (FacadeApplication.getService(Preferences.class)
            .getLevel() == 0) {
            homepageText.addFocusListener(new HomepageFocusListener(this));
        }

        /* Restricted checkbox */
        WidgetFactory.createLabel(leftPane, SWT.NONE);
        restrictedButton = WidgetFactory.createPlainButton(leftPane, SWT.CHECK);
        restrictedButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        restrictedButton.setText(Messages.getString("DetailsView.Restricted")); //$NON-NLS-1$

    }

    /**
     * Redisplays the element's latest information into the fields.
     */
    final void update() {
        // Does nothing once the dialog is disposed, because queued refreshes can run after it
        // closes.
        if (!isDisposed()) {
            // Homepage fields
            if (!(element instanceof Group2)) {
                // Non-group elements hide the homepage row, and exclude drops it from the grid so
                // no gap is left; layout() is needed to apply the change.
                homepageText.setVisible(false);
                homepageLabel.setVisible(false);
                ((GridData) homepageText.getLayoutData()).exclude = true;
                ((GridData) homepageLabel.getLayoutData()).exclude = true;
                // Refresh the layout
                homepageLabel.getParent().layout();
            }

            // Stays false if a ContentException interrupts loading or the thumbnail fetch fails,
            // which keeps the dialog registered so a later change event retries.
            boolean complete = false;
            try {
                // A storage node opened directly takes its name from getDescriptionSource(); every
                // other case uses the link's display name, which includes the extension only in
                // file mode.
                if ((element instanceof StorageNode) && !(source instanceof ItemLink2)) {
                    if (nameValue == null) {
                        FileName2 name = ((StorageNode) element).getDescriptionSource();
                        nameValue = (name != null) ? name.getString() : null;
                    }
                    if (nameValue != null) {
                        // Comparing first skips a redundant setText, which would fire
                        // NameModifyListener again.
                        if (!nameText.getText().equals(nameValue))
                            nameText.setText(nameValue);
                    }
                } else {
                    String name = source.getDisplayName(isFileMode());
                    if (nameValue == null) {
                        nameValue = name;
                    }
                    if (nameValue != null) {
                        if (!nameText.getText().equals(nameValue))
                            nameText.setText(nameValue);
                    }
                }
                nameText.setEnabled(isNameEditable());

                // Select the name (without extension in file mode) when the dialog is first opened
                if (!nameSelected) {
                    if (isNameEditable()) {
                        nameText.setFocus();

                        // In file mode the extension stays unselected: for "report.txt" the
                        // extension with dot has length 4, so the selection runs from 0 to 6 and
                        // covers "report".
                        final int extDotLength = source.getDisplayItem().getExtensionWithDot().length();
                        nameText.setSelection(0, nameText.getText().length()
                            - (isFileMode() ? extDotLength : 0));
                        // Set only after a successful selection, so a name that is not editable
                        // yet is selected on a later refresh instead.
                        nameSelected = true;
                    }
                }

                if (descriptionValue == null) {
                    descriptionValue = element.getDescription();
                }
                descriptionText.setEnabled(isEditable());
                if (descriptionValue != null)
                    descriptionText.setText(descriptionValue);

                if (tagsValue == null) {
                    // Tags are shown as one comma-separated string; onAction() parses it back with
                    // TagUtils.parseTags.
                    tagsValue = element.joinTags(", "); //$NON-NLS-1$
                }
                tagsText.setEnabled(isEditable());
                if (tagsValue != null)
                    tagsText.setText(tagsValue);

                if (element instanceof Group2) {
                    if (homepageValue == null) {
                        Group2 group = (Group2) element;
                        // The homepage field is filled from the group's display name the first
                        // time.
                        homepageValue = group.getDisplayName();
                    }
                    if (homepageValue != null)
                        homepageText.setText(homepageValue);
                }
                
                // The checkbox mirrors isOffline() and can be changed only when canEditElement()
                // allows it.
                restrictedButton.setSelection(element.isOffline());
                restrictedButton.setEnabled(element.canEditElement());

                complete = true;
            } catch (ContentException ex) {
                // On a load failure the description and tags show "..." and are disabled, and
                // complete stays false so a later event retries.
                descriptionText.setText("..."); //$NON-NLS-1$
                descriptionText.setEnabled(false);

                tagsText.setText("..."); //$NON-NLS-1$
                tagsText.setEnabled(false);

                restrictedButton.setEnabled(false);
            }

            try {
                // Precedence: removal first, then a local preview, then the element's stored
                // thumbnail, and otherwise the placeholder text.
                if (thumbnailRemoved) {
                    thumbnailLabel.setImage(null);
                    thumbnailLabel.setText(Messages
                            .getString("EditDetailsDialog.NoThumbnail")); //$NON-NLS-1$
                } else if (loadedThumbnail != null) {
                    thumbnailLabel.setText(""); //$NON-NLS-1$
                    thumbnailLabel.setImage(loadedThumbnail);
                } else if (element.hasThumbnail()) {
                    ImageSource source = null;
                    try {
                        source = new Thumbnail(element.getImage(
                                (byte) 54));
                    } catch (ContentException ex2) {
                        // A temporary failure leaves source null, so no image is shown until a
                        // retry; any other failure shows a 192-pixel placeholder icon.
                        complete = false;
                        if (!ex2.isTemporary()) {
                            source = new PlaceholderThumbnailIcon(192);
                        }
                    }
                    // The result can be null, which the branch below shows as "no thumbnail".
                    thumbnailCache = ImageRef.replaceRef(thumbnailCache, source);

                    if (thumbnailCache != null) {
                        thumbnailLabel.setText(""); //$NON-NLS-1$
                        thumbnailLabel.setImage(thumbnailCache.getImage());
                    } else {
                        thumbnailLabel.setImage(null);
                        thumbnailLabel.setText(Messages
                            .getString("EditDetailsDialog.NoThumbnail")); //$NON-NLS-1$
                    }
                } else {
                    thumbnailLabel.setImage(null);
                    thumbnailLabel.setText(Messages
                        .getString("EditDetailsDialog.NoThumbnail")); //$NON-NLS-1$
                }
                // Relayout because the label has switched between an image and text of different
                // sizes.
                thumbnailLabel.getParent().layout();
                // Removal is offered only when an image is showing and the user may edit.
                removeThumbnailButton.setEnabled(thumbnailLabel.getImage() != null
                    && isEditable());
                
                // Generating is offered only for a FileNode2 whose kind passes
                // AddFileTransaction2.isValidFlag; otherwise the button is disposed, which is why
                // the code below checks isDisposed().
                if (element instanceof FileNode2 && 
                        AddFileTransaction2.isValidFlag(element.getKind())) {
                    generateThumbnailButton.setEnabled(isEditable());
                } else {
                    generateThumbnailButton.dispose();
                }
                // Runs after the name and text fields are filled, so these flags come from the
                // same permission check as the description and tags.
                homepageText.setEnabled(isEditable());
                setThumbnailButton.setEnabled(isEditable());

                // Everything was loaded, no further change notifications needed
                if (complete)
                    element.getListeners().remove(this);
            } catch (ContentException ex) {
            }
            // Item links are read-only here. Because this runs last, it overrides every enablement
            // set above, even after a ContentException.
            if (source instanceof ItemLink2) {
                descriptionText.setEnabled(false);
                tagsText.setEnabled(false);
                homepageText.setEnabled(false);
                removeThumbnailButton.setEnabled(false);
                if (!generateThumbnailButton.isDisposed())
                    generateThumbnailButton.setEnabled(false);
                setThumbnailButton.setEnabled(false);
                restrictedButton.setEnabled(false);
            }
        }
    }

    /**
     * Only GENERAL and THUMBNAIL_CHANGED events refresh the dialog; the refresh goes through
     * asyncExec so update() touches widgets on the display thread, and the isDisposed() check
     * keeps getDisplay() from being called after closing.
     */
    @Override
    public void onEvent(Source source, Category category, Object data) {
        boolean updateRequired = (category == Category.GENERAL)
            || (category == Category.THUMBNAIL_CHANGED);
        if (updateRequired && !isDisposed()) {
            getDisplay().asyncExec(new UpdateRunnable2(this));
        }
    }

    /**
     * True when the link allows renaming, or for a storage node opened directly (not through
     * ItemLink2) that the current user owns; && binds tighter than ||, so the last three tests
     * form one condition.
     */
    private boolean isNameEditable() throws ContentException {
        return source.canRename() || !(source instanceof ItemLink2) && 
        element instanceof StorageNode && element.isOwnedByCurrentUser();
    }

    /**
     * Editing needs either the EDIT_ELEMENT permission or ownership of the element.
     */
    private boolean isEditable() throws ContentException {
        return element.getAccessLevel().allows(Permission.EDIT_ELEMENT) 
            || element.isOwnedByCurrentUser();
    }

    /**
     * Gathers one transaction per property, then waits on them in order under a wait cursor. A
     * rename of anything but a directly opened storage node happens at once through
     * source.rename() rather than being queued. Failures come back as UserException, or as
     * TaskAbortException when the user declines an extension change.
     */
    @Override
	protected void onAction() throws TaskAbortException,
            UserException {
        try {
            List<Transaction> tasks = new ArrayList<Transaction>();
            if (isNameEditable()) {
                // For a directly opened storage node a blank name clears the display name by
                // passing null.
                if (element instanceof StorageNode && !(source instanceof ItemLink2)) {
                    if ((nameValue != null) && (nameValue.trim().length() > 0)) {
                        try {
                            tasks.add(((StorageNode) element)
                                    .setDisplayName(new FileName2(nameValue.trim())));
                        } catch (InvalidFileNameException ex) {
                            throw new UserException(ex, false);
                        }
                    } else {
                        tasks.add(((StorageNode) element)
                                .setDisplayName((FileName2) null));
                    }
                } else {

                    // A rename happens only when the trimmed name is non-blank and differs from
                    // the current name; blank input leaves the name as it is.
                    if ((nameValue != null) && (nameValue.trim().length() > 0)
                            && !nameValue.trim().equals(source.getDisplayItem().getName())) {
                        String name = nameValue.trim();
                        FileName currentName = FileName.createChecked(source.getDisplayItem().getName());
                        FileName newName = FileName.createChecked(currentName.isPortable() ? name.trim() : name);
                        // A portable current name may not become a non-portable one.
                        if (currentName.isPortable() && !newName.isPortable()) {
                            throw new UserException(
                                Messages.getString("FileName.DisencouragedName"), false); //$NON-NLS-1$
                        }

                        // Refuses a name that already exists in the parent before attempting the
                        // rename.
                        if (element.getParentItem() != null
                                && element.getParentItem().exists(newName)) {
                            throw new UserException(
                                    new NameExistsException(element.getElementId()), false);
                        }
                        // In file mode the user saw and edited the extension. Changing or dropping
                        // an existing one asks for confirmation: "a.txt" to "a.doc" or to "a"
                        // prompts, while a name without an extension never prompts.
                        if (isFileMode()) {
                            if (element instanceof FileNode2) {
                                if (((!newName.getExtensionWithDot().equals(
                                        currentName.getExtensionWithDot()) && currentName.hasExtension())
                                    || (currentName.hasExtension() && !newName.hasExtension()))) {
                                    String title = Messages.getString(
                                            "NameFacade.NewExtension.Title"); //$NON-NLS-1$
                                    String message = Messages.getString(
                                            "NameFacade.NewExtension.Question"); //$NON-NLS-1$
                                    if (!FacadeApplication.getRootApp()
                                            .confirm(getShell(), title,
                                                    message)) {
                                        throw new TaskAbortException();
                                    }
                                } else {
                                    newName = FileName.createChecked(newName.getName());
                                }
                            } else {
                                newName = FileName.createChecked(name);
                            }
                        } else {
                            if (element instanceof FileNode2) {
                                // With extensions hidden the user edited only the base, so the
                                // current extension with its dot is appended back; a current
                                // ".txt" name keeps ending in ".txt".
                                newName = FileName.createChecked(newName.getName() + currentName.getExtensionWithDot());
                            } else {
                                newName = FileName.createChecked(name);
                            }
                        }

                        source.rename(newName);
                    }
                }
            }

            // A blank description clears it with null, and blank tags below clear them with an
            // empty array.
            if ((descriptionValue != null) && (descriptionValue.trim().length() > 0)) {
                tasks.add(element.setDescription(descriptionValue
                        .trim()));
            } else {
                tasks.add(element.setDescription(null));
            }

            if ((tagsValue != null) && (tagsValue.trim().length() > 0)) {
                tasks.add(element.updateTags(TagUtils
                        .parseTags(tagsValue)));
            } else {
                tasks.add(element.updateTags(new Tag[0]));
            }

            if (element instanceof Group2) {
                Group2 group = (Group2) element;
                // The trimmed homepage text goes to addEmailMember; a blank value passes null.
                if ((homepageValue != null)
                        && (homepageValue.trim().length() > 0)) {
                    tasks.add(group.addEmailMember(homepageValue
                            .trim()));
                } else {
                    tasks.add(group.addEmailMember(null));
                }
            }

            // The restricted state is sent only when the checkbox is enabled and differs from the
            // element's current isOffline() value.
            if (restrictedButton.isEnabled() && restrictedButton.getSelection() != element.isOffline()) {
                tasks.add(new SetLockedTransaction(restrictedButton.getSelection(), element.getFile()).registerNonBlocking());
            }

            try {
                getShell().setCursor(
                    getDisplay().getSystemCursor(SWT.CURSOR_WAIT));

                // Uses the same precedence as update(). A removal adds a transaction only if the
                // element has a thumbnail now; picked bytes are attached; a generated preview uses
                // createEditor().
                if (thumbnailRemoved) {
                    if (element.hasThumbnail()) {
                        tasks.add(element.createAttachOperation(
                            (byte[][]) null, new byte[] {}));
                    }
                } else if (thumbnailData != null) {
                    tasks.add(element.createAttachOperation(thumbnailData,
                        new byte[] {54, 53, 51}));
                } else if (thumbnailGenerated) { 
                    tasks.add(((FileNode2) element).createEditor());
                }

                // Waits on each transaction in the order added and skips null entries; the first
                // ServiceException ends the loop, and the remaining ones are not awaited.
                for (Transaction task : tasks) {
                    try {
                        if (false) throw (ServiceException) null; // the awaited transaction throws its failure unchecked
                        if (task != null) {
                        	task.awaitExecution();
                        }
                    } catch (ServiceException ex) {
                        throw new UserException(ex);
                    }
                }
            } finally {
                // The cursor is reset even when a transaction fails.
                getShell().setCursor(null);
            }
        } catch (ContentException ex) {
            // Content, name and quota failures all leave as UserException, so the base dialog
            // deals with one exception type.
            throw new UserException(ex);
        } catch (InvalidFileNameException e) {
            throw new UserException(e, false);
        } catch (StorageQuotaException e) {
            throw new UserException(e, false);
        }
    }

    @Override
	public void widgetDisposed(DisposeEvent e) {
        // Dispose of cached thumbnails
        if (thumbnailCache != null) {
            // Frees the native images the dialog owns before base disposal; nulling the fields
            // means the dialog never keeps a disposed image.
            thumbnailCache.dispose();
            thumbnailCache = null;
        }
        if (loadedThumbnail != null) {
            loadedThumbnail.dispose();
            loadedThumbnail = null;
        }
        super.widgetDisposed(e);
    }

    private boolean isFileMode() {
        // True when extensions are shown, which decides whether the name field includes the
        // extension and how onAction() builds the new name.
        return context.getPreferences()
            .getPreferences().showFileExtensions();
    }
}
