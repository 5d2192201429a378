/**
 * Keeps per-atom motion state on top of SimpleAtoms positions: velocities, masses, flat cell
 * indices and a per-atom clock. Atoms move lazily: each records when its position was last
 * updated, and moveAtom or moveAtoms carry it forward in a straight line. newLocation steps an
 * atom one cell across a wall of a periodic grid, wrapping at the edges. allocMemory sizes every
 * array from nAtom and must run before the other methods.
 */
class Atoms extends SimpleAtoms
{
    /**
     * Velocity indexed [component][atom], like r.
     */
    double[][] v;
    /**
     * Flat cell index per atom; because it is stored as a short, every index must fit in a short.
     */
    short[] cellAddr;
    /**
     * Scratch x, y, z cell components reused by each newLocation call.
     */
    int[] cellAddrComp = new int[3];
    /**
     * Time at which each atom's position was last updated.
     */
    double[] time;
    double[] cellDeparture;
    double[] mass;
    boolean newTypes;
    /**
     * Null until initBondDecr runs; setBondDecr and breakBondDecr do nothing before then.
     */
    Bonds bondDecr;
    
    void allocMemory()
    {
	simpleAllocMemory();

	v = new double[3][nAtom];
	cellAddr = new short[nAtom];
	time = new double[nAtom];
	cellDeparture = new double[nAtom];
	mass = new double[nAtom];

	newTypes = false;
    }


    void initBondDecr()
    {
	bondDecr = new Bonds();
	bondDecr.allocMemory(nAtom);
	bondDecr.reset();


	// Walks each atom's chain in the inherited bond lists from first[i] along next[k], stopping at
	// the entry whose friend is the atom itself, and copies each partner met into bondDecr.
	for (short i = 0; i < nAtom; i++)
	    for (short k = bond.first[i]; bond.friend[k] != i; k = bond.next[k]) 
		bondDecr.setBond(false, i, bond.friend[k]);
    }

    
    //....................................................//              
    //  Sets the newTypes flag.                           //
    //....................................................//              
    void setNewTypes(boolean value)
    {
	newTypes = value;
    }
    

    //....................................................//              
    //  Set atoms mass.                                   //
    //....................................................//              
    void setMass(int i, double value)
    {
	mass[i] = value;
    }
    
    
    //....................................................//
    //  Begin setVel ...                                  //
    //  Set atoms velocity.                               //
    //....................................................//
    void setVel(int i, int index, double value)
    {
	v[index][i] = value;
    }
    //--------------- end setVel ------------------------//
    

    //....................................................//
    //  Begin setCells ...                                //
    //  Set cell location of atoms.                       //
    //....................................................//
    void setCells(double[] cellSize, 
		  short cellsInRow,
		  short cellsInLevel)
    {
	for (int n = 0; n < nAtom; n++)
	    {
		// The int cast truncates toward zero, so positions must be non-negative. Example: cellSize
		// 2.0, r = (5.1, 0.4, 3.9), cellsInRow 10, cellsInLevel 100 gives address 2 + 0 + 100 =
		// 102.
		int i = (int) (r[0][n] / cellSize[0]);
		int j = (int) (r[1][n] / cellSize[1]);
		int k = (int) (r[2][n] / cellSize[2]);

		cellAddr[n] = (short) (i + j * cellsInRow + k * cellsInLevel);
	    }
    }
    //-------------------- end setCells -----------------//


    //....................................................//
    //  Begin moveAtom ...                                //
    //  Move i-th particle to current time.               //
    //....................................................//
    void moveAtom(short i, double collTime)
    {
	double delta = collTime - time[i]; 
	// Only a positive delta moves the atom, so its clock never runs backward. Example: time 1.0,
	// collTime 1.5, v = (2, 0, 0) moves x by 1.0.
	if (delta > 0.0)
	    {
		r[0][i] = r[0][i] + v[0][i] * delta;
		r[1][i] = r[1][i] + v[1][i] * delta;
		r[2][i] = r[2][i] + v[2][i] * delta;
                 time[i] = collTime;
	    }
    }
    //....................................................//
    

    //....................................................//
    //  Begin moveAtoms ...                               //
    //  Move all particles to current time.               //
    //....................................................//
    void moveAtoms(double collTime)
    {
	for (int i = 0; i < nAtom; i++)
	    {
		double delta = collTime - time[i];
		if (delta > 0.0) 
		    {
			r[0][i] = r[0][i] + v[0][i] * delta;
			r[1][i] = r[1][i] + v[1][i] * delta;
			r[2][i] = r[2][i] + v[2][i] * delta;
			time[i] = collTime;
		    }		
	    }
    }
    //---------------- end moveAtoms ------------------

    
    void newLocation(short p, short q, SystemInformation sysInf)
    {
	// A q past the atom range names a wall: q - nAtom is the axis, 0 to 2, being crossed.
	int wallComp = q - nAtom;

	// Inverts the setCells address when cellsInLevel is cellsInRow[0] times cellsInRow[1]; address
	// 102 with 10 cells per row and 100 per level gives 2, 0, 1.
	cellAddrComp[0] =  cellAddr[p] % sysInf.cellsInRow[0];
	cellAddrComp[1] = (cellAddr[p] / sysInf.cellsInRow[0]) % sysInf.cellsInRow[1];
	cellAddrComp[2] =  cellAddr[p] / sysInf.cellsInLevel;
	
	// The velocity sign picks the neighbour cell; a velocity of exactly zero takes the decreasing
	// branch.
	if (v[wallComp][p] > 0.0)
	    {
		cellAddrComp[wallComp]++;
		// Stepping past the last cell wraps to cell 0 and pulls the position back one box length;
		// with 10 cells per row, cell 9 moving +x becomes cell 0.
		if (cellAddrComp[wallComp] == sysInf.cellsInRow[wallComp])
		    {
			cellAddrComp[wallComp] = 0;
			r[wallComp][p] -= sysInf.size[wallComp];
		    }	
	    }
	else
	    {
		cellAddrComp[wallComp]--;
		// Stepping below cell 0 wraps to the last cell and pushes the position forward one box
		// length.
		if (cellAddrComp[wallComp] == -1)
		    {
			cellAddrComp[wallComp] += sysInf.cellsInRow[wallComp];
			r[wallComp][p] += sysInf.size[wallComp];
		    }
	    }
    
	cellAddr[p] = (short) (cellAddrComp[0]
			       + cellAddrComp[1] * sysInf.cellsInRow[0]
			       + cellAddrComp[2] * sysInf.cellsInLevel);
    }

    
    //....................................................//
    //  Begin changeVel ...                               //
    //  Change particle velocity.                         //
    //....................................................//
    void changeVel(int j, short i, double value)
    {
	v[j][i] += value;
    }
    //------------------ end changeVel -----------------//
    
    
    //....................................................//
    //  Begin setCellDeparture ...                        //
    //  Set the cellDeparture array.                      //
    //....................................................//
    void setCellDeparture(short i, double value)
    {
	cellDeparture[i] = value;
    }
    //---------------- end setCellDeparture ------------//


    //....................................................//
    //  Begin setBondDecr ...                             //
    //  Set the bondDecr array.                           //
    //....................................................//
    void setBondDecr(short p, short q)
    {
	if (bondDecr == null) return;
	bondDecr.setBond(false, p, q);
    }
    //---------------- end setBondDecr -----------------//
    

    //....................................................//
    //  Begin breakBondDecr ...                           //
    //  Break bond in the bondDecr array.                 //
    //....................................................//
    void breakBondDecr(short p, short q)
    {
	if (bondDecr == null) return;
	bondDecr.breakBond(false, p, q);
    }
    //---------------- end breakBondDecr ------------------//

}
