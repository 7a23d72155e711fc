package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DialogsTest {

    @Test
    void validationResultAsksItsConditionEachTime() {
        assertTrue(new ValidationResult(MessageLevel.ERROR, "no check").isValid());

        AtomicBoolean ok = new AtomicBoolean(true);
        ValidationResult result = new ValidationResult(MessageLevel.WARNING, "name taken", ok::get);
        assertTrue(result.isValid());
        ok.set(false);
        assertFalse(result.isValid());
    }

    @Test
    void fileEntryFollowsTheFileAndSurvivesBytes(@TempDir Path dir) throws Exception {
        File file = dir.resolve("notes.txt").toFile();
        Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        FileEntry2 entry = new FileEntry2(file);
        assertEquals("notes.txt", entry.getName());
        assertEquals(3, entry.getSize());

        Files.write(file.toPath(), new byte[] { 1, 2, 3, 4, 5 });
        assertEquals(5, entry.getSize());
        try (InputStream in = entry.openStream()) {
            assertEquals(5, in.readAllBytes().length);
        }

        ByteBuffer buf = ByteBuffer.allocate(1024);
        entry.toBytes(buf);
        buf.flip();
        FileEntry2 read = new FileEntry2();
        read.readPayload(buf);
        assertEquals(file.getAbsolutePath(), read.getPath());
        assertEquals(entry, read);
        assertEquals(entry.hashCode(), read.hashCode());
        entry.dispose();
        read.dispose();

        assertThrows(FileNotFoundException.class, () -> new FileEntry2(new File(dir.toFile(), "missing")));
    }

    @Test
    void untranslatedTextKeepsItsLinksClickable() {
        ErrorReportAction report = new ErrorReportAction(new InfoErrorFacade(new UserException("failed")), "t", "d", null);
        assertEquals("InfoErrorFacade.ShowReport, [<a href=\"report\">report</a>]", report.getDetails());
        assertEquals("configuredevice.openDashboard, [<a href=\"http://nas\">http://nas \u2197</a>]",
                Messages.markExternalLinks(Messages.getString("configuredevice.openDashboard",
                        Messages.createLink(LinkTarget.EXTERNAL, "http://nas"))));
    }
}
