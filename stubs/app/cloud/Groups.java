package app.cloud;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.ui.AccessProvider;
import app.ui.ElementKey;
import app.ui.GroupName;
import app.ui.ServerType;
import app.ui.SignatureBody;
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
		server.register(ServerType.IDENTITY, 24, this::remove);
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

	/**
	 * Deletes a group its administrator removes, signed with the group's admin access (on the
	 * group's behalf): its name is free again, its members' relations to it are gone, and so are its
	 * elements but its own record, by which a member's program finds his member page gone.
	 */
	private void remove(CloudRequest request) throws Exception {
		ByteBuffer in = request.getPayload();
		in.get();
		if (in.get() != 0)
			AccessProvider.read(in);
		ElementKey group = in.get() == 0 ? null : ElementKey.readKey(in);
		AccessProvider signature = in.get() == 0 ? null : AccessProvider.read(in);
		if (group == null || signature == null || !group.equals(signature.getEffectiveSigner())) {
			request.fail(new TextMessage("Only the group's administrator deletes it"));
			return;
		}
		synchronized (state) {
			for (String name : state.names()) {
				if (state.get(name).split(" ")[0].equals(group.toString()))
					state.remove(name);
			}
		}
		server.getRelations().removeSide(group);
		server.getElements().deleteTree(group);
		request.reply(new SignatureBody());
	}
}
