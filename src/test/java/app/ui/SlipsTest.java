package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SlipsTest {

    @Test
    void writesAreBlockedOnlyByReservedFolders() {
        assertTrue(new GroupModel(null, KeyPair.ROOT).canWriteNotRestricted());
        assertFalse(new RecycleBinFolder(null, KeyPair.ROOT).canWriteNotRestricted());
    }

    @Test
    void deleteWithOnlyThePathGoesToTheSession() {
        CommandRegistry2 commands = new CommandRegistry2();
        new CommandRegistry(commands, new StubDialogPresenter());

        assertEquals("delete failed, Not logged in\n", commands.execute(new String[] { "delete", "/x" }));
    }

    @Test
    void theRootsAddressResolvesToTheRoot() throws Exception {
        String root = UriUtils.buildUrl(Path.ROOT_PATH, null, false);

        assertTrue(new Path(new LocationResolver(null, root).getPath()).isRoot(), root);
    }
}
