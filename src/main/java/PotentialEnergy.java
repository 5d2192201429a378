//*********************POTENTIAL ENERGY*******************************************	
class PotentialEnergy {
	
	/**
	 * Rows 0, 1 and 2 are the movie, file and averaging-window sums of energy times time step.
	 */
	double[] potESum = new double[3];
	double potECurr;
	
	void updatePotESum(double deltaTCorr){ 
	
		// Computed once and added to all three sums; each reset clears only its own slot.
		final double value = potECurr * deltaTCorr;
		for(int i=0; i<3; ++i) {
			
			potESum[i] += value;
		}
	}
	
	void resetMoviePotESum(){ 
	
		potESum[0] = 0.0;
	}
	
	void resetFilePotESum(){
	
		potESum[1] = 0.0;
	}
	
	void resetAvgWindowPotESum(){
	
		potESum[2] = 0.0;
	}
		
	void changePotECurr(double value){ 
	
		// Adds to the current value, so callers pass changes.
		potECurr += value; 
	}
	
	double getScreenPotE(){ 
	
		return potECurr; 
	}
	
	double getMoviePotE(double deltaTimeSum){ 
		
		// Divides by the summed time to give a time average; a zero time sum gives 0.
		if (deltaTimeSum == 0.0) return 0.0;
		else
			return potESum[0] / deltaTimeSum;
	}
	
	double getFilePotE(double deltaTimeSum){ 
	
		if (deltaTimeSum == 0.0) return 0.0;
		else
			return potESum[1] / deltaTimeSum;
	}
	
	double getAvgWindowPotE(double deltaTimeSum) {
	
		if (deltaTimeSum == 0.0) return 0.0;
		else
			return potESum[2] / deltaTimeSum;
	}	
}
