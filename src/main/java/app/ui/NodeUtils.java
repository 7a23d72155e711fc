package app.ui;

/**
 * Helpers for the paths handed to the file stores.
 */
public final class NodeUtils {

    private NodeUtils() {
    }

    /**
     * The path with every segment in normalized form. A segment that gives no valid name fails.
     */
    public static Path normalizeNode(Path path) throws ContentException {
        Path result = Path.ROOT_PATH;
        for (int i = 0; i < path.length(); i++) {
            String name = path.segmentAt(i).getName();
            try {
                result = new Path(result, FileName.createChecked(FileName.normalize(name)));
            } catch (InvalidFileNameException e) {
                throw new ContentException(e, "Invalid name: " + name);
            }
        }
        return result;
    }
}
