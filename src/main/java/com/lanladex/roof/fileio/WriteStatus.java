/*
 * Status and progress of a handle's written data as returned by getStatus, serialized by msgpack
 * in the field order fixed by each Index.
 */
package com.lanladex.roof.fileio;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class WriteStatus {
	
	@Index(0)
	private HandleStatus status;
	@Index(1)
	private int progress;

	/**
	 * Empty constructor for msgpack, which builds the object before filling its fields.
	 */
	public WriteStatus() {
	}
	
	public WriteStatus(HandleStatus status, int progress) {
		this.status = status;
		this.progress = progress;
	}
	
	public HandleStatus getStatus() {
		return status;
	}
	
	public void setStatus(HandleStatus status) {
		this.status = status;
	}
	
	public int getProgress() {
		return progress;
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
	}
}
