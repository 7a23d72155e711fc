/*
 * Reads and writes the file filter set kept on the folder that a LanladexAccessRule points to.
 * Both paths resolve the rule's endpoint to an EntryNode through the session returned by
 * getSyncController. The folder's key owner stays null while no filter exists. saveFilter picks
 * creation or update from that lookup and blocks until the chosen task completes; other location
 * types end in a RuntimeException.
 */
package app.ui;

public class FilterSaver {

  private UserSession2 service;
  
  public FilterSaver(UserSession2 client) {
    this.service = client;
  }

  public Session2 getContext() {
    return service.getSyncController();
  }

  public ResolvedEntry findFilter(Location dest) {
    if(dest instanceof LanladexAccessRule) {
      LanladexAccessRule destRef = (LanladexAccessRule) dest;
      // The endpoint entry is cast to EntryNode, and the filter entry is looked up under the
      // folder owner together with the key owner.
      EntryNode node = (EntryNode) getContext().getEntryByRef(destRef.getEndpoint());
      ElementKey key = node.getFolder().getKeyOwner();
      if(key == null) //no filter set
        return null;
      return (ResolvedEntry) node.getModel().getEntryFor(node.getFolder().getOwner(), key);
    }
    return null;
  }

  public void saveFilter(Location dest, FileFilterSet filter) throws ServiceException {
    if(dest instanceof LanladexAccessRule) {
      LanladexAccessRule destRef = (LanladexAccessRule) dest;
      ResolvedEntry fileFilter = findFilter(dest);
      // The helper registers each task and waits for execution, and this method then waits for
      // completion, so saveFilter returns only after the write has finished.
      EntryNode node = (EntryNode) getContext().getEntryByRef(destRef.getEndpoint());
      if(fileFilter == null) //no filter set yet
        createFilter(node, filter).awaitCompletion();
      else
        updateFilter(node, filter).awaitCompletion();
    }
    else
      throw new RuntimeException("Savin filtes at location other that nimbusdrive is not yet supported");
  }
  
  private SetFilterSetTask updateFilter(EntryNode node, FileFilterSet filter) {
    // These checks run only with assertions enabled; they restate the choice saveFilter already
    // made through the same lookup.
    assert lookupFilterKey(node) != null : "FilterDataElemntKey is null. Probaly FilterDataElenent does not exist";
    SetFilterSetTask task = new SetFilterSetTask(node.getFolder(), filter);
    task.registerNonBlocking();
    task.awaitExecution();
    return task;
  }

  private AddFilterSetTask createFilter(EntryNode node, FileFilterSet filter) {
    assert lookupFilterKey(node) == null : "FilterDataElemntKey is not null. Probaly FilterDataElenent already exists";
    try {
      // A ShareException from waiting on the children is rethrown unchecked, so the add task is
      // created only after the wait returns.
      node.waitForChildren(0);
    } catch (ShareException e) {
      throw new RuntimeException("Waited to infinity with 0");
    }
    AddFilterSetTask task = new AddFilterSetTask(node.getFolder(), filter);
    task.registerNonBlocking();
    task.awaitExecution();
    return task;
  }
  
  private ResolvedEntry lookupFilterKey(EntryNode node) {
    ElementKey key = node.getFolder().getKeyOwner();
    if(key == null)
      return null;
    return (ResolvedEntry) node.getModel().getEntryFor(node.getFolder().getOwner(), key);
  }

}
