/*
 * A caching folder whose openFile ignores the requested name and content and returns a new
 * TextEntry built from the name given at construction.
 */
package app.ui;

class NamedItemFactory extends CachingFolder {
  final String name;

  final DropPosition owner;

  NamedItemFactory(final DropPosition owner,
    final CancellableMonitor context, final DataSource dataSource,
    String name) {
    super(context, dataSource);
    this.owner = owner;
    this.name = name;
  }

  @Override
  public BaseEntry openFile(final FileName fileName,
    final Object content) {
    return new TextEntry(name);
  }

}
