package app.ui;

import java.util.HashSet;

/**
 * The blobs a committed transaction still refers to, collected from its deletions and journals.
 */
public class ReferenceSet extends HashSet<BlobId> {

    private static final long serialVersionUID = 1L;

    public void track(BlobId blob) {
        add(blob);
    }
}
