/*
 * A Transaction that, when run, wraps the SharedFolder passed as its first context argument in a
 * new ExtendedItem with four fixed file filters. It registers the item with the operation context
 * and binds the folder's key entry to the item's entry. The folder key given to the constructor is
 * returned as an extra key and serialized as a tagged field of record type 248. The no-argument
 * constructor leaves folder null until readFieldCount sets it.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FolderInviteCommand extends Transaction {
    private ElementKey folder;

    public FolderInviteCommand(UserSession session,ElementKey target, ElementKey moveFlow, ElementKey folderKey){
        super(session,target,moveFlow);
        this.folder=folderKey;
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    public ElementKey[] getExtraKeys() {
        // Returns a fresh one-element array holding the folder key; that key is null on an object
        // built by the no-argument constructor and not yet read.
        return new ElementKey[] {folder};
    }

    @Override
    protected void doExecute(OperationContext context) throws AbortException {
        // The cast expects the context arguments to start with a SharedFolder; any other first
        // argument throws ClassCastException.
        SharedFolder share=(SharedFolder)context.getArguments()[0];
        // Aborts when the access list already holds an entry under code 37, before anything is
        // created.
        if(share.getAccessList().getEntry((byte) 37)!=null) {
            throw new AbortException();
        }
        ArrayList<FileFilter2> list=new ArrayList<>();
        list.add(FileFilter2.hiddenFilter());
        list.add(FileFilter2.tempFilter());
        list.add(FileFilter2.lockFilter());
        list.add(FileFilter2.systemFilter());
        // The hidden, temp, lock and system filters are passed as one list, with null as the
        // second argument.
        FileFilterSet filterSet=new FileFilterSet(list,null);
        ExtendedItem item=new ExtendedItem(share,filterSet);
        context.addCreated(item);
        share.bindKeyEntry(item.getEntry());
    }

    @Override
    public short getType() {
        return (short) 248;
    }

    public FolderInviteCommand() {
    }

    @Override
    public int readFieldCount(ByteBuffer input) {
        int fieldCount = super.readFieldCount(input);
        byte extraCount = input.get();
        for (int i = 0; i < extraCount; i++) {
            int valueLength = BufferCodec.readUnsignedShort(input);
            int fieldKey = input.getInt();
            int savePos = input.position();
            switch (fieldKey) {
                case -974512594:
                    folder=ElementKey.readKey(input);
                    break;
                default:
                    addExtra(input,valueLength,fieldKey,fieldCount);
                    break;
            }
            readExtra(input,savePos,valueLength,fieldKey);
        }
        return fieldCount+1;
    }

    @Override
    public int writeFieldCount(ByteBuffer output) {
        int fieldCount = super.writeFieldCount(output);
        int headerPos = reserveByte(output);
        int fieldSet = 0;
        int valueLengthPos;
        if (folder!=null) {
            fieldSet++;
            valueLengthPos=reserveLength(output,-974512594);
            folder.toBytes(output);
            patchLength(output,valueLengthPos);
        }
        writeCountedExtras(output,(byte) fieldSet,headerPos, fieldCount);
        return fieldCount+1;
    }
}
