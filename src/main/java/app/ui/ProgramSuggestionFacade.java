/*
 * Dialog suggesting a program for a file, where the type given at construction decides whether a
 * particular program with an external link is offered. loadProgramInfo runs once from the
 * constructor and sets the subtitle and, for type 1 only, the program text. confirm records
 * acceptance for getResult.
 */
package app.ui;

public class ProgramSuggestionFacade extends DialogBase {
	
	private String filename;
	private byte type;
	private String program;
	private String url;
	private String subtitle;
	/**
	 * Stays false until confirm is called.
	 */
	private boolean result;
	
	public ProgramSuggestionFacade(String filename, byte type) {
		super(new Footer(Messages.getString("ProgramSuggestionFacade.0"),
						 Messages.getString("ProgramSuggestionFacade.1")));
		this.filename = filename;
		this.type = type;
		this.result = false;
		loadProgramInfo();
	}
	
	@Override
	public ActionItem getHeader() {
        return new ActionItem(Messages.getString("ProgramSuggestionFacade.header.title", filename),
                			  Messages.getString("ProgramSuggestionFacade.header.subtitle", subtitle));		
	}
	
	private void loadProgramInfo() {
		switch(type) {
		// Type 1 sets program text with a marked external link plus its own subtitle; any other
		// type sets only a subtitle and leaves program null.
		case 1:
			url = "http://www.videolan.org/";
			program = Messages.markExternalLinks(Messages.getString("ProgramSuggestionFacade.6", Messages
					.createLink(LinkTarget.EXTERNAL, url)));

			subtitle = Messages.getString("ProgramSuggestionFacade.8");
			break;
		default:
			subtitle = Messages.getString("ProgramSuggestionFacade.9");
			break;
		}
	}
	
	@Override
	public String getTitle() {
        return Messages.getString("ProgramSuggestionFacade.10");
	}
	
	public String buildMessage() {
		String message = Messages.getString("ProgramSuggestionFacade.11");
		// The program line is added only when loadProgramInfo set one; the closing text always
		// follows after a blank line.
		if (program != null) {
		    message += "\n" + Messages.getString("ProgramSuggestionFacade.program.msg", program); //$NON-NLS-1$

		}
		return message + "\n" + "\n"
				 + Messages.getString("ProgramSuggestionFacade.14");
	}
	
	public void confirm() {
		result = true;
	}
	
	public boolean getResult() {
		return result;
	}

}
