/*
 * Releases image resources when the watched widget is disposed. The three ImageRef objects given
 * to the constructor are disposed on every event. Four icons held in fields of the access dialog
 * are disposed only when present.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

// used to handle disposal of resources
class IconDisposeListener implements DisposeListener {
    final ImageRef thirdWidget;
    final ImageRef secondWidget;
    final ImageRef firstWidget;
    final ManageFolderAccessDialog page;

    IconDisposeListener(ManageFolderAccessDialog page, ImageRef firstWidget, ImageRef secondWidget, ImageRef thirdWidget) {
        this.page = page;
        this.firstWidget = firstWidget;
        this.secondWidget = secondWidget;
        this.thirdWidget = thirdWidget;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
     */
    @Override
    public void widgetDisposed(DisposeEvent event) {
        firstWidget.dispose();
        secondWidget.dispose();
        thirdWidget.dispose();
        // Each dialog field is set to null after disposal, so a repeated event skips icons that
        // are already released.
        if (page.worldLinkIcon != null) {
            page.worldLinkIcon.dispose();
            page.worldLinkIcon = null;
        }
        if (page.worldLinkInheritedIcon != null) {
            page.worldLinkInheritedIcon.dispose();
            page.worldLinkInheritedIcon = null;
        }
        if (page.friendIcon != null) {
            page.friendIcon.dispose();
            page.friendIcon = null;
        }
        if (page.friendInheritedIcon != null) {
            page.friendInheritedIcon.dispose();
            page.friendInheritedIcon = null;
        }
    }
}
