package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.im4java.core.ConvertCmd;
import org.im4java.core.IM4JavaException;
import org.im4java.core.IMOperation;
import org.im4java.core.IdentifyCmd;
import org.im4java.core.ImageCommand;
import org.im4java.process.ArrayListOutputConsumer;
import org.im4java.process.Pipe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements an {@link ImageConverter} using the native ImageMagick binaries.
 * It will launch ImageMagick as an external process and pipe the image data in binary mode.
 * 
 */
class ImageMagickConverter extends ImageConverter {
    
    /**
     * Probes ImageMagick by rendering the built-in GRANITE image at 32x32 to JPEG and reading its
     * size back. Any failure, including an error thrown by the JVM, yields false.
     */
    static final boolean isImageMagickAvailable() {
        ImageMagickConverter res = null;
        try {
            res = new ImageMagickConverter();
            ConvertCmd cmd = new ConvertCmd();
            configureSearchPath(cmd);
            IMOperation op = new IMOperation();
            op.addImage("magick:GRANITE");
            op.autoOrient();
            op.resize(32, 32);
            op.addImage("jpg:-");
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            cmd.setOutputConsumer (new Pipe (null, buffer));
            cmd.run(op);
            byte[] data = buffer.toByteArray();
            // The probe needs a working identify as well as convert, since the size is read
            // through another process.
            Dimensions size = res.readSizeFromBytes(data);
            return size.getWidth()==32 && size.getHeight()==32;

        } catch (IM4JavaException e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            return false;
        } catch (WrappedException2 e) {
            return false;
        } catch (Throwable t) {
            log.error("Error testing for IM4J", t);
            return false;
        } finally {
            // The probe instance holds no temporary file, so close does nothing here.
            if (res != null) res.close();
        }
        
    }
    
    
    /**
     * Sets the search path for the native binaries
     * @param ic The {@link ImageCommand} to which the search path is applied
     */
    private static final void configureSearchPath(ImageCommand ic) {
        // On Windows XP or 2000 only the first PATH entry containing "magick" is searched; if
        // there is none, the library's default search is kept. Other systems search PATH plus
        // /opt/local/bin.
        String os = System.getProperty("os.name");
        boolean winXP = os.contains("XP") || os.contains("2000");
        if (winXP) {
            // System.getenv returns null when PATH is unset, which would throw here.
            String[] paths = System.getenv("PATH").split(File.pathSeparator);
            String searchpath = null;
            for (String s : paths) if (s.toLowerCase().contains("magick")) {searchpath = s; break;}
            if (searchpath != null) ic.setSearchPath(searchpath);
        } else {
            ic.setSearchPath (System.getenv("PATH") + File.pathSeparator + "/opt/local/bin");
        }
    }

    private ImageMagickConverter() {
    }

    /**
     * Creates a new converter that copies the content of the given source
     * into a temporary file
     * 
     * @param src
     *                the src, must not be null
     * @throws WrappedException2
     *                 if the source could not be copied
     */
    public ImageMagickConverter (FileEntry3 src) throws WrappedException2 {
        if (src == null) throw new NullPointerException(
                        "Can not create a " + ImageMagickConverter.class.getSimpleName() + " with a null " + FileEntry3.class.getSimpleName());

        try {
            // check if the input stream from the FileEntry == null
            InputStream inputStream = src.openStream();
            // The null check runs inside the IOException try block, so a null stream surfaces as
            // NullPointerException, not WrappedException2.
            if (inputStream == null) throw new NullPointerException(
                            "The given " + src + " does not have an " + InputStream.class.getSimpleName());
            
            FileOutputStream outputStream = null;
            try {
                // take the file extension and save it for later
                int p = src.getName().lastIndexOf('.');
                // A leading dot (p == 0), as in ".png", yields no extension; "a.jpg" yields "jpg".
                if ((p > 0) && (p < src.getName().length())) {
                    fileExtension = src.getName().substring(p+1);
                }

                // create a temporary disk file from the file entry..
                if("svg".equalsIgnoreCase(fileExtension)) {
                	origFile = File.createTempFile("imgconvert", ".svg");
                } else {
                	origFile = File.createTempFile("imgconvert", null);
                }

                outputStream = new FileOutputStream (origFile);
                StreamCopier.copyWithMonitor(inputStream, outputStream, null);

            } finally {
                StreamUtils.closeQuietly(outputStream);
                StreamUtils.closeQuietly(inputStream);
            }
        } catch (IOException e) {
            if (origFile != null) origFile.delete();
            throw new WrappedException2(e);
        }
        
    }   // constructor
    

    /**
     * Deletes the temporary copy of the source
     */
    @Override
    public void close() {
        // Only the temporary copy is deleted; cached output bytes stay in memory.
        if (origFile != null) origFile.delete();
    }

    /**
     * Resized the image for this converter to the given size, optionally
     * keeping the metadata of the image.
     * 
     * @param maxWidth
     *                the max width size
     * @param maxHeight
     *                the max height size
     * @param quality
     *                the quality of the jpeg
     * @param keepAlpha
     *                whether to keep alpha in the image or not
     * @param writeMetadata
     *                whether to keep metadata or not in the new image
     * @return the new image data
     * @throws WrappedException2
     *                 if some error occurs
     */
    @Override
    public BinaryData decode(final int maxWidth, final int maxHeight, final double quality, final boolean keepAlpha, final boolean writeMetadata) 
    throws WrappedException2 {        

        // Output of a previous resize is reused as input when it is at least as large as the new
        // request, which saves decoding the original again. Example: a 800x600 result serves a
        // later 200x150 request.
        boolean useCache = false;
        
        // reuse the previous output if it is at least as large as requested
        if (cachedImageBytes != null && !keepAlpha && !writeMetadata) {
            Dimensions size = readSizeFromBytes(cachedImageBytes);
            useCache = (size.getWidth() >= maxWidth && size.getHeight() >= maxHeight);
        }

        // feed either the cached data or the original file into the convert command
        ConvertCmd cmd = new ConvertCmd();
        configureSearchPath(cmd);
        
        ByteArrayInputStream input = useCache ? new ByteArrayInputStream(cachedImageBytes) : null;
        IMOperation op = buildResizeOperation(maxWidth, maxHeight, quality, keepAlpha, writeMetadata, input);

        // use a simple pipe to write to the output buffer
        ImageOutputBuffer buffer = new ImageOutputBuffer();
        Pipe pipe = new Pipe (input, buffer);
        // The pipe feeds stdin only when cached bytes are used; otherwise the command reads the
        // file path.
        if (useCache) cmd.setInputProvider(pipe);
        cmd.setOutputConsumer(pipe);
        try {
            cmd.run(op);
            // Each result replaces the cache, so a smaller request shrinks it and a later larger
            // request falls back to the original file.
            cachedImageBytes = buffer.toByteArray();
            return buffer;
        } catch (IM4JavaException e) {
            throw new WrappedException2(e);
        } catch (IOException e) {
            throw new WrappedException2(e);
        } catch (InterruptedException e) {
            throw new WrappedException2(e);
        } finally {
            StreamUtils.closeQuietly(buffer);
        }
    }

    private final IMOperation buildResizeOperation(final int maxWidth, final int maxHeight,
                    final double quality, final boolean keepAlpha,
                    final boolean writeMetadata, ByteArrayInputStream input) {

        // read from stdin if cached data is piped in, otherwise from the original file on disk
        IMOperation op = new IMOperation();
        // "[0]" selects the first frame or page, so animated or multi-page files give one image.
        if (input != null) op.addImage("-");
        else               op.addImage(origFile.getAbsolutePath()+"[0]");
        
        // A quality of zero or less leaves the encoder default.
        if (quality > 0) op.quality(quality);

        // auto orient
        op.autoOrient();

        // max size is ">"
        op.colorspace("RGB");
        if (writeMetadata) {
            // Both ">" forms only shrink, never enlarge. thumbnail also strips profiles and
            // metadata, resize keeps them.
            op.resize(maxWidth, maxHeight, ">");
        }
        else {
            op.thumbnail(maxWidth, maxHeight, ">");
        }
        
        // keep the format when alpha is kept, otherwise write a jpeg
        if (keepAlpha) op.addImage("-");
        else {
	        // PNG and GIF may be transparent, so they are flattened on white before JPEG output
	        // instead of letting transparent pixels turn dark.
	        if ("png".equalsIgnoreCase(fileExtension) || "gif".equalsIgnoreCase(fileExtension)) {  
	        	op.background("white");
	        	op.flatten();
	        }
	        op.addImage("jpg:-");
        }
        
        return op;
    }

    // returns the original size of the image
    public ImageSize readSize() throws WrappedException2 {
        return readSizeFromFile (origFile);
    }
    
    // image dimensions from an image byte array
    private final ImageSize readSizeFromBytes (byte[] bytez) throws WrappedException2 {
        // check the size of the new image
        IdentifyCmd cmd = new IdentifyCmd();
        configureSearchPath(cmd);
        IMOperation op = new IMOperation();
        // The trailing "x" splits as "640x480x" into "640" and "480"; multi-frame input prints all
        // frames on one line and only the first pair is used.
        op.format("%Wx%Hx");
        op.addImage("-");
        ArrayListOutputConsumer consumer = new ArrayListOutputConsumer();
        cmd.setInputProvider(new Pipe(new ByteArrayInputStream(bytez), null));
        cmd.setOutputConsumer(consumer);
        try {
            cmd.run(op);
            ArrayList<String> r = consumer.getOutput();
            // No output from identify is an error, not an empty size.
            if (r.size() <= 0) throw new WrappedException2();
            String[] parts = r.get(0).split("x");
            if (parts.length < 2) throw new WrappedException2();
            String width = parts[0];
            String height = parts[1];
            
            try {
                return new ImageSize(Integer.parseInt(width), Integer.parseInt(height));
            } catch (NumberFormatException e) {
                throw new WrappedException2(e);
            }            
        } catch (IOException e) {
            throw new WrappedException2(e);
        } catch (InterruptedException e) {
            throw new WrappedException2(e);
        } catch (IM4JavaException e) {
            throw new WrappedException2(e);
        }
        
    }
    
    /**
     * Returns whether the file entry that was handed to the constructor is
     * a supported image file (i.e. jpeg, gif, png)
     */
    @Override
    public boolean isValid() {
        return "jpg".equalsIgnoreCase(fileExtension) ||
        "jpeg".equalsIgnoreCase(fileExtension) ||
        "gif".equalsIgnoreCase(fileExtension) ||
        "png".equalsIgnoreCase(fileExtension);
    }

    // image dimensions from a file
    private ImageSize readSizeFromFile (File file) throws WrappedException2 {
        
        // check the size of the new image
        IdentifyCmd cmd = new IdentifyCmd();
        configureSearchPath(cmd);
        IMOperation op = new IMOperation();
        op.format("%Wx%Hx");
        op.addImage(file.getAbsolutePath()+"[0]");
        ArrayListOutputConsumer consumer = new ArrayListOutputConsumer();
        cmd.setOutputConsumer(consumer);
        try {
            cmd.run(op);
            ArrayList<String> r = consumer.getOutput();
            if (r.size() <= 0) throw new WrappedException2();
            String[] parts = r.get(0).split("x");
            if (parts.length < 2) throw new WrappedException2();
            String width = parts[0];
            String height = parts[1];
            
            try {
                return new ImageSize(Integer.parseInt(width), Integer.parseInt(height));
            } catch (NumberFormatException e) {
                throw new WrappedException2(e);
            }            
        } catch (IOException e) {
            throw new WrappedException2(e);
        } catch (InterruptedException e) {
            throw new WrappedException2(e);
        } catch (IM4JavaException e) {
            throw new WrappedException2(e);
        }
        
    }
    
    // read the exif orientation tag - if supported!
    @Override
    public Orientation getOrientation () throws WrappedException2 {
        
        // read the orientation code from the exif tag...
        IdentifyCmd cmd = new IdentifyCmd();
        configureSearchPath(cmd);
        IMOperation op = new IMOperation();
        op.format("%[exif:orientation]");
        op.addImage(origFile.getAbsolutePath()+"[0]");
        ArrayListOutputConsumer consumer = new ArrayListOutputConsumer();
        cmd.setOutputConsumer(consumer);
        try {
            cmd.run(op);
            ArrayList<String> r = consumer.getOutput();
            // An image without the EXIF orientation tag prints an empty string, not even a line,
            // and is treated as unrotated.
            if (r.size() <= 0) return Orientation.DEFAULT;
            String resp = r.get(0);
            if (resp.length()==0) return Orientation.DEFAULT;
            else return Orientation.fromCode(Integer.parseInt(resp));
        } catch (NumberFormatException e) {
            throw new WrappedException2(e);
        } catch (IOException e) {
            throw new WrappedException2(e);
        } catch (InterruptedException e) {
            throw new WrappedException2(e);
        } catch (IM4JavaException e) {
            throw new WrappedException2(e);
        }
        
    }
    
    /**
     * The annotation stands before the javadoc, so this comment is not attached as documentation
     * by javadoc tools.
     */
    @Override
    /**
     * Returns the dimensions of the image that this converter is operating on
     */
    public Dimensions getDimensions() throws WrappedException2 {
        return readSize();
    }
    
    private File origFile;
    private byte[] cachedImageBytes;
    private String fileExtension;
    
    private static final Logger log = LoggerFactory.getLogger(ImageMagickConverter.class);

}
