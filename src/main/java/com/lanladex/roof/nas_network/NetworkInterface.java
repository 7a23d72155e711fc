/*
 * A network interface record carried as a MessagePack message: an id, a name, address fields as
 * strings, a DHCP flag and a DHCP server. Fields are serialized in the order of their @Index
 * numbers 0 to 9, so the wire layout depends on those numbers, not on declaration order or names.
 * The class holds plain values with getters and setters and no validation; addresses are kept as
 * given, with no format check.
 */
package com.lanladex.roof.nas_network;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class NetworkInterface {
	/**
	 * id is separate from the interfaceIndex argument of set_network_interface, and nothing here
	 * keeps the two consistent.
	 */
	private @Index(0) int id;
	private @Index(1) String name;
	private @Index(2) String ip_addr;
	private @Index(3) String mac_addr;
	private @Index(4) String subnet_mask;
	private @Index(5) String default_gateway;
	private @Index(6) String dns_server;
	private @Index(7) String wins_server;

	/**
	 * Index 8 is a primitive boolean, so it defaults to false and cannot be absent, unlike the
	 * String fields, which default to null.
	 */
	private @Index(8) boolean dhcp;
	private @Index(9) String dhcp_server;
	
	/**
	 * msgpack builds the object with this no-argument constructor before filling its fields, so it
	 * must stay.
	 */
	public NetworkInterface() {
		
	}

	public NetworkInterface(
			int id, String name, String ip_addr, String mac_addr,
			String subnet_mask, String default_gateway, String dns_server, String wins_server, boolean dhcp, String dhcp_server) {
		this.id = id;
		this.name = name;
		this.ip_addr = ip_addr;
		this.mac_addr = mac_addr;
		this.subnet_mask = subnet_mask;
		this.default_gateway = default_gateway;
		this.dns_server = dns_server;
		this.wins_server = wins_server;
		
		this.dhcp = dhcp;
		this.dhcp_server = dhcp_server;
		
	}
	
    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp_addr() {
		return ip_addr;
	}

	public void setIp_addr(String ip_addr) {
		this.ip_addr = ip_addr;
	}

	public String getMac_addr() {
		return mac_addr;
	}

	public void setMac_addr(String mac_addr) {
		this.mac_addr = mac_addr;
	}

	public String getSubnet_mask() {
		return subnet_mask;
	}

	public void setSubnet_mask(String subnet_mask) {
		this.subnet_mask = subnet_mask;
	}

	public String getDefault_gateway() {
		return default_gateway;
	}

	public void setDefault_gateway(String default_gateway) {
		this.default_gateway = default_gateway;
	}

	public String getDns_server() {
		return dns_server;
	}

	public void setDns_server(String dns_server) {
		this.dns_server = dns_server;
	}
	
	public String getWins_server() {
		return wins_server;
	}

	public void setWins_server(String wins_server) {
		this.wins_server = wins_server;
	}

	/**
	 * Named getDhcp rather than isDhcp; bean-style tools that look only for is-prefixed getters on
	 * booleans will miss it.
	 */
	public boolean getDhcp() {
		return dhcp;
	}

	public void setDhcp(boolean dhcp) {
		this.dhcp = dhcp;
	}

	public String getDhcp_server() {
		return dhcp_server;
	}

	public void setDhcp_server(String dhcp_server) {
		this.dhcp_server = dhcp_server;
	}
}
