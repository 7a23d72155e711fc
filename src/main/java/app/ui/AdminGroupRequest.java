/*
 * Backs a group-management dialog for one group. The constructor records the group's name and
 * builds a member-list model bound to this request. For business groups only, it also keeps the
 * group's folder-quota session and a storage subscription model built from it. The name, member
 * purchases, validation warning, settings and owner all read the quota state through getGroupInfo,
 * so they rely on that session being present; hasGroupInfo tells whether it is. Saving goes
 * through the member-list model.
 */
package app.ui;

import java.util.List;

public class AdminGroupRequest extends DialogBase implements FacadeSource {
   private final UserSession2 ownerContext;
   private final Group2 group;
   private final String groupName;
   private final ManageGroupModel memberList;
   private final SubscriptionInfo groupDetails;
   private final ManagedSession groupInfo;
   
   /**
    * groupInfo and groupDetails are final, so both branches must assign them; for a non-business
    * group both stay null.
    */
   public AdminGroupRequest(UserSession2 ownerContext, Group2 group) throws ContentException {
      this.groupName= group.getNameString();
      this.ownerContext= ownerContext;
      this.memberList= new ManageGroupModel(this, group);
      this.group= group;
      if(group.isBusinessGroup()) {
         this.groupInfo= group.getFolderQuota();
         this.groupDetails= new StorageSubscriptionModel(ownerContext, groupInfo, null);
      } else {
         this.groupInfo= null;
         this.groupDetails= null;
      }
   }

   @Override
   public String getName() {
      // quota is read before the try, so its used total feeds both the normal text and the
      // fallback used when the member count text cannot be read.
      GroupQuota quota= getGroupInfo();
      try {
         return Messages.getString("ManageGroupFacade.members", //$NON-NLS-1$
               group.getMemberCountText(), quota.getUsedTotal());
      } catch (ContentException exc) {
         return Messages.getString("ManageGroupFacade.members.fallback", quota.getUsedTotal()); //$NON-NLS-1$
      }
   }
   
   /**
    * Casts the session's current state, so each call reflects the latest quota rather than a copy
    * taken in the constructor.
    */
   public GroupQuota getGroupInfo() {
      return (GroupQuota) groupInfo.getState();
   }

   @Override
   public List<Purchase> getMembers() {
      return getGroupInfo().getPurchases();
   }
   
   public boolean hasGroupInfo() {
      return groupInfo != null;
   }

   public ManageGroupModel getMemberList() {
      return memberList;
   }

   /**
    * A warning while the group's storage is used up; null when there is nothing to report.
    */
   public ValidationResult getValidation() {
      // hasGroupInfo is tested first because getGroupInfo dereferences groupInfo, which is null
      // for non-business groups; in that case no warning is returned.
      if (hasGroupInfo() && !getGroupInfo().hasFreeSpace()) {
         return new ValidationResult(MessageLevel.WARNING, Messages.getString("GroupQuotaExceeded.msg.storage")); //$NON-NLS-1$
      }
      return null;
   }

   @Override
   public ActionItem getHeader() {
      return new ActionItem(Messages.getString("ManageGroup.header", groupName), //$NON-NLS-1$
            Messages.getString("ManageGroup.sub", groupName) //$NON-NLS-1$
            );
   }

   @Override
   public String getTitle() {
      return Messages.getString("ManageGroup.title"); //$NON-NLS-1$
   }

   public void saveMembers(ProgressMonitor result) throws UserException {
      memberList.save();
   }

   @Override
   public GroupStorageDetails getSettings()  {
      try {
         // getSettings declares no checked exception, so a ContentException from the folder stats
         // is rethrown as an unchecked RuntimeException, without the original as its cause.
         return new GroupStorageDetails(ownerContext, group.getFolderStats(), getGroupInfo().getCompanyInfo());
      } catch (ContentException exc) {
         throw new RuntimeException("should not occur");
      }
   }

   @Override
   @Deprecated
   public TaskState getState() {
      // Always throws, because task state has no meaning in group management; callers must not
      // reach this override.
      throw new RuntimeException("no supported in group managment");
   }

   @Override
   @Deprecated
   public void setCallback(ActivationCode callback) {
      // Always throws for the same reason as getState; no callback is stored.
      throw new RuntimeException("no supported in group managment");
   }

   public LoadTask getEditor() {
      return null;
   }
   
   @Override
   public QuotaGroup getOwner() {
      // The owner is the same GroupQuota object that getGroupInfo returns.
      return getGroupInfo();
   }
}
