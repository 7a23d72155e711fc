package app.ui;

/**
 * One row of a search result list; the payload is the found object (for group searches a
 * GroupCandidate).
 */
public class SearchResultItem {
    private final Object payload;

    public SearchResultItem(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
