/*
 * Builds the "open with" submenu from the resources that the ResourceFinder service finds for a
 * file's extension. Each selected file whose item is an ItemResolver rebuilds the whole array.
 * With no resources the menu holds only the chooser entry; otherwise it lists one entry per
 * resource, then a separator and the chooser. checkEnabled requires the service to be present and
 * enabled, and every selected node to be an ItemResolver with the same extension.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenWithMenu extends MenuCommandModel {

  private static final Logger log = LoggerFactory.getLogger(OpenWithMenu.class);

  @Override
  public MenuCommandModel configure(BrowserContext context, ViewContext params) {
    return super.configure(context, ActionIdentifiers.OPEN_WITH_MENU, params);
  }

  @Override
  public List<MenuAction> loadItems() {
    MenuAction[] items = null;
    // items is replaced on each matching file, so the returned menu comes from the last
    // ItemResolver file that succeeded.
    for (FileView file : getSelection().getFiles()) {
      if (file.getItem() instanceof ItemResolver) {
        ItemResolver node = (ItemResolver) file.getItem();
        try {
          // The lower-cased extension with its dot is the key passed to the resource lookup, so the
          // lookup is case-insensitive on this side.
          String extension = node.getPath().getExtensionWithDot().toLowerCase(Locale.ROOT);
          List<TextResource> applications = FacadeApplication.getService(ResourceFinder.class)
              .findResources(extension);
          // With no resources found, the menu holds only the chooser entry.
          if (applications.size() == 0) {
            items = new MenuAction[1];
            items[0] = new ProviderAction().configure(getParentContext(),
                Messages.getString("FileOpenWithSubmenu.2"), getSelectionSource());
          } else {
            // one entry per application, then a separator and the chooser entry
            int size = applications.size() + 2;
            // With 3 resources, size is 5: indexes 0 to 2 hold one action each, 3 the separator
            // and 4 the chooser.
            items = new MenuAction[size];
            for (int i = 0; i < applications.size(); i++) {
              items[i] = new ContextAction().setup(getParentContext(), getSelectionSource(), applications.get(i));
            }
            if (size > 0) {
              items[size - 2] = new NoOpAction().bindContext(getParentContext(), getSelectionSource());
            }

            items[size - 1] = new ProviderAction().configure(getParentContext(),
                Messages.getString("FileOpenWithSubmenu.2"), getSelectionSource());
          }
          
        } catch (ContentException e) {
          // ignore
        } catch (Exception e) {
          log.error("doGetItems", e);
        }
      }

    }
    if (items != null) {
      return Arrays.asList(items);
    } else {
      // Returned when no file produced items.
      return new ArrayList();
    }

  }

  @Override
  protected boolean checkEnabled() {
    // A missing or disabled resource service always disables the menu.
    if (FacadeApplication.getService(ResourceFinder.class) == null
        || !FacadeApplication.getService(ResourceFinder.class).isEnabled()) {
      return false;
    }
    FileSelection selection = getSelection();
    if (selection == null || selection.isEmpty() || selection.getNodes().size() == 0) {
      return false;
    }
    try {
      // The first node's extension is the reference, and equals is case-sensitive here, so names
      // ending in .TXT and .txt together disable the menu even though loadItems lower-cases the
      // key.
      String extension = selection.getNodes().get(0).getPath().getExtension();
      Iterator<FileNode3> iterator = selection.getNodes().iterator();
      while (iterator.hasNext()) {
        FileNode3 node = iterator.next();
        if (!node.getPath().getExtension().equals(extension)) {
          return false;
        }
        if (!(node instanceof ItemResolver)) {
          return false;
        }
      }
      return true;
    } catch (ContentException e) {
      return false;
    }
  }

  @Override
  public String getName() {
    // The display name is used directly as the menu label.
    return getDisplayName();
  }

  @Override
  public MenuAction bindContext(BrowserContext context, ViewContext params) {
    return configure(context, params);
  }

}
