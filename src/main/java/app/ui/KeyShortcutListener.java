/*
 * Maps key events to actions on the launcher and the active session's browser context: Escape, F12
 * and several MOD1-based combinations. stateMask is compared with ==, so a shortcut fires only
 * when exactly those modifiers are held. For example, MOD1 plus an extra Shift does not reach the
 * plain MOD1 branches.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class KeyShortcutListener implements Listener {

    final AppLauncher parent;

    KeyShortcutListener(AppLauncher launcher) {
	parent = launcher;
    }

    /**
     * Must be public.
     **/
    @Override
    public void handleEvent(Event e) {
	//
	// Escape is ignored
	//
	if (e.keyCode == SWT.ESC)
	    ;
	// Mod1 is Command on MacOS,
	// otherwise Ctrl.
	else if ((e.keyCode == 't') && (e.stateMask == SWT.MOD1)) {
	    // Opens the location with null if there is no browser context or if reading the current
	    // node's URL throws ContentException.
	    BrowserContext con = parent.activeSession.getBrowserContext();
	    if (con != null) {
		try {
		    parent.openLocation(con.getBrowserState().getCurrentNode().getUrl());
		} catch (ContentException e1) {
		    parent.openLocation(null);
		}
	    } else
		parent.openLocation(null);
	} else if ((e.keyCode == 'd') && (e.stateMask == (SWT.MOD1 | SWT.SHIFT))) {
	    // The 'd' and 'f' combinations both build a new debug menu and pass it the event's
	    // modifier mask.
	    DebugMenu debug = new DebugMenu();
	    debug.createDebugMenu().executeAction(e.stateMask);
	}
	else if ((e.keyCode == 'e') && (e.stateMask == (SWT.MOD1))) {
	    BrowserContext con = parent.activeSession.getBrowserContext();
	        if (con != null) {
		    // The download action runs only when it reports itself enabled for the bound context.
		    MenuAction action = new DownloadAction2().bindContext(con, null);
		    if (action.isEnabled()) {
			action.execute();
		    }
		}
	} else if ((e.keyCode == SWT.F12) && (e.stateMask == 0)) {
	    // The sidebar's key, shown in the context menus only, whose accelerators GTK doesn't take.
	    BrowserContext con = parent.activeSession.getBrowserContext();
	    if (con != null) {
		new ToggleSidebarAction().bindContext(con, null).execute();
	    }
	} else if ((e.keyCode == 'f') && (e.stateMask == (SWT.MOD1 | SWT.SHIFT))) {
	    DebugMenu debug = new DebugMenu();
	    debug.createDebugMenu().executeAction(e.stateMask);
	} else if ((e.keyCode == 'h') && (e.stateMask == (SWT.MOD1 | SWT.SHIFT))) {
	    // Sets a static switch on BandwidthFacade; nothing in this listener clears it.
	    BandwidthFacade.experimentalRtt = true;
	} else if (e.keyCode == 'w' && e.stateMask == (SWT.MOD1 | SWT.SHIFT)) {	    
	} else if (e.keyCode == 'a' && e.stateMask == (SWT.MOD1 | SWT.SHIFT)) {
	    TakedownEnableAction ac = new TakedownEnableAction(); 
	    // Binds a fresh TakedownEnableAction to the current context and runs it immediately.
	    ac.bindContext(parent.activeSession.getBrowserContext(), null).execute();
	}

    }

}
