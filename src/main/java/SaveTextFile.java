/*
 * Writes the whole simulation state to a text file the user picks, as a series of sections that
 * each start with a keyword line. openFile must succeed first: it asks for a path through a save
 * dialog, keeps the directory for the next call, and opens the file. writeFile then writes the box
 * size, particle types, pair interactions, bonds, reactions, particle coordinates and velocities,
 * connections and saved parameter names, and closes the file. Each write helper returns true after
 * an IOException, having already closed the file, and writeFile stops at the first such result.
 */
import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/*-------------------------------------------*************-------------------------------------------*/
/*-------------------------------------------*************-------------------------------------------*/
class SaveTextFile{

	RandomAccessFile file;
	String lineSeparator;
	String directory;

	/**
	 * Falls back to "\r" when the platform reports no line separator.
	 */
	SaveTextFile(){
		lineSeparator=System.getProperty("line.separator");
		if(lineSeparator==null) lineSeparator="\r";
		directory=null;
	}
/*-------------------------------------------*************-------------------------------------------*/

	boolean openFile(BCP top){

		FileDialog fDialog=new FileDialog(top,"Save text file as :",FileDialog.SAVE);
		if(directory!=null) fDialog.setDirectory(directory);
		fDialog.move(110,150);
		fDialog.show();

/*----------------------------------------------*/
       
		directory=fDialog.getDirectory();
		String name=fDialog.getFile();
		if(name==null) return(true);

		fDialog=null;

/*----------------------------------------------*/
       
		File f=new File(directory,name);
		file=null;

		// Removed first because "rw" mode does not truncate, so a shorter new file would otherwise
		// keep old bytes at its end.
		if(f.exists()) f.delete();

		try {
			file=new RandomAccessFile(f,"rw");
			return(false);
		}
		catch (IOException e){
			return(true);
		}
	}
/*-------------------------------------------*************-------------------------------------------*/

	void closeFile(){
		try {file.close();} catch (IOException e) {}
	}
/*-------------------------------------------*************-------------------------------------------*/

	void writeFile(MolecularDinamics molDinamics){
		Keywords keywords=new Keywords();
		int ext,i;

/*----------------------------------*************----------------------------------*/
/*-------------- Move atoms half step before the conversion ---------------*/

		molDinamics.atoms.moveAtoms(molDinamics.time.getHalfTimeStep());

/*----------------------------------*************----------------------------------*/
/*-------------- Size of the simulation box ---------------*/

		if(writeString(keywords.keywords[0])) return;
		// A 2-D box writes two sizes on one line; otherwise three are written.
		if(molDinamics.sysInf.nDim==3)
			{if(writeDouble(molDinamics.sysInf.size[0],molDinamics.sysInf.size[1],molDinamics.sysInf.size[2])) return;}
		else
			{if(writeDouble(molDinamics.sysInf.size[0],molDinamics.sysInf.size[1]))       return;}

/*----------------------------------*************----------------------------------*/
/*------------ Total number of particles ------------*/

		if(writeString(keywords.keywords[1]))             return;
		if(writeInteger(molDinamics.atoms.nAtom))         return;
		if(writeEndOfLine())                              return;

/*----------------------------------*************----------------------------------*/
/*------------------- Type of particles ------------------*/

		if(writeString(keywords.keywords[2]))             return;
		// Each type gives one line with its id and three atomsTypes values, then its name in
		// quotes on the next line.
		for(i=0;i<molDinamics.atoms.types.length;i++){
        	if(writeInteger(molDinamics.atoms.types[i]))  return;
			if(writeDouble(molDinamics.atoms.atomsTypes[i][0],molDinamics.atoms.atomsTypes[i][1],molDinamics.atoms.atomsTypes[i][2])) return;
			writeString("\""+
				molDinamics.param.varNamesHash.get(new Integer(molDinamics.atoms.types[i]))+"\"");
		}

/*----------------------------------*************----------------------------------*/
/*------------------ External potential --------------------*/

		if(writeString(keywords.keywords[3]))             return;
		// Visits each unordered pair of type positions once (j<=i); three types give six pairs.
		// Pairs whose extColl index is below numberEColl have an external potential. They are
		// written with the smaller type first, followed by the square roots of both stored
		// distances and the negated energy.
		if(molDinamics.collData.numberEColl>0){
			int t1,t2,ecount=0;
			for(int j=0;j<molDinamics.atoms.types.length;j++){
				t1=molDinamics.atoms.types[j];
				for(i=j;i<molDinamics.atoms.types.length;i++){
					t2=molDinamics.atoms.types[i];
					ext=molDinamics.collTypes.extColl[t1][t2];
					if(ext<molDinamics.collData.numberEColl){
						if(t1<t2){
							if(writeInteger(t1,t2)) return;
						}
						else if(writeInteger(t2,t1)) return;
						if(writeDouble(Math.sqrt(molDinamics.collData.distanceSq[ext+molDinamics.collData.internLength]),
							Math.sqrt(molDinamics.collData.distanceSq[ext]),-molDinamics.collData.energy[ext])) return;
						ecount++;
						// Ends both loops once numberEColl pairs have been written, by pushing j
						// past its bound.
						if(ecount==molDinamics.collData.numberEColl){j=molDinamics.atoms.types.length; break;}
					}
				}
			}
		}

/*----------------------------------*************----------------------------------*/
/*--------------- External interactions --------------*/

		if(writeString(keywords.keywords[4]))             return;
		int t1,t2;
		for(int j=0;j<molDinamics.atoms.types.length;j++){
			t1=molDinamics.atoms.types[j];
			for(i=j;i<molDinamics.atoms.types.length;i++){
				t2=molDinamics.atoms.types[i];
				ext=molDinamics.collTypes.extColl[t1][t2];
				// The remaining pairs are written only when they differ from the default. The
				// default is a squared distance equal to the square of the two summed
				// atomsTypes[..][1] values, with energy -Const.MAX_DOUBLE_H. Example: values 1.0
				// and 1.5 give 6.25, so a stored 6.25 with that energy is skipped.
				if(ext>=molDinamics.collData.numberEColl){
					double dist=molDinamics.atoms.atomsTypes[i][1]+molDinamics.atoms.atomsTypes[j][1];
					dist*=dist;
					if(molDinamics.collData.distanceSq[ext]!=dist || molDinamics.collData.energy[ext]!=-Const.MAX_DOUBLE_H){
						if(t1<t2){
							if(writeInteger(t1,t2)) return;
						}
						else if(writeInteger(t2,t1)) return;
						if(writeDouble(Math.sqrt(molDinamics.collData.distanceSq[ext]))) return;
						if(writeEndOfLine())                                             return;
					}
				}
			}
		}

/*----------------------------------*************----------------------------------*/
/*----------------- Bonds --------------------*/

		if(writeString(keywords.keywords[5]))               return;
		for(int j=0;j<molDinamics.atoms.types.length;j++){
			t1=molDinamics.atoms.types[j];
			for(i=j;i<molDinamics.atoms.types.length;i++){
				t2=molDinamics.atoms.types[i];
				int bond=molDinamics.collTypes.bondColl[t1][t2];
				double dist=molDinamics.atoms.atomsTypes[j][1]+molDinamics.atoms.atomsTypes[i][1];
				dist*=dist;
				double disth=molDinamics.atoms.atomsTypes[j][2]+molDinamics.atoms.atomsTypes[i][2];
				disth*=disth;
				// A pair is written when the value at bond differs from the squared sum of the [2]
				// values, or the value at bond+internLength differs from the squared sum of the
				// [1] values. Both are written as square roots, the bond+internLength one first.
				if(molDinamics.collData.distanceSq[bond]!=disth || molDinamics.collData.distanceSq[bond+molDinamics.collData.internLength]!=dist){
					if(t1<t2){
						if(writeInteger(t1,t2)) return;
					}
					else if(writeInteger(t2,t1)) return;
					if(writeDouble(Math.sqrt(molDinamics.collData.distanceSq[bond+molDinamics.collData.internLength]),
							Math.sqrt(molDinamics.collData.distanceSq[bond]))) return;
				}
			}
		}

/*----------------------------------*************----------------------------------*/
/*------------------- Reactions ----------------------*/

		if(writeString(keywords.keywords[6]))             return;
		for(int j=0;j<molDinamics.atoms.types.length;j++){
			t1=molDinamics.atoms.types[j];
			for(i=j;i<molDinamics.atoms.types.length;i++){
				t2=molDinamics.atoms.types[i];
				ext=molDinamics.collTypes.extColl[t1][t2];
				// A nonzero inf[0] marks a reaction for this pair. The pair is written in loop
				// order, then inf[1], inf[2] and inf[0] minus one.
				if(molDinamics.reaction.inf[0][ext]!=0){
					if(writeInteger(t1,t2))                                                          return;
					if(writeInteger(molDinamics.reaction.inf[1][ext],molDinamics.reaction.inf[2][ext]))   return;
					if(writeInteger(molDinamics.reaction.inf[0][ext]-1))                             return;
					if(writeEndOfLine())                                                             return;
				}
			}
		}

/*----------------------------------*************----------------------------------*/
/*----------- Coordinates and velocities of particles -------------*/

		if(writeString(keywords.keywords[7]))             return;
		// Rows use 1-based particle numbers. All three coordinates are written whatever nDim is,
		// and velocities are multiplied by corrCoef.
		for(i=0;i<molDinamics.atoms.nAtom;i++){
			if(writeInteger(i+1))                    return;
			if(writeInteger(molDinamics.atoms.type[i]))         return;
			if(writeDoubleCoord(molDinamics.atoms.r[0][i]))     return;
			if(writeDoubleCoord(molDinamics.atoms.r[1][i]))     return;
			if(writeDoubleCoord(molDinamics.atoms.r[2][i]))     return;

			if(writeDouble(molDinamics.atoms.v[0][i]*molDinamics.corrCoef,
					   	   molDinamics.atoms.v[1][i]*molDinamics.corrCoef,
					  	   molDinamics.atoms.v[2][i]*molDinamics.corrCoef)) return;
		}

/*----------------------------------*************----------------------------------*/
/*---------------- Connections -----------------*/

		if(writeString(keywords.keywords[8]))             return;
		// first[i]==i means particle i has no bonds. Otherwise its bonds form a ring through next
		// that ends back at i, and each friend is written 1-based. Example: particle 0 with
		// friends 4 and 7 gives "1  5  8".
		for(i=0;i<molDinamics.atoms.nAtom;i++){
			int at=molDinamics.atoms.bond.first[i];
			if(at!=i){
				if(writeInteger(i+1))                                        return;
				do {
					if(writeInteger(molDinamics.atoms.bond.friend[at]+1))        return;
					at=molDinamics.atoms.bond.next[at];
				} while(at!=i);
				if(writeEndOfLine())                                         return;
			}
		}


/*----------------------------------*************----------------------------------*/
/*-------- Parameters which has been saved ---------*/

		if(writeString(keywords.keywords[9]))             return;

		ParamNames pn=new ParamNames();

		if(molDinamics.param.showTemperature) writeString(ParamNames.EXT_PARAM_TEMP);
		if(molDinamics.param.showVolume) writeString(ParamNames.EXT_PARAM_VOLUME);
		if(molDinamics.param.showNumberOfAtoms) writeString(ParamNames.EXT_PARAM_COUNT);

		// Starts at index 1, so entry 0 of the parameter list is not written here.
		for(i=1;i<molDinamics.param.paramNumber;i++){
			String str;
			if(molDinamics.param.multipleParam[molDinamics.param.paramIndex[i]]){
				str=pn.names[molDinamics.param.paramIndex[i]]+" "+Integer.toString(molDinamics.param.paramVar[i]);
			}
			else str=pn.names[molDinamics.param.paramIndex[i]];
			if(writeString(str)) return;
		}
		// Reached only when every write succeeded; a failing helper has already closed the file.
		closeFile();
	}
/*-------------------------------------------*************-------------------------------------------*/

	boolean writeString(String str){
		try {
			file.writeBytes(str+lineSeparator);
			return(false);
		}
		catch(IOException e){
			closeFile();
			return(true);
		}
	}
/*-------------------------------------------*************-------------------------------------------*/

	boolean writeDoubleCoord(double value){
		// Writes the value with 13 fractional digits. For 2.05, ivalue=2 and frac=500000000000 (12
		// digits); one leading zero is added, giving "2.0500000000000". A zero fraction is written
		// as "2.0". A negative value is written as a minus sign and its magnitude.
		long ivalue,frac;
		double scale=1e13,dscale;
		String sign=value<0?"-":"";

		value=Math.abs(value);
		ivalue=(long)value;
		// Adding 0.5 before the cast rounds the fraction to the nearest 1e-13.
		frac=(long)((value-ivalue)*scale+0.5);

		try {file.writeBytes(sign+String.valueOf(ivalue));}
		catch (IOException e){closeFile(); return(true);}
		try {file.writeBytes(".");}
		catch (IOException e){closeFile(); return(true);}

		// dscale=1e12 is the smallest 13-digit fraction. Each zero written below lowers it tenfold
		// until frac reaches it. For frac=5, 12 zeros come before "5".
		dscale=scale/10.0;

		// leading zeros of the fractional part
		if(frac<dscale&&frac!=0) do {
			try {file.writeBytes("0");}
			catch (IOException e){closeFile(); return(true);}
			dscale/=10.0;
		} while(frac<dscale);
		try {file.writeBytes(String.valueOf(frac)+"  ");}
		catch (IOException e){closeFile(); return(true);}
		return(false);
	}
/*-------------------------------------------*************-------------------------------------------*/

	boolean writeDouble(double value){
		// Single values end with two spaces and no line break, so the next value joins the same
		// line; the two- and three-value forms end the line.
		try {file.writeBytes(String.valueOf(value)+"  ");}
		catch (IOException e){closeFile(); return(true);}
		return(false);
	}
/*-------------------------------------------*************-------------------------------------------*/

	boolean writeDouble(double value1,double value2){
		try {file.writeBytes(String.valueOf(value1)+"  "+value2+lineSeparator);}
		catch (IOException e){closeFile(); return(true);}
		return(false);
	}
/*-------------------------------------------*************-------------------------------------------*/

	boolean writeDouble(double value1,double value2,double value3){
		try {file.writeBytes(String.valueOf(value1)+"  "+value2+"  "+value3+lineSeparator);}
		catch (IOException e){closeFile(); return(true);}
		return(false);
	}
/*-------------------------------------------*************-------------------------------------------*/

	boolean writeInteger(int value){
		// Like the single double, this leaves the line open for the values that follow.
		try {file.writeBytes(String.valueOf(value)+"  ");}
		catch (IOException e){closeFile(); return(true);}
		return(false);
	}
/*-------------------------------------------*************-------------------------------------------*/

	boolean writeInteger(int value1,int value2){
		try {file.writeBytes(String.valueOf(value1)+"  "+value2+"  ");}
		catch (IOException e){closeFile(); return(true);}
		return(false);
	}
/*-------------------------------------------*************-------------------------------------------*/

	boolean writeEndOfLine(){
		try {file.writeBytes(lineSeparator);}
		catch (IOException e){closeFile(); return(true);}
		return(false);
	}
/*-------------------------------------------*************-------------------------------------------*/

}
