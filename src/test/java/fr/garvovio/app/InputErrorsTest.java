/*
 * Feeds five console cases, each holding one invalid value. Each launch must stop with an
 * IllegalArgumentException, and the messages must appear in the same order as the cases.
 */
package fr.garvovio.app;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class InputErrorsTest {

    /**
     * Builds the default case with one layer from 0 to -20, and replaces its four soil values,
     * given in the order kf1, kf2, p1, p2.
     */
    private static String withLayer(String layer) {
        return ConsoleRun.consoleCase(ConsoleRun.LOADS, 0, ConsoleRun.HEAD_AT_GROUND, ConsoleRun.NO_SECURITY,
                ConsoleRun.CONSTANT_STIFFNESS, "1 0 -20 " + layer, ConsoleRun.NO_EFFECTS);
    }

    @Test
    void eachCheckedErrorEndsWithItsMessage() throws Exception {
        // The cases, in order, are: negative values, kf1 below kf2, p1 above p2, a negative value
        // among the eight weighting coefficients, and values so weak that the soil gives way.
        ConsoleRun.feed(withLayer("-1 -2 100 200"), withLayer("10000 20000 100 200"),
                withLayer("20000 10000 300 200"),
                ConsoleRun.defaultCase().replace("1 1 1 1 1 1 1 1", "1 1 -1 1 1 1 1 1"),
                withLayer("1 1 1000000 2000000"));

        for (String message : new String[]{"Les paramètres de Lois doivent être positifs",
                "kf1 doit être supérieur à kf2.", "pf2 doit être supérieur à pf1", "Les gammas doivent être positifs",
                "Longueur réelle : rupture"}) {
            // assertThrows returns the thrown exception, so its message can be compared directly.
            assertEquals(message, assertThrows(IllegalArgumentException.class, ConsoleApp::launch).getMessage());
        }
    }
}
