/*
 * Holds whether the ground surface effect is on and which GroundSurfaceType applies, kept as a
 * 0-based index.
 */
package fr.garvovio.app.model;

public class GroundSurfaceEffect {

    private final boolean isEnabled;
    private int groundSurfaceTypeIndex;

    public GroundSurfaceEffect(boolean isEnabled, int groundSurfaceTypeIndex) {
        this.isEnabled = isEnabled;
        this.groundSurfaceTypeIndex = groundSurfaceTypeIndex;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public GroundSurfaceType getGroundSurfaceType() {
        // An index outside the enum's ordinals throws ArrayIndexOutOfBoundsException here, not at
        // construction.
        return GroundSurfaceType.values()[groundSurfaceTypeIndex];
    }
}
