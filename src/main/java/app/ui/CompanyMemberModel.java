/*
 * Holds the details shown for one company member. The constructor asserts it runs on the UI
 * thread, sets up a placeholder header and submits a DetailsLoadTask to a pool. That task calls
 * loadData in the background, then clears loading, refreshes the header and schedules an update.
 * While loading is true, the getters return "..." placeholders, the default image or an empty
 * group list instead of the fields loadData fills. Promotion and demotion to company admin wait on
 * service transactions, and afterwards, on success or failure, restart loading so the shown state
 * is read again.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompanyMemberModel extends DialogBase {
   private final ManageCompanyPage manager;
   private final boolean isReadOnly;
   private final ActionItem header;
   /**
    * Package-visible so ImageRefreshTask2 can build the member's icon from it.
    */
   final StorageNode memberRef;
   private final ImageRef defaultImage;
   private DefaultName companyInfo;
   private FileName2 descriptionSource;
   private Handle userInfo;
   private String statusText;
   /**
    * Written by ImageRefreshTask2; it stays null until a refresh has produced an icon, and
    * getImage falls back to defaultImage while it is null.
    */
   ImageRef customImage;
   private boolean isAdmin;
   private boolean isProtected;
   private boolean isRestricted;
   /**
    * Pairs of group name and the member's role name in that group, in the order the manager lists
    * the groups.
    */
   private List<Pair<String, String>> groupList;
   /**
    * Set here before each load and cleared only by DetailsLoadTask after loadData returns
    * normally.
    */
   boolean loading;
   public CompanyMemberModel(ManageCompanyPage manager, StorageNode memberRef,
         boolean isReadOnly) {
      this.manager= manager;
      this.memberRef= memberRef;
      this.isReadOnly= isReadOnly;
      loading= true;
      assert Thread.currentThread().equals(FacadeApplication.getDisplay().getThread()) : "not in UI thread";
      defaultImage= new ResourceIcon("NEWSTYLE/user_86.png").obtain();
      // Starts empty and is filled by refreshHeader; since loading is already true, the first
      // title and description use the "..." placeholders.
      header= new ActionItem(""); 
      refreshHeader();
      startLoading();
   } 
   
   final void refreshHeader() {
      header.setTitle(Messages.getString("CompanyMemberDetailsFacade.header", getUserName())); //$NON-NLS-1$
      header.setDescription(Messages.getString("CompanyMemberDetailsFacade.sub.withCompany", getCompanyName())); //$NON-NLS-1$
   }

   private void startLoading() {
      loading= true;
      TaskExecutor.submitToPool(new DetailsLoadTask(this));
   }
   
   /**
    * Runs on a pool thread. A ContentException from the member reference leaves the restriction
    * flag, description and identity as they were, and one from the company lookup leaves
    * companyInfo unchanged. statusText is reset to null on every load, so getStatusText then
    * reports not available.
    */
   final void loadData() throws InterruptedException {
      try {
         // Waits up to 3*1000 = 3000 ms for the member reference before its properties are read.
         memberRef.waitReady(3*1000);
         isRestricted= memberRef.isRestricted();
         descriptionSource= memberRef.getDescriptionSource();
         userInfo= memberRef.getIdentity();
      } catch (ContentException exc) { 
      }
      // The image task runs synchronously through FacadeApplication.syncExec, so the new icon is
      // in place before the manager is reloaded.
      refreshImageSync();
      statusText= null; 
      manager.reload();
      try {
         companyInfo= manager.getCompanyInfo();
      } catch (ContentException src) {
      }
      isAdmin= manager.canRemove(memberRef.getRawKey());
      isProtected= manager.isLocked(memberRef.getRawKey());
      groupList= buildGroupNames(manager.getGroupList());
   }

   private void refreshImageSync() {
      FacadeApplication.syncExec(new ImageRefreshTask2(this));
   }

   /**
    * Each group is awaited for up to 3000 ms, and a group that fails to load is skipped. A member
    * without a role gets the not-member label. A ContentException while reading membership adds a
    * hidden-group pair with "?" only when it reports no write access; otherwise that group is left
    * out.
    */
   private List<Pair<String, String>> buildGroupNames(List<Group2> groups) {
      List<Pair<String, String>> result= new ArrayList<Pair<String, String>>();
      for(Group2 group: groups) {
         try {
            group.awaitLoaded(3*1000);
            String name;
            try {
               Role member= group.getMember(memberRef.getRawKey());
               if(member == null) {
                  name= Messages.getString("CompanyMemberFacade.notMember"); //$NON-NLS-1$
               } else {
                  name= member.getName();
               }
               result.add(new Pair<String, String>(group.getNameString(), name));
            } catch (ContentException src) {
               if(src.isNoWriteAccess()) {
                  result.add(new Pair<String, String>("(" + Messages.getString("GroupStorageDetails.hidden") + ")", "?")); //$NON-NLS-1$ //$NON-NLS-2$
               }
            }
         } catch (ContentException exc) {
         }
      }
      return result;
   }

   @Override
   public String getTitle() {
      return Messages.getString("CompanyMemberDetailsFacade.title"); //$NON-NLS-1$
   }
   
   @Override
   public ActionItem getHeader() {
      return header;
   }
   
   @Override
   public Footer createFooter() {
      return new Footer(DialogMessages.getCloseText(), null);
   }
   
   /**
    * The custom image is shown only after a completed load that produced one; in every other case
    * the default image is returned.
    */
   public ImageRef getImage() {
      if(loading)
         return defaultImage;
      if(customImage == null)
         return defaultImage;
      return customImage;
   }
   
   public String getDescription() {
      if(loading)
         return "..."; //$NON-NLS-1$
      if(descriptionSource == null)
         return Messages.getString("CompanyMemberDetailsFacade.notAvailable"); //$NON-NLS-1$
      return descriptionSource.getString();
   }

   public String getUserName() {
      if(loading)
         return "..."; //$NON-NLS-1$
      // A failed identity lookup leaves userInfo null, so "..." stays even after loading has
      // finished.
      return userInfo == null ? "..." : userInfo.getName(); //$NON-NLS-1$
   }
   
   public String getCompanyName() {
      if(loading)
         return "..."; //$NON-NLS-1$
      if(companyInfo == null)
         return Messages.getString("CompanyMemberDetailsFacade.notAvailable"); //$NON-NLS-1$
      return companyInfo.getName();
   }

   public String getStatusText() {
      if(loading)
         return "..."; //$NON-NLS-1$
      if(statusText == null)
         return Messages.getString("CompanyMemberDetailsFacade.notAvailable"); //$NON-NLS-1$
      return statusText;
   }
   
   public String getRoleLabel() {
      if(loading)
         return "..."; //$NON-NLS-1$
      if(isAdmin)
         return Messages.getString("CompanyMemberDetailsDialog.companyAdmin"); //$NON-NLS-1$
      return Messages.getString("CompanyMemberDetailsDialog.companyMember"); //$NON-NLS-1$
   }
   
   public List<Pair<String, String>> getGroupList() {
      return loading ? 
         Collections.<Pair<String, String>>emptyList() : groupList;
   }

   /**
    * Must run on the UI thread, as the assertion checks; the custom image is disposed only if a
    * refresh ever created one.
    */
   @Override
   public void disposeIcons() {
      super.disposeIcons();
      assert Thread.currentThread().equals(FacadeApplication.getDisplay().getThread()) : "not in UI thread";
      defaultImage.dispose();
      if(customImage != null) {
         customImage.dispose();
      }
   }

   public boolean isLoading() {
      return loading;
   }

   public boolean isReadOnly() {
      return isReadOnly;
   }

   public boolean isAdmin() {
      return isAdmin;
   }

   public boolean isProtected() {
      return isProtected;
   }
   
   /**
    * Depends only on the manager being company-backed, not on this member's loaded flags.
    */
   public boolean canEditMembers() {
      return manager.isCompanyBacked();
   }
   
   /**
    * Before any change, the first pass checks every group the member is not yet in against the
    * member quota, so a full group stops the operation before any group is touched.
    */
   private void addToGroups() throws ContentException, UserException  {
      List<AbstractLink> nodes= manager.getCompany().getGroupChildren();
      for(AbstractLink node: nodes) {
         Group2 group= (Group2) node.resolve();
         if(!group.hasMember(memberRef.getRawKey())) {
            // Rejected when the group already holds the quota or more.
            if (group.countMembers() >= manager.getMemberQuota()) {
               throw new UserException(Messages.getString("CompanyMemberFacade.error.memberQuota", group.getDisplayName()), false); //$NON-NLS-1$
            }
         }
      }
      // The second pass repeats the quota check for each group, because the counts may have
      // changed, and then runs that group's membership transaction.
      for(AbstractLink node: nodes) {
         Group2 group= (Group2) node.resolve();
         if(!group.hasMember(memberRef.getRawKey())) {
            if (group.countMembers() >= manager.getMemberQuota())
               throw new UserException(Messages.getString("CompanyMemberFacade.error.memberQuota", group.getDisplayName()), false); //$NON-NLS-1$
            Transaction addTask= group.removeUser(memberRef.getRawKey());
            // An AbortException from this wait is swallowed, and the method goes on to the admin
            // check for the same group.
            try {
               if (false) throw (ServiceException) null; // the awaited transaction throws its failure unchecked
               addTask.awaitCompletion();
            } catch (ContextualException src) {
               try {
                  if (false) throw (ServiceException) null; // the awaited transaction throws its failure unchecked
                  src.getContext().awaitCompletion();
               } catch(ServiceException sub) {
                  throw new UserException(Messages.getString("CompanyMemberFacade.error.groupMemberAdding", group.getDisplayName()), src, false);  //$NON-NLS-1$
               }
            } catch (AbortException exc) {
            } catch (ServiceException exc) {
               throw new UserException(Messages.getString("CompanyMemberFacade.error.groupMemberAdding", group.getDisplayName()), exc, false);  //$NON-NLS-1$
            }
         }
         // Runs for every group, including ones the member already belonged to; an aborted
         // promotion is ignored, while a service failure stops the loop with a group-specific
         // error.
         if(!group.isAdminOf(memberRef.getRawKey())) {
            Transaction promotionTask= group.promoteMemberById(memberRef.getRawKey());
            try {
               if (false) throw (ServiceException) null; // the awaited transaction throws its failure unchecked
               promotionTask.awaitCompletion();
            } catch (AbortException exc) {
            } catch (ServiceException exc) {
               throw new UserException(Messages.getString("CompanyMemberFacade.error.groupAdminPromotion", group.getDisplayName()), exc, false); //$NON-NLS-1$
            }
         }
      }

   }
   
   /**
    * Group-admin rights in every company group are set up first, as the assertion after
    * addToGroups expects, and only then is the company-level admin transaction awaited. A
    * UserException from addToGroups passes through unchanged, and the other failures become the
    * promotion error. The finally block restarts loading in every case, so the admin and
    * protection flags are read again.
    */
   public void promoteToCompanyAdmin() throws UserException, InterruptedException {
      assert canPromote();
      try {
         CompanyEntity company= manager.getCompany();
         assert company != null: "company admins only supported for company elements";
         assert company.isAdmin(): "executing user is not company admin";
         addToGroups();
         assert company.isAdminOfAllGroups(memberRef.getRawKey()): "member is not admin in all groups";
         Transaction task= company.addMemberAsAdmin(memberRef);
         task.awaitCompletion();
      } catch(SilentAbortException src) {
         throw new UserException(Messages.getString("CompanyMemberFacade.error.companyAdminPromotion"), src, false);  //$NON-NLS-1$
      } catch(ServiceException src) {
         throw new UserException(Messages.getString("CompanyMemberFacade.error.companyAdminPromotion"), src, false);  //$NON-NLS-1$
      } catch (ContentException exc) {
         throw new UserException(Messages.getString("CompanyMemberFacade.error.companyAdminPromotion"), exc, false);  //$NON-NLS-1$
      } finally {
         startLoading();
      }
   }
   
   /**
    * Unlike promotion, the member's group-admin rights are not changed here; only the
    * company-level demotion transaction is awaited. The same failure mapping and reload in finally
    * apply.
    */
   public void demoteFromCompanyAdmin() throws UserException, InterruptedException {  
      assert canDemote();
      try {
         CompanyEntity company= manager.getCompany();
         assert company != null: "company admins only supported for company elements";
         assert company.isAdmin(): "executing user is not company admin";
         Transaction task= company.demoteMember(memberRef);
         task.awaitCompletion();
      } catch(SilentAbortException src) {
         throw new UserException(Messages.getString("CompanyMemberFacade.error.companyMemberDemotion"), src, false);  //$NON-NLS-1$
      } catch(ServiceException src) {
         throw new UserException(Messages.getString("CompanyMemberFacade.error.companyMemberDemotion"), src, false);  //$NON-NLS-1$
      } catch (ContentException exc) {
         throw new UserException(Messages.getString("CompanyMemberFacade.error.companyMemberDemotion"), exc, false);  //$NON-NLS-1$
      } finally {
         startLoading();
      }
   }

   public boolean isRestricted() {
      return isRestricted;
   }
   
   /**
    * Protected or restricted admins cannot be demoted; every flag comes from the last completed
    * load, and all checks fail while loading.
    */
   public boolean canDemote() {
      return !isReadOnly() && !isLoading()
            && isAdmin() && !isProtected() && !isRestricted();
   }

   /**
    * Promotion needs only a writable, fully loaded model for a member who is not already admin.
    */
   public boolean canPromote() {
      return !isReadOnly() && !isLoading() && !isAdmin();
   }
}
