/*
 * Supplies the fixed web address of the guidelines page.
 */
package app.ui;

public class GuidelinesLink {
	public static String guidelinesUrl() {
		return "http://www.vaultbox.example/about/guidelines";
	}
}
