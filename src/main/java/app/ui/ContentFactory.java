package app.ui;

import java.io.IOException;

/**
 * A named entry that hands out its content: a file request answered from that content.
 */
public abstract class ContentFactory<T extends Content> implements FileRequest {

    private final FileName name;

    protected ContentFactory(FileName name) {
        this.name = name;
    }

    public abstract T getContent();

    /**
     * The request for content found under the given name: a folder for folder content, a file
     * for an open file.
     */
    static FileRequest create(FileName name, final Content content) {
        if (content instanceof FolderEntry2) {
            return new FolderMount(name, (FolderEntry2) content);
        }
        if (content instanceof ContentHandle) {
            return new HandleEntry(name, (ContentHandle) content);
        }
        return new ContentFactory<Content>(name) {
            @Override
            public Content getContent() {
                return content;
            }
        };
    }

    @Override
    public FileName getFileName() {
        return name;
    }

    @Override
    public Path getPath() {
        return getContent().getPath();
    }

    @Override
    public boolean exists() {
        return true;
    }

    @Override
    public long getLastModified() throws IOException {
        return getContent().getLastModified();
    }

    @Override
    public boolean isReadOnly() {
        return getContent().isReadOnly();
    }

    @Override
    public Path getFileItem() {
        return getPath();
    }

    @Override
    public String toString() {
        return name + ": " + getContent();
    }

    private static class HandleEntry extends ContentFactory<ContentHandle> implements FileItemEntry {
        private final ContentHandle content;

        HandleEntry(FileName name, ContentHandle content) {
            super(name);
            this.content = content;
        }

        @Override
        public ContentHandle getContent() {
            return content;
        }

        @Override
        public long getLength() throws IOException {
            return content.getLength();
        }
    }
}
