package app.cloud;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.ui.ElementKey;
import app.ui.GroupName;
import app.ui.ServerType;
import app.ui.SignatureMarker;
import app.ui.SignedGroupRecord;
import app.ui.TextMessage;

/**
 * Part of the stand-in for the cloud servers: the group part of the identity server, which keeps
 * the names of the groups users create, each with the group's key and its administrator, so that
 * no two groups share a name.
 */
class Groups {
	private final CloudServer server;
	private final StateFile state;

	Groups(CloudServer server, File file) throws IOException {
		this.server = server;
		this.state = new StateFile(file);
	}

	void register() {
		server.register(ServerType.IDENTITY, 60, this::name);
	}

	/** The keys of the groups whose name contains the text, by name. */
	Map<String, ElementKey> containing(String text) {
		Map<String, ElementKey> found = new TreeMap<String, ElementKey>();
		for (String name : state.names()) {
			if (name.contains(text.toLowerCase(Locale.ENGLISH)))
				found.put(name, ElementKey.parseKey(state.get(name).split(" ")[0]));
		}
		return found;
	}

	/**
	 * Keeps the name of a new group; a name another group has is refused with the first free name
	 * that adds a number to it.
	 */
	private void name(CloudRequest request) throws Exception {
		GroupName group = SignedGroupRecord.readName(request.getPayload());
		String name = group.getGroupName().getName();
		synchronized (state) {
			if (state.get(name.toLowerCase()) != null) {
				int number = 2;
				while (state.get((name + number).toLowerCase()) != null)
					number++;
				request.fail(new TextMessage(name + number));
				return;
			}
			state.put(name.toLowerCase(), group.getOwner() + " " + group.getAdmin() + " " + group.isPublic());
		}
		request.reply(new SignatureMarker());
	}
}
