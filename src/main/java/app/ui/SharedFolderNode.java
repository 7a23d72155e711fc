/*
 * Represents a shared folder on a registered NAS device. The share access, set from outside,
 * decides the role. The device, looked up by the item key's device id, serves as the parent and
 * supplies the prefix of the secondary path. The node is never local and never versioned.
 */
package app.ui;

import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.nas_config.ShareAccessThrough;

public class SharedFolderNode extends RoofFolder implements ShareAccessProvider
{
	private ShareAccessThrough shareAccess;

	public SharedFolderNode(final IFileIO fileIO, final FileAttributes fileAtts, final RoofItemKey parentKey, final RoofItemKey itemKey,
			final DeviceRegistry resolver)
	{
		super(fileIO, fileAtts, parentKey, itemKey, resolver);
	}

	@Override
	public boolean isLocal()
	{
		return false;
	}

	@Override
	public Role2 getRole()
	{
		if (shareAccess == null)
		{
			return Role2.NONE; // no share access known yet: grant no access
		}
		// FULL and WRITE both map to OWNER and READ maps to READER; any other value gives NONE.
		switch (shareAccess.getAccess())
		{
			case FULL:
			case WRITE:
				return Role2.OWNER;
			case READ:
				return Role2.READER;
			default:
				return Role2.NONE;
		}
	}

	@Override
	public Path getSecondaryRef() throws ContentException
	{
		// Joins the device's secondary reference with this node's path; fails with
		// ContentException if the device is not registered.
		return new Path(getRegisteredDevice().getSecondaryRef(), getPath());
	}

	@Override
	public byte getStatus()
	{
		return 12;
	}

	public NasDevice getRegisteredDevice() throws ContentException
	{
		NasDevice device = resolver.getDevice(getItemKey().getDeviceId());
		// A null from the resolver becomes a ContentException, so callers never receive a null
		// device.
		if (device == null)
		{
			throw new ContentException("device not found");
		}
		return device;
	}

	@Override
	public RoofItemKey resolveParentKey()
	{
		// The parent key is derived from the device id alone, which matches getParentFolder
		// returning the device.
		return RoofItemKey.forDevice(getItemKey().getDeviceId());
	}

	@Override
	public ShareAccessThrough getShareAccess()
	{
		return shareAccess;
	}

	public void setShareAccess(final ShareAccessThrough shareAccess)
	{
		this.shareAccess = shareAccess;
	}

	@Override
	protected ShareAccessProvider toFileItem(final FileNode3 d)
	{
		// The argument is ignored; the node itself serves as the share access provider.
		return this;
	}

	@Override
	public boolean isVersioned()
	{
		return false;
	}

	@Override
	public RemoteNode getParentFolder() throws ContentException
	{
		return getRegisteredDevice();
	}
}
