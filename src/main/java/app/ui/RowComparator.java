/*
 * Orders rows first by each item's count, always ascending. It then compares the label in the
 * chosen column case-insensitively, with a case-sensitive tiebreak. The asc flag flips only the
 * label comparison.
 */
package app.ui;

import java.util.Comparator;

public class RowComparator implements Comparator {
    private int col;
    private boolean asc;

    public RowComparator(int col, boolean asc) {
        this.col = col;
        this.asc = asc;
    }

    public int getColumn() { return col; }

    public void setColumn(int col) { this.col = col; }

    public boolean isAscending() { return asc; }

    public void setAsc(boolean asc) { this.asc = asc; }

    public int compareRows(SelectableItem item1, SelectableItem item2) {
        int idxA = item1.getCount();
        int idxB = item2.getCount();
        if (idxA != idxB) {
            return idxA - idxB;
        }
        // compare two entities for ordering
        String labelA = item1.getLabel(col);
        String labelB = item2.getLabel(col);
        int i = (asc ?
            (labelA.compareToIgnoreCase(labelB)) :
            (labelB.compareToIgnoreCase(labelA)));
        // Labels that are equal when case is ignored are split by exact comparison. In ascending
        // order "ABC" comes before "abc" because uppercase letters have lower char values.
        return i != 0 ? i : (asc ? labelA.compareTo(labelB) : labelB.compareTo(labelA));
    }

    @Override
    public int compare(Object o1_, Object o2_) {
        return compareRows((SelectableItem) o1_, (SelectableItem) o2_);
    }
}
