package fr.garvovio.app.result;

import fr.garvovio.app.tool.ArrayTools;

/**
 * Correction factors per refined node, all defaulting to 1.0 so that an untouched factor has no
 * effect.
 */
public class SlopeResult {

    private final double[] gammaKf1;
    private final double[] gammaKf2;
    private final double[] gammaP1;
    private final double[] gammaP2;
    private final double[] gammaSlope;
    private final double[] gammaSurface;

    public SlopeResult(int updatedNumberOfElements) {
        this.gammaKf1 = ArrayTools.getInitializedArray(updatedNumberOfElements + 1, 1.);
        this.gammaKf2 = ArrayTools.getInitializedArray(updatedNumberOfElements + 1, 1.);
        this.gammaP1 = ArrayTools.getInitializedArray(updatedNumberOfElements + 1, 1.);
        this.gammaP2 = ArrayTools.getInitializedArray(updatedNumberOfElements + 1, 1.);
        this.gammaSlope = ArrayTools.getInitializedArray(updatedNumberOfElements + 1, 1.);
        this.gammaSurface = ArrayTools.getInitializedArray(updatedNumberOfElements + 1, 1.);
    }

    public double[] getGammaKf1() {
        return gammaKf1;
    }

    public double[] getGammaKf2() {
        return gammaKf2;
    }

    public double[] getGammaP1() {
        return gammaP1;
    }

    public double[] getGammaP2() {
        return gammaP2;
    }

    public double[] getGammaSlope() {
        return gammaSlope;
    }

    public double[] getGammaSurface() {
        return gammaSurface;
    }

    /**
     * Get the arranged data with the updated number of elements taken to the initial size
     *
     * @param numberOfElements        : number of elements defined by the user.
     * @param updatedNumberOfElements : number of elements calculated by the software in order to match soil changes.
     * @return an arranged SlopeResult object instance
     */
    SlopeResult getArrangedData(int numberOfElements, int updatedNumberOfElements) {
        // Like BendingResult, this is sized with numberOfElements elements, one entry per user node.
        SlopeResult arrangedSlopeResult = new SlopeResult(numberOfElements);
        // Integer division, with the same multiple requirement and the same zero-count failure as
        // in BendingResult.
        int ratio = updatedNumberOfElements / numberOfElements;

        // Only the slope and surface factors are downsampled; the kf and p factors in the arranged
        // copy stay at 1.0.
        for (int i = 0; i < numberOfElements + 1; i++) {
            arrangedSlopeResult.getGammaSlope()[i] = this.gammaSlope[i * ratio];
            arrangedSlopeResult.getGammaSurface()[i] = this.gammaSurface[i * ratio];
        }

        return arrangedSlopeResult;
    }
}
