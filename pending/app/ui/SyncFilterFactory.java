package app.ui;

public class SyncFilterFactory {
  
  public static SyncItemFilter2 create(GroupModel fileNodeGroup, Location pathReference) {
    
    // Non-remote locations get no filter, so callers receive null.
    if(pathReference instanceof RemoteLocation) {
      return new SyncFilter( fileNodeGroup, fileNodeGroup.getContext(), (RemoteLocation)pathReference);
    }
    return null;
  }

}
