/*
 * Finds links in free text and builds or normalizes links to the service's fixed host. findLinks
 * returns match positions in the text. buildUrl assembles a path and optional key and preview
 * parameters into a URL. createURI reduces many accepted link forms to one https URI.
 */
package app.ui;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class UriUtils {
	public static Collection<UriMatch> findLinks(String text) {
		if (text == null) return Collections.emptySet();
		
		Collection<UriMatch> matches = new ArrayList<UriMatch>();
		String[] cues = new String[] { "vault.example", "http://", "https://", "www.", "ftp://" };
		char[] stopChars = "[]{} ;\t\r\n".toCharArray();
		int offset = 0;
		// Each pass takes the next cue found from offset and ends the link at the first stop
		// character or at the end of the text, then continues after the link.
		while (offset != -1) {
			offset = StringUtil.indexOfAnyString(text, offset, cues);
			if (offset != -1) {
				boolean closeBracket = false;
				if (offset > 0 && text.charAt(offset - 1) == '(') {
					closeBracket = true;
				}
				int index = StringUtil.indexOfAnyChar(text, offset, stopChars);
				if (index == -1) index = text.length();
				if (index > 0 && text.charAt(index - 1) == '.') index--; // remove simple point at end of link
				if (closeBracket && index > 0 && text.charAt(index - 1) == ')') index--;
				matches.add(new UriMatch(offset, index - offset, text.substring(offset, index)));
				offset = index;
			}
		}
		return matches;
	}
	
	public static String buildUrl(String protocol, Path p, Password2 key, boolean preview) {
		ArrayList<String> params = new ArrayList<String>();
		if (key != null) params.add("key=" + key.getPassword());
		if (preview) params.add("ff=0");
		return buildUrlWithQuery(protocol, p, params);
	}
	
	public static String buildUrl(Path p, Password2 key, boolean preview) {
		return buildUrl(key == null ? "http" : "https", p, key, preview);
	}
	
	private static String buildUrlWithQuery(String protocol, Path p, ArrayList<String> params) {
		try {
			String query = null;
			if (params != null && !params.isEmpty()) {
				for (String param : params) query = (query == null ? "" : query + "&") + param;
			}
			String s = p.toString();
			// The path always gets a leading and a trailing slash, so "a/b" becomes "/a/b/".
			s = (s.startsWith("/") ? s : "/" + s) + "/";
			URI uri = new URI(protocol, "www.vault.example", s, query, null);
			// The URI constructor leaves '+' literal in the query, so it is escaped here;
			// otherwise it would be read as a space when the query is decoded as form data.
			return uri.toString().replace("+", "%2B");
		} catch (URISyntaxException e) {
			throw new LinkedRuntimeException(e);
		}
	}
	
	public static URI createURI(String uri) throws URISyntaxException {
		if (uri.startsWith("https://")) uri = uri.substring("https://".length());
		if (uri.startsWith("http://")) uri = uri.substring("http://".length());
		if (uri.startsWith("vault://")) uri = uri.substring("vault://".length());
		if (uri.startsWith("www.")) uri = uri.substring("www.".length());
		if (uri.startsWith("vault.example")) uri = uri.substring("vault.example".length());
		if (uri.startsWith("vlt.example")) uri = uri.substring("vlt.example".length());
		if (uri.startsWith("content.vault.example/contents")) uri = uri.substring("content.vault.example/contents".length());
		// A '?' at index 0 is not treated as a query, and a trailing '?' with nothing after it is
		// dropped.
		boolean hasQuery = uri.indexOf("?") > 0;
		boolean keyProtected = false;
		String params = null;
		if (hasQuery) {
			int idx = uri.indexOf("?");
			if (idx < uri.length() - 1) {
				params = uri.substring(idx + 1);
				keyProtected = params.contains("key=");
				uri = uri.substring(0, idx);
			} else {
				uri = uri.substring(0, uri.length() - 1);
			}
		}
		
		// Whatever was stripped, the result is an https URI on the fixed host with the remainder
		// as its path.
		return new URI(keyProtected ? "https" : "https", "vault.example", uri, params, null);
	}
}
