/*
 * Supplies display properties for one selected file item to a browser view. bindSelection stores
 * the item and a link subject, and the getters read from them, returning null for fields this type
 * does not fill. Subclasses override single getters and reach the bound state through getElement
 * and getSubject. Most getters dereference the element without a null check, so they need a bind
 * that returned non-null. The command getters build a new action object on each call, wrapping
 * this facade and the given browser.
 */
package app.ui;

public class DetailsFacade implements ItemProperties {

    /**
     * Item whose properties are shown. It is null until bound, or when the selection had none.
     */
    private AbstractFileItem2 element;
    /**
     * Link paired with the element. getName and getWarning read it only when it is an ItemLink2.
     */
    protected AbstractLink subject;

    @Override
    public ItemProperties bindSelection(FileSelection context) {
        // The element is bound first, and the subject defaults to the selection's single folder
        // object.
        setElement(context.getSingleItemOrBase());
        setSubject(context.getSingleFolderObject());
        // Without a folder object, the base object is wrapped, so after this bind the subject is
        // non-null whenever an element exists; isRenamable calls getSubject().canRename() and
        // depends on that.
        if (getSubject() == null && getElement() != null) {
            setSubject(new WrappedItem(context.getBaseObject())); 
        }
        // A selection without an element yields null instead of this facade.
        return getElement() != null ? this : null;
    }

    /**
     * Setters return this for chaining. Unlike bindSelection, they do not fill in a missing
     * subject.
     */
    public ItemProperties setElement(AbstractFileItem2 element) {
        this.element = element;
        return this;
    }

    public ItemProperties setSubject(AbstractLink subject) {
        this.subject = subject;
        return this;
    }

    protected AbstractFileItem2 getElement() {
        return element;
    }

    protected AbstractLink getSubject() {
        return subject;
    }

    @Override
    public boolean isVisibleIn(TimeMachineFilter filter) {
        return filter.accepts(getElement());
    }

    @Override
    public String getName(boolean singular) {
        try {
            // A link subject supplies its own display name; otherwise the element's name is used.
            if (subject instanceof ItemLink2) {
                return subject.getDisplayName(singular);
            }
            return getElement().getDisplayName(singular);
        } catch (ContentException e) {
            // On failure the name is empty for a temporary error and an ellipsis for a lasting
            // one.
            return e.isTemporary() ? "" : "...";
        }
    }

    @Override
    public boolean isRenamable() {
        // Keys for which isTypeThirtyFive is true are never renamable, whatever the permissions.
        if (getElement().getRawKey().isTypeThirtyFive ()) {
            return false;
        }
        boolean canEdit = false;
        try {
            // Special folders are editable only by admins of a Group2; other items need edit
            // permission, a renamable subject, or ownership of a storage node.
            if (getElement().isSpecialFolder()) {

                if (getElement() instanceof Group2) {
                    canEdit = ((Group2) getElement()).isAdmin();
                }

            } else {
                // The || chain stops at the first true term, so canRename is consulted only
                // without edit permission, and only then does this line need a non-null subject.
                canEdit = getElement().getAccessLevel().allows(Permission.EDIT_ELEMENT) || getSubject().canRename()
                        || (getElement() instanceof StorageNode && getElement().isOwnedByCurrentUser());
            }
        } catch (ContentException e) {
            // Any content failure during the checks counts as not renamable.
            canEdit = false;
        }
        return canEdit;
    }

    @Override
    public ImageSource getIcon() {
        try {
            // An inaccessible item, or an access check that throws, yields a null icon.
            if (getElement().isAccessible()) {
                ImageSource source = null;
                try {
                    source = new Thumbnail(getElement().getImage((byte) 54));
                } catch (ContentException e) {
                    // A temporary failure leaves source null, so no icon is shown; a lasting
                    // failure falls back to a placeholder icon.
                    if (!e.isTemporary()) {
                        source = new PlaceholderThumbnailIcon(192);
                    }
                }
                return source;
            }
        } catch (ContentException e) {
        }
        return null;
    }

    @Override
    public String getDescription() {
        return getElement().getDescription();
    }

    @Override
    public String getTooltip() {
        // The tags are joined with a comma and a space.
        return getElement().joinTags(", ");
    }

    @Override
    public String getHint() {
        return null;
    }

    @Override
    public String getType() {
        return decorateType(FileTypes.typeName(getElement().getKind()));
    }

    @Override
    public String getVersion() {
        return null;
    }

    protected String decorateType(String typeName) {
        // Appends the extension in lower case, without its dot, in parentheses. For example,
        // Document with .PDF gives "Document (pdf)"; an empty extension leaves the type name
        // unchanged.
        String ext = getElement().getNameInfo().getExtensionWithDot();
        return ext.length() == 0 ? typeName : typeName + " (" + ext.substring(1).toLowerCase() + ")";
    }

    @Override
    public String getPrimaryLabel() {
        return Messages.getString("DetailsFacade.1");
    }

    @Override
    public String getPrimaryValue(GroupTreeController controller) throws ContentException {
        // Formats the size as of the controller's timestamp rather than the current state.
        return getElement().formatSize(controller.getTimestamp());
    }

    @Override
    public String getSecondaryLabel() {
        return null;
    }

    @Override
    public String getSecondaryValue() {
        return null;
    }

    @Override
    public String getTertiaryLabel() {
        return null;
    }

    @Override
    public String getTertiaryValue() {
        return null;
    }

    @Override
    public String getAuxText() {
        return Messages.getString("DetailsFacade.4");
    }

    @Override
    public long getSizeBytes() {
        return getElement().getCreationDate();
    }

    @Override
    public String getModifiedValue(GroupTreeController controller) {
        long time = controller.getTimestamp();
        // Zero means no modification date. Containers never show one.
        long timeStamp = getElement().getModificationDateAt(time);
        String text = null;
        if (timeStamp != 0 && !(getElement() instanceof Container)) {
            text = Formatter.formatTimestamp(timeStamp);
        }
        // An empty formatted string is turned into null, so callers only test for null.
        if (text == null || text.length() == 0) {
            text = null;
        }
        return text;
    }

    @Override
    public String getSecondaryText(GroupTreeController controller) {
        return null;
    }

    @Override
    public int getStyle(GroupTreeController controller) {
        return 0;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public Command3 getDefaultCommand(BrowserContext callback) {
        return null;
    }

    @Override
    public String getNote() {
        // Only items in the bin get a note, which is their formatted deletion time.
        if (getElement().isInBin()) {
            return Formatter.formatTimestamp(getElement().getDeletedTime());
        }
        return null;
    }

    @Override
    public String getTertiaryText(GroupTreeController controller) {
        return null;
    }

    @Override
    public String getWarning() {
        String owner = null;
        if (getSubject() instanceof ItemLink2) {
            // Without a target key, or with a subject that is not an ItemLink2, the warning is
            // null.
            if (((ItemLink2) getSubject()).getTargetKey() != null) {
                ElementKey key = ((ItemLink2) getSubject()).getTargetKey();
                // The cast requires the key to resolve, in the element's session, to a
                // StorageNode.
                StorageNode fs = (StorageNode) getElement().getSession().lookup(key);
                owner = fs.getNameString();
            }
        }
        return owner;
    }

    @Override
    public Command3 getSecondaryCommand(BrowserContext callback) {
        return new ActivateAction(this, callback);
    }

    @Override
    public String getSelectionLabel(FileSelection selection) {
        String parent = null;
        // Shows the parent's name only when the parent is not the selection base, the element is
        // not the base itself, and the parent is not a GroupModel. For example, an item directly
        // inside the base gets no label.
        if (getElement() != null
                && getElement().getParentItem() != selection.getBaseObject()
                && getElement() != selection.getBaseObject()
                && !(getElement().getParentItem() instanceof GroupModel)) {
            parent = getElement().getParentItem().getDisplayName();
        }
        return parent;
    }

    @Override
    public Command3 getActionCommand(BrowserContext browser) {
        return new OpenFolderAction(this, browser);
    }

    @Override
    public String getLocationLabel() {
        String name = null;

        // Only FileNode2 and EntryNode items report their parent's name as location.
        if (getElement() instanceof FileNode2 || getElement() instanceof EntryNode) {
            name = getElement().getParentItem().getNameInfo().getName();
        }
        return name;
    }

    @Override
    public Command3 getExtraCommand(BrowserContext browser) {
        return new ReloadAction(this, browser);
    }

    @Override
    public String getHelpText() {
        return null;
    }

    @Override
    public Command3 getTertiaryCommand(BrowserContext callback) {
        return null;
    }

    @Override
    public String getBadge() throws ContentException {
        return null;
    }

    @Override
    public String getFooter() {
        return null;
    }

    @Override
    public String getKindLabel() {
        return null;
    }

    @Override
    public String getSourceLabel() {
        return null;
    }

    @Override
    public Integer getCount() {
        return getElement().getChildCount();
    }

    @Override
    public MediaInfo getMediaInfo() {
        return getElement().getMetadata();
    }

    @Override
    public String getConnectionStatus() {
        return null;
    }

    @Override
    public String getAddressText(FileEventListener listener) {
        return null;
    }

    @Override
    public String getIpAddress() {
        return null;
    }

    @Override
    public String getVisibility() {
        return null;
    }

    @Override
    public Command3 getPrimaryCommand() {
        return null;
    }

}
