/**
 * Stores the samples the graph plots: one ring buffer of GR_WIDTH slots per parameter, written at
 * stepCount, plus running sums for averages, the time step deltaT and unit coefficients from
 * RealUnits. makeStep, correctStepCount and resetStep move stepCount the same way Graph moves its
 * own counter, so each write lands in the slot the graph reads. setMaxParamNumber must run first,
 * since it allocates every array.
 */
class GraphParameters {

    short maxParamNumber; //number of calculated parameters
    String [] paramName;
    double [][] data;
    int stepCount = 0;

    double[] dataAvg;
    int avgCount;

    double deltaT;
    double avgWindowDeltaTSum;

    RealUnits realUnits = new RealUnits();

 	public static boolean movShowCount = true;
 	public static boolean movShowVol = true;

    void setDeltaT(double dT) {
        deltaT = dT;
    }

    void setMaxParamNumber(short mpn) {
        maxParamNumber = mpn;
        paramName = new String[maxParamNumber];
        // Reallocating drops any earlier samples and sums.
        data = new double[maxParamNumber][Const.GR_WIDTH];
        dataAvg = new double[maxParamNumber];
        avgCount = 0;
        avgWindowDeltaTSum = 0;
    }

    void setParamName(int i, String s) {
        paramName[i] = s;
    }

    synchronized void setData(int i, double d, boolean avg) {
        data[i][stepCount] = d;
        // Averages need updateAvgStep once per step, since getAvgData divides the sum by avgCount.
        if (avg) {
            dataAvg[i] += d; 
        }
    }

    synchronized void updateAvgStep() {
        avgCount++;
        // Elapsed time of the averaging window, e.g. 5 steps at deltaT 0.1 give 0.5.
        avgWindowDeltaTSum += deltaT;
    }

    synchronized void resetAvgData() {
        for (int i = 0; i < dataAvg.length; i++) {
            dataAvg[i] = 0;
        }
        avgCount = 0;
        avgWindowDeltaTSum = 0;
    }

    double getAvgData(int i) {
        // Returns 0 instead of dividing by a zero count when no step has been averaged.
        if(avgCount == 0) {
            return 0;
        } else {
            // e.g. a sum of 12 over 3 steps gives 4.
            return dataAvg[i]/avgCount;
        }
    }

    void resetStep() {
        stepCount = 0;
    }

    void correctStepCount(boolean reverse) {

        // Jumps two slots with wrapping, matching Graph.setChangeDir, e.g. 1 reversed becomes
        // GR_WIDTH-1.
        if(reverse) {
            stepCount -= 2;
            if(stepCount < 0) {
                stepCount += Const.GR_WIDTH;
            }
        } else {
            stepCount += 2;
            if(stepCount >= Const.GR_WIDTH) {
                stepCount -= Const.GR_WIDTH;
            }
        }
    }

    void makeStep(boolean reverse) {

        if(reverse) {
            stepCount--;
            if(stepCount < 0) {
                stepCount = Const.GR_WIDTH - 1;
            }
        } else {
            stepCount++;
            if(stepCount == Const.GR_WIDTH) {
                stepCount = 0;
            }
		}
	}

	void setRealUnitsName(String n) {
		this.realUnits.setName(n);
	}
    
	String getRealUnitsName() {
		return this.realUnits.getName();
	}
    
	void setRealUnitsCoef(int i, double value) {
		this.realUnits.setCoef(i, value);
	}
    
	void initRealUnits() {
		this.realUnits.initCoefs();
    }

    // getCoef methods used to calculate parameters
    double getRealTimeCoef() {
		return this.realUnits.getTimeCoef();
	}

    double getRealTempCoef() {
    	return this.realUnits.getTempCoef();
    }

    double getRealPressureCoef() {
    	return this.realUnits.getPressureCoef();
    }

    double getRealEnergyCoef() {
    	return this.realUnits.getEnergyCoef();
    }    
}
