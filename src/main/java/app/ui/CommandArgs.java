/*
 * Wraps string command arguments with typed getters that trim and parse each item, and adds a read
 * cursor over them. Every getItem call shifts the index by offset and records the highest absolute
 * index read. move() then advances offset past that index, so a later consumer's index 0 is the
 * first item not yet read. getItems, count and hasMore all see only the items from offset on.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

public class CommandArgs extends ApiMessage {
	private int offset;
	/**
	 * Absolute index of the furthest item requested so far. It is never lowered, and move() relies
	 * on it.
	 */
	private int highestRead = 0;

	public CommandArgs(String[] items) {
		super(items);
	}

	@Override
	public boolean getBoolean(int i) throws CommandExecutionException {
		// Boolean.parseBoolean yields false for anything other than "true" in any case, so this
		// getter never reports a bad value.
		return Boolean.parseBoolean(getString(i));
	}

	@Override
	public byte getByte(int i) throws CommandExecutionException {
		try {
			return Byte.parseByte(getString(i).trim());
		} catch (NumberFormatException e) {
			throw new CommandExecutionException(e);
		}
	}

	@Override
	public short getShort(int i) throws CommandExecutionException {
		try {
			return Short.parseShort(getString(i).trim());
		} catch (NumberFormatException e) {
			throw new CommandExecutionException(e);
		}
	}

	@Override
	public int getInt(int i) throws CommandExecutionException {
		try {
			return Integer.parseInt(getString(i).trim());
		} catch (NumberFormatException e) {
			// Unlike the other numeric getters, a bad int is reported as
			// CommandItemErrorException, with the relative index and a readable message.
			throw new CommandItemErrorException(i, getString(i)
					+ " should be a number");
		}
	}

	@Override
	public long getLong(int i) throws CommandExecutionException {
		try {
			return Long.parseLong(getString(i).trim());
		} catch (NumberFormatException e) {
			throw new CommandExecutionException(e);
		}
	}

	@Override
	public float getFloat(int i) throws CommandExecutionException {
		try {
			return Float.parseFloat(getString(i).trim());
		} catch (NumberFormatException e) {
			throw new CommandExecutionException(e);
		}
	}

	@Override
	public double getDouble(int i) throws CommandExecutionException {
		try {
			return Double.parseDouble(getString(i).trim());
		} catch (NumberFormatException e) {
			throw new CommandExecutionException(e);
		}
	}

	@Override
	public String getString(int i) throws CommandExecutionException {
		return (String) getItem(i, String.class);
	}

	@Override
	public <T> T getItem(int i, Class<T> clazz) throws CommandExecutionException {
		// Example: with offset 2, getString(0) reads absolute item 2 and raises highestRead to at
		// least 2.
		i += offset;
		highestRead = Math.max(highestRead, i);
		return getItemAs(i, clazz);
	}

	@Override
	public <T> T getItem(int i) throws CommandExecutionException {
		i += offset;
		highestRead = Math.max(highestRead, i);
		return (T) getRawItem(i);
	}

	public <T> T getItemAs(int i, Class<T> clazz)
			throws CommandExecutionException {
		Object[] args = super.getItems();
		// Indexes here are absolute. An out-of-range index raises MissingCommandItemException, and
		// a wrong type raises code 6.
		if (i >= 0 && i < args.length) {
			try {
				return clazz.cast(args[i]);
			} catch (ClassCastException e) {
				throw new CommandExecutionException(
						6, "Argument " + i
								+ " should be of type "
								+ clazz.getSimpleName());
			}
		} else {
			throw new MissingCommandItemException(i);
		}
	}

	public <T> T getRawItem(int i) throws CommandExecutionException {
		Object[] args = super.getItems();
		if (i >= 0 && i < args.length) {
			// Unchecked cast: a type mismatch surfaces only where the caller uses the value.
			return (T) args[i];
		} else {
			// Code 2 marks a missing item on the raw path, whereas getItemAs throws
			// MissingCommandItemException.
			throw new CommandExecutionException(
					2, "Command item " + i
							+ " is missing");
		}
	}

	@Override
	public byte[] getData(int i) throws CommandExecutionException {
		Object o = getItem(i);
		if (o instanceof byte[]) {
			return (byte[]) o;
		} else {
			// A stored byte[] is returned as is; any other item is treated as a hex string and
			// decoded.
			return Formatter.fromHexString((String) o);
		}
	}

	@Override
	public Object[] getItems() {
		Object[] all = super.getItems();
		if (offset == 0) {
			return all;
		} else {
			// Copies the tail from offset on, so the returned indexes line up with the relative
			// indexes the getters accept.
			String[] rest = new String[all.length - offset];
			System.arraycopy(all, offset, rest, 0, rest.length);
			return rest;
		}
	}

	public void move() {
		// Example: items a b c d, with items 0 and 1 read, give highestRead 1, so offset becomes 2
		// and hasMore() is true because 2 < 4.
		offset = highestRead + 1;
	}

	public boolean hasMore() {
		return offset < super.getItems().length;
	}

	public int count() {
		// Counts only the items from offset on, not the full argument list.
		return getItems().length;
	}
}
