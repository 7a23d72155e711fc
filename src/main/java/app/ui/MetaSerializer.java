/*
 * Value codec for the metadata cache. Reading rebuilds an Element2 from the buffer and attaches
 * the session context given at construction. Writing lets the element serialize itself. readFrom
 * and writeTo forward to these, and writeTo casts to Element2.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MetaSerializer extends ResizingCodec {
    private SessionContext context;

    public MetaSerializer(SessionContext context) {
        this.context = context;
        assert context != null;
    }

    protected void writeMeta(Element2 element, ByteBuffer buffer) {
        element.toBytes(buffer);
    }

    public Element2 readMeta(ByteBuffer buffer) {
        // Every element read gets the same shared context, since the bytes don't carry one.
        Element2 element = Element2.fromBuffer(buffer);
        element.setSession(context);
        return element;
    }

    @Override
    public Object readFrom(ByteBuffer buffer) {
        return readMeta(buffer);
    }

    @Override
    protected void writeTo(Object value, ByteBuffer buffer) {
        writeMeta((Element2) value, buffer);
    }
}
