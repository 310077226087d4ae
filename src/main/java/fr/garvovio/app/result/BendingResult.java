/*
 * Holds the per-node bending output of the refined mesh and can sample it back down to the user's
 * node count. The getters return the fields themselves, so callers fill the arrays in place.
 * Ground pressures start at 1.0 and ground states at "Plastifié", so nodes that are never written
 * keep those defaults.
 */
package fr.garvovio.app.result;

import fr.garvovio.app.tool.ArrayTools;

import java.util.Arrays;

public class BendingResult {

    private final double[] displacements;
    private final double[] rotations;
    private final double[] shearForces;
    private final double[] bendingMoments;
    private final double[] groundPressures;
    private final String[] groundStates;
    private final double[] kf1;
    private final double[] kf2;
    private final double[] p1;
    private final double[] p2;

    /**
     * Each array holds updatedNumberOfElements + 1 node values; the numeric arrays other than
     * ground pressures start at 0.
     */
    public BendingResult(int updatedNumberOfElements) {
        this.displacements = new double[updatedNumberOfElements + 1];
        this.rotations = new double[updatedNumberOfElements + 1];
        this.shearForces = new double[updatedNumberOfElements + 1];
        this.bendingMoments = new double[updatedNumberOfElements + 1];
        this.groundPressures = ArrayTools.getInitializedArray(updatedNumberOfElements + 1, 1.);
        this.groundStates = new String[updatedNumberOfElements + 1];
        Arrays.fill(this.groundStates, "Plastifié");
        this.kf1 = new double[updatedNumberOfElements + 1];
        this.kf2 = new double[updatedNumberOfElements + 1];
        this.p1 = new double[updatedNumberOfElements + 1];
        this.p2 = new double[updatedNumberOfElements + 1];
    }

    public double[] getDisplacements() {
        return displacements;
    }

    public double[] getRotations() {
        return rotations;
    }

    public double[] getShearForces() {
        return shearForces;
    }

    public double[] getBendingMoments() {
        return bendingMoments;
    }

    public double[] getGroundPressures() {
        return groundPressures;
    }

    public String[] getGroundStates() {
        return groundStates;
    }

    public double[] getKf1() {
        return kf1;
    }

    public double[] getKf2() {
        return kf2;
    }

    public double[] getP1() {
        return p1;
    }

    public double[] getP2() {
        return p2;
    }

    /**
     * Get the arranged data with the updated number of elements taken to the initial size
     *
     * @param numberOfElements        : number of elements defined by the user.
     * @param updatedNumberOfElements : number of elements calculated by the software in order to match soil changes.
     * @return an arranged BendingResult object instance
     */
    BendingResult getArrangedData(int numberOfElements, int updatedNumberOfElements) {
        // Built with numberOfElements elements, so its arrays hold one entry per user node.
        BendingResult arrangedBendingResult = new BendingResult(numberOfElements);
        // Integer division, so updatedNumberOfElements is expected to be a multiple of
        // numberOfElements. With 10 user elements and 40 refined ones the ratio is 4, so user node
        // i reads refined node 4i and node 10 reads node 40, the last. With 45 refined elements
        // the ratio is still 4, and the last sample is node 40. A numberOfElements of 0 throws
        // ArithmeticException.
        int ratio = updatedNumberOfElements / numberOfElements;

        // Runs through numberOfElements + 1 nodes, so both end nodes are included.
        for (int i = 0; i < numberOfElements + 1; i++) {
            arrangedBendingResult.getDisplacements()[i] = this.displacements[i * ratio];
            arrangedBendingResult.getRotations()[i] = this.rotations[i * ratio];
            arrangedBendingResult.getShearForces()[i] = this.shearForces[i * ratio];
            arrangedBendingResult.getBendingMoments()[i] = this.bendingMoments[i * ratio];
            arrangedBendingResult.getGroundPressures()[i] = this.groundPressures[i * ratio];
            arrangedBendingResult.getGroundStates()[i] = this.groundStates[i * ratio];
            arrangedBendingResult.getKf1()[i] = this.kf1[i * ratio];
            arrangedBendingResult.getKf2()[i] = this.kf2[i * ratio];
            arrangedBendingResult.getP1()[i] = this.p1[i * ratio];
            arrangedBendingResult.getP2()[i] = this.p2[i * ratio];
        }

        return arrangedBendingResult;
    }
}
