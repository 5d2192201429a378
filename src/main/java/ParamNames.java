/**
 * A catalogue of the thirteen parameters: each index constant selects the same parameter in the
 * two arrays filled by the constructor, names holding internal labels and displayNames shorter
 * labels for display. MovieRealUnitsWindow picks units by comparing parameter names with
 * EXT_PARAM_TEMP and with the literals "Potential Energy", "Pressure" and "Mass Density" and the
 * prefixes "Kin.E" and "Density". Renaming an entry here can therefore change which unit and
 * factor that window uses.
 */
class ParamNames {
	
	/**
	 * Sets the length of both arrays; the index constants run from 0 to 12.
	 */
	static final int MAX_PARAM = 13;
	static final int TEMP = 0;
	static final int POT_E = 1;
	static final int PRESSURE = 2;
	static final int NUMBER_OF_ATOMS = 3;
	static final int KIN_E = 4;
	static final int TOTAL_E = 5;
	static final int MASS_DENSITY = 6;
	static final int DENSITY = 7;
	static final int DENSITY_OF_TYPE = 8;
	static final int AVG_RADIUS = 9;
	static final int W_AVG_RADIUS = 10;
	static final int AVG_MASS = 11;
	static final int W_AVG_MASS = 12;
	
	String[] names, displayNames;
	
	/**
	 * Also used as names[TEMP], and MovieRealUnitsWindow compares against it with equals to show
	 * kelvin.
	 */
	public static final String EXT_PARAM_TEMP = "Temperature";
	public static final String EXT_PARAM_VOLUME = "Volume";
	public static final String EXT_PARAM_COUNT = "Number of Atoms";
	
	ParamNames() {
		
		names = new String[MAX_PARAM];
		names[TEMP] = new String(EXT_PARAM_TEMP);
		names[POT_E] = new String("Potential Energy");
		names[PRESSURE] = new String("Pressure");
		// In displayNames the per-type entries stop before the word "type".
		names[NUMBER_OF_ATOMS] = new String("No. of type");
		names[KIN_E] = new String("Kin.E of type");
		names[TOTAL_E] = new String("Total Energy");
		names[MASS_DENSITY] = new String("Mass Density");
		names[DENSITY] = new String("Density");
		names[DENSITY_OF_TYPE] = new String("Density of type");
		names[AVG_RADIUS] = new String("Average Radius");
		names[W_AVG_RADIUS] = new String("Z-Average Radius");
		names[AVG_MASS] = new String("Average Mass");
		names[W_AVG_MASS] = new String("Z-Average Mass");
		displayNames = new String[MAX_PARAM];
		displayNames[TEMP] = new String("Temperature");
		displayNames[POT_E] = new String("Potential Energy");
		displayNames[PRESSURE] = new String("Pressure");
		displayNames[NUMBER_OF_ATOMS] = new String("No. of");
		displayNames[KIN_E] = new String("Kin.E of");
		displayNames[TOTAL_E] = new String("Total Energy");
		displayNames[MASS_DENSITY] = new String("Mass Density");
		displayNames[DENSITY] = new String("Density");
		displayNames[DENSITY_OF_TYPE] = new String("Density of");
		displayNames[AVG_RADIUS] = new String("Average Radius");
		displayNames[W_AVG_RADIUS] = new String("Z-Average Radius");
		displayNames[AVG_MASS] = new String("Average Mass");
		displayNames[W_AVG_MASS] = new String("Z-Average Mass");
	}
}
