package com.lanladex.roof.fileio;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * Attributes of one file or folder on a device, as the device's file interface reports them.
 * Dates are in seconds.
 */
@Message
public class FileAttributes {

	@Index(0)
	private String id;

	@Index(1)
	private String name;

	@Index(2)
	private long fileSize;

	@Index(3)
	private long creationDate;

	@Index(4)
	private long modificationDate;

	@Index(5)
	private FileType type;

	/**
	 * The no-argument constructor lets msgpack create an instance before filling fields.
	 */
	public FileAttributes() {
	}

	public FileAttributes(String id, String name, long fileSize, long creationDate, long modificationDate, FileType type) {
		this.id = id;
		this.name = name;
		this.fileSize = fileSize;
		this.creationDate = creationDate;
		this.modificationDate = modificationDate;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public long getModificationDate() {
		return modificationDate;
	}

	public FileType getType() {
		return type;
	}
}
