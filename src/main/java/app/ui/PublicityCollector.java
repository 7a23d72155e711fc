package app.ui;

import java.util.Collection;
import java.util.Collections;

/**
 * Climbs from a folder up to its share root, so the publicity the folder inherits from its parents
 * is read from current data.
 */
public class PublicityCollector extends TargetFinder {
    private final ElementKey folder;

    public PublicityCollector(SharedFolder folder) {
        this.folder = folder.getEntry();
    }

    @Override
    public Collection<ElementKey> findTargets(Element2 block, boolean isRoot) {
        if (isRoot && !block.getEntry().equals(folder))
            return null;
        // Share roots end the climb; other folders climb to their parent.
        if (block instanceof SharedFolder && !((SharedFolder) block).isShareRoot())
            return Collections.singletonList(block.getPeerKey());
        return null;
    }
}
