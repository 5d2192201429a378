/**
 * Accumulates cluster radii from per-cluster sums filled by the change methods: radiusSq is
 * xyzSum/clMass minus the squares of the mean x, y and z, the squared spread about the mean
 * position. Each array has four slots: 0 is an untimed screen sum, and 1 to 3 (movie, file,
 * averaging window) are weighted by deltaTCorr[0] to deltaTCorr[2]. resetClSum must clear the sums
 * before each cluster, and resetAll clears only slot 0 and the cluster sums.
 */
class AvgRadius
{
    double xyzSum;
    double xSum;
    double ySum;
    double zSum;
    double clMass;
    
    double radiusSq; 
    double[] avgRadiusSum = new double[4]; 
    double[] wAvgRadiusSum = new double[4];
    double[] clMassSqSum = new double[4];

    double totalMass;

    

    void setTotalMass(double value)
    {
	totalMass = value;
    }
    
    double getTotalMass()
    {
	return totalMass;
    }
    

    void resetAll()
    {
	xyzSum = 0.0;
	xSum = 0.0;
	ySum = 0.0;
	zSum = 0.0;
	clMass = 0.0;
	
	avgRadiusSum[0] = 0.0;
	wAvgRadiusSum[0] = 0.0;
	clMassSqSum[0] = 0.0;
   }
    void resetClSum()
    {
	xyzSum = 0.0;
	xSum = 0.0;
	ySum = 0.0;
	zSum = 0.0;
	clMass = 0.0;
    }
    void resetMovieSum()
    {
	avgRadiusSum[1] = 0.0;
	wAvgRadiusSum[1] = 0.0;
	clMassSqSum[1] = 0.0;
    }
    void resetFileSum()
    {
	avgRadiusSum[2] = 0.0;
	wAvgRadiusSum[2] = 0.0;
	clMassSqSum[2] = 0.0;
    }
    void resetAvgWindowSum()
    {
	avgRadiusSum[3] = 0.0;
	wAvgRadiusSum[3] = 0.0;
	clMassSqSum[3] = 0.0;
    }



    void changeXYZSum(double value)
    {
	xyzSum += value;
    }
    void changeXSum(double value)
    {
	xSum += value;
    }
    void changeYSum(double value)
    {
	ySum += value;
    }
    void changeZSum(double value)
    {
	zSum += value;
    }
    void changeClMass(double value)
     {
	clMass += value;
    }
  


    void updateRadiusSq()
    {
	// An empty cluster leaves radiusSq at its previous value.
	if (clMass == 0.0) return;
	 // Example: unit masses at x 0 and 2 give xyzSum 4, xSum 2, clMass 2, so radiusSq is 2 - 1 =
	 // 1.
	 radiusSq = xyzSum / clMass 
	     - Math.pow(xSum / clMass, 2.0)
	     - Math.pow(ySum / clMass, 2.0)
	     - Math.pow(zSum / clMass, 2.0);
    }
    void updateAvgRadiusSum(double[] deltaTCorr)
    {
	// Weighting by cluster mass makes the getters' division by totalMass a mass-weighted mean.
	double value = radiusSq * clMass;
	avgRadiusSum[0] += value;
 	for (int i = 1; i < avgRadiusSum.length; i++)
	    avgRadiusSum[i] += value * deltaTCorr[i-1];
    }
    void updateWAvgRadiusSum(double[] deltaTCorr)
    {       
	double value = radiusSq * clMass * clMass;
	wAvgRadiusSum[0] += value;
 	for (int i = 1; i < wAvgRadiusSum.length; i++)
	    wAvgRadiusSum[i] += value * deltaTCorr[i-1];
    }

    void updateClMassSqSum(double[] deltaTCorr)
    {
	double value = clMass * clMass;
	clMassSqSum[0] += value;
 	for (int i = 1; i < clMassSqSum.length; i++)
	    clMassSqSum[i] += value * deltaTCorr[i-1];
    }


    double getScreenAvgRadius()
    {
	// The square root comes after averaging, so this is the root of the mean squared radius.
	return Math.sqrt(avgRadiusSum[0] / totalMass);
    }

    double getMovieAvgRadius(double deltaTimeSum)
    {
	if (deltaTimeSum == 0.0) return 0.0;
	return Math.sqrt(avgRadiusSum[1] / (totalMass * deltaTimeSum));
    }
    
    double getFileAvgRadius(double deltaTimeSum)
    {
	if (deltaTimeSum == 0.0) return 0.0;
	return Math.sqrt(avgRadiusSum[2] / (totalMass * deltaTimeSum));
    }
    
    double getAvgWindowAvgRadius(double deltaTimeSum)
    {   
	if (deltaTimeSum == 0.0) return 0.0;
	return Math.sqrt(avgRadiusSum[3] / (totalMass * deltaTimeSum));
    }
    
    
    double getScreenWAvgRadius()
    {
	// Weighted forms divide by the sum of squared cluster masses, weighting each cluster by its
	// mass squared.
	return Math.sqrt(wAvgRadiusSum[0] / clMassSqSum[0]);
    }
    
    double getMovieWAvgRadius()
    {
	return Math.sqrt(wAvgRadiusSum[1] / clMassSqSum[1]);
    }
    
    double getFileWAvgRadius()
    {
	return Math.sqrt(wAvgRadiusSum[2] / clMassSqSum[2]);
    }
    
    double getAvgWindowWAvgRadius()
    {
	return Math.sqrt(wAvgRadiusSum[3] / clMassSqSum[3]);
    }
    
}
