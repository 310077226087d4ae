/*
 * Splits the pile into two zones: nodes from the head down to secondaryPileLength get the
 * secondary Young modulus, inertia and width, and deeper nodes get the primary values. All three
 * array methods apply the same threshold test, so the three arrays switch zones at the same index.
 */
package fr.garvovio.app.model.settings;

import java.util.Arrays;

public class VariableStiffnessWidthSettings extends StiffnessWidthSettings {

    private final double secondaryYoungModulus;
    private final double secondaryInertia;
    private final double secondaryWidth;
    private final double pileLength;
    private final double secondaryPileLength;

    public VariableStiffnessWidthSettings(double youngModulus, double inertia, double width,
                                          double secondaryYoungModulus, double secondaryInertia, double secondaryWidth,
                                          double pileLength, double secondaryPileLength) {
        super(youngModulus, inertia, width);
        this.secondaryYoungModulus = secondaryYoungModulus;
        this.secondaryInertia = secondaryInertia;
        this.secondaryWidth = secondaryWidth;
        this.pileLength = pileLength;
        this.secondaryPileLength = secondaryPileLength;
    }

    @Override
    public double[] getYoungModulusArray(int updatedNumberOfElements) {
        double[] youngModulusArray = new double[updatedNumberOfElements + 1];
        // Element length in the refined mesh: with pileLength 10 and 20 elements it is 0.5, and a
        // secondaryPileLength of 2 then marks indices 0 to 3 as secondary, since (3 + 1) * 0.5 = 2
        // but (4 + 1) * 0.5 = 2.5.
        double threshold = this.pileLength / updatedNumberOfElements;
        // Node i is tested at the lower end of the element below it, (i + 1) * threshold, so node
        // 0 is secondary only if secondaryPileLength reaches at least one element length.
        Arrays.setAll(youngModulusArray, index -> (index + 1) * threshold <= this.secondaryPileLength
                ? this.secondaryYoungModulus : super.getYoungModulus());

        return youngModulusArray;
    }

    @Override
    public double[] getInertiaArray(int updatedNumberOfElements) {
        double[] inertiaArray = new double[updatedNumberOfElements + 1];
        double threshold = this.pileLength / updatedNumberOfElements;
        Arrays.setAll(inertiaArray, index -> (index + 1) * threshold <= this.secondaryPileLength
                ? this.secondaryInertia : super.getInertia());

        return inertiaArray;
    }

    @Override
    public double[] getWidthArray(int updatedNumberOfElements) {
        double[] widthArray = new double[updatedNumberOfElements + 1];
        double threshold = this.pileLength / updatedNumberOfElements;
        Arrays.setAll(widthArray, index -> (index + 1) * threshold <= this.secondaryPileLength
                ? this.secondaryWidth : super.getWidth());

        return widthArray;
    }
}
