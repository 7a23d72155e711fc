/*
 * Decides how a clash between an existing and a new element is resolved: it is skipped only for a
 * matching type-18 element, and fails in every other case, including every reference clash.
 */
package app.ui;

public class ElementMatcher implements ObjectFactory {

    @Override
    public ConflictPolicy createNode(FileName elementId, ElementKey existingObjectId, long aExisting, long bExisting,
                                     ElementKey newObjectId, long a, long b, boolean flush) {
        // Both keys must have type 18 and both long pairs must be equal; a differing value in
        // either pair gives FAIL.
        if (existingObjectId.getElementType() == 18 &&
                existingObjectId.getElementType() == newObjectId.getElementType() &&
                (aExisting == a) && (bExisting == b)) {
            return ConflictPolicy.SKIP;
        }
        return ConflictPolicy.FAIL;
    }

    @Override
    public ConflictPolicy createNodeFromRefs(FileName elementId, FileEntry3 existingReference, FileEntry3 newReference, DropType refType) {
        return ConflictPolicy.FAIL;
    }
}
