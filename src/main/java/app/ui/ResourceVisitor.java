/*
 * Visitor that calls a ResultCallback3's onSuccess once per visible group of the job, passing the
 * job's request each time; visit casts its argument to that type.
 */
package app.ui;

/** Visitor for resources. */
class ResourceVisitor implements ListenerVisitor {
  final AbstractDownloadJob resource;

  ResourceVisitor(AbstractDownloadJob resource) {
    this.resource = resource;
  }

  public void visitEntries(ResultCallback3 callback) {
    KeyPair arr[] = resource.getVisibleGroups();
    for (KeyPair nodePair : arr) {
      callback.onSuccess(nodePair, resource.getRequest());
    }
  }

  @Override
  public void visit(Object v) {
    visitEntries((ResultCallback3) v);
  }
}
