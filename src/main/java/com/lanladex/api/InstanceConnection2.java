package com.lanladex.api;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import app.ui.OptionProvider;

import com.lanladex.loader2.service.IApplicationInfo;

public class InstanceConnection2
{
  public static final String API_ADDRESS = IApplicationInfo.API_ADDRESS;
  protected static final String DEFAULT_ADDRESS = "127.0.0.1";
  protected static final int START_PORT = 47291;
  protected static final int MAX_PORT = 47295;
  protected static final byte PROTOCOL_VERSION = 3;
  protected static final byte[] HELLO = {PROTOCOL_VERSION, '{', -17, 'c', 0x15, 'B', -3};
  protected static final byte[] ANSWER = {PROTOCOL_VERSION, ')', -121, 7, 'h', -55, -97};
  private static final int CONNECT_PATIENCE = 1000; // wait at most 1000ms for the answer
  private static final int TCP_CONNECT_TIMEOUT = 100;
  
  private SocketChannel channel;
  private int sequenceNumber = 0;
  
  public InstanceConnection2() throws IOException, InterruptedException
  {   
    this(null);
  }

  public InstanceConnection2(OptionProvider optionProvider) throws IOException, InterruptedException
  { 
    channel = tryConnect(optionProvider == null ? null : optionProvider.getOption(API_ADDRESS));
    try
    {
      channel.configureBlocking(false);
      sendProbe();
      readConfirmation();
      channel.configureBlocking(true);
    } catch (IOException ex)
    {
      channel.close();
      throw ex;
    } catch (InterruptedException ex)
    {
      channel.close();
      throw ex;
    }
  }
      
  private SocketChannel tryConnect(String address) throws IOException
  {
    IOException lastEx = null;
    if (address == null)
      address = DEFAULT_ADDRESS;
    for (int port = START_PORT; port <= MAX_PORT; port++)
    {
      try
      {
        SocketChannel socketChannel = createSocket(address, port);
        System.out.println("Connection to API socket established");
        return socketChannel;
      } 
      catch (IOException ex)
      {
        System.out.println("Could not connect to API socket on " + address + ", " + port + ", " + ex);
        lastEx = ex;
      }
    }
    if (lastEx == null)
      lastEx = new IOException();
    throw lastEx;
  }
  
  private SocketChannel createSocket(String address, int port) throws IOException
  {
    InetSocketAddress socketAddress = new InetSocketAddress(address, port);
    SocketChannel socketChannel = SocketChannel.open();
    try
    {
      socketChannel.socket().setTcpNoDelay(true);
      socketChannel.socket().connect(socketAddress, TCP_CONNECT_TIMEOUT);
    } catch (IOException ex)
    {
      socketChannel.close();
      throw ex;
    }
    return socketChannel;
  }
  
  private void sendProbe() throws IOException
  {    
    ByteBuffer probe = ByteBuffer.allocate(HELLO.length);
    probe.put(HELLO);
    probe.flip();
    writeFully(channel, probe);
  }
    
  private void readConfirmation() throws IOException, InterruptedException
  {    
    ByteBuffer confirm = ByteBuffer.allocate(ANSWER.length);
    int waitTime = CONNECT_PATIENCE;
    channel.read(confirm);
    for (; confirm.hasRemaining(); waitTime -= 50)
    {
      if (waitTime <= 0)
        throw new IOException();
      Thread.sleep(50);
      if (channel.read(confirm) == -1)
        throw new IOException();
    }
    for (int i = 0; i < ANSWER.length; i++)
      if (confirm.get(i) != ANSWER[i])
        throw new IOException();
  }
  
  public ApiMessage sendCommand(ApiMessage call) throws CommandExecutionException, IOException
  {    
    ByteBuffer requestBuffer = call.serialize();
    MessageHeader callHeader = new MessageHeader((byte) 1, sequenceNumber++, requestBuffer.remaining());
    writeFully(channel, callHeader.serialize());
    writeFully(channel, requestBuffer);
    ByteBuffer headerBuffer = ByteBuffer.allocate(9);
    readFully(channel, headerBuffer);
    MessageHeader replyHeader = new MessageHeader(headerBuffer);
    assert replyHeader.getSeqNumber() == callHeader.getSeqNumber();
    ByteBuffer replyBuffer = ByteBuffer.allocate(replyHeader.getMessageSize());
    readFully(channel, replyBuffer);
    ApiMessage msg = new ApiMessage(callHeader.getSeqNumber(), replyBuffer);
    // type 3 marks an error reply
    if (replyHeader.getType() == 3)
      throw new CommandExecutionException((Integer) msg.getItem(0), msg.toString());
    return msg;
  }

  public void close() throws IOException
  {
    channel.close();
  }
  
  private void readFully(SocketChannel chan, ByteBuffer bb) throws IOException
  {
    while (bb.hasRemaining())
    {
      if (chan.read(bb) == -1)
        throw new IOException();
    }
    bb.flip();
  }
  
  private void writeFully(SocketChannel chan, ByteBuffer bb) throws IOException
  {
    while (bb.hasRemaining())
    {
      if (chan.write(bb) == -1)
        throw new IOException();
    }
  }

  /**
   * Sends the arguments to the running instance as one command and prints its answer, or its
   * error on the error stream.
   * @return 0 for an answer, else the error's code, 1 where it has none
   */
  public int sendAndPrint(String[] args) throws IOException
  {
    try
    {
      System.out.println(sendCommand(new ApiMessage(args)));
      return 0;
    } catch (CommandExecutionException ex)
    {
      System.err.println(ex.getMessage());
      return ex.getCode() != 0 ? ex.getCode() : 1;
    } finally
    {
      close();
    }
  }

  /**
   * Sends the arguments to the instance running on this machine as one command, for example
   * "version" or "help list", and prints the answer; exits with the code of an error answer.
   */
  public static void main(String[] args) throws IOException, InterruptedException
  {
    System.exit(new InstanceConnection2().sendAndPrint(args));
  }
}
