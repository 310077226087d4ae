/*
 * Immutable slope settings: an enabled flag, the slope angle in degrees and a distance; when the
 * effect is off, Prompt passes zeros.
 */
package fr.garvovio.app.model;

public class SlopeEffect {

    private final boolean isEnabled;
    private final double angle;
    private final double distance;

    public SlopeEffect(boolean isEnabled, double angle, double distance) {
        this.isEnabled = isEnabled;
        this.angle = angle;
        this.distance = distance;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public double getAngle() {
        return angle;
    }

    public double getRadianAngle() {
        // Converts the stored degrees on each call, so 30 gives about 0.5236.
        return Math.toRadians(angle);
    }

    public double getDistance() {
        return distance;
    }
}
