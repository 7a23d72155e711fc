/*
 * Lazily loads the logo, status icons and overlays for one icon size, in greyscale when
 * constructed with redSquared set. Each getter reloads when its field is null or reports disposed,
 * and every load goes through loadImage, which keeps one ImageRef per resource path in this
 * instance's cache. dispose releases all cached refs and empties the cache, so a getter whose
 * image then reports disposed loads again through a new ref.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

public class LogoImages {
    
    private Image logo;
    private Image syncOverlay;
    private Image sync1;
    private Image sync2;
    private Image sync3;
    private Image sync4;
    private Image warning;
    private Image paused;
    private Image newDevice;
    private Image warningOverlay;
    private Image pausedOverlay;
    private Image newDeviceOverlay;
    /**
     * Expected to be 16, 48 or 128; for any other value the size-dependent getters match no case
     * and return null, while the four overlays do not depend on size.
     */
    private final int size;
    private final boolean tinted;
    
    /**
     * The logo has a separate file for each of the three sizes.
     */
    public Image getLogo() { 
        if (logo == null || logo.isDisposed()) {
            switch (size) {
                case 16 :
                    logo = loadImage("logo/lanladex_16_red.png");
                    break;
                case 48 :
                    logo = loadImage("logo/lanladex_48.png");
                    break;
                case 128 :
                    logo = loadImage("logo/lanladex_128.png");
                    break;
            }
        }
        
        return logo;
    }
    
    /**
     * Status icons have only two variants: size 16 uses the 16-pixel file, while 48 and 128 share
     * the 48-pixel file, e.g. a 128 instance's getSync1Icon loads the 48-pixel sync1 image.
     */
    public Image getSync1Icon() {
        if (sync1 == null || sync1.isDisposed()) {
            switch (size) {
                case 16 :
                    sync1 = loadImage("logo/lanladex_logo_16_sync1.png");
                    break;
                case 48 :
                case 128 :
                    sync1 = loadImage("logo/lanladex_logo_48_sync1.png");
                    break;
            }
        }
        
        return sync1;
    }
    
    public Image getSync2Icon() {
        if (sync2 == null || sync2.isDisposed()) {
            switch (size) {
                case 16 :
                    sync2 = loadImage("logo/lanladex_logo_16_sync2.png");
                    break;
                case 48 :
                case 128 :
                    sync2 = loadImage("logo/lanladex_logo_48_sync2.png");
                    break;
            }
        }
        
        return sync2;
    }
    
    public Image getSync3Icon() {
        if (sync3 == null || sync3.isDisposed()) {
            switch (size) {
                case 16 :
                    sync3 = loadImage("logo/lanladex_logo_16_sync3.png");
                    break;
                case 48 :
                case 128 :
                    sync3 = loadImage("logo/lanladex_logo_48_sync3.png");
                    break;
            }
        }
        
        return sync3;
    }

    public Image getSync4Icon() {
        if (sync4 == null || sync4.isDisposed()) {
            switch (size) {
                case 16 :
                    sync4 = loadImage("logo/lanladex_logo_16_sync4.png");
                    break;
                case 48 :
                case 128 :
                    sync4 = loadImage("logo/lanladex_logo_48_sync4.png");
                    break;
            }
        }
        
        return sync4;
    }
    
    public Image getWarningIcon() {
        if (warning == null || warning.isDisposed()) {
            switch (size) {
                case 16 :
                    warning = loadImage("logo/lanladex_logo_16_warning.png");
                    break;
                case 48 :
                case 128 :
                    warning = loadImage("logo/lanladex_logo_48_warning.png");
                    break;
            }
        }
        
        return warning;
    }

    public Image getPausedIcon() {
        if (paused == null || paused.isDisposed()) {
            switch (size) {
                case 16 :
                    paused = loadImage("logo/lanladex_logo_16_paused.png");
                    break;
                case 48 :
                case 128 :
                    paused = loadImage("logo/lanladex_logo_48_paused.png");
                    break;
            }
        }
        
        return paused;
    }
    
    public Image getNewDeviceIcon() {
        if (newDevice == null || newDevice.isDisposed()) {
            switch (size) {
                case 16 :
                    newDevice = loadImage("logo/lanladex_logo_16_new_device.png");
                    break;
                case 48 :
                case 128 :
                    newDevice = loadImage("logo/lanladex_logo_48_new_device.png");
                    break;
            }
        }
        
        return newDevice;
    }
    
    /**
     * Overlays load one file whatever the size.
     */
    public Image getWarningOverlay(){
        if (warningOverlay == null || warningOverlay.isDisposed()){
            warningOverlay = loadImage("logo/32_warning_overlay.png");
        }
        return warningOverlay;
    }
    
    public Image getPausedOverlay(){
        if (pausedOverlay == null || pausedOverlay.isDisposed()){
            pausedOverlay = loadImage("logo/32_paused_overlay.png");
        }
        return pausedOverlay;
    }

    public Image getNewDeviceOverlay(){
        if (newDeviceOverlay == null || newDeviceOverlay.isDisposed()){
            newDeviceOverlay = loadImage("logo/32_new_device_overlay.png");
        }
        return newDeviceOverlay;
    }
    
    public Image getSyncOverlay(){
        if (syncOverlay == null || syncOverlay.isDisposed()){
            syncOverlay = loadImage("logo/32_sync_overlay.png");
        }
        return syncOverlay;
    }
        
    /**
     * redSquared is stored as tinted, which makes loadImage return each ref's greyscale image
     * instead of the normal one.
     */
    public LogoImages(int size, boolean redSquared) {
        super();
        this.size = size;
        this.tinted = redSquared;
    }
    
    /**
     * A path already in the cache reuses its ImageRef; only a miss creates a ResourceIcon and
     * obtains a new ref.
     */
    private Image loadImage(String path) {
        ImageRef ref = cache.get(path);
        if (ref == null) {
            ref = new ResourceIcon(path).obtain(); 
            cache.put(path, ref);
        }
        return tinted ? ref.getGreyscaleImage() : ref.getImage();
    }
    
    /**
     * Initialised with the instance before the constructor body runs, even though it is declared
     * after the methods that use it.
     */
    private final Map<String, ImageRef> cache = new HashMap<String, ImageRef>();

    /**
     * Refs are disposed before the map is cleared; the image fields are not reset, so a getter
     * reloads only when its image reports disposed.
     */
    public void dispose() {
        Iterator<ImageRef> iter = cache.values().iterator();
        while (iter.hasNext()) {
            ImageRef ref = iter.next();
            ref.dispose();
        }
        cache.clear();
    }   

}
