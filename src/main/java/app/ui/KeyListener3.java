package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

public class KeyListener3 extends KeyAdapter {
	
	final DetailsView owner;

	public KeyListener3(DetailsView view) {
		this.owner = view;
	}
	
	@Override
	public void keyPressed(KeyEvent event) {

		if(event.keyCode == SWT.DEL && (event.stateMask & SWT.SHIFT) != 0) {
			FileDeleteAction action = new FileDeleteAction();
			// The delete action is bound to the view's model with a null second argument and runs
			// with the event's modifier state only when enabled.
			MenuAction item = action.bindContext(DetailsView.getModel(owner), null);
			if(item.isEnabled())
				item.executeAction(event.stateMask);
		}
		
		MenuAction open = DetailsView.getModel(owner).getActionFactory().getOpenPropertiesAction(null);
		
		if( (event.stateMask & SWT.MOD1) == SWT.MOD1) {
			
			/* ctrl + a */
			if(FacadeApplication.getService(ClientFeatures.class).getMode() != 2) {
				if(event.keyCode == 'a') {
					DetailsView.getTable(owner).selectAll();
				}
			}
			
			/* ctrl + i */
			if(DetailsView.isExpandedLayout()) {
				if(event.keyCode == 'i' && open.isEnabled()) {
					open.execute();
				}
			}
		}
		
		/* alt + enter */
		if(FacadeApplication.getService(ClientFeatures.class).getMode() != 1) {
			// Skipped entirely when getMode returns 1, just as select-all is skipped when it
			// returns 2.
			if((event.stateMask & SWT.ALT) == SWT.ALT && event.keyCode == SWT.CR && open.isEnabled()) {
				open.execute();
			}
		}
		
		/* backspace and type-ahead */
		if((event.stateMask & SWT.ALT) == 0 && (event.stateMask & SWT.MOD1) == 0 && event.keyCode != SWT.TAB) {
			// Reached only without Alt or MOD1 and not for Tab, so Shift or no modifier still
			// qualifies.
			MenuAction back = DetailsView.getModel(owner).getActionFactory().getBackAction(null);
			if(event.keyCode == SWT.BS && back.isEnabled()) {
				back.execute();
			} else {
				if(Character.isLetter(event.character) || Character.isDigit(event.character))
					DetailsView.getBrowserModel(owner).setStatusMessage(new String(new char[] {event.character}));
			}
		}
	}
}
