/*
 * Holds one discovery packet: the sender's HostId, a sequence number and the messages it carries,
 * kept in the order addMessage received them. The byte[] constructor wraps the raw id in a HostId.
 * getMessages returns the live list, so changes made through it change the packet.
 */
package com.lanladex.roof.client.discovery.messages;

import java.util.ArrayList;
import java.util.List;

/**
 * A discovery packet. It can contain multiple messages.
 */
public class DiscoveryMessage
{
	private HostId hostId;
	private short sequenceNumber;
	private List<Object> messages = new ArrayList<Object>(3);
	
	public DiscoveryMessage(HostId hostId, short sequenceNumber)
	{
		this.hostId = hostId;
		this.sequenceNumber = sequenceNumber;
	}
	
	public DiscoveryMessage(byte[] data, short sequenceNumber)
	{
		this.hostId = new HostId(data);
		this.sequenceNumber = sequenceNumber;
	}
	
	public HostId getHostId()
	{
		return hostId;
	}

	public short getSequenceNumber()
	{
		return sequenceNumber;
	}
	
	public void addMessage(Object message)
	{
		this.messages.add(message);
	}
	
	public List<Object> getMessages()
	{
		return messages;
	}
	
	@Override
	public String toString()
	{
		return "huid="+this.hostId +" seq="+this.sequenceNumber +this.messages.toString();
	}
}
