/*
 * Enumerates the two ground surface types, each carrying the label that Prompt prints.
 */
package fr.garvovio.app.model;

public enum GroundSurfaceType {
    RUBBING("Frottant"),
    COHERENT("Cohérent");

    private final String name;

    GroundSurfaceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
