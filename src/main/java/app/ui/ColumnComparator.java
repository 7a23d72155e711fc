package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.util.Comparator;
import java.util.List;

/**
 * Orders columns by their position among the visible columns; columns that are not visible follow, sorted by
 * display name.
 */
class ColumnComparator implements Comparator {
    /**
     * Its view is used to look up columns by display name when neither column is visible.
     */
    final ColumnMenuListener menu;

    /** List of visible columns */
    final List columns;

    /**
     * Constructs ColumnComparator, designed to compare columns by their place in DetailsView
     *
     * @param menu listener owner
     * @param columns list of visible columns
     */
    ColumnComparator(ColumnMenuListener menu, List columns) {
        this.menu = menu;
        this.columns = columns;
    }

    public int compareColumns(final FileColumn left, final FileColumn right) {
        List columns = this.columns;
        // indexOf returns -1 for a column that is not visible, so visible columns sort before
        // hidden ones.
        int leftVisibility = columns.indexOf(left);
        int rightVisibility = columns.indexOf(right);
        if (leftVisibility == -1 && rightVisibility == -1) {
            // Both hidden: ordered by display name, for example "Date" before "Size". Each column
            // must have a definition, or this throws.
            return ((ColumnDefinition) DetailsView.getColumnSpecs(menu.view).get(left)).getDisplayName().compareTo(
                    ((ColumnDefinition) DetailsView.getColumnSpecs(menu.view).get(right)).getDisplayName());
        } else if (leftVisibility == -1) {
            return 1;
        } else if (rightVisibility == -1) {
            return -1;
        } else {
            // Positions are list indices, which are small and non-negative, so the subtraction
            // cannot overflow. For example, 2 - 5 = -3 puts left first.
            return leftVisibility - rightVisibility;
        }
    }

    /**
     * Compares two objects, expecting objects to be {@link FileColumn} instances.
     *
     * @param left left operand, a file column
     * @param right right operand, a file column
     * @return comparison results, negative if left is smaller (more important)
     * @see #compareColumns(FileColumn, FileColumn)
     */
    @Override
    public int compare(final Object left, final Object right) {
        // A ClassCastException is thrown when either argument is not a FileColumn.
        return compareColumns((FileColumn) left, (FileColumn) right);
    }
}
