package com.roxes.win32;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;

/**
 * Stand-in for the roxes win32 library's LnkFile: a Windows shell link (.lnk) given by its folder
 * and its name without the extension. The file is read and written in the shell link binary
 * format (header, link info with the local target path, arguments); failures throw Win32Exception
 * with the Windows error code (2 file not found, 3 path not found, 5 access denied, 13 invalid
 * data).
 */
public class LnkFile {

	private static final int HEADER_SIZE = 0x4C;
	private static final byte[] LINK_CLSID = { 0x01, 0x14, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00,
			(byte) 0xC0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x46 };

	private static final int HAS_LINK_TARGET_ID_LIST = 0x1;
	private static final int HAS_LINK_INFO = 0x2;
	private static final int HAS_NAME = 0x4;
	private static final int HAS_RELATIVE_PATH = 0x8;
	private static final int HAS_WORKING_DIR = 0x10;
	private static final int HAS_ARGUMENTS = 0x20;
	private static final int IS_UNICODE = 0x80;

	private final File file;
	private String path;
	private String arguments;

	public LnkFile(String directory, String name) {
		this.file = new File(directory, name + ".lnk");
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getArguments() {
		return arguments;
	}

	public void setArguments(String arguments) {
		this.arguments = arguments;
	}

	/** Reads the link's target path and arguments. */
	public void load() {
		byte[] data;
		try {
			data = Files.readAllBytes(file.toPath());
		} catch (NoSuchFileException e) {
			throw new Win32Exception(2, file.toString(), e);
		} catch (AccessDeniedException e) {
			throw new Win32Exception(5, file.toString(), e);
		} catch (IOException e) {
			throw new Win32Exception(13, file.toString(), e);
		}
		try {
			parse(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
		} catch (RuntimeException e) {
			throw new Win32Exception(13, file.toString(), e);
		}
	}

	private void parse(ByteBuffer in) {
		if (in.getInt() != HEADER_SIZE) {
			throw new IllegalArgumentException("not a shell link");
		}
		byte[] clsid = new byte[16];
		in.get(clsid);
		if (!java.util.Arrays.equals(clsid, LINK_CLSID)) {
			throw new IllegalArgumentException("not a shell link");
		}
		int flags = in.getInt();
		in.position(HEADER_SIZE);
		if ((flags & HAS_LINK_TARGET_ID_LIST) != 0) {
			int idListSize = in.getShort() & 0xFFFF;
			in.position(in.position() + idListSize);
		}
		path = null;
		if ((flags & HAS_LINK_INFO) != 0) {
			int start = in.position();
			int size = in.getInt();
			int headerSize = in.getInt();
			int infoFlags = in.getInt();
			in.getInt(); // volume id offset
			int basePathOffset = in.getInt();
			in.getInt(); // network link offset
			in.getInt(); // path suffix offset
			if ((infoFlags & 1) != 0) {
				if (headerSize >= 0x24) {
					int unicodeOffset = in.getInt();
					path = readUnicodeZ(in, start + unicodeOffset);
				} else {
					path = readAnsiZ(in, start + basePathOffset);
				}
			}
			in.position(start + size);
		}
		boolean unicode = (flags & IS_UNICODE) != 0;
		arguments = null;
		int[] strings = { HAS_NAME, HAS_RELATIVE_PATH, HAS_WORKING_DIR, HAS_ARGUMENTS };
		for (int flag : strings) {
			if ((flags & flag) != 0) {
				String value = readCounted(in, unicode);
				if (flag == HAS_ARGUMENTS) {
					arguments = value;
				}
			}
		}
	}

	private static String readUnicodeZ(ByteBuffer in, int offset) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset;; i += 2) {
			char c = in.getChar(i);
			if (c == 0) {
				return sb.toString();
			}
			sb.append(c);
		}
	}

	private static String readAnsiZ(ByteBuffer in, int offset) {
		int end = offset;
		while (in.get(end) != 0) {
			end++;
		}
		byte[] bytes = new byte[end - offset];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = in.get(offset + i);
		}
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	private static String readCounted(ByteBuffer in, boolean unicode) {
		int count = in.getShort() & 0xFFFF;
		byte[] bytes = new byte[unicode ? count * 2 : count];
		in.get(bytes);
		return new String(bytes, unicode ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
	}

	/** Writes the link pointing at the path, with the arguments if any. */
	public void save() {
		if (path == null) {
			throw new Win32Exception(13, file + ": no target path", null);
		}
		if (!file.getParentFile().isDirectory()) {
			throw new Win32Exception(3, file.toString(), null);
		}
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(toBytes());
		} catch (FileNotFoundException e) {
			throw new Win32Exception(file.exists() || file.getParentFile().isDirectory() ? 5 : 3, file.toString(), e);
		} catch (IOException e) {
			throw new Win32Exception(5, file.toString(), e);
		}
	}

	private byte[] toBytes() {
		int flags = HAS_LINK_INFO | IS_UNICODE;
		if (arguments != null) {
			flags |= HAS_ARGUMENTS;
		}
		ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		header.putInt(HEADER_SIZE);
		header.put(LINK_CLSID);
		header.putInt(flags);
		header.putInt(0); // file attributes
		header.putLong(0); // creation time
		header.putLong(0); // access time
		header.putLong(0); // write time
		header.putInt(0); // file size
		header.putInt(0); // icon index
		header.putInt(1); // SW_SHOWNORMAL
		header.putShort((short) 0); // hot key
		header.putShort((short) 0);
		header.putInt(0);
		header.putInt(0);

		byte[] ansiPath = (path + "\0").getBytes(StandardCharsets.ISO_8859_1);
		byte[] unicodePath = (path + "\0").getBytes(StandardCharsets.UTF_16LE);
		int infoHeaderSize = 0x24;
		int volumeIdSize = 0x11; // four fields and an empty label
		int volumeIdOffset = infoHeaderSize;
		int basePathOffset = volumeIdOffset + volumeIdSize;
		int suffixOffset = basePathOffset + ansiPath.length;
		int unicodePathOffset = suffixOffset + 1;
		int unicodeSuffixOffset = unicodePathOffset + unicodePath.length;
		int infoSize = unicodeSuffixOffset + 2;

		ByteBuffer info = ByteBuffer.allocate(infoSize).order(ByteOrder.LITTLE_ENDIAN);
		info.putInt(infoSize);
		info.putInt(infoHeaderSize);
		info.putInt(1); // volume id and local base path
		info.putInt(volumeIdOffset);
		info.putInt(basePathOffset);
		info.putInt(0); // no network link
		info.putInt(suffixOffset);
		info.putInt(unicodePathOffset);
		info.putInt(unicodeSuffixOffset);
		info.putInt(volumeIdSize);
		info.putInt(3); // DRIVE_FIXED
		info.putInt(0); // serial number
		info.putInt(0x10); // label offset
		info.put((byte) 0);
		info.put(ansiPath);
		info.put((byte) 0);
		info.put(unicodePath);
		info.putShort((short) 0);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(header.array(), 0, HEADER_SIZE);
		out.write(info.array(), 0, infoSize);
		if (arguments != null) {
			byte[] args = arguments.getBytes(StandardCharsets.UTF_16LE);
			out.write(arguments.length() & 0xFF);
			out.write((arguments.length() >> 8) & 0xFF);
			out.write(args, 0, args.length);
		}
		out.write(new byte[4], 0, 4); // terminal block
		return out.toByteArray();
	}
}
