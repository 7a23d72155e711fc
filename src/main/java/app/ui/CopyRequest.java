/*
 * Dialog model listing the dumps known to the host's DumpManager. The constructor registers the
 * dialog as a listener and takes the manager's current dumps. Later setDumps calls replace the set
 * with a HashSet built from the given dumps. They also queue a refresh of the attached overview
 * through FacadeApplication.asyncExecWidget on the overview's control. deleteDump stops a dump
 * before asking the manager to delete it by id.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;

public class CopyRequest extends DialogBase implements DumpListener {

	private final BrowserContext context;
	/**
	 * This empty set is replaced in the constructor by the manager's dumps.
	 */
	private Collection<Dump> dumps = new HashSet<Dump>();
	private ActionItem header;
	private DumpManager dumpManager;

	public CopyRequest(BrowserContext browser) {
		this.context = browser;
		this.dumpManager = browser.getHost().getDumpManager();
		dumpManager.addListener(this);
    	this.dumps = dumpManager.getDumps();
    }
	
	public int getDumpCount() {
		return dumps.size();
	}

	public Collection<Dump> getDumps() {
		return dumps;
	}

	@Override
	public String getTitle() {
		return Messages.getString("DumpOverview.Title");
	}

	@Override
	public ActionItem getHeader() {
		if (header == null) {
			// Built once, so the dump count in the intro text is the count at the first call.
			header = new ActionItem(Messages.getString("DumpOverviewWindow.title"), Messages.getString("DumpOverviewWindow.intro", getDumpCount()), new ResourceIcon("perspective/dump_big.png"));
		}
		return header;
	}

	@Override
	public Footer createFooter() {
		return new Footer(DialogMessages.getCloseText(), null, ButtonStyles.exportFilesHelpUrl());
	}

	@Override
	public void setDumps(Collection<Dump> dumps) {
		this.dumps	= new HashSet<Dump>(dumps);
		RefreshListener2 overview = getListener();
		// Without an attached listener, new dumps are stored but no refresh is queued.
		if (overview != null) {
			FacadeApplication.asyncExecWidget(overview.getControl(), new OverviewRefresher(this, overview));
		}
	}

	public void deleteDump(Dump dump) {
		dump.stop();
		dumpManager.delete(dump.getDumpInfo().getId());
	}
}
