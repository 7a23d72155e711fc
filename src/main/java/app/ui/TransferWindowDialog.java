package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Wraps a TransferWindowPane in its own resizable dialog shell. The constructor builds a
 * one-column grid with no margins, takes the title from the request, sets the shell icons and lets
 * the pane fill the shell. open only shows the shell.
 */
public class TransferWindowDialog { 
	
	private Shell shell;
	
	private TransferWindowPane transferPane;
	
	public TransferWindowDialog(Shell parent, ErrorRequest request) {  
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setLayout(new GridLayout(1, false));
		GridLayout gl = (GridLayout)shell.getLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		
		shell.setText(request.getTitle());
		
		ShellIconLoader.setShellIcons(shell);
	
		// The pane is created after the layout is set, so its grid data applies to that layout.
		this.transferPane = new TransferWindowPane(shell, request);
		this.transferPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
	   
	public void open() {
		this.shell.open();
	}
	
}
