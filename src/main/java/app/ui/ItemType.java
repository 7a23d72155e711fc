/*
 * Row kinds whose int values getCount reports: 1 for a superset group, 2 for a set group, 3 for a
 * plain item.
 */
package app.ui;

public enum ItemType {

    SUPER_SET(1), SET(2), ITEM(3);

    private int value;

    private ItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
