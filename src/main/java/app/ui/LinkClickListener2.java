/*
 * On a link click, passes the event's display and ButtonStyles.contactsGroupsHelpUrl() to addImage
 * on the ImageLookup service obtained from FacadeApplication.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LinkClickListener2 extends SelectionAdapter {
    
    final GroupInfoDialog dialog;
    
    LinkClickListener2(GroupInfoDialog model) {
        this.dialog = model;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {                        
        FacadeApplication.getService(ImageLookup.class).addImage(e.display, ButtonStyles.contactsGroupsHelpUrl());        
    }        
}
