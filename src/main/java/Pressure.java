//*****************PRESSURE*********************************************
class Pressure {
	
	/**
	 * Slot 0, cleared by resetScreenSum, adds the raw virial; slots 1 and 2, for movie and file,
	 * add it scaled by corrCoef.
	 */
	double[] virialSum = new double[3];
	double virialCurr;
	double avgWindowPSum;
	int count;
	
	
	void updateVirialSum(double corrCoef) {
		
		virialSum[0] += virialCurr;
		for(int i=1; i<3; ++i) {
			
			virialSum[i] += virialCurr * corrCoef;	
		}
	}
	
	void changeVirialCurr(double value) { 
		
		// Replaces the current virial, unlike the other change methods here, which add.
		virialCurr = value; 
	}
	
	void resetVirialCurr() { 
		
		virialCurr = 0.0; 
	}
	
	double getScreenPressure(double kinESum, double corrCoefSq, double volume, double deltaTimeSum) {
	
		if (deltaTimeSum == 0.0) return 0.0;
		else{
			
			// Example: virial sum 2, kinESum 1, corrCoefSq 1, volume 1 and time sum 2 give
			// (2+1+1)/(2*1*2) = 1. Each call also feeds the averaging-window total, so that
			// average is taken per call, not per time.
			double pressure = (virialSum[0] + kinESum + kinESum) * corrCoefSq
				/ (2.0 * volume * deltaTimeSum);
			avgWindowPSum += pressure;
			++count;
			return pressure;
		}
	}
	
	double getAvgWindowPressure() {
	
		if (count == 0) return 0.0;
		else
			return avgWindowPSum / count;
	}
		
	double getMoviePressure(double kinESum, double volume, byte nDim, double deltaTimeSum) {
	
		if (deltaTimeSum == 0.0) return 0.0;
		else
			return (virialSum[1] + kinESum + kinESum) 
					/ (volume * nDim * deltaTimeSum);
	}
	
	double getFilePressure(double kinESum, double volume, byte nDim, double deltaTimeSum) {
	
		if (deltaTimeSum == 0.0) return 0.0;
		else
			return (virialSum[2] + kinESum + kinESum) 
					/ (volume * nDim * deltaTimeSum);
	}
	
	void resetScreenSum() {
	
		virialSum[0] = 0.0;
	}
	
	void resetAvgWindowPSum() {
	
		avgWindowPSum = 0.0;
		count = 0;
	}

	void resetMovieSum() {
	
		virialSum[1] = 0.0;
	}

	void resetFileSum() {
	
		virialSum[2] = 0.0;
	}
}
