/*
 * Builds a SyncFilter only for LanladexAccessRule locations, using the group's model as session;
 * returns null otherwise.
 */
package app.ui;

public class SyncFilterFactory {
  
  public static SyncItemFilter2 create(GroupModel fileNodeGroup, Location pathReference) {
    
    if(pathReference instanceof LanladexAccessRule) {
      return new SyncFilter( fileNodeGroup, fileNodeGroup.getModel(), (LanladexAccessRule)pathReference);
    }
    return null;
  }

}
