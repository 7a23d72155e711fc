package app.ui;

/**
 * This lists the types of abuse that can be reported, that is,
 * the codes to use when reporting abuse.
 *
 */
public class ReportTypes {
	/**
	 * The current array of types which are acceptable
	 */
	public static final String[] TYPES = {
		"dmca",
		"family",
		"porn",
		"inappropriate",
		"malware",
		"rights",
		"other"
	};
}
