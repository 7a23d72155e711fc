package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ViewsTest {

    @Test
    void tagsAreParsedAndJoinedForTheTagsField() {
        String fallback = TagUtils.defaultTags[0];
        Tag[] tags = TagUtils.parseTags(" Holiday; beach,x, holiday ;" + fallback.toUpperCase() + ",Sea-Side");
        List<String> values = new ArrayList<>();
        for (Tag tag : tags) {
            values.add(tag.getValue());
        }
        assertEquals(Arrays.asList("holiday", "beach", "seaside"), values);
        assertTrue(TagUtils.isDefaultTag(fallback.toLowerCase()));
        assertFalse(TagUtils.isDefaultTag("beach"));

        assertEquals("holiday; beach; ", TagUtils.joinTags(new String[] { "holiday", "beach" }));
        assertEquals(String.join("; ", TagUtils.defaultTags) + "; ", TagUtils.joinTags(new String[0]));
    }

    @Test
    void commentTextLinksAreFoundAndTrimmed() {
        String text = "see http://a.example/x. and (www.b.example/y) or\nhttps://c.example/z[1]";
        List<String> found = new ArrayList<>();
        for (UriMatch m : UriUtils.findLinks(text)) {
            assertEquals(m.uri, text.substring(m.start, m.start + m.length));
            found.add(m.uri);
        }
        assertEquals(Arrays.asList("http://a.example/x", "www.b.example/y", "https://c.example/z"), found);
        assertTrue(UriUtils.findLinks("no links here").isEmpty());
        assertTrue(UriUtils.findLinks(null).isEmpty());
    }

    @Test
    void shareLinksAreBuiltAndOpenedAddressesNormalised() throws Exception {
        Path path = new Path("photos", "summer");
        assertEquals("http://www.vault.example/photos/summer/", UriUtils.buildUrl(path, null, false));
        assertEquals("https://www.vault.example/photos/summer/?key=ab+cd&ff=0".replace("+", "%2B"),
                UriUtils.buildUrl(path, new Password2("ab+cd", false), true));

        assertEquals("https://vault.example/photos/summer", UriUtils.createURI("http://www.vault.example/photos/summer").toString());
        assertEquals("https://vault.example/a?key=k1", UriUtils.createURI("vault://vault.example/a?key=k1").toString());
        assertEquals("https://vault.example/a", UriUtils.createURI("vault.example/a?").toString());
    }

    @Test
    void bandwidthLimitsAreParsedAsShown() throws Exception {
        assertEquals(100 * 1024, BandwidthFacade.parseRate("100"));
        assertEquals(2 * 1024 * 1024, BandwidthFacade.parseRate("2 mb/s"));
        assertEquals(2 * 1024, BandwidthFacade.parseRate("2500 B/s"));
        assertThrows(UserException.class, () -> BandwidthFacade.parseRate("fast"));
    }

    @Test
    void flagPacketKeepsItsFlagThroughBytes() {
        FlagPacket packet = new FlagPacket();
        assertTrue(packet.isFlag());
        packet.setFlag(false);
        ByteBuffer buf = ByteBuffer.allocate(256);
        packet.toBytes(buf);
        byte[] written = Arrays.copyOf(buf.array(), buf.position());

        FlagPacket read = new FlagPacket();
        read.readPayload(ByteBuffer.wrap(written));
        assertFalse(read.isFlag());

        ByteBuffer again = ByteBuffer.allocate(256);
        read.toBytes(again);
        assertArrayEquals(written, Arrays.copyOf(again.array(), again.position()));
    }
}
