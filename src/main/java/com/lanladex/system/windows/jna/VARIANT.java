package com.lanladex.system.windows.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;

/**
 * An OLE VARIANT: the type tag, three reserved words and the value union n3.
 */
@Structure.FieldOrder({ "vt", "wReserved1", "wReserved2", "wReserved3", "n3" })
public class VARIANT extends Structure
{
	public short vt;
	public short wReserved1;
	public short wReserved2;
	public short wReserved3;
	public Value n3;

	/** The value; the record form holds two pointers, which gives the union its full size. */
	public static class Value extends Union
	{
		public short boolVal;
		public int lVal;
		public long llVal;
		public double dblVal;
		public Pointer byref;
		public Record record;
	}

	@Structure.FieldOrder({ "pvRecord", "pRecInfo" })
	public static class Record extends Structure
	{
		public Pointer pvRecord;
		public Pointer pRecInfo;
	}

	public static class ByReference extends VARIANT implements Structure.ByReference
	{
	}
}
