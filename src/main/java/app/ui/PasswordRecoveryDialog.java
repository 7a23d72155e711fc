/*
 * Wizard window for password recovery: the first pane collects recovery details, leaving step 0
 * sends the recovery request, and page 1 shows the email pane.
 */
package app.ui;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class PasswordRecoveryDialog extends AbstractWizardWindow<PasswordRecoveryWizard> {

	public PasswordRecoveryDialog(Shell parent, PasswordRecoveryWizard wizard) {
		super(parent, wizard);
	}

	@Override
	protected Shell createWizardShell(Shell parent, PasswordRecoveryWizard handle, int u) {
		Shell shell = super.createWizardShell(parent, handle, u);
		shell.setMinimumSize(400, 280);
		return shell;
	}

	@Override
	protected WizardPageControl createPage(Composite c, PaneBinding i) {
		// The binding must be a RecoveryDetailsBinding; any other type fails the cast.
		return new PasswordRecoveryFirstPane(c, (RecoveryDetailsBinding) i);
	}

	@Override
	protected WizardPageControl createPageInstance(final PasswordRecoveryWizard handle, final Composite c, int u) {
		WizardPageControl pane;
		switch (u) {
		case 1:
			pane = new PasswordRecoveryEmailPane(c, handle.getEmailBinding());
			break;
		// Only page index 1 exists here; any other index throws LinkedRuntimeException.
		default:
			throw new LinkedRuntimeException();
		}
		return pane;
	}

	@Override
	protected void onBeforeStep(int u) throws InterruptedException, UserException {
		switch (u) {
		case 0:
			// A failure inside the request arrives as InvocationTargetException, and its cause is
			// rewrapped as UserException; other steps do nothing.
			try { runBlocking(new PasswordRecoveryCallable(this)); }
			catch (InvocationTargetException e) { throw new UserException(e.getCause()); }
			break;
		}
	}

}
