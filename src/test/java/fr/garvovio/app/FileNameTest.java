/*
 * Checks that the file entry, menu choice 2, asks again until it gets a name it accepts. The
 * refusals go to System.err, which the test captures and then restores.
 */
package fr.garvovio.app;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FileNameTest {

    @Test
    void illegalOrMissingNamesAreAskedAgain() throws Exception {
        // The input names come first: "missing" and "bad.name" are refused before "example" is
        // read. Then "out?put" is refused as an output name before "fileNameTest" is used.
        ConsoleRun.feed("2", "missing", "bad.name", "example", "out?put", "fileNameTest");
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream console = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            ConsoleApp.launch();
        } finally {
            // The real stream is restored even if launch throws, so later tests still print to the
            // console.
            System.setErr(console);
        }

        assertTrue(err.toString().contains("Le fichier \"missing\" n'existe pas."));
        // "bad.name" must be refused without any message that names it.
        assertFalse(err.toString().contains("bad.name"));
        assertTrue(Files.exists(Paths.get("output", "fileNameTest.csv")));
    }
}
