/*
 * Scoring message of type 2 holding an optional ElementKey and an int, with no fixed partition;
 * onElements keeps received key arrays as a KeySlots.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementKeyPair extends AbstractMessage implements ElementListener2
{
		private ElementKey elementKey;
		private int value;

		public ElementKeyPair(ElementKey elementKey, int value)
		{
			this.elementKey=elementKey;
			this.value=value;
		}

		@Override
		public byte getType()
		{
			return 2;
		}
		@Override
		public final boolean hasFixedPartition()
		{
			return false;
		}
		
		private KeySlots keySlots;

		@Override
		public void onElements(ElementKey[] firstKeys, ElementKey[] secondKeys)
		{
			keySlots=new KeySlots(firstKeys,secondKeys);
		}
		
		@Override
		public PartitioningKey getPartitioningKey(){return PartitioningKey.NO_PARTITION;
		}
		
		/**
		 * After the superclass header comes a presence byte (0 means no key, anything else means
		 * one follows), then the key, then the int; toBytes writes presence as 1.
		 */
		public ElementKeyPair(ByteBuffer in)
		{
			 super(in);
			 assert(in!=null);
			 if(in.get()==0)elementKey=null;
			 else
			 {
				 elementKey=ElementKey.readKey(in);
			 }
			 value=BufferCodec.readIntAlt(in);
		}
		
		@Override
		public void toBytes(ByteBuffer buffer)
		{
			super.toBytes(buffer);
			assert(buffer!=null);
			if(elementKey==null) {buffer.put((byte)0);}
			else {buffer.put((byte)1);
			elementKey.toBytes(buffer);
			}
			BufferCodec.putInt(value,buffer);
		}
		
		@Override
		public String toString()
  		{
			String str;
			str=super.toString();
			str+="\t\telementkey1: "+elementKey+"\n";
			str+="\t\tint2: "+value+"\n";
			return str;
		}
}
