/*
 * Calls PileElasticSupport.getPileElasticSupportResult directly, without the console. compute
 * fixes the pile, the soil and the weighting, and changes only the loads, the head condition, the
 * security setting and the layer bases. The tests cover the length of each result array, layers
 * deeper than the pile, blocked heads, the plastic iteration and how a safety-length rupture is
 * reported.
 */
package fr.garvovio.app;

import fr.garvovio.app.model.BoundaryCondition;
import fr.garvovio.app.model.GroundSurfaceEffect;
import fr.garvovio.app.model.SecurityCalculation;
import fr.garvovio.app.model.SlopeEffect;
import fr.garvovio.app.model.settings.ConstantStiffnessWidthSettings;
import fr.garvovio.app.result.PileElasticSupportResult;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PileElasticSupportTest {

    /**
     * Pieu de 10 m en 10 éléments, tête au toit du sol, couches de mêmes paramètres aux bases données.
     */
    private static PileElasticSupportResult compute(double horizontalForce, double bendingMoment,
                                                    BoundaryCondition boundaryCondition,
                                                    SecurityCalculation securityCalculation, double... bases) {
        // There is one entry for each layer base, and every layer has the same values, so only the
        // bases differ between calls.
        double[] kf1 = new double[bases.length];
        double[] kf2 = new double[bases.length];
        double[] p1 = new double[bases.length];
        double[] p2 = new double[bases.length];
        Arrays.fill(kf1, 20000);
        Arrays.fill(kf2, 10000);
        Arrays.fill(p1, 100);
        Arrays.fill(p2, 200);
        // The two rows of ones match the eight weighting coefficients of the console cases, and
        // both the slope and surface effects are turned off.
        return PileElasticSupport.getPileElasticSupportResult(horizontalForce, bendingMoment, 0, boundaryCondition,
                10, 10, 10, 0, 0, securityCalculation, new ConstantStiffnessWidthSettings(2e7, 0.01, 0.5),
                bases.length, 0, bases, kf1, kf2, p1, p2, new double[][]{{1, 1, 1, 1}, {1, 1, 1, 1}},
                new SlopeEffect(false, 0, 0), new GroundSurfaceEffect(false, 0));
    }

    /**
     * Uses a horizontal force of 100, no moment and no safety length.
     */
    private static PileElasticSupportResult compute(BoundaryCondition boundaryCondition, double... bases) {
        return compute(100, 0, boundaryCondition, new SecurityCalculation(false, 0), bases);
    }

    @Test
    void publicCallHoldsOneEntryPerNodeAndExports() throws Exception {
        PileElasticSupportResult result = compute(BoundaryCondition.FREE, -20);

        // Every per-node array must have 11 entries, one for each node of the 10 elements.
        Stream.of(result.getDisplacements(), result.getRotations(), result.getShearForces(),
                        result.getBendingMoments(), result.getGroundPressures(), result.getKf1(), result.getKf2(),
                        result.getP1(), result.getP2(), result.getGammaSlope(), result.getGammaSurface(),
                        result.getInertiaProducts(), result.getPileWidths(), result.getSpotHeights())
                .forEach(values -> assertEquals(11, values.length));
        assertEquals(11, result.getGroundStates().length);
        assertEquals(11, result.getLayers().length);
        // The export writes output/publicCall.csv, which nodeRows reads back.
        result.exportToCsv("publicCall");
        assertEquals(11, ConsoleRun.nodeRows("publicCall").size());
    }

    @Test
    void layersThatThePileDoesNotFullyCross() {
        // The 10 m pile stops above -20, so a second layer down to -30 must not change any
        // displacement.
        assertArrayEquals(compute(BoundaryCondition.FREE, -20).getDisplacements(),
                compute(BoundaryCondition.FREE, -20, -30).getDisplacements());
        // Node 0 lies in the layer ending at -4, and node 10, at -10, lies in the one ending at
        // -20.
        int[] layers = compute(BoundaryCondition.FREE, -4, -20, -30).getLayers();
        assertEquals(1, layers[0]);
        assertEquals(2, layers[10]);
    }

    @Test
    void blockedHeadHoldsWithoutMoment() {
        PileElasticSupportResult free = compute(BoundaryCondition.FREE, -20);
        PileElasticSupportResult blockedRotation = compute(BoundaryCondition.BLOCKED_ROTATION, -20);

        // A blocked rotation keeps the head rotation at zero and must also move the head to a
        // different place than the free case does.
        assertEquals(0, blockedRotation.getRotations()[0], 1e-12);
        assertNotEquals(free.getDisplacements()[0], blockedRotation.getDisplacements()[0], 1e-6);
        assertEquals(0, compute(BoundaryCondition.BLOCKED_DISPLACEMENT, -20).getDisplacements()[0], 1e-12);
    }

    @Test
    void plasticSoilIsIteratedWithoutMoment() {
        // Under 1 kN the soil stays elastic; at 100 kN it yields at the head, which then moves more than 100 times
        // as far.
        double elastic = compute(1, 0, BoundaryCondition.FREE, new SecurityCalculation(false, 0), -20)
                .getDisplacements()[0];

        // If the soil stayed linear, 100 times the force would give exactly 100 times the
        // displacement. A ratio above 101 shows that the soil has yielded.
        assertTrue(compute(BoundaryCondition.FREE, -20).getDisplacements()[0] > 101 * elastic);
    }

    @Test
    void securityLengthRuptureIsReported() throws Exception {
        // With a force of 300, a moment of 50 and a safety length of 5, the third CSV line must
        // report rupture, and no value may be printed as NaN.
        compute(300, 50, BoundaryCondition.FREE, new SecurityCalculation(true, 5), -20).exportToCsv("security");

        assertEquals("Longueur securitaire: rupture", ConsoleRun.lines("security").get(2));
        assertFalse(ConsoleRun.lines("security").stream().anyMatch(line -> line.contains("NaN")));
    }
}
