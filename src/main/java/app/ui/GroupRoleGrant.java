/*
 * Adds the entries' child keys to a group node. doExecute takes the group from the first operation
 * argument and skips entries whose key is already a child. It also skips entries whose version
 * stamp already resolves to another child, unless the group has deleted entries at that stamp or
 * the entry is flagged. A flagged entry is inserted and then dropped at the same stamp. The type
 * has no fields of its own, so on reading every tagged field is kept as an extra.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class GroupRoleGrant extends Transaction {
	private ChildRef[] entries;

	@Override
	protected void addTrackers( ArrayList<TargetFinder> out ) {
		out.add( new MemberListSource( this ) );
	}

	@Override
	protected void doExecute( OperationContext operation )
		throws ElementException, AbortException, NamedCommand, OperationException, TypedLabel {

		JournaledNode group = (JournaledNode) operation.getArguments()[0];

		Collection memberKeys = group.collectAllChildKeys( true, ElementTypes.KEY_TYPES, operation );
		// A hash set gives constant-time membership tests for the loop below.
		HashSet keySet = new HashSet( memberKeys );

		boolean isModified = false;

		for (ChildRef entry : entries) {
			if (keySet.contains( entry.getChildKey() )) {
				continue;
			}

			// Read as a duplicate name: another child already sits at this stamp, none were
			// deleted there, and the entry is not flagged.
			if ((group.findChildKeyIn( operation, entry.getVersionStamp() ) != null)
				&& !group.hasDeletedEntries( entry.getVersionStamp() ) && !entry.isFlagged() ) {

				System.out.println( "Skipping " + entry + " since already found another one with that name" );
				continue;
			}

			isModified = true;

			group.insertChild( entry.getChildKey(), entry.getVersionStamp() );
			// A flagged entry is still inserted first, so the drop acts on a child present at that
			// stamp.
			if (entry.isFlagged()) group.dropChild( entry.getChildKey(), entry.getVersionStamp() );

		}

		// An abort when no entry was inserted; a run made up only of skipped entries is never
		// applied.
		if (!isModified) {
			throw new AbortException();
		}
	}

	@Override
	protected void checkWriteAccess( Permission[] out, Element2[] before ) {
	}

	@Override
	protected AbstractRefRecord resolveFirstEntity( Element2[] before )
		{ throw new RuntimeException(); }

	@Override
	public short getType() {
		return 1830;
	}

	@Override
	public int readFieldCount( ByteBuffer buf ) {
		int payloadCount = super.readFieldCount( buf );

		byte legacyCount = buf.get();

		// this type has no own fields, every tagged field is kept as an extra
		for (int i = 0; i < legacyCount; ++i) {
			int vintLength = BufferCodec.readUnsignedShort( buf );
			int tag = buf.getInt();

			int fieldPosition = buf.position();
			switch (tag) {
				default:
					addExtra( buf, vintLength, tag, payloadCount );
					readExtra( buf, fieldPosition, vintLength, tag );
					break;
			}
		}

		// One above the superclass count, the same as writeFieldCount returns, so reading and
		// writing stay in step.
		return payloadCount + 1;
	}

	@Override
	public int writeFieldCount( ByteBuffer buf ) {
		int payloadCount = super.writeFieldCount( buf );

		int vintPosition = reserveByte( buf );

		byte legacyCount = 0;

		// No own fields are written, so the count starts at 0 and the reserved byte at
		// vintPosition is filled in with the extras.
		writeCountedExtras( buf, legacyCount, vintPosition, payloadCount );

		return payloadCount + 1;
	}

}
