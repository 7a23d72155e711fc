package app.ui;

import java.nio.ByteBuffer;

/**
 * A common base class of the report messages.
 */
public abstract class ReportMessage extends AbstractRoutedMessage {
  /**
   * Instantiates a new report message.
   */
  public ReportMessage() {
    // Default constructor
  }

  /**
   * Decodes a message of this group from the buffer.
   */
  @Override
  public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
    // The cast fails for a decoded message that is not an AbstractProcessableMessage.
    return (AbstractProcessableMessage) ReportCodec.decodeMessage(buffer);
  }

  @Override
  public byte getPriority() {
    // All report messages share one priority, taken from the ordinal of the monitoring server
    // type.
    return ReportCodec.MONITORING_TYPE;
  }

  /**
   * Instantiates a message.
   *
   * @param buffer the buffer
   */
  public ReportMessage(ByteBuffer buffer) {
    // The base reads its header here, before a subclass reads its own content.
    super(buffer);
  }

  /**
   * For serialising the message.
   *
   * @param buffer the buffer
   */
  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
  }
}
