package fr.garvovio.app.model;

public enum BoundaryCondition {
    /**
     * Declaration order matters: the menu number and boundaryConditionIndex refer to these positions.
     * The array lists the blocked degrees of freedom of the pile head: 0 the displacement, 1 the rotation.
     */
    FREE("Libre", new int[]{}),
    BLOCKED_ROTATION("Rotation bloquée", new int[]{1}),
    BLOCKED_DISPLACEMENT("Déplacement bloqué", new int[]{0}),
    EMBEDDED("Encastré", new int[]{0, 1});

    private final String name;
    private final int[] array;

    BoundaryCondition(String name, int[] array) {
        this.name = name;
        this.array = array;
    }

    public String getName() {
        return name;
    }

    public int[] getArray() {
        return array;
    }
}
