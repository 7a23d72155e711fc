/*
 * Request processor that accepts every element key and, on processing, casts the element to
 * CompanyElement and quietly sets on it the VersionedKey passed to the constructor.
 */
package app.ui;

final class ClearanceAclVisitor implements ElementProcessor {
    private final VersionedKey rights;
    final ClearanceMap owner;

    ClearanceAclVisitor(ClearanceMap clearanceMap, VersionedKey rights) {
        owner=clearanceMap;
        this.rights=rights;
    }

    @Override
    public boolean accepts(ElementKey fk) {
        return true;
    }

    @Override
    public void process(Element2 cui) throws ElementSuspendedException {
        ((CompanyElement) cui).setKeyQuietly(rights);
    }
}
