/*
 * Tests the Gauss solver, the rank count and the penalty constraint of ArrayTools on small
 * matrices whose answers can be checked by hand.
 */
package fr.garvovio.app.tool;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ArrayToolsTest {

    @Test
    void solvesWithPivotingAndLeavesArgumentsUnchanged() {
        // a[0][0] is zero, so a row exchange is needed. The answer 1, 2, 3 checks out: 0 + 4 + 3 =
        // 7, 1 + 2 = 3 and 2 + 9 = 11.
        double[][] a = {{0, 2, 1}, {1, 1, 0}, {2, 0, 3}};
        double[] b = {7, 3, 11};

        assertArrayEquals(new double[]{1, 2, 3}, ArrayTools.getLinearSystemResult(a, b), 1e-12);
        // The solver and the rank work on copies, so the inputs stay unchanged.
        assertArrayEquals(new double[][]{{0, 2, 1}, {1, 1, 0}, {2, 0, 3}}, a);
        assertArrayEquals(new double[]{7, 3, 11}, b);
        assertEquals(3, ArrayTools.getMatrixRank(a));
    }

    @Test
    void singularSystemThrows() {
        // The second row is twice the first, so the rank is 2 and solving must throw.
        double[][] a = {{1, 2, 3}, {2, 4, 6}, {1, 0, 1}};

        assertEquals(2, ArrayTools.getMatrixRank(a));
        assertThrows(IllegalArgumentException.class, () -> ArrayTools.getLinearSystemResult(a, new double[]{1, 2, 3}));
    }

    @Test
    void constrainedDofSolvesToZeroUnderLoad() {
        // The largest diagonal value is 2, so a[0][0] becomes 2 + 2e10. That forces x0 to about 0,
        // and the second row, -x0 + 2·x1 = 4, then gives x1 = 2.
        double[][] a = {{2, -1}, {-1, 2}};
        ArrayTools.constraints(a, new int[]{0});

        double[] x = ArrayTools.getLinearSystemResult(a, new double[]{10, 4});
        assertEquals(0, x[0], 1e-8);
        assertEquals(2, x[1], 1e-8);
    }
}
