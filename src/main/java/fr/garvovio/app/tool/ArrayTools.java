package fr.garvovio.app.tool;

import java.util.Arrays;

/**
 * Opérations sur les tableaux et matrices utilisées par le calcul aux éléments finis.
 */
public class ArrayTools {

    /**
     * Raideur de pénalité ajoutée sur la diagonale d'un degré de liberté bloqué, relative à la plus grande raideur
     * de la diagonale.
     */
    private static final double PENALTY = 1e10;

    /**
     * Pivot relatif (à la plus grande valeur de sa ligne) en dessous duquel la matrice est tenue pour singulière.
     */
    private static final double TOLERANCE = 1e-12;

    /**
     * @return un nouveau tableau de taille size dont chaque valeur vaut value
     */
    public static double[] getInitializedArray(int size, double value) {
        double[] array = new double[size];
        Arrays.fill(array, value);
        return array;
    }

    /**
     * Multiplie sur place chaque valeur de array par scalar et par les valeurs de même indice de chacun des arrays.
     */
    public static void arrayTimeScalarAndArrays(double[] array, double scalar, double[][] arrays) {
        // Each array in arrays must be at least as long as array. Factors past its length are
        // ignored.
        for (int i = 0; i < array.length; i++) {
            array[i] *= scalar;
            for (double[] factors : arrays) {
                array[i] *= factors[i];
            }
        }
    }

    /**
     * @return le produit matriciel a·b
     */
    public static double[][] times(double[][] a, double[][] b) {
        // b must have at least one row, and a's column count must equal b.length.
        double[][] result = new double[a.length][b[0].length];
        for (int i = 0; i < a.length; i++) {
            // The i-k-j loop order reads b and result row by row. Results accumulate into the
            // zero-filled new array.
            for (int k = 0; k < b.length; k++) {
                for (int j = 0; j < b[0].length; j++) {
                    result[i][j] += a[i][k] * b[k][j];
                }
            }
        }
        return result;
    }

    /**
     * Ajoute la matrice élémentaire dans la matrice globale aux degrés de liberté index.
     */
    public static void assemblyMatrix(double[][] global, double[][] element, int[] index) {
        // index[i] is the global degree of freedom for element row i. A repeated index adds both
        // contributions to the same entry.
        for (int i = 0; i < index.length; i++) {
            for (int j = 0; j < index.length; j++) {
                global[index[i]][index[j]] += element[i][j];
            }
        }
    }

    /**
     * @return la nouvelle matrice a + b
     */
    public static double[][] matrixAddition(double[][] a, double[][] b) {
        double[][] result = new double[a.length][];
        for (int i = 0; i < a.length; i++) {
            result[i] = matrixAddition(a[i], b[i]);
        }
        return result;
    }

    /**
     * @return le nouveau vecteur a + b
     */
    public static double[] matrixAddition(double[] a, double[] b) {
        double[] result = new double[a.length];
        Arrays.setAll(result, i -> a[i] + b[i]);
        return result;
    }

    /**
     * @return le nouveau vecteur a - b
     */
    public static double[] matrixSubtraction(double[] a, double[] b) {
        double[] result = new double[a.length];
        Arrays.setAll(result, i -> a[i] - b[i]);
        return result;
    }

    /**
     * @return le nouveau vecteur a·x
     */
    public static double[] matrixTime(double[][] a, double[] x) {
        double[] result = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < x.length; j++) {
                result[i] += a[i][j] * x[j];
            }
        }
        return result;
    }

    /**
     * @return le rang numérique de a, laissée inchangée
     */
    public static int getMatrixRank(double[][] a) {
        // Passing null for b makes eliminate only count pivots.
        return eliminate(copy(a), null);
    }

    /**
     * Résout a·x = b par la méthode de Gauss avec pivot partiel ; a et b sont laissés inchangés.
     * @return la solution x
     * @throws IllegalArgumentException si le système est singulier
     */
    public static double[] getLinearSystemResult(double[][] a, double[] b) {
        double[][] matrix = copy(a);
        double[] x = b.clone();
        int n = x.length;
        // Fewer than n pivots throws here, instead of dividing by a near-zero pivot during back
        // substitution.
        if (eliminate(matrix, x) < n) {
            throw new IllegalArgumentException("Le système linéaire est singulier");
        }
        // With n pivots on a square matrix, every column got one, so matrix[i][i] is the pivot of
        // row i and is non-zero.
        for (int i = n - 1; i >= 0; i--) {
            double sum = x[i];
            for (int j = i + 1; j < n; j++) {
                sum -= matrix[i][j] * x[j];
            }
            x[i] = sum / matrix[i][i];
        }
        return x;
    }

    /**
     * Bloque sur place chaque degré de liberté de dofs par une raideur de pénalité ajoutée sur la diagonale, de sorte
     * que sa valeur résolue soit nulle quelle que soit la charge qui s'y applique.
     */
    public static void constraints(double[][] matrix, int[] dofs) {
        // The penalty scales with the largest diagonal entry. For {{2,-1},{-1,2}} blocking dof 0
        // makes a[0][0] = 2 + 2e10, so a load of 10 moves it about 5e-10. An all-zero diagonal
        // adds nothing and blocks nothing.
        double maxDiagonal = 0;
        for (int i = 0; i < matrix.length; i++) {
            maxDiagonal = Math.max(maxDiagonal, Math.abs(matrix[i][i]));
        }
        for (int dof : dofs) {
            matrix[dof][dof] += PENALTY * maxDiagonal;
        }
    }

    private static double[][] copy(double[][] a) {
        // Each row is cloned; copying only the outer array would let elimination alter the
        // caller's rows.
        return Arrays.stream(a).map(double[]::clone).toArray(double[][]::new);
    }

    /**
     * Triangule a sur place (et b s'il n'est pas nul) par élimination de Gauss avec pivot partiel relatif à l'échelle
     * de chaque ligne ; une colonne sans pivot suffisant est passée. Les lignes dont le facteur d'élimination est
     * nul sont sautées, ce qui rend le calcul rapide sur une matrice bande.
     * @return le nombre de pivots, soit le rang de a
     */
    private static int eliminate(double[][] a, double[] b) {
        int n = a.length;
        double[] scale = new double[n];
        // Each row's largest absolute value makes the pivot choice independent of row units. An
        // all-zero row gets scale 0 and is never chosen.
        for (int i = 0; i < n; i++) {
            for (double value : a[i]) {
                scale[i] = Math.max(scale[i], Math.abs(value));
            }
        }

        int rank = 0;
        // Columns may outnumber rows; the loop stops once every row has a pivot.
        for (int column = 0; column < a[0].length && rank < n; column++) {
            int pivot = rank;
            double best = 0;
            for (int i = rank; i < n; i++) {
                double relative = scale[i] == 0 ? 0 : Math.abs(a[i][column]) / scale[i];
                if (relative > best) {
                    best = relative;
                    pivot = i;
                }
            }
            // A column without a large enough relative value is skipped and rank is not
            // incremented. This is how singular input yields rank < n.
            if (best <= TOLERANCE) {
                continue;
            }
            // The scale and the right-hand side swap with the row so that index i still describes
            // the same equation.
            double[] row = a[pivot];
            a[pivot] = a[rank];
            a[rank] = row;
            double rowScale = scale[pivot];
            scale[pivot] = scale[rank];
            scale[rank] = rowScale;
            if (b != null) {
                double value = b[pivot];
                b[pivot] = b[rank];
                b[rank] = value;
            }

            for (int i = rank + 1; i < n; i++) {
                // row[column] is non-zero here because best > TOLERANCE.
                double factor = a[i][column] / row[column];
                if (factor == 0) {
                    continue;
                }
                // Columns left of column are not updated.
                for (int j = column; j < row.length; j++) {
                    a[i][j] -= factor * row[j];
                }
                if (b != null) {
                    // b[rank] is the pivot row's right-hand side after the swap.
                    b[i] -= factor * b[rank];
                }
            }
            rank++;
        }
        return rank;
    }
}
