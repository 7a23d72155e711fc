/*
 * An ItemLink2 that always reports unblocked without resolving its target.
 */
package app.ui;

public class UnblockedItemLink extends ItemLink2 {
    public UnblockedItemLink(FolderItem2 fo, RecordEntry rec) {
        super(fo, rec);
    }

    @Override // app.ui.AbstractLink
    public boolean isBlocked() {
        return false;
    }
}
