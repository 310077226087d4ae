/*
 * Immutable pair of a flag for the reduced-length security calculation and its length coefficient;
 * when the calculation is off, Prompt stores 0.0.
 */
package fr.garvovio.app.model;

public class SecurityCalculation {

    private final boolean isEnabled;
    private final double securityLengthCoefficient;

    public SecurityCalculation(boolean isEnabled, double securityLengthCoefficient) {
        this.isEnabled = isEnabled;
        this.securityLengthCoefficient = securityLengthCoefficient;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public double getSecurityLengthCoefficient() {
        return securityLengthCoefficient;
    }
}
