/**
 * Keeps, for each atom, a singly linked list of bonded partners in shared short arrays, drawing
 * from a fixed pool of 6*nAtom nodes. allocMemory must come before reset. reset makes node a the
 * terminator of atom a's list (friend[a] == a) and stacks nodes nAtom and up as free. Every walk
 * stops at the entry whose friend is the list owner. setBond, breakBond and isFriend order the
 * pair the same way, so for a given incr a bond sits in one list only: under the lower-numbered
 * atom when incr is true, under the higher one when false.
 */
class Bonds   // klasa asocijativni nizovi
{
	short []friend;
	short []first;
	short []next;
	short []free;
	short freeCount;
	boolean newBonds;

	void allocMemory(short nAtom)
	{
		first = new short[nAtom];
		friend = new short[6 * nAtom];
		next = new short[6 * nAtom];
		free = new short[6 * nAtom];
		newBonds = false;
	}
    void setNewBonds( boolean value)
    {
        newBonds = value;
    }

	void reset()
	{
		int i;
		for (i=0; i < first.length; i++)
		{
			friend[i] = (short) i;
			first[i] = (short) i;
			next[i] = -1;
		}
		freeCount = 0;
		// The loop above leaves i at nAtom, so the free stack gets nodes nAtom to 6*nAtom-1; with
		// 4 atoms that is nodes 4 to 23, 20 free, and setBond pops from the top.
		while (i < free.length)
		{
			free[freeCount] = (short) i++;
			freeCount++;
		}
	}
	void setBond(boolean incr, short atomNumber, short friendNumber)
	{
		// A self-pair is never stored, while isFriend reports it as true.
		if (atomNumber == friendNumber)
			return;
		if (incr && (atomNumber > friendNumber) || !incr && (friendNumber > atomNumber))
		{
			// zamjeni
			short dummy = friendNumber;
			friendNumber = atomNumber;
			atomNumber = dummy;
		}
		// trazi indeks koji ukazuje na ispravnu listu
		for (short index = first[atomNumber]; friend[index] != atomNumber; index = next[index])
			if (friend[index] == friendNumber)
				return;
		// dohvati slobodnu poziciju i stavi novi element na pocetak
		short indexNew = free[--freeCount];
		// Pushing at the head keeps the terminator node last in the list.
		friend[indexNew] = friendNumber;
		next[indexNew] = first[atomNumber];
		first[atomNumber] = indexNew;
	}
	void breakBond(boolean incr, short atomNumber, short friendNumber)
	{
		if (atomNumber == friendNumber)
			return;
		if (incr && (atomNumber > friendNumber) || !incr && (friendNumber > atomNumber))
		{
			// zamjeni
			short dummy = friendNumber;
			friendNumber = atomNumber;
			atomNumber = dummy;
		}
		// trazi indeks koji ukazuje na ispravnu vezu
		short index, indexOld;
		index =	indexOld = first[atomNumber];
		// The pair must already be linked, since this walk looks only for friendNumber and does
		// not stop at the terminator.
		while (friend[index] != friendNumber)
		{
			indexOld = index;
			index = next[index];
		}
		// oznaci element kao slobodan i izbrisi ga iz liste
		free[freeCount++] = index;
		// indexOld still equals index only when the match is the head node, so first must be moved
		// instead of a predecessor's next.
		if (indexOld != index)
			next[indexOld] = next[index];
		else
			first[atomNumber] = next[index];
	}
	boolean isFriend(boolean incr, short atomNumber, short friendNumber)
	{
		if (atomNumber == friendNumber)
			return(true);
		if (incr && (atomNumber > friendNumber) || !incr && (friendNumber > atomNumber))
		{
			// zamjeni
			short dummy = friendNumber;
			friendNumber = atomNumber;
			atomNumber = dummy;
		}
		// trazi indeks koji ukazuje na ispravnu listu
		for (short index = first[atomNumber]; friend[index] != atomNumber; index = next[index])
			if (friend[index] == friendNumber)
				return(true);
		return(false);
	}
}
