/*
 * Lays out its content as a two-column grid with a 100-pixel height hint. ImageDisposer2 ties the
 * icon's lifetime to the content composite, and content failures from the action are turned into
 * UserException.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that shows the model's text next to a computer icon and, on its action, passes the model's
 * session to ComputerActions.open.
 */
public class ComputerDialog extends BaseDialog<CacheFullFeedbackFacade>  {

	public ComputerDialog(Shell parent, CacheFullFeedbackFacade model) {
		super(parent, model);
	}

	@Override
	protected void fillContent(Composite content, CacheFullFeedbackFacade model) {

		GridLayout gl= new GridLayout(2, false);
		gl.horizontalSpacing = 10;

		content.setLayout(gl);
		// Replaces any layout data already set on the content, then fixes the height hint at 100
		// pixels.
		content.setLayoutData(new GridData());
		((GridData) content.getLayoutData()).heightHint = 100;

		final ImageRef machineIcon = new ResourceIcon("NEWSTYLE/computer_16.png").obtain();
		// The icon is released when the content composite is disposed, not when the dialog object
		// goes away.
		content.addDisposeListener(new ImageDisposer2(this, machineIcon));

		Label image = WidgetFactory.createLabel(content, SWT.NONE);
		image.setImage(machineIcon.getImage());
		image.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

		Label contentMessage = WidgetFactory.createLabel(content, SWT.WRAP);
		contentMessage.setText(getModel().getText());

		// Wrap width is about 60 average characters of the label's font, so a 7-pixel average
		// width gives a 420-pixel hint; the GC is needed only to read font metrics and is disposed
		// straight away.
		GridData messageLayout = new GridData(SWT.FILL, SWT.FILL, true, false);
		GC gc = new GC(contentMessage);
		messageLayout.widthHint = 60 * gc.getFontMetrics().getAverageCharWidth();
		gc.dispose();
		contentMessage.setLayoutData(messageLayout);
	}

	@Override
	protected void onAction() throws UserException {
		try {
			// Passes the dialog shell's parent only when that parent is itself a Shell, otherwise
			// null; a ContentException is wrapped in UserException, the only checked type onAction
			// declares.
			Shell parentShell= getShell().getParent() instanceof Shell ? (Shell) getShell().getParent() : null;
			ComputerActions.open(getModel().getSession(), parentShell, 2);
		} catch (ContentException e) {
			throw new UserException(e);
		}
	}
}
