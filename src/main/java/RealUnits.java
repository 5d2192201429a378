/**
 * Holds three base unit coefficients, all 1 by default, and derives display factors from them in
 * initCoefs. Time is coef0·sqrt(coef1/coef2) when coef2 is non-zero, and temperature is coef2
 * divided by 1.3807e-23. When coef0 is non-zero, density is 1/coef0³ and pressure is
 * coef2·density; energy is coef2. Example: 2, 8, 2 give time 4, density 0.125 and pressure 0.25.
 * The derived factors stay 1 until initCoefs runs.
 */
class RealUnits {
    String name;
    // 0 - size, 1 - mass, 2 - k
    double coef[];
    double timeCoef, tempCoef, pressureCoef, energyCoef, densityCoef;


    RealUnits() {
        name = null;
        coef = new double[3];
        for (int i = 0; i < 3; i++) coef[i] = 1;
        timeCoef = 1; tempCoef = 1; pressureCoef = 1; energyCoef = 1;
        densityCoef = 1;
    }


    void initCoefs() {
        if (coef[2] != 0)
            timeCoef = coef[0] * Math.sqrt(coef[1] / coef[2]);
        // делим на постоянную Больцмана
        tempCoef = coef[2] / 1.3807e-23;
        if (coef[0] != 0) {
            densityCoef = 1 / Math.pow(coef[0], 3);
            pressureCoef = coef[2] * densityCoef;
        }
        energyCoef = coef[2];
    }


    void setCoef(int index, double coefNew) {
        coef[index] = coefNew;
    }

    double getCoef(int index) {
        return coef[index];
    }

    void setName(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }


    double getTimeCoef() {
        return timeCoef;
    }

    double getTempCoef() {
        return tempCoef;
    }

    double getPressureCoef() {
        return pressureCoef;
    }

    double getEnergyCoef() {
        return energyCoef;
    }

    double getDensityCoef() {
        return densityCoef;
    }
}
