package app.cloud;

import java.util.ArrayList;
import java.util.List;

import app.ui.ElementKey;
import app.ui.GroupTable;
import app.ui.ItemList;
import app.ui.Link3;
import app.ui.SearchAnswerMessage;
import app.ui.SearchRequestMessage;
import app.ui.ServerType;
import app.ui.WeightedItem;

/**
 * Part of the stand-in for the cloud servers: the search server. Of what the store keeps only the
 * account names are readable to it, so a search finds the accounts whose name contains the query,
 * listed as their trees in the user list (5) of the answer; the other lists asked for stay empty.
 */
class Search {
	private static final int USERS = 5;

	private final CloudServer server;

	Search(CloudServer server) {
		this.server = server;
	}

	void register() {
		server.register(ServerType.SEARCH, 2, this::search);
		server.register(ServerType.SEARCH, 4, this::search);
		server.register(ServerType.SEARCH, 5, this::search);
	}

	private void search(CloudRequest request) throws Exception {
		SearchRequestMessage message = new SearchRequestMessage(request.getPayload());
		String query = message.getQuery() == null ? "" : message.getQuery();
		boolean[] asked = message.getFlags();
		ItemList[] lists = new ItemList[7];
		for (int i = 0; i < lists.length; i++) {
			List<WeightedItem> found = new ArrayList<WeightedItem>();
			if (i == USERS && asked != null && asked.length > i && asked[i]) {
				for (String name : server.getAccounts().namesContaining(query)) {
					ElementKey tree = server.getAccounts().find(name).owner;
					ElementStore.Stored stored = server.getElements().get(tree);
					found.add(new WeightedItem(new Link3(tree, tree), 0, stored == null ? 0 : stored.version,
							(double) query.length() / name.length()));
				}
			}
			lists[i] = new ItemList(found.toArray(new WeightedItem[0]), true, 0, false, false);
		}
		request.reply(new SearchAnswerMessage(new GroupTable(lists, System.currentTimeMillis(), false)));
	}
}
