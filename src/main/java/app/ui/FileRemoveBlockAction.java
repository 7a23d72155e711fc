/*
 * Clears ownership blocks on the selected files. performAction checks whether the session user
 * owns every selected item. If not, it prompts for a required text and sends an "unblock" request
 * through the key ring with the items' canonical URLs. In either case it then registers a
 * non-blocking batch transaction over all items. checkEnabled and its two helpers decide when the
 * entry is offered.
 */
package app.ui;

public class FileRemoveBlockAction extends MenuAction implements NameCallback {
    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
        return super.init(context, ActionIdentifiers.REMOVE_BLOCK, viewContext);
    }

    @Override
    protected void performAction(FileSelection selection, int mouseButton) throws ContentException, TaskAbortException {
        // When the user owns every item, both the prompt and the unblock request are skipped and
        // only the batch transaction runs.
        boolean removeAll = canRemoveAll(selection);
        String absPath = null;
        if (!removeAll) {
            String msg = Messages.getString("FileRemoveBlockAction.title");
            String linkText = Messages.markExternalLinks(Messages.getString(
                    "FileRemoveBlockAction.msg",
                    Messages.createLink(LinkTarget.EXTERNAL, "file_remove_block_action")));
            DeviceField deviceField = new DeviceField(msg, linkText);
            deviceField.setRequired(true);
            absPath = FacadeApplication.getRootApp().promptText(getShell(), deviceField);
            assert absPath != null;
        }
        AbstractFileItem2[] items = selection.getItems();
        // buildMessage reads items[0], so the selection must hold at least one item; checkEnabled
        // already returns false for an empty selection.
        final String msg = buildMessage(items);
        if (!removeAll) {
            getWorkbench().getKeyRing().sendName(this, "unblock", getSession().getNodeSpace().getUserKey(), null, null, absPath, msg, getSession().getNodeSpace().getFilter());
        }
        new BatchTransaction((byte) 32, false, false, AbstractFileItem2.toFileArray(items)).registerNonBlocking();
    }

    @Override
    public void onName(String absPath) {

    }

    @Override
    public void onFailure(ChainedIOException cancelledEvent) {

    }

    @Override
    public void onError(SerializableException credentialException) {

    }

    /**
     * Joins the canonical URLs of all items with newline separators, so three items give
     * "a\nb\nc". The array must not be empty.
     */
    private String buildMessage(AbstractFileItem2[] items) throws ContentException {
        String resultMessage = items[0].getCanonicalUrl(false);
        for (int i = 1; i < items.length; i++) {
            resultMessage = resultMessage + "\n" + items[i].getCanonicalUrl(false);
        }
        return resultMessage;
    }

    @Override
    protected boolean checkEnabled() throws ContentException {
        FileSelection selection = getSelection();
        if (selection.isEmpty()) {
            return false;
        }
        // foundLocks records whether any file's owner entry reports locked. The loop returns false
        // at the first file whose entry is missing or unset, or whose key element type is 12.
        boolean foundLocks = false;
        for (FileView fileView : selection.getFiles()) {
            LockEntry lockEntry = fileView.getLocalItem().getOwnerInfo();
            if (lockEntry == null || !lockEntry.isSet()) {
                return false;
            }
            if (fileView.getLocalItem().getKey().getElementType() == 12) {
                return false;
            }
            foundLocks |= lockEntry.isLocked();
        }
        // Checks run in this order: full ownership enables the entry at once. Otherwise an
        // unlocked selection in which every file allows EDIT_ELEMENT enables it. Failing both, the
        // static bypassRateLimit flag decides.
        if (canRemoveAll(selection)) {
            return true;
        }
        if (!foundLocks && allItemsEditable(selection)) {
            return true;
        }
        return UserSession2.bypassRateLimit;
    }

    /**
     * True only when every selected file's access level allows EDIT_ELEMENT; an empty file list
     * yields true.
     */
    private boolean allItemsEditable(FileSelection selection) throws ContentException {
        for (FileView fileView : selection.getFiles()) {
            if (!fileView.getLocalItem().getAccessLevel().allows(Permission.EDIT_ELEMENT)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when every selected file's local item is owned by the session user's key; an empty
     * file list yields true.
     */
    private boolean canRemoveAll(FileSelection selection) throws ContentException {
        ElementKey key = getSession().getNodeSpace().getUserKey();
        for (FileView fileView : selection.getFiles()) {
            if (!fileView.getLocalItem().isOwnedBy(key)) {
                return false;
            }
        }
        return true;
    }
}
