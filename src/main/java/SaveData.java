/*
 * Writes chosen simulation parameters to a tab-separated text file, one row per call of save.
 * setParam must come first, because openFile uses its copies of the indices and count to write a
 * header of Time and each display name. save then writes the time followed by the data[2] value of
 * each column. The methods return true when the file was not opened or a write failed, and save
 * also closes the file in that case. save and closeFile share the object lock.
 */
import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class SaveData {
    RandomAccessFile file;
    int[] paramIndex;
    int[] paramVar;
    int paramNumber;
    double timeStep;
    ParamNames paramNames = new ParamNames();
    String lineSeparator = System.getProperty("line.separator");
    String directory;

    SaveData() {
	if (lineSeparator == null)
	    lineSeparator = "\r";
	directory = null;
    }

    boolean openFile(BCP frame, Parameters param) {
	FileDialog fDialog;
	String name;

	fDialog = new FileDialog(frame, "Save data file as :", FileDialog.SAVE);
	if (directory != null)
	    fDialog.setDirectory(directory);
	fDialog.move(110, 150);
	fDialog.show();
	directory = fDialog.getDirectory();
	name = fDialog.getFile();
	if (name == null)
	    return true;
	fDialog = null;
	File f = new File(directory, name);
	file = null;
	// RandomAccessFile in rw mode keeps any bytes past the last write, so an older, longer file is
	// deleted first.
	if (f.exists())
	    f.delete();
	try {
	    file = new RandomAccessFile(f, "rw");
	} catch (IOException e) {return true;}
	try {
	    file.writeBytes("Time");
	} catch (IOException e) {return true;}
	try {
	    file.writeByte(9);
	} catch (IOException e) {return true;}
	for (int i=0; i<paramNumber; i++) {
	    String str;
	    if (param.multipleParam[paramIndex[i]])
		str = paramNames.displayNames[paramIndex[i]] + " " + 
		    param.varNamesHash.
		    get(new Integer(paramVar[i]));
	    else
		str = paramNames.displayNames[paramIndex[i]];
	try {file.writeBytes(str + '\t');} catch (IOException e) {return true;}
	}
	try {file.writeBytes(lineSeparator);}  catch (IOException e) {return true;}
	return false;
    }

    synchronized void closeFile() {
	try {file.close();} catch (IOException e) {}
    }

    void setParam(double s, int[] pIndex, int[] pVar, int paramCount) {
	paramNumber = paramCount;
	paramIndex = new int[paramNumber];
	paramVar = new int[paramNumber];
	// The arrays are copied, so later changes to the caller's arrays do not alter the columns of
	// an open file.
	for (int i=0; i<paramNumber; i++) {
	    paramIndex[i] = pIndex[i];
	    paramVar[i] = pVar[i];
	}
	timeStep = s;
    }

    synchronized boolean save(Parameters param, double time) {
	double value =  0.0;

	try {file.writeBytes(Double.toString(time) + '\t');} catch (IOException e) {closeFile(); return true;}
	for (int i=0; i<paramNumber; i++) {
	    // fastIndex gives the first slot of this parameter. For a parameter with several variants,
	    // the following slots are scanned until the one whose paramVar matches is found.
	    int index = param.fastIndex[paramIndex[i]];
	    if (param.multipleParam[paramIndex[i]]) {
		while (paramVar[i] != param.paramVar[index])
		    index++;
		value = param.data[2][index];
	    } else
		value = param.data[2][index];
	    try {file.writeBytes(Double.toString(value) + '\t');}  catch (IOException e) {closeFile(); return true;}
	}
	try {file.writeBytes(lineSeparator);} catch (IOException e) {closeFile(); return true;}
	return false;
    }
}
