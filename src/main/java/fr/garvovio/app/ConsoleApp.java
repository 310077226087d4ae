package fr.garvovio.app;

import com.google.gson.Gson;

import fr.garvovio.app.input.PileElasticSupportInput;
import fr.garvovio.app.model.BoundaryCondition;
import fr.garvovio.app.model.GroundSurfaceEffect;
import fr.garvovio.app.model.SecurityCalculation;
import fr.garvovio.app.model.SlopeEffect;
import fr.garvovio.app.model.settings.StiffnessWidthSettings;
import fr.garvovio.app.prompt.Prompt;
import fr.garvovio.app.result.PileElasticSupportResult;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Console front end: reads every input either by prompts or from a JSON file under "input/", then
 * runs PileElasticSupport.getPileElasticSupportResult.
 */
class ConsoleApp {
    /**
     * Point d'entrée de l'application
     * @throws IOException si une erreur est produite pendant la lecture d'un fichier JSON ou l'exportation en CSV
     */
    static void launch() throws IOException {
        System.out.println("Comment souhaitez-vous entrer les données :\n1 - Programme console\n2 - Fichier json");
        // Any value other than 1 goes to the JSON path.
        int choice = Prompt.forChoice(1, 2);

        if (choice == 1) launchConsole();
        else launchJson();
    }

    /**
     * Lancement de l'application en entrant les données directement à la console
     * @throws IOException si une erreur est produite pendant l'exportation en CSV
     */
    private static void launchConsole() throws IOException {
        double horizontalForce = Prompt.forDouble("Effort horizontal [H] (kN)");
        double bendingMoment = Prompt.forDouble("Moment de flexion [M] (kN.m)");
        double verticalForce = Prompt.forDouble("Effort vertical [N] (kN)");
        BoundaryCondition boundaryCondition = Prompt.forBoundaryCondition();
        int numberOfElements = Prompt.forInt("Nombre d'éléments [n]");
        int loadIncrement = Prompt.forInt("Incrément de charge [i]");
        double pileLength = Prompt.forDouble("Longueur du pieu [L] (m)");
        double pileHead = Prompt.forDouble("Côte de tête du pieu [z1] (m)");
        double horizontalOffset = Prompt.forDouble("Excentrement horizontal [e] (m)");
        SecurityCalculation securityCalculation = Prompt.forSecurityCalculation();

        StiffnessWidthSettings stiffnessWidthSettings = Prompt.forStiffnessWidthSettings(pileLength);

        int numberOfGroundLayers = Prompt.forInt("Nombre de couches [nc]");
        double groundHeight = Prompt.forDouble("Toit du sol [z0] (m)");
        // When the pile head is above the ground top, one extra leading "air" layer is reserved at
        // index 0 of every soil array.
        int layerOffset = (pileHead > groundHeight) ? 1 : 0; // Pieu sorti du sol
        numberOfGroundLayers += layerOffset;

        // Bases are kept as entered, without the air layer, as Tools.getPileLengthPerLayer expects.
        double[] groundLayerBases = new double[numberOfGroundLayers - layerOffset];
        double[] kf1 = new double[numberOfGroundLayers];
        double[] kf2 = new double[numberOfGroundLayers];
        double[] p1 = new double[numberOfGroundLayers];
        double[] p2 = new double[numberOfGroundLayers];

        // The loop runs over the user's layer count only; soil values are shifted by layerOffset so
        // slot 0 stays as the air layer when it exists.
        for (int i = 0; i < numberOfGroundLayers-layerOffset; i++) {
            System.out.println("Couche "+ (i+1) + " : ");
            // Example: with 2 entered layers and a pile sticking out of the ground, soil arrays have
            // length 3 and layer 1 lands in index 1.
            groundLayerBases[i] = Prompt.forDouble("Base de la couche du sol [zb] (m)");
            kf1[i+layerOffset] = Prompt.forDouble("Modules de réaction horizontal n°1 du sol [kf1] (kPa/m)");
            kf2[i+layerOffset] = Prompt.forDouble("Modules de réaction horizontal n°2 du sol [kf2] (kPa/m)");
            p1[i+layerOffset] = Prompt.forDouble("Pression de plastification n°1 du sol [pf1] (kPa)");
            p2[i+layerOffset] = Prompt.forDouble("Pression de plastification n°2 du sol [pf2] (kPa)");
        }

        // Two weighting sets of four factors each, in the order kf1, kf2, p1, p2; verification
        // reads exactly 2 by 4.
        double[][] gammas = new double[2][4];
        for (int i = 0; i < 2; i++) {
            System.out.println("Jeux de pondération des paramètres de sol n°"+ (i+1) + " : ");
            gammas[i][0] = Prompt.forDouble("GammaKf1");
            gammas[i][1] = Prompt.forDouble("GammaKf2");
            gammas[i][2] = Prompt.forDouble("GammaP1");
            gammas[i][3] = Prompt.forDouble("GammaP2");
        }

        SlopeEffect slopeEffect = Prompt.forSlopeEffect();

        GroundSurfaceEffect groundSurfaceEffect = Prompt.forGroundSurfaceEffect();

        // The console path always exports to this fixed name, so each run replaces the same
        // output.
        String outputFileName = "OutputFile1";

        PileElasticSupportResult pileElasticSupportResult = PileElasticSupport.getPileElasticSupportResult(
                horizontalForce, bendingMoment, verticalForce, boundaryCondition, numberOfElements, loadIncrement,
                pileLength, pileHead, horizontalOffset, securityCalculation, stiffnessWidthSettings,
                numberOfGroundLayers, groundHeight, groundLayerBases, kf1, kf2, p1, p2, gammas, slopeEffect,
                groundSurfaceEffect);

        pileElasticSupportResult.exportToCsv(outputFileName);
    }

    /**
     * Lancement de l'application en entrant les données à partir d'un fichier JSON
     */
    private static void launchJson() {
        System.out.println("Nom du fichier json : ");
        String fileName = Prompt.forFileName();

        File file = new File("input/" + fileName + ".json");
        // Loops until the name resolves to an existing regular file; fileName is reassigned so the
        // later read uses the last accepted name.
        while (!file.exists() || file.isDirectory()) {
            System.err.println("Le fichier \"" + fileName + "\" n'existe pas.");
            file =new File("input/" + (fileName = Prompt.forFileName()) + ".json");
        }
        try {
            System.out.println("Nom du fichier de sortie : ");
            String outputFileName = Prompt.forFileName();
            Gson gson = new Gson();
            PileElasticSupportInput input;
            try (Reader reader = Files.newBufferedReader(Paths.get("input/" + fileName + ".json"))) {
                // Gson fills the final fields directly without the constructor, so the air layer is
                // added here when the pile head is above the ground.
                input = gson.fromJson(reader, PileElasticSupportInput.class);
            }
            if (input.getPileHead() > input.getGroundHeight()) input.updateLayers();
            System.out.println("Simulation en cours...");

            long startTime = System.nanoTime();

            PileElasticSupportResult pileElasticSupportResult = PileElasticSupport.getPileElasticSupportResult(
                    input.getHorizontalForce(), input.getBendingMoment(),
                    input.getVerticalForce(), input.getBoundaryCondition(),
                    input.getNumberOfElements(), input.getLoadIncrement(),
                    input.getPileLength(), input.getPileHead(), input.getHorizontalOffset(),
                    input.getSecurityCalculation(),
                    input.getStiffnessWidthSettings(), input.getNumberOfGroundLayers(), input.getGroundHeight(),
                    input.getGroundLayerBases(), input.getKf1(), input.getKf2(), input.getP1(), input.getP2(),
                    input.getGammas(),
                    input.getSlopeEffect(), input.getGroundSurfaceEffect());

            long endTime = System.nanoTime();
            // Nanoseconds to milliseconds by integer division, so durations under 1 ms print as 0.
            long duration = (endTime - startTime) / 1_000_000;
            System.out.println("Temps total d'éxécution : " + duration + " ms");

            pileElasticSupportResult.exportToCsv(outputFileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
