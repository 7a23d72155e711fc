package app.ui;

/**
 * Kinds of synchronisation action; each SyncAction2 subclass passes one of these to its base
 * constructor.
 */
public enum ActionType 
{	
	DELETION,
	CREATION,
	CONFLICT2WAY,
	CONFLICT1WAY,
	UPDATE,
	NOTHING,
	/** Replace the content of the target with that of the source*/
	REPLACE,
	PUSCHINSERT;
}
