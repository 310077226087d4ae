/*
 * Runs the pile calculation for one set of inputs, whether they come from the console or from
 * JSON. It first rejects invalid soil parameters and weighting coefficients, then folds the
 * vertical force's eccentricity into the bending moment. Next it derives an element count and
 * per-layer pile lengths through Tools and feeds them into the slope, bending and optional rupture
 * calculations. Everything is gathered into one PileElasticSupportResult. The slope step must run
 * before bending, because bending takes its weighting factors from the slope result.
 */
package fr.garvovio.app;

import fr.garvovio.app.model.BoundaryCondition;
import fr.garvovio.app.model.GroundSurfaceEffect;
import fr.garvovio.app.model.SecurityCalculation;
import fr.garvovio.app.model.SlopeEffect;
import fr.garvovio.app.model.settings.StiffnessWidthSettings;
import fr.garvovio.app.result.BendingResult;
import fr.garvovio.app.result.PileElasticSupportResult;
import fr.garvovio.app.result.SlopeResult;
import fr.garvovio.app.tool.Tools;

public class PileElasticSupport {
    /**
     * Effectue les différents calculs nécessaires au dessin des résultats.
     * @return un objet de type PileElasticSupportResult contenant l'ensemble des résultats
     */
    public static PileElasticSupportResult getPileElasticSupportResult(double horizontalForce, double bendingMoment,
                                                                       double verticalForce,
                                              BoundaryCondition boundaryCondition, int numberOfElements,
                                              int loadIncrement, double pileLength, double pileHead,
                                              double horizontalOffset,
                                              SecurityCalculation securityCalculation,
                                              StiffnessWidthSettings stiffnessWidthSettings,
                                              int numberOfGroundLayers, double groundHeight,
                                              double[] groundLayerBases, double[] kf1, double[] kf2, double[] p1,
                                              double[] p2,
                                              double[][] gammas, SlopeEffect slopeEffect,
                                              GroundSurfaceEffect groundSurfaceEffect) {
        verification(kf1, kf2, p1, p2, gammas);

        // Example: N = 100 kN with e = 0.2 m adds 20 kN.m to M, and this adjusted moment is the
        // one passed to both the bending and rupture calculations.
        bendingMoment += verticalForce*horizontalOffset;

        // The result keeps both the requested count and this updated one.
        int updatedNumberOfElements = Tools.getUpdatedNumberOfElements(numberOfElements, pileLength);

        double[] pileLengthPerLayer = Tools.getPileLengthPerLayer(pileLength, pileHead, groundHeight, groundLayerBases);

        // Its gamma getters supply the factors the bending step uses; the rupture step receives
        // the raw gammas instead.
        SlopeResult slopeResult = Tools.getSlopeResult(updatedNumberOfElements, pileHead, groundHeight,
                pileLengthPerLayer, slopeEffect, groundSurfaceEffect,  stiffnessWidthSettings, gammas);

        // The layer count passed here is the length of pileLengthPerLayer, not
        // numberOfGroundLayers.
        BendingResult bendingResult = Tools.getBendingResult(updatedNumberOfElements, pileLengthPerLayer.length,
                pileLengthPerLayer, loadIncrement, horizontalForce, bendingMoment, boundaryCondition,
                stiffnessWidthSettings, kf1, kf2, p1, p2,
                slopeResult.getGammaKf1(), slopeResult.getGammaKf2(),
                slopeResult.getGammaP1(), slopeResult.getGammaP2());

        // This default text is kept when the safety-length search is disabled, so the result
        // receives a string in both cases.
        String ruptureState = "Longueur sécuritaire : non calculée";
        if (securityCalculation.isEnabled()) {
            ruptureState = Tools.getRuptureResult(updatedNumberOfElements, pileLengthPerLayer,
                    pileHead, groundHeight, slopeEffect, loadIncrement, securityCalculation.getSecurityLengthCoefficient(),
                    horizontalForce, bendingMoment, boundaryCondition, stiffnessWidthSettings,
                    groundSurfaceEffect, kf1, kf2, p1, p2, gammas);
        }

        return new PileElasticSupportResult(numberOfElements, updatedNumberOfElements, pileLength, pileHead,
                groundHeight, pileLengthPerLayer, stiffnessWidthSettings, bendingResult, slopeResult, ruptureState);
    }

    /**
     * Vérifie que les paramètres du sol sont valides
     * @param kf1 paramètre kf1 du sol
     * @param kf2 paramètre kf2 du sol
     * @param p1 paramètre p1 du sol
     * @param p2 paramètre p2 du sol
     * @param gammas coefficients de pondération du sol
     * @throws IllegalArgumentException si les paramètres sont inexacts
     */
    private static void verification(double[] kf1, double[] kf2, double[] p1, double[] p2, double[][] gammas) {
        // Arrays are assumed to have the length of kf1; an index 0 air layer left at zero passes.
        for (int i = 0; i < kf1.length; i++) {
            // Checks run in this order for each layer, and the first failing layer throws; equal
            // kf1 and kf2, or equal p1 and p2, pass.
            if (kf1[i] < 0 || kf2[i] < 0 || p1[i] < 0 || p2[i] < 0) {
                throw new IllegalArgumentException("Les paramètres de Lois doivent être positifs");
            } else if (kf1[i] < kf2[i]) {
                throw new IllegalArgumentException("kf1 doit être supérieur à kf2." );
            } else if (p1[i] > p2[i]) {
                throw new IllegalArgumentException("pf2 doit être supérieur à pf1");
            }
        }

        // Reads exactly two sets of four coefficients, the shape ConsoleApp builds; zero values
        // pass.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++)
                if (gammas[i][j] < 0) {
                    throw new IllegalArgumentException("Les gammas doivent être positifs");
                }
        }
    }

    /**
     * Integer division truncates to whole milliseconds, e.g. 2_500_000 ns prints 2 ms.
     */
    private static void printExecutionTime(long startTime, String methodName) {
        long endTime = System.nanoTime();
        long duration = (endTime - startTime) / 1_000_000;
        System.out.println(">>> " + methodName + " : " + duration + " ms");
    }

}
