/*
 * Carries a popup's title, message, footer icon name and help text, together with either a numeric
 * error code or an image. Whichever constructor is used leaves the other value at 0 or null. No
 * header is provided, so only the title, message and footer are shown.
 */
package app.ui;

/**
 * Shows a simple popup message.
 */
public class ErrorFacade extends DialogBase {

	private final String helpText;
	private final String title;
	private final String iconName;
	private int errorCode;
	private ImageSource icon;
	private final String message;

	public ErrorFacade(String t, String d, String icon, String help, int errorCode) {
		super();
		title = t;
		message = d;
		iconName = icon;
		helpText = help;
		this.errorCode = errorCode;
	}

	public ErrorFacade(String t, String d, String icon, String help, ImageSource imgSrc) {
		super();
		title = t;
		message = d;
		iconName = icon;
		helpText = help;
		this.icon = imgSrc;
	}

	@Override
	public String getTitle() { return title; }

	public int getErrorCode() { return errorCode; }

	public String getMessage() { return message; }
	
	@Override
	public ActionItem getHeader() {
		return null;
	}

	@Override
	public Footer createFooter() {
		return new Footer(iconName, helpText, null);
	}

	public ImageSource getIcon() {
		return icon;
	}

}
