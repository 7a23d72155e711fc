/*
 * Names where an item is stored; only Local, Lanladex and IMode have display names, and the others
 * throw.
 */
package app.ui;

public enum StorageType
{
	Local,
	Lanladex,
	IMode,
	DB,
	Mock;
	
	public String getDisplayName(){
		switch (this)
		{
		case Local:
			return Messages.getString("LanladexBackupTask.Local");
		case Lanladex:
			return "Lanladex";
		case IMode:
			return "Device";
		default:
			throw new RuntimeException("unanticipated enum type"+this);
		}
	 }

}
