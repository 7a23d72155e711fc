package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Hits gathered from the searched indices; getEntries gives them best score first, cut to the
 * scope's limit (a negative limit keeps all).
 */
public class SearchResults {
	private final SearchScope scope;
	private final ArrayList<ScoredLink> entries = new ArrayList<ScoredLink>();

	public SearchResults(SearchScope scope) {
		this.scope = scope;
	}

	public synchronized void add(ScoredLink link, int score) {
		link.score = score;
		entries.add(link);
	}

	public synchronized ScoredLink[] getEntries() {
		ArrayList<ScoredLink> sorted = new ArrayList<ScoredLink>(entries);
		Collections.sort(sorted, new Comparator<ScoredLink>() {
			public int compare(ScoredLink a, ScoredLink b) {
				return Integer.compare(b.score, a.score);
			}
		});
		int limit = scope.getLimit();
		int size = limit < 0 ? sorted.size() : Math.min(limit, sorted.size());
		return sorted.subList(0, size).toArray(new ScoredLink[size]);
	}
}
