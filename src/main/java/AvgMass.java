/**
 * Accumulates two cluster-mass averages, each as a running value plus three time-weighted sums
 * indexed 0 movie, 1 file, 2 averaging window. updateAvgMass stores totalMass per cluster;
 * updateWAvgMass adds the square of clMass, the mass built up by changeClMass for one cluster, so
 * resetClMass must precede each cluster. Getters divide by summed time, and the weighted ones also
 * by totalMass.
 */
class AvgMass
{
    double totalMass;
    double clMass; 
    double avgMass; 
    double[] avgMassSum = new double[3]; 
    double wAvgMass; 
    double[] wAvgMassSum = new double[3];
    
    void resetAll()
    {
	clMass = 0.0;
	wAvgMass = 0.0;
    }
    void resetClMass()
    {
	clMass = 0.0;
    }
    void resetMovieSum()
    {
	avgMassSum[0] = 0.0;
	wAvgMassSum[0] = 0.0;
    }
    void resetFileSum()
    {
	avgMassSum[1] = 0.0;
	wAvgMassSum[1] = 0.0;
    }
    void resetAvgWindowSum()
    {
	avgMassSum[2] = 0.0;
	wAvgMassSum[2] = 0.0;
    }
    
    void setTotalMass(double value)
    {
	totalMass = value;
    }
    double getTotalMass()
    {
	return totalMass;
    }
    

    void changeClMass(double value)
    {
	clMass += value;
    }


    void updateAvgMass(double clNumber, double[] deltaTCorr)
    {
	// Example: totalMass 120 over 4 clusters gives 30, and a deltaTCorr entry of 0.5 adds 15 to
	// that slot's sum.
	double value = totalMass / clNumber;
	avgMass = value;
 	for (int i = 0; i < avgMassSum.length; i++)
	    avgMassSum[i] += value * deltaTCorr[i];
    }
    void updateWAvgMass(double[] deltaTCorr)
    {
	// Clusters of mass 2 and 3 add 4 and 9; divided by totalMass 5 the screen value is 2.6.
	double value = clMass * clMass;
	wAvgMass += value;
 	for (int i = 0; i < wAvgMassSum.length; i++)
	    wAvgMassSum[i] += value * deltaTCorr[i];
    }

    
    double getScreenAvgMass()
    {
	return avgMass;
    }
    double getMovieAvgMass(double deltaTimeSum)
    {
	// Zero summed time returns 0 instead of dividing.
	if (deltaTimeSum == 0.0) return 0.0;
	return avgMassSum[0] / deltaTimeSum;
    }
    double getFileAvgMass(double deltaTimeSum)
    {
	if (deltaTimeSum == 0.0) return 0.0;
	return avgMassSum[1] / deltaTimeSum;
    }
    double getAvgWindowAvgMass(double deltaTimeSum)
    {
	if (deltaTimeSum == 0.0) return 0.0;
	return avgMassSum[2] / deltaTimeSum;
    }

	
    double getScreenWAvgMass()
    {
	return wAvgMass / totalMass;
    }
    double getMovieWAvgMass(double deltaTimeSum)
    {
	if (deltaTimeSum == 0.0) return 0.0;
	return wAvgMassSum[0] / (totalMass * deltaTimeSum);
    }
    double getFileWAvgMass(double deltaTimeSum)
    {
	if (deltaTimeSum == 0.0) return 0.0;
	return wAvgMassSum[1] / (totalMass * deltaTimeSum);
    }
    double getAvgWindowWAvgMass(double deltaTimeSum)
    {
	if (deltaTimeSum == 0.0) return 0.0;
	return wAvgMassSum[2] / (totalMass * deltaTimeSum);
    }

  

   
}
