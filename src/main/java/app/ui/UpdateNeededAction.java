/*
 * Notice action for the update-needed message. When its hint fires, it registers the image named
 * by the URL fragment with the image lookup service on the application's display.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

class UpdateNeededAction extends ErrorDetail2 {
    final ViewFactory owner;

    UpdateNeededAction(ViewFactory owner, String title, boolean link, ResourceIcon resourceIcon, ResourceIcon resourceIcon2) {
        super(title, link, resourceIcon, resourceIcon2);
        this.owner = owner;
    }

    @Override
    public void setHint(String urlFragment) {
        final Display display = FacadeApplication.getRootApp().getDisplay();
        FacadeApplication.getService(ImageLookup.class).addImage(display, urlFragment);
    }
}
