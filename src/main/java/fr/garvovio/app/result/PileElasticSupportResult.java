/*
 * Builds the final per-node table for the user's mesh and writes it to CSV. The constructor
 * samples the refined bending and slope results down to numberOfElements + 1 nodes and clones the
 * sampled arrays. It then derives node numbers, heights, layer indices, EI products and widths
 * from the geometry and the stiffness settings. exportToCsv writes three heading rows and then one
 * row per node.
 */
package fr.garvovio.app.result;

import fr.garvovio.app.model.settings.StiffnessWidthSettings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class PileElasticSupportResult {

    private final int[] nodes;
    private final int[] layers;
    private final double[] spotHeights;
    private final double[] relativeSpotHeights;
    private final double[] displacements;
    private final double[] rotations;
    private final double[] shearForces;
    private final double[] bendingMoments;
    private final double[] groundPressures;
    private final String[] groundStates;
    private final double[] kf1;
    private final double[] kf2;
    private final double[] p1;
    private final double[] p2;
    private final double[] gammaSlope;
    private final double[] gammaSurface;
    private final double[] inertiaProducts;
    private final double[] pileWidths;
    private final String ruptureState;

    public PileElasticSupportResult(int numberOfElements, int updatedNumberOfElements,
                                    double pileLength, double pileHead,
                                    double groundHeight, double[] pileLengthPerLayer,
                                    StiffnessWidthSettings stiffnessWidthSettings,
                                    BendingResult bendingResult, SlopeResult slopeResult, String ruptureState) {
        // Both results must have been built for updatedNumberOfElements so that index i * ratio
        // stays inside their arrays.
        SlopeResult arrangedSlopeResult = slopeResult.getArrangedData(numberOfElements, updatedNumberOfElements);
        BendingResult arrangedBendingResult = bendingResult.getArrangedData(numberOfElements, updatedNumberOfElements);

        this.displacements = arrangedBendingResult.getDisplacements().clone();
        this.rotations = arrangedBendingResult.getRotations().clone();
        this.shearForces = arrangedBendingResult.getShearForces().clone();
        this.bendingMoments = arrangedBendingResult.getBendingMoments().clone();
        this.groundPressures = arrangedBendingResult.getGroundPressures().clone();
        this.groundStates = arrangedBendingResult.getGroundStates().clone();
        this.kf1 = arrangedBendingResult.getKf1().clone();
        this.kf2 = arrangedBendingResult.getKf2().clone();
        this.p1 = arrangedBendingResult.getP1().clone();
        this.p2 = arrangedBendingResult.getP2().clone();
        this.gammaSlope = arrangedSlopeResult.getGammaSlope().clone();
        this.gammaSurface = arrangedSlopeResult.getGammaSurface().clone();
        this.ruptureState = ruptureState;

        // Sized numberOfElements + 1, one entry per node like the copied arrays.
        this.layers = new int[numberOfElements + 1];
        this.nodes = new int[numberOfElements + 1];
        this.spotHeights = new double[numberOfElements + 1];
        this.relativeSpotHeights = new double[numberOfElements + 1];
        this.inertiaProducts = new double[numberOfElements + 1];
        this.pileWidths = new double[numberOfElements + 1];

        // Same integer ratio as in getArrangedData, so the stiffness arrays are sampled at the
        // same refined nodes the results came from.
        int ratio = updatedNumberOfElements / numberOfElements;
        // User element length: with pileLength 12 and 6 elements it is 2, so node 3 sits 6 below
        // the head.
        double step = pileLength / numberOfElements;

        // These arrays cover the refined mesh with updatedNumberOfElements + 1 entries, so they
        // are indexed with i * ratio like the results.
        double[] youngModulusArray = stiffnessWidthSettings.getYoungModulusArray(updatedNumberOfElements);
        double[] inertiaArray = stiffnessWidthSettings.getInertiaArray(updatedNumberOfElements);
        double[] widthArray = stiffnessWidthSettings.getWidthArray(updatedNumberOfElements);

        for (int i = 0; i < numberOfElements + 1; i++) {
            this.nodes[i] = i + 1;
            // The absolute height falls from pileHead by step per node, and the relative value is
            // the depth below the head.
            this.spotHeights[i] = pileHead - i * step;
            this.relativeSpotHeights[i] = i * step;
            // EI at the node; with the variable settings it jumps where the secondary zone ends.
            this.inertiaProducts[i] = youngModulusArray[i * ratio] * inertiaArray[i * ratio];
            this.pileWidths[i] = widthArray[i * ratio];

            // Nodes above the ground surface are marked "Vide", replacing the sampled state. For
            // example, pileHead 2, groundHeight 0 and step 0.5 mark nodes 0 to 3, because node 4
            // sits exactly at height 0.
            if (groundHeight < pileHead - i * step) {
                this.groundStates[i] = "Vide";
            }

            // Scans pileLengthPerLayer from the last entry to the first, and each entry not
            // smaller than the node's depth overwrites the layer, so the smallest matching index
            // wins. With entries 3, 7 and 12 and depth 5, entries 12 and 7 match and the node gets
            // layer 2. If no entry reaches the depth, the layer stays 0.
            for (int j = 0; j < pileLengthPerLayer.length; j++) {
                if (pileLengthPerLayer[pileLengthPerLayer.length - 1 - j] >= i * step) {
                    this.layers[i] = pileLengthPerLayer.length - j;
                    // if the initial pile head position is above the ground, we reduce the layer of 1.
                    this.layers[i] -= pileHead > groundHeight ? 1 : 0;
                }
            }
        }
    }

    // region Getters

    public int[] getLayers() {
        return this.layers;
    }

    public int[] getNodes() {
        return this.nodes;
    }

    public double[] getSpotHeights() {
        return this.spotHeights;
    }

    public double[] getRelativeSpotHeights() {
        return relativeSpotHeights;
    }

    public double[] getDisplacements() {
        return this.displacements;
    }

    public double[] getRotations() {
        return this.rotations;
    }

    public double[] getShearForces() {
        return this.shearForces;
    }

    public double[] getBendingMoments() {
        return this.bendingMoments;
    }

    public double[] getGroundPressures() {
        return this.groundPressures;
    }

    public String[] getGroundStates() {
        return this.groundStates;
    }

    public double[] getKf1() {
        return kf1;
    }

    public double[] getKf2() {
        return kf2;
    }

    public double[] getP1() {
        return p1;
    }

    public double[] getP2() {
        return p2;
    }

    public double[] getGammaSlope() {
        return gammaSlope;
    }

    public double[] getGammaSurface() {
        return gammaSurface;
    }

    public double[] getInertiaProducts() {
        return inertiaProducts;
    }

    public double[] getPileWidths() {
        return pileWidths;
    }

    // endregion

    public void exportToCsv(String fileName) throws IOException {
        // Output goes to an "output" directory relative to the working directory, created when
        // absent; if mkdir fails, the FileWriter below throws when it cannot open the file.
        File directory = new File("output");

        if (!directory.exists()) {
            boolean creationSucceed = directory.mkdir();

            if (creationSucceed) {
                System.out.println("Création du répertoire output terminée.");
            }
        }

        // We try to append the .CSV extension to ensure this function creates an CSV file.
        String outputFileName = "output/" + fileName + (!fileName.contains(".csv") ? ".csv" : "");

        CSVFormat csvFileFormat = CSVFormat.EXCEL.withHeader();
        // FileWriter replaces any existing file of that name and uses the platform default
        // charset.
        FileWriter fileWriter = new FileWriter(outputFileName);
        CSVPrinter csvFilePrinter = new CSVPrinter(fileWriter, csvFileFormat);

        String[] categories = {"Noeud", "Couche", "z (m)", "z+ (m)", "d (mm)", "Theta (rad)", "V (kN)", "M (kN.m)",
                "Psol (kPa)", "Etat sol", "kf1 (kPa/m)", "kf2 (kPa/m)", "p1 (kPa)", "p2 (kPa)", "gTAL", "gSUR",
                "EI (kN.m2)", "Largeur B (m)"};

        List<Object[]> data = new ArrayList<>();
        // Rows differ in length: two single-cell heading rows, then the column names, then one row
        // per node in the same order as categories.
        data.add(new String[]{"Longueur réelle : équilibre"});
        data.add(new String[]{this.ruptureState});
        data.add(categories);

        Object[] currentArray;
        // layers.length is numberOfElements + 1, the size of every per-node array here.
        for (int i = 0; i < layers.length; i++) {
            // Displacements are multiplied by 1000 to fill the mm column; every other value is
            // written as stored.
            currentArray = new Object[]{
                    nodes[i], layers[i], spotHeights[i], relativeSpotHeights[i],
                    1000 * displacements[i], rotations[i], shearForces[i], bendingMoments[i], groundPressures[i],
                    groundStates[i], kf1[i], kf2[i], p1[i], p2[i], gammaSlope[i], gammaSurface[i], inertiaProducts[i],
                    pileWidths[i]
            };
            // Echoes most of the row to the console, one value per line; rotations are not
            // printed.
            System.out.println(nodes[i]);
            System.out.println(layers[i]);
            System.out.println(spotHeights[i]);
            System.out.println(relativeSpotHeights[i]);
            System.out.println(1000 * displacements[i]);
            System.out.println(shearForces[i]);
            System.out.println(bendingMoments[i]);
            System.out.println(groundPressures[i]);
            System.out.println(groundStates[i]);
            System.out.println(kf1[i]);
            System.out.println(kf2[i]);
            System.out.println(p1[i]);
            System.out.println(p2[i]);
            System.out.println(gammaSlope[i]);
            System.out.println(gammaSurface[i]);
            System.out.println(inertiaProducts[i]);
            System.out.println(pileWidths[i]);

            data.add(currentArray);
        }

        csvFilePrinter.printRecords(data);

        fileWriter.flush();
        fileWriter.close();
        csvFilePrinter.close();
    }
}
