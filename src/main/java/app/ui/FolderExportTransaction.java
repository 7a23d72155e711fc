/*
 * Transaction that assigns a local folder path to a scheduled record, requiring write permission.
 * The constructor checks that the folder exists and keeps its absolute path; doExecute takes the
 * record from the context's first argument and calls assignIdentity with the current application's
 * info and that path. Serialization adds no fields of its own: every tagged field read goes to
 * addExtra, and writing passes a count of zero to writeCountedExtras.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Assign an existing local folder to a scheduled record.
 */
public class FolderExportTransaction extends Transaction {

  /**
   * Absolute path of the folder.
   */
  private String folder;

  @Override
  protected void doExecute(OperationContext context) {
    ScheduledRecord group = (ScheduledRecord) context.getArguments()[0];
    group.assignIdentity(ClientApplication.currentContext().getApp().getAppInfo(), folder);
  }

  /**
   * Requires write permission.
   */
  @Override
  protected Permission[] getAccessLevels(Element2[] elements) {
    return new Permission[] { Permission.WRITE };
  }

  @Override
  public short getType() {
    return 242;
  }

  /**
   * Create the transaction for the given folder.
   * 
   * @throws app.ui.UserException If targetDir does not exist.
   */
  public FolderExportTransaction(ScheduledRecord group, File targetDir) throws UserException {
    super(group);
    // These checks run only with assertions enabled; otherwise a null targetDir fails at exists().
    assert group.getEntry().getElementType() == 30;
    assert targetDir != null;
    // File.exists also returns true for a regular file, so only absence is rejected.
    if (!targetDir.exists()) {
      throw new UserException(targetDir.getAbsolutePath() + " not found");
    }
    this.folder = targetDir.getAbsolutePath();
  }

  /**
   * Deserializer boot-strap.
   */
  public FolderExportTransaction() {
  }

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fieldCount = super.readFieldCount(buffer);
    byte fieldNum = buffer.get();

    for (int i = 0; i < fieldNum; i++) {
      int size = BufferCodec.readUnsignedShort(buffer);
      int fieldId = buffer.getInt();
      int oldPos = buffer.position();
      switch (fieldId) {
        default:
          addExtra(buffer, size, fieldId, fieldCount);
          break;
      }
      readExtra(buffer, oldPos, size, fieldId);
    }
    return fieldCount + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int fieldCount = super.writeFieldCount(buffer);

    byte fieldNum = 0;
    int mNum = reserveByte(buffer);
    writeCountedExtras(buffer, fieldNum, mNum, fieldCount);
    return fieldCount + 1;
  }
}
