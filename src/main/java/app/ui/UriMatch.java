/*
 * One link found in text: its start offset, its length and the link string.
 */
package app.ui;

public class UriMatch {
	public final int start;
	public final int length;
	public final String uri;
	
	UriMatch(int start, int length, String uri) {
		super();
		this.start = start;
		this.length = length;
		this.uri = uri;
	}
}
