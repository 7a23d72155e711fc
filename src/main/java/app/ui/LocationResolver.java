package app.ui;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reads an app location (an app URL or a plain path, with an optional query) into a path and its
 * query, resolves it to the view to show, and builds such URLs.
 */
public class LocationResolver {

	private static final String SCHEME = "vault://";

	/** Host names of the service's own site. */
	private static final String[] SITES = { "vault.example", "vlt.example", "filecloud.example",
			"cloudstore.example", "cloudstorage.example" };

	private static final String KEY_PARAM = "key";
	private static final String SEARCH_PARAM = "q";
	private static final String TYPE_PARAM = "type";

	private final ItemKey session;
	private final String path;
	private final Path location;
	private final Query query;
	private AbstractFileItem2 currentItem;

	public LocationResolver(ItemKey session, String url) throws UrlException {
		this.session = session;
		String text = url.trim();
		String rest = siteRest(text);
		boolean encoded = rest != null;
		if (rest == null)
			rest = text;
		int mark = rest.indexOf('?');
		String rawPath = mark < 0 ? rest : rest.substring(0, mark);
		try {
			this.path = encoded ? new URI(rawPath.replaceFirst("^/+", "/")).getPath() : rawPath;
			this.location = new Path(path);
		} catch (URISyntaxException e) {
			throw new UrlException(url, e);
		} catch (InvalidFileNameException e) {
			throw new UrlException(url, e);
		}
		this.query = new Query(url, mark < 0 ? null : rest.substring(mark + 1));
	}

	/**
	 * Resolves the location to a section, or to the view of the folder it names; a file is shown
	 * in its folder and becomes the current item. A search in the query opens on that view.
	 */
	public AbstractFileItem resolve() throws InterruptedException, NoMatchFoundException, ContentException {
		currentItem = null;
		AbstractFileItem view;
		HomeSection section = sectionOf(location);
		if (section != null) {
			view = NavigationState.createSectionItem(session, section);
		} else if (location.isRoot()) {
			view = rootLocation(session);
		} else {
			AbstractFileItem2 node = session.fetch(location, query.getPassword(), false, false);
			if (node instanceof FolderItem2) {
				view = resolveItem((FolderItem2) node);
			} else {
				currentItem = node;
				view = resolveItem(node.getParentItem());
			}
		}
		if (query.getSearch() != null)
			view = view.createChild(session.getIndexManager(), query.getSearch(), query.getType());
		return view;
	}

	public AbstractFileItem resolveItem(FolderItem2 folder) {
		return new ItemNode2(session, folder);
	}

	/**
	 * The file the location names, or null when it names a folder or a section.
	 */
	public AbstractFileItem2 getCurrentItem() {
		return currentItem;
	}

	public String getPath() {
		return path;
	}

	public Query getQuery() {
		return query;
	}

	public static AbstractFileItem rootLocation(ItemKey session) {
		return NavigationState.createSectionItem(session, HomeSection.MY_FILES);
	}

	/**
	 * True for a URL of the app scheme or of the service's site.
	 */
	public static boolean isAppUrl(String url) {
		return url.startsWith(SCHEME) || isInternalSite(url);
	}

	public static boolean isInternalLocation(String text) {
		return isAppUrl(text.trim());
	}

	/**
	 * True for a web address on the service's own site.
	 */
	public static boolean isInternalSite(String url) {
		return !url.startsWith(SCHEME) && siteRest(url) != null;
	}

	/**
	 * The URLs the text lists, separated by white space, or null when any part of it is not a
	 * web or ftp URL.
	 */
	public static URL[] parseUrls(String text) {
		ArrayList<URL> urls = new ArrayList<URL>();
		StringTokenizer st = new StringTokenizer(text);
		while (st.hasMoreTokens()) {
			try {
				URL url = new URL(st.nextToken());
				String protocol = url.getProtocol();
				if (!protocol.equals("http") && !protocol.equals("https") && !protocol.equals("ftp"))
					return null;
				urls.add(url);
			} catch (MalformedURLException e) {
				return null;
			}
		}
		return urls.isEmpty() ? null : urls.toArray(new URL[urls.size()]);
	}

	public static String buildUrl(String base, String search, byte type) {
		return base + (base.indexOf('?') < 0 ? "?" : "&") + SEARCH_PARAM + "=" + encode(search) + "&"
				+ TYPE_PARAM + "=" + type;
	}

	public static String buildUrlFor(AbstractFileItem2 node, String search, byte type) throws ContentException {
		return buildUrl(node.getCanonicalUrl(true), search, type);
	}

	/**
	 * The part after the app scheme or the site's host name, or null when the URL is neither.
	 */
	private static String siteRest(String url) {
		if (url.startsWith(SCHEME))
			return url.substring(SCHEME.length());
		String s = url;
		if (s.startsWith("https://"))
			s = s.substring("https://".length());
		else if (s.startsWith("http://"))
			s = s.substring("http://".length());
		if (s.startsWith("www."))
			s = s.substring("www.".length());
		int end = s.length();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '/' || c == '?' || c == ':') {
				end = i;
				break;
			}
		}
		String host = s.substring(0, end).toLowerCase();
		for (String site : SITES) {
			if (host.equals(site) || host.endsWith("." + site)) {
				int start = s.indexOf('/', end);
				int queryStart = s.indexOf('?', end);
				if (start < 0 || (queryStart >= 0 && queryStart < start))
					return queryStart < 0 ? "" : s.substring(queryStart);
				return s.substring(start);
			}
		}
		return null;
	}

	/**
	 * The section a one-name path stands for, or null.
	 */
	private static HomeSection sectionOf(Path location) {
		if (location.length() != 1)
			return null;
		FileName name = location.getFirst();
		if (name.equals(FolderKind.MY_FRIENDS.getFolder()))
			return HomeSection.MY_CONTACTS;
		if (name.equals(FolderKind.MY_GROUPS.getFolder()))
			return HomeSection.MY_GROUPS;
		if (name.getName().equalsIgnoreCase("devices"))
			return HomeSection.MY_ROOF_DEVICES;
		if (name.getName().equalsIgnoreCase("new"))
			return HomeSection.MY_NEWS;
		return null;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new LinkedRuntimeException(e);
		}
	}

	/**
	 * The query of a location: the key that unlocks it, and a search with its type.
	 */
	public static class Query {

		private Password2 password;
		private String search;
		private byte type;

		Query(String url, String text) throws UrlException {
			if (text == null)
				return;
			for (String param : text.split("&")) {
				int eq = param.indexOf('=');
				String name = eq < 0 ? param : param.substring(0, eq);
				try {
					String value = eq < 0 ? "" : URLDecoder.decode(param.substring(eq + 1), "UTF-8");
					if (name.equals(KEY_PARAM))
						password = new Password2(value, false);
					else if (name.equals(SEARCH_PARAM))
						search = value;
					else if (name.equals(TYPE_PARAM))
						type = Byte.parseByte(value);
				} catch (UnsupportedEncodingException e) {
					throw new LinkedRuntimeException(e);
				} catch (IllegalArgumentException e) {
					throw new UrlException(url, e);
				} catch (CharCodeException e) {
					throw new UrlException(url, e);
				}
			}
		}

		public boolean needsPassword() {
			return password != null;
		}

		public Password2 getPassword() {
			return password;
		}

		public String getSearch() {
			return search;
		}

		public byte getType() {
			return type;
		}
	}
}
