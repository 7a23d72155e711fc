package app.ui;

/**
 * Dialog suggesting a program for a file it cannot open; result is true only after confirm.
 */
public class ProgramSuggestionFacade extends DialogBase {
	
	private String filename;
	private byte type;
	private String program;
	private String url;
	private String subtitle;
	private boolean result;
	
	public ProgramSuggestionFacade(String filename, byte type) {
		super(new Footer(Translator.getString("ProgramSuggestionFacade.0"),
						 Translator.getString("ProgramSuggestionFacade.1")));
		this.filename = filename;
		this.type = type;
		this.result = false;
		loadProgramInfo();
	}
	
	@Override
	public ActionItem getHeader() {
        return new ActionItem(Translator.getString("ProgramSuggestionFacade.header.title", filename),
                			  Translator.getString("ProgramSuggestionFacade.header.subtitle", subtitle));		
	}
	
	private void loadProgramInfo() {
		// Only type 1 has a named program and link; any other type gets a generic subtitle and no
		// program line.
		switch(type) {
		case 1:
			url = "http://www.videolan.org/";
			program = Translator.markExternalLinks(Translator.getString("ProgramSuggestionFacade.6", Translator
					.createLink(Context.EXTERNAL, url)));

			subtitle = Translator.getString("ProgramSuggestionFacade.8");
			break;
		default:
			subtitle = Translator.getString("ProgramSuggestionFacade.9");
			break;
		}
	}
	
	@Override
	public String getTitle() {
        return Translator.getString("ProgramSuggestionFacade.10");
	}
	
	public String buildMessage() {
		String message = Translator.getString("ProgramSuggestionFacade.11");
		// The program line appears only when a program is known.
		if (program != null) {
		    message += "\n" + Translator.getString("ProgramSuggestionFacade.program.msg", program); //$NON-NLS-1$

		}
		return message + "\n" + "\n"
				 + Translator.getString("ProgramSuggestionFacade.14");
	}
	
	public void confirm() {
		result = true;
	}
	
	public boolean getResult() {
		return result;
	}

}
