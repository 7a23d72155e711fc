/*
 * Holds the arguments for a folders pane state update so the update can run later as a Runnable;
 * run passes the stored flags and items to updateState unchanged.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import java.util.Collection;

public class FoldersRefreshTask implements Runnable {

	final FoldersPane foldersPane;

	final boolean expand;

	final Collection items;

	final boolean selectFirst;

	final boolean keepScroll;

	final boolean force;

	public FoldersRefreshTask(FoldersPane foldersPane, boolean expand, Collection items, boolean selectFirst, boolean keepScroll, boolean force) {
		this.foldersPane = foldersPane;
		this.expand = expand;
		this.items = items;
		this.selectFirst = selectFirst;
		this.keepScroll = keepScroll;
		this.force = force;
	}
	
	@Override
	public void run() {
		foldersPane.updateState(this.expand,this.items,this.selectFirst,this.keepScroll, this.force);
		
	}

}
