/*
 * Holds a header item's title, description, drop-down options, visibility, position index and two
 * icons. Each icon comes from an ImageSource that is turned into an ImageRef only when its getter
 * is called. The refs stay held until dispose releases them, so the owner must call dispose once
 * the item is no longer shown.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

/**
 * Icon, description and action for an active header elements.
 *
 */
public class ActionItem {

    private String title;

    private String description;

    private String[] options;

    private ImageSource iconSource;

    private ImageRef image;

    private ImageRef secondImage;

    private ImageSource secondIconSource;

    /**
     * Starts at -1 and changes only through setIndex.
     */
    private int index = -1;

    private boolean visible = true;

    /**
     * ActionItem constructor.
     */
    public ActionItem(String title, String description, ImageSource iconSource) {
        this.title = title;
        this.description = description;
        this.iconSource = iconSource;
    }

    /**
     * ActionItem constructor.
     */
    public ActionItem(String title, ImageSource iconSource) {
        // The description becomes an empty string, not null.
        this(title, "", iconSource);
    }

    /**
     * ActionItem constructor.
     */
    public ActionItem(String title, String description) {
        // Items made without an icon source get the bundled default logo resource as their first
        // icon.
        this(title, description, new ResourceIcon(getIconFile()));
    }

    private static String getIconFile() {
        return "logo/lanladex_48.png";
    }

    /**
     * ActionItem constructor.
     */
    public ActionItem(String title) {
        this(title, "");
    }

    /**
     * Description text.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Title text.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Image to display.
     */
    public Image getImage() {
        // Hands the held reference and the current source to ImageRef.replaceRef and keeps
        // whatever it returns, so a source set by setIconSource is used on the next call; a null
        // result gives a null image.
        image = ImageRef.replaceRef(image, iconSource);
        return image == null ? null : image.getImage();
    }

    public void setIconSource(ImageSource iconSource) {
        this.iconSource = iconSource;
    }

    /**
     * Image to display.
     */
    public Image getSecondImage() {
        // Works like getImage for the second icon, whose source stays null until
        // setSecondIconSource is called.
        secondImage = ImageRef.replaceRef(secondImage, secondIconSource);
        return secondImage == null ? null : secondImage.getImage();
    }

    public void setSecondIconSource(ImageSource secondIconSource) {
        this.secondIconSource = secondIconSource;
    }

    public void setDescription(String text) {
        this.description = text;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Drop-down options for this item.
     */
    public String[] getOptions() {
        return options;
    }

    /**
     * Set drop-down options for this item.
     */
    public void setOptions(String[] options) {
        this.options = options;
    }

    public void dispose() {
        // Each reference is nulled after release, so a second dispose call releases nothing again.
        if (image != null) {
            image.dispose();
            image = null;
        }
        if (secondImage != null) {
            secondImage.dispose();
            secondImage = null;
        }
    }

    /**
     * True if this item should be shown.
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
