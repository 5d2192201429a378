//**********My Number Density***********************************
class NumberDensity {
	
	int maxCount;
	double volume;

	/**
	 * One row per reset method (0 movie, 1 file, 2 averaging window) and one column per type; each
	 * row sums count times time step.
	 */
	double nAtomSum[][];
	int nAtomCurr[];
	
	NumberDensity(int count) {
		
		maxCount = count;
		nAtomSum = new double[3][maxCount];
		nAtomCurr = new int[maxCount];
	}

	void setVolume(double v) {
	
		volume = v;
	}
	
	void resetMovieNAtomSum() {
	
		for(int i=0; i<maxCount; ++i) nAtomSum[0][i] = 0.0;
	}
	
	void resetFileNAtomSum() {
	
		for(int i=0; i<maxCount; ++i) nAtomSum[1][i] = 0.0;
	}
	
	synchronized void resetAvgWindowNAtomSum() {
	
		for(int i=0; i<maxCount; ++i) nAtomSum[2][i] = 0.0;
	}
	
	/**
	 * The same weighted count is added to all three rows, and each reset clears only its own row.
	 */
	void updateNAtomSum(double deltaTCorr) {
	
		for(int j=0; j<maxCount; ++j) {
			
			final double value = nAtomCurr[j] * deltaTCorr;
			for(int i=0; i<3; ++i) {
				
				nAtomSum[i][j] += value;
			}
		}
	}
	
	void changeNAtomCurr(int i, int value) { 
		
		nAtomCurr[i] += value; 
	}
	
	double getScreenNDensity(int i) { 
		
		// Uses only the current count, with no time averaging.
		return nAtomCurr[i]/volume; 
	}
	
	double getMovieNDensity(int i, double deltaTimeSum) { 
	
		// A zero time sum gives 0 instead of dividing. For example, count 4 over two steps of 0.5
		// gives a sum of 4; with volume 2 the result is 4/(2*1.0) = 2.
		if (deltaTimeSum == 0.0) return 0.0;
		else
			return nAtomSum[0][i]/(volume*deltaTimeSum);
	}
	
	double getFileNDensity(int i, double deltaTimeSum) { 
		
		if (deltaTimeSum == 0.0) return 0.0;
		else
			return nAtomSum[1][i]/(volume*deltaTimeSum);
	}
	
	double getAvgWindowNDensity(int i, double deltaTimeSum) {
		
		if (deltaTimeSum == 0.0) return 0.0;
		else
				return nAtomSum[2][i] / (volume * deltaTimeSum);
	}
}
