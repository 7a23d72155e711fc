/*
 * Turns a ByteBuffer into a BaseMessage3 subclass chosen by the buffer's type byte. parse reads
 * that byte with BaseMessage3.peekType, maps each value from 0 to 41 to one concrete constructor,
 * and hands that constructor the same buffer to read the rest. Any other value is delegated to
 * MessageParser.parse.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PacketFactory2 {


  /**
   * The ordinal of ServerType.DEVICE narrowed to a byte; parse itself never reads this constant.
   */
  public final static byte deviceTypeCode = (byte) ServerType.DEVICE.ordinal();

  public static BaseMessage3 parse(ByteBuffer bb) {
    BaseMessage3 packet = null;
    // The type byte is signed, so a raw value above 127 arrives negative and, like any value
    // outside 0 to 41, reaches the default branch.
    byte ordinal = BaseMessage3.peekType(bb);
    switch (ordinal) {
      // For example, a type byte of 0 yields a ShortBooleanPacket built from bb, and 41 yields a
      // DeviceInvitationMessage.
      case 0:
        packet = new ShortBooleanPacket(bb);
        break;
      case 1:
        packet = new BooleanPacket(bb);
        break;
      case 2:
        packet = new DeviceListPacket(bb);
        break;
      case 3:
        packet = new DeviceAddressesPacket(bb);
        break;
      case 4:
        packet = new CertificateRequestPacket(bb);
        break;
      case 5:
        packet = new ByteArrayPacket(bb);
        break;
      case 6:
        packet = new CertificateResponsePacket(bb);
        break;
      case 7:
        packet = new CertificateStatusMessage(bb);
        break;
      case 8:
        packet = new DeviceIdBytesMessage(bb);
        break;
      case 9:
        packet = new ByteArrayMessage4(bb);
        break;
      case 10:
        packet = new DeviceIdAddressMessage(bb);
        break;
      case 11:
        packet = new IpAddressFlagMessage(bb);
        break;
      case 12:
        packet = new DeviceIdMessage(bb);
        break;
      case 13:
        packet = new IpAddressTimeMessage(bb);
        break;
      case 14:
        packet = new DeviceIdsMessage(bb);
        break;
      case 15:
        packet = new DeviceListMessage(bb);
        break;
      case 16:
        packet = new DeviceKeyMessage(bb);
        break;
      case 17:
        packet = new ByteArrayMessage(bb);
        break;
      case 18:
        packet = new DeviceRegistrationMessage(bb);
        break;
      case 19:
        packet = new RawBytesMessage(bb);
        break;
      case 20:
        packet = new SignatureMarkersMessage(bb);
        break;
      case 21:
        packet = new ClientCertificateMessage(bb);
        break;
      case 22:
        packet = new StringInvitationMessage(bb);
        break;
      case 23:
        packet = new DeviceInvitationMessage2(bb);
        break;
      case 24:
        packet = new StringMessage(bb);
        break;
      case 25:
        packet = new ConfirmationMessage(bb);
        break;
      case 26:
        packet = new DeviceInvitationMessage3(bb);
        break;
      case 27:
        packet = new ServerNotifyMessage(bb);
        break;
      case 28:
        packet = new ElementKeyMessage2(bb);
        break;
      case 29:
        packet = new ServerCertificateMessage(bb);
        break;
      case 30:
        packet = new BytesRequestMessage(bb);
        break;
      case 31:
        packet = new BytesMessage(bb);
        break;
      case 32:
        packet = new DeviceIdPacket(bb);
        break;
      case 33:
        packet = new AddressPairPacket(bb);
        break;
      case 34:
        packet = new KeyPairMessage2(bb);
        break;
      case 35:
        packet = new ByteArrayMessage3(bb);
        break;
      case 36:
        packet = new SignatureMarkerMessage(bb);
        break;
      case 37:
        packet = new ByteArrayMessage2(bb);
        break;
      case 38:
        packet = new InvitationMessage(bb);
        break;
      case 39:
        packet = new FlushCommand(bb);
        break;
      case 40:
        packet = new SignedRange(bb);
        break;
      case 41:
        packet = new DeviceInvitationMessage(bb);
        break;
      default:
        // Unknown codes are not rejected here; whatever MessageParser.parse returns or throws goes
        // straight to the caller.
        packet = MessageParser.parse(bb);
    }
    return packet;
  }
}
