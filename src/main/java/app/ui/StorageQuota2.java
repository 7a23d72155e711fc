/*
 * Fixed storage quota sizes in binary gigabytes, serialised as a four-byte ordinal.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Storage quotas : GB1/GB2/GB10/GB20/GB50/GB100/GB200/GB500 and GB1000
 *
 */
@Deprecated
public enum StorageQuota2 {
	/**
	 * Order matters because read and toBytes use the ordinal, so GB10 is written as 0 and GB1 as
	 * 7.
	 */
	GB10,
	GB20,
	GB50,
	GB100,
	GB200,
	GB500,
	GB1000,
	GB1,
	GB2;

	public long sizeInBytes()
	{
		switch(this)
		{
			case GB1:
				// The long literal makes the product 64-bit; e.g. GB1 is 1073741824 bytes.
				return 1024l*1024*1024;
			case GB2:
				return 1024l*1024*1024*2;
			case GB10:
				return 1024l*1024*1024*10;
			case GB20:
				return 1024l*1024*1024*20;
			case GB50:
				return 1024l*1024*1024*50;
			case GB100:
				return 1024l*1024*1024*100;
			case GB200:
				return 1024l*1024*1024*200;
			case GB500:
				return 1024l*1024*1024*500;
			case GB1000:
				return 1024l*1024*1024*1000;
			default:
				throw new RuntimeException();
		}	
	}
	
	
	public static StorageQuota2 read(ByteBuffer buff)
	{
		return values()[buff.getInt()];
	}
	
	public void toBytes(ByteBuffer buffer)
	{
		buffer.putInt(ordinal());
	}
	
	
}
