/*
 * Shows one row for a BlockingAction: a status image, the action's message and an info icon that
 * reacts to clicks through a LinkMouseListener. The constructor registers the pane as the action's
 * listener and then starts the action, so change reports can arrive while perform runs. onChanged
 * queues refresh through asyncExec, and refresh rereads the message, picks a status image from the
 * blocking and done flags, lays out the pane, its parent and its grandparent, and then informs
 * every Callback2 added through addListener.
 */
package com.lanladex.presentation.dialog.dialog;

import app.ui.FacadeApplication;
import app.ui.ListenerList;
import app.ui.BlockingAction;
import app.ui.BlockingListener;
import app.ui.ResourceIcon;
import app.ui.ImageRef;
import app.ui.ResourceDisposeListener;
import app.ui.LinkMouseListener;
import app.ui.PaneRefreshRunnable;
import app.ui.EntryVisitor2;
import app.ui.LockDisposeListener;
import app.ui.CursorHoverListener;
import app.ui.Callback2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteUserAccountCheckPane extends Composite implements BlockingListener {
	
	public static final Logger log = LoggerFactory.getLogger(DeleteUserAccountCheckPane.class);
	private final BlockingAction check;
	private Label messageLabel;
	private Label iconLabel;
	private Label statusLabel;
	
	public DeleteUserAccountCheckPane(final BlockingAction check, final Composite parent, final int style) {
		super(parent, style);
		this.check = check;
		this.setLayout(new GridLayout(3, false));
		(this.statusLabel = new Label(this, SWT.NONE)).setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		// The placeholder text stays until refresh gives the label a status image.
		this.statusLabel.setText("...");
		(this.messageLabel = new Label(this, SWT.WRAP)).setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		this.messageLabel.setText(check.getMessage());
		(this.iconLabel = new Label(this, SWT.NONE)).setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		final ImageRef icon = new ResourceIcon("misc/infoFlat.png").obtain();
		this.iconLabel.setImage(icon.getImage());
		this.addDisposeListener(new ResourceDisposeListener(this, icon));
		this.iconLabel.addMouseListener(new LinkMouseListener(this, check));
		this.iconLabel.addMouseTrackListener(new CursorHoverListener(this, null));
		// The listener is set before perform, so a change reported during perform still reaches
		// this pane.
		check.setListener(this);
		check.perform();
	}
	
	@Override
	public void onChanged() {
		// Widgets are not touched on the calling thread; the refresh is queued through asyncExec,
		// in line with SWT's rule that widgets be accessed on the UI thread.
		FacadeApplication.asyncExec(new PaneRefreshRunnable(this));
	}
	
	public synchronized void refresh() {
		// A refresh queued before disposal can run afterwards; it then changes nothing and
		// notifies no listeners.
		if (this.isDisposed()) {
			return;
		}
		if (!this.messageLabel.isDisposed()) {
			final Label messageLabel = this.messageLabel;
			messageLabel.setText(this.check.getMessage());
		}
		final Image status = this.createIcon();
		if (!this.statusLabel.isDisposed()) {
			this.statusLabel.setImage(status);
		}
		this.layout();
		this.getParent().layout();
		this.getParent().getParent().layout();
		// notify the registered listeners
		this.listeners.visitAll(new EntryVisitor2(this));
	}
	
	private Image createIcon() {
		String iconPath = null;
		// Blocking and done gives del_nok, done but not blocking gives warning16, and not done
		// gives del_ok, so iconPath is set in every case.
		if (this.check.isBlocking() && this.check.isDone()) {
			iconPath = "misc/del_nok.png";
		} else if (!this.check.isBlocking() && this.check.isDone()) {
			iconPath = "misc/warning16.png";
		} else if (!this.check.isDone()) {
			iconPath = "misc/del_ok.png";
		}
		final ImageRef img = new ResourceIcon(iconPath).obtain();
		// Every call registers one more dispose listener, which ties each image obtained by a
		// refresh to this pane's disposal.
		this.addDisposeListener(new LockDisposeListener(this, img));
		return img.getImage();
	}
	
	private ListenerList<Callback2> listeners;
	
	public void addListener(final Callback2 listener) {
		this.listeners.add(listener);
	}
	
	{
		// Instance initializers run before the constructor body, so the list exists before perform
		// can lead to a refresh.
		this.listeners = new ListenerList<Callback2>();
	}
}
