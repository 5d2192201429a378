/**
 * One event list per cell, sorted by time, all drawing from one slot pool. free is a stack of the
 * unused slots.
 */
class CollisionList
{
	double []time;
	short []p;
	short []q;
	short []type;
	short []next;
	short []free;
	short countFree;

	short []firstColl;
	short [][]coll;
	short [][]index;
	short []indexCount;
	short winnerIndex;

	CollisionList (int length)
	{
		p = new short[length];
		q = new short[length];
		time = new double[length];
		type = new short[length];
		next = new short[length];
		free = new short[length];

		indexCount = new short[2];
	}
	void allocMemory (short nAtom, short cellsInSys)
	{
		coll = new short[2][nAtom];
		index = new short[2][nAtom];

		firstColl = new short[cellsInSys];
	}
	void reset (short cellsInSys, short nAtom)
	{
		short i, j;
		for (i = 0; i < nAtom; i++)
			for (j = 0; j < 2; j++)
				coll[j][i] = -1;
		for (i = 0; i < cellsInSys; i++) firstColl[i] = 0;

		// elementi 0 i 1 su granicnici liste
		next[0] = 1;
		time[0] = Double.MAX_VALUE;
		p[0] = q[0] = -1;
		next[1] = -1;
		time[1] = Double.MAX_VALUE;

		// The pool size is fixed here, so the arrays need a length of at least COLL_LIST_LENGTH.
		for (i = 2; i < Const.COLL_LIST_LENGTH; i++)
		{
			next[i] = 0;
			time[i] = Double.MAX_VALUE / 2;
			free[i - 2] = i;
		}
		countFree = (Const.COLL_LIST_LENGTH - 2);

	}
	void setWinnerIndex (short cellAddr)
	{
		winnerIndex = firstColl[cellAddr];
	}
	short getP ()
	{
		return (p[winnerIndex]);
	}
	short getQ ()
	{
		return (q[winnerIndex]);
	}
	short getType ()
	{
		return (type[winnerIndex]);
	}
	void setType (short value)
	{
		type[winnerIndex] = value;
	}
	void setColl (int pq, short i, short value)	// i is atom; pq = 0 or 1
	{
		coll[pq][i] = value;
	}
	void resetIndexCount (int pq)
	{
		indexCount[pq] = 0;
	}
	void setIndex (int pq, short value)
	{
		index[pq][indexCount[pq]] = value;
		indexCount[pq]++;		// now pointer after last
	}
	void freeCell (short value)
	{
		free[countFree] = value;
		countFree++;
	}
	void setFirstColl (short i, short value)
	{
		firstColl[i] = value;
	}
	void setNext (short i, short value)
	{
		next[i] = value;
	}
	/**
	 * Returns cellAddr when the new event becomes the list head. Otherwise it returns
	 * Short.MAX_VALUE, which is also returned when pp < 0 and nothing is inserted. A new event
	 * goes ahead of any event with the same time.
	 */
	int bubble (short pp, short qq, double collTime, short cellAddr, short collType)
	{
		if (pp < 0) return (Short.MAX_VALUE);

		short index = firstColl[cellAddr];
		countFree--;
		p[free[countFree]] = pp;
		q[free[countFree]] = qq;
		type[free[countFree]] = collType;
		time[free[countFree]] = collTime;

		if (time[index] >= collTime)
		{
			next[free[countFree]] = index;
			firstColl[cellAddr] = free[countFree];
			return (cellAddr);		// one more check required because our atom is the first in the list
		}
		else	// the first one is smaller, so look for a new index
		{
			short indexOld = index;
			index  = next[index];
			double t = time[index];
			while (index > 0 && t < collTime)
			{
				indexOld = index;
				index = next[index];
				t = time[index];
			}
			next[indexOld] = free[countFree];	// umetni izmedju elemenata
			next[free[countFree]] = index;
			return (Short.MAX_VALUE);			// more checks not required
		}
	}
	/**
	 * Collects p from the cell's events whose q is at least nAtom, and returns true if any were
	 * found.
	 */
	boolean makeIndexArray (int pq, short cellAddr, short nAtom)
	{
		indexCount[pq] = 0;
		for (short i = firstColl[cellAddr]; i > 0; i = next[i])
			if (q[i] >= nAtom)
			{
				index[pq][indexCount[pq]] = p[i];
				indexCount[pq]++;
			}
		if (indexCount[pq] > 0) return (true);
		return (false);
	}
}
