/*
 * Shared by editors that commit widget input and refresh from properties.
 */
package app.ui;

import org.eclipse.swt.layout.GridData;

public interface PropertyEditor2 {
    GridData getGridData();

    void commit();

    void refresh();
}
