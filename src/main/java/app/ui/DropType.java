package app.ui;

/**
 * These are the types as understood by the drag and drop interface.
 * 
 */
public enum DropType {
	MOVE, COPY, LINK;
	
	/**
	 * The verbs are looked up once when the class loads, so a later language change does not
	 * affect them.
	 */
	private static final String linkVerb;
	private static final String moveVerb;
	private static final String copyVerb;
	
	static {
		linkVerb = Messages.getString("droptype.linking");
		moveVerb = Messages.getString("droptype.moving");
		copyVerb = Messages.getString("droptype.copying");
	}
	
	/**
	 * @return the verb matching the drop type
	 */
	public String getVerb() {
		switch(this){
		case COPY: return copyVerb;
		case MOVE: return moveVerb;
		case LINK: return linkVerb;
		// Reached only if a constant is added without a case here.
		default: throw new LinkedRuntimeException();
		}
	}

}
