/**
 * Holds per-pair collision parameters in six parallel arrays, each split into two halves of
 * internLength slots, where slot i and slot i + internLength belong to the same pair.
 * setInternLength sizes and allocates everything and must come first. Pairs are then filled with
 * setDefault or setBondDefault, or with setEnergy and setDistanceSq followed by initArrays. The
 * counters numberEColl, firstBondColl and numberEBondColl mark which lower-half slots
 * setCorrEnergy rescales and which slots isBondEColl and isBondColl report.
 */
class CollisionData
{
	double []energy;
	double []energyCorr;
	double []distanceSq;
	double []dM;
	double []eDM;
	double []eDMCorr;			// recorrected energy in multiplied form

	short internLength;					// half the length of the arrays above (typeCount * (typeCount + 1))

	static final short stable = 0x4000;
	static final short unstable = 0x3fff;
	short numberEColl;					// number of elastic collisions in next interparticle collisins list
	short firstBondColl;
	short numberEBondColl;

	void setInternLength (int typeCount)
	{
		// Example: typeCount 2 gives 6, so each array gets 12 slots.
		internLength = (short) (typeCount * (typeCount + 1));
		allocMemory ();
	}
	void allocMemory ()
	{
		energy = new double [2 * internLength];
		energyCorr = new double [2 * internLength];
		distanceSq = new double [2 * internLength];
		dM = new double [2 * internLength];
		eDM = new double [2 * internLength];
		eDMCorr = new double [2 * internLength];
	}
	void setEnergy (int i, double value)
	{
		energy[i] = value;
		energyCorr[i] = value;
	}
	void setDistanceSq (int i, double d)
	{
		distanceSq[i] = d * d;
	}
	void initArrays (int i, double mass1, double mass2)
	{
		// Reads distanceSq and energy, so setDistanceSq and setEnergy for slot i must run first.
		// Example: masses 1 and 1, distance 1, energy 0.5 give dM 0.5 and eDM 0.5 / 0.5 * 2 = 2.
		dM[i] = 1 / ((mass1 + mass2) * distanceSq[i]);
		if (energy[i] == -Double.MAX_VALUE / 2)		// default (unset) energy value
			eDM[i] = 0;
		else
			eDM[i] = (energy[i] / (mass1 * mass2 * dM[i])) * 2;	// energy changed in multiplied form written to eDM (mass dependent energy per DM)
		eDMCorr[i] = eDM[i];
	}
	double getMMdM (int i, double mass1, double mass2)
	{
		// With the same example, dM 0.5, this returns 4.
		return (2 / (mass1 * mass2 * dM[i]));		// return 2 * ((m1 + m2) / (m1 * m2)) * distance^2
	}
	void setCorrEnergy (double corrCoef)
	{
		int i;
		// Only lower-half slots in [0, numberEColl) and [firstBondColl, numberEBondColl) are
		// rescaled. Each is recomputed from the unscaled energy and eDM, so repeated calls do not
		// compound, and other slots keep their last corrected value.
		for (i = 0; i < numberEColl; i++)
		{
			energyCorr[i] = energy[i] * corrCoef;
			eDMCorr[i] = eDM[i] * corrCoef;
		}
		for (i = firstBondColl; i < numberEBondColl; i++)
		{
			energyCorr[i] = energy[i] * corrCoef;
			eDMCorr[i] = eDM[i] * corrCoef;
		}
	}
	void setDefault (int i, double mass1, double mass2, double d)
	{
		// Unset pairs get the -Double.MAX_VALUE / 2 marker that initArrays checks for, in both
		// halves, with eDM zero.
		energy[i] = energy[i + internLength] = -Double.MAX_VALUE / 2;
		energyCorr[i] = energyCorr[i + internLength] = -Double.MAX_VALUE / 2;

		distanceSq[i] = distanceSq[i + internLength] = d * d;
		dM[i] = dM[i + internLength] = 1 / ((mass1 + mass2) * distanceSq[i]);
		eDM[i] = eDM[i + internLength] = 0;
		eDMCorr[i] = eDMCorr[i + internLength] = eDM[i];
	}
	void setBondDefault (int i, double mass1, double mass2, double dsmall, double dbig)
	{
		energy[i] = energy[i + internLength] = -Double.MAX_VALUE / 2;
		energyCorr[i] = energyCorr[i + internLength] = -Double.MAX_VALUE / 2;

		// The larger distance goes to the lower half and the smaller to the upper half, so a bond
		// pair keeps two distances and two dM values.
		distanceSq[i] = dbig * dbig;
		distanceSq[i + internLength] = dsmall * dsmall;
		dM[i] = 1 / ((mass1 + mass2) * distanceSq[i]);
		dM[i + internLength] = 1 / ((mass1 + mass2) * distanceSq[i + internLength]);
		eDM[i] = eDM[i + internLength] = 0;
		eDMCorr[i] = eDMCorr[i + internLength] = 0;
	}
	void switchData (int indexOld, int indexNew)
	{
		if (indexOld == indexNew) return;
		double dummy;
		// Both halves of the two slots are swapped, so a pair's lower and upper entries always
		// move together.
		dummy = energy[indexOld]; energy[indexOld] = energy[indexNew]; energy[indexNew] = dummy;
		dummy = energyCorr[indexOld]; energyCorr[indexOld] = energyCorr[indexNew]; energyCorr[indexNew] = dummy;
		dummy = distanceSq[indexOld]; distanceSq[indexOld] = distanceSq[indexNew]; distanceSq[indexNew] = dummy;
		dummy = dM[indexOld]; dM[indexOld] = dM[indexNew]; dM[indexNew] = dummy;
		dummy = eDM[indexOld]; eDM[indexOld] = eDM[indexNew]; eDM[indexNew] = dummy;
		dummy = eDMCorr[indexOld]; eDMCorr[indexOld] = eDMCorr[indexNew]; eDMCorr[indexNew] = dummy;

		dummy = energy[indexOld + internLength]; energy[indexOld + internLength] = energy[indexNew + internLength]; energy[indexNew + internLength] = dummy;
		dummy = energyCorr[indexOld + internLength]; energyCorr[indexOld + internLength] = energyCorr[indexNew + internLength]; energyCorr[indexNew + internLength] = dummy;
		dummy = distanceSq[indexOld + internLength]; distanceSq[indexOld + internLength] = distanceSq[indexNew + internLength]; distanceSq[indexNew + internLength] = dummy;
		dummy = dM[indexOld + internLength]; dM[indexOld + internLength] = dM[indexNew + internLength]; dM[indexNew + internLength] = dummy;
		dummy = eDM[indexOld + internLength]; eDM[indexOld + internLength] = eDM[indexNew + internLength]; eDM[indexNew + internLength] = dummy;
		dummy = eDMCorr[indexOld + internLength]; eDMCorr[indexOld + internLength] = eDMCorr[indexNew + internLength]; eDMCorr[indexNew + internLength] = dummy;
	}
	void resetNumberEColl () { numberEColl = 0; }
	void changeNumberEColl () { numberEColl++; }
	/**
	 * Setting the count to firstBondColl empties the bond range until changeNumberEBondColl grows
	 * it.
	 */
	void resetNumberEBondColl () { numberEBondColl = firstBondColl; }
	void changeNumberEBondColl () { numberEBondColl++; }
	void setFirstBondColl (short index) { firstBondColl = index; }
	boolean isBondEColl (int index)
	{
		// Upper-half indices fold onto their lower-half slot. Example: internLength 6,
		// firstBondColl 3, numberEBondColl 5: index 10 folds to 4 and gives true, index 11 folds
		// to 5 and gives false.
		if (index >= internLength) index -= internLength;
		if (index < firstBondColl || index >= numberEBondColl) return (false);
		return (true);
	}
	boolean isBondColl (int index)
	{
		// Any folded index from firstBondColl up counts, with no upper bound, so index 11 in the
		// example above gives true here.
		if (index >= internLength) index -= internLength;
		if (index < firstBondColl) return (false);
		return (true);
	}
/*
Counting num. of coll. from 0:
0 to (firstBondColl - 1) ... number of real collisions between non-bonded particles
firstBondColl to (numberEBondColl - 1) ... number of real bond-breaking (sensors became real)
numberEBondColl to (internLength - 1) ... number of virtual bond collisions
*/
}
