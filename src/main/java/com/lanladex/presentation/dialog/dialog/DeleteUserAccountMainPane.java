/*
 * Builds the delete-account confirmation view: a read-only header holding the model's confirm text
 * above a vertically scrolling area. After construction, setChecks fills that area with one
 * DeleteUserAccountCheckPane per action, gives each pane a DeleteAccountAction listener, and then
 * sizes the content through updateContentSize, which is also public.
 */
package com.lanladex.presentation.dialog.dialog;

import app.ui.FacadeApplication;
import app.ui.DeleteAccountFacade;
import app.ui.BlockingAction;
import app.ui.DeleteAccountAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteUserAccountMainPane extends Composite {
	
	private static final Logger log;
	private final Composite content;
	private final DeleteAccountFacade model;
	private BlockingAction[] checks;
	private ScrolledComposite scroller;
	
	public DeleteUserAccountMainPane(final DeleteAccountFacade model, final Composite parent, final int style) {
		super(parent, style);
		this.model = model;
		this.setLayout(new GridLayout(1, false));
		final StyledText header = new StyledText(this, SWT.WRAP | SWT.READ_ONLY);
		header.setWrapIndent(3);
		header.setTopMargin(10);
		header.setRightMargin(10);
		header.setLeftMargin(5);
		header.setIndent(5);
		header.setBottomMargin(15);
		// The trailing newline adds an empty line below the text, on top of the bottom margin.
		header.setText(this.model.getConfirmText() + "\n");
		final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		// The width hint sets the header's preferred width at 260, so the wrapping text grows in
		// height instead of widening the dialog.
		gd.widthHint = 260;
		header.setLayoutData(gd);
		header.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
		header.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
		this.scroller = new ScrolledComposite(this, SWT.V_SCROLL | SWT.BORDER);
		this.scroller.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		this.scroller.setLayout(new GridLayout(1, false));
		this.content = new Composite(this.scroller, SWT.NONE);
		this.content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		this.content.setLayout(new GridLayout(1, false));
		// The ScrolledComposite does not resize this content here; its size comes from the
		// explicit setSize in updateContentSize.
		this.scroller.setContent(this.content);
	}
	
	public void setChecks(final BlockingAction[] checks) {
		this.checks = checks;
		this.createPanes();
	}
	
	private void createPanes() {
		// Each action gets its own pane in array order; a null array throws NullPointerException.
		for (final BlockingAction a : this.checks) {
			final DeleteUserAccountCheckPane pane = new DeleteUserAccountCheckPane(a, this.content, SWT.NONE);
			pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			pane.addListener(new DeleteAccountAction(this));
		}
		// Sizing runs after all panes exist, so every new row counts in the computed height.
		this.updateContentSize();
	}
	
	public void updateContentSize() {
		// The width is fixed at 400 and the height follows from it, so long wrapped messages make
		// the content taller, which the scroller then scrolls.
		final Point preferredSize = this.content.computeSize(400, SWT.DEFAULT);
		DeleteUserAccountMainPane.log.debug(String.valueOf(preferredSize.x) + " " + preferredSize.y);
		this.content.setSize(preferredSize);
		this.content.layout();
	}
	
	static {
		log = LoggerFactory.getLogger(DeleteUserAccountMainPane.class);
	}
}
