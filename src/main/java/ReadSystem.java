/*
 * Parses a line-oriented simulation description file into the shared Atoms, SystemInformation,
 * collision, color, reaction and parameter objects. Sections are numbered by their keyword index.
 * readFile pulls lines through readLine, which serves them from a byte window that readBuffer
 * refills. A line whose first non-blank character is a digit goes to readData for the current
 * section; any other line is matched, in list order, against the keywords to open the next
 * section. Leaving the type section builds the type index, the collision defaults and the colors,
 * and later sections overwrite those defaults. openFile must succeed before readFile, and each
 * boolean method except setParameters returns true on failure.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class ReadSystem {


    Keywords keywords;
    Atoms atoms;
    SystemInformation sysInf;
    CollisionData collData;
    CollisionTypes collTypes;
    Colors color;
    Reaction reaction;
    Parameters param;
    // параметры файла
    RandomAccessFile file;
    /**
     * Window onto the file: readLine scans it for line ends, and readBuffer moves the unread bytes
     * to its front before appending more.
     */
    byte charBuffer[];
    /**
     * charCount is the index of the last byte handed out (-1 right after a refill), charCountMax
     * the number of valid bytes in the window, fileFlag how many file bytes have been read so far,
     * and fileLength the total file size.
     */
    int charCount,
	charCountMax,
	fileFlag,
	fileLength;

    /**
     * typesIndex maps a type id to its row in atoms.atomsTypes, with -1 for ids that are not used;
     * typeCount counts the rows completed in the type section.
     */
    int typesIndex[],
	typeCount;
    /**
     * Largest pair distance seen in the defaults or in sections 3 to 5; it is passed to
     * sysInf.initAndCheckValues after parsing.
     */
    double maxDist;

    /**
     * Parameter name indices chosen in section 9, parallel to paramVar, which holds the integer
     * suffix of names that may repeat.
     */
    int paramIndex[];
    int paramVar[];


    /** конструктор */
    ReadSystem(Atoms A, SystemInformation SI, CollisionData CD, CollisionTypes CT, Colors CL, Reaction R, Parameters P) {
        keywords = new Keywords();
	atoms = A;
	sysInf = SI;
	collData = CD;
	collTypes = CT;
	color = CL;
	reaction = R;
	param = P;

	maxDist = 0.0;

	charBuffer = new byte[10000];
	// Starting charCount past the buffer end, with fileFlag at 0, makes the first readLine call
	// readBuffer before it scans anything.
	charCount = charBuffer.length + 1;
	fileFlag = 0;

	// Sized MAX_PARAM_NUMBER - 1 because a temperature name is accepted without being stored in
	// these arrays.
	paramIndex = new int[Const.MAX_PARAM_NUMBER - 1];
	paramVar = new int[Const.MAX_PARAM_NUMBER - 1];
    }


    /**
     * Returns true when the file cannot be opened or its length cannot be read; on success file
     * and fileLength are set, with the length cast to int.
     */
    boolean openFile(String fileName, String pathName) {
	File f = new File(pathName, fileName);

	file = null;
	try {
	    file = new RandomAccessFile(f, "r");
	} catch (IOException e) { return true; }

	try {
	    fileLength = (int) file.length();
	} catch (IOException e) {
	    closeFile();
	    return true;
	}

	return false;
    }

    void closeFile() {
	try {
	   // Any IOException from close is ignored.
	   file.close();
	} catch (IOException e) {}
    }


    /** номера параметров, которые показываются на экране */
    boolean setParameters(String parameter, int stringNumber) {
	// Returns true when the line is consumed: a known name is stored, or the line is dropped as
	// temperature, as a duplicate or for an unparsable number. Returns false for an unknown name,
	// after the collected indices have been handed to param, so readFile then treats the line as
	// the next keyword.
	ParamNames pn = new ParamNames();
	int i, j, paramNumber;

	// paramNumber is the slot this line fills; incrParamNumber advances param.paramNumber after a
	// store.
	paramNumber = param.paramNumber - 1;
	// Besides temperature at most MAX_PARAM_NUMBER - 1 parameters are stored; later recognised
	// lines are accepted and ignored.
	if (paramNumber == Const.MAX_PARAM_NUMBER - 1) return true;
	// здесь будем разрешать 5 параметров

	for (i = 0; i < ParamNames.MAX_PARAM; i++)
	    if (parameter.startsWith(pn.names[i])) {
		if (i == ParamNames.TEMP) return true;

		// Any "Density of type" line is treated as DENSITY_OF_TYPE.
		if (i == ParamNames.DENSITY && parameter.startsWith("Density of type"))
		    i = ParamNames.DENSITY_OF_TYPE;
                // любую Density type распознаем
		if (param.multipleParam[i] != true)
		    for (j = 0; j < paramNumber; j++)
			if (paramIndex[j] == i) return true;
		// For a name that may repeat, the text after the name must be an integer, which is kept in
		// paramVar for this slot; a tail that is not an integer drops the line.
		if (param.multipleParam[i] == true) {
		    parameter = parameter.substring(pn.names[i].length());
		    parameter = parameter.trim();
		    try {
			paramVar[paramNumber] = Integer.parseInt(parameter);
		    } catch (NumberFormatException e) {return true;}
		}
		paramIndex[paramNumber] = i;
		param.incrParamNumber();
		return true;
	    }

	// неизвестный параметр
	param.allocParamIndex();
	// An unknown name closes the parameter list: the indices and values gathered so far go to
	// param.
	param.setIndexArrays(atoms, paramIndex, paramVar);
	return false;
    }


    /**
     * Set by a type row so that readFile checks whether the next line is a quoted type name;
     * checkNameAtomsNum keeps that row's type id as the key for the name.
     */
    boolean checkName = false;
    int checkNameAtomsNum;
    /**
     * Splits one data row into numeric fields and applies them according to keywordIndex; number
     * is the 1-based position of the field. A token ends at a space, at the last character of the
     * line, or at any character other than a digit, '.', '-' or 'E', and that ending character is
     * not part of the value. Returns true after an error, in most cases after an alert naming the
     * line.
     */
    boolean readData(BCP cnv, int stringNumber, int keywordIndex, char[] chars) {
	char[] mas = new char[100];
	int charNumber, atomNumber = 0, type = 0, type2 = 0, type3 = 0, i;
	short number = 0;
	double value;

	for (charNumber = 0; charNumber < chars.length; ) {
	    for (; chars[charNumber] == ' ' || chars[charNumber] == '\t'; charNumber++);
	    number++;
	    for (i = -1; ; ) {
		i++;
		mas[i] = chars[charNumber];
		charNumber++;
		if (mas[i] == ' ' || charNumber == chars.length) break;
		if (!(Character.isDigit(mas[i]) || mas[i] == '.' || mas[i] == '-' || mas[i] == 'E')) break;
	    }
	    // A token of length zero (the line terminator, a quote or other text) undoes the count and
	    // stops the scan, so number equals the count of fields read.
	    if (i == 0) {number--; break;}
	    Double d = Double.valueOf(String.valueOf(mas, 0, i));
	    value = d.doubleValue();

	    switch (keywordIndex) {
	    // Section 0 holds up to three non-negative sizes, one per axis; the check after the loop
	    // requires at least two.
	    case 0: if (number > 3 || value < 0) {
		stringAlert(cnv, stringNumber); return true;
	    }
		sysInf.setSystemSize(number - 1, value);
		break;
	    // Section 1 holds exactly one value, the atom count, and atom storage is allocated from
	    // it.
	    case 1: if (number > 1) {stringAlert(cnv, stringNumber); return true;}
		atoms.setNAtom((short) value);
                atoms.allocMemory();
		break;
	    // Type row: an id, then three values. "1 12.0 0.5 0.7" sets type 1, stores 12.0, 0.5 and
	    // 0.7 in columns 0, 1 and 2 of row typeCount, and the fourth field advances typeCount.
	    // Section 7 copies columns 0 and 1 as mass and radius.
	    case 2: checkName = true;
		if (number > 4) {stringAlert(cnv, stringNumber); return true;}
		if (number == 1) {
                    checkNameAtomsNum = (int) value;
		    atoms.setTypesArray(typeCount, (short) value);
		} else if (number == 4) {
		    atoms.setAtomsTypesArray(typeCount, 2, value);
		    typeCount++;
		} else {
		    atoms.setAtomsTypesArray(typeCount, number - 2, value);
		}
		break;
	    // Section 3 row: a type pair, an inner distance (stored at the pair index offset by
	    // internLength), an outer distance and an energy.
	    case 3: if (number > 5) {stringAlert(cnv, stringNumber); return true;}
		if (number == 1) {
		    type = (int) value;
		} else if (number == 2) {
		    type2 = (int) value;
		} else if (number == 3) {
		    collData.setDistanceSq(collTypes.extColl[type][type2] + collData.internLength, value);
		} else if (number == 4) {
		    if (value > maxDist) maxDist = value;
		    collData.setDistanceSq(collTypes.extColl[type][type2], value);
		} else {
		    // An energy other than -MAX_DOUBLE_H moves the pair into the counted energetic range
		    // through switchIndex and switchData and grows that count. It then stores the energy
		    // negated and initialises both the outer and inner slots with the two types' masses.
		    if (value != -Const.MAX_DOUBLE_H) {
			int indexOld, indexNew;
			indexOld = collTypes.extColl[type][type2];
			indexNew = collTypes.switchIndex(true, type, type2, collData.numberEColl, atoms.types);
			collData.switchData(indexOld, indexNew);
			collData.changeNumberEColl();
			collData.setEnergy(collTypes.extColl[type][type2], -value);
			collData.initArrays(collTypes.extColl[type][type2], atoms.atomsTypes[typesIndex[type]][0], atoms.atomsTypes[typesIndex[type2]][0]);
			collData.initArrays(collTypes.extColl[type][type2] + collData.internLength,
					    atoms.atomsTypes[typesIndex[type]][0], atoms.atomsTypes[typesIndex[type2]][0]);
		    }
		}
		break;
	    // Section 4 row: a pair and a distance; the distance applies only to a pair that has no
	    // energy, that is, whose index is at or beyond numberEColl.
	    case 4: if (number > 3) {stringAlert(cnv, stringNumber); return true;}
		if (number == 1) {
		    type = (int) value;
		} else if (number == 2) {
		    type2 = (int) value;
		} else {
		    if (value > maxDist) maxDist = value;
		    if (collTypes.extColl[type][type2] >= collData.numberEColl) {
			collData.setDistanceSq(collTypes.extColl[type][type2], value);
			collData.setDistanceSq(collTypes.extColl[type][type2] + collData.internLength, value);
			collData.initArrays(collTypes.extColl[type][type2],
					    atoms.atomsTypes[typesIndex[type]][0], atoms.atomsTypes[typesIndex[type2]][0]);
		    }
		}
		break;
	    // Section 5 mirrors section 3 for bondColl but initialises each slot as it is set; an
	    // energy also sets reaction field 3 on the pair's ext slot.
	    case 5: if (number > 5) {stringAlert(cnv, stringNumber); return true;}
		if (number == 1) {
		    type = (int) value;
		} else if (number == 2) {
		    type2 = (int) value;
		} else if (number == 3) {
		    collData.setDistanceSq(collTypes.bondColl[type][type2] + collData.internLength, value);
		    collData.initArrays(collTypes.bondColl[type][type2] + collData.internLength,
					atoms.atomsTypes[typesIndex[type]][0], atoms.atomsTypes[typesIndex[type2]][0]);
		} else if (number == 4) {
		    if (value > maxDist) maxDist = value;
		    collData.setDistanceSq(collTypes.bondColl[type][type2], value);
		    collData.initArrays(collTypes.bondColl[type][type2],
					atoms.atomsTypes[typesIndex[type]][0], atoms.atomsTypes[typesIndex[type2]][0]);
		} else if (number == 5) {
		    if (value != -Const.MAX_DOUBLE_H) {
			int indexOld, indexNew;
			indexOld = collTypes.bondColl[type][type2];
			indexNew = collTypes.switchIndex(false, type, type2, collData.numberEBondColl, atoms.types);
			collData.switchData(indexOld, indexNew);
			collData.changeNumberEBondColl();
			collData.setEnergy(collTypes.bondColl[type][type2], -value);
			collData.initArrays(collTypes.bondColl[type][type2],
					    atoms.atomsTypes[typesIndex[type]][0], atoms.atomsTypes[typesIndex[type2]][0]);
			reaction.setInf(3, collTypes.extColl[type][type2], (short) 1);
		    }
		}
		break;
	    // Section 6 row: reactant types type and type2, product types type3 and the fourth field,
	    // then an optional flag.
	    case 6: if (number > 5) {stringAlert(cnv, stringNumber); return true;}
		if (number == 1)
		    type = (int) value;
		else if (number == 2)
		    type2 = (int) value;
		else if (number == 3)
		    type3 = (int) value;
		else if (number == 4) {
		    int index1 = collTypes.extColl[type][type2];
		    int index2 = collTypes.extColl[type3][(int) value] + collData.internLength;
		    // The reacting pair must already have an energy, and each product must have the same
		    // column-0 value (mass) as the reactant in the same position.
		    if (index1 >= collData.numberEColl ||
			atoms.atomsTypes[atoms.typesIndex[type]][0] != atoms.atomsTypes[atoms.typesIndex[type3]][0] ||
			atoms.atomsTypes[atoms.typesIndex[type2]][0] != atoms.atomsTypes[atoms.typesIndex[((int)value)]][0]) {
			System.out.println("Wrong reaction!");
			stringAlert(cnv, stringNumber); return true;
		    }
		    // Reactants are put in ascending order and the products swapped with them: "5 3 4 6"
		    // is stored as reactants 3, 5 and products 6, 4.
		    if (type > type2) {
			short dummy = (short) type; type = type2; type2 = dummy;
			dummy = (short) type3; type3 = (short) value; value = dummy;
		    }
		    // Field 0 set to 1 marks the pair as reacting, fields 1 and 2 hold the product types,
		    // and the product pair is linked back to the reactants.
		    reaction.setInf(0, index1, (short) 1);
		    reaction.setInf(1, index1, (short) type3);
		    reaction.setInf(2, index1, (short) value);
		    reaction.setReverse(collTypes.extColl[type3][(short) value], (short) type, (short) type2);
		}
		// A non-zero fifth field replaces field 0 with 2.
		if (number == 5 && value != 0) reaction.setInf(0, collTypes.extColl[type][type2], (short) 2);
		break;
	    // Section 7 atom row: a 1-based atom number, a type, x y z each within [0, size], then vx
	    // vy vz.
	    case 7: if (number > 8) {stringAlert(cnv, stringNumber); return true;}
		switch (number) {
		case 1: atomNumber = (int) value;
		    // An atom number above nAtom fails without an alert.
		    if (atomNumber > atoms.nAtom) return true;
		    atomNumber -= 1;
		    break;
		// The type id must appear in the type section; mass and radius are copied from its row.
		case 2: if (value >= typesIndex.length || typesIndex[(int) value] == -1) {
		    stringAlert(cnv, stringNumber); return true;
		}
		    atoms.setType(atomNumber, (short) value);
		    atoms.setMass(atomNumber, atoms.atomsTypes[typesIndex[((int) value)]][0]);
		    atoms.setRadius(atomNumber, atoms.atomsTypes[typesIndex[((int) value)]][1]);
                    break;
		case 3: case 4: case 5: if (value < 0 || value > sysInf.size[number - 3]) {stringAlert(cnv, stringNumber); return true;}
		    atoms.setCoord(atomNumber, number - 3, value); break;
		case 6: case 7: case 8: atoms.setVel(atomNumber, number - 6, value);
		}
		break;
	    // Section 8: the first field is an atom, and each later field is an atom bonded to it;
	    // both are converted to 0-based indices.
	    case 8: if (number == 1) {
		atomNumber = (int) value;
		if (atomNumber > atoms.nAtom) {stringAlert(cnv, stringNumber); return true;}
		atomNumber -= 1;
	    } else {
		if (value > atoms.nAtom) {stringAlert(cnv, stringNumber); return true;}
		atoms.bond.setBond(true, (short) atomNumber, (short) (value - 1));
	    }
		break;
	    // Section 10: up to three non-negative unit coefficients; the real units are initialised
	    // only when exactly three are given.
	    case 10: if (number > 3 || value < 0) {stringAlert(cnv, stringNumber); return true;}
		param.setRealUnitsCoef(number - 1, value);
		break;
	    }
	}

	// Field-count checks after the scan; a row with a single field passes in sections 3 to 7.
	switch (keywordIndex) {
	case 0: if (number < 2) {stringAlert(cnv, stringNumber); return true;} break;
	case 2: if (number < 4) {stringAlert(cnv, stringNumber); return true;} break;
	case 3: if (number > 1 && number < 5) {stringAlert(cnv, stringNumber); return true;} break;
	case 4: if (number > 1 && number < 3) {stringAlert(cnv, stringNumber); return true;} break;
	case 5: if (number > 1 && number < 4) {stringAlert(cnv, stringNumber); return true;} break;
	case 6: if (number > 1 && number < 4) {stringAlert(cnv, stringNumber); return true;} break;
	case 7:
	    // In a flat system (size[2] == 0), an atom's z coordinate and z velocity must be 0.
	    if ((number > 1 && number < 8) ||
		(sysInf.size[2] == 0 && (atoms.r[2][atomNumber] != 0 || atoms.v[2][atomNumber] != 0))) {
		stringAlert(cnv, stringNumber); return true;
	    }
	    break;
	case 10: if (number == 3) param.initRealUnits(); break;
	}

	return false;
    }

    /**
     * Looks ahead from the type keyword and counts the rows that start with a digit, skipping
     * comment, blank and quoted-name lines. It then rewinds charCount so that readFile reads the
     * same rows again. Reaching the end of the file closes it and returns 0.
     */
    int countTypes(int byteNumber) {
	int number = 0, charCount0 = charCount, charNumber;
	char character;
	String string;

	for (; ; ) {
	    string = readLine(true);
	    if (string == null) break;
	    for (charNumber = -1; ; ) {
		charNumber++;
		character = string.charAt(charNumber);
		if (character != ' ') break;
	    }
	    if (character == '/' || character == '\n' || character == '\"') continue;
	    else if (Character.isDigit(character)) {number++; continue;}

	    charCount = charCount0;
	    return number;
	}

	closeFile();

	return 0;
    }


    boolean readFile(BCP cnv) {
	int keywordIndex, keywordIndexOld, lnSub = 0, stringNumber = 1,
	    byteNumber, dataNumber = 0, charNumber;

	// canReadAfter указывает есть ли данные после ключевого слова
	boolean canReadAfter = true,
	    // переввод имени ввести
	    checkNameAgain = false;
        // имена ввести
	param.varNamesHash.clear();

	String string;
	// keywordIndex is the current section (-1 before the first keyword); keywordIndexOld records
	// the section expected next, so that a skipped required section can be detected.
	keywordIndex = keywordIndexOld = -1;
	param.showTemperature = false;
	param.showVolume = false;
        param.showNumberOfAtoms = false;
        int typeNumCounter = 0;
	readLoop:
	for (byteNumber = 0; ; ) {
	    string = readLine(true);

	    if (string == null) {
		// An atom section that ends the file must hold exactly nAtom lines too.
		if (keywordIndex == 7 && dataNumber != atoms.nAtom) {
		    closeFile(); return true;
		}
		// A file ending at or before the parameter section still hands its collected parameter
		// indices to param.
		if (keywordIndex <= 9) {

		    param.allocParamIndex();
		    param.setIndexArrays(atoms, paramIndex, paramVar);
		}
		break;
	    }

	    // A whitespace-only line counts toward the line number but is otherwise skipped.
	    if (string.trim().length() == 0) {stringNumber++; continue;}
                            byteNumber += string.length();
	    // Finds the first non-space character; '/' marks a comment line.
	    for (charNumber = -1; ; ) {
		charNumber++;
		char character;
		character = string.charAt(charNumber);
		if (character == '/') {stringNumber++; break;}
		if (character != ' ') {
                    // After a quoted name line, a second quoted line in a row is rejected.
                    if (checkNameAgain) {
                        if (string.charAt(0) == '"') {closeFile(); stringAlert(cnv, stringNumber); return true;}
                        checkNameAgain = false;
                    }
                    if (checkName) {
                        checkName = false;
                        // readLine keeps the line terminator, so the closing quote is looked for
                        // at length()-2 and the name taken from between the quotes; with no quoted
                        // line the name defaults to "type " plus the id.
                        if (string.charAt(0) == '"' && string.charAt(string.length() - 2) == '"') {
                            param.varNamesHash.put(new Integer(checkNameAtomsNum),
                                               string.substring(1, string.length() - 2));
                            stringNumber++;
                            checkNameAgain = true;
                            break;
                        } else {
                            param.varNamesHash.put(new Integer(checkNameAtomsNum), "type " + checkNameAtomsNum);
                        }
                    }
		    string = string.substring(charNumber);
		    if (Character.isDigit(character)) {
			// Data before any keyword is an error.
			if (keywordIndex == -1) {
			    closeFile();
			    stringAlert(cnv, stringNumber); return true;
			}
			if (readData(cnv, stringNumber, keywordIndex, string.toCharArray())) {
			    closeFile();
			    return true;
			}
			canReadAfter = true;
			dataNumber++;
			// Atom rows beyond nAtom fail unless this row was the last one in the buffer.
			if (keywordIndex == 7 && dataNumber > atoms.nAtom) {
			    if (charCount != charCountMax) {closeFile(); return true;}
			}
			stringNumber++;
			break;
		    }
		    // Sections 0, 1, 2 and 7 need at least one data row before the next keyword.
		    if (!canReadAfter && (keywordIndex == 0 || keywordIndex == 1 || keywordIndex == 2 || keywordIndex == 7)) {
			closeFile(); missedDataAlert(cnv, keywordIndex); return true;
		    }
		    if (keywordIndex == 2) {
			// typesIndex must be built first, because makeColl and makeColors size their tables
			// from it.
			makeTypesIndexArray(); makeColl(); makeColors();
		    } else {
			// The atom section must hold exactly nAtom rows.
			if (keywordIndex == 7 && dataNumber != atoms.nAtom) {
			    closeFile(); return true;
			}
			// Section 9 lines name the values to show; temperature, volume and atom count only set
			// flags, and other names go through setParameters.
			if (keywordIndex == 9) {
			    if (string.startsWith(ParamNames.EXT_PARAM_TEMP)) {
				param.showTemperature = true;
				// getEnding returns its keyword argument unchanged, so each stored name is the
				// fixed string passed in.
				param.temperatureName = getEnding(string, ParamNames.EXT_PARAM_TEMP);
				stringNumber++; break;
			    }
			    if (string.startsWith(ParamNames.EXT_PARAM_VOLUME)) {
				lnSub++;
                                param.showVolume = true;
				param.volumeName = getEnding(string, ParamNames.EXT_PARAM_VOLUME);
				stringNumber++; break;
			    }
			    if (string.startsWith(ParamNames.EXT_PARAM_COUNT)) {
				lnSub++;
                                param.showNumberOfAtoms = true;
				param.numberOfAtomsName = getEnding(string, "No. of");
				stringNumber++; break;
			    }
			    // вызов setParameters, где устанавливаются номера параметров
			    if (setParameters(string, stringNumber)) {
				// A consumed parameter line that also starts with the next keyword finalises the
				// parameter arrays and falls through to open that section; any other consumed line
				// ends here.
				stringNumber++;
				// если всё записано, параметры в массив засвитываем
				if (keywordIndex + 1 >= keywords.keywords.length
				    || !string.startsWith(keywords.keywords[keywordIndex + 1])) break;
				param.allocParamIndex();
				param.setIndexArrays(atoms, paramIndex, paramVar);
			    }
			} else if (keywordIndex == 10) {
			    try {
				// Drops the trailing line terminator; every non-numeric line in this section is
				// taken as the unit name.
				string = string.substring(0, string.length() - 1);
			    } catch (StringIndexOutOfBoundsException e) {}
			    param.setRealUnitsName(string);
			    break;
			}
		    }
		    // Keywords must come in list order and optional ones may be skipped, but a line whose
		    // first letter matches the expected keyword without matching it fully is an error.
		    keywordIndex++;
		    keywordIndexOld = keywordIndex;
		    if (keywordIndex == keywords.keywords.length) break readLoop;
		    while (string.startsWith(keywords.keywords[keywordIndex]) != true) {
			if (string.charAt(0) == keywords.keywords[keywordIndex].charAt(0)) {
			    closeFile();
			    stringAlert(cnv, stringNumber); return true;
			}
			keywordIndex++;
			if (keywordIndex == Keywords.MAX_NUMBER) break;
		    }
		    if (keywordIndex == Keywords.MAX_NUMBER) break;
		    // When a required section (0, 1, 2 or 7) was expected and a different keyword came,
		    // reading fails.
		    if ((keywordIndexOld == 0 || keywordIndexOld == 1 || keywordIndexOld == 2 || keywordIndexOld == 7)
			&& keywordIndex != keywordIndexOld) {
			closeFile();
			System.out.println("!!!!!error: lost 1,2,3 or 7keyword");
			return true;
		    }
		    // Type-dependent tables are sized from a look-ahead count of type rows before those
		    // rows are parsed.
		    if (keywordIndex == 2) {
			int count;
			count = countTypes(byteNumber);
			if (count == 0) return true;
			atoms.allocTypesArrays(count);
			collData.setInternLength(count);
			reaction.allocMemory(atoms.nAtom, count);
			count = 0;
		    }
		    canReadAfter = false;
		    dataNumber = 0;
		    stringNumber++;
                    break;
		}
	    }
	    if (keywordIndex == Keywords.MAX_NUMBER) break;

	}

	System.out.println(param.varNamesHash.toString());

	// A file that ends before the atom section fails.
	if (keywordIndex < 7) {closeFile(); return true;}
        closeFile();

	// The cell layout is taken from sysInf after sysInf has been given maxDist.
	sysInf.initAndCheckValues(maxDist);
	// reMake all systemdata
	atoms.setCells(sysInf.cellSize, sysInf.cellsInRow[0], sysInf.cellsInLevel);

	atoms.rCoord.setSize(sysInf.size);
	if (param.getBurning() == true) atoms.initBondDecr();

	return false;
    }


    /**
     * Example: with types {1, 4}, typesIndex becomes [-1, 0, -1, -1, 1].
     */
    void makeTypesIndexArray() {
	int i, maxType = 0;

	for (i = 0; i < typeCount; i++)
	    if (atoms.types[i] > maxType) maxType = atoms.types[i];
	typesIndex = new int[maxType + 1];
	for (i = 0; i < typesIndex.length; i++)
	    typesIndex[i] = -1;
	for (i = 0; i < typeCount; i++)
	    typesIndex[atoms.types[i]] = i;
	atoms.setTypesIndex(typesIndex);
    }


    void makeColors() {
	// Tables are sized by the number of type rows and by the largest type id + 1.
	color.allocMemory(atoms.types.length, typesIndex.length);
	color.setIndex(atoms.types);
    }


    /**
     * Allocates the ext and bond pair tables indexed by type id, then sets defaults for each
     * unordered pair of rows (j <= i). The contact distance k is the sum of the column-1 values
     * (0.5 + 0.7 = 1.2), and k2 is the sum of the column-2 values; both can raise maxDist. The
     * energetic counters are then reset, so that sections 3 and 5 start from none.
     */
    void makeColl() {
	double k, k2;
        short firstBondCollIndex;

	collTypes.allocExtColl(typesIndex.length);
        collTypes.allocBondColl(typesIndex.length);
        firstBondCollIndex = collTypes.makeColl(atoms.types);

	for (int j = 0; j < atoms.types.length; j++)
	    for (int i = j; i < atoms.types.length; i++) {
		k = atoms.atomsTypes[i][1] + atoms.atomsTypes[j][1];
		if (k > maxDist) maxDist = k;
		collData.setDefault(collTypes.extColl[atoms.types[j]][atoms.types[i]], atoms.atomsTypes[i][0],
                                    atoms.atomsTypes[j][0], k);
                k2 = atoms.atomsTypes[i][2] + atoms.atomsTypes[j][2];
                if (k2 > maxDist) maxDist = k2;
                collData.setBondDefault(collTypes.bondColl[atoms.types[j]][atoms.types[i]], atoms.atomsTypes[i][0],
                                        atoms.atomsTypes[j][0], k, k2);
	    }
	collData.resetNumberEColl();
        collData.setFirstBondColl(firstBondCollIndex);
        collData.resetNumberEBondColl();
    }


    String getEnding(String string, String keyword) {
	String s;

	s = keyword;

	return s;
    }


    /** считывает очередную строку из буфера файла */
    String readLine(boolean b) {
	// Returns the next line including its '\n' or '\r' terminator, or null at the end of the data
	// or on a read error. The window is refilled once charCount is within 256 bytes of its end and
	// unread file bytes remain.
	int count;
	String string = null;

	if (charCount == charCountMax) return null;
	// A '\n' right after a '\r' ends the same line, so CR LF files count lines as LF files do.
	if (charCount >= 0 && charCount + 1 < charCountMax && charBuffer[charCount] == '\r' && charBuffer[charCount + 1] == '\n') charCount++;

	if ((fileFlag == 0 || fileFlag != fileLength && charCount >= charBuffer.length - 256)
	    && readBuffer()) return null;
	// Scans from the byte after charCount up to the next line end; the terminator becomes the
	// string's last character.
	for (count = charCount + 1; ; ) {
	    charCount++;
	    if (charCount == charCountMax) break;
	    if (charBuffer[charCount] == '\n' || charBuffer[charCount] == '\r') break;
	}

	string = new String(charBuffer, 0, count, charCount + 1 - count);
	return string;
    }


    /**
     * Moves the unread tail after charCount to the front, then reads as many file bytes as fit, or
     * all that remain. With a 25000-byte file, the first call reads 10000 bytes. A call at
     * charCount 9800 moves 199 bytes and reads 9801 (fileFlag 19801). A call at charCount 9790
     * moves 209 bytes and reads the last 5199, giving charCountMax 5408 and fileFlag equal to
     * fileLength, so no further reads occur.
     */
    boolean readBuffer() {
	int i, byteNumberRead, byteNumberWrite = 0;

	// какое количество байт последует
	if (fileLength - fileFlag + (charBuffer.length - charCount - 1) > charBuffer.length) {
	    if (fileFlag != 0) {
		for (i = charCount + 1; i < charBuffer.length; i++, byteNumberWrite++)
		    charBuffer[byteNumberWrite] = charBuffer[i];
		byteNumberRead = charCount + 1;
	    } else
                byteNumberRead = charBuffer.length;
	} else {
	    if (fileFlag != 0) {
		for (i = charCount + 1; i < charBuffer.length; i++, byteNumberWrite++)
		    charBuffer[byteNumberWrite] = charBuffer[i];
	    }
	    byteNumberRead = fileLength - fileFlag;
	}

	try {
	    file.read(charBuffer, byteNumberWrite, byteNumberRead);
	} catch (IOException e) {
	    closeFile();
	    return true;
	}

	fileFlag += byteNumberRead;
	charCountMax = byteNumberRead + byteNumberWrite;
	// -1 makes the next scan start at index 0.
	charCount = -1;

	return false;
    }


    /** показываем Alert с номером ошибочной строки файла */
    void stringAlert(BCP cnv, int stringNumber) {
	// stringNumber, counted from 1 by readFile, identifies the offending line.
	new Alert(cnv, "error!!! String number " + stringNumber);
    }


    /** если после ключевого слова не найдены даннiе */
    void missedDataAlert(BCP cnv, int keywordIndex) {
	// The keyword text comes from the list at the section's index.
	new Alert(cnv, "we can't find data after keyword: " + keywords.keywords[keywordIndex]);
    }
}
