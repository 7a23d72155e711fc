package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanladex.loader2.service.AlreadyUptoDateException;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReleaseTest {

    @Test
    void startArgumentsBecomeSettingsThatSavedValuesShadow(@TempDir File base) {
        Release info = new Release("-nogui", "--page=vault://devices", "uninstall", "-basepath=" + base);

        assertEquals("", info.getProperty("nogui"));
        assertEquals("vault://devices", info.getProperty("page"));
        assertNull(info.getProperty("uninstall"));
        info.saveProperty("page", "vault://groups");
        assertEquals("vault://groups", info.getProperty("page"));
        assertEquals("vault://devices", Location2.parse("-page=vault://devices", "-silent"));
        assertThrows(AlreadyUptoDateException.class, info::checkUpdate);
    }
}
