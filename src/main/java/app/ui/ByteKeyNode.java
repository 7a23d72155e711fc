/*
 * A tree node keyed by byte arrays. Each node holds its own byte key and a map from child key to
 * child node, created on first use. Keys are compared by array content through ByteArrayHashing.
 * Children are created on demand by getOrCreateChild and looked up or removed by the same content
 * key. toString decodes the bytes as UTF-8 for display.
 */
package app.ui;

import gnu.trove.map.hash.TCustomHashMap;

import java.util.Collection;
import java.util.Collections;

class ByteKeyNode {
    protected final ByteArrayHashing hasher = new ByteArrayHashing();
    protected final byte[] data;
    /**
     * Stays null until the first child is added, so every reader except removeChild checks for
     * null first. A null map means no children.
     */
    protected TCustomHashMap<byte[], ByteKeyNode> children;

    ByteKeyNode(byte[] data) {
        this.data = data;
    }

    public Collection<ByteKeyNode> getChildren() {
        if (children == null) {
            return Collections.emptySet();
        } else {
            return children.values();
        }
    }

    public int childCount() {
        if (children == null) {
            return 0;
        } else {
            return children.size();
        }
    }

    /**
     * On the first call the map is created and the lookup is skipped, since the map is empty.
     * Otherwise an existing child with an equal key is returned. The given array becomes both the
     * new node's data and its map key, so it must not be changed afterwards, or its hash would no
     * longer match its bucket.
     */
    public ByteKeyNode getOrCreateChild(byte[] key) {
        if(children == null) {
            children = new TCustomHashMap<byte[], ByteKeyNode>(hasher, 2, 0.75F);
        } else {
            ByteKeyNode result = children.get(key);
            if(result != null) {
                return result;
            }
        }
        ByteKeyNode result = new ByteKeyNode(key);
        children.put(key, result);
        return result;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isLeaf() {
        return children == null || children.size() == 0;
    }

    /**
     * Removes by the child's data bytes, so any node with equal bytes removes the stored child.
     * Requires that a child was added before, because children is not checked for null here.
     */
    public boolean removeChild(ByteKeyNode childPath) {
        return children.remove(childPath.data) != null;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append("{")
            .append(PathTree.decodeUtf8(data)).append(",[");
        int i = 0;
        for(ByteKeyNode child : getChildren()) {
            if(i > 0) {
                out.append(",");
            }
            out.append(PathTree.decodeUtf8(child.getData()));
            i++;
        }
        out.append("]").append("}");
        return out.toString();
    }

    public ByteKeyNode getChild(byte[] bytes) {
        if(children != null) {
            return children.get(bytes);
        } else {
            return null;
        }
    }
}
