/*
 * Opens an identity selection dialog on the field's item page, in group mode when the field is a
 * group type. Only when the dialog's footer is active does it copy the chosen selection and its
 * all flag back into the field and refresh the editor.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class BrowseSelectionListener extends SelectionAdapter {
    final NotificationTypeField property;
    final Composite parent;
    final BooleanPropertyEditor editor;

    BrowseSelectionListener(BooleanPropertyEditor editor, NotificationTypeField property, Composite parent) {
        this.editor = editor;
        this.property = property;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        NotificationSelectionItem itemPage = this.property.createItemPage(FacadeApplication.getRootApp().getBrowserContext());
        itemPage.setGroupMode(this.property.isGroupType());
        IdentitySelectionDialog dialog = new IdentitySelectionDialog(this.parent.getShell(), itemPage);
        dialog.open();
        dialog.onThirdChoice();

        // Without an active footer the field is left unchanged.
        if (dialog.isFooterActive()) {
            this.property.setSelection(itemPage.getSelection(), itemPage.isAllSelected());
            this.editor.refresh();
        }
    }
}
