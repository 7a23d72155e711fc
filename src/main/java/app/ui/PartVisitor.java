/*
 * Abstract visitor: visitPart receives a part's keys, and visitTerminal receives a terminal
 * marker.
 */
package app.ui;

public abstract class PartVisitor {

    public abstract void visitPart(ElementKey p, KeyPair q, ElementKey parent, ElementKey child, VersionedKey key);

    public abstract void visitTerminal(Marker terminalNode);
}
