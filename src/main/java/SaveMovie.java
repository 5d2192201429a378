/*
 * Writes a binary movie. A header describes the box, atom types, atoms, bonds and recorded
 * parameters, and then each writeFrame call adds one frame with optional type and bond updates,
 * atom positions packed into shorts and parameter values. openFile must succeed and setMovieParam
 * must run before writeHeader. All writes go through helpers that close the file and return true
 * on an IOException, so a true result means the movie has stopped. The frame count is written as
 * zero in the header and patched in place by closeFile.
 */
import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class SaveMovie {

    RandomAccessFile file;
    
    /**
     * Counts complete frames. closeFile writes it at byte offset 7, just after the 7-byte tag that
     * opens the header.
     */
    short frameNumber;
    byte nDim;
    double timeStep = 1.0;
    int paramIndex[];
    int paramVar[];
    int maxParamNumber;

    String directory = null;

    /**
     * The per-axis factor is 65536 divided by the box size.
     */
    double scaleFactor[] = new double[3];

    SaveMovie() {
    }

    /**
     * These signs are applied to the box size and atom count in the header, where a negative value
     * marks the volume or the atoms as hidden.
     */
    private double showVolume = 1.0;
    private short showCount = 1;
    
    void setMovieParam(double s, int[] pIndex, int[] pVar, int paramNumber, boolean volume, boolean showAtoms) {
	if (volume)
	    showVolume = 1.0;
	else
	    showVolume = -1.0;
	if (showAtoms)
	    showCount = 1;
	else
	    showCount = -1; //possible to write negative number of Atoms
	System.out.println("movieTimeStep = "+s);
	timeStep = s;
	maxParamNumber = paramNumber;
	paramIndex = new int[maxParamNumber];
	paramVar = new int[maxParamNumber];
	for (int i=0; i<maxParamNumber; i++) {
	    paramIndex[i] = pIndex[i];
	    paramVar[i] = pVar[i];
	}
    }

    boolean openFile(BCP frame) {
	FileDialog fDialog;
	String name;

	fDialog = new FileDialog(frame, "Save movie as :", FileDialog.SAVE);
	if (directory != null)
	    fDialog.setDirectory(directory);
	fDialog.move(110, 150);
	fDialog.show();
	directory = fDialog.getDirectory();
	name = fDialog.getFile();
	// A cancelled dialog gives no file name, and this counts as a failure to open.
	if (name == null)
	    return true;
	fDialog = null;
	File f = new File(directory, name);
	file = null;
	// The file is deleted first because rw mode would leave the tail of a longer old file.
	if (f.exists())
	    f.delete();
	try {
	    file = new RandomAccessFile(f, "rw");
	} catch (IOException e) {return true;}
	frameNumber = 0;
	return false;
    }

    /**
     * Synchronized with writeFrame, so a frame being written from the simulation thread ends before
     * the count is patched. The count is written directly, as writeShort would call back here on
     * a failure.
     */
    synchronized void closeFile() {
	try {file.seek(7);} catch (IOException e) {}
	try {file.writeShort(frameNumber);} catch (IOException e) {}
	try {file.close();} catch (IOException e) {}
    }

    boolean writeHeader(double size[], Atoms atoms, Parameters param) {
	String password = new String("BCPkina");

	if (writeString(password)) return true;
	if (writeShort(frameNumber)) return true;
	for (int i=0; i<3; i++) {
	    // A negative size marks the volume as hidden, while the factor uses the unsigned size. For
	    // example, a size of 20 gives a factor of 3276.8, so a coordinate of 5 is stored as 16384.
	    if (writeDouble(size[i]*showVolume)) return true;
	    scaleFactor[i] = 65536.0/size[i];
	}
	// With zero depth the movie is two-dimensional and frames carry only x and y, so
	// scaleFactor[2], which came from a division by zero, is never used.
	if (size[2] == 0.0)
	    nDim = 2;
	else
	    nDim = 3;
	if (writeDouble(timeStep)) return true;
	if (writeShort((short)atoms.types.length)) return true;
	for (int i=0; i<atoms.types.length; i++)
	    if (writeShort(atoms.types[i])) return true;
	for (int i=0; i<atoms.types.length; i++)
	    if (writeDouble(atoms.atomsTypes[i][1])) return true;
	if (writeShort((short)(atoms.nAtom*showCount))) return true;
	for (int i=0; i<atoms.nAtom; i++)
	    if (writeShort(atoms.type[i])) return true;
	// Each atom's bonds are written as the atom index, then its partners found by following next
	// from first[i] until the walk returns to i, then the atom index again to close the group.
	for (int i=0; i<atoms.nAtom; i++) {
	    if (writeShort((short)i)) return true;
	    for (int j=atoms.bond.first[i]; j!=i; j=atoms.bond.next[j]) 
		if (writeShort(atoms.bond.friend[j])) return true;
	    if (writeShort((short)i)) return true;
	}
	// A negative parameter count marks that a real-units block follows: the unit name with its
	// length, then three coefficients.
	if (maxParamNumber != 0 && param.realUnits.getName() != null) {
	    if (writeShort((short)-maxParamNumber)) return true;
	    String str;
	    str = param.realUnits.getName();
	    if (writeShort((short)str.length())) return true;
	    if (writeString(str)) return true;
	    for (int i=0; i<3; i++)
		if (writeDouble(param.realUnits.getCoef(i))) return true;
	} else 
	    if (writeShort((short)maxParamNumber)) return true;
	if (maxParamNumber != 0) {
	    ParamNames names = new ParamNames();
	    for (int i=0; i<maxParamNumber; i++) {
		String str;
		if (param.multipleParam[paramIndex[i]])
		    str = names.displayNames[paramIndex[i]] + 
		     " " + param.varNamesHash.get(new Integer(paramVar[i]));
		else
		    str = names.displayNames[paramIndex[i]];
		if (writeShort((short)str.length())) return true;
		if (writeString(str)) return true;
	    }
	}
	// The header already holds the current types and bonds, so the flags are cleared to keep the
	// first frame from repeating them.
	atoms.setNewTypes(false);
	atoms.bond.setNewBonds(false);
	return false;
    }
	
    synchronized boolean writeFrame(Atoms atoms, Parameters param) {
	// Each frame starts with one flag for new types and one for new bonds, and each flag is
	// followed by its data only when set.
	if (writeBoolean(atoms.newTypes)) return true;
	if (atoms.newTypes) {
	    System.out.println("newTypes");
	    for (int i=0; i<atoms.nAtom; i++) 
		if (writeShort(atoms.type[i])) return true;
	    atoms.setNewTypes(false);
	}
	if (writeBoolean(atoms.bond.newBonds)) return true;
	if (atoms.bond.newBonds) {
	    System.out.println("newBonds");
	    for (int i=0; i<atoms.nAtom; i++) {
		if (writeShort((short)i)) return true;
		for (int j=atoms.bond.first[i]; j!=i; j=atoms.bond.next[j]) 
		    if (writeShort(atoms.bond.friend[j])) return true;
		if (writeShort((short)i)) return true;
	    }
	    atoms.bond.setNewBonds(false);
	}
	// Positions are written atom by atom, with nDim scaled shorts for each atom.
	for (int i=0; i<atoms.nAtom; i++)
	    for (int j=0; j<nDim; j++)
		if (writeShort((short)(atoms.r[j][i]*scaleFactor[j])))
		    return true;
	if (maxParamNumber != 0)
	    for (int i=0; i<maxParamNumber; i++) {
		int index = param.fastIndex[paramIndex[i]];
		double value;
		if (param.multipleParam[paramIndex[i]]) {
		    while (paramVar[i] != param.paramVar[index])
			index++;
		    // Frames take parameter values from data[1].
		    value = param.data[1][index];
		} else
		    value = param.data[1][index];
		if (writeDouble(value)) return true;
	    }
	// A zero short ends the frame. frameNumber grows only after the whole frame has been written.
	if (writeShort((short)0)) return true;
	frameNumber++;
	return false;
    }

    boolean writeShort(short value) {
	try {
	    file.writeShort(value);
	} catch (IOException e) {closeFile(); return true;}
	return false;
    }

    boolean writeDouble(double value) {
	try {
	    file.writeDouble(value);
	} catch (IOException e) {closeFile(); return true;}
	return false;
    }

    boolean writeByte(short value) {
	try {
	    file.writeByte(value);
	} catch (IOException e) {closeFile(); return true;}
	return false;
    }

    boolean writeString(String str) {
	try {
	    file.writeBytes(str);
	} catch (IOException e) {closeFile(); return true;}
	return false;
    }

    boolean writeBoolean(boolean value) {
	try {
	    file.writeBoolean(value);
	} catch (IOException e) {closeFile(); return true;}
	return false;
    }
}
