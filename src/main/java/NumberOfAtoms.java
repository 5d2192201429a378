//*****************Number of atoms********************************************
class NumberOfAtoms{
	
	int maxCount;
	/**
	 * Rows 0, 1 and 2 are the movie, file and averaging-window sums; each column is a type,
	 * weighted by time step.
	 */
	double[][] nAtomSum;

	int[] nAtomCurr;

	NumberOfAtoms(int count){
		
		maxCount = count;
		nAtomSum = new double[3][maxCount];
		nAtomCurr = new int[maxCount];
	}
	
	void updateNAtomSum(double deltaTCorr){ 
	
		for(int j=0; j<maxCount; ++j) {
			
			// Each step adds the same count times step to all three rows.
			double value = nAtomCurr[j] * deltaTCorr;
			for(int i=0; i<3; ++i) {
				
				nAtomSum[i][j] += value;
			}	
		}
	}
	
	void changeNAtomCurr(int i, int value){ 
	
		// Adds a change to the count, so callers pass a difference, not a total.
		nAtomCurr[i] += value; 
	}
	
	double getScreenNAtom(int i){ 
		
		return nAtomCurr[i]; 
	}

	double getMovieNAtom(int i, double deltaTimeSum){ 
	
		// Time-averaged count: counts 2 then 4, each with step 1, sum to 6; 6 divided by 2 gives
		// 3. A zero time sum gives 0.
		if (deltaTimeSum == 0.0) return 0.0;
		else
			return nAtomSum[0][i] / (deltaTimeSum);
	}
	
	double getFileNAtom(int i, double deltaTimeSum){ 
	
		if (deltaTimeSum == 0.0) return 0.0;
		else
			return nAtomSum[1][i] / deltaTimeSum;

	}
		
	double getAvgWindowNAtom(int i, double deltaTimeSum){
		
		if (deltaTimeSum == 0.0) return 0.0;
		else
			return nAtomSum[2][i] / (deltaTimeSum);
	}

	void resetMovieNAtomSum(){
	
		for(int i=0; i<maxCount; ++i) nAtomSum[0][i] = 0.0;
	}
	
	void resetFileNAtomSum(){
	
		for(int i=0; i<maxCount; ++i) nAtomSum[1][i] = 0.0;
	}
	
	void resetAvgWindowNAtomSum(){
	
		for(int i=0; i<maxCount; ++i) nAtomSum[2][i] = 0.0;
	}
}
