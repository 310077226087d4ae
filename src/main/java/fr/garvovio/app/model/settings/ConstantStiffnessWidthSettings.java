/*
 * Gives every node the same Young modulus, inertia and width, taken from the base-class values, in
 * the same per-node layout that the variable settings produce.
 */
package fr.garvovio.app.model.settings;

import java.util.Arrays;

public class ConstantStiffnessWidthSettings extends StiffnessWidthSettings {

    public ConstantStiffnessWidthSettings(double youngModulus, double inertia, double width) {
        super(youngModulus, inertia, width);
    }

    @Override
    public double[] getYoungModulusArray(int updatedNumberOfElements) {
        // One entry per node: n elements have n + 1 nodes, so 10 elements give 11 equal values.
        double[] youngModulusArray = new double[updatedNumberOfElements + 1];
        Arrays.fill(youngModulusArray, super.getYoungModulus());

        return youngModulusArray;
    }

    @Override
    public double[] getInertiaArray(int updatedNumberOfElements) {
        double[] inertiaArray = new double[updatedNumberOfElements + 1];
        Arrays.fill(inertiaArray, super.getInertia());

        return inertiaArray;
    }

    @Override
    public double[] getWidthArray(int updatedNumberOfElements) {
        double[] widthArray = new double[updatedNumberOfElements + 1];
        Arrays.fill(widthArray, super.getWidth());

        return widthArray;
    }
}
