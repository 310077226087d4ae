/*
 * Base for per-node stiffness and width profiles: it stores the primary Young modulus, inertia and
 * width, and subclasses expand them into arrays of updatedNumberOfElements + 1 entries.
 */
package fr.garvovio.app.model.settings;

public abstract class StiffnessWidthSettings {

    private final double youngModulus;
    private final double inertia;
    private final double width;

    public StiffnessWidthSettings(double youngModulus, double inertia, double width) {
        this.youngModulus = youngModulus;
        this.inertia = inertia;
        this.width = width;
    }

    /**
     * Package-private, so these values can be read only from this package, which holds both
     * subclasses.
     */
    double getYoungModulus() {
        return youngModulus;
    }

    double getInertia() {
        return inertia;
    }

    double getWidth() {
        return width;
    }

    public abstract double[] getYoungModulusArray(int updatedNumberOfElements);

    public abstract double[] getInertiaArray(int updatedNumberOfElements);

    public abstract double[] getWidthArray(int updatedNumberOfElements);
}
