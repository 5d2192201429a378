/**
    Keyword dictionary
    */	

class Keywords {
    
    /**
     * Count of section headings; the keywords array holds exactly this many entries.
     */
    static final int MAX_NUMBER = 11;
    /**
     * Section headings indexed 0 to 10, each prefixed by a letter running from A to L and skipping
     * J.
     */
    String keywords[] = new String[MAX_NUMBER];

    Keywords() {
        keywords[0] = new String("A.SYSTEM SIZE");	
        keywords[1] = new String("B.NUMBER OF ATOMS");
        keywords[2] = new String("C.TYPES OF ATOMS");
        keywords[3] = new String("D.NON-ELASTIC COLLISIONS");
        keywords[4] = new String("E.ELASTIC COLLISIONS");
        keywords[5] = new String("F.LINKED PAIRS");
        keywords[6] = new String("G.REACTIONS");
        keywords[7] = new String("H.LIST OF ATOMS");
        keywords[8] = new String("I.LIST OF BONDS");
        keywords[9] = new String("K.LIST OF PARAMETERS");
        keywords[10] = new String("L.REAL UNITS");
    }

}
