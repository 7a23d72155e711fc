/*
 * Sends device commands over the wrapped connection: each request method pairs a message with the
 * caller's listener and hands both to delegate.send. The Bytes and Sync variants pass in a
 * response or future object as the listener and then call its get(), which supplies the return
 * value or throws SerializableException.
 */
package app.ui;

import com.lanladex.device.DeviceId;

/**
 * Facade for other devices.
 */
public class CommandSender extends ConnectionDelegate implements DeviceCommands
{
  public CommandSender(Connection connection)
  {
    super(connection);
  }

  public void sendOrderedRequest(ByteListener listener, PublicKey key, AccessProvider ap)
  {
    delegate.send(new SignatureMarkerMessage(key, ap), listener);
  }

  public byte[] sendOrderedRequestBytes(PublicKey key, AccessProvider ap)
      throws SerializableException
  {
    // The response object is both the listener and the holder of the result returned by get().
    ByteArrayResponse baf = new ByteArrayResponse();
    sendOrderedRequest(baf, key, ap);
    return baf.get();
  }

  public void sendFileRequest(ByteHandler handler, PublicKey key, ElementKey nid)
  {
    delegate.send(new KeyPairMessage2(key, nid), handler);
  }

  public byte[] sendFileRequestBytes(PublicKey key, ElementKey nid) throws SerializableException
  {
    ByteArrayFuture2 baf = new ByteArrayFuture2();
    sendFileRequest(baf, key, nid);
    return baf.get();
  }

  public void sendDeviceRequest(AddressReceiver listener, DeviceId device)
  {
    delegate.send(new DeviceIdAddressMessage(device), listener);
  }

  public void sendDeviceNotice(IpInfoListener listener, DeviceId device)
  {
    delegate.send(new DeviceIdMessage(device), listener);
  }

  public void sendContactRequest(ActionCallback listener, SecretLinkCode contact, DeviceAccount devices,
      String secret, String ep, String name, String baseDir, String os)
  {
    delegate.send(new DeviceInvitationMessage3(contact, devices, secret,
        ep, name, baseDir, os), listener);
  }

  public void sendContactRequestSync(SecretLinkCode contact, DeviceAccount devices,
      String secret, String ep, String name, String baseDir, String os)
      throws SerializableException
  {
    ContactFuture cf = new ContactFuture();
    sendContactRequest(cf, contact, devices, secret, ep, name, baseDir, os);
    // The value of get() is discarded; the call only makes the method fail with
    // SerializableException when the request fails.
    cf.get();
  }

  public void sendUserRequest(FlushListener l, SecretLinkCode contact, DeviceAccount devices)
  {
    delegate.send(new InvitationMessage(contact, devices), l);
  }

  public void sendUserRequestSync(SecretLinkCode ui, DeviceAccount devices) throws SerializableException
  {
    FlushTask2 cf = new FlushTask2();
    sendUserRequest(cf, ui, devices);
    cf.get();
  }

  public void sendTextRequest(ResultHandler4 l, String text, AccessProvider ap)
  {
    delegate.send(new SignedRange(text, ap), l);
  }

  public void sendNameRequest(RefreshHandler l, String name)
  {
    delegate.send(new StringMessage(name), l);
  }

  public void sendSimpleRequest(String request) throws SerializableException
  {
    // Reuses sendNameRequest with a void future, so the request string is sent as a StringMessage
    // and no value comes back.
    VoidFuture3 vf = new VoidFuture3();
    sendNameRequest(vf, request);
    vf.get();
  }

  public void sendDeviceQuery(RenameListener l, DeviceId id)
  {
    delegate.send(new DeviceIdPacket(id), l);
  }

  public void sendDeviceListRequest(DeviceGroupListener l, DeviceId[] filter)
  {
    delegate.send(new DeviceIdsMessage(filter), l);
  }
}
