package app.ui;

/**
 * A folder entry mounted under a name.
 */
public class FolderMount extends ContentFactory<FolderEntry2> implements FolderRequest {

    private final FolderEntry2 entry;

    public FolderMount(FileName key, FolderEntry2 entry) {
        super(key);
        this.entry = entry;
    }

    @Override
    public FolderEntry2 getContent() {
        return entry;
    }
}
