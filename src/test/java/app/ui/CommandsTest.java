package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CommandsTest {

    @Test
    void registryFindsCommandsIgnoringCaseAndRunsEachInTurn() {
        CommandRegistry2 registry = new CommandRegistry2();
        assertNull(registry.execute(new String[] { "nosuch" }));

        String out = registry.execute(new String[] { "bogus", "HELP", "doc", "--help" });
        assertTrue(out.startsWith("Prints all available help messages.\n"), out);
        assertTrue(out.contains("The following commands are available:\ndoc\nType 'help COMMAND'"), out);
        assertFalse(out.contains("successfully executed"), out);
    }

    @Test
    void helpAllListsDocumentationWithoutAliases() {
        String out = new CommandRegistry2().execute(new String[] { "doc" });
        assertTrue(out.contains("\ndoc\n\tPrints all available help messages.\n"), out);
        assertTrue(out.contains("\nhelp\n\tUsage: help [command]\n"), out);
        assertFalse(out.contains("-help"), out);
        assertTrue(out.endsWith("Parameters in brackets [ ] are optional.\n"), out);
    }

    @Test
    void executeReportsSuccessMissingArgumentsAndFailures() throws Exception {
        CommandRegistry2 registry = new CommandRegistry2();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true);

        CommandExecutionException notFound = assertThrows(CommandExecutionException.class,
                () -> registry.findCommand("help").execute(out, new CommandArgs(new String[] { "zap" })));
        assertEquals(1, notFound.getCode());
        assertEquals("help failed, Command zap not found\n", bytes.toString());

        bytes.reset();
        Command2 quiet = new AbstractPrintCommand("quiet") {
            @Override
            protected void execute(CommandArgs args, PrintStream ps) {
                ps.print("x");
            }
        };
        assertNull(quiet.execute(out, new CommandArgs(new String[0])));
        assertEquals("xquiet successfully executed.\n", bytes.toString());
        assertEquals("No documentation available.", quiet.getDocumentation());

        bytes.reset();
        Command2 sum = new Command2("sum", "sum a b") {
            @Override
            protected ApiMessage runCommand(CommandArgs args, PrintStream ps) throws CommandExecutionException {
                return new ApiMessage(Integer.valueOf(args.getInt(0) + args.getInt(1)));
            }
        };
        assertThrows(MissingCommandItemException.class, () -> sum.execute(out, new CommandArgs(new String[] { "1" })));
        assertEquals("Arguments Missing, usage: sum a b\n", bytes.toString());
        bytes.reset();
        assertThrows(CommandItemErrorException.class, () -> sum.execute(out, new CommandArgs(new String[] { "1", "b" })));
        assertEquals("Argument's type error : Command item 1 is on error : b should be a number\nusage: sum a b\n",
                bytes.toString());
        bytes.reset();
        assertEquals(3, sum.execute(out, new CommandArgs(new String[] { "1", "2" })).getInt(0));
        assertEquals("sum successfully executed.\n", bytes.toString());
        assertEquals("Usage: sum a b", sum.getDocumentation());
    }

    @Test
    void commandArgsReadRelativeToOffsetAndReportBadItems() throws Exception {
        CommandArgs args = new CommandArgs(new String[] { "cmd", " 42 ", "0aff", "true", "x" });
        assertEquals("cmd", args.getString(0));
        args.move();
        assertEquals(42, args.getInt(0));
        assertArrayEquals(new byte[] { 0x0a, (byte) 0xff }, args.getData(1));
        assertTrue(args.getBoolean(2));
        args.move();
        assertEquals(1, args.count());
        assertTrue(args.hasMore());

        CommandItemErrorException bad = assertThrows(CommandItemErrorException.class, () -> args.getInt(0));
        assertEquals(4, bad.getCode());
        MissingCommandItemException missing = assertThrows(MissingCommandItemException.class, () -> args.getString(1));
        assertEquals(2, missing.getCode());
        assertThrows(CommandExecutionException.class, () -> args.getLong(0));
        args.move();
        assertFalse(args.hasMore());
    }

    @Test
    void apiMessageParsesTypedArgumentsAndSurvivesSerialization() throws Exception {
        ApiMessage typed = new ApiMessage(new String[] { "ignored", "-ApiMessage", "3-7", "4-9000000000", "0-true",
                "8-0aff", "7-3-x", "plain", "\u00e9\u00e8" });
        Object[] items = typed.getItems();
        assertEquals(Integer.valueOf(7), items[0]);
        assertEquals(Long.valueOf(9000000000L), items[1]);
        assertEquals(Boolean.TRUE, items[2]);
        assertEquals("3-x", items[4]);

        char[] longText = new char[500];
        java.util.Arrays.fill(longText, 'q');
        ApiMessage sent = new ApiMessage(typed.getItems()[0], typed.getItems()[3], null, new String(longText),
                Short.valueOf((short) -2), Double.valueOf(0.5), "\u00e9\u00e8");
        ApiMessage read = new ApiMessage(9, sent.serialize());
        assertEquals(9, read.getSequenceNumber());
        assertEquals(7, read.getInt(0));
        assertArrayEquals(new byte[] { 0x0a, (byte) 0xff }, read.getData(1));
        assertNull(read.getItem(2));
        assertEquals(new String(longText), read.getString(3));
        assertEquals(-2, read.getShort(4));
        assertEquals(0.5, read.getDouble(5));
        assertEquals("\u00e9\u00e8", read.getString(6));
        assertEquals(CommandExecutionException.INVALID_ARGUMENT_VALUE,
                assertThrows(CommandExecutionException.class, () -> read.getLong(0)).getCode());
    }

    @Test
    void nameMatchersCompareSuffixesAndWholeNamesIgnoringCase() {
        NamePattern temp = new SuffixMatcher(new String[] { ".tmp", "~" });
        assertTrue(temp.matches("Report.TMP"));
        assertTrue(temp.matches("notes.txt~"));
        assertTrue(temp.matches(".tmp"));
        assertFalse(temp.matches("tmp"));
        assertFalse(temp.matches("a.tmp.txt"));
        assertFalse(new SuffixMatcher(new String[0]).matches("x"));

        NamePattern thumbs = new CaseInsensitiveMatcher("Thumbs.db");
        assertTrue(thumbs.matches("THUMBS.DB"));
        assertFalse(thumbs.matches("xThumbs.db"));
    }
}
