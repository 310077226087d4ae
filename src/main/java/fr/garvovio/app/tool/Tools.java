/*
 * Models a laterally loaded pile in layered soil as Euler-Bernoulli beam elements on bilinear
 * Winkler springs. getUpdatedNumberOfElements refines the mesh. getPileLengthPerLayer turns pile
 * head, ground level and layer bases into cumulative lengths. getSlopeResult builds per-node
 * reduction factors from the slope and surface effects. getBendingResult assembles beam and soil
 * stiffness, solves under the head load, then iterates on the soil nonlinearity. getRuptureResult
 * reruns the analysis on a pile shortened by a safety coefficient and reports equilibrium or
 * rupture. The private helpers share the soil-node index array from getNccArray and a layout of
 * two DOFs per node, displacement at even and rotation at odd indices.
 */
package fr.garvovio.app.tool;

import fr.garvovio.app.model.BoundaryCondition;
import fr.garvovio.app.model.GroundSurfaceEffect;
import fr.garvovio.app.model.GroundSurfaceType;
import fr.garvovio.app.model.SlopeEffect;
import fr.garvovio.app.model.settings.StiffnessWidthSettings;
import fr.garvovio.app.result.BendingResult;
import fr.garvovio.app.result.SlopeResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Tools {

    /**
     * Scales the element count by a factor picked from the current element length. For example,
     * length 10 with 20 elements gives 0.5 per element; the first threshold it does not exceed is
     * 1.5, so the result is 10 * 20 = 200. Element lengths above 3 get the factor 100.
     */
    public static int getUpdatedNumberOfElements(int numberOfElements, double pileLength) {
        // Rows are tried in ascending threshold order and the first match returns, so the
        // thresholds must stay sorted.
        double[][] couples = {
                {0.1, 1},
                {0.15, 2},
                {0.3, 4},
                {1.5, 10},
                {3, 30}
        };
        for (double[] couple : couples) {
            if (pileLength / numberOfElements <= couple[0]) {
                // The cast applies to couple[1] alone before the multiplication; the factors are
                // whole numbers, so nothing is truncated.
                return (int) couple[1] * numberOfElements;
            }
        }
        return 100 * numberOfElements;
    }

    /**
     * Heights are elevations, and groundLayerBases lists layer bottoms from the top down; the tip
     * is at pileHead - pileLength. Example: head 2, ground 0, length 10, bases {-3, -20}, tip -8.
     * The free length 2 is added, then layer 0 fully (3), then the part of layer 1 above the tip
     * (5), giving {2, 3, 5} and, after accumulation, {2, 5, 10}.
     */
    public static double[] getPileLengthPerLayer(double pileLength, double pileHead, double groundHeight, double[] groundLayerBases) {
        List<Double> pileLengthPerLayer = new ArrayList<>();
        if(pileHead > groundHeight) {
            pileLengthPerLayer.add(Math.abs(pileHead - groundHeight));
        }
        for(int i = 0; i < groundLayerBases.length; i++) {
            if(pileHead > groundHeight) {
                // The tip is at or below this base, so the whole layer thickness, from ground or
                // the previous base, is crossed.
                if (pileHead - pileLength <= groundLayerBases[i]) {
                    pileLengthPerLayer.add(Math.abs(groundLayerBases[i]-(i == 0 ? groundHeight : groundLayerBases[i - 1])));
                } else {
                    if (i == 0) {
                        pileLengthPerLayer.add(Math.abs(pileHead - pileLength - groundHeight));
                        break;
                    } else if (pileHead - pileLength < groundLayerBases[i - 1]) {
                        pileLengthPerLayer.add(Math.abs(pileHead - pileLength - groundLayerBases[i - 1]));
                        break;
                    } else {
                        break;
                    }
                }
            } else {
                // With the head at or below ground, this base being below the head means the head
                // is inside layer i. Example: head -1, length 10, bases {-3, -20}: 2 is added,
                // then the inner loop adds 8 for layer 1, giving {2, 10}.
                if(groundLayerBases[i] < pileHead) {
                    if(pileHead - pileLength < groundLayerBases[i]) {
                        pileLengthPerLayer.add(Math.abs(pileHead - groundLayerBases[i]));
                        if(groundLayerBases.length > 1) {
                            for(int j = i + 1; j < groundLayerBases.length; j++) {
                                if (pileHead - pileLength <= groundLayerBases[j]) {
                                    pileLengthPerLayer.add(Math.abs(groundLayerBases[j] - groundLayerBases[j - 1]));
                                } else if (pileHead - pileLength < groundLayerBases[j - 1]) {
                                    pileLengthPerLayer.add(Math.abs(pileHead - pileLength - groundLayerBases[j - 1]));
                                    break;
                                }
                            }
                        }
                        break;
                    } else {
                        // The tip is above this base, so the whole pile is one entry.
                        pileLengthPerLayer.add(Math.abs(pileLength));
                        break;
                    }
                } else {
                    // When this base is not below the head, the full pile length becomes the
                    // single entry.
                    pileLengthPerLayer.add(pileLength);
                    break;
                }
            }
        }

        // Cumul des longueurs de couche
        for (int i = 1; i < pileLengthPerLayer.size(); i++) {
            // The last entry ends up as the total embedded length, which callers divide by the
            // element count to get the step.
            pileLengthPerLayer.set(i, pileLengthPerLayer.get(i) + pileLengthPerLayer.get(i - 1));
        }

        return pileLengthPerLayer.stream().mapToDouble(Double::doubleValue).toArray();
    }

    /**
     * Node heights run downward from the ground surface: node i sits at i*step + (groundHeight -
     * pileHead), so nodes above ground get negative heights when the head is above ground. Only
     * the nodes meeting each zone's test are written; every other entry of the SlopeResult arrays
     * keeps the value it was built with.
     */
    public static SlopeResult getSlopeResult(int updatedNumberOfElements, double pileHead, double groundHeight, double[] pileLengthPerLayer, SlopeEffect slopeEffect, GroundSurfaceEffect groundSurfaceEffect, StiffnessWidthSettings stiffnessWidthSettings, double[][] gammas) {
        SlopeResult slopeResult = new SlopeResult(updatedNumberOfElements);
        double[] heights = new double[updatedNumberOfElements + 1];
        double step = pileLengthPerLayer[pileLengthPerLayer.length - 1] / updatedNumberOfElements;
        double delta = groundHeight - pileHead;
        // Only the first node's width sets both the slope zone and the surface zone.
        double width = stiffnessWidthSettings.getWidthArray(updatedNumberOfElements)[0];

        if(slopeEffect.isEnabled()) {
            // The slope factor grows linearly from 0 at initialHeight to 1 at finalHeight.
            // Example: width 1, distance 2, angle 45 degrees gives initial -2 and final 3, so a
            // node at height 0.5 gets (0.5 + 2) / 5 = 0.5.
            double initialHeight = -slopeEffect.getDistance()*Math.tan(slopeEffect.getRadianAngle());
            double finalHeight = (5*width-slopeEffect.getDistance())*Math.tan(slopeEffect.getRadianAngle());

            for (int i = 0; i < updatedNumberOfElements + 1; i++) {
                heights[i] = i*step+delta;
                // Nodes at or below finalHeight are skipped. When the head is above ground, nodes
                // above the surface are skipped too.
                if(heights[i] < finalHeight && (groundHeight >= pileHead || heights[i] >= 0)) {
                    slopeResult.getGammaSlope()[i] = (heights[i] - initialHeight) / (finalHeight - initialHeight);
                }
            }
        }
    
		if (groundSurfaceEffect.isEnabled()) {
			// The zone depth is 4 widths for RUBBING and 2 widths for any other type.
			double surfaceWidth = groundSurfaceEffect.getGroundSurfaceType().equals(GroundSurfaceType.RUBBING) ? 4 * width : 2 * width;
	
			// Heights are already measured from the ground surface, so the zone depth is the width alone.
			double breakingHeight = surfaceWidth;
	
			for (int i = 0; i < updatedNumberOfElements + 1; i++) {
				heights[i] = i * step + delta;
				// The factor rises from 0.5 at the surface to 1 at breakingHeight. Example: width
				// 1 and a non-rubbing type give depth 2, so a node at height 1 gets 0.75. When the
				// head is above ground, the node exactly at the surface is excluded here by the
				// strict test, unlike the slope test.
				if (heights[i] < breakingHeight && (groundHeight >= pileHead || heights[i] > 0)) {
					slopeResult.getGammaSurface()[i] = 0.5 * (1 + heights[i] / breakingHeight);
				}
			}
		}
	    
		// gammas must be at least 2 by 4. Column k, with k from 0 to 3, gives the scalar for kf1,
		// kf2, p1 and p2 as the product of both rows. The stiffness factors use only the surface
		// array, while the pressure factors use both the slope and surface arrays.
		ArrayTools.arrayTimeScalarAndArrays(slopeResult.getGammaKf1(), gammas[0][0] * gammas[1][0], new double[][]{slopeResult.getGammaSurface()});
		ArrayTools.arrayTimeScalarAndArrays(slopeResult.getGammaKf2(), gammas[0][1] * gammas[1][1], new double[][]{slopeResult.getGammaSurface()});
		ArrayTools.arrayTimeScalarAndArrays(slopeResult.getGammaP1(), gammas[0][2] * gammas[1][2], new double[][]{slopeResult.getGammaSlope(), slopeResult.getGammaSurface()});
		ArrayTools.arrayTimeScalarAndArrays(slopeResult.getGammaP2(), gammas[0][3] * gammas[1][3], new double[][]{slopeResult.getGammaSlope(), slopeResult.getGammaSurface()});
	    return slopeResult;
    }

	// Retourne les degrés de liberté du système de l'élément
	private static int[] getSystemDof(int index, int numberOfNodesPerElement, int numberOfDofPerNode) {
		// With two nodes of two DOFs each, element index e starts at DOF 2e. Element 3 thus covers
		// DOFs 6 to 9, and neighbouring elements share the two DOFs of their common node.
		int[] systemDof = new int[numberOfNodesPerElement * numberOfDofPerNode];
		int start = index * (numberOfNodesPerElement - 1) * numberOfDofPerNode;
		Arrays.setAll(systemDof, i -> start + i);
		return systemDof;
	}

	// Retourne la matrice de raideur de l'element
	private static double[][] getElementStiffnessMatrix(double step, double youngModulus, double inertia) {
		// scalar is EI/L^3 for the cubic Hermite beam element, with DOF order displacement,
		// rotation at the first node, then displacement, rotation at the second.
		double scalar = youngModulus * inertia / Math.pow(step, 3);
		return new double[][]{
				{12 * scalar, 6 * step * scalar, -12 * scalar, 6 * step * scalar},
				{6 * step * scalar, 4 * Math.pow(step, 2) * scalar, -6 * step * scalar, 2 * Math.pow(step, 2) * scalar},
				{-12 * scalar, -6 * step * scalar, 12 * scalar, -6 * step * scalar},
				{6 * step * scalar, 2 * Math.pow(step, 2) * scalar, -6 * step * scalar, 4 * Math.pow(step, 2) * scalar}
		};
	}

	// Retourne les pressions de la loi bilinéaire du modèle de Winkler
	private static double[] getSeCpp(int updatedNumberOfElements, int numberOfGroundLayers, double step, StiffnessWidthSettings stiffnessWidthSettings, double[] kf1, double[] kf2, double[] p1, double[] p2, double[] gammaKf1, double[] gammaKf2, double[] gammaP1, double[] gammaP2, double[] v1, double[] v2, double[] q, int[] nccArray) {
		// nccArray[numberOfGroundLayers] is the one-based index of the last soil node, so it
		// equals the number of nodes carrying soil.
		double[] A = new double[nccArray[numberOfGroundLayers]];
		double[] B = new double[nccArray[numberOfGroundLayers]];
		double[] seCpp = new double[2 * nccArray[numberOfGroundLayers]];

		double[] widthArray = stiffnessWidthSettings.getWidthArray(updatedNumberOfElements);

		for (int layer = 0; layer < numberOfGroundLayers; layer++) {
			// Each layer covers zero-based nodes nccArray[layer]-1 through nccArray[layer+1]-1, so
			// a boundary node is visited by both layers and keeps the lower layer's values.
			for (int j = nccArray[layer] - 1; j < nccArray[layer + 1]; j++) {
				// Beyond v2 the soil is at its plateau p2, applied entirely as a load. Between v1
				// and v2 only the constant offset of the second branch is loaded, because its kf2
				// slope sits in the soil stiffness matrix. Below v1, A stays 0. The sign always
				// opposes the displacement.
				if (Math.abs(q[2 * j]) >= v2[j]) {
					A[j] = -Math.signum(q[2 * j]) * (p2[layer] * gammaP2[j]) * widthArray[j];
				} else if (Math.abs(q[2 * j]) > v1[j]) {
					// The second branch is kf2*q + p1*(1 - kf2/kf1)*sign(q); this line carries the
					// p1 part, negated.
					A[j] = -Math.signum(q[2 * j]) * (p1[layer] * gammaP1[j]) * widthArray[j] * (1 -  (kf2[layer] * gammaKf2[j]) / (kf1[layer] * gammaKf1[j]));
				}
			}
		}

		for (int i = 1; i < nccArray[numberOfGroundLayers] - 1; i++) {
			// Nodal loads are lumped like the springs of getGroundStiffnessMatrix: an interior node
			// gets the segment above it, the end nodes half of their own value.
			B[i] = step * (A[i - 1] + A[i]) / 2;
		}
		// End nodes get half a segment, matching the diagonal terms at both ends of
		// getGroundStiffnessMatrix.
		B[0] = step * A[0]/ 2;
		B[nccArray[numberOfGroundLayers] - 1] = step * A[nccArray[numberOfGroundLayers] - 1] / 2;
		// Only the displacement DOFs (even indices) receive soil loads, the last node included.
		for (int i = 0; i < nccArray[numberOfGroundLayers]; i++) {
			seCpp[2 * i] = B[i];
		}		

		return seCpp;
	}

	// Retourne les pressions et moment dans l'élément
	private static double[] MT(int updatedNumberOfElements, double step, StiffnessWidthSettings stiffnessWidthSettings, double[] q) {
		double[] youngModulusArray = stiffnessWidthSettings.getYoungModulusArray(updatedNumberOfElements);
		double[] inertiaArray = stiffnessWidthSettings.getInertiaArray(updatedNumberOfElements);

		// Column j of A holds element j's four DOF values q[2j..2j+3], and B holds their global
		// indices.
		double[][] A = new double[4][updatedNumberOfElements];
		int[][] B = new int[4][updatedNumberOfElements];
		double[] C = new double[2 * (updatedNumberOfElements + 1)];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < updatedNumberOfElements; j++) {
				A[i][j] = q[2 * j + i];
				B[i][j] = 2 * j + i;
			}
		}

		for (int j = 0; j < updatedNumberOfElements; j++) {
			double[][] elementStiffnessMatrix = getElementStiffnessMatrix(step, youngModulusArray[j], inertiaArray[j]);

			// The product covers every element column but only column j is kept, because each
			// element has its own EI.
			double[][] D1 = ArrayTools.times(elementStiffnessMatrix, A);
			for (int i = 0; i < 4; i++) {
				// Element j+1 overwrites the shared node's entries written by element j. Each node
				// therefore holds the start-end forces of the element below it, the last node
				// holds the far-end forces of the last element, and C[0] and C[1] are the head
				// shear and moment.
				C[B[i][j]] = D1[i][j];
			}
		}

		return C;
	}

	// Retourne la matrice de raideur du sol
	private static double[][] getGroundStiffnessMatrix(int updatedNumberOfElements, int numberOfGroundLayers, double step, StiffnessWidthSettings stiffnessWidthSettings, double[] kf1, double[] kf2, double[] gammaKf1, double[] gammaKf2, double[] v1, double[] v2, double[] q, int[] nccArray) {
		int size = 2 * nccArray[numberOfGroundLayers];

		// The extra entry past the last soil node stays 0.
		double[] A = new double[nccArray[numberOfGroundLayers] + 1];

		double[] widthArray = stiffnessWidthSettings.getWidthArray(updatedNumberOfElements);

		for (int layer = 0; layer < numberOfGroundLayers; layer++) {
			for (int j = nccArray[layer] - 1; j < nccArray[layer + 1]; j++) {
				// Up to v1 the spring uses kf1, between v1 and v2 kf2, and beyond v2 A stays 0, so
				// plateaued soil adds no stiffness.
				if (Math.abs(q[2 * j]) <= v1[j]) {
					A[j] = (kf1[layer] * gammaKf1[j]) * widthArray[j];
				} else if (Math.abs(q[2 * j]) < v2[j]) {
					A[j] = (kf2[layer] * gammaKf2[j]) * widthArray[j];
				}
			}
		}
		double[][] groundStiffnessMatrix = new double[size][size];
		for (int i = 0; i < size / 2 - 2; i++) {
			// Interior node i+1 gets step times the mean of nodal values i and i+1; only
			// displacement DOFs get springs. With 3 soil nodes the loop runs once and sets node 1.
			groundStiffnessMatrix[2 * (i + 1)][2 * (i + 1)] = step * (A[i] + A[i + 1]) / 2;
		}
		groundStiffnessMatrix[0][0] = step * A[0] / 2;
		groundStiffnessMatrix[size - 2][size - 2] = step * A[nccArray[numberOfGroundLayers] - 1] / 2;

		return groundStiffnessMatrix;
	}

	// Retourne les indices de noeuds des ncc dans le system global
	private static int[] getNccArray(int updatedNumberOfElements, int numberOfGroundLayers, double step, double[] pileLengthPerLayer) {
		// Entries are one-based node indices, starting at node 1 for the head. Callers read
		// entries 0 through numberOfGroundLayers, so one entry per layer boundary is expected
		// after it.
		List<Integer> ncc = new ArrayList<Integer>() {{ add(1); }};
		if (numberOfGroundLayers == 1) {
			ncc.add(updatedNumberOfElements + 1);
		} else {
			for (int layer = 0; layer < numberOfGroundLayers; layer++) {
				for (int j = 0; j < updatedNumberOfElements + 1; j++) {
					// A boundary falling exactly on a node is recorded as that node. Example: step
					// 0.5 and boundary 2 match at j = 3, adding 5, the one-based index of the node
					// at depth 2.
					if ((j + 1) * step == pileLengthPerLayer[layer]) {
						ncc.add(j + 2);
					}
					// A boundary strictly between two nodes is snapped to the node above it.
					// Example: step 0.5 and boundary 1.2 add 3, the node at depth 1.0. A boundary
					// inside the first element is not recorded.
					if (j != 0 && (j * step < pileLengthPerLayer[layer] && (j + 1) * step > pileLengthPerLayer[layer])) {
						ncc.add(j + 1);
					}
				}
			}
		}
		return ncc.stream().mapToInt(Integer::intValue).toArray();
	}

    /**
     * Throws IllegalArgumentException with a rupture message when the system is rank-deficient or
     * a displacement exceeds 10; getRuptureResult relies on this exception.
     */
    public static BendingResult getBendingResult(int updatedNumberOfElements, int numberOfGroundLayers, double[] pileLengthPerLayer, int loadIncrement, double horizontalForce, double bendingMoment, BoundaryCondition boundaryCondition, StiffnessWidthSettings stiffnessWidthSettings, double[] kf1, double[] kf2, double[] p1, double[] p2, double[] gammaKf1, double[] gammaKf2, double[] gammaP1, double[] gammaP2) {
		BendingResult bendingResult = new BendingResult(updatedNumberOfElements);

		double step = pileLengthPerLayer[pileLengthPerLayer.length - 1] / updatedNumberOfElements;
		int[] nccArray = getNccArray(updatedNumberOfElements, numberOfGroundLayers, step, pileLengthPerLayer);

		// EMBEDDED skips the analysis and only fills zero pressures and the stiffness and pressure
		// parameters.
		if(!boundaryCondition.equals(BoundaryCondition.EMBEDDED)) {
			double[] v1 = new double[updatedNumberOfElements + 1];
			double[] v2 = new double[updatedNumberOfElements + 1];

			double[] youngModulusArray = stiffnessWidthSettings.getYoungModulusArray(updatedNumberOfElements);
			double[] inertiaArray = stiffnessWidthSettings.getInertiaArray(updatedNumberOfElements);

			for (int layer = 0; layer < numberOfGroundLayers; layer++) {
				for (int j = nccArray[layer] - 1; j < nccArray[layer + 1]; j++) {
					// v1 is the displacement where the first branch reaches p1, and v2 where the
					// second reaches p2. Example with unit factors, kf1 1000, p1 50, kf2 200, p2
					// 100: v1 = 0.05 and v2 = 0.05 + 50/200 = 0.3.
					v1[j] = p1[layer] * gammaP1[j] / (kf1[layer] * gammaKf1[j]);
					v2[j] = (p2[layer] * gammaP2[j] - p1[layer] * gammaP1[j]) / (kf2[layer] * gammaKf2[j]) + p1[layer] * gammaP1[j] / (kf1[layer] * gammaKf1[j]);
					// These presets are replaced for the same nodes once the solution is known.
					bendingResult.getGroundPressures()[j] = p2[layer];
				}
			}

			// q starts at zero, so the first soil stiffness uses kf1 at every node with a
			// non-negative v1.
			double[][] k = new double[2 * (updatedNumberOfElements + 1)][2 * (updatedNumberOfElements + 1)];
			double[] f = new double[2 * (updatedNumberOfElements + 1)];
			double[] charge = new double[2 * (updatedNumberOfElements + 1)];
			double[] q = new double[2 * (updatedNumberOfElements + 1)];

			for (int i = 0; i < nccArray[numberOfGroundLayers] - 1; i++) {
				int[] index = getSystemDof(i, 2, 2);

				double[][] elementStiffnessMatrix = getElementStiffnessMatrix(step, youngModulusArray[i], inertiaArray[i]);
				ArrayTools.assemblyMatrix(k, elementStiffnessMatrix, index);
			}

			double[][] ks = getGroundStiffnessMatrix(updatedNumberOfElements, numberOfGroundLayers, step, stiffnessWidthSettings, kf1, kf2, gammaKf1, gammaKf2, v1, v2, q, nccArray);
			double[][] allK = ArrayTools.matrixAddition(ks, k);
			// A rank below the full DOF count is reported as rupture before any solve.
			int rank = ArrayTools.getMatrixRank(allK);
			if(rank < 2 * (updatedNumberOfElements + 1)) {
				throw new IllegalArgumentException("Longueur réelle : rupture");
			}

			// With q still zero and positive thresholds, every node is on the first branch, so p
			// is all zeros here.
			double[] p = getSeCpp(updatedNumberOfElements, numberOfGroundLayers, step, stiffnessWidthSettings, kf1, kf2, p1, p2, gammaKf1, gammaKf2, gammaP1, gammaP2, v1, v2, q, nccArray);

			// Contraintes selon les conditions limites
			if(!boundaryCondition.equals(BoundaryCondition.FREE)) {
				// Blocked DOFs come from the boundary condition, and FREE blocks none.
				ArrayTools.constraints(allK, boundaryCondition.getBlockedDofs());
			}

			// Solution incrementale :
			for (int i = 0; i < loadIncrement; i++) {
				// Example: force 100 with 4 increments gives 25, 50, 75, 100. allK and p are not
				// updated inside this loop, so only the last solve's q is kept. With 0 increments
				// q stays zero. The moment enters negated and is negated back on output.
				f[0] = (i + 1) * horizontalForce / loadIncrement;
				f[1] = -(i + 1) * bendingMoment / loadIncrement;

				if (rank >= 2 * (updatedNumberOfElements + 1)) {

					// Charge totale sur la pile :
					for (int j = 0; j < charge.length; j++) {
						charge[j] = f[j] + p[j];
					}

					q = ArrayTools.getLinearSystemResult(allK, charge);
				}
			}

			// pe[0] and pe[1] are the head shear and moment, checked against the applied loads to
			// decide whether to iterate.
			double[] pe = MT(updatedNumberOfElements, step, stiffnessWidthSettings, q);

			//Methode de Newton-Raphson
			if (Math.abs(pe[0] - horizontalForce) > 0.01 || Math.abs(pe[1] - bendingMoment) > 0.01) {
				// Runs exactly 5 corrections with no early exit once entered.
				for (int i = 0; i < 5; i++) {
					if(rank < 2 * (updatedNumberOfElements + 1)) {
						throw new IllegalArgumentException("Longueur réelle : rupture");
					}
					p = getSeCpp(updatedNumberOfElements, numberOfGroundLayers, step, stiffnessWidthSettings, kf1, kf2, p1, p2, gammaKf1, gammaKf2, gammaP1, gammaP2, v1, v2, q, nccArray);

					for (int j = 0; j < charge.length; j++) {
						charge[j] = f[j] + p[j];
					}

					// The residual is the current load minus allK*q. delta solves allK*delta =
					// residual, and then ks, and with it allK and the next p, are rebuilt from the
					// corrected q. Constraints are reapplied because allK is replaced.
					double[] sc = ArrayTools.matrixSubtraction(charge, ArrayTools.matrixTime(allK, q));

					double[] delta = ArrayTools.getLinearSystemResult(allK, sc);
					q = ArrayTools.matrixAddition(q, delta);

					ks = getGroundStiffnessMatrix(updatedNumberOfElements, numberOfGroundLayers, step, stiffnessWidthSettings, kf1, kf2, gammaKf1, gammaKf2, v1, v2, q, nccArray);
					allK = ArrayTools.matrixAddition(ks, k);

					if (!boundaryCondition.equals(BoundaryCondition.FREE)) {
						ArrayTools.constraints(allK, boundaryCondition.getBlockedDofs());
					}
				}
			}

			pe = MT(updatedNumberOfElements, step, stiffnessWidthSettings, q);

			// Mise a jour des valeurs entree par l'utilisateur
			if (horizontalForce != 0 && Math.abs(pe[0] - horizontalForce) < 2) {
				pe[0] = horizontalForce;
			}

			if (bendingMoment != 0 && Math.abs(pe[1] - bendingMoment) < 2) {
				pe[1] = bendingMoment;
			}

			for (int layer = 0; layer < numberOfGroundLayers; layer++) {
				for (int j = nccArray[layer] - 1; j < nccArray[layer + 1]; j++) {
					// Pressures follow the same three branches as the stiffness and load terms.
					// Only the two elastic branches set a state, and beyond v2 the pressure is the
					// factored plateau.
					if (Math.abs(q[2 * j]) <= v1[j]) {
						bendingResult.getGroundPressures()[j] = kf1[layer] * gammaKf1[j] * q[2 * j];
						bendingResult.getGroundStates()[j] = "Elastique";
					} else if (Math.abs(q[2 * j]) > v1[j] && Math.abs(q[2 * j]) < v2[j]) {
						bendingResult.getGroundPressures()[j] = kf2[layer] * gammaKf2[j] * q[2 * j] + p1[layer] * gammaP1[j] * (1 - (kf2[layer] * gammaKf2[j]) / (kf1[layer] * gammaKf1[j])) * Math.signum(q[2 * j]);
						bendingResult.getGroundStates()[j] = "Elastique";
					} else {
						bendingResult.getGroundPressures()[j] = p2[layer] * gammaP2[j];
					}
				}
			}

			for (int i = 0; i < updatedNumberOfElements + 1; i++) {
				bendingResult.getDisplacements()[i] = q[2 * i];
				bendingResult.getRotations()[i] = q[2 * i + 1];
				bendingResult.getShearForces()[i] = pe[2 * i];
				// The moment is negated to undo the sign applied to f[1].
				bendingResult.getBendingMoments()[i] = -pe[2 * i + 1];
			}
			for (int i = 0; i < updatedNumberOfElements + 1; i++) {
				// A displacement larger than 10 in magnitude at any node counts as rupture.
				if(Math.abs(bendingResult.getDisplacements()[i]) > 10) {
					throw new IllegalArgumentException("Longueur réelle : rupture");
				}
			}
		} else {
			for (int j = 0; j < bendingResult.getGroundPressures().length; j++) {
				bendingResult.getGroundPressures()[j] = 0;
				bendingResult.getGroundStates()[j] = "Elastique";
			}
		}

		// The factored soil parameters are reported in every case, including EMBEDDED.
		for (int layer = 0; layer < numberOfGroundLayers; layer++) {
			for (int j = nccArray[layer] - 1; j < nccArray[layer + 1]; j++) {
				bendingResult.getKf1()[j] = kf1[layer] * gammaKf1[j];
				bendingResult.getKf2()[j] = kf2[layer] * gammaKf2[j];
				bendingResult.getP1()[j] = p1[layer] * gammaP1[j];
				bendingResult.getP2()[j] = p2[layer] * gammaP2[j];
			}
		}

        return bendingResult;
    }

	public static String getRuptureResult(int updatedNumberOfElements, double[] pileLengthPerLayer, double pileHead, double groundHeight, SlopeEffect slopeEffect, int loadIncrement, double securityLengthCoefficient, double horizontalForce, double bendingMoment, BoundaryCondition boundaryCondition, StiffnessWidthSettings stiffnessWidthSettings, GroundSurfaceEffect groundSurfaceEffect, double[] kf1, double[] kf2, double[] p1, double[] p2, double[][] gammas) {
        // Example: cumulative lengths {2, 5, 10} with coefficient 1.5 give 6.667. Layers 0 and 1
        // keep their lengths, and layer 2 is cut to 6.667 and ends the list.
        double equilibriumLength =  pileLengthPerLayer[pileLengthPerLayer.length - 1] / securityLengthCoefficient;

        
        List<Double> newPileLengthPerLayerList = new ArrayList<>();
        List<Double> newKf1List = new ArrayList<>();
        List<Double> newKf2List = new ArrayList<>();
        List<Double> newP1List = new ArrayList<>();
        List<Double> newP2List = new ArrayList<>();
        
        // Parameters are copied for the cut layer too, so each list has one entry per new length.
        for(int i = 0; i < pileLengthPerLayer.length; i++) {
        	newKf1List.add(kf1[i]);
        	newKf2List.add(kf2[i]);
        	newP1List.add(p1[i]);
        	newP2List.add(p2[i]);
        	if(equilibriumLength > pileLengthPerLayer[i]) {
        		newPileLengthPerLayerList.add(pileLengthPerLayer[i]);
        	} else {
        		newPileLengthPerLayerList.add(equilibriumLength);
        		break;
        	}
        }
        
		double[] newPileLengthPerLayer = newPileLengthPerLayerList.stream().mapToDouble(Double::doubleValue).toArray();

		double[] newKf1 = newKf1List.stream().mapToDouble(Double::doubleValue).toArray();

		double[] newKf2 = newKf2List.stream().mapToDouble(Double::doubleValue).toArray();

		double[] newP1 = newP1List.stream().mapToDouble(Double::doubleValue).toArray();

		double[] newP2 = newP2List.stream().mapToDouble(Double::doubleValue).toArray();

		// Factors are recomputed for the shorter pile, with the same element count and so a
		// shorter step.
		SlopeResult slopeResult = getSlopeResult(updatedNumberOfElements, pileHead, groundHeight, newPileLengthPerLayer, slopeEffect, groundSurfaceEffect, stiffnessWidthSettings, gammas);
        try {
            getBendingResult(updatedNumberOfElements, newPileLengthPerLayer.length, newPileLengthPerLayer, loadIncrement, horizontalForce, bendingMoment, boundaryCondition, stiffnessWidthSettings, newKf1, newKf2, newP1, newP2, slopeResult.getGammaKf1(), slopeResult.getGammaKf2(), slopeResult.getGammaP1(), slopeResult.getGammaP2());

            return "Longueur securitaire: equilibre";
        } catch (IllegalArgumentException exception) {
            // Only the IllegalArgumentException raised by the bending analysis is turned into
            // rupture; any other exception propagates.
            return "Longueur securitaire: rupture";
        }
    }
}
