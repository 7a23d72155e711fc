package app.ui;

/** Occurs when the root is not a real location */
public class LocalStorageException extends InsaneSupplierException {

	public final String basePath;

	/**
	 * Always refers to the root path and the Local storage type; the base path is kept separately.
	 */
	public LocalStorageException(String root, String string) {
		super(Path.ROOT_PATH, StorageType.Local,string);
		this.basePath=root;
	}
	
	@Override
	public ErrorKind getKind(){
		return ErrorKind.LOCALSUPLIERISINSANE; 
	}

}
