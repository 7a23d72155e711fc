package app.ui;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Displays a simple info message together in a dialog without any buttons.
 * This dialog only disappears when it is closed by a call to close().
 * If no icon is given, the label will contain only the text.
 */
public class InfoDialog {
	private Shell shell;
	
	private ImageRef image;
	
	public InfoDialog(Shell parent, ImageSource imgSrc, String text) {
		this(parent, imgSrc, text, 0);
	}
	
	public InfoDialog(Shell parent, ImageSource imgSrc, String text, int style) {
		this(parent, imgSrc, text, style, true);
	}
	
	/**
	 * With pack true, the parent is hidden while this shell is centred over it and shown again
	 * afterwards; either way a wait cursor is set on the parent until close().
	 */
	public InfoDialog(Shell parent, ImageSource imgSrc, String text, int style, boolean pack) {
		this.shell = new Shell(parent, style);
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 12;
		gl.marginWidth= 18;
		this.shell.setLayout(gl);
		if (imgSrc != null) {
			image = imgSrc.obtain();
			WidgetFactory.createImageLabel(this.shell, image.getImage());
		}
		WidgetFactory.createTextLabel(this.shell, text);
		this.shell.pack();
		if (pack) {
			// center while the parent is hidden
			parent.setVisible(false);
			WidgetFactory.centerOver(parent, this.shell);
			parent.setVisible(true); // reveal parent
		}
		else {
			WidgetFactory.centerOver(parent, this.shell);
		}
		WidgetFactory.setWaitCursor(parent);
		shell.open();
	}
	
	/**
	 * May be called more than once: the shell is disposed only once, and the wait cursor is
	 * cleared only then.
	 */
	public void close() {
		if (!shell.isDisposed()) {
			WidgetFactory.clearWaitCursor((Shell)shell.getParent());
			shell.dispose();
		}
		if (image != null) {
			image.dispose();
		}
	}

}
