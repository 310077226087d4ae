/*
 * Drives the console entry from end to end. One feed supplies four answer sets, and each
 * ConsoleApp.launch reads the next set from that single input stream and writes OutputFile1. The
 * assertions after each launch read that CSV back through ConsoleRun before the next launch
 * overwrites it, so cases and launches must stay in the same order.
 */
package fr.garvovio.app;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConsoleEntryTest {

    @Test
    void everyPromptChoiceRunsToCsv() throws Exception {
        // feed first deletes the output folder, so no check can pass on a CSV left by an earlier
        // test. consoleCase adds menu choice 1, 10 elements, 10 load increments and a 10 m pile to
        // each set.
        ConsoleRun.feed(
                // N = 100 at e = 0.2, head 2 m above the ground, security 1.2, variable inertia over 3 m,
                // two layers, slope 30° at 1 m and a coherent surface.
                ConsoleRun.consoleCase("100 50 100", 0, "2 0.2", "1 1.2", "2 2e7 0.01 0.5 3e7 0.02 0.8 3",
                        "2 0 -4 20000 10000 100 200 -20 30000 15000 150 300", "1 30 1 1 1"),
                ConsoleRun.consoleCase(ConsoleRun.LOADS, 3, ConsoleRun.HEAD_AT_GROUND, ConsoleRun.NO_SECURITY,
                        ConsoleRun.CONSTANT_STIFFNESS, ConsoleRun.ONE_LAYER, ConsoleRun.NO_EFFECTS),
                ConsoleRun.consoleCase(ConsoleRun.LOADS, 0, "5 0", ConsoleRun.NO_SECURITY,
                        ConsoleRun.CONSTANT_STIFFNESS, "1 5 -15 20000 10000 100 200", "2 1 0"),
                ConsoleRun.consoleCase("100 0 0", 2, "2 0", ConsoleRun.NO_SECURITY,
                        ConsoleRun.CONSTANT_STIFFNESS, ConsoleRun.ONE_LAYER, ConsoleRun.NO_EFFECTS));

        ConsoleApp.launch();

        assertEquals("Longueur securitaire: equilibre", ConsoleRun.lines("OutputFile1").get(2));
        List<String[]> rows = ConsoleRun.nodeRows("OutputFile1");
        // Ten 1 m elements give 11 nodes, one row each.
        assertEquals(11, rows.size());
        // With the head 2 m above the ground, nodes 0 and 1 stand in the air: their ground state
        // is "Vide", their layer is 0 and column 8 is zero.
        for (int i = 0; i < 2; i++) {
            assertEquals("Vide", rows.get(i)[9]);
            assertEquals("0", rows.get(i)[1]);
            assertEquals(0, Double.parseDouble(rows.get(i)[8]));
        }
        double[] moments = ConsoleRun.column(rows, 7);
        // The expected moments read as 50 + 100 × 0.2 = 70 at the head, then 100 more for each 1 m
        // element above the ground.
        assertArrayEquals(new double[]{70, 170, 270}, Arrays.copyOf(moments, 3), 1e-6);
        assertEquals(0, moments[10], 1e-6);
        // Node 2 is the ground top, so node 3 lies 1 m down in the layer ending at -4, and node
        // 10, 8 m down, lies in the second layer.
        assertEquals("1", rows.get(3)[1]);
        assertEquals("2", rows.get(10)[1]);
        assertTrue(Arrays.stream(ConsoleRun.column(rows, 14)).anyMatch(g -> g < 1));
        assertTrue(Arrays.stream(ConsoleRun.column(rows, 15)).anyMatch(g -> g < 1));
        // The stiffness that varies over 3 m must leave exactly two distinct values in column 16.
        assertEquals(2, Arrays.stream(ConsoleRun.column(rows, 16)).distinct().count());

        // Index 3 is EMBEDDED, which blocks both head degrees of freedom.
        ConsoleApp.launch();

        rows = ConsoleRun.nodeRows("OutputFile1");
        assertArrayEquals(new double[11], ConsoleRun.column(rows, 4));
        assertArrayEquals(new double[11], ConsoleRun.column(rows, 8));

        // A rubbing surface reaches four widths (2 m) below the ground top, wherever that top stands.
        ConsoleApp.launch();

        // The expected values rise by 0.25 per metre, from 0.5 at the top to 1 at 2 m, which is 4
        // × the 0.5 m width.
        assertArrayEquals(new double[]{0.5, 0.75, 1},
                Arrays.copyOf(ConsoleRun.column(ConsoleRun.nodeRows("OutputFile1"), 15), 3), 1e-12);

        // A blocked displacement holds the head above the ground even when no moment calls for iterations.
        ConsoleApp.launch();

        // Index 2 is BLOCKED_DISPLACEMENT and this case has no moment.
        assertEquals(0, ConsoleRun.column(ConsoleRun.nodeRows("OutputFile1"), 4)[0], 1e-12);
    }
}
