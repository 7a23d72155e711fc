/*
 * A transaction requiring MANAGE_ACCESS_RIGHTS that removes a shared root folder from a group
 * record's member keys and turns the folder's public flag off. Its arguments are the record and
 * then the folder, matching the key order passed by the constructor. usesAccessRights is a switch
 * that subclasses can turn off. When it is on, the lock step runs before and after the change, and
 * the subtree step runs before the second lock pass.
 */
package app.ui;

import java.util.ArrayList;

public class RevokeAccessTransaction extends AbstractOperation
{

	 protected ElementKey account;
	 private SubtreeVisitor permissionStep;
	 private TargetCollector lockStep;

	 public RevokeAccessTransaction(ElementKey account, SharedFolder folder)
	 {
		 // Element keys are passed in argument order: the account first, the folder second. The
		 // folder is asserted to be a root folder.
		 super(folder.getSession(), account, new ElementKey[] { account, folder.getElementKey() });
		 this.account = folder.getElementKey();
		 this.permissionStep = new SubtreeVisitor(folder.getElementKey());
		 this.lockStep = new TargetCollector(folder.getElementKey());
		 assert (folder.isRoot2());
	 }

	 @Override
	 protected Permission[] getAccessLevels(Element2[] arguments) {
		 return new Permission[] { Permission.MANAGE_ACCESS_RIGHTS };
	}

	 protected boolean usesAccessRights() {
		 return true;
	 }

	 @Override
	 protected void addTrackers(ArrayList<TargetFinder> trackers) {
		 super.addTrackers(trackers);
		 if (usesAccessRights()) {
			 trackers.add(this.lockStep);
			 trackers.add(this.permissionStep);
		 }
	 }

	 @Override
	 public String getName(){
		 return Messages.getString("Transaction.122");
	 }

	 @Override
	 protected void doExecute(OperationContext context) throws ElementException, ServiceException
	 {
		 // Resolvers for the folder host are added before any step runs. A ServiceException is
		 // rethrown wrapped.
		 Element2[] arguments = context.getArguments();
		 GroupRecord record = (GroupRecord)arguments[0];
		 SharedFolder folder = (SharedFolder)arguments[1];
		 try {
			 context.addResolvers(folder.getHost());
			 if (usesAccessRights()) {
				 this.lockStep.applyTo(folder, context);
			 }
			 ArrayList ids = record.getMemberKeys();
			 // drop every occurrence of the folder
			 while (ids.remove(folder.getElementKey()));
			 record.setMemberKeys(ids);

			 ((FileNode)folder.getFolderData()).setPublic(false);
			 if (usesAccessRights()) {
				 this.permissionStep.processNode(folder, context);
				 this.lockStep.applyTo(folder, context);
			 }
		 } catch (ServiceException e) {
			 throw new ServiceException(e);
		 }
	 }

	 @Override
	 public short getType()
	 {
		 return 122;
	 }

	 public RevokeAccessTransaction() {
	 }

	 @Override
	 public int readFieldCount(java.nio.ByteBuffer buf) {
		 // No tags of its own, so every field is kept as an extra.
		 int c = super.readFieldCount(buf);
		 byte count = buf.get();
		 for (int i = 0; i < count; i++) {
			 int type = BufferCodec.readUnsignedShort(buf);
			 int fieldType = buf.getInt();
			 int end = buf.position();
			 switch (fieldType) {
			 default:
				 {
					 this.addExtra(buf, type, fieldType, c);
					 this.readExtra(buf, end, type, fieldType);
				 }
			 }
		 }
		 return c + 1;
	 }

	 @Override
	 public int writeFieldCount(java.nio.ByteBuffer buf) {
		 int c = super.writeFieldCount(buf);
		 writeCountedExtras(buf, (byte)0, this.reserveByte(buf), c);
		 return c + 1;
	 }
}
