package app.ui;

import java.io.IOException;
import java.io.InputStream;

/** A wrapper for SyncItems */
public class SyncItemEntry implements FileEntry3 {

	/** Backing syncItem*/
	private final SyncItem item;
	private final String name;
	private final long size;
	private final String contentType;
	private final long lastModified;
	private final boolean hidden;

	/** Builds a SyncItemEntry that maps to the attributes of the SyncItem
	 * @param item
	 */
	public SyncItemEntry(SyncItem item)
	{
		this.item=item;	
		this.name= item.getName().toString();
		this.size = item.getSize();
		this.contentType=item.getContentType();
		this.lastModified= item.getModificationDate();	
		this.hidden = item.isHidden();
	}

	/** Returns the name of the item */
	@Override
	public String getName(){
		return name;
	}

	@Override
	public InputStream openStream() throws IOException
	{
		InputStream input = null;
		try 
		{
			input = item.openInputStream();
		} catch (FileException ex) 
		{
			throw (IOException) new IOException().initCause(ex);
		} catch (SyncIOException ex)
		{
			throw (IOException) new IOException().initCause(ex);
		}
		return input;
	}
	
	/** The size of the item */
	@Override
	public long getSize() 
	{
		return size;
	}

	/** The Content type**/
	@Override
	public String getPath(){
		return contentType;
	}

	/** Returns the last modification date. */
	@Override
	public long lastModified() 
	{
		return lastModified;
	}
	
	/** Is this file hidden */
	@Override
	public boolean isHidden() 
	{
		return hidden;
	}
}
