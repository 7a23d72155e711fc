package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callback that removes the key from each favourites node once that node is ready, so the removal
 * repeats down the tree.
 */
class FolderVisitor extends ElementListenerAdapter {
    private static final Logger log = LoggerFactory.getLogger(FolderVisitor.class);

    final ElementKey folderKey;
    final FolderLink outer;

    FolderVisitor(FolderLink folderLink, ElementKey key) {
        this.outer = folderLink;
        this.folderKey = key;
    }

    @Override
    public void onElementReady(Element2 element) {
        try {
            // never thrown here; lets the catch below name the exception
            // Expects every visited element to be a FavoritesNode; removal errors are logged.
            this.outer.removeChildKey((FavoritesNode) element, this.folderKey);
        } catch (ContentException e) {
            log.warn("Could not remove key from favourites node", e);
        }
    }
}
