/*
 * Passes each read and write through to StatePreservingFileIO and reports the byte count to a
 * TrafficListener. Write counts are taken before the call, and async reports fire only on success.
 * Directory listings with attributes are estimated from a fixed per-entry size plus the name and
 * id lengths.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.exception.RoofException;

import java.nio.ByteBuffer;
import java.util.List;

import app.ui.FutureCallback;
import app.ui.CheckedResultFuture;
import app.ui.FutureUtils;
import app.ui.TrafficListener;

/** 
 * A file IO decorator meant to compute the number of incoming and outgoing bytes
 * flowing through the connection.
 */
public class TrafficReportingFileIO extends StatePreservingFileIO
{
	/**
	 * Called directly by every override, so it must be set through setTransferVolumeListener
	 * before any traffic is reported.
	 */
	TrafficListener listener;
	
	public TrafficReportingFileIO() {
		super();
	}
	
	public void setTransferVolumeListener(TrafficListener listener) {		
		this.listener = listener;
	}
	
	@Override
	public List<FileAttributes> getNextChildrenWithAttributes(int handle, int maxCount) throws RoofException 
	{
		List<FileAttributes> ret = super.getNextChildrenWithAttributes(handle, maxCount);		
		int count = 0;
		for (FileAttributes data : ret) {
			//base entry size
			count += 18;
			count += data.getName().length();
			count += data.getId().length();
		}
		listener.onBytesRead(count);		
		return ret;
	}
	
	@Override
	public ByteBuffer read(int handle, long offset, int size, int options,
			ByteBuffer buffer) throws RoofException 
	{
		ByteBuffer ret = super.read(handle, offset, size, options, buffer);
		// Counts the bytes before the returned buffer's position, while read_async counts those
		// remaining.
		listener.onBytesRead(ret.position());
		return ret;
	}
	
	@Override
	public CheckedResultFuture<ByteBuffer, RoofException> read_async(int handle,
			long offset, int size, int options, ByteBuffer buffer) 
	{
		CheckedResultFuture<ByteBuffer, RoofException> ret =  super.read_async(handle, offset, size, options,
				buffer);
		FutureUtils.addCallback(
				ret, 
		new FutureCallback<ByteBuffer>() {
			@Override
			public void onSuccess(ByteBuffer buffer) {
				listener.onBytesRead(buffer.remaining());
			}
			
			@Override
			public void onFailure(Throwable throwable) {
			}
		});
		return ret;
	}
		
	@Override
	public void write(int handle, long offset, ByteBuffer content)
			throws RoofException 
	{
		// Taken before the write because writing may consume the buffer; an empty buffer is
		// skipped upstream but still reported here as 0.
		int count = content.remaining();
		super.write(handle, offset, content);
		listener.onBytesWritten(count);
	}
	
	@Override
	public CheckedResultFuture<Void, RoofException> write_async(int handle,
			long offset, final ByteBuffer content) 
	{
		final int count = content.remaining();		
		CheckedResultFuture<Void, RoofException> ret = super.write_async(handle, offset, content);
		
		FutureUtils.addCallback(
				ret, 
				new FutureCallback<Void>() {
					@Override
					public void onSuccess(Void v) {
						// Reported only when the write succeeds; a failed write adds nothing to
						// the count.
						listener.onBytesWritten(count);
					}
					
					@Override
					public void onFailure(Throwable throwable) {
					}
				});
		return ret;
	}
}
