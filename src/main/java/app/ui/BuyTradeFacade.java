/*
 * Dialog model for the buy-trade screen. Its title, header lines and pricing label come from
 * Messages, the footer has a single close button, and the toolbar layout is the user of the
 * session's sync controller. Icons are held as ImageRef fields and released together in
 * disposeIcons.
 */
package app.ui;

public class BuyTradeFacade extends DialogBase {
   private final UserSession2 model;
   private ImageRef dollarIcon;
   private ImageRef addGroupIcon;

   public BuyTradeFacade(UserSession2 model) {
      this.model = model;
   }

   public UserSession2 getModel() {
      return this.model;
   }

   @Override
   public Footer createFooter() {
      return new Footer(Messages.getString("BuyTradeFacade.Button.Close"), null, ButtonStyles.defaultUrl());
   }

   @Override
   public ActionItem getHeader() {
      return new ActionItem(this.getTitle());
   }

   @Override
   public String getTitle() {
      return Messages.getString("BuyTradeFacade.Title");
   }

   public String getHeaderLine1() {
      return Messages.getString("BuyTradeFacade.header.1");
   }

   public String getHeaderLine2() {
      return Messages.getString("BuyTradeFacade.header.2");
   }

   public String getPricingPageLabel() {
      return Messages.getString("BuyTradeFacade.princingpage");
   }

   /**
    * Returns only a path; no ImageRef is created for it here.
    */
   public String getDollarIconPath() {
      return "buy_trade/DollarCloud.png";
   }

   public ImageRef getAddGroupIcon() {
      // replaceRef gets the current reference and the path, and its result is kept in the field so
      // disposeIcons can release it.
      this.addGroupIcon = ImageRef.replaceRef(this.addGroupIcon, "buy_trade/group_add.png");
      return this.addGroupIcon;
   }

   @Override
   public void disposeIcons() {
      // Base class icons are released first; each field here is nulled after dispose so a second
      // call skips it.
      super.disposeIcons();
      if(this.dollarIcon != null) {
         this.dollarIcon.dispose();
         this.dollarIcon = null;
      }

      if(this.addGroupIcon != null) {
         this.addGroupIcon.dispose();
         this.addGroupIcon = null;
      }

   }

   public StorageNode getToolbarLayout() {
      return this.model.getSyncController().getUser();
   }
}
