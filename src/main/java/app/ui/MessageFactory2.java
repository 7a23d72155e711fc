/*
 * Turns a numeric record type code into a new record object of the matching class, through
 * RecordFactory's newRecord hook. register hands one instance to RecordFactory, and each later
 * newRecord call looks up its code in a single switch and allocates with new, so two calls never
 * return the same object. Mapped codes fall into loose blocks: 1 to 79, 97 to 294, 300 to 377, and
 * a sparse run from 1007 to 2503. Codes 1215 to 1217, which ExtraMessageFactory maps, are absent
 * here.
 */
package app.ui;

/**
 * Maps record type codes to fresh Record instances; registered with RecordFactory through
 * registerFactory.
 */
public class MessageFactory2 extends RecordFactory
{
	/**
	 * Calling register twice creates and passes two separate instances.
	 */
	public static void register()
	{
		RecordFactory.registerFactory(new MessageFactory2());
	}
	
	
	/**
	 * The code arrives as a short, so only -32768 to 32767 can be requested, and every negative
	 * code lands in the default. Example: newRecord((short) 53) returns a new FileNode, while
	 * newRecord((short) 42) returns null.
	 */
	@Override
	public TypedMessage newRecord(short type)
	{
		// Gaps in the numbering (14, 17 to 20, 32 and others) fall to the default and yield
		// null, just like the explicit null cases.
		switch(type) {
			// Codes 1 to 16 map one to one onto classes, except for the hole at 14.
			case 1:		return new VersionedFile();
			case 2:		return new SharedFolder();
			case 3:		return new GroupRecord();
			case 4:		return new Room();
			case 5:		return new GroupElement();
			case 6:		return new ItemNode();
			case 7:		return new SharedGroup();
			case 8:		return new MemberSet();
			case 9:		return new FriendsCategory();
			case 10:	return new PasswordAccess();
			case 11:	return new Comment();
			case 12:	return new ThumbnailBlob();
			case 13:	return new DeviceTable();
			case 15:	return new Record15();
			case 16:	return new FavoritesNode();
			// After 16 the mapping resumes at 21 and runs unbroken through 31.
			case 21:	return new UserMetadata();
			case 22:	return new ChildChangeJournal();
			case 23:	return new JournaledNode();
			case 24:	return new ChildRefIndex();
			case 25:	return new PostFolder();
			case 26:	return new HistoryRecord();
			case 27:	return new RecycleBin();
			case 28:	return new KeyDirectory();
			case 29:	return new PlaceholderRecord();
			case 30:	return new SyncStatus();
			case 31:	return new ScheduledRecord();
			// After the hole at 32, codes 33 to 41 form the next unbroken run.
			case 33:	return new StatusUpdate();
			case 34:	return new SyncHistory();
			case 35:	return new AllMembersEntry();
			case 36:	return new KeyedFolder();
			case 37:	return new MemberGrant();
			case 38:	return new FolderKeyGrants();
			case 39:	return new ClearancePacket();
			case 40:	return new GroupElementFile();
			case 41:	return new ExtendedItem();
			// 43 stands alone; 42 and 44 to 48 are unmapped.
			case 43:	return new CompanyElement();
			// Codes 49 to 58 form an unbroken run.
			case 49:	return new CompanyPowerKeys();
			case 50:	return new CompanyAdminRegistry();
			case 51:	return new LoginAuthenticator();
			case 52:	return new EncryptedFolder();
			case 53:	return new FileNode();
			case 54:	return new ParentNode();
			case 55:	return new LegacyNode();
			case 56:	return new KeyedNode();
			case 57:	return new LinkedNode();
			case 58:	return new KeyVerifier();
			// 59 and 60 are skipped; 61 to 63 run together, then 64 is skipped.
			case 61:	return new AllFriends();
			case 62:	return new ElementAccess();
			case 63:	return new GroupState();
			case 65:	return new Role();
			case 66:	return new PageEntry();
			case 67:	return new IndexPage();
			case 68:	return new DerivedRelation();
			// 69 is unmapped; codes 70 to 79 run unbroken.
			case 70:	return new PlainRecord70();
			case 71:	return new CertifiedRecord();
			case 72:	return new PlainRecord72();
			case 73:	return new SourceRecord();
			case 74:	return new PlainRecord74();
			case 75:	return new PlainRecord75();
			case 76:	return new PlainRecord76();
			case 77:	return new ChangeRecord();
			case 78:	return new EntryListRecord();
			case 79:	return new SimpleRecord();
			// After 79 the table jumps straight to 97 and 98.
			case 97:	return new FileListMessage();
			case 98:	return new FolderState();
			// 100 and 102 are written as explicit null cases and behave exactly like an unmapped
			// code.
			case 100:	return null;
			case 102:	return null;
			// From 103 up to 294 the codes are sparse, and several classes appear under more than
			// one code.
			case 103:	return new CommentEditTransaction();
			case 104:	return new DeprecatedTransaction2();
			case 105:	return new Record105();
			case 106:	return new SetRealNameTransaction();
			case 107:	return new RenameFileTransaction();
			case 108:	return new SetDescriptionTransaction();
			case 109:	return new SetOwnersTransaction();
			case 110:	return new ActivationOperation();
			case 111:	return new ReleaseTransaction();
			case 112:	return new UnsupportedTransaction();
			case 113:	return new CopyItemTransaction();
			case 114:	return new MoveTransaction2();
			case 116:	return new AddFileTransaction();
			case 118:	return new SetAttributesTransaction();
			case 119:	return new ThumbnailTransaction();
			// GrantAccessTransaction is also returned for 182, so the class alone does not show
			// which of the two codes was requested.
			case 120:	return new GrantAccessTransaction();
			case 121:	return new AccessRestrictOperation();
			case 122:	return new RevokeAccessTransaction();
			case 123:	return new GrantAccessTransaction2();
			case 124:	return new SetCommentTransaction();
			case 125:	return new ObsoleteTransaction();
			case 127:	return new AddLinksTransaction();
			case 129:	return new RemoveRoleTransaction();
			case 130:	return new UpdateMembersTransaction();
			case 135:	return new FavoriteTransaction();
			case 140:	return new DeclineTransaction();
			case 143:	return new OpenStateTransaction();
			case 144:	return new ReplaceFileTransaction();
			case 145:	return new UnshareTransaction();
			case 146:	return new RenameTransaction();
			case 147:	return new SetFlagTransaction();
			case 149:	return new RenameFolderTransaction();
			case 150:	return new NoOpTransaction();
			case 153:	return new MarkUploadedTransaction();
			case 155:	return new SecuredGroupRecord();
			case 157:	return new CommentTransaction();
			case 158:	return new SetLockedTransaction();
			case 159:	return new PlainRevokeTransaction();
			case 163:	return new CopyItemsTransaction();
			case 165:	return new CreateFolderTransaction2();
			case 166:	return new GroupPostingsOperation();
			case 167:	return new PostItemsTransaction();
			case 168:	return new LinkTransaction();
			case 170:	return new ReviewTransaction();
			case 171:	return new ConfirmTransaction();
			case 172:	return new SetMemberRoleTransaction();
			case 173:	return new CreateTransaction();
			case 174:	return new CreateGroupTransaction();
			case 175:	return new GroupTransactionAction();
			case 177:	return new RemoveMemberFromPrivateGroupTransaction();
			case 178:	return new RemoveMemberTransaction();
			case 179:	return new LegacyOpenStateTransaction();
			case 180:	return new CheckAccessTransaction2();
			case 181:	return new SetIndexTransaction();
			// Same class as code 120.
			case 182:	return new GrantAccessTransaction();
			case 184:	return new ShareTransaction();
			case 185:	return new AccessChangeTransaction();
			case 186:	return new NamedIndexTransaction();
			case 187:	return new ConnectTransaction();
			case 189:	return new BatchTransactionAction();
			case 191:	return new RepairMemberInfosTransaction();
			case 192:	return new AddMemberTransaction();
			case 193:	return new CreateOperation();
			case 194:	return new ContractGuardOp();
			case 195:	return new GrantOperation();
			case 196:	return new ExtraFilesTransaction();
			case 198:	return new BatchTransaction();
			case 199:	return new DeprecatedTransaction();
			case 200:	return new ListAddPacket();
			case 202:	return new SetAccessRightsTransaction();
			case 210:	return new FinishTransaction();
			case 211:	return new ReleaseKeysOp();
			case 212:	return new ApplyFolderTransaction();
			case 215:	return new SetDateOp();
			case 216:	return new ProgressOp();
			case 217:	return new TrashTransaction();
			case 218:	return new SetRecipientsTransaction();
			case 219:	return new DeleteItemsTransaction();
			case 220:	return new SetKeysTransaction();
			case 223:	return new SetValueOp();
			case 226:	return new CreateThreadTransaction();
			case 227:	return new SetModifiedTimeTransaction();
			case 228:	return new SetDateTransaction();
			case 229:	return new Record229();
			// 231 is the third explicit null case, with the same result as an unmapped code.
			case 231:	return null;
			case 232:	return new MoveTransaction();
			// ShareTransaction2 is also returned for 281.
			case 233:	return new ShareTransaction2();
			case 234:	return new RemoveItemTransaction();
			case 239:	return new LegacyEditOp();
			case 241:	return new EditElementTransaction();
			case 242:	return new FolderExportTransaction();
			case 244:	return new SetPasswordOp();
			case 245:	return new SetFilterSetTask();
			case 246:	return new AddFilterSetTask();
			case 248:	return new FolderInviteCommand();
			case 250:	return new CreateRoleOperation();
			case 251:	return new GroupInviteAction();
			case 252:	return new ConfirmRoleOperation();
			case 253:	return new InviteMembersOperation();
			case 254:	return new DeclineRoleOperation();
			case 255:	return new SetMemberAdminTransaction();
			case 256:	return new EditRoleElementTransaction();
			// SetRightTransaction is returned for both 257 and 266.
			case 257:	return new SetRightTransaction();
			case 258:	return new CreateFolderTransaction();
			case 259:	return new RemoveRoleMembersTransaction();
			case 260:	return new DeleteRoleOperation();
			case 261:	return new DeleteClearanceOperation();
			// RemoveBusinessGroupMemberTransaction is returned for both 262 and 265.
			case 262:	return new RemoveBusinessGroupMemberTransaction();
			case 263:	return new ChangeFolderPermissionsTransaction();
			case 264:	return new NamedChildrenMigration();
			// Same class as code 262.
			case 265:	return new RemoveBusinessGroupMemberTransaction();
			// Same class as code 257.
			case 266:	return new SetRightTransaction();
			case 267:	return new BlobRecordList();
			case 271:	return new CreateRelationTransaction();
			case 272:	return new GrantClearanceTransaction();
			case 273:	return new CheckPermissionTransaction();
			case 274:	return new AssignClearanceTransaction();
			case 275:	return new AddClearanceTransaction();
			case 276:	return new CheckAccessTransaction();
			case 277:	return new GrantPermissionTransaction();
			case 278:	return new LeaveGroupTransaction();
			case 279:	return new RevokeClearanceTransaction();
			case 280:	return new FolderSyncRecord();
			// Same class as code 233.
			case 281:	return new ShareTransaction2();
			case 282:	return new ScheduleOperation();
			case 283:	return new Record283();
			case 284:	return new ListPacket();
			case 285:	return new ClearanceCleanupTransaction();
			case 286:	return new RecoverAdminTransaction();
			case 287:	return new FolderLinkTransaction();
			case 290:	return new CreateGroupClearanceTransaction();
			case 291:	return new ShareGroupTransaction();
			case 292:	return new EmailContact();
			case 293:	return new EntryArrayPacket();
			case 294:	return new SyncOperation();
			// Codes 295 to 299 are unmapped; the next block runs from 300 to 377.
			case 300:	return new Profile();
			case 305:	return new DefaultAccount();
			case 310:	return new PageChain();
			case 311:	return new GroupRoles();
			case 312:	return new IndexKey();
			case 323:	return new Record323();
			case 328:	return new Record328();
			case 350:	return new Record350();
			case 351:	return new Record351();
			case 360:	return new ClearanceMap();
			case 361:	return new ClearanceMap2();
			// Class letters do not follow code order: 376 returns EventC and 377 returns EventB.
			case 375:	return new EventA();
			case 376:	return new EventC();
			case 377:	return new EventB();
			// Above 377 the next mapped code is 1007.
			case 1007:	return new FileVersionSet();
			case 1104:	return new SyncRecord();
			case 1108:	return new Record1108();
			case 1120:	return new FileEntry2();
			case 1121:	return new UrlEntry();
			case 1122:	return new NamedBytesEntry();
			case 1123:	return new TextEntry();
			case 1124:	return new NamedFileEntry();
			// 1206 and 1207 are the last codes before 1302; 1215 to 1217 are mapped by
			// ExtraMessageFactory instead.
			case 1206:	return new FileRecord();
			case 1207:	return new ValueArrayPacket();
			case 1302:	return new ShareContainer();
			// Codes 1398 to 1428 form the densest block, with only 1414 missing.
			case 1398:	return new SharePayload();
			case 1399:	return new TransactionPayload();
			case 1400:	return new ItemListMessage();
			case 1401:	return new TypedRecord1401();
			case 1402:	return new SyncStateMessage();
			case 1403:	return new OptionListMessage();
			case 1404:	return new TypedRecord1404();
			case 1405:	return new TypedRecord1405();
			case 1406:	return new TypedRecord1406();
			case 1407:	return new AccountAliasRecord();
			case 1408:	return new TypedRecord1408();
			case 1409:	return new TypedRecord1409();
			case 1410:	return new LegacyRecord();
			case 1411:	return new LegacySyncRecord();
			case 1412:	return new TypedRecord1412();
			case 1413:	return new ContentRecord1413();
			case 1415:	return new ChangeSet();
			case 1416:	return new Reminder();
			case 1417:	return new TaggedItemInfo();
			case 1418:	return new ShareAccessMessage();
			case 1419:	return new Record1419();
			case 1420:	return new Record1420();
			case 1421:	return new ItemCollector();
			case 1422:	return new LockList();
			case 1423:	return new GroupMembersRecord();
			case 1424:	return new LinkRecord();
			case 1425:	return new BindingMessage();
			case 1426:	return new AccountRecord();
			case 1427:	return new OwnedRecord2();
			case 1428:	return new ElementRecord();
			// 1441 and the codes 1450 to 1452 follow after a gap.
			case 1441:	return new BundleRecord();
			case 1450:	return new FileFilter2();
			case 1451:	return new PatternFileFilter();
			case 1452:	return new FileFilterSet();
			case 1460:	return new Record1460();
			case 1800:	return new Record1800();
			case 1817:	return new Envelope();
			case 1830:	return new GroupRoleGrant();
			case 1831:	return new AckMessage();
			case 2101:	return new ImageInfo();
			case 2501:	return new ViewerSettings();
			// 2503 is the highest mapped code.
			case 2503:	return new FlagPacket();
			// Returning null instead of throwing leaves it to the caller to detect an unknown
			// code.
			default: return null;
		}
	}
}
