package app.ui;

/**
 * Processor bound to one element key; it unlocks matching elements with the bound key.
 */
public class EntryHolder implements ElementProcessor {

    private Binding item;

    /**
     * Note the argument order: the binding takes the element key first and the versioned key
     * second.
     */
    public EntryHolder(VersionedKey key, ElementKey elementKey) {
        this.item = new Binding(elementKey, key);
    }

    public EntryHolder(Binding binding) {
        this.item = binding;
    }

    public boolean accepts(ElementKey key) {
        return item.getKey().equals(key);
    }

    public void process(Element2 element) throws ElementSuspendedException {
        element.setKeyQuietly(item.getElement());
    }
}
