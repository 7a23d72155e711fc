/*
 * Message naming one recipient key together with an array of keys. create builds it only for admin
 * roles, taking the role owner as recipient and the values of the role's single-page index as the
 * array. Each field is written under its own tag when non-null, and reading rebuilds the array
 * from a packed count.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;

public class ShareAccessMessage extends AbstractRecord2 {

    // FIELDS
    private ElementKey recipient;
    private ElementKey[] recipients;

    public ShareAccessMessage(ElementKey recipient, Collection<ElementKey> recipients) {
        super();
        this.recipient = recipient;
        // recipients must not be null; its elements are copied into a new array, so later changes
        // to the collection do not reach the message.
        this.recipients = recipients.toArray(new ElementKey[recipients.size()]);
    }
    
    @Override
    public short getType() {
        return 1418;
    }
    
    // MESSAGE FACTORY
    
    public static ShareAccessMessage create(Role role, VersionedKey roleKey, 
                                            IndexPage page)  throws CryptoException {
        ShareAccessMessage message;
        
        // Non-admin roles get null, so callers must handle a missing message.
        if (role.isAdmin()) {
            PageChain perspective = role.getSnapshot();
            // The snapshot must be exactly one page, the page passed in; these checks only run
            // with assertions enabled.
            assert (perspective.getFirstKey().equals(perspective.getLastKey()));
            assert (perspective.getFirstKey().equals(page.getEntry()));
            
            // send entire page
            message = new ShareAccessMessage(role.getOwner(),
                                             page.collectValues(perspective.mapKey(roleKey), Integer.MAX_VALUE));
        } else { 
            message = null;
        }
        
        return message;
    }
    
    
    public ShareAccessMessage() {
        super();
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        int extrasPos = super.readFieldCount(buf);
        byte fields = buf.get();
        for (int i = 0; i < fields; ++i) {
            int fieldStart = BufferCodec.readUnsignedShort(buf);
            int fieldType = buf.getInt();
            int bytesRead = buf.position();
            switch (fieldType) {
            case 0xAB3A6704:
                {
                    int count = BufferCodec.readPackedInt(buf);
                    // The array is sized from the packed count and filled in order, replacing any
                    // earlier array.
                    this.recipients = new ElementKey[count];
                    for (int j = 0; j < count; j++) {
                        ElementKey arrayItem  = ElementKey.readKey(buf);
                        this.recipients[j] = arrayItem;
                    }
                }
                break;
            case 0x5E0F67F:
                this.recipient = ElementKey.readKey(buf);
                break;
            default:
                addExtra(buf, fieldStart, fieldType, extrasPos);
            }
            readExtra(buf, bytesRead, fieldStart, fieldType);
        }
        return 1 + extrasPos;
    }

    @Override
    public int writeFieldCount(ByteBuffer out) {
        int extrasPos = super.writeFieldCount(out);
        byte fieldCount = 0;
        // reserve a byte in the buffer - we don't know the actual
        // field count, yet
        int fcBookmark = reserveByte(out);
        if (this.recipients != null) {
            fieldCount++;
            int bookmark = reserveLength(out, 0xAB3A6704);
            // The length comes first so the reader can size the array before it reads the keys.
            BufferCodec.putPackedInt(this.recipients.length, out);
            for (ElementKey item : this.recipients) {
                item.toBytes(out);
            }
            patchLength(out, bookmark);
        }
        // recipient follows recipients in the buffer, but the reader dispatches on tags and does
        // not rely on this order.
        if (this.recipient != null) {
            fieldCount++;
            int bookmark = reserveLength(out, 0x5E0F67F);
            this.recipient.toBytes(out);
            patchLength(out, bookmark);
        }
        writeCountedExtras(out, fieldCount, fcBookmark, extrasPos);
        return 1 + extrasPos;
    }
}
