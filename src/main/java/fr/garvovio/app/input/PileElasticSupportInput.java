package fr.garvovio.app.input;

import com.google.gson.annotations.SerializedName;

import fr.garvovio.app.model.BoundaryCondition;
import fr.garvovio.app.model.GroundSurfaceEffect;
import fr.garvovio.app.model.SecurityCalculation;
import fr.garvovio.app.model.SlopeEffect;
import fr.garvovio.app.model.settings.StiffnessWidthSettings;

/**
 * Input read from JSON by Gson; field names, with stiffnessWidthSettings renamed, form the file
 * format.
 */
public class PileElasticSupportInput {

    /**
     * Effort horizontal
     */
    private final double horizontalForce;

    /**
     * Moment de Flexion
     */
    private final double bendingMoment;

    /**
     * Effort vertical
     */
    private final double verticalForce;

    /**
     * Index de la condition à la tête du pieu choisie
     */
    private final int boundaryConditionIndex;

    /**
     * Nombre d'éléments constituant le pieu
     */
    private final int numberOfElements;

    /**
     * Pas de charge du pieu
     */
    private final int loadIncrement;

    /**
     * Longueur du pieu
     */
    private final double pileLength;

    /**
     * Côte de la tête du pieu
     */
    private final double pileHead;

    /**
     * Excentrement horizontal de l'effort vertical
     */
    private final double horizontalOffset;

    /**
     * Objet liant la désactivation de la longueur sécuritaire avec le coefficient
     */
    private final SecurityCalculation securityCalculation;

    /**
     *Objet contenant toutes les paramètres de rigidité/inertie/largeur
     */
    @SerializedName("stiffnessWidthSettings")
    private final StiffnessWidthSettingsInput stiffnessWidthSettingsInput;

    /**
     * Nombre de couches
     */
    private int numberOfGroundLayers;

    /**
     * Côte du toit du sol
     */
    private final double groundHeight;

    /**
     * Base de chaque couche du sol
     */
    private final double[] groundLayerBases;

    /**
     * Kf1 pour chaque couche du sol
     */
    private double[] kf1;

    /**
     * Kf2 pour chaque couche du sol
     */
    private double[] kf2;

    /**
     * P1 pour chaque couche du sol
     */
    private double[] p1;

    /**
     * P2 pour chaque couche du sol
     */
    private double[] p2;

    /**
     * Matrice des coefficients de pondération des paramètres du sol pour chacun des deux jeux
     */
    private final double[][] gammas;

    /**
     * Attribut contenant le rapport de talus ainsi que l'option de combinaison isolée
     */
    private final SlopeEffect slopeEffect;

    /**
     * Attribut contenant le type d'effet de surface ainsi que sa surcharge
     */
    private final GroundSurfaceEffect groundSurfaceEffect;

    /**
     * Constructeur de PileElasticSupportInput
     * @param horizontalForce effort horizontal [H] (kN)
     * @param bendingMoment moment de flexion [M] (kN.m)
     * @param verticalForce effort vertical [N] (kN)
     * @param boundaryConditionIndex indice de la condition limite choisie
     * @param numberOfElements nombre d'éléments [n]
     * @param loadIncrement incrément de charge [i]
     * @param pileLength longueur du pieu [L] (m)
     * @param pileHead côte en tête du pieu [z1] (m)
     * @param horizontalOffset excentrement horizontal [e] (m)
     * @param securityCalculation contient le booléen d'activation du calcul de longueur sécuritaire ainsi que le
     *                            coefficient de sécurité
     * @param stiffnessWidthSettingsInput contient le module de Young, l'inertie et la largeur du pieu, ainsi que leurs
     *                                    éventuels paramètres de variation
     * @param numberOfGroundLayers nombre de couches du sol [nc]
     * @param groundHeight cote du toit du sol [z0] (m)
     * @param groundLayerBases cote des bases des couches du sol [zb] (m)
     * @param kf1 paramètre kf1 du sol [kf1] (kPa/m)
     * @param kf2 paramètre kf2 du sol [kf2] (kPa/m)
     * @param p1 paramètre p1 du sol [pf1] (kPa)
     * @param p2 paramètre p2 du sol [pf2] (kPa)
     * @param gammas tableau de pondération correspondant aux 2 jeux de paramètres du sol
     * @param slopeEffect effet de talus
     * @param groundSurfaceEffect effet de surface du sol
     */
    public PileElasticSupportInput(double horizontalForce, double bendingMoment, double verticalForce,
                          int boundaryConditionIndex, int numberOfElements, int loadIncrement,
                          double pileLength, double pileHead, double horizontalOffset,
                          SecurityCalculation securityCalculation, StiffnessWidthSettingsInput stiffnessWidthSettingsInput,
                          int numberOfGroundLayers, double groundHeight, double[] groundLayerBases,
                          double[] kf1, double[] kf2, double[] p1, double[] p2, double[][] gammas,
                          SlopeEffect slopeEffect, GroundSurfaceEffect groundSurfaceEffect) {
        this.horizontalForce = horizontalForce;
        this.bendingMoment = bendingMoment;
        this.verticalForce = verticalForce;
        this.boundaryConditionIndex = boundaryConditionIndex;
        this.numberOfElements = numberOfElements;
        this.loadIncrement = loadIncrement;
        this.pileLength = pileLength;
        this.pileHead = pileHead;
        this.horizontalOffset = horizontalOffset;
        this.securityCalculation = securityCalculation;
        this.stiffnessWidthSettingsInput = stiffnessWidthSettingsInput;
        this.numberOfGroundLayers = numberOfGroundLayers;
        this.groundHeight = groundHeight;
        this.groundLayerBases = groundLayerBases;
        this.kf1 = kf1;
        this.kf2 = kf2;
        this.p1 = p1;
        this.p2 = p2;
        this.slopeEffect = slopeEffect;
        this.groundSurfaceEffect = groundSurfaceEffect;
        this.gammas = gammas;

        if (pileHead > groundHeight) // Pieu sorti du sol
            updateLayers();
    }

    /**
     *
     * @return l'effort horizontal [H] (kN)
     */
    public double getHorizontalForce() {
        return horizontalForce;
    }

    /**
     *
     * @return le moment de flexion [M] (kN.m)
     */
    public double getBendingMoment() {
        return bendingMoment;
    }

    /**
     *
     * @return l'effort vertical [N] (kN)
     */
    public double getVerticalForce() {
        return verticalForce;
    }

    /**
     *
     * @return l'énumération de la condition limite en tête de pieu choisie
     */
    public BoundaryCondition getBoundaryCondition() {
        // The index is an ordinal of BoundaryCondition; out of range values throw
        // ArrayIndexOutOfBoundsException.
        return BoundaryCondition.values()[boundaryConditionIndex];
    }

    /**
     *
     * @return le nombre d'éléments choisi par l'utilisateur
     */
    public int getNumberOfElements() {
        return numberOfElements;
    }

    /**
     *
     * @return l'incrément de charge [i]
     */
    public int getLoadIncrement() {
        return loadIncrement;
    }

    /**
     *
     * @return la longueur du pieu [L] (m)
     */
    public double getPileLength() {
        return pileLength;
    }

    /**
     *
     * @return la côte en tête du pieu [z1] (m)
     */
    public double getPileHead() {
        return pileHead;
    }

    /**
     *
     * @return l'excentrement horizontal [e] (m)
     */
    public double getHorizontalOffset() {
        return horizontalOffset;
    }

    /**
     *
     * @return l'objet SecurityCalculation contenant les informations liées à la recherche de longueur sécuritaire
     */
    public SecurityCalculation getSecurityCalculation() {
        return securityCalculation;
    }

    /**
     *
     * @return le type défini comme StiffnessWidthSettings contenant les données de rigidité, inertie et largeur
     */
    public StiffnessWidthSettings getStiffnessWidthSettings() {
        // A new settings object is built on each call, from the stored pile length.
        return stiffnessWidthSettingsInput.convertToStiffnessWidthSettings(pileLength);
    }

    /**
     *
     * @return le nombre de couches [nc] du sol
     */
    public int getNumberOfGroundLayers() {
        return numberOfGroundLayers;
    }

    /**
     *
     * @return la côte du toit du sol [z0] (m)
     */
    public double getGroundHeight() {
        return groundHeight;
    }

    /**
     *
     * @return les cotes des bases des couches du sol (zb)
     */
    public double[] getGroundLayerBases() {
        // Bases are never shifted by updateLayers, unlike the soil parameter arrays.
        return groundLayerBases;
    }

    /**
     *
     * @return les paramètres kf1 (kPa/m) du sol
     */
    public double[] getKf1() {
        return kf1;
    }

    /**
     *
     * @return les paramètres kf2 (kPa/m) du sol
     */
    public double[] getKf2() {
        return kf2;
    }

    /**
     *
     * @return les paramètres p1 (kPa) du sol
     */
    public double[] getP1() {
        return p1;
    }

    /**
     *
     * @return les paramètres p2 (kPa) du sol
     */
    public double[] getP2() {
        return p2;
    }

    /**
     *
     * @return les deux jeux de coefficients de pondération des paramètres du sol
     */
    public double[][] getGammas() {
        return gammas;
    }

    public SlopeEffect getSlopeEffect() {
        return slopeEffect;
    }

    public GroundSurfaceEffect getGroundSurfaceEffect() {
        return groundSurfaceEffect;
    }

    /**
     * Met à jour les paramètres du sol dans le cas où le pieu sort du sol. Génère une couche "air" entre la tête du pieu
     * et le toit du sol. Appelée par le constructeur, et après la lecture JSON, que Gson fait sans constructeur.
     */
    public void updateLayers() {
        // The count goes up first so the new arrays hold the extra air layer at index 0.
        numberOfGroundLayers++;

        double[] newKf1 = new double[numberOfGroundLayers];
        double[] newKf2 = new double[numberOfGroundLayers];
        double[] newP1 = new double[numberOfGroundLayers];
        double[] newP2 = new double[numberOfGroundLayers];

        // Copy shifted by one; index 0 stays at zero, the air layer with no soil reaction.
        for (int i = 0; i < numberOfGroundLayers-1; i++) {
            newKf1[i+1] = kf1[i];
            newKf2[i+1] = kf2[i];
            newP1[i+1] = p1[i];
            newP2[i+1] = p2[i];
        }
        kf1 =newKf1;
        kf2=newKf2;
        p1=newP1;
        p2 = newP2;
    }
}
