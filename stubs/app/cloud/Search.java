package app.cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
 * account and group names are readable to it, so a search finds the accounts whose name contains
 * the query, listed as their trees in the user list (5) of the answer, and the groups whose
 * registered name contains it in the group list (6); the other lists asked for stay empty.
 */
class Search {
	private static final int USERS = 5;
	private static final int GROUPS = 6;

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
				for (String name : server.getAccounts().namesContaining(query))
					found.add(item(server.getAccounts().find(name).owner, query, name));
			}
			if (i == GROUPS && asked != null && asked.length > i && asked[i]) {
				for (Map.Entry<String, ElementKey> group : server.getGroups().containing(query).entrySet())
					found.add(item(group.getValue(), query, group.getKey()));
			}
			lists[i] = new ItemList(found.toArray(new WeightedItem[0]), true, 0, false, false);
		}
		request.reply(new SearchAnswerMessage(new GroupTable(lists, System.currentTimeMillis(), false)));
	}

	/** A tree found by its name, weighted by how much of the name the query covers. */
	private WeightedItem item(ElementKey tree, String query, String name) {
		ElementStore.Stored stored = server.getElements().get(tree);
		return new WeightedItem(new Link3(tree, tree), 0, stored == null ? 0 : stored.version,
				(double) query.length() / name.length());
	}
}
