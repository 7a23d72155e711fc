package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class RoleKeyFilter extends TargetFinder {
    private final ElementKey targetKey;
    private final byte[] types;
    private final boolean ignoreNoAccess;

    private final ArrayList<ElementKey> collected;

    /**
     * Finds the role keys of the entry with the provided key.
     * Requires entry of type TreeNode.
     *
     * @param key
     */
    public RoleKeyFilter(ElementKey key, boolean ignoreNoAccess, byte... types) {
        assert key != null;
        this.targetKey = key;
        this.types = types;
        this.ignoreNoAccess = ignoreNoAccess;

        collected = new ArrayList<>();
    }

    /**
     * Only the element whose key matches the target yields keys; every other element yields an
     * empty list.
     */
    @Override
    public Collection<ElementKey> findTargets(Element2 e, boolean isRequired) {
        if (e.getEntry().equals(targetKey)) {
            // The cast assumes that the target is a TreeNode.
            TreeNode node = (TreeNode) e;
            return node.getAccessList().entriesFiltered(node, true, ElementKey.orDefault(types));
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Collects the key of an entry that never existed or was deleted, unless it is a directory type;
     * ignores missing access if so configured, and rethrows anything else.
     *
     * @param error
     */
    @Override
    public void fail(ElementException error) throws ElementException {
        // Missing or deleted entries are collected unless they are of a directory type; missing
        // access is dropped only when ignoreNoAccess is set, and any other error is rethrown.
        if (error instanceof ElementNeverExistedException || error instanceof ElementDeletedException) {
            ElementKey key = error.getMachineId();
            if (!key.matchesAnyType(ElementTypes.DIRECTORY_TYPES)) {
                collected.add(error.getMachineId());
            }
        }else if (error instanceof ElementSuspendedException && ignoreNoAccess) {
            //ignore
        }
        else {
            throw error;
        }
    }
}
