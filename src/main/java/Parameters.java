/*
 * Collects the quantities a particle simulation reports and lays them out in one shared data
 * table: temperature, per-type kinetic energy, atom counts and number densities, potential and
 * total energy, pressure, mass and number density, and burning averages. Setup runs in order. The
 * constructor reserves position 0 for temperature, incrParamNumber counts each extra position,
 * allocParamIndex and setIndexArrays map positions to parameter types and atom types, init sizes
 * the data rows, and initParam fills the first screen values from the atoms. During a run, update
 * and the change methods feed running sums into helper objects, and the updateScreen, Movie, File
 * and AvgWindow methods turn those sums into rows 0 to 3 of data, resetting the matching sums
 * where they do so. Per-type parameters occupy contiguous runs of positions, found through
 * fastIndex and walked while paramIndex keeps the same type.
 */
import java.util.Hashtable;

class Parameters {
    /** System's temperature */
    Temperature temp;
    /**
     * Per-type atom counts with one slot per run position; null unless NUMBER_OF_ATOMS was placed
     * by setIndexArrays, and the methods below test it for null first.
     */
    NumberOfAtoms numberAtoms;
    /**
     * Per-type number densities; null unless DENSITY_OF_TYPE was placed, and initParam hands it
     * the volume.
     */
    NumberDensity density;
    /**
     * Per-type kinetic energy with one slot per position of the KIN_E run; null unless KIN_E was
     * placed.
     */
    KineticEnergy kinE;
    /**
     * Created when either POT_E or TOTAL_E is placed, because total energy is built from the
     * potential energy.
     */
    PotentialEnergy potE;

    /** Real units settings */
    RealUnits realUnits;
    /** Pressure's parameter */
    Pressure pressure;
    /**
     * One object shared by all four mass and radius averages, created by whichever is placed
     * first; its flags decide which data entries get written.
     */
    Burning burn;
    /**
     * One display name per type index, so the length must match the MAX_PARAM entries of fastIndex
     * and multipleParam.
     */
    public String[] paramDisplayNames = new String[ParamNames.MAX_PARAM];

  	public boolean showVolume;
  	public boolean showNumberOfAtoms;
  	public boolean showTemperature;
  	public String volumeName;
  	public String temperatureName;
  	public String numberOfAtomsName;

     /** the number of displayed parameters */
    int paramNumber;
    /** Parameter type index for each data position */
    int[] paramIndex;
    /**
     * Atom type each position refers to, compared with ap.type to route each atom into its
     * per-type slot.
     */
    int[] paramVar;
    Hashtable varNamesHash = new Hashtable();

    /**
     * Position of the first occurrence of each parameter type, -1 for types never placed; tests
     * use > 0 because position 0 always holds temperature.
     */
    int[] fastIndex;
    /**
     * Marks the types that may appear once per atom type; setIndexArrays groups their entries into
     * one contiguous run.
     */
    boolean[] multipleParam;

    /** data[0]-screen data, data[1]-data for movies, data[2]-data for files, data[3]-averaging window data */
    double[][] data;
    /**
     * Previous screen values, filled for all positions by setOldValues and for pressure alone by
     * updatePressure.
     */
    double[] dataOld;
    /**
     * Kept at most 100 by setPressureCalcStep.
     */
    int pressureCalcStep;
    /** coefficient for getting instant temperature */
    double corrCoefSq;

    Parameters() {
        fastIndex = new int[ParamNames.MAX_PARAM];
        // Every entry after index 0 starts at -1, meaning not placed; setIndexArrays later sets
        // the TEMP entry to 0.
        for (int i=1; i<ParamNames.MAX_PARAM; i++) fastIndex[i] = -1;
        multipleParam = new boolean[ParamNames.MAX_PARAM];
        // Only NUMBER_OF_ATOMS, KIN_E and DENSITY_OF_TYPE are marked true; the false assignments
        // restate Java's default.
        multipleParam[ParamNames.TEMP] = false;
        multipleParam[ParamNames.POT_E] = false;
        multipleParam[ParamNames.PRESSURE] = false;
        multipleParam[ParamNames.NUMBER_OF_ATOMS] = true;
        multipleParam[ParamNames.KIN_E] = true;
        multipleParam[ParamNames.TOTAL_E] = false;
        multipleParam[ParamNames.MASS_DENSITY] = false;
        multipleParam[ParamNames.DENSITY] = false;
        multipleParam[ParamNames.DENSITY_OF_TYPE] = true;
        multipleParam[ParamNames.AVG_RADIUS] = false;
        multipleParam[ParamNames.W_AVG_RADIUS] = false;
        multipleParam[ParamNames.AVG_MASS] = false;
        multipleParam[ParamNames.W_AVG_MASS] = false;
        /** temperature*/
        paramNumber = 1;
        // Temperature and real units are always created, unlike the other helpers, which
        // setIndexArrays creates only for placed parameters.
        temp = new Temperature();
        realUnits = new RealUnits();
    }


    /** Inits data and corrCoefSq */
    void init(short nAtomTypes, byte nDim) {
        // Rows are sized from paramNumber, so every incrParamNumber call must come first; column
        // indexes match the positions set by setIndexArrays.
        data = new double[4][paramNumber];
        dataOld = new double[paramNumber];
        // For nDim 3 this gives 0.667, and for nDim 2 it gives 1.0.
        corrCoefSq = 2.0/nDim;
    }

    /**
     * Called once per extra displayed parameter, before allocParamIndex and init, which size their
     * arrays from this count.
     */
    void incrParamNumber() {
        paramNumber++;
    }

    void allocParamIndex() {
        // Both arrays get one entry per position, including position 0 for temperature.
        paramIndex = new int[paramNumber];
        paramVar = new int[paramNumber];
    }

    /**
     * Counts how many consecutive positions from index share its parameter type, which is the
     * length of a per-type run. With paramIndex [TEMP, KIN_E, KIN_E, PRESSURE] and index 1 it
     * returns 2, stopping when the type changes or the array ends; the result is at least 1.
     */
    int getTypesNumber(int index) {
        int j = 0;
        do {
            j++;
            index++;
        } while (index!=paramIndex.length && paramIndex[index]==paramIndex[index-1]);
        return j;
    }

    /** Sets the positions of the displayed parameters in the data arrays */
    void setIndexArrays(Atoms ap, int[] paramTypeD, int[] paramVaid) {
        // Position 0 is temperature, and entry i-1 of paramTypeD and paramVaid gives the type and
        // atom type of position i. When a per-type parameter is met, the inner loop scans the
        // remaining entries, pulls each later entry of the same type into the next position and
        // swaps the displaced entry into the freed slot, so every per-type run ends up contiguous.
        // Both caller arrays are reordered in place.
        int j, i;

        /** Temperature */
        paramIndex[0] = ParamNames.TEMP;
        fastIndex[ParamNames.TEMP] = 0;
        // Example: paramTypeD [KIN_E, PRESSURE, KIN_E] with paramVaid [1, 0, 2] places KIN_E for
        // types 1 and 2 at positions 1 and 2 and PRESSURE at position 3, because the third entry
        // is swapped with the second.
        for (i=1; i<paramNumber; i++) {
            paramIndex[i] = paramTypeD[i-1];
            fastIndex[paramIndex[i]] = i;
            paramVar[i] = paramVaid[i-1];
            if (multipleParam[paramIndex[i]]) {
                j = i;
                for (i=j+1; i<paramNumber; i++) {
                    if (paramTypeD[i-1] == paramIndex[j]) {
                        paramIndex[j+1] = paramTypeD[i-1];
                        paramVar[j+1] = paramVaid[i-1];
                        // The guard keeps fastIndex pointing at the start of the run.
                        if (fastIndex[paramIndex[j+1]] < 0) fastIndex[paramIndex[j+1]] = j+1;
                        paramTypeD[i-1] = paramTypeD[j];
                        paramVaid[i-1] = paramVaid[j];
                        j++;
                    }
                }
                // Resumes after the run; the outer i++ then moves to the first entry not yet
                // placed.
                i = j;
            }
        }
        // A helper exists only for a placed parameter, which is why later methods treat a non-null
        // helper as proof that its fastIndex entry is valid.
        if (fastIndex[ParamNames.PRESSURE]>0) pressure = new Pressure();
        if (fastIndex[ParamNames.POT_E]>0 || fastIndex[ParamNames.TOTAL_E]>0) {
            potE = new PotentialEnergy();
        }
        if ((i=fastIndex[ParamNames.KIN_E])>0) {
			// The run length sets how many per-type slots the helper holds.
			i = getTypesNumber(i);
            kinE = new KineticEnergy(i);
        }
        if ((i=fastIndex[ParamNames.NUMBER_OF_ATOMS])>0) {
			i = getTypesNumber(i);
            numberAtoms = new NumberOfAtoms(i);
        }
        if ((i=fastIndex[ParamNames.DENSITY_OF_TYPE])>0) {
			i = getTypesNumber(i);
            density = new NumberDensity(i);
        }
        if (fastIndex[ParamNames.AVG_RADIUS]>0) {
                // The shared Burning object is sized with the current atom count; each placed
                // average then sets its flag and allocates its sums.
                if (burn==null) burn = new Burning(ap.nAtom);
                burn.setCalcAvgRadius();
                burn.allocAvgRadius(ap);
        }
        if (fastIndex[ParamNames.W_AVG_RADIUS]>0) {
               if (burn==null) burn = new Burning(ap.nAtom);
               burn.setCalcWAvgRadius();
               burn.allocAvgRadius(ap);
        }

        if (fastIndex[ParamNames.AVG_MASS]>0) {
               if (burn==null) burn = new Burning(ap.nAtom);
               burn.setCalcAvgMass();
               burn.allocAvgMass(ap);
       }

       if (fastIndex[ParamNames.W_AVG_MASS]>0) {
              if (burn==null) burn = new Burning(ap.nAtom);
              burn.setCalcWAvgMass();
              burn.allocAvgMass(ap);
       }
    }

    void setPressureCalcStep(int s) {
        // 250 becomes 100, while 40 stays 40.
        if (s>100) pressureCalcStep = 100;
        else pressureCalcStep = s;
    }

    /** Initializes parameter values from the current atoms */
    void initParam(Atoms ap, double volume) {
        // Publishes the volume and atom count through static fields of RealUnitsWindow.
        RealUnitsWindow.volume = (float)volume;
        RealUnitsWindow.numAtoms = ap.nAtom;
        // Each pair indext0/1, indext2/3 and indext4/5 bounds a per-type run as [start, end) for
        // kinetic energy, atom counts and densities; a missing helper leaves both ends at 0, so
        // its loops never run.
        int i, j, indext0=0, indext1=0, indext2=0, indext3=0;
        if (kinE==null) indext0 = indext1 = 0;
        else {
            indext0 = fastIndex[ParamNames.KIN_E];
            indext1 = indext0;
            do {
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext0]==paramIndex[indext1]);
        }
        if (numberAtoms==null) indext2 = indext3 = 0;
        else {
            indext2 = fastIndex[ParamNames.NUMBER_OF_ATOMS];
            indext3 = indext2;
            do {
                indext3++;
            } while (indext3!=paramIndex.length && paramIndex[indext2]==paramIndex[indext3]);
        }
        int indext4=0, indext5=0;
        if (density==null) indext4 = indext5 = 0;
        else {
            density.setVolume(volume);
            indext4 = fastIndex[ParamNames.DENSITY_OF_TYPE];
            indext5 = indext4;
            do {
                indext5++;
            } while (indext5!=paramIndex.length && paramIndex[indext4]==paramIndex[indext5]);
        }

        /** temperature and kinetic energy */
        double kinE;
        // Sums each atom's kinetic energy 0.5·m·|v|², using all three velocity components, into
        // the total and into the slot whose paramVar equals the atom's type. The local kinE
        // shadows the field, hence this.kinE.
        for (i=0; i<ap.nAtom; i++) {
            kinE = 0.5*ap.mass[i]*(ap.v[0][i]*ap.v[0][i]+ap.v[1][i]*ap.v[1][i]+
                                  ap.v[2][i]*ap.v[2][i]);
            temp.changeKinECurr(kinE);
            for (j=indext0; j<indext1; j++) {
                if (ap.type[i] == paramVar[j]) {
                    this.kinE.changeKinECurr(j-indext0, kinE);
                    this.kinE.changeNAtomCurr(j-indext0, 1);
                }
            }
            for (j=indext2; j<indext3; j++) {
                if (ap.type[i] == paramVar[j]) this.numberAtoms.changeNAtomCurr(j-indext2, 1);
            }
            for (j=indext4; j<indext5; j++) {
                if (ap.type[i] == paramVar[j]) this.density.changeNAtomCurr(j-indext4, 1);
            }
        }
        // Screen values are read only after every atom has been summed; kinetic energy also needs
        // corrCoefSq, so init must come first.
        temp.setNAtom(ap.nAtom);
        data[0][0] = temp.getScreenTemp(corrCoefSq);
        for (j=indext0; j<indext1; j++) {
            data[0][j] = this.kinE.getScreenKinE(j-indext0, corrCoefSq);
        }
        
        for (j=indext2; j<indext3; j++) {
            data[0][j] = this.numberAtoms.getScreenNAtom(j-indext2);
        }
        
        for (j=indext4; j<indext5; j++) {
            data[0][j] = this.density.getScreenNDensity(j-indext4);
        }
        // Mass density and number density come straight from the atoms, so the same value is
        // copied into the movie and file rows.
        if ((j=fastIndex[ParamNames.MASS_DENSITY])>0) {
            data[0][j] = getMassDensity(ap, volume);
            data[1][j]= data[0][j];
            data[2][j]= data[0][j];
        }
        if ((j=fastIndex[ParamNames.DENSITY])>0) {
            // For example, 500 atoms in volume 250 give 2.0.
            data[0][j] = ap.nAtom/volume;
            data[1][j]= data[0][j];
            data[2][j]= data[0][j];
        }
    }
    
    /**
     * Counts atoms per type index, using typesIndex to map an atom's type to its row in
     * atomsTypes, and weights each count by column 0 of that row. For example, 3 atoms whose row
     * holds 2.0 and 1 atom whose row holds 4.0, in volume 10, give (6 + 4) / 10 = 1.0. A zero
     * volume yields infinity or NaN.
     */
    double getMassDensity(Atoms ap, double volume) {
        double sumDens = 0;
        int i;
        int[] atomsCount = new int[ap.types.length];
        for (i=0; i<ap.nAtom; i++) atomsCount[ap.typesIndex[ap.type[i]]]++;
        for (i=0; i<atomsCount.length; i++) {
            sumDens +=atomsCount[i]*ap.atomsTypes[i][0];
        }
        return sumDens/volume;
    }

    /**
     * Needs data[0][0] already set by initParam, since total energy adds
     * data[0][0]·nAtomTypes·dim/2 to the potential energy. For example, potential -5, temperature
     * 2, nAtomTypes 100 and dim 3 give -5 + 2·100·1.5 = 295. Returns at once when neither energy
     * was placed.
     */
    void initPotE(byte dim, double nAtomTypes) {
        if (potE==null) return;
        if (fastIndex[ParamNames.POT_E]>0) {
            data[0][fastIndex[ParamNames.POT_E]] = potE.getScreenPotE();
        }
        if (fastIndex[ParamNames.TOTAL_E]>0) {
            // Dividing by 2.0 keeps the arithmetic in floating point, so dim 3 gives 1.5 rather
            // than 1.
            data[0][fastIndex[ParamNames.TOTAL_E]] = potE.getScreenPotE() + data[0][0]*
                     nAtomTypes*(dim/2.0);
        }
    }

    /**
     * Overrides the 2/nDim value set by init.
     */
    void setCorrCoefSq(double corrCoefs) {
        corrCoefSq = corrCoefs;
    }


    /**
     * Copies the whole screen row, so the previous values stay available after the next update
     * overwrites row 0.
     */
    void setOldValues() {
        for (int i=0; i<paramNumber; i++) {
            dataOld[i] = data[0][i];
        }
    }
    /** Updates data */
    void update(double corrCoef, double deltaT, double deltaTCorr) {
        // Adds the current step to the running sums: corrCoef and deltaT for kinetic energy,
        // corrCoef for the virial, and deltaTCorr for atom counts and potential energy.
        temp.updateKinESum(corrCoef, deltaT);
        if (pressure!=null) pressure.updateVirialSum(corrCoef);
        if (this.kinE !=null) {
            this.kinE.updateKinESum(corrCoef, deltaT);
            this.kinE.updateNAtomSum(deltaTCorr);
        }
        if (this.numberAtoms !=null) this.numberAtoms.updateNAtomSum(deltaTCorr);
        if (this.density !=null) this.density.updateNAtomSum(deltaTCorr);
        if (this.potE!=null) {
            this.potE.updatePotESum(deltaTCorr);
        }
    }

    void updateAvgMassAndRadius(SystemInformation si, Atoms ap,  double[] sqVelSum) {
        if (burn==null) return;
        // Does nothing unless a burning average was placed.
        burn.burning(si, ap, sqVelSum);
    }
    
    /** Returns the current kinetic energy sum */
    double getKinECurr() {
        return temp.getKinECurr();
    }
    
    double getAvgScreenTemp(double dtcSum) {
        // Passes corrCoefSq along, so init or setCorrCoefSq must have run first.
        return temp.getAvgScreenTemp(corrCoefSq, dtcSum);
    }

    void updatePressure(double volume, double dtcSum) {
        if (pressure==null) return;
        // Saves the old screen value before it is overwritten. fastIndex[ParamNames.PRESSURE] is
        // valid here because pressure exists only when that type was placed.
        dataOld[fastIndex[ParamNames.PRESSURE]] = data[0][fastIndex[ParamNames.PRESSURE]];
        // Reads temperature's screen kinetic-energy sum, so this must run before
        // resetScreenPressure clears that sum.
        data[0][fastIndex[ParamNames.PRESSURE]] = pressure.getScreenPressure(temp.getScreenKinESum(),
                                     corrCoefSq, volume, dtcSum);
        // The averaging-window pressure is set only here, not in updateAvgWindowData.
        data[3][fastIndex[ParamNames.PRESSURE]] = pressure.getAvgWindowPressure();
    }

    void resetScreenPressure() {
        // Temperature's screen sum is reset even when pressure is not displayed.
        temp.resetScreenKinESum();
        if (pressure==null) return;
        pressure.resetScreenSum();
    }

    /** Changes the sum of virials */
    void changeVirial(double dVirial) {
        // A no-op when pressure is not displayed, so callers can report virial changes either way.
        if (pressure==null) return;
        pressure.changeVirialCurr(dVirial);
    }

    void resetVirial() {
        if (pressure==null) return;
        pressure.resetVirialCurr();
    }

    /**
     * dPotE is applied with its sign reversed, so a positive dPotE lowers the potential energy;
     * changePotE does the same.
     */
    void changeE(double dKinE, double dPotE) {
        temp.changeKinECurr(dKinE);
        if (potE!=null) potE.changePotECurr(-dPotE);
    }

    void changePotE(double dPotE) {
        if (potE!=null) potE.changePotECurr(-dPotE);
    }

    void changeKinE(short dv2num1, short dv2num2, Atoms ap, double ddx, double ddy,
                         double ddz, double sqVecSum1, double sqVecSum2) {
        // Computes the kinetic-energy change that atoms dv2num1 and dv2num2 would get if their
        // velocities grew by (ddx, ddy, ddz) scaled by sqVecSum1 and sqVecSum2, as 0.5·m·(|v+dv|²
        // − |v|²). ap.v is only read, so the call must come before the velocities change. For
        // example, mass 2, v (1,0,0), ddx 1 and sqVecSum1 1 give 0.5·2·(4 − 1) = 3.
        if (kinE ==null) return;
        double kinETemp;
        int i, indext0, indext1;
        double newVecX, newVecY, newVecZ;
        // A non-null kinE means setIndexArrays placed KIN_E, so fastIndex[ParamNames.KIN_E] points at
        // the start of its run.
        indext0 = fastIndex[ParamNames.KIN_E];
        indext1 = indext0;
        do {
            indext1++;
        } while (indext1!=paramIndex.length && paramIndex[indext0]==paramIndex[indext1]);
        for (i=indext0; i<indext1; i++) {
            // Each atom adds only to the slot matching its type. Atoms whose type is not in the
            // run change nothing, and two atoms of the same type both add to one slot.
            if (paramVar[i] == ap.type[dv2num1]) {
                newVecX = ap.v[0][dv2num1] + ddx*sqVecSum1;
                newVecY = ap.v[1][dv2num1] + ddy*sqVecSum1;
                newVecZ = ap.v[2][dv2num1] + ddz*sqVecSum1;
                kinETemp = 0.5*ap.mass[dv2num1]*(newVecX*newVecX + newVecY*
                                    newVecY + newVecZ*newVecZ -
                                    ap.v[0][dv2num1]*ap.v[0][dv2num1] -
                                    ap.v[1][dv2num1]*ap.v[1][dv2num1] -
                                    ap.v[2][dv2num1]*ap.v[2][dv2num1]);
                kinE.changeKinECurr(i-indext0, kinETemp);
            }
            if (paramVar[i] == ap.type[dv2num2]) {
                newVecX = ap.v[0][dv2num2] + ddx*sqVecSum2;
                newVecY = ap.v[1][dv2num2] + ddy*sqVecSum2;
                newVecZ = ap.v[2][dv2num2] + ddz*sqVecSum2;
                kinETemp = 0.5*ap.mass[dv2num2]*(newVecX*newVecX + newVecY*
                                    newVecY + newVecZ*newVecZ -
                                    ap.v[0][dv2num2]*ap.v[0][dv2num2] -
                                    ap.v[1][dv2num2]*ap.v[1][dv2num2] -
                                    ap.v[2][dv2num2]*ap.v[2][dv2num2]);
                kinE.changeKinECurr(i-indext0, kinETemp);
            }
        }
    }

        void changeKinE(short dv2num1, short dv2num2, Atoms ap, short dtype1,
                         short dtype2, int st) {
        // Moves an atom's whole kinetic energy 0.5·m·|v|² in or out of per-type slots. st
        // multiplies it, so st -1 removes it from the slot of dtype1 or dtype2 and st 1 adds it.
        // The types are passed in rather than read from ap.type, so they need not match the atoms'
        // current types.
        if (kinE ==null) return;
        double kinETemp;
        int i, indext0, indext1;
        indext0 = fastIndex[ParamNames.KIN_E];
        indext1 = indext0;
        do {
            indext1++;
        } while (indext1!=paramIndex.length && paramIndex[indext0]==paramIndex[indext1]);
        for (i=indext0; i<indext1; i++) {
            if (paramVar[i] == dtype1) {
                kinETemp = st*0.5*ap.mass[dv2num1]*(ap.v[0][dv2num1]*ap.v[0][dv2num1] +
                                    ap.v[1][dv2num1]*ap.v[1][dv2num1] +
                                    ap.v[2][dv2num1]*ap.v[2][dv2num1]);
                
                kinE.changeKinECurr(i-indext0, kinETemp);
            }
            if (paramVar[i] == dtype2) {
                kinETemp = st*0.5*ap.mass[dv2num2]*(ap.v[0][dv2num2]*ap.v[0][dv2num2] +
                                    ap.v[1][dv2num2]*ap.v[1][dv2num2] +
                                    ap.v[2][dv2num2]*ap.v[2][dv2num2]);
                kinE.changeKinECurr(i-indext0, kinETemp);
            }
        }
    }


    /** Counts different types */
    void countDiffTypes(short dtyp1old, short dtyp2old, short dtyp1new, short dtyp2new) {
        // For each per-type counter, removes one atom from the slots of the old types and adds one
        // to the slots of the new types. When an atom keeps its type, the -1 and +1 cancel, and
        // types outside the run change nothing. Each run is walked from its fastIndex start until
        // paramIndex changes or the array ends.
        int indext0, indext1;
        if (this.numberAtoms !=null) {
            indext0 = fastIndex[ParamNames.NUMBER_OF_ATOMS];
            indext1 = indext0;
            do {
                    if (paramVar[indext1] == dtyp1old) {
                        this.numberAtoms.changeNAtomCurr(indext1-indext0, -1);
                    }
                    if (paramVar[indext1] == dtyp2old) {
                        this.numberAtoms.changeNAtomCurr(indext1-indext0, -1);
                    }
                    if (paramVar[indext1] == dtyp1new) {
                        this.numberAtoms.changeNAtomCurr(indext1-indext0, 1);
                    }
                    if (paramVar[indext1] == dtyp2new) {
                        this.numberAtoms.changeNAtomCurr(indext1-indext0, 1);
                    }
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
        }
        if (this.density !=null) {
            indext0 = fastIndex[ParamNames.DENSITY_OF_TYPE];
            indext1 = indext0;
            do {
                if (paramVar[indext1] == dtyp1old) {
                    this.density.changeNAtomCurr(indext1-indext0, -1);
                }
                if (paramVar[indext1] == dtyp2old) {
                    this.density.changeNAtomCurr(indext1-indext0, -1);
                }
                if (paramVar[indext1] == dtyp1new) {
                    this.density.changeNAtomCurr(indext1-indext0, 1);
                }
                if (paramVar[indext1] == dtyp2new) {
                    this.density.changeNAtomCurr(indext1-indext0, 1);
                }
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
        }
        if (this.kinE !=null) {
            indext0 = fastIndex[ParamNames.KIN_E];
            indext1 = indext0;
            do {
                if (paramVar[indext1] == dtyp1old) {
                    this.kinE.changeNAtomCurr(indext1-indext0, -1);
                }
                if (paramVar[indext1] == dtyp2old) {
                    this.kinE.changeNAtomCurr(indext1-indext0, -1);
                }
                if (paramVar[indext1] == dtyp1new) {
                    this.kinE.changeNAtomCurr(indext1-indext0, 1);
                }
                if (paramVar[indext1] == dtyp2new) {
                    this.kinE.changeNAtomCurr(indext1-indext0, 1);
                }
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
        }
    }

    /** Updates screen data for displays */
    void updateScreenData(double dtSum, int nAtomTypes, byte systemDimension) {
        int indext0, indext1;
        // Refreshes row 0 from the current screen sums. Temperature comes first because total
        // energy uses data[0][0]; pressure is left to updatePressure.
        data[0][0] = temp.getScreenTemp(corrCoefSq);
        if (this.potE !=null) {
            if (fastIndex[ParamNames.POT_E]>0) {
                data[0][fastIndex[ParamNames.POT_E]] = this.potE.getScreenPotE();
 		}
            if (fastIndex[ParamNames.TOTAL_E]>0) {
                data[0][fastIndex[ParamNames.TOTAL_E]] = this.potE.getScreenPotE() +
                         data[0][0]*nAtomTypes*(systemDimension/2.0);
            }
        }
        if (this.kinE !=null) {
            indext0 = fastIndex[ParamNames.KIN_E];
            indext1 = indext0;
            do {
                data[0][indext1] = this.kinE.getScreenKinE(indext1-indext0, corrCoefSq);
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
        }

        if (this.numberAtoms !=null) {
            indext0 = fastIndex[ParamNames.NUMBER_OF_ATOMS];
            indext1 = indext0;
            do {
                data[0][indext1] = this.numberAtoms.getScreenNAtom(indext1-indext0);
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
        }
        if (this.density !=null) {
            indext0 = fastIndex[ParamNames.DENSITY_OF_TYPE];
            indext1 = indext0;
            do {
                data[0][indext1] = this.density.getScreenNDensity(indext1-indext0);
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
        }
        // Writes only the averages whose flag burn holds, which are the ones setIndexArrays
        // placed.
        if (burn!=null) {
                if (burn.getCalcAvgMass()) {
                        data[0][fastIndex[ParamNames.AVG_MASS]] = burn.getScreenAvgMass();
                }
                if (burn.getCalcWAvgMass()) {
                        data[0][fastIndex[ParamNames.W_AVG_MASS]] = burn.getScreenWAvgMass();
                }
                if (burn.getCalcAvgRadius()) {
                        data[0][fastIndex[ParamNames.AVG_RADIUS]] = burn.getScreenAvgRadius();
                }
                if (burn.getCalcWAvgRadius()) {
                        data[0][fastIndex[ParamNames.W_AVG_RADIUS]] = burn.getScreenWAvgRadius();
                }
        }
        
    }

    /** Prepares data for movies */
    void updateMovieData(double volume, byte dim, double dtSum, double dtcSum, int nAtomTypes) {
        int indext0, indext1;
        // Turns the movie-interval sums into row 1 and clears them. Pressure is computed before
        // temp.resetMovieKinESum because it reads temperature's movie kinetic-energy sum.
        data[1][0] = temp.getMovieTemp(dim, dtSum);
        if (pressure!=null) {
            data[1][fastIndex[ParamNames.PRESSURE]] = pressure.getMoviePressure(temp.getMovieKinESum(),
                                                 volume, dim, dtSum);
            pressure.resetMovieSum();
        }
        temp.resetMovieKinESum();
        if (this.potE !=null) {
            if (fastIndex[ParamNames.POT_E]>0) {
                data[1][fastIndex[ParamNames.POT_E]] = this.potE.getMoviePotE(dtSum);
 		}
            if (fastIndex[ParamNames.TOTAL_E]>0) {
                // Total energy uses data[1][0], which is written at the top of this method.
                data[1][fastIndex[ParamNames.TOTAL_E]] = this.potE.getMoviePotE(dtSum) +
                     data[1][0]*nAtomTypes*(dim/2.0);
            }
            this.potE.resetMoviePotESum();
        }
        if (this.kinE !=null) {
            indext0 = fastIndex[ParamNames.KIN_E];
            indext1 = indext0;
            do {
                data[1][indext1] = this.kinE.getMovieKinE(indext1-indext0, dim);
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
            this.kinE.resetMovieKinESum();
        }
        if (this.numberAtoms !=null) {
            indext0 = fastIndex[ParamNames.NUMBER_OF_ATOMS];
            indext1 = indext0;
            do {
                data[1][indext1] = this.numberAtoms.getMovieNAtom(indext1-indext0, dtSum);
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
            this.numberAtoms.resetMovieNAtomSum();
        }
        if (this.density !=null) {
            indext0 = fastIndex[ParamNames.DENSITY_OF_TYPE];
            indext1 = indext0;
            do {
                data[1][indext1] = this.density.getMovieNDensity(indext1-indext0, dtSum);
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
            this.density.resetMovieNAtomSum();
        }
        if (burn!=null) {
            // The mass sums are cleared once, after both mass averages are read, and the flag is
            // then reused for the radius sums.
            boolean reset = false;
            if (burn.getCalcAvgMass()) {
                    data[1][fastIndex[ParamNames.AVG_MASS]] = burn.getMovieAvgMass(dtcSum);
                    reset = true;
            }
            if (burn.getCalcWAvgMass()) {
                    data[1][fastIndex[ParamNames.W_AVG_MASS]] = burn.getMovieWAvgMass(dtcSum);
                    reset = true;
            }
            if (reset) {
                burn.resetMovieAvgMassSum();
                reset=false;
            }
            if (burn.getCalcAvgRadius()) {
                    data[1][fastIndex[ParamNames.AVG_RADIUS]] = burn.getMovieAvgRadius(dtcSum);
                    reset = true;
            }
            if (burn.getCalcWAvgRadius()) {
                    data[1][fastIndex[ParamNames.W_AVG_RADIUS]] = burn.getMovieWAvgRadius();
                    reset = true;
            }
            if (reset) {
                burn.resetMovieAvgRadiusSum();
            }
        }
    }

    /** Updates file's data */
    void updateFileData(double volume, byte dim, double dtSum, double dtcSum, int nAtomTypes) {
        int indext0, indext1;
        // Same flow as updateMovieData but for row 2 and the file sums; pressure again reads
        // temperature's file sum before that sum is reset.
        data[2][0] = temp.getFileTemp(dim, dtSum);
        if (pressure!=null) {
            data[2][fastIndex[ParamNames.PRESSURE]] = pressure.getFilePressure(temp.getFileKinESum(),
                                                 volume, dim, dtSum);
            pressure.resetFileSum();
        }
        temp.resetFileKinESum();
        if (this.potE !=null) {
            if (fastIndex[ParamNames.POT_E]>0) {
                data[2][fastIndex[ParamNames.POT_E]] = this.potE.getFilePotE(dtSum);
 		}
            if (fastIndex[ParamNames.TOTAL_E]>0) {
                data[2][fastIndex[ParamNames.TOTAL_E]] = this.potE.getFilePotE(dtSum) +
                    data[2][0]*nAtomTypes*(dim/2.0);
            }
            this.potE.resetFilePotESum();
        }
        if (this.kinE !=null) {
            indext0 = fastIndex[ParamNames.KIN_E];
            indext1 = indext0;
            do {
                data[2][indext1] = this.kinE.getFileKinE(indext1-indext0, dim);
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
            this.kinE.resetFileKinESum();
        }
        if (this.numberAtoms !=null) {
            indext0 = fastIndex[ParamNames.NUMBER_OF_ATOMS];
            indext1 = indext0;
            do {
                data[2][indext1] = this.numberAtoms.getFileNAtom(indext1-indext0, dtSum);
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
            this.numberAtoms.resetFileNAtomSum();
        }
        if (this.density !=null) {
            indext0 = fastIndex[ParamNames.DENSITY_OF_TYPE];
            indext1 = indext0;
            do {
                data[2][indext1] = this.density.getFileNDensity(indext1-indext0, dtSum);
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
            this.density.resetFileNAtomSum();
        }
        if (burn!=null) {
            boolean reset = false;
            if (burn.getCalcAvgMass()) {
                    data[2][fastIndex[ParamNames.AVG_MASS]] = burn.getFileAvgMass(dtcSum);
                    reset = true;
            }
            if (burn.getCalcWAvgMass()) {
                    data[2][fastIndex[ParamNames.W_AVG_MASS]] = burn.getFileWAvgMass(dtcSum);
                    reset = true;
            }
            if (reset) {
                burn.resetFileAvgMassSum();
                reset=false;
            }
            if (burn.getCalcAvgRadius()) {
                    data[2][fastIndex[ParamNames.AVG_RADIUS]] = burn.getFileAvgRadius(dtcSum);
                    reset = true;
            }
            if (burn.getCalcWAvgRadius()) {
                    data[2][fastIndex[ParamNames.W_AVG_RADIUS]] = burn.getFileWAvgRadius();
                    reset = true;
            }
            if (reset) {
                burn.resetFileAvgRadiusSum();
            }
        }
    }

    void updateAvgWindowData(byte dim, double dtSum, double dtcSum, int nAtomTypes) {
        // With a zero span there is nothing to average over, so the window sums and row 3 are
        // cleared instead.
        if (dtSum==0) {
            resetAvgWindowParam();
            return;
        }
        int indext0, indext1;
        // Unlike the movie and file updates, this does not reset the window sums, so they keep
        // accumulating until resetAvgWindowParam runs.
        data[3][0] = temp.getAvgWindowTemp(dim, dtSum);

        if (this.potE !=null) {
            if (fastIndex[ParamNames.POT_E]>0) {
                data[3][fastIndex[ParamNames.POT_E]] =
                    this.potE.getAvgWindowPotE(dtSum);
 		}
            if (fastIndex[ParamNames.TOTAL_E]>0) {
                // Total energy uses data[3][0], which is written just above.
                data[3][fastIndex[ParamNames.TOTAL_E]] =
                    this.potE.getAvgWindowPotE(dtSum) + data[3][0]*nAtomTypes*(dim/2.0);
            }
        }
        if (this.kinE !=null) {
            
            indext0 = fastIndex[ParamNames.KIN_E];
            indext1 = indext0;
            do {
                data[3][indext1] = this.kinE.getAvgWindowKinE(indext1-indext0, dim);
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
        }

        if (this.numberAtoms !=null) {
            indext0 = fastIndex[ParamNames.NUMBER_OF_ATOMS];
            indext1 = indext0;
            do {
                
                data[3][indext1] = this.numberAtoms.getAvgWindowNAtom(indext1-indext0, dtSum);
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
        }
        if (this.density !=null) {
            indext0 = fastIndex[ParamNames.DENSITY_OF_TYPE];
            indext1 = indext0;
            do {
                
                data[3][indext1] = this.density.getAvgWindowNDensity(indext1-indext0, dtSum);
                indext1++;
            } while (indext1!=paramIndex.length && paramIndex[indext1]==paramIndex[indext1-1]);
        }
        if (burn!=null) {
            
            if (burn.getCalcAvgMass()) {
                    data[3][fastIndex[ParamNames.AVG_MASS]] = burn.getAvgWindowAvgMass(dtcSum);
            }
            if (burn.getCalcWAvgMass()) {
                    data[3][fastIndex[ParamNames.W_AVG_MASS]] = burn.getAvgWindowWAvgMass(dtcSum);
            }
            if (burn.getCalcAvgRadius()) {
                    data[3][fastIndex[ParamNames.AVG_RADIUS]] = burn.getAvgWindowAvgRadius(dtcSum);
            }
            if (burn.getCalcWAvgRadius()) {
                    data[3][fastIndex[ParamNames.W_AVG_RADIUS]] = burn.getAvgWindowWAvgRadius();
            }
        }
    }

    /** Resets sums of movieSim */
    void resetMovieParam() {
        // Clears every movie-interval sum held by the existing helpers and leaves row 1 unchanged.
        temp.resetMovieKinESum();
        if (pressure!=null) {
            pressure.resetMovieSum();
            temp.resetMovieKinESum();
        }
        if (this.potE !=null) this.potE.resetMoviePotESum();
        if (this.kinE !=null) this.kinE.resetMovieKinESum();
        if (this.numberAtoms !=null) this.numberAtoms.resetMovieNAtomSum();
        if (this.density !=null) this.density.resetMovieNAtomSum();
        if (burn!=null) {
            if (burn.getCalcAvgMass() || burn.getCalcWAvgMass()) burn.resetMovieAvgMassSum();
            if (burn.getCalcAvgRadius() || burn.getCalcWAvgRadius()) burn.resetMovieAvgRadiusSum();
        }
    }

    /** Resets sum of fileSim */
    void resetFileParam() {
        // Clears every file-interval sum held by the existing helpers and leaves row 2 unchanged.
        temp.resetFileKinESum();
        if (pressure!=null) {
            pressure.resetFileSum();
            temp.resetFileKinESum();
        }
        if (this.potE !=null) this.potE.resetFilePotESum();
        if (this.kinE !=null) this.kinE.resetFileKinESum();
        if (this.numberAtoms !=null) this.numberAtoms.resetFileNAtomSum();
        if (this.density !=null) this.density.resetFileNAtomSum();
        if (burn!=null) {
            if (burn.getCalcAvgMass() || burn.getCalcWAvgMass()) burn.resetFileAvgMassSum();
            if (burn.getCalcAvgRadius() || burn.getCalcWAvgRadius()) burn.resetFileAvgRadiusSum();
        }
    }


    void resetAvgWindowParam() {
        // Clears the window sums and then zeroes row 3 across all positions, including the
        // pressure entry set by updatePressure.
        temp.resetAvgWindowKinESum();
        if (pressure!=null) {
            pressure.resetAvgWindowPSum();
        }

        if (this.potE !=null) this.potE.resetAvgWindowPotESum();
        if (this.kinE !=null) this.kinE.resetAvgWindowKinESum();
        if (this.numberAtoms !=null) this.numberAtoms.resetAvgWindowNAtomSum();
        if (this.density !=null) this.density.resetAvgWindowNAtomSum();
        if (burn!=null) {
            if (burn.getCalcAvgMass() || burn.getCalcWAvgMass()) burn.resetAvgWindowAvgMassSum();
            if (burn.getCalcAvgRadius() || burn.getCalcWAvgRadius()) burn.resetAvgWindowAvgRadiusSum();
        }
        for (int i=0; i<paramNumber; i++) data[3][i] = 0;
    }

    void setScreenTempCorr(double tempCorr) {
        // Overwrites the screen temperature with the given value; the next updateScreenData
        // recomputes it from the sums.
        data[0][0] = tempCorr;
    }

    void setRealUnitsName(String name) {
        // Real-unit settings are delegated to realUnits, which the constructor always creates.
        realUnits.setName(name);
    }

    String getRealUnitsName() {
        return realUnits.getName();
    }

    void setRealUnitsCoef(int nunits, double value) {
        realUnits.setCoef(nunits, value);
    }

    void initRealUnits() {
        realUnits.initCoefs();
    }

    double getRealTimeCoef() {
        return realUnits.getTimeCoef();
    }

    double getRealTempCoef() {
        return realUnits.getTempCoef();
    }

    double getRealPressureCoef() {
        return realUnits.getPressureCoef();
    }

    double getRealEnergyCoef() {
        return realUnits.getEnergyCoef();
    }

    boolean getBurning() {
        // True once setIndexArrays has placed any of the four burning averages, since only that
        // method creates burn.
        if (burn!=null) return true;
        else return false;
    }
}
