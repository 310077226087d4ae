/*
 * Checks that the JSON entry gives the same CSV as the matching console case. A variant of
 * input/example.json is written with the head 2 m above the ground and boundaryConditionIndex 1.
 * Four launches then run in pairs, each a console case followed by a JSON file. System.out is
 * captured to find the timing message, and the temporary JSON file is deleted in the finally
 * block.
 */
package fr.garvovio.app;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JsonEntryTest {

    @Test
    void jsonGivesTheCsvOfTheSameConsoleCase() throws Exception {
        Path headAbove = Paths.get("input", "headAboveTest.json");
        // The replacements only change the copy if example.json holds these exact texts, including
        // the single space after each colon.
        Files.writeString(headAbove, Files.readString(Paths.get("input", "example.json"))
                .replace("\"pileHead\": 0", "\"pileHead\": 2")
                .replace("\"boundaryConditionIndex\": 0", "\"boundaryConditionIndex\": 1"));
        // The console case with boundary 1 and head "2 0" mirrors the edited JSON file, so the
        // second pair should also give identical output.
        ConsoleRun.feed(ConsoleRun.defaultCase(), "2", "example", "fromJson",
                ConsoleRun.consoleCase(ConsoleRun.LOADS, 1, "2 0", ConsoleRun.NO_SECURITY,
                        ConsoleRun.CONSTANT_STIFFNESS, ConsoleRun.ONE_LAYER, ConsoleRun.NO_EFFECTS),
                "2", "headAboveTest", "headAboveJson");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            ConsoleApp.launch();
            ConsoleApp.launch();
            // The comparison must run before the third launch writes OutputFile1 again.
            assertEquals(ConsoleRun.lines("OutputFile1"), ConsoleRun.lines("fromJson"));

            ConsoleApp.launch();
            ConsoleApp.launch();
            assertEquals(ConsoleRun.lines("OutputFile1"), ConsoleRun.lines("headAboveJson"));
            // With the head 2 m up, node 1 is still above the ground.
            assertEquals("Vide", ConsoleRun.nodeRows("headAboveJson").get(1)[9]);
        } finally {
            System.setOut(console);
            Files.delete(headAbove);
        }
        assertTrue(out.toString().contains("Temps total d'"));
    }
}
