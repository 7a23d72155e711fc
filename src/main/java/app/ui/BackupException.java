/*
 * Turns a sync-layer exception into a checked exception that carries a localized message and a
 * coarse error code for display. fromSyncException switches on the exception's getKind, picks a
 * message key, and fills in the item path or the side's display name where that key uses them.
 * Read and write denials map to ERR_ACCESS, a full quota to ERR_QUOTAFULL, and every other kind to
 * ERR_GENERIC. Only the static factory can build instances.
 */
package app.ui;

public class BackupException extends Exception {
	private final ErrorCode errorCode;

	/**
	 * Private, so every instance comes from fromSyncException. The cause is passed as null, so the
	 * source exception is not chained and only its message and code remain.
	 */
	private BackupException(ErrorCode errorCode, String message) {
		super(message, null);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public static BackupException fromSyncException(SyncException3 e) {
		// The generic message and code are the defaults, and the default branch keeps them for any
		// kind not listed.
		String message = Messages.getString("LanladexBackupTask.Error.Generic");
		ErrorCode errorCode = ErrorCode.ERR_GENERIC;
		switch (e.getKind()) {
			case FILEDELETED:
				message = Messages.getString("LanladexBackupTask.Error.Generic");
				errorCode = ErrorCode.ERR_GENERIC;
				break;
			case FILEREADDENIED:
				message = Messages.getString("LanladexBackupTask.Error.ReadDenied", e.getSide().getDisplayName());
				errorCode = ErrorCode.ERR_ACCESS;
				break;
			case FILESPACE:
				errorCode = ErrorCode.ERR_QUOTAFULL;
				message = Messages.getString("LanladexBackupTask.Error.Quota", e.getSide().getDisplayName());
				break;
			case FILETOLARGEFORWUALA:
				message = Messages.getString("LanladexBackupTask.Error.FileToLarge", e.getPath(), e.getSide().getDisplayName());
				errorCode = ErrorCode.ERR_GENERIC;
				break;
			case FILEWRITEDENIED:
				message = Messages.getString("LanladexBackupTask.Error.WriteDenied", e.getSide().getDisplayName());
				errorCode = ErrorCode.ERR_ACCESS;
				break;
			case FOLDERISNOTEMPTY:
				message = Messages.getString("LanladexBackupTask.Error.FolderNotEmpty", e.getPath(), e.getSide().getDisplayName());
				errorCode = ErrorCode.ERR_GENERIC;
				break;
			case GENERIC:
				message = Messages.getString("LanladexBackupTask.Error.Generic");
				errorCode = ErrorCode.ERR_GENERIC;
				break;
			case GENERICDB:
				message = Messages.getString("LanladexBackupTask.Error.GenericDB");
				errorCode = ErrorCode.ERR_GENERIC;
				break;
			case GENERICFILE:
				message = Messages.getString("LanladexBackupTask.Error.Generic");
				errorCode = ErrorCode.ERR_GENERIC;
				break;
			case GENERICFILESUPPORTREQUIRED:
				message = Messages.getString("LanladexBackupTask.Error.Generic");
				errorCode = ErrorCode.ERR_GENERIC;
				break;
			case ITEMISTABU:
				message = Messages.getString("LanladexBackupTask.Error.Tabu", e.getPath(), e.getSide().getDisplayName());
				errorCode = ErrorCode.ERR_GENERIC;
				break;
			case PRECONDITON:
				message = Messages.getString("LanladexBackupTask.Error.Generic");
				errorCode = ErrorCode.ERR_GENERIC;
				break;
			case SUPLIERISINSANE:
				message = Messages.getString("LanladexBackupTask.Error.InSaneSuplier", e.getSide().getDisplayName());
				errorCode = ErrorCode.ERR_GENERIC;
				break;
			case LOCALSUPLIERISINSANE:
				// This kind relies on the exception being a LocalStorageException. Its basePath
				// goes into the message in place of a path and side.
				message = Messages.getString("PreconditionException.Local", ((LocalStorageException) e).basePath);
				errorCode = ErrorCode.ERR_GENERIC;
				break;
			case FILENOTNORMALIZED:
				message = Messages.getString("LanladexBackupTask.Error.NotNormalized", e.getPath());
				errorCode = ErrorCode.ERR_GENERIC;
				break;
			default:
				break;
		}
		return new BackupException(errorCode, message);
    }
}
