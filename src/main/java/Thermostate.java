/**
 * Holds the heat-bath target temperature, a heat-exchange coefficient starting at 1.0, and an on
 * flag starting false.
 */
class Thermostate {

    double  limitTemp;
    double  heatCoef;
    boolean on;

    Thermostate() {
        heatCoef = 1.0;
        on = false;
    }

    void setLimitTemp( double limitTemp ) {
        this.limitTemp = limitTemp;
    }

    void setHeatCoef( double heatCoef ) {
        this.heatCoef = heatCoef;
    }

    void setThermostateOn( boolean on ) {
        this.on = on;
    }
}
