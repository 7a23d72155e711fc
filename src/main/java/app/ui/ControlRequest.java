/*
 * Model for a question dialog that records an answer and a checked flag and combines both into a
 * PromptAnswer.
 */
package app.ui;

public class ControlRequest extends DialogBase {
	private String title;
	private String message;
	private boolean checked;
	private boolean answer;

	/**
	 * The confirm text is passed in; the second footer text comes from AgainQuestionDialog.1.
	 */
	private ControlRequest(String title, String message, String confirmText, boolean checked) {
		super(new Footer(confirmText, Messages.getString("AgainQuestionDialog.1")));
		this.title = title;
		this.message = message;
		this.checked = checked;
	}

	/**
	 * Uses AgainQuestionDialog.0 as the confirm text.
	 */
	public ControlRequest(String title, String message, boolean checked) {
		this(title, message, Messages.getString("AgainQuestionDialog.0"), checked);
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	public String getMessage() {
		return this.message;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setAnswer(boolean answer) {
		this.answer = answer;
	}

	/**
	 * The answer stays false until setAnswer is called, so a dialog closed without one reports
	 * false together with the current checked state.
	 */
	public PromptAnswer getResult() {
		return PromptAnswer.fromFlags(this.answer, this.checked);
	}

	public String getAgainText() {
		return Messages.getString("AgainQuestionDialog.2");
	}

	@Override
	public ActionItem getHeader() {
		return null;
	}
}
