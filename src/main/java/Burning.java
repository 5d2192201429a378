/**
 * Splits the atoms into clusters of bonded atoms with a stack-based flood fill and gathers
 * per-cluster mass and radius statistics into optional AvgMass and AvgRadius objects. The
 * three-argument burning scans for unlabelled atoms and seeds each cluster at the origin of the
 * local coordinate array r. It then pops atoms from the burn stack and passes every partner in
 * atoms.bond and atoms.bondDecr to the four-argument burning, which labels, pushes and places each
 * new atom. allocAvgMass and allocAvgRadius have to run before the matching calc flags are set or
 * any statistic is read or reset, because those calls use the objects without a null check.
 */
class Burning
{
	double [][]r;

	int []burn;
	int []mols;
	int burnNumber, clNumber;

	AvgMass avgMass;
	AvgRadius avgRadius;

	boolean calcAvgMass, calcWAvgMass;
	boolean calcAvgRadius, calcWAvgRadius;

	Burning (int nAtoms)
	{
		r = new double [3][nAtoms];

		burn = new int [nAtoms];
		mols = new int [nAtoms + 1];	// zbog sigurnosti, da se ne bi desilo indeksiranje izvan

		avgMass = null;
		avgRadius = null;
		calcAvgMass = false;
		calcWAvgMass = false;
		calcAvgRadius = false;
		calcWAvgRadius = false;
	}
	void allocAvgMass (Atoms atoms)
	{
		if ( avgMass != null) return;
		avgMass = new AvgMass ();
		// Total mass is copied from an existing AvgRadius when there is one, so the summing loop
		// runs at most once across both allocations.
		if ( avgRadius != null)
		{
			avgMass.setTotalMass (avgRadius.getTotalMass ());
			return;
		}
		double totalMass = 0;
		// Column 0 of an atom's type row is summed as its mass.
		for (int i = 0; i < atoms.nAtom; i++) totalMass += atoms.atomsTypes[atoms.typesIndex[atoms.type[i]]][0];
		avgMass.setTotalMass (totalMass);
	}
	void allocAvgRadius (Atoms atoms)
	{
		if ( avgRadius != null) return;
		avgRadius = new AvgRadius ();
		if ( avgMass != null)
		{
			avgRadius.setTotalMass (avgMass.getTotalMass ());
			return;
		}
		double totalMass = 0;
		for (int i = 0; i < atoms.nAtom; i++) totalMass += atoms.atomsTypes[atoms.typesIndex[atoms.type[i]]][0];
		avgRadius.setTotalMass (totalMass);
	}
	void setCalcAvgMass () { calcAvgMass = true; }
	void setCalcWAvgMass () { calcWAvgMass = true; }
	void setCalcAvgRadius () { calcAvgRadius = true; }
	void setCalcWAvgRadius () { calcWAvgRadius = true; }

	boolean getCalcAvgMass () { return (calcAvgMass); }
	boolean getCalcWAvgMass () { return (calcWAvgMass); }
	boolean getCalcAvgRadius () { return (calcAvgRadius); }
	boolean getCalcWAvgRadius () { return (calcWAvgRadius); }

	double getScreenAvgMass () { return (avgMass.getScreenAvgMass ()); }
	double getMovieAvgMass (double deltaTimeSum) { return (avgMass.getMovieAvgMass (deltaTimeSum)); }
	double getFileAvgMass (double deltaTimeSum) { return (avgMass.getFileAvgMass (deltaTimeSum)); }
	double getAvgWindowAvgMass (double deltaTimeSum) { return (avgMass.getAvgWindowAvgMass (deltaTimeSum)); }

	double getScreenWAvgMass () { return (avgMass.getScreenWAvgMass ()); }
	double getMovieWAvgMass (double deltaTimeSum) { return (avgMass.getMovieWAvgMass (deltaTimeSum)); }
	double getFileWAvgMass (double deltaTimeSum) { return (avgMass.getFileWAvgMass (deltaTimeSum)); }
	double getAvgWindowWAvgMass (double deltaTimeSum) { return (avgMass.getAvgWindowWAvgMass (deltaTimeSum)); }

	double getScreenAvgRadius () { return (avgRadius.getScreenAvgRadius ()); }
	double getMovieAvgRadius (double deltaTimeSum) { return (avgRadius.getMovieAvgRadius (deltaTimeSum)); }
	double getFileAvgRadius (double deltaTimeSum) { return (avgRadius.getFileAvgRadius (deltaTimeSum)); }
	double getAvgWindowAvgRadius (double deltaTimeSum) { return (avgRadius.getAvgWindowAvgRadius (deltaTimeSum)); }

	double getScreenWAvgRadius () { return (avgRadius.getScreenWAvgRadius ()); }
	double getMovieWAvgRadius () { return (avgRadius.getMovieWAvgRadius ()); }
	double getFileWAvgRadius () { return (avgRadius.getFileWAvgRadius ()); }
	double getAvgWindowWAvgRadius () { return (avgRadius.getAvgWindowWAvgRadius ()); }

	void resetMovieAvgMassSum () { avgMass.resetMovieSum (); }
	void resetFileAvgMassSum () { avgMass.resetFileSum (); }
	void resetAvgWindowAvgMassSum () { avgMass.resetAvgWindowSum (); }
	void resetMovieAvgRadiusSum () { avgRadius.resetMovieSum (); }
	void resetFileAvgRadiusSum () { avgRadius.resetFileSum (); }
	void resetAvgWindowAvgRadiusSum () { avgRadius.resetAvgWindowSum (); }

	void burning (SystemInformation sysInf, Atoms atoms, double [] deltaTCorr)
	{
		if ( avgMass != null) avgMass.resetAll ();
		if ( avgRadius != null) avgRadius.resetAll ();
		int index;
		// Every label starts at -1, including the extra last slot, which nothing writes; that slot
		// stops the skip loop below at the end of the atoms. Example: with atoms 0 and 1 bonded
		// and atom 2 alone, atoms 0 and 1 get label 1, atom 2 gets label 2 and clNumber ends at 2.
		for (int i = 0; i < mols.length; i++) mols[i] = -1;
		for (index = clNumber = 0; index < mols.length - 1; index++)
		{
			while ( mols[index] >= 0) index++;	// zadnji element mols uvijek ostaje -1
			if (index >= mols.length - 1) break;
			clNumber++;
			burnNumber = 1;
			burn[0] = index;		// trivijalna je matricna atom u borneru
			mols[index] = clNumber;
			double mass = atoms.atomsTypes[atoms.typesIndex[atoms.type[index]]][0];		// pomocna varijabla
			if (calcWAvgMass) avgMass.changeClMass (mass);
			// The seed sits at the origin, so only its mass is added here; its position terms in
			// the radius sums would be zero.
			if (avgRadius != null) avgRadius.changeClMass (mass);
			for (int i = 0; i < 3; i++) r[i][index] = 0;	// pozicija matricne cestice, u ovom sam slucaju sve postavio na 0
			while (burnNumber > 0)
			{
				burnNumber--;
				int atomIndex = burn[burnNumber];
				int k;
				// Each list ends at the terminator node whose friend is the atom itself, as
				// Bonds.reset sets up, and partners from both bond structures join the cluster.
				for (k = atoms.bond.first[atomIndex]; atoms.bond.friend[k] != atomIndex; k = atoms.bond.next[k])
					burning (sysInf, atoms, atomIndex, atoms.bond.friend[k]);
				for (k = atoms.bondDecr.first[atomIndex]; atoms.bondDecr.friend[k] != atomIndex; k = atoms.bondDecr.next[k])
					burning (sysInf, atoms, atomIndex, atoms.bondDecr.friend[k]);
			}

			if (calcWAvgMass)
			{
				avgMass.updateWAvgMass (deltaTCorr);	// ove funkcije treba pozivati iza while petlje a prije nego sto gornji reset brise skupljene podatke
				// Clearing the per-cluster sums here lets the next cluster start from zero.
				avgMass.resetClMass ();
			}
			if ( avgRadius != null)
			{
				avgRadius.updateRadiusSq ();
				if (calcAvgRadius) avgRadius.updateAvgRadiusSum (deltaTCorr);
				if (calcWAvgRadius)
				{
					avgRadius.updateWAvgRadiusSum (deltaTCorr);
					avgRadius.updateClMassSqSum (deltaTCorr);
				}
				avgRadius.resetClSum ();
			}
		}

		// The plain average mass is updated once, after all clusters are counted, using the final
		// cluster count.
		if (calcAvgMass) avgMass.updateAvgMass (clNumber, deltaTCorr);
	}
	void burning (SystemInformation sysInf, Atoms atoms, int atomIndex, int friendIndex)
	{
		// An atom already labelled, including the atom being expanded when reached back through a
		// bond, is skipped, so each atom is pushed once and burn never holds more than nAtoms
		// entries.
		if (mols[friendIndex] >= 0) return;
		burn[burnNumber] = friendIndex;
		mols[friendIndex] = clNumber;		// cluster of atom labeled mol
		burnNumber++;

		int i;
		for (i = 0; i < sysInf.nDim; i++)	// ucitaj rx i ry u pomocni rx i ry
		{
			// Each axis takes the nearest periodic image: with size 10, partner at 9 and atom at
			// 1, diff 8 exceeds 5 and becomes -2, so the partner is placed 2 units below the atom
			// in r.
			double diff = atoms.r[i][friendIndex] - atoms.r[i][atomIndex];
			if (diff > sysInf.size[i] / 2) diff -= sysInf.size[i];
			else if (diff < -sysInf.size[i] / 2) diff += sysInf.size[i];	// ovo je potrebno; dvije se cestice mogu naci preko (dvije) periodicne granice
			r[i][friendIndex] = r[i][atomIndex] + diff;	// moze ovakva koord. > +size/2, < -size/2 pa do koord > 3/2 size, < -size (ako velika kompresija)
		}
		double mass = atoms.atomsTypes[atoms.typesIndex[atoms.type[friendIndex]]][0];		// pomocna varijabla
		if (calcWAvgMass) avgMass.changeClMass (mass);
		if ( avgRadius != null)
		{
			avgRadius.changeClMass (mass);
			double sum = 0;
			// When nDim is 2, r[2] is only ever set to 0, by allocation or by seeding, so the z
			// sum gains nothing.
			for (i = 0; i < sysInf.nDim; i++) sum += r[i][friendIndex] * r[i][friendIndex] * mass;
			avgRadius.changeXYZSum (sum);
			avgRadius.changeXSum (r[0][friendIndex] * mass);
			avgRadius.changeYSum (r[1][friendIndex] * mass);
			avgRadius.changeZSum (r[2][friendIndex] * mass);
		}
	}
}
