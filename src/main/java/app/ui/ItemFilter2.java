/*
 * Accepts change records that are not deleted and whose name equals the key; subclasses may
 * override matches with other rules.
 */
package app.ui;

public class ItemFilter2
    {
    private FileName key;

    public ItemFilter2(FileName key) { this.key = key; }

    public boolean matches(IndexRecord changeRecord) { return !changeRecord.isDeleted() && changeRecord.getName().equals(this.key); }

    public FileName getKey() { return this.key; }
    }
