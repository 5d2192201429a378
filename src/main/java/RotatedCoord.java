/**
 * Keeps a copy of the atom coordinates in a view that can be turned in 90-degree steps, along with
 * the order in which atoms are drawn by depth. rotate holds signed axis numbers 1 to 3 for screen
 * x, screen y and depth. The rotate methods permute these numbers, and makeRotation applies a turn
 * that was requested through setRotation. makeCoord then mirrors the coordinate arrays so their
 * state matches the signs, picks the drawing direction and heapsorts rank by depth. allocMemory
 * and setSize must come before makeCoord.
 */
class RotatedCoord {

    double[] size;

    /**
     * rotate[k] is the one-based number of the source axis shown in slot k, and a negative value
     * means that axis appears mirrored. It starts as 1, 2, 3.
     */
    short[] rotate = new short[3];

    /**
     * Entries rank[1..nAtom] hold atom indices, starting as 0..nAtom-1. rank[0] is not filled by
     * clearRank and is not read by the sort.
     */
    short[] rank;

    double[][] coord;

    /**
     * status[k] is true while coord[k] holds the values as copied, and false after one mirror.
     */
    boolean[] status;

    byte newRotation;

    byte ix, iy, iz;

    /**
     * makeCoord sets these drawing bounds over rank: either 1 up to nAtom+1, or nAtom down to 0.
     */
    short begin, end, incr;

    boolean showAtoms;

    RotatedCoord() {
	resetRotationMatrix();
	status = new boolean[3];
	showAtoms = true;
	ix = 0; iy = 1; iz = 2;
    }

    void allocMemory(short nAtom) {
	coord = new double[3][nAtom];
	rank = new short[nAtom+1];
	clearRank();
	resetStatus();
    }

    void setSize(double[] s) {
	size = s;
    }

    void clearRank() {
	for (short i=1; i<rank.length; i++)
	    rank[i] = (short)(i-1);
    }

    void resetRotationMatrix() {
	for (short i=1; i<4; i++)
	    rotate[i-1] = i;
	newRotation = 0;
    }

    void setCoord(double r[][], short nAtom) {
	for (short j=0; j<3; j++)
	    for (short i=0; i<nAtom; i++)
		coord[j][i] = r[j][i];
    }

    void changeSign(byte arrayNumber, double value, short nAtom) {
	// Each value is mirrored about value, so a size of 10 turns 3 into 7. Applying it twice
	// restores the data, which is why status only toggles.
	for (short i=0; i<nAtom; i++)
	    coord[arrayNumber][i] = value - coord[arrayNumber][i];
	if (status[arrayNumber])
	    status[arrayNumber] = false;
	else
	    status[arrayNumber] = true;
    }

    void resetStatus() {
	for (short i=0; i<3; i++)
	    status[i] = true;
    }

    synchronized void setRotation(int value) {
	// This only records the request, which makeRotation applies: 1 is right, 2 left, 3 up and 4
	// down. Any other value is dropped.
	newRotation = (byte)value;
    }

    void makeRotation() {
	if (newRotation == 0)
	    return;
	switch (newRotation) {
	case 1:
	    rotateRight(); break;
	case 2:
	    rotateLeft(); break;
	case 3:
	    rotateUp(); break;
	case 4:
	    rotateDown(); break;
	}
	newRotation = 0;
    }

    void rotateRight() {
	short dummy = rotate[0];
	// Turns about the screen y axis, so (1, 2, 3) becomes (-3, 2, 1): the depth axis moves to
	// screen x mirrored, and the old x axis becomes depth.
	rotate[0] = (short)-rotate[2];
	rotate[2] = dummy;
    }

    void rotateLeft() {
	short dummy = rotate[0];
	rotate[0] = rotate[2];
	rotate[2] = (short)-dummy;
    }

    void rotateUp() {
	short dummy = rotate[2];
	// Turns about the screen x axis, so (1, 2, 3) becomes (1, 3, -2).
	rotate[2] = (short)-rotate[1];
	rotate[1] = dummy;
    }

    void rotateDown() {
	short dummy = rotate[2];
	rotate[2] = rotate[1];
	rotate[1] = (short)-dummy;
    }

    void setShowAtoms() {
	showAtoms = !showAtoms;
    }

    void makeCoord(short nAtom) {
	ix = 0; iy = 0; iz = 0;
	begin = 0; end = nAtom; incr = 1;
	ix = (byte)(Math.abs(rotate[0]) - 1);
	iy = (byte)(Math.abs(rotate[1]) - 1);
	iz = (byte)(Math.abs(rotate[2]) - 1);
	// An axis is mirrored when its slot sign and its status disagree. After one rotateRight from
	// the start, rotate is (-3, 2, 1), so ix is 2, and with status[2] true, axis 2 is mirrored
	// about size[2].
	if ((rotate[0] < 0 && status[ix]) || 
	    (rotate[0] > 0 && !status[ix]))
	    changeSign(ix, size[ix], nAtom);
	if ((rotate[1] < 0 && status[iy]) || 
	    (rotate[1] > 0 && !status[iy]))
	    changeSign(iy, size[iy], nAtom);
	// The depth test has the opposite sense. A positive depth axis over unmirrored data walks rank
	// forward, and any other case walks it backward.
	if ((rotate[2] > 0 && status[iz]) || 
	    (rotate[2] < 0 && !status[iz])) {
	    begin = 1;
	    end = (short)(nAtom+1);
	    incr = 1;
	} else {
	    begin = nAtom;
	    end = 0;
	    incr = -1;
	}
	// When atoms are hidden, rank is left as it was.
	if (!showAtoms)
	    return;
	clearRank();
	// The sort needs at least two entries: with one, l drops from 1 to 0 and the l == 1 exit is
	// never reached.
	if (nAtom < 2)
	    return;
	// heapsort of the atom indices in rank[1..nAtom] by depth coordinate
	short ir, i, j, k, l;
	l = nAtom;
	k = (short)((l >> 1) + 1);
	for (;;) {
	    if (k != 1) {
		k--;
		ir = rank[k];
	    } else {
		ir = rank[l];
		rank[l] = rank[1];
		l--;
		if (l == 1) {
		    rank[1] = ir;
		    return;
		}
	    }
	    i = k;
	    j = (short)(i << 1);
	    while (j <= l) {
		// Taking the smaller child, and sinking ir while a child is smaller, builds a min-heap.
		// Extraction therefore leaves rank[1] with the largest depth coordinate and rank[nAtom]
		// with the smallest.
		if (j < l && (coord[iz][rank[j+1]] < coord[iz][rank[j]]))
		    j++;
		if (coord[iz][rank[j]] < coord[iz][ir]) {
		    rank[i] = rank[j];
		    i = j;
		    j = (short)(i << 1);
		} else j = (short)(l + 1);
	    }
	    rank[i] = ir;
	}
    }

}
