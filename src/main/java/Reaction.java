//**********RECTION****************************************************************
class Reaction{
	
	short[][] inf;
	short[][] reverse;
	short[] newTypesP;
	short[] newTypesQ;

	void allocMemory(short nAtoms, int typeCount){
	
		// Both tables have typeCount*(typeCount+1) columns; inf has four rows and reverse has
		// three.
		inf = new short[4][typeCount * (typeCount + 1)];
		reverse = new short[3][typeCount * (typeCount + 1)];
		// These arrays hold one entry per atom.
		newTypesP = new short[nAtoms];
		newTypesQ = new short[nAtoms];
	}

	void setInf(int i, int j, short value){ 
	
		inf[i][j] = value; 
	}

	void setReverse(int revIndex, short type1, short type2){
	
		// The reverse entry is recorded only when row 3 of inf is nonzero at that index; row 0 of
		// reverse then flags it and rows 1 and 2 store the two types.
		if (inf[3][revIndex] == 0) return;
		reverse[0][revIndex] = 1;
		reverse[1][revIndex] = type1;
		reverse[2][revIndex] = type2;
	}

	boolean isReaction(int index){
		
		// A reaction exists at an index when row 0 of inf is nonzero.
		if (inf[0][index] == 0) return false;
		else
			return true;	
	}

	boolean isReverse(int index){
		
		if (reverse[0][index] == 0) return false;
		else
			return true;
	}

	void setTypesP(int i, short value){ 
		
		newTypesP[i] = value; 
	}
	
	void setTypesQ(int i, short value){ 
		
		newTypesQ[i] = value; 
	}
}
