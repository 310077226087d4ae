/*
 * Checks that the entry menu refuses 0, a word and 3, then takes the choice 1 that consoleCase
 * puts first, and writes the 11-node CSV.
 */
package fr.garvovio.app;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MenuTest {

    @Test
    void outOfRangeAndWordAreAskedAgainThenConsoleIsChosen() throws Exception {
        ConsoleRun.feed("0 abc 3", ConsoleRun.defaultCase());

        ConsoleApp.launch();

        assertTrue(Files.exists(Paths.get("output", "OutputFile1.csv")));
        assertEquals(11, ConsoleRun.nodeRows("OutputFile1").size());
    }
}
