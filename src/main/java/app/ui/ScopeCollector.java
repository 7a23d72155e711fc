package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Finds the keys of the given types under the target folder of a transaction, together with the
 * key of the folder's parent, so both are locked with it.
 */
class ScopeCollector extends RoleKeyFilter {
    private final Transaction owner;
    private final ElementKey parentKey;

    ScopeCollector(Transaction owner, ElementKey key, boolean ignoreNoAccess, byte[] types, ElementKey parentKey) {
        super(key, ignoreNoAccess, types);
        this.owner = owner;
        this.parentKey = parentKey;
    }

    @Override
    public Collection<ElementKey> findTargets(Element2 e, boolean isRequired) {
        Collection<ElementKey> found = super.findTargets(e, isRequired);
        if (parentKey == null || found.isEmpty() || parentKey.equals(owner.getEntityKey())) {
            return found;
        }
        ArrayList<ElementKey> keys = new ArrayList<>(found);
        keys.add(parentKey);
        return keys;
    }
}
