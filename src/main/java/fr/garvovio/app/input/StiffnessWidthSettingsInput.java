/*
 * Holds the pile's Young's modulus, inertia and width as read from JSON, where
 * PileElasticSupportInput maps it under the name stiffnessWidthSettings. On request it builds
 * either a constant or a variable settings object.
 */
package fr.garvovio.app.input;

import fr.garvovio.app.model.settings.ConstantStiffnessWidthSettings;
import fr.garvovio.app.model.settings.StiffnessWidthSettings;
import fr.garvovio.app.model.settings.VariableStiffnessWidthSettings;

public class StiffnessWidthSettingsInput {
    private final boolean isVariable; // true si variables ; false si constants

    private final double youngModulus;
    private final double inertia;
    private final double width;

    /**
     * These secondary values are used only when isVariable is true.
     */
    private final double secondaryYoungModulus;
    private final double secondaryInertia;
    private final double secondaryWidth;
    private final double secondaryPileLength;

    public StiffnessWidthSettingsInput(boolean isVariable, double youngModulus, double inertia, double width,
                                  double secondaryYoungModulus, double secondaryInertia, double secondaryWidth,
                                  double secondaryPileLength) {
        this.isVariable = isVariable;
        this.youngModulus = youngModulus;
        this.inertia = inertia;
        this.width = width;
        this.secondaryYoungModulus = secondaryYoungModulus;
        this.secondaryInertia = secondaryInertia;
        this.secondaryWidth = secondaryWidth;
        this.secondaryPileLength = secondaryPileLength;
    }

    /**
     * The pile length is supplied by the caller because it is not stored here. Only the variable
     * variant receives it, together with secondaryPileLength. Each call builds a new object.
     */
    StiffnessWidthSettings convertToStiffnessWidthSettings(double pileLength) {
        return !isVariable ?
            new ConstantStiffnessWidthSettings(youngModulus, inertia, width) :
                new VariableStiffnessWidthSettings(youngModulus, inertia, width,
                secondaryYoungModulus, secondaryInertia, secondaryWidth, pileLength, secondaryPileLength);
    }
}
