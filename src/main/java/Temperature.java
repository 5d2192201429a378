/**
 * Keeps the current kinetic energy, changed only by increments, and four time-weighted sums of it
 * for the screen, movie, file and averaging-window readouts, each cleared by its own reset.
 * Temperatures come from a sum divided by elapsed time and by the atom count, which setNAtom must
 * set first.
 */
class Temperature {

    double[] kinESum;
    double kinECurr;
    int nAtom;

    Temperature () {
        kinESum = new double[4];
    }

    void setNAtom( int nAtom ) {
        this.nAtom = nAtom;
    }

    /**
     * Slot 0 gets kinECurr times deltaT as is, while slots 1 to 3 get that product multiplied by
     * thermostateHeatCoef.
     */
    void updateKinESum(double thermostateHeatCoef, double deltaT) {
        double value = kinECurr * deltaT;
        kinESum[0] += value;
        value *= thermostateHeatCoef;
        for (int i = 1; i < 4; i++) kinESum[i] += value;
    }

    void resetScreenKinESum() {
        kinESum[0] = 0.0;
    }


    void resetMovieKinESum() {
        kinESum[1] = 0.0;
    }

    void resetFileKinESum() {
        kinESum[2] = 0.0;
    }

    void resetAvgWindowKinESum() {
        kinESum[3] = 0.0;
    }

    void changeKinECurr( double kinECurrIncrement ) {
        kinECurr += kinECurrIncrement;
    }

    double getKinECurr() {
        return kinECurr;
    }

    double getScreenTemp( double thermostateHeatCoefSquare ) {
        return kinECurr*thermostateHeatCoefSquare/nAtom;
    }

    double getAvgScreenTemp( double thermostateHeatCoefSquare, double deltaTimeSum ) {
        // With no elapsed time this returns 0 instead of dividing by zero, and the three getters
        // below use the same guard.
        if (deltaTimeSum == 0.0) return 0.0;
        else return kinESum[0]*thermostateHeatCoefSquare/(deltaTimeSum*nAtom);
    }

    /**
     * Example: kinESum[1] of 6, nDim 2, deltaTimeSum 1 and nAtom 3 give 2*6/(2*1*3) = 2.
     */
    double getMovieTemp( byte nDim, double deltaTimeSum ) {
        if (deltaTimeSum == 0.0) return 0.0;
        else return 2.0*kinESum[1]/(nDim*deltaTimeSum*nAtom);
    }

    double getFileTemp( byte nDim, double deltaTimeSum ) {
        if (deltaTimeSum == 0.0) return 0.0;
        else return 2.0*kinESum[2]/(nDim*deltaTimeSum*nAtom);
    }

    double getAvgWindowTemp( byte nDim, double deltaTimeSum ) {
        if (deltaTimeSum == 0.0) return 0.0;
        else return 2.0*kinESum[3]/(nDim*deltaTimeSum*nAtom);
    }

    double getScreenKinESum() {
        return kinESum[0];
    }

    double getMovieKinESum() {
        return kinESum[1];
    }

    double getFileKinESum() {
        return kinESum[2];
    }

    double getAvgWindowKinESum() {
        return kinESum[3];
    }

}
