/*
 * Makes icon images in three sizes from a picture and saves them as .jpg files in a storage
 * folder. A picture comes in through loadFromFile or setImage. Each sets a base name, creates an
 * SWT image plus a grayscale thumbnail and opens an ImageResizer. resize, or regenerate with the
 * values from setCrop, then crops and scales through that resizer and closes it. With autoSave on,
 * the bytes are written to files whose names get a numeric suffix until they are unused. The
 * resizer field is shared with CreateIconFacadeValidator, which reports details as shown while the
 * field is non-null. disposeIcons frees the resizer and both SWT images.
 */
package app.ui;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;

public class CreateIconFacade extends DialogBase {
    /**
     * Package-private so CreateIconFacadeValidator can read it; set by loadFromFile or setImage
     * and closed by releaseResized.
     */
    ImageResizer resized;
	
    /**
     * Encoded bytes from cropAndScale, written as the _large, _medium and _tiny .jpg files;
     * getResizedBytes requires all three.
     */
    private byte[] largeBytes;
    private byte[] mediumBytes;
    private byte[] tinyBytes;
    /**
     * Stored by setCrop and replayed by regenerate.
     */
    private int cropX, cropY;
    private double scale = 1.0;
    private String baseName;
    /**
     * Base name plus any "_n" suffix that saveFiles picked; null until the first save.
     */
    private String savedName;
    /**
     * Passed to iconStorage.getNameFor to choose the folder the files are written to.
     */
    private final byte type;
    private final ActionItem wizardHeader;
    private final UserSettings iconStorage;
    private Image image;
    private Image thumbnail;
    private boolean autoSave = true;
    
    public CreateIconFacade(UserSettings iconStorage,byte type) {
    	super(null);
    	this.type = type;
    	this.wizardHeader = new ActionItem(Messages.getString("CreateIconFacade.11"),Messages.getString("CreateIconFacade.12"));
    	this.iconStorage = iconStorage;
    }

	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave; 
	} 
    
    @Override
    public Footer createFooter() {
        return new CreateIconFacadeValidator(this);
    }
    
    /** Loads the given image file and prepares it for resizing.
     * @param filename the file to load
     * @throws UserException if the image could not be loaded
     */
    public void loadFromFile(String filename) throws UserException {
        try {
            File sourceFile = new File(filename);
            // The base name keeps the extension: loading "cat.png" later produces
            // "cat.png_large.jpg", "cat.png_medium.jpg" and "cat.png_tiny.jpg".
            baseName = sourceFile.getName();
            image = new Image(FacadeApplication.getDisplay(),filename);
            thumbnail = new Image(FacadeApplication.getDisplay(), image, SWT.IMAGE_GRAY);
            
            // The success flag lets the finally block tell a failed ImageResizer.fromSource apart
            // from a successful one. The FileEntry2 is disposed and the listener refreshed in both
            // cases, but the full image is disposed and cleared only on failure.
            boolean success = false;
            FileEntry2 fileEntry = new FileEntry2(sourceFile);
            try {
                resized = ImageResizer.fromSource(fileEntry);
                success = true;
            }
            finally {
                fileEntry.dispose();
                if(!success) { // forget the loaded image if we got an error
                	image.dispose();
                	image = null;
                }
                getListener().refresh2();
            }
            return;
        }
        catch(java.lang.OutOfMemoryError ouch) {
            throw new UserException(Messages.getString("CreateIconFacade.OOM"),ouch,false);
        }
        catch(java.lang.ArrayIndexOutOfBoundsException impliedByTheDocumentation) {
            throw new UserException(Messages.getString("CreateIconFacade.Unable"),impliedByTheDocumentation,false);
        }
        catch(WrappedException2 fatal) {
            if(fatal.getLocalizedMessage() == null)
                throw new UserException(Messages.getString("CreateIconFacade.Unable"),fatal,false);
            else
                throw new UserException(fatal,false);
        }
        catch(SWTException swtish) {
            if(swtish.getLocalizedMessage() == null)
                throw new UserException(Messages.getString("CreateIconFacade.Unable"),swtish,false);
            else
                throw new UserException(swtish,false);
        }
		catch (FileNotFoundException e) {
            if(e.getLocalizedMessage() == null)
                throw new UserException(Messages.getString("CreateIconFacade.Unable"),e,false);
            else
                throw new UserException(e,false);
		}
    }
    
    public void setImage(Image source) throws UserException {
    	boolean success = false;
    	try {
				// Images that do not come from a file all get this fixed localized base name.
				baseName = Messages.getString("CreateIconFacade.0");
				resized = ImageResizer.fromImage(ImageLoader2.toAwtImage(source.getImageData()));

				// SWT.IMAGE_COPY gives this facade its own image, separate from the caller's
				// source; it is released in disposeIcons.
				this.image = new Image(FacadeApplication.getDisplay(), source, SWT.IMAGE_COPY);
				thumbnail = new Image(FacadeApplication.getDisplay(), this.image, SWT.IMAGE_GRAY);
				success = true;
	    } 
    	catch (WrappedException2 fatal) {
	        if (fatal.getLocalizedMessage() == null)
	                throw new UserException(Messages.getString("CreateIconFacade.Unable"), fatal, false);
	            else
	                throw new UserException(fatal, false);
    	} 
    	finally {
    			// On failure only the image field is cleared; the listener is refreshed whether or
    			// not the load worked.
    			if(!success) {
    				image = null;
                }
    			getListener().refresh2();
    		}
    }

    /** Generate the icon sizes for the loaded image, then save them if autoSave is true.
     * <p/>
     * Creates up to three icons: 192, 96, and 16 pixels.
     *
     * @param cropX x offset for the upper left corner of the crop rectangle
     * @param cropY y offset for the upper left corner of the crop rectangle
     * @param scale scale factor for the image (1.0 == no scaling)
     * @throws IOException if the icons could not be written
     * @throws WrappedException2 if there is a problem scaling one of the images
     */
    public void resize(int cropX,int cropY,double scale) throws IOException, WrappedException2 {
        // The tiny size is always requested here, so after this call all three byte arrays are
        // set.
        generateThumbnails(cropX, cropY, scale, true);
        if (autoSave)
        	saveFiles();
    }
    
    public void setCrop(int cropX,int cropY,double scale) {
    	this.cropX = cropX;
    	this.cropY = cropY;
    	this.scale = scale;
    }
    
    /**
     * Generates the large and medium thumbnails, and the tiny one if requested, then releases the resizer.
     */
    protected void generateThumbnails(int cropX, int cropY, double scale, boolean generateTiny) throws WrappedException2 {
        final int INASCENT_SIZE = 96;
        final double ASCENT_BIAS = 2.0;
        int above = (int) (scale * resized.getImageHeight());
        int yit = 0;
        if (above > 192) {
            yit = 0;
        }

        // Large uses doubled offsets and a 192x192 crop at twice the scale. For example, cropX=10,
        // cropY=20, scale=0.5 crops at (20,40) with scale 1.0.
        largeBytes = resized.cropAndScale((int) (ASCENT_BIAS * cropX), (int) (ASCENT_BIAS * cropY) + yit,
                (int) (ASCENT_BIAS * INASCENT_SIZE), (int) (ASCENT_BIAS * INASCENT_SIZE), ASCENT_BIAS * scale);

        // Medium uses the offsets and scale as given with a 96x96 crop, for example (10,20) at
        // scale 0.5.
        mediumBytes = resized.cropAndScale(cropX, cropY, INASCENT_SIZE, INASCENT_SIZE, scale);
        
        if (generateTiny) {
            double PIXELIFY_BIAS = 1. / 6.;
            final int PIXEL_SIZE = 16;
    		// Tiny divides offsets and scale by 6 and truncates, with a 16x16 crop (96/6). For
    		// example, (10,20) at scale 0.5 becomes (1,3) at about 0.083.
    		tinyBytes = resized.cropAndScale((int) (PIXELIFY_BIAS * cropX), (int) (PIXELIFY_BIAS * cropY), 
    					PIXEL_SIZE, PIXEL_SIZE, PIXELIFY_BIAS * scale);
        }
    	
        // The resizer is closed once the sizes it was asked for are produced.
        releaseResized();
    }
    
    /**
     * Returns the set of resized images, or null if any of them is missing.
     */
    public byte[][] getResizedBytes() {
    	if (largeBytes != null && mediumBytes != null && tinyBytes != null) { 
            return new byte[][] { largeBytes, mediumBytes, tinyBytes };
    	}
    	else return null;
    }
    
    private void saveFiles() throws IOException {
    	// Large and medium are required; the tiny file is written only when tiny bytes exist.
    	if (mediumBytes == null || largeBytes == null ) throw new IOException("Could not create resized image"); 
        String pathname = iconStorage.getNameFor(type);
        String sourceAbbreviationExtra = "";
        int rewrites = 0;
        File downloadDir = new File(pathname);
        // Creates the storage folder and any missing parent folders before names are probed.
        downloadDir.mkdirs();
        
        // find new names until we find one that is unused.
        boolean keepGoing = true;
        // Suffixes are tried as "", "_0", "_1", and so on. For example, if only
        // "cat.png_large.jpg" exists, the first free name is "cat.png_0".
        while (keepGoing) {
            keepGoing = filesExist(pathname + File.separator + baseName + sourceAbbreviationExtra);
            if (keepGoing) {
                sourceAbbreviationExtra = "_" + Integer.toString(rewrites++);
            }
        }
        
        savedName = baseName + sourceAbbreviationExtra;
        
        File mLargeFile = new File(pathname + File.separator + baseName + sourceAbbreviationExtra + "_large.jpg");
        mLargeFile.createNewFile();
        // Each stream is closed in finally, so the file handle is released even when the write
        // throws.
        DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(mLargeFile)));
        try {
            dos.write(largeBytes);
        } finally {
            dos.close();
        }
        
        File mediumFile = new File(pathname + File.separator + baseName + sourceAbbreviationExtra + "_medium.jpg");
        mediumFile.createNewFile();
        DataOutputStream mediumOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(mediumFile)));
        try {
            mediumOut.write(mediumBytes);
        } finally {
            mediumOut.close();
        }

        if (tinyBytes != null) {
            File mTinyFile = new File(pathname + File.separator + baseName + sourceAbbreviationExtra + "_tiny.jpg");
            mTinyFile.createNewFile();
            DataOutputStream tinyOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(mTinyFile)));
            try {
                tinyOut.write(tinyBytes);
            } finally {
                tinyOut.close();
            }
        }
    }

    private boolean filesExist(String destination) {
        boolean one = new File(destination + "_large.jpg").exists();
        boolean two = new File(destination + "_medium.jpg").exists();
        boolean ye = new File(destination + "_tiny.jpg").exists();
        // A name counts as taken if any one of the three files exists, so a partial leftover set
        // also blocks it.
        return one || two || ye;
    }

	public void regenerate() throws UserException {
		try {
			// Reuses the crop and scale last given to setCrop; IO and scaling failures are
			// rethrown as UserException.
			resize(cropX, cropY, scale);
		} catch (IOException fatal) {
			throw new UserException(fatal);
		} catch (WrappedException2 fatal) {
			throw new UserException(fatal);
		}
	}

	@Override
	public void disposeIcons() {
		super.disposeIcons();
		releaseResized();
		// SWT images must be disposed explicitly; the fields are nulled so a repeated call skips
		// them.
		if(image != null) {
			image.dispose();
			image = null;
		}
		if(thumbnail != null) {
			thumbnail.dispose();
			thumbnail = null;
		}
	}
	
	public byte getType() {
		return type;		
	}

    @Override
    public ActionItem getHeader() {
        return wizardHeader;
    }

	@Override
	public String getTitle() {
        return Messages.getString("CreateIconFacade.13");
	}

	public String getSavedName() {
		return savedName;
	}

    private void releaseResized() {
        if(resized != null) {
            StreamUtils.closeQuietly(resized);
            System.gc();
        }
    }

	public Image getImage() {
		return image;
	}

	public Image getThumbnail() {
		return thumbnail;
	}
}
