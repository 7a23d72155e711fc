/*
 * Scoring message of type 3 holding two optional ElementKey arrays; process() hands them to an
 * ElementListener2, and the buffer constructor and toBytes share one layout.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class KeySlots extends BaseMessage6
{
		private ElementKey[] firstKeys;
		private ElementKey[] secondKeys;

		public KeySlots(ElementKey[] firstKeys, ElementKey[] secondKeys)
		{
			this.firstKeys=firstKeys;
			this.secondKeys=secondKeys;
		}

		@Override
		public void process(Object targetGen)
		{
			((ElementListener2)targetGen).onElements(firstKeys, secondKeys);
		}

		@Override
		public byte getType()
		{
			return 3;
		}
		/**
		 * Each array is a presence byte (0 means null), a packed-int count, then that many keys;
		 * the first array is fully read before the second's presence byte.
		 */
		public KeySlots(ByteBuffer in)
		{
			 super(in);
			 assert(in!=null);
			 if(in.get()==0)firstKeys=null;
			 else
			 {
				 firstKeys=new ElementKey[readKeyCount(in)];
				 for(int i=0;i<firstKeys.length;i++)
				 {
				 		ElementKey key=ElementKey.readKey(in);
				 		firstKeys[i]=key;
				 }
			 }
			 if(in.get()==0)secondKeys=null;
			 else
			 {
				 secondKeys=new ElementKey[readKeyCount(in)];
				 for(int i=0;i<secondKeys.length;i++)
				 {
				 		ElementKey key=ElementKey.readKey(in);
				 		secondKeys[i]=key;
				 }
			 }
		}
		
		/**
		 * Checks the count before the array is allocated: e.g. a count of 2,000,000 with 10 bytes
		 * left throws BufferUnderflowException instead of allocating the array, and a negative
		 * count does the same.
		 */
		private static int readKeyCount(ByteBuffer in)
		{
			int count=BufferCodec.readPackedInt(in);
			if(count<0 || count>in.remaining())
				throw new BufferUnderflowException();
			return count;
		}
		
		@Override
		public void toBytes(ByteBuffer buffer)
		{
			super.toBytes(buffer);
			assert(buffer!=null);
			if(firstKeys==null) {buffer.put((byte)0);}
			else {buffer.put((byte)1);
			BufferCodec.putPackedInt(firstKeys.length, buffer);
			for(ElementKey key:firstKeys)
			{
				key.toBytes(buffer);
			}
			}
			if(secondKeys==null) {buffer.put((byte)0);}
			else {buffer.put((byte)1);
			BufferCodec.putPackedInt(secondKeys.length, buffer);
			for(ElementKey key:secondKeys)
			{
				key.toBytes(buffer);
			}
			}
		}
		
		@Override
		public String toString()
  		{
			String str;
			str=super.toString();
			if(firstKeys!=null)
			{
				str+="\t\tElementKey["+firstKeys.length+"]:"+"\n";
				for(ElementKey key:firstKeys)
				{
					str+="\t\t\tvar4:"+" "+key+"\n";
				}
			}
			if(secondKeys!=null)
			{
				str+="\t\tElementKey["+secondKeys.length+"]:"+"\n";
				for(ElementKey key:secondKeys)
				{
					str+="\t\t\tvar5:"+" "+key+"\n";
				}
			}
			return str;
		}
}
