/*
 * Takes the owning label's plain URL text when executed and, if it is non-empty, passes it with
 * the control's display to the ImageLookup service's removeImage.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class CopyStatusCommand implements Command3 {

    final Control control;

    final SharingStatusLabel owner;

    CopyStatusCommand(SharingStatusLabel owner, Control control) {
        this.owner = owner;
        this.control = control;
    }

    public String getCommandName() {
        return "";
    }

    public void execute() {
        String text = owner.getPlainText();
        // An empty string comes back when there is no node or reading it fails.
        if (!"".equals(text)) {
            ImageLookup lookup = FacadeApplication.getService(ImageLookup.class);
            lookup.removeImage(control.getDisplay(), text);
        }
    }
}
