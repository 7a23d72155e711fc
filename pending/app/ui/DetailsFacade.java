package app.ui;

/**
 * Base item properties for a selection; most optional fields return null, which subclasses
 * override.
 */
public class DetailsFacade implements ItemProperties {

    private AbstractFileItem2 element;
    protected AbstractLink subject;

    @Override
    public ItemProperties bind(FileSelection context) {
        // The subject falls back to a wrapper of the base object when the selection has no single
        // folder.
        setElement(context.getSingleItemOrBase());
        setSubject(context.getSingleFolderObject());
        if (getSubject() == null && getElement() != null) {
            setSubject(new WrappedItem(context.getBaseObject())); 
        }
        // null means the selection yields no single item, so the properties do not apply.
        return getElement() != null ? this : null;
    }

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
    public boolean matches(TimeMachineFilter filter) {
        return filter.accepts(getElement());
    }

    @Override
    public String getDisplayName(boolean singular) {
        try {
            if (subject instanceof ItemLink2) {
                return subject.getDisplayName(singular);
            }
            return getElement().getDisplayName(singular);
        } catch (ContentException e) {
            // Temporary failures show an empty name; permanent ones show "...".
            return e.isTemporary() ? "" : "...";
        }
    }

    @Override
    public boolean canEdit() {
        // This key type is never editable.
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
                canEdit = getElement().getAccessLevel().hasPermission(Permission.EDIT_ELEMENT) || getSubject().canRename()
                        || (getElement() instanceof StorageNode && getElement().isOwner());
            }
        } catch (ContentException e) {
            canEdit = false;
        }
        return canEdit;
    }

    @Override
    public ImageSource getIcon() {
        try {
            if (getElement().isReadable3()) {
                ImageSource source = null;
                try {
                    // A temporary failure returns null, so a later call can retry; a permanent one
                    // shows the default icon.
                    source = new Thumbnail(getElement().getImage((byte) 54));
                } catch (ContentException e) {
                    if (!e.isTemporary()) {
                        source = new DefaultIcon(192);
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
    public String getTags() {
        return getElement().joinTags(", ");
    }

    @Override
    public String getDisplayName() {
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
        String ext = getElement().getNameInfo().getExtensionWithDot();
        // Shows the extension without its dot, lowercased: "Photo.JPG" gives "Image (jpg)".
        return ext.length() == 0 ? typeName : typeName + " (" + ext.substring(1).toLowerCase() + ")";
    }

    @Override
    public String getLabel() {
        return Messages.getString("DetailsFacade.1");
    }

    @Override
    public String getSizeText(GroupTreeController controller) throws ContentException {
        return getElement().formatSize(controller.getTimestamp());
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getNote() {
        return null;
    }

    @Override
    public String getInfoText() {
        return null;
    }

    @Override
    public String getSecondaryText() {
        return null;
    }

    @Override
    public String getHint() {
        return Messages.getString("DetailsFacade.4");
    }

    @Override
    public long getCreationDate() {
        return getElement().getCreationDate();
    }

    @Override
    public String getModifiedText(GroupTreeController controller) {
        long time = controller.getTimestamp();
        long timeStamp = getElement().getModificationDateAt(time);
        String text = null;
        // Containers and a zero timestamp show no modification text; an empty formatted string
        // becomes null too.
        if (timeStamp != 0 && !(getElement() instanceof Container)) {
            text = Formatter.formatTimestamp(timeStamp);
        }
        if (text == null || text.length() == 0) {
            text = null;
        }
        return text;
    }

    @Override
    public String getPathText(GroupTreeController controller) {
        return null;
    }

    @Override
    public int getCount(GroupTreeController controller) {
        return 0;
    }

    @Override
    public String getActionHint() {
        return null;
    }

    @Override
    public BrowserCommand getDefaultCommand(BrowserContext callback) {
        return null;
    }

    @Override
    public String getDeletedText() {
        if (getElement().isDeleted2()) {
            return Formatter.formatTimestamp(getElement().getDeletedTime());
        }
        return null;
    }

    @Override
    public String getStatusText(GroupTreeController controller) {
        return null;
    }

    @Override
    public String getOwnerName() {
        String owner = null;
        if (getSubject() instanceof ItemLink2) {
            // The owner name is looked up only for links that have a target key.
            if (((ItemLink2) getSubject()).getTargetKey() != null) {
                ElementKey key = ((ItemLink2) getSubject()).getTargetKey();
                StorageNode fs = (StorageNode) getElement().getSession().lookup(key, key);
                owner = fs.getNameString();
            }
        }
        return owner;
    }

    @Override
    public BrowserCommand createActivateCommand(BrowserContext callback) {
        return new ActivateAction(this, callback);
    }

    @Override
    public String getParentName(FileSelection selection) {
        String parent = null;
        // The parent name is shown only when it adds something: the item is not the base itself,
        // the base is not its parent, and the parent is not a group.
        if (getElement() != null
                && getElement().getParentItem() != selection.getBaseObject()
                && getElement() != selection.getBaseObject()
                && !(getElement().getParentItem() instanceof GroupModel)) {
            parent = getElement().getParentItem().getDisplayName();
        }
        return parent;
    }

    @Override
    public BrowserCommand createOpenFolderCommand(BrowserContext browser) {
        return new OpenFolderAction(this, browser);
    }

    @Override
    public String getFileName() {
        String name = null;

        // For files and entries the name comes from the parent node's name info.
        if (getElement() instanceof FileNode2 || getElement() instanceof EntryNode) {
            name = getElement().getParentNode().getNameInfo().getName();
        }
        return name;
    }

    @Override
    public BrowserCommand createReloadCommand(BrowserContext browser) {
        return new ReloadAction(this, browser);
    }

    @Override
    public String getSecondaryName() {
        return null;
    }

    @Override
    public BrowserCommand getDoubleClickCommand(BrowserContext callback) {
        return null;
    }

    @Override
    public String getMemberCountText() throws ContentException {
        return null;
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public String getCaption() {
        return null;
    }

    @Override
    public String getHelpText() {
        return null;
    }

    @Override
    public Integer getItemCount() {
        return getElement().getChildCount();
    }

    @Override
    public MediaInfo getMetadata() {
        return getElement().getMetadata();
    }

    @Override
    public String getAuthorText() {
        return null;
    }

    @Override
    public String getEventText(FileEventListener listener) {
        return null;
    }

    @Override
    public String getBadgeText() {
        return null;
    }

    @Override
    public String getVisibility() {
        return null;
    }

    @Override
    public BrowserCommand getShareCommand() {
        return null;
    }

}
