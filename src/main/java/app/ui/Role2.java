/*
 * Access roles, each deciding through allows which Permission actions it grants. Ranks compare
 * roles, and conversions give writer, invitor, reader and restricted forms. A role is written as
 * ordinal plus 10 in one byte, and reading maps values from 10 by ordinal plus three separate
 * lower codes.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum Role2 {
    NONE,
    READER,
    OWNER,
    GROUP_WRITER,
    GROUP_POSTER,
    GROUP_ADMIN,
    FAVORITES,
    GROUP_POSTS,
    GROUP_WRITER_INVITOR,
    GROUP_POSTER_INVITOR,
    GROUP_READER_INVITOR,
    GROUP_READER,
    WRITE_RESTRICTED_FOLDER,
    WRITE_RESTRICTED_ROOT,
    RECYCLE,
    ;

    /**
     * Whether all the given actions are allowed with this role.
     */
    public boolean allowsAll(Permission... constraints)
    {
        // An empty argument list gives true; otherwise the loop stops at the first permission this
        // role denies.
        for (Permission constraint : constraints)
            if (!allows(constraint))
                return false;
        return true;
    }

    /**
     * Whether the action is allowed with this role.
     */
    public boolean allows(Permission constraints)
    {
        // Each invitor case grants INVITE_MEMBERS and otherwise falls through to its base role;
        // e.g. GROUP_READER_INVITOR asked for COMMENT reaches GROUP_READER's check and returns
        // true.
        switch (this)
        {
            case FAVORITES:
                return constraints != Permission.ADD_FILES;
            case NONE:
                return false;
            case OWNER:
                return true;
            case GROUP_ADMIN:
                return true;
            case WRITE_RESTRICTED_ROOT:
                return constraints != Permission.ADD_FILES;
            case WRITE_RESTRICTED_FOLDER:
                // MOVE, ADD_FILES, ADD_LINKS, WRITE, CREATE_FOLDERS and RENAME are denied; all
                // other permissions are allowed.
                return !constraints.isModifying();
            case RECYCLE:
                return constraints == Permission.MOVE;
            case READER:
                return constraints == Permission.COMMENT;
            case GROUP_POSTS:
                return allowsPosts(constraints);
            case GROUP_POSTER_INVITOR:
                if (constraints == Permission.INVITE_MEMBERS)
                    return true;
            case GROUP_POSTER:
                return allowsPosterAction(constraints);
            case GROUP_READER_INVITOR:
                if (constraints == Permission.INVITE_MEMBERS)
                    return true;
            case GROUP_READER:
                return constraints == Permission.COMMENT || constraints == Permission.CONFIRM_MEMBERS;
            case GROUP_WRITER_INVITOR:
                if (constraints == Permission.INVITE_MEMBERS)
                    return true;
            case GROUP_WRITER:
                return allowsNonInvite(constraints);
            default:
                // Every current constant has a case, so this is reached only if a constant is
                // added without one.
                throw new UnknownRoleException();
        }
    }

    /**
     * GROUP_POSTS cannot add files, links or folders, move, rename, invite or manage rights.
     */
    private boolean allowsPosts(Permission constraints) {
        switch (constraints) {
            case COMMENT:
            case EDIT_ELEMENT:
            case WRITE:
            case CLEAR_TRASH:
            case DELETE_ANY_COMMENTS:
            case CONFIRM_MEMBERS:
                return true;
            default:
                return false;
        }
    }

    private boolean allowsPosterAction(Permission constraints) {
        switch (constraints) {
            case ADD_FILES:
            case ADD_LINKS:
            case CREATE_FOLDERS:
            case COMMENT:
            case CONFIRM_MEMBERS:
                return true;
            default:
                return false;
        }
    }

    private boolean allowsNonInvite(Permission constraints) {
        switch (constraints) {
            case FULL:
            case INVITE_MEMBERS:
            case MANAGE_ACCESS_RIGHTS:
                return false;
            default:
                return true;
        }
    }

    public void toBytes(ByteBuffer buff)
    {
        // The offset keeps written values clear of the codes below 10 that read maps separately;
        // e.g. OWNER, ordinal 2, is written as 12.
        buff.put((byte)(ordinal()+10));
    }

    public static Role2 read(ByteBuffer buff)
    {
        int val = buff.get();
        if (val < 10)
        {
            if (val == 9)
                return GROUP_ADMIN;
            if (val == 6)
                return GROUP_WRITER_INVITOR;
            if (val == 3)
                return GROUP_POSTER;
            throw new UnknownRoleException();
        }
        // Values from 10 index by ordinal; e.g. 15 gives GROUP_ADMIN, and 25 or more overruns the
        // 15 constants and throws ArrayIndexOutOfBoundsException.
        return values()[val-10];
    }

    public int getRank()
    {
        // RECYCLE has no case here and falls to 0, the same rank as NONE.
        switch (this)
        {
            case NONE:
                return 0;
            case GROUP_ADMIN:
            case GROUP_POSTS:
            case OWNER:
            case FAVORITES:
            case WRITE_RESTRICTED_FOLDER:
            case WRITE_RESTRICTED_ROOT:
                return 10;
            case GROUP_WRITER_INVITOR:
                return 9;
            case GROUP_WRITER:
                return 8;
            case GROUP_POSTER_INVITOR:
                return 7;
            case GROUP_POSTER:
                return 6;
            case GROUP_READER_INVITOR:
                return 5;
            case GROUP_READER:
                return 4;
            case READER:
                return 3;
        }
        return 0;
    }

    /**
     * Only the two poster roles change; every other role comes back unchanged.
     */
    public Role2 toWriterRole() {
        if (this == GROUP_POSTER)
            return GROUP_WRITER;
        if (this == GROUP_POSTER_INVITOR)
            return GROUP_WRITER_INVITOR;
        return this;
    }

    public Role2 toInvitorRole() {
        if (this == GROUP_POSTER)
            return GROUP_POSTER_INVITOR;
        if (this == GROUP_WRITER)
            return GROUP_WRITER_INVITOR;
        if (this == GROUP_READER)
            return GROUP_READER_INVITOR;
        // Only the three plain group roles have an invitor form; e.g. GROUP_WRITER_INVITOR itself
        // throws instead of returning itself.
        throw new LinkedRuntimeException();
    }

    public Role2 toRestrictedFolder() {
        if (this == NONE)
            return this;
        else
            return WRITE_RESTRICTED_FOLDER;
    }

    public Role2 toRestrictedRoot() {
        if (this == NONE)
            return this;
        else
            return WRITE_RESTRICTED_ROOT;
    }

    /**
     * Invitor roles and GROUP_ADMIN drop to GROUP_READER_INVITOR, keeping the right to invite,
     * while poster and writer drop to GROUP_READER.
     */
    public Role2 toReaderRole() {
        if (this == GROUP_POSTER_INVITOR || this == GROUP_WRITER_INVITOR || this == GROUP_ADMIN)
            return GROUP_READER_INVITOR;
        if (this == GROUP_POSTER || this == GROUP_WRITER)
            return GROUP_READER;
        return this;
    }

}
