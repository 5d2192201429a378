/**
 * Slots: deltaTimeSum 0 screen, 1 movie, 2 file, 3 averaging window; the other two arrays 0 movie,
 * 1 file, 2 window.
 */
class SystemTime  {

    double time;                //system time
    double collTime;      //collision time.
    double collTimeOld=0.0;   //time of previous collision.
    double diffTime;   //time between two sequent collisions.
    double diffTimeCorr;
    double[] deltaTimeSum;          //sums of differences between coll.times.
    double[] diffTimeCorrSum;
    double[] deltaTSum;
    double movieUpdateTime;
    double dataFileUpdateTime;
    double dataFileUpdateTimeSum;
    long timeStepCount; // number of time steps.


    SystemTime() {
        collTime = 0.0;
        deltaTimeSum = new double[4];
        diffTimeCorrSum = new double[3];
        deltaTSum = new double[3];
    }

    void setCollTime( double collTime ) {
        this.collTime = collTime;

    }

    /*
     * Updates the system time and the accumulated time sums.
     *
     * @param   thermostateHeatCoef    coefficient the time difference is divided by.
     */
    void update( double thermostateHeatCoef ) {
        // On the first call collTimeOld is 0, so all of collTime counts as one step.
        diffTime = collTime-collTimeOld;
        collTimeOld = collTime;
        timeStepCount++;
        // E.g. collisions at 2.0 and 2.5 with coefficient 0.5 give diffTime 0.5 and diffTimeCorr
        // 1.0.
        diffTimeCorr = diffTime/thermostateHeatCoef;
        time += diffTimeCorr;
        deltaTimeSum[0] += diffTime;
        for (int i = 1; i < deltaTimeSum.length; i++) deltaTimeSum[i] += diffTimeCorr;
        for (int i = 0; i < diffTimeCorrSum.length; i++) diffTimeCorrSum[i] += diffTimeCorr;
        movieUpdateTime += diffTimeCorr;
        dataFileUpdateTime += diffTimeCorr;
    }

    void resetScreenDeltaTimeSum() {
        deltaTimeSum[0] = 0.0;
    }

    synchronized void resetAvgWindowDeltaTimeSum() {
        deltaTimeSum[3] = 0.0;
        diffTimeCorrSum[2] = 0.0;
        deltaTSum[2] = 0.0;
    }

    void updateMovieUpdateTime( double deltaTime ) {
        // Subtracting instead of zeroing carries the overshoot forward: 1.3 minus 1.0 leaves 0.3.
        movieUpdateTime -= deltaTime;
        deltaTimeSum[1] = 0.0;
        diffTimeCorrSum[0] = 0.0;
        deltaTSum[0] = 0.0;
    }

    void resetMovieUpdateTime() {
        movieUpdateTime = 0.0;
        deltaTimeSum[1] = 0.0;
        diffTimeCorrSum[0] = 0.0;
        deltaTSum[0] = 0.0;
    }

    void updateFileUpdateTime( double deltaTime ) {
        // deltaTimeSum[2] is the time since the last save, without the carried remainder that
        // the previous save already counted.
        dataFileUpdateTimeSum += deltaTimeSum[2];
        dataFileUpdateTime -= deltaTime;
        deltaTimeSum[2] = 0.0;
        diffTimeCorrSum[1] = 0.0;
        deltaTSum[1] = 0.0;
    }

    void resetFileUpdateTime() {
        dataFileUpdateTime = 0.0;
        dataFileUpdateTimeSum = 0.0;
        deltaTimeSum[2] = 0.0;
        diffTimeCorrSum[1] = 0.0;
        deltaTSum[1] = 0.0;
    }

    void updateDeltaTSum() {
        for (int i = 0; i < deltaTSum.length; i++) {
            deltaTSum[i] += diffTimeCorrSum[i];
            diffTimeCorrSum[i] = 0.0;
        }
    }

    double getHalfTimeStep() {
        double diff = 0.0;
        // Midpoint of the last two collisions (2.0 and 2.5 give 2.25); 0 while collTimeOld is
        // still 0.
        if (collTimeOld != 0.0)
            diff = 0.5*( collTime + collTimeOld );
        return diff;
    }
}
