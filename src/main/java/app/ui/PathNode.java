/*
 * A byte-keyed tree node with a marked flag, used by FilteredPathTree. Every child it creates is a
 * PathNode, so the casts in FilteredPathTree hold.
 */
package app.ui;

import gnu.trove.map.hash.TCustomHashMap;

class PathNode extends ByteKeyNode {
    private boolean marked = false;

    PathNode(byte[] data) {
        super(data);
    }

    public PathNode getOrCreatePathChild(byte[] data) {
        if (children == null) {
            children = new TCustomHashMap<byte[], ByteKeyNode>(hasher, 2, 0.75F);
        } else {
            // This cast holds as long as children are added only through the two create methods
            // here.
            PathNode result = (PathNode) children.get(data);
            if (result != null) {
                return result;
            }
        }
        PathNode result = new PathNode(data);
        children.put(data, result);
        return result;
    }


    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    @Override
    public ByteKeyNode getOrCreateChild(byte[] key) {
        return getOrCreatePathChild(key);
    }
}
