/*
 * Carries out sync operations on a folder tree under a local root using java.io files, turning
 * each relative Path into a File below root. Before acting, each operation checks existence
 * through existsLocally, which asks fileOps and retries once after fileOps.createDirectory on the
 * root. File content is written by writeFile, which copies the source stream into a temporary
 * sibling and renames it over the destination, so a partly copied file never takes the
 * destination's name.
 */
package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/** Manipulates Files with the Java.io framework. 
 */
public class LocalStorageProvider implements StorageProvider 
{

	private final File root;
	private final EventBus fileOps;
	/**
	 * Draws the numeric suffix of temporary file names in tempFileFor.
	 */
	final private Random random;
	private final boolean verifyContent;
	
	public LocalStorageProvider(File root,EventBus fileOps,boolean verifyContent)
	{
		this.root = root;
		this.fileOps=fileOps;
		this.random = new Random();
		this.verifyContent=verifyContent;
	}


	@Override
	public SyncItem getItem(Path relPath) throws InterruptedException, FileDeletedException, SyncIOException
	{
		File file = new File(root,relPath.toString(File.separatorChar));
		if(existsLocally(root, relPath))
		{
			LocalItem item = new LocalItem(fileOps, file, root, relPath.getLastSegment(), relPath, this,verifyContent);
			// For any path but the root, the name the LocalItem reports must equal the requested
			// last segment; otherwise SyncIOException is thrown.
			if (!relPath.isRoot()&&!item.getName().equals(relPath.getLastSegment()))
				throw new SyncIOException();
			else
			{
				return item;
			}
		}else
		{
			throw new FileDeletedException(null, relPath, getKind(),"File can not be found anymore on local drive");
		}
	}


	@Override
	public void delete(SyncItem toDelete) throws InterruptedException, PreconditionException, FileDeletedException, FileReadDeniedException, FileWriteDeniedException, FileSupportRequiredException, FolderNotEmptyException, SyncIOException
	{
		assert toDelete instanceof LocalItem:toDelete.getClass();
		File file = ((LocalItem)toDelete).getFile();
		// Reads the entry again from disk, and refuses the delete with PreconditionException if
		// its info no longer matches what the caller saw. getItem throws FileDeletedException when
		// the entry is gone.
		EntryInfo currentInfo = getItem(toDelete.getPath()).getInfo();
		if (!currentInfo.matches(toDelete.getInfo()))
			throw new PreconditionException(toDelete.getPath(), getKind(), toDelete.getInfo(), currentInfo);
		if (existsLocally(root, toDelete.getPath()))
		{
			File[] children = file.listFiles();
			Path relPath = toDelete.getPath();
			// listFiles returns null for a plain file, so files go straight to deletion, while a
			// folder with any child is refused.
			if (children!=null&&children.length>0)
			{ 
				throw new FolderNotEmptyException(relPath, getKind(),"Local folder can not be delted: It's not empty");
			}else
			{
				if (!fileOps.delete(file))
				{
					// A failed delete is classified in this order: no write access, then no read
					// access, and otherwise FileSupportRequiredException.
					if (!file.canWrite())
						throw new FileWriteDeniedException(null, relPath, getKind(),"Not enought right to delete local item");
					if (!file.canRead())
						throw new FileReadDeniedException(null, relPath, getKind(),"Delete: unable to read from");
					throw new FileSupportRequiredException(null, relPath, getKind(), "Delete: not an access problem");
				}
			}
		}
	}

	@Override
	public EntryInfo create(SyncItem toBeCreated, Path relPath) throws FileException, SyncIOException 
	{
		if (toBeCreated.isFolder())
		{
			File newFolder = new File(root,relPath.joinWith(File.separatorChar));
			if (existsLocally(root, relPath))
			{
				throw new FileException(null,relPath,getKind(),"Folder already exists localy");
			}else if (!newFolder.mkdir())
			{
				// The error points at relPath when the parent exists and at the parent otherwise,
				// so callers learn which level is missing.
				if (existsLocally(root, relPath.parent()))
					throw new FileException(null, relPath,getKind(),"Can not create local folder, unknown reason");
				else
					throw new FileException(null, relPath.parent(),getKind(),"Can not create local folder,parent does not exist");
			}else
			{//erfolg	
				return EntryInfo.folder(relPath.getLastSegment());
			}
		}else
		{
			if (existsLocally(root, relPath))
				throw new FileException(null,relPath,getKind(),"Can not create local file: There is already someting");
			else
				return writeFile(toBeCreated, root, false, relPath);
		}	
	}

	

	
	@Override
	public EntryInfo replace(SyncItem toBackup, SyncItem target) throws FileException, SyncIOException
	{
		return writeFile(toBackup,root,true,target.getPath());
	}


	@Override
	public EntryInfo rename(FileName name, SyncItem item)	throws FileException 
	{
		assert item instanceof LocalItem:item.getClass();
		File file = ((LocalItem)item).getFile();
		File renamed = new File(file.getParentFile(),name.toString());
		Path relPath = item.getPath();
		Path toRename = new Path(relPath.parent(),name);
		// The item must exist and the new name must be free in the same folder; if either check
		// fails, the FileException below is thrown.
		if (existsLocally(root, relPath)&&!existsLocally(root, toRename))
		{
			if (file.renameTo(renamed))
			{
				if (!renamed.isDirectory())
				{
					// Attributes are read back from the renamed file, not carried over from the
					// old EntryInfo.
					return EntryInfo.of(name,renamed.lastModified(),renamed.length());
				}else{
					return EntryInfo.folder(name) ;
				}
			}else{
					throw new FileException(null,relPath, getKind(),"Unable to rename data localy");
			}	
		}
		throw new FileException(null,relPath,getKind(),"The rename location is already taken");
	}

	@Override
	public EntryInfo setModificationDate(SyncItem item, long newDate) throws FileException 
	{
		assert item instanceof LocalItem:item.getClass();
		assert item.isFile(): "Dont set date on folders"+item;
		File file = ((LocalItem)item).getFile();
		if(existsLocally(root, item.getPath()))
		{
			if (file.setLastModified(newDate))
			{
				return EntryInfo.of(item.getName(),file.lastModified(), file.length());
			}else
			{
				throw new FileException(null, item.getPath(), getKind(), "Time update failed");
			}
		}
		throw new FileDeletedException(null, item.getPath(), getKind(), "File dose no longer exists");
	}


	private EntryInfo writeFile(SyncItem input, File root2, boolean override, Path toBackup) throws FileException, SyncIOException 
	{
		
		// Checks run in order: the parent must exist, the destination must be free unless override
		// is set, then a size-and-time match can skip the copy.
		if (!existsLocally(root2, toBackup.parent()))
			throw new FileException(null,toBackup.parent(),getKind(),"Local parent does not exist");
		if (existsLocally(root2,toBackup)&&!override)
			throw new FileException(null,toBackup,getKind(),"Local export destination already exists");
		File realFile = new File(root2,toBackup.joinWith(File.separatorChar));
		// When the destination already has the input's size and modification date, no data is
		// copied and its current attributes are returned.
		if (existsLocally(root2,toBackup)&&FileUtil.matchesSizeAndTime(realFile, input.getSize(),input.getModificationDate()))
			return EntryInfo.of(toBackup.getLastSegment(), realFile.lastModified(), realFile.length());
		try
		{
		File canonical = realFile.getCanonicalFile();
		File tempFile = tempFileFor(canonical,toBackup);
		try
		{	
		InputStream inputStream = input.openInputStream();
		try
		{
			boolean renamed;
			FileOutputStream outputStream = new FileOutputStream(tempFile);
			try
			{
				StreamCopier.copy(inputStream, outputStream);
				outputStream.close();
				if (override&&existsLocally(root2, toBackup))
				{
					// With override on, the old file is deleted first, since File.renameTo may
					// fail when the destination exists.
					canonical.delete();
				}
				renamed = tempFile.renameTo(canonical);
				if (!renamed) //if move fails try to ignore it under very specific conditions	
				{	
					// A failed rename is accepted only when the destination already shows the
					// input's size and date; otherwise FileException is thrown.
					if (FileUtil.matchesSizeAndTime(canonical,input.getSize(), input.getModificationDate()))
					{
						//the target already has the expected size and date
					}else{
						throw new FileException(null, toBackup, getKind(),"Unable to rename local file");
					}
				}
				else
				{
					// Copies the source's modification date onto the new file so later
					// size-and-time checks match.
					canonical.setLastModified(input.getModificationDate());
				}
				return EntryInfo.of(toBackup.getLastSegment(), canonical.lastModified(), canonical.length());
			}catch(CountedIOException e)
			{
				// A zero count from the copier maps to FileException, and any other count maps to
				// SyncIOException.
				if (e.getCount()==0)
					throw new FileException(e, toBackup,getKind(),"Unable to process the export at all");
				else
					throw new SyncIOException(e);
			}finally
			{
				outputStream.close();
			}
		}finally
		{
			inputStream.close();
		}			
		}finally
		{
			// Runs after every outcome; after a successful rename the temporary name no longer
			// exists, so this only clears what a failed copy left behind.
			tempFile.delete();
		}
		}catch (IOException ex)
		{

			// Any IOException, including one from getCanonicalFile or from creating the output
			// stream, becomes a FileException for the destination path.
			throw new FileException(null, toBackup, getKind(),"Export to local file failed");
		}
	}


	/**  Returns a file with path canonical near base that does not exists.<br>
	 * Not thread safe 
	 * @throws FileException if parent does no exists */
	private File tempFileFor(File base, Path toBackup) throws FileException
	{
		String name;
		File parent = base.getParentFile();
		if (parent!=null&&!parent.exists())
			throw new FileException(null,toBackup.parent(),getKind(),"Local parent does not exist");
		File tempFile;
		do{
			// Names take the form of the base name plus .part_ and a number from 0 to 99, e.g.
			// report.txt.part_42; drawing repeats until an unused name comes up.
			name = base.getName()+".part_"+random.nextInt(100);
			tempFile = new File(parent, name);
		}while (tempFile.exists());
		return tempFile;
	}


	/**
	 * Checks once, then restores the root's drive connection through fileOps and checks again.
	 */
	private boolean existsLocally(File root2, Path relPath) 
	{
		// If the first fileOps.copyFile check succeeds, this returns at once; otherwise
		// createDirectory is called on the root and the check is made a second and last time.
		if (fileOps.copyFile(root2, relPath))
			return true;
		fileOps.createDirectory(root2);
		if (fileOps.copyFile(root2, relPath))
			return true;
			
		return false;
	}

	@Override
	public void checkRoot() throws LocalStorageException
	{
		if (existsLocally(root, Path.ROOT_PATH))
		{
			String[] info = root.list();
			// A non-null listing of the root returns at once; otherwise a temporary file is
			// created in root and deleted to show the folder accepts writes.
			if (info!=null&&info.length>=0)
				return;
			try
			{
				File nullTest = File.createTempFile("testWUALAsaneMore", ".part_"+5,root);
				if (nullTest!=null)
				{
					nullTest.delete();
				}else
				{
					throw new LocalStorageException(root.toString(), "Cannot write to "+root);
				}
			} catch (IOException ex)
			{
				throw new LocalStorageException(root.toString(), "IO error happened "+ex);
			}
		}else
		{
			throw new LocalStorageException(root.toString(), "Folder does not exists after one retry");
		}
	}


	@Override
	public String toString(){
		return "[Local file sulpier for "+root.toString()+"]";
	}


	@Override
	public StorageType getKind() {
		return StorageType.Local; 
	}
	
	@Override
	public String getName(){
		return root.toString();
	}

	/** Returns the canonical path of the root.
	 * @throws IOException*/
	public String getCanonicalPath() throws IOException 
	{
		return root.getCanonicalPath();
	}




}
