package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class DialogsOneTest {

    @Test
    void passwordDialogTakesOnlyValidPasswordsAndPreviewsTheLink() throws Exception {
        Path folder = new Path("Photos", "2024");
        PasswordData dialog = new PasswordData(folder, new Password2("abcd1234", true));
        assertEquals("abcd1234", dialog.getDefaultText());
        assertThrows(TaskAbortException.class, dialog::getPassword);
        assertThrows(UserException.class, () -> dialog.setPassword("ab"));
        dialog.setPassword("Secret99");
        assertEquals(new Password2("Secret99", true), dialog.getPassword());

        assertEquals("https://www.vault.example/Photos/2024/?key=Zz9yyy", dialog.tryPassword("Zz9yyy"));
        assertEquals("https://www.vault.example/Photos/2024/?key=abcd1234", dialog.tryPassword("no way!"));
        PasswordData noDefault = new PasswordData(folder, null);
        assertEquals("", noDefault.getDefaultText());
        assertEquals("http://www.vault.example/Photos/2024/", noDefault.tryPassword("x"));
    }

    @Test
    void passwordRulesGeneratedPasswordsAndWireFormat() throws Exception {
        assertThrows(CharCodeException.class, () -> new Password2("abc", false));
        CharCodeException bad = assertThrows(CharCodeException.class, () -> new Password2("ab c1", true));
        assertEquals(' ', bad.getCharacter());
        assertEquals("ab c1", new Password2("ab c1", false).getPassword());

        String generated = new Password2(8).getPassword();
        assertEquals(8, generated.length());
        assertTrue(generated.chars().allMatch(Character::isLetterOrDigit));

        Password2 password = new Password2("K3y+\u00dcn\u00ef", false);
        assertEquals(password, Password2.fromBytes(password.toByteBuffer()));
    }

    @Test
    void cacheMapSwitchesToLongValuesAndReloadsFromItsStream() throws Exception {
        IntLongCacheMap map = new IntLongCacheMap("dialogs-one");
        map.put(1, 5);
        assertEquals(1, bytesOf(map)[0]);
        map.put(2, Integer.MAX_VALUE + 1L);
        map.put(3, 7);
        map.remove(1);
        assertEquals(-1L, map.get(1));

        byte[] bytes = bytesOf(map);
        assertEquals(2, bytes[0]);
        IntLongCacheMap read = readMap(bytes);
        assertEquals(2, read.getSize());
        assertEquals(Integer.MAX_VALUE + 1L, read.get(2));
        assertEquals(7L, read.get(3));

        assertThrows(IOException.class, () -> readMap(new byte[] { 3, 0, 0, 0, 0 }));
        assertThrows(IOException.class, () -> readMap(new byte[] { 1, 0, 0, 0, 1, 0, 0, 0, 1, -1, -1, -1, -5 }));
    }

    private static byte[] bytesOf(IntLongCacheMap map) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        map.write(new DataOutputStream(out));
        return out.toByteArray();
    }

    private static IntLongCacheMap readMap(byte[] bytes) throws IOException {
        return new IntLongCacheMap("dialogs-one", new DataInputStream(new ByteArrayInputStream(bytes)));
    }

    @SuppressWarnings("unchecked")
    @Test
    void selectionRowsSortSetsFirstThenByLabelInEitherDirection() {
        SelectableItem bob = new AccessNode(null, null, "bob", false);
        SelectableItem alice = new AccessNode(null, null, "Alice", false);
        SelectableItem lowerAlice = new AccessNode(null, null, "alice", false);
        SelectableItem friends = new AccessSetNode(null, "Friends");
        SelectableItem everyone = new AccessSetNode(null, false, true);
        List<SelectableItem> rows = new ArrayList<SelectableItem>(List.of(bob, friends, lowerAlice, everyone, alice));

        rows.sort(new RowComparator(0, true));
        assertEquals(List.of(everyone, friends, alice, lowerAlice, bob), rows);
        rows.sort(new RowComparator(0, false));
        assertEquals(List.of(everyone, friends, bob, lowerAlice, alice), rows);
    }

    @Test
    void checkingASetLocksItsRowsAndUncheckingARowReleasesTheSet() {
        AccessSetNode friends = new AccessSetNode(null, "Friends");
        AccessNode anna = new AccessNode(null, null, "Anna", false);
        AccessNode ben = new AccessNode(null, null, "Ben", false);
        friends.setMembers(List.of(anna, ben));
        friends.refresh();
        assertTrue(friends.isChecked());
        assertTrue(anna.isChecked() && ben.isChecked());
        assertFalse(anna.isEnabled() || ben.isEnabled());

        anna.refresh();
        assertFalse(friends.isChecked());
        assertFalse(anna.isChecked());
        assertTrue(ben.isChecked());
        assertTrue(anna.isEnabled() && ben.isEnabled());

        AccessSetNode all = new AccessSetNode(null, true, true);
        AccessNode carl = new AccessNode(null, null, "Carl", false);
        all.addMember(carl);
        assertTrue(carl.isChecked());
        assertFalse(carl.isEnabled());
        carl.refresh();
        assertFalse(all.isChecked());
        assertTrue(carl.isEnabled());
    }

    /**
     * The delete-account dialog shows its details once every blocking step is done, and not while a
     * step has still to run.
     */
    @Test
    void deleteAccountDetailsShowOnceEveryBlockingStepIsDone() {
        DeleteAccountFacade dialog = new DeleteAccountFacade(null, null, null);
        // the subscription step, blocking and done before it loads, stands in for the checks that need a session
        Arrays.fill(dialog.steps, 0, 3, dialog.steps[3]);
        dialog.steps[4].perform();
        assertTrue(dialog.getFooter().isDetailsShown());

        dialog.steps[0] = new DeleteAccountTaskCheck(dialog);
        dialog.steps[4].perform();
        assertFalse(dialog.getFooter().isDetailsShown());
    }

    @Test
    void footerTellsEachListenerWhenDetailsToggleAndKnowsWhenItHasALink() {
        Footer footer = new Footer("OK", "Cancel", "https://help.example/6", true);
        AtomicInteger changes = new AtomicInteger();
        FooterListener listener = changes::incrementAndGet;
        footer.addListener(listener);
        footer.addListener(listener);
        footer.setDetailsShown(false);
        assertEquals(1, changes.get());
        assertFalse(footer.isDetailsShown());
        assertTrue(footer.hasLink());
        assertEquals(2, footer.getStyle());

        assertFalse(new Footer("OK", "Cancel").hasLink());
        assertFalse(new Footer("OK", "Cancel", null).hasLink());
        assertEquals(0, new Footer("OK", "Cancel", null).getStyle());
    }
}
