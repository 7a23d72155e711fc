/*
 * Adapts a properties pane to the refresh interface, so refresh reloads the pane through
 * FsiPropertiesPane.refreshContent.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.general.FsiPropertiesPane;

public class FsiPropertiesListener implements Refreshable2 {
    final FsiPropertiesPane pane;

    public FsiPropertiesListener(FsiPropertiesPane pane) {
        this.pane = pane;
    }

    @Override
    public void refresh() {
        FsiPropertiesPane.refreshContent(this.pane);
    }
}
