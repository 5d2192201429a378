//*****************MY OLYMP********************************************
class Olympic  {
		
	short[] olympPiramid;
	short[] levelShift;
	short levelsNumber;
	int[] change;
    short gameCount;

	/**
	 * Each level holds half the previous one, rounded up. With 5 cells the levels hold 3, 2 and 1,
	 * levelShift is 0, 3, 5 and olympPiramid gets 7 slots. cellsInSys must be at least 3, or
	 * levelShift[1] is out of range.
	 */
	void allocMemory(short cellsInSys){
		
		short levelLength;
		short allGameNumber;
		short i, j;

		allGameNumber = 0;
		levelsNumber = 0;
		j = cellsInSys;
		do {
			j = (short)(j/2.0 + 0.5);
			allGameNumber += j;
			++levelsNumber;
		}
		while(j > 1);
		++allGameNumber;
		olympPiramid = new short[allGameNumber];
		levelShift = new short[levelsNumber];
		levelShift[0] = 0;
		levelShift[1] = (short)(cellsInSys/2.0+0.5);
		levelLength = levelShift[1];
		for(i=2, j=1; i<levelsNumber; ++i, ++j) {
			levelLength = (short)(levelLength/2.0 + 0.5);
			levelShift[i] = (short)(levelShift[j] + levelLength); 	
		}
		change = new int[allGameNumber];
		gameCount = 0;
	}
		
	void makeChangeArray(int gameNumber){ 
		
		change[gameCount] = gameNumber; 
		++gameCount; 
	}
		
	void setOlympPiramid(int i, short value){ 
		
		olympPiramid[i] = value; 
	}
		
	void setGameCount(short value){ 
		
		gameCount = value; 
	}
		
	/**
	 * The top level holds a single entry, which is the winner.
	 */
	short getWinner(){ 
	
		return olympPiramid[levelShift[levelsNumber - 1]]; 
	}
}
