/*
 * Three-int identifier serialized by msgpack, with @Index fixing the field order as id,
 * creatingMachine, type.
 */
package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class BWLanladexID {

	@Index(0) private int id;
	@Index(1) private int creatingMachine;
	@Index(2)  private int type;

	/**
	 * msgpack needs this no-argument constructor to create an instance before it fills the fields
	 * during deserialization.
	 */
	public BWLanladexID() {

	}

	public BWLanladexID(int id, int creatingMachine, int type) {
		this.id = id;
		this.creatingMachine = creatingMachine;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCreatingMachine() {
		return creatingMachine;
	}

	public void setCreatingMachine(int creatingMachine) {
		this.creatingMachine = creatingMachine;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
