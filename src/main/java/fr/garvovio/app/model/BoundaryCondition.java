package fr.garvovio.app.model;

/**
 * Declaration order matters: the menu number and boundaryConditionIndex refer to these positions,
 * so inserting or reordering constants changes the meaning of existing inputs.
 */
public enum BoundaryCondition {
    /**
     * Declaration order matters: the menu number and boundaryConditionIndex refer to these positions.
     * The blockedDofs array lists the blocked degrees of freedom of the pile head: 0 the displacement, 1 the rotation.
     */
    FREE("Libre", new int[]{}),
    BLOCKED_ROTATION("Rotation bloquée", new int[]{1}),
    BLOCKED_DISPLACEMENT("Déplacement bloqué", new int[]{0}),
    EMBEDDED("Encastré", new int[]{0, 1});

    private final String name;
    private final int[] blockedDofs;

    BoundaryCondition(String name, int[] blockedDofs) {
        this.name = name;
        this.blockedDofs = blockedDofs;
    }

    public String getName() {
        return name;
    }

    /**
     * The stored array itself is returned, so callers must not write into it. A change would hold
     * for every later use of the constant.
     */
    public int[] getBlockedDofs() {
        return blockedDofs;
    }
}
