/*
 * Single factory method that builds an Element2 from two element keys.
 */
package app.ui;

public interface NodeFactory
{
  public Element2 createNode(ElementKey property, ElementKey id);
}
