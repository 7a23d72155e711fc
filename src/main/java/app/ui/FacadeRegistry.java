/*
 * The selected object is unwrapped from a ResourceNode or taken from fallbacks, and every
 * registered type it is assignable to is considered. The facade class with the highest priority is
 * created reflectively and bound to the selection. Any failure in lookup, creation or binding is
 * logged and yields null.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The registry classifies available facades to display detailed information about the selected
 * object
 */
public class FacadeRegistry {
  private static final Logger log = LoggerFactory.getLogger(FacadeRegistry.class);
  /**
   * Higher values win when several registered types match the same object.
   */
  static private final int PRIORITY_FILE = 1;
  static private final int PRIORITY_VIRTUAL_FOLDER = 2;
  static private final int PRIORITY_GROUP = 3;
  private Map<Class<?>, FacadeRegistration> registrations;

  public FacadeRegistry() {
    registrations = new HashMap<Class<?>, FacadeRegistration>();
    registrations.put(AbstractFileItem2.class,
        new FacadeRegistration(this, PRIORITY_FILE, DetailsFacade.class));
    registrations.put(FileNode2.class,
        new FacadeRegistration(this, PRIORITY_VIRTUAL_FOLDER, AwesomePaneItem.class));
    registrations.put(FolderItem2.class, new FacadeRegistration(this, PRIORITY_VIRTUAL_FOLDER,
        ItemCountDetails.class));
    registrations.put(Group2.class,
        new FacadeRegistration(this, PRIORITY_GROUP, ElementDetails.class));
    registrations.put(StorageNode.class,
        new FacadeRegistration(this, PRIORITY_GROUP, GroupDetails.class));
    registrations.put(NasDevice.class, new FacadeRegistration(this, PRIORITY_FILE,
        DeviceDetails.class));
    registrations.put(AbstractFileItem3.class, new FacadeRegistration(this, PRIORITY_FILE,
        FileDetails.class));
    registrations.put(RoofFolder.class, new FacadeRegistration(this, PRIORITY_VIRTUAL_FOLDER,
        FolderDetails.class));
  }

  /**
   * Creates a detail facade suitable for the selected data
   * 
   * @param selection
   *          the current UI selection
   * @return the created facade or null if no suitable facade found
   */
  public ItemProperties createDetailFacade(FileSelection selection) {

    final Object data = selectedData(selection);

    if (data == null) {
      log.info("No selected data fom detail facade specified"); //$NON-NLS-1$
      return null;
    }

    ItemProperties facade = null;
    Class rd = null;
    int priority = 0;
    try {
      // Only a strictly greater priority replaces the current choice. Among matches of equal
      // priority, the one the HashMap visits first wins, and that order is not defined. For
      // example, an object matching registrations of priority 1 and 3 gets the facade registered
      // with 3.
      for (Class clazz : registrations.keySet()) {
        if (clazz.isAssignableFrom(data.getClass())) {
          FacadeRegistration p = registrations.get(clazz);
          if (priority < p.priority) {
            rd = registrations.get(clazz).facadeClass;
            priority = p.priority;
          }
        }
      }

      if (rd != null) {
        // newInstance needs an accessible no-argument constructor; any exception it throws falls
        // into the catch below.
        facade = (ItemProperties) rd.newInstance();
      } else {
        // Thrown only to reach the shared catch, which logs and returns null.
        throw new Exception(
            "Facade class not registered for class " + (data == null ? "null" : data.getClass())); //$NON-NLS-1$ //$NON-NLS-2$
      }

      return facade.bindSelection(selection);

    } catch (Exception n) {
      log.info("No class defined for item " //$NON-NLS-1$
          + (data == null ? "null item" : data.getClass().getName()), n); //$NON-NLS-1$
      return null;
    }
  }

  private Object selectedData(FileSelection selection) {
    Object data = selection.getSingleNode();
    // A ResourceNode is unwrapped to its item, even when that item is null, without trying the
    // fallbacks.
    if (data instanceof ResourceNode) {
      return ((ResourceNode) data).getItem();
    }
    // Without a single node, the base object is tried first and then the base node.
    if (data == null) {
      data = selection.getBaseObject();
    }
    if (data == null) {
      data = selection.getBaseNode();
    }
    return data;
  }

}
