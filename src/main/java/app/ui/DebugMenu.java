/*
 * Debug submenu bound to the root application's browser context, rebuilt from a fixed list of
 * debug actions each time loadItems runs.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class DebugMenu extends MenuCommandModel {
   public MenuCommandModel createDebugMenu() {
      // Binds with the literal identifier "Debug Menu" and a null view context.
      return super.configure(FacadeApplication.getRootApp().getBrowserContext(), "Debug Menu", null);
   }

   @Override
   public List<MenuAction> loadItems() {
      BrowserContext context = this.getParentContext();
      List items = new ArrayList();
      items.add((new DebugCheckCryptreeAction()).bindContext(context, this.getSelectionSource()));
      items.add((new DebugGenerateExceptionAction()).bindContext(context, this.getSelectionSource()));
      items.add((new ConvertToBlobsAction()).bindContext(context, this.getSelectionSource()));
      items.add((new ShowFileMetadataAction()).bindContext(context, this.getSelectionSource()));
      items.add((new DebugPropertiesAction(this)).init(context, "Debug Mode Properties", this.getSelectionSource()));
      items.add((new FindItemByKeyAction()).bindContext(context, this.getSelectionSource()));
      items.add((new TakeOwnerShipAction()).bindContext(context, null));
      // The bulk report item appears only while the static UserSession2.bypassRateLimit flag is
      // set.
      if (UserSession2.bypassRateLimit) {
         items.add((new CopyrightReporter()).init(context, "Report Many Files", null));
      }

      items.add((new StatusFolderInitializer()).init(context, "Test report generation", null));
      return items;
   }
}
