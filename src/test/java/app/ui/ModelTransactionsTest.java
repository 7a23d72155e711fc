package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ModelTransactionsTest {

    private static SequenceValue pair(ObjectIdentifier oid, String value) {
        Asn1Vector v = new Asn1Vector();
        v.add(oid);
        v.add(new TextValue(12, value.getBytes(StandardCharsets.UTF_8)));
        return new SequenceValue(v);
    }

    private static SequenceValue name(SequenceValue[]... sets) {
        Asn1Vector outer = new Asn1Vector();
        for (SequenceValue[] set : sets) {
            Asn1Vector s = new Asn1Vector();
            for (SequenceValue p : set)
                s.add(p);
            outer.add(new SetValue(s));
        }
        return new SequenceValue(outer);
    }

    @Test
    void distinguishedNameFormatsEscapesAndSurvivesEncoding() throws Exception {
        DistinguishedName dn = new DistinguishedName(name(
                new SequenceValue[] { pair(DistinguishedName.COMMON_NAME, "Smith, John") },
                new SequenceValue[] { pair(DistinguishedName.ORGANIZATION, "Acme"),
                        pair(DistinguishedName.ORGANIZATIONAL_UNIT, "#1") }));

        assertEquals("CN=Smith\\, John,O=Acme+OU=\\#1", dn.format(false, DistinguishedName.defaultSymbols));
        assertEquals("O=Acme+OU=\\#1,CN=Smith\\, John", dn.format(true, DistinguishedName.defaultSymbols));

        DistinguishedName parsed = DistinguishedName.getInstance(Asn1Object.fromBytes(dn.toPrimitive().getEncoded()));
        assertEquals(dn, parsed);

        DistinguishedName loose = new DistinguishedName(name(
                new SequenceValue[] { pair(DistinguishedName.ORGANIZATION, "ACME") },
                new SequenceValue[] { pair(DistinguishedName.COMMON_NAME, "smith,   john") }));
        DistinguishedName plain = new DistinguishedName(name(
                new SequenceValue[] { pair(DistinguishedName.COMMON_NAME, "Smith, John") },
                new SequenceValue[] { pair(DistinguishedName.ORGANIZATION, "Acme") }));
        assertEquals(plain, loose);
        assertEquals(plain.hashCode(), loose.hashCode());
        assertNotEquals(plain, dn);

        assertThrows(IllegalArgumentException.class, () -> DistinguishedName.getInstance("CN=x"));
        Asn1Vector bad = new Asn1Vector();
        bad.add(DistinguishedName.COMMON_NAME);
        assertThrows(IllegalArgumentException.class,
                () -> new DistinguishedName(name(new SequenceValue[] { new SequenceValue(bad) })));
    }

    @Test
    void elementKeyTextBytesAndOrder() {
        ElementKey key = new ElementKey(7, -8, (byte) 11);

        assertEquals("[7,-8,11]", key.toString());
        assertEquals(key, ElementKey.parseKey(key.toString()));
        assertEquals(key, ElementKey.parseKey("(7; -8; 11)"));
        assertEquals(key, ElementKey.tryParseKey(" [7,-8,11] "));
        assertNull(ElementKey.tryParseKey("[7, -8,11]"));
        assertNull(ElementKey.tryParseKey("7,-8,11"));
        assertNull(ElementKey.tryParseKey("[7,-8]"));
        assertThrows(NumberFormatException.class, () -> ElementKey.parseKey("7,-8,200"));

        ByteBuffer buf = ByteBuffer.allocate(9);
        key.toBytes(buf);
        buf.flip();
        assertEquals(key, ElementKey.readKey(buf));
        assertEquals(0, buf.remaining());

        assertTrue(key.compareTo(new ElementKey(1, -7, (byte) 0)) < 0);
        assertTrue(key.compareTo(new ElementKey(6, -8, (byte) 0)) > 0);
        assertNotEquals(key, new ElementKey(7, -8, (byte) 12));
        assertTrue(key.matchesType((byte) 0x20));
        assertTrue(!new ElementKey(7, -8, (byte) 0x20).matchesType((byte) 11));
    }

    @Test
    void versionedKeyIsNoElementKey() {
        assertNotEquals(VersionedKey.createNew(), ElementKey.PARSED_KEY_1);
    }

    @Test
    void byteRangeSetFillsGapsMergesAndConsumes() {
        ByteRangeSet set = new ByteRangeSet();
        set.add(10, 10);
        set.add(20, 5);
        assertEquals(15, set.totalSize());
        assertEquals(25, set.maxEnd());

        set.addGap(0, 40);
        assertEquals(40, set.totalSize());

        ByteRangeSet holes = new ByteRangeSet();
        holes.add(0, 100);
        ByteRange r = holes.consume(null, 0, 10);
        assertEquals(10, r.getStart());
        holes.consume(r, 40, 40);
        assertEquals(50, holes.totalSize());
        assertEquals(40, holes.rangeAt(10).getEnd());
        assertEquals(80, holes.rangeAt(80).getStart());
        assertNull(holes.rangeAt(100));

        holes.remove(60, 60);
        assertEquals(30, holes.totalSize());
        assertEquals(40, holes.maxEnd());
    }

    @Test
    void hexCodecRoundTripIgnoresWhitespaceAndCase() {
        byte[] data = { 0, 1, (byte) 0xab, (byte) 0xff, 0x7f };
        assertEquals("0001abff7f", new String(HexCodec.encode(data), StandardCharsets.US_ASCII));
        assertArrayEquals(data, HexCodec.decode(" 00 01\nAB ff\t7F \n"));
    }
}
