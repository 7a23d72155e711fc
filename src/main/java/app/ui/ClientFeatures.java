package app.ui;

/**
 * Service describing what the running client's platform and edition support. Modes and
 * platforms: 0 Windows, 1 Mac, 2 Linux.
 */
public interface ClientFeatures {

	int getMode();

	int getPlatform();

	/** 0 uses the file system's hidden flag, 1 and 2 treat names starting with a dot as hidden. */
	int getHiddenMode();

	boolean isBusiness();

	boolean isPersonal();
}
