package app.ui;

/**
 * One stored content counted towards the quota and the file that refers to it. Entries are equal
 * when their content is, so each content is counted once; the visited mark tells that a file of
 * the tree still refers to it.
 */
public class UsageEntry {

	private final KeyPair keyPair;
	private final BaseContent fileItem;
	private boolean visited;

	public UsageEntry(KeyPair keyPair, BaseContent fileItem) {
		this.keyPair = keyPair;
		this.fileItem = fileItem;
	}

	public KeyPair getKeyPair() {
		return keyPair;
	}

	public BaseContent getFileItem() {
		return fileItem;
	}

	public void markVisited() {
		visited = true;
	}

	public boolean isVisited() {
		return visited;
	}

	@Override
	public int hashCode() {
		return fileItem.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof UsageEntry && fileItem.equals(((UsageEntry) other).fileItem);
	}

	@Override
	public String toString() {
		return keyPair + " " + fileItem;
	}
}
