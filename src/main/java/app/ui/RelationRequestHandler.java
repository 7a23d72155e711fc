/*
 * Turns the relations of a session's primary relation store into request groups for the UI: direct
 * relations, group relations, one member's relations, or those of every entity. Each builder locks
 * the store while reading it and delegates to buildRequests, which wraps each relation in a
 * WrappedItem for the member on the other side, with a ContactRequest as that item's listener. The
 * three single-source builders return null when their source has no relations.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds the request groups from the relations of the associated session.
 */
public class RelationRequestHandler
{

	/**
	 * The attached manager containing the relations.
	 */
	private RelationManager session;

    public RelationRequestHandler(final RelationManager session) {
        this.session = session;
    }

	/**
	 * @return The group of friend requests, or null.
	 */
	public ItemGroup friendRequests(final ModelContext context) {
		final RelationStore rs=session.getPrimaryRelations();
        // The store itself is the lock; its relation maps are fetched and iterated while it is
        // held.
        synchronized(rs) {
            // Relations are seen from the session's own id, so each item shows the other member of
            // the relation.
            final ArrayList members=buildRequests(context, session.getSelfId(), rs.getDirectRelations());
	        // No relations gives null rather than an empty group.
	        return members==null?null:new ItemGroup(Messages.getString(
	                "MRelationHandler.FriendRequests"), members, true, 
	                ItemKind.REQUESTS);
        }
	}
	
    public ItemGroup groupInvitations(final ModelContext context) {
        final RelationStore rs=session.getPrimaryRelations();
        synchronized(rs) {
            final ArrayList members=buildRequests(context, session.getSelfId(), rs.getGroupRelations());
	        return members==null?null:new ItemGroup(Messages.getString(
	                "MRelationHandler.GroupInvitations"), members, true, 
	                ItemKind.REQUESTS);
        }
    }
    
    public ItemGroup memberRequests(final ModelContext context, final ElementKey memberId) {
        final RelationStore rs=session.getPrimaryRelations();
        synchronized(rs) {
            // Here the queried member, not the session user, is the side each relation is seen
            // from, and its root folder backs every ContactRequest.
            final ArrayList members=buildRequests(context, memberId, rs.getRelationsOf(memberId));
	        return members==null?null:new ItemGroup(Messages.getString(
	                "MRelationHandler.MemberRequests"), members, true, 
	                ItemKind.REQUESTS);
        }
    }
    
    /**
     * Collects the member requests of all entities.
     * 
     * @return the group of requests, or null if there are no entities.
     */
    public ItemGroup allMemberRequests(final ModelContext context) {
        final RelationStore rs=session.getPrimaryRelations();
        synchronized(rs) {
            final Collection entities=rs.getEntities();
            // A null or empty entity collection gives no group at all.
            if(entities==null || entities.isEmpty()) {
                return null;
            } else {
                ArrayList members=new ArrayList();
                for(final Iterator i=entities.iterator();i.hasNext();) {
                    final ElementKey target=(ElementKey)i.next();
                    // Requests of all entities go into one list, each seen from its own entity.
                    members.addAll(buildRequests(context, target, rs.getRelationsOf(target)));
                }
                return new ItemGroup(Messages.getString("MRelationHandler.MemberRequests"), members, true, ItemKind.REQUESTS);
            }
        }
    }
    
    /**
     * Returns null, not an empty list, for a null or empty map, which is why callers test for
     * null.
     */
    private ArrayList<AbstractLink> buildRequests(
            final ModelContext context, final ElementKey memberId,
            final HashMap<RelationKey, Relation> relations) {
        if(relations!=null && !relations.isEmpty()) {
            // Sized to the relation count, since one item is added per relation.
            final ArrayList members=new ArrayList(relations.size());
            for(final Relation r: relations.values()) {
	            // The request is built from the queried member's root folder and the relation,
	            // while the item shows the other member.
	            final ContactRequest request=
	                new ContactRequest(context.getModel().getRootFolder(memberId), r);
	            final AbstractLink item = 
	                new WrappedItem(
	                context, r.getOtherMember(memberId));
	            // Attaching the request as listener is what ties each item back to its relation.
	            item.setListener(request);
	            members.add(item);
	        }
	        return members;
        }
        return null;
    }

    /**
     * @return All relations of the primary relation store.
     */
    public Collection<Relation> getRequests() {
        // Gives every relation of the primary store, without the lock taken by the group builders.
        return session.getPrimaryRelations().getAllRelations();
    }


    /**
     * Listeners are registered on the relation manager itself; this handler keeps no list of its
     * own.
     */
    public void addListener(final ResultListener3 l) {
        session.addListener(l);
    }
    
    public void removeListener(final ResultListener3 l) {
        session.removeListener(l);
    }

    public ElementKey getRequester(final Relation r) {
        // The relation picks the member relative to the session's own id.
        return r.resolveMember(session.getSelfId());
    }
}
