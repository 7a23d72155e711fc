package app.ui;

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

    public void refresh(TableRow ref) {
        getDataModel().getRowModel().refreshRow(ref);
    }

    public abstract int compareValues(TableRow lhsRef, TableRow rhsRef, int columnIndex);

    public abstract boolean isEnabled();

    public abstract Object getValueAt(int columnIndex) throws CellException;

    public abstract int getRows();

    /**
     * Ordering that puts nulls last and compares strings without case. A cell read failure on the
     * left side sorts it after the right side.
     */
    public int compareRows(TableRow lhsRef, TableRow rhsRef, int columnIndex) {
        int result = -1;
        try {
            String thisValue = (String) lhsRef.getCell(columnIndex);
            if (thisValue != null) {
                try {
                    String otherValue = (String) rhsRef.getCell(columnIndex);
                    // A null right value sorts after a non-null left value. If reading the right
                    // cell fails, the result stays -1.
                    result = otherValue == null ? -1 : thisValue.compareToIgnoreCase(otherValue);
                } catch (CellException ignored) {
                }
            } else {
                result = 1;
            }

        } catch (CellException e) {
            result = 1;
        }
        return result;
    }
}
