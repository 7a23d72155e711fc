package app.cloud;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.ui.AccessProvider;
import app.ui.BatchReply;
import app.ui.ElementKey;
import app.ui.ElementKeyBlock;
import app.ui.ElementKeyListElement;
import app.ui.InviteStatus;
import app.ui.OptionListMessage;
import app.ui.PendingList;
import app.ui.Relation;
import app.ui.RelationBody;
import app.ui.RelationInvite;
import app.ui.RelationUpdate;
import app.ui.RelationsReply;
import app.ui.ServerType;

/**
 * Part of the stand-in for the cloud servers: the relation part of the identity server, which
 * keeps the invitations of users to be friends or group members, as the transactions that make
 * them hint, and their answers, and lists each side the relations it takes part in.
 * <p>
 * A relation is kept as its invited side (member) to the side that invites (target), the key the
 * invited side receives as the target's detail, the key the invited side gives in its answer as
 * the member's detail, and the status the invitation reached.
 */
class Relations {
	private final CloudServer server;
	private final StateFile state;

	Relations(CloudServer server, File file) throws IOException {
		this.server = server;
		this.state = new StateFile(file);
	}

	void register() {
		server.register(ServerType.IDENTITY, 62, this::poll);
		server.register(ServerType.IDENTITY, 0x24, this::related);
		server.register(ServerType.IDENTITY, 52, this::signers);
	}

	/** The relations the side that signs the request takes part in, as a membership check asks them. */
	private void signers(CloudRequest request) throws Exception {
		ByteBuffer in = request.getPayload();
		in.get();
		if (in.get() != 0)
			AccessProvider.read(in);
		ElementKey side = in.get() == 0 ? null : AccessProvider.read(in).getEffectiveSigner();
		List<Relation> found = new ArrayList<Relation>();
		for (String name : state.names()) {
			if (Arrays.asList(name.split(" ")).contains(String.valueOf(side)))
				found.add(read(name));
		}
		request.reply(new RelationsReply(found.toArray(new Relation[0])));
	}

	/**
	 * The relation of each user asked for to the side that signs the request, as a group's
	 * member search asks it for the users it found: the one kept, or for a user who has none yet a
	 * relation with no detail and no answer of his.
	 */
	private void related(CloudRequest request) throws Exception {
		ElementKeyListElement asked = ElementKeyListElement.read(request.getPayload());
		ElementKey side = asked.getSignature().getEffectiveSigner();
		List<Relation> found = new ArrayList<Relation>();
		if (asked.getElementKeys() != null)
			for (ElementKey user : asked.getElementKeys()) {
				Relation held = get(user, side);
				found.add(held != null ? held : new Relation(user, side, null, null, InviteStatus.UNDECIDED));
			}
		request.reply(new RelationBody(found.toArray(new Relation[0])));
	}

	/**
	 * Takes up the relation changes a committed transaction hints: an invitation opens a relation
	 * of its recipient to the inviting side, an answer sets the status of the requester's relation
	 * to the side it names and, when it names one, the key the requester holds for it. Returns the
	 * relations so made or changed, which the commit's answer carries.
	 */
	Relation[] commit(OptionListMessage hints) throws IOException {
		List<Relation> made = new ArrayList<Relation>();
		if (hints == null)
			return new Relation[0];
		for (RelationUpdate update : hints.getOptions()) {
			if (update instanceof RelationInvite) {
				RelationInvite invite = (RelationInvite) update;
				made.add(put(new Relation(invite.getTarget(), invite.getMember(), null, invite.getKeyId(), InviteStatus.WANTS)));
			} else {
				Relation held = get(update.getRequester(), update.getTarget());
				if (held == null)
					held = get(update.getTarget(), update.getRequester());
				if (held != null) {
					ElementKey target = held.getGroupMember();
					ElementKey member = held.getOtherMember(target);
					ElementKey given = update.getMember() != null ? update.getMember() : held.getDetail(update.getRequester());
					made.add(put(new Relation(member, target, member.equals(update.getRequester()) ? given : held.getDetail(member),
							target.equals(update.getRequester()) ? given : held.getDetail(target), update.getStatus())));
				}
			}
		}
		return made.toArray(new Relation[made.size()]);
	}

	/**
	 * The relations of the signer and of each element it asks for, as that side sees them: an
	 * invitation not yet answered waits for the invited side's decision, and the preferences the
	 * signer keeps with the servers.
	 */
	private void poll(CloudRequest request) throws Exception {
		ElementKeyBlock block = ElementKeyBlock.read(request.getPayload());
		Set<ElementKey> sides = new LinkedHashSet<ElementKey>();
		sides.add(block.getSignature().getEffectiveSigner());
		if (block.getElementKeys() != null)
			sides.addAll(Arrays.asList(block.getElementKeys()));
		List<PendingList> lists = new ArrayList<PendingList>();
		for (ElementKey side : sides) {
			ArrayList<Relation> pends = new ArrayList<Relation>();
			for (String name : state.names()) {
				Relation relation = read(name);
				ElementKey member = relation.getOtherMember(relation.getGroupMember());
				if (side.equals(member) && relation.getStatus() == InviteStatus.WANTS)
					pends.add(new Relation(member, relation.getGroupMember(), null, relation.getDetail(relation.getGroupMember()), InviteStatus.UNDECIDED));
				else if (side.equals(member) || side.equals(relation.getGroupMember()))
					pends.add(relation);
			}
			lists.add(new PendingList(side, pends));
		}
		request.reply(new BatchReply(lists.toArray(new PendingList[0]), server.getIdentity().preferencesOf(block.getSignature().getEffectiveSigner())));
	}

	/** Drops every relation the side takes part in, as a deleted group's. */
	void removeSide(ElementKey side) throws IOException {
		for (String name : state.names()) {
			if (Arrays.asList(name.split(" ")).contains(String.valueOf(side)))
				state.remove(name);
		}
	}

	private Relation get(ElementKey member, ElementKey target) {
		return state.get(member + " " + target) == null ? null : read(member + " " + target);
	}

	private Relation read(String name) {
		String[] sides = name.split(" ");
		String[] values = state.get(name).split(" ");
		ElementKey member = ElementKey.parseKey(sides[0]);
		ElementKey target = ElementKey.parseKey(sides[1]);
		return new Relation(member, target, key(values[0]), key(values[1]), InviteStatus.valueOf(values[2]));
	}

	private Relation put(Relation relation) throws IOException {
		ElementKey target = relation.getGroupMember();
		ElementKey member = relation.getOtherMember(target);
		state.put(member + " " + target, relation.getDetail(member) + " " + relation.getDetail(target) + " " + relation.getStatus());
		return relation;
	}

	private static ElementKey key(String text) {
		return "null".equals(text) ? null : ElementKey.parseKey(text);
	}
}
