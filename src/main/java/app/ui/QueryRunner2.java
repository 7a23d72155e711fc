/*
 * Sends searches through a SearchRequestSender on the Network instance, after registering search
 * errors in the constructor. Callback searches pick a path by the query text. Listener searches go
 * straight to the sender. search blocks on a ResultCollector and returns one bucket of the
 * answered GroupTable.
 */
package app.ui;

import java.io.IOException;

public class QueryRunner2 {

    private final SearchRequestSender searcher;

    public QueryRunner2() {
        SearchErrorRegistrar.register();
        searcher = new SearchRequestSender(Network.getInstance());
    }

    public void searchWithCallback(SearchResultHandler handler, ElementKey containerKey, String query, byte ranking, int maxResults, int requestTimeout, byte flags, boolean loadPreview) {
        boolean[] types = FileTypes.toFlags(flags);

        // Queries containing '[', ']' or ':' take the listener path, with the handler wrapped in
        // ListenerAdapter2. Other queries give the handler to the sender directly.
        if (query.contains("[") || query.contains("]") || query.contains(":"))
            searchWithListener(new ListenerAdapter2(this, handler), containerKey, query, ranking, maxResults, requestTimeout, flags, loadPreview);
        else
            searcher.sendSearch(handler, containerKey, query, ranking, maxResults, requestTimeout, types, loadPreview);
    }

    public void searchWithListener(SearchAnswerHandler handler, ElementKey containerKey, String query, byte ranking, int maxResults, int requestTimeout, byte flags, boolean loadPreview) {
        boolean[] types = FileTypes.toFlags(flags);
        searcher.sendSearch(handler, containerKey, query, ranking, maxResults, requestTimeout, types, loadPreview);
    }

    public WeightedItem[] search(ElementKey rootId, String query, byte flags, int requestTimeout, boolean loadPreview) throws IOException, SerializableException {
        ResultCollector collector = new ResultCollector();
        // Ranking 0 and maxResults 0 are passed, and the collector itself is the listener.
        searchWithListener(collector, rootId, query, (byte) 0, 0, requestTimeout, flags, loadPreview);
        GroupTable results = collector.awaitResult();
        // The flags byte also selects the bucket index. The cast needs the items array to have
        // been created as WeightedItem[], as ItemList.readPoints does.
        return (WeightedItem[]) results.getBucket(flags).getItems();
    }
}
