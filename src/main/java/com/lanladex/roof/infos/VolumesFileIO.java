/*
 * Describes one volume as a MessagePack message with seven @Index-ordered fields (a name, a
 * protocol, a root, a map of string parameters, a URI and two sizes), each exposed through a plain
 * getter and setter.
 */
package com.lanladex.roof.infos;

import java.util.Map;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class VolumesFileIO {

   	@Index(0)
	private String friendlyName;
	
    @Index(1)
	private ProtocolFileIO protocol;
	
    @Index(2)
	private String root;
	
    /**
     * The map is stored and returned by reference, so edits made through getParameters or through
     * the caller's original map change this object too.
     */
    @Index(3)
	private Map<String, String> parameters;
	
    @Index(4)
	private String uri;
	
    /**
     * Both sizes are longs, so they can hold values beyond the int range; nothing here checks that
     * used_size stays at or below total_size.
     */
    @Index(5)
	private long total_size;
	
    @Index(6)
	private long used_size;

	/**
	 * Empty constructor for msgpack deserialization; the two sizes start at 0 and every other
	 * field starts at null.
	 */
	public VolumesFileIO() {
	
	}
	
	public VolumesFileIO(String friendlyName, ProtocolFileIO protocol,
			String root, Map<String, String> parameters, String uri,
			long total_size, long used_size) {
		super();
		this.friendlyName = friendlyName;
		this.protocol = protocol;
		this.root = root;
		this.parameters = parameters;
		this.uri = uri;
		this.total_size = total_size;
		this.used_size = used_size;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public ProtocolFileIO getProtocol() {
		return protocol;
	}

	public void setProtocol(ProtocolFileIO protocol) {
		this.protocol = protocol;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public long getTotal_size() {
		return total_size;
	}

	public void setTotal_size(long total_size) {
		this.total_size = total_size;
	}

	public long getUsed_size() {
		return used_size;
	}

	public void setUsed_size(long used_size) {
		this.used_size = used_size;
	}
	
}
