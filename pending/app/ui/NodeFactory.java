package app.ui;

/**
 * Creates a group message node from a property and an id.
 */
public interface NodeFactory
{
  public GroupMessage createNode(Id property, Id id);
}
