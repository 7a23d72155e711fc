/*
 * Request processor that accepts every element key and, on processing, casts the element to
 * DerivedRelation and attaches the Room passed to the constructor through setGroupRequest.
 */
package app.ui;

final class ClearanceFileVisitor implements ElementProcessor {
    private final Room folder;
    final ClearanceMap owner;

    ClearanceFileVisitor(ClearanceMap clearanceMap, Room gt) {
        owner=clearanceMap;
        this.folder= gt;
    }

    @Override
    public void process(Element2 cui) {
        ((DerivedRelation) cui).setGroupRequest(folder);
    }

    @Override
    public boolean accepts(ElementKey fk) {
        return true;
    }
}
