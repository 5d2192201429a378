/**
 * Numbers each unordered pair of type values with a short id, stored symmetrically in an ext table
 * and a bond table, and can swap a pair's id with the pair that holds a wanted id. Both alloc
 * methods must run first, with a length above the largest type value, because type values index
 * the tables directly.
 */
class CollisionTypes {
    short[][] extColl;
    short[][] bondColl;

    void allocExtColl(int length) {
        extColl=new short[length][length];
    }
    void allocBondColl(int length) {
        bondColl=new short[length][length];
    }

    /**
     * Ids run in pair order with the ext pairs first. For 3 types there are 6 pairs, so ext gets 0
     * to 5, bond gets 6 to 11, and 6 is returned.
     */
    short makeColl(short[] types) {
        short count=0;
        for (int j=0; j<types.length; j++) {
            for (int i=j; i<types.length; i++) {
                extColl[types[j]][types[i]]=count;
                extColl[types[i]][types[j]]=count;
                count++;
            }
        }
        short firstBondColl=count;
        for (int j=0; j<types.length; j++) {
            for (int i=j; i<types.length; i++) {
                bondColl[types[j]][types[i]]=count;
                bondColl[types[i]][types[j]]=count;
                count++;
            }
        }
        return firstBondColl;
    }

    int switchIndex(boolean isExtColl, int i, int j, short index, short[] types) {
        int ii=0;
        short indexNew=index;
        short [][]coll;
        if (isExtColl) coll=extColl;
        else coll=bondColl;
        short indexOld=coll[i][j];
        // Nothing to swap. Otherwise (i,j) and the pair found holding index trade ids in both
        // orientations.
        if (indexOld==index) return indexOld;
        int jj;
        for (jj=0; jj<types.length; jj++) {
            for (ii=jj; ii<types.length; ii++) {
                indexNew=coll[types[jj]][types[ii]];
                if (indexNew==index) break;
            }
            if (indexNew==index) break;
        }
        coll[i][j]=coll[j][i]=indexNew;
        coll[types[ii]][types[jj]]=coll[types[jj]][types[ii]]=indexOld;
        return indexNew;
    }
}
