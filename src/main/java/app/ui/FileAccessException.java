/*
 * A UserException that keeps its launcher and always gives "File Access Problem" as its title
 * text.
 */
package app.ui;

class FileAccessException extends UserException { 
	final AppLauncher parent;
	FileAccessException(AppLauncher parent, String technical, String message, Throwable cause, boolean serious) {
		super(technical, message, cause, serious);
		this.parent = parent;
	}
	
	@Override
	public String getTitleText() {
		return "File Access Problem";
	}
}
