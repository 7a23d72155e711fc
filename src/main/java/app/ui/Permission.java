package app.ui;

public enum Permission {
	COMMENT,
	CONFIRM_MEMBERS,
	DELETE_ANY_COMMENTS,
	EDIT_ELEMENT,
	ADD_LINKS,
	RENAME,
	CREATE_FOLDERS,
	MOVE,
	ADD_FILES,
	INVITE_MEMBERS,
	CLEAR_TRASH,
	WRITE,
	MANAGE_ACCESS_RIGHTS,
	FULL;
	
	/**
	 * Whether this is a permission that modifies the contents of a folder.
	 */
	public boolean isModifying()
	{
		return this == MOVE || this == ADD_FILES || this == ADD_LINKS || this == WRITE ||
                this == CREATE_FOLDERS || this == RENAME;
	}

	/**
	 * Maps an operation code to the permission it requires.
	 * @param code The operation identifier
	 * @return The required permission, WRITE for any other code
	 */
	public static Permission fromCode(byte code)
	{
		switch(code)
		{
            case 1:
            case 2:
            case 5:
            case 6:
            case 66:
            case 67:
                return MANAGE_ACCESS_RIGHTS;
            case 12:
            case 13:
            case 15:
            case 18:
            case 23:
            case 26:
            case 36:
            case 46:
            case 51:
            case 52:
            case 53:
            case 54:
                return ADD_FILES;
		}
		return WRITE;
	}
}
