package app.ui;

/**
 * Base for sortable table models owned by an ElementKey. Subclasses supply the models, cell values
 * and comparison, and compareRows offers a default text ordering.
 */
public abstract class SortableTable {
    private final ElementKey owner;

    public SortableTable(ElementKey owner) {
        this.owner = owner;
    }

    public ElementKey getOwner() {
        return owner;
    }

    public abstract FolderItem2 getTableModel();

    public abstract Source getDataModel();

    public void refresh(FriendSearchRow ref) {
        getDataModel().getListeners().add(ref);
    }

    public abstract int compareValues(FriendSearchRow lhsRef, FriendSearchRow rhsRef, int columnIndex);

    public abstract boolean isEnabled();

    public abstract Object getValueAt(int columnIndex) throws FriendLookupException;

    public abstract int getRows();

    /**
     * Case-insensitive text order in which a non-null value sorts before null and two nulls are
     * equal. A lookup failure on the left row gives 1. A lookup failure on the right row, with a
     * non-null left value, leaves the result at -1. Example: "abc" against "ABD" gives a negative
     * value.
     */
    public int compareRows(FriendSearchRow lhsRef, FriendSearchRow rhsRef, int columnIndex) {
        int result = -1;
        try {
            String thisValue = (String) lhsRef.getCell(columnIndex);
            if (thisValue != null) {
                try {
                    String otherValue = (String) rhsRef.getCell(columnIndex);
                    result = otherValue == null ? -1 : thisValue.compareToIgnoreCase(otherValue);
                } catch (FriendLookupException ignored) {
                }
            } else {
                result = rhsRef.getCell(columnIndex) == null ? 0 : 1;
            }

        } catch (FriendLookupException e) {
            result = 1;
        }
        return result;
    }
}
