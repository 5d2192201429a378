/**
 * Accumulates kinetic energy and atom counts for each index into three rows of running sums that
 * are kept side by side. Callers adjust the current values through changeKinECurr and
 * changeNAtomCurr. Each update call adds the same time-weighted increment to all three rows at
 * once. Each row can be reset on its own, so the rows can cover different time spans from the same
 * stream of updates. The getters turn a row into an average, and return 0 whenever that row's atom
 * sum is still zero.
 */
class KineticEnergy {
	// row 0: movie, row 1: file, row 2: averaging window
	int maxCount;
	double kinESum[][];
	double kinECurr[];
	double nAtomSum[][];
	int nAtomCurr[];

	KineticEnergy(int maxCnt) {
		maxCount = maxCnt;
		kinESum = new double[3][maxCount];
		kinECurr = new double[maxCount];
		nAtomSum = new double[3][maxCount];
		nAtomCurr = new int[maxCount];
	}

	void updateKinESum(double corrCoef, double deltaT) {
		for (int k = 0; k < maxCount; k++) {
			// The increment is weighted by time, for example kinECurr 4.0, corrCoef 0.5 and deltaT
			// 0.1 add 0.2 to every row.
			double incr = kinECurr[k] * corrCoef * deltaT;
			for (int j = 0; j < 3; j++)
				kinESum[j][k] += incr;
		}
	}

	void resetMovieKinESum() {
		for (int i = 0; i < maxCount; i++) {
			kinESum[0][i] = 0.0f;
			nAtomSum[0][i] = 0.0f;
		}
	}

	void resetFileKinESum() {
		for (int i = 0; i < maxCount; i++) {
			kinESum[1][i] = 0.0f;
			nAtomSum[1][i] = 0.0f;
		}
	}

	void resetAvgWindowKinESum() {
		for (int i = 0; i < maxCount; i++) {
			kinESum[2][i] = 0.0f;
			nAtomSum[2][i] = 0.0f;
		}
	}

	void changeKinECurr(int i, double addKinE) {
		kinECurr[i] += addKinE;
	}

	void updateNAtomSum(double deltaTCorr) {
		for (int k = 0; k < maxCount; k++) {
			double incr = nAtomCurr[k] * deltaTCorr;
			for (int j = 0; j < 3; j++)
				nAtomSum[j][k] += incr;
		}
	}

	void changeNAtomCurr(int i, int changeAtom) {
		nAtomCurr[i] += changeAtom;
	}

	/**
	 * Uses the current values rather than the sums, so it reflects the present state only; with no
	 * atoms at index i it returns 0 and avoids dividing by zero.
	 */
	double getScreenKinE(int i, double corrCoefSq) {
		if (nAtomCurr[i] == 0)
			return 0.0f;
		return kinECurr[i] * corrCoefSq / nAtomCurr[i];
	}

	double getMovieKinE(int i, byte nDim) {
		if (nAtomSum[0][i] == 0.0f)
			return 0.0f;
		// 2·E/(nDim·N); for example kinESum 6.0, nDim 3 and nAtomSum 2.0 give 2·6/(3·2) = 2.0.
		return 2.0f * kinESum[0][i] / (nDim * nAtomSum[0][i]);
	}

	double getFileKinE(int i, byte nDim) {
		if (nAtomSum[1][i] == 0.0f)
			return 0.0f;
		return 2.0f * kinESum[1][i] / (nDim * nAtomSum[1][i]);
	}

	double getAvgWindowKinE(int i, byte nDim) {
		if (nAtomSum[2][i] == 0.0f)
			return 0.0f;
		return 2.0f * kinESum[2][i] / (nDim * nAtomSum[2][i]);
	}
}
