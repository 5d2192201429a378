/*
 * Reads a binary movie of atom frames through a RandomAccessFile and loads each frame into a
 * shared SimpleAtoms and GraphParameters. openFile must be called first, then readHeader once, and
 * then readFrame once per frame. Frames have variable length, so frameLength gains byte offsets
 * one at a time as frames are first passed, and frameSave counts how many are known. newTypes and
 * newBonds record for each frame the latest frame that carried a full type or bond list, so
 * slideBack and skipFrames can restore them before seeking. Every read helper closes the file on
 * an I/O error, which sets fail, so callers test fail after each read.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class ReadMovie {

    /**
     * Null whenever no movie is open; closeFile resets it.
     */
    RandomAccessFile file = null;
    /**
     * Counts the frames consumed so far, so after a forward read of frame n it holds n+1 and after
     * the last frame it equals maxFrameNumber.
     */
    short frameNumber; /* Number of current wrote frame */
    short maxFrameNumber; /* Total frames number */
    /**
     * Offset where the header's per-atom type list starts; the header bond list follows 2*nAtom
     * bytes later, and renewTypes and renewBonds seek there for frame 0.
     */
    short partHeaderLength;
    /**
     * frameLength[n] is the file offset where frame n starts; entry 0 is the header length, and an
     * entry is valid only up to index frameSave.
     */
    long frameLength[]; /* default: maxFrameNumber entries */
    /**
     * newTypes[n] is the latest frame up to n that carried a type list, with 0 meaning the
     * header's types; newBonds works the same way for bonds.
     */
    short newTypes[]; /* Indicates New Types  default: same size */
    short newBonds[]; /* Indicates New Bonds  default: same size*/
    /**
     * frameSave is how many frame offsets are known; version is 0 or 1, set from the leading
     * marker string.
     */
    short frameSave, version;
    /**
     * Maps a 16-bit coordinate to box units: size / 65536, so with a size of 20.0 a raw value of
     * 32768 becomes 10.0.
     */
    double scaleFactor[] = new double [3];
    SimpleAtoms atoms;
    GraphParameters param;
    /**
     * fail stays true while no file is open and after any read error; stopGetInf lets
     * setStopGetInf end a forward scan in getUnknownInf early.
     */
    boolean fail = true, stopGetInf = false;
    /**
     * 2 or 3 after a good header; 0 tells the caller readHeader failed.
     */
    byte nDim;
    /**
     * Sized to hold one frame's coordinates, 2*nDim*nAtom bytes, and also reused for the
     * 2*nAtom-byte type lists, which always fit because nDim is at least 2.
     */
    byte[] bytes;

    /**
     * Returns true on failure and false on success. Any open movie is closed first, and the frame
     * counters are reset so the next readFrame starts at frame 0.
     */
    boolean openFile(String name, String directory) {

        File f = new File (directory, name);

        if (!fail) closeFile(); 
        try {
            file = new RandomAccessFile (f, "r");
        } catch (IOException e) {
            return true;
        }
        fail = false;
        frameNumber = frameSave = 0;
        return false;
    }

    /**
     * Returns at once when no file is open, so repeated calls do nothing. Otherwise it sets fail,
     * and every read method tests fail to stop.
     */
    synchronized void closeFile() {
        if (file == null) return;
        try {
            file.close();
        } catch (IOException e) {}
        fail = true;
        file = null;
        System.out.println("closeFile");
    }

    /* Inits dim, version, rad, size[2] */
    byte readHeader(SimpleAtoms a, double size[], Colors color,
                                                    GraphParameters p) {
        // Returns nDim, which is 0 on any failure. headerLength adds up every header byte read,
        // starting at 7 for the marker, and ends as the offset of frame 0.
        int i;
        float volume = 1;
        byte bNumber; /* byte number */
        short headerLength = 7, typesNumber,
              maxType = 0, nasSS;

        nDim = 0;
        param = p;
        // The marker is matched ignoring case; version 1 scales coordinates by scaleFactor,
        // version 0 keeps raw values.
        String password = new String("BCPkino");
        bNumber = (byte)password.length();
        String password1 = readString(bNumber);
        System.out.println("password = "+password1);
        if (password.equalsIgnoreCase(password1)) {
            version = 0;
        } else {
            password = "BCPkina";
            if (password.equalsIgnoreCase(password1)) {
                version = 1;
            } else {
                closeFile();
                return nDim;
            }
        }
        System.out.println("version = "+version);
        if (fail) return nDim;

        atoms = a;
        maxFrameNumber = readShort();
        if (fail) return nDim;
        headerLength += 2;
        System.out.println ("maxFrameNumber = " + maxFrameNumber);
        // A frame count of zero or less rejects the file; the three per-frame arrays below are
        // sized by it.
        if (maxFrameNumber <= 0) {
            closeFile();
            return nDim;
        }
        // Java zero-fills these arrays, so until frames are scanned every frame's types and bonds
        // point to the header.
        frameLength = new long[maxFrameNumber];	  /* default: 0 ! */
        newTypes = new short[maxFrameNumber]; /* default: 0 ! */
        newBonds = new short[maxFrameNumber]; /* default: 0 ! */

        // The sign of the first size switches volume display on or off; only its magnitude is
        // stored.
        double xsDD = readDouble();
        if (xsDD < 0)
            GraphParameters.movShowVol = false;
        else
            GraphParameters.movShowVol = true;
        size[0] = Math.abs(xsDD);
        volume *= size[0];
        if (fail) return nDim;
        size[1] = Math.abs(readDouble());
        volume *= size[1];
        if (fail) return nDim;
        size[2] = Math.abs(readDouble());
        /* a zero third size means a 2D movie */
        if (size[2] != 0) volume *= size[2];
        if (fail) return nDim;
        MovieRealUnitsWindow.volume = volume;
        for (i=0; i < 3; i++) scaleFactor[i] = size[i] / 0x10000;
        headerLength += 24;
        param.setDeltaT(readDouble());
        if (fail) return nDim;
        headerLength += 8;
        typesNumber = readShort();
        if (fail) return nDim;
        if (typesNumber < 0) {
            closeFile();
            return nDim;
        }
        headerLength += 2;

        atoms.allocTypesArrays(typesNumber);
        for (i = 0; i < typesNumber; i++) {
            atoms.setTypesArray (i, readShort());
            if (fail) return nDim;
        }
        headerLength += 2 * typesNumber;

        for (i = 0; i < typesNumber; i++) {
            if (atoms.types[i] < 0) {
                closeFile();
                return nDim;
            }
            if (atoms.types[i] > maxType) maxType = atoms.types[i];
        }
        
        // Maps a type value to its position in the type table: types {3,7} give typesIndex[3]=0
        // and typesIndex[7]=1, and all other slots stay 0.
        int [] typesIndex = new int [maxType + 1];
        for (i = 0; i < typesNumber; i++) {
            typesIndex[atoms.types[i]] = i;
        }
        atoms.setTypesIndex(typesIndex);

        color.allocMemory(typesNumber, maxType + 1);
    
        color.setIndex(atoms.types);

        // Column 1 of each type row holds that type's radius, which setRadius copies onto atoms of
        // the type.
        for (i = 0; i < typesNumber; i++) {
            atoms.setAtomsTypesArray(i, 1, readDouble());
            if (fail) return nDim;
        }
        headerLength += 8 * typesNumber;

        // The atom count's sign switches count display; Short.MIN_VALUE is rejected because its
        // absolute value does not fit in a short.
        nasSS = readShort();
        if (nasSS == Short.MIN_VALUE) {
            closeFile();
            return nDim;
        }
        if (nasSS < 0)
            GraphParameters.movShowCount = false;
        else
            GraphParameters.movShowCount = true;
        atoms.setNAtom((short)Math.abs(nasSS));
        if (fail) return nDim;
        headerLength += 2;

        atoms.simpleAllocMemory();

        // Recorded before the per-atom types, which a later renewTypes for frame 0 re-reads from
        // here.
        partHeaderLength = headerLength;

        for (i=0; i < atoms.nAtom; i++) {
            atoms.setType (i, readShort());
            if (fail) return nDim;
            if (!validType(atoms.type[i])) {
                closeFile();
                return nDim;
            }
            atoms.setRadius (i, atoms.atomsTypes[atoms.typesIndex[atoms.type[i]]][1]);
            if (fail) return nDim;
        }
        headerLength += 2 * atoms.nAtom;

        // Each atom's bond record starts with a marker j, followed by partners until j appears
        // again: 2,5,7,2 bonds 2-5 and 2-7, and 4,4 has no bonds. The loop runs nAtom records.
        for (i=0; i < atoms.nAtom; i++) {
            short j, k;
            j = readShort();
            if (fail) return nDim;
            headerLength += 2;
            k = readShort();
            if (fail) return nDim;
            headerLength += 2;
            if (k == j) continue;
            do {
                if (!validAtom(j) || !validAtom(k)) {
                    closeFile();
                    return nDim;
                }
                atoms.bond.setBond (true,j,k);
                k = readShort ();
                if (fail) return nDim;
                headerLength += 2;
            } while (k != j);
        }

        // A negative parameter count means a real-units block comes first: -3 reads a name length,
        // the name, three coefficients, and then 3 parameter names.
        i = readShort();
        if (fail) return nDim;
        headerLength += 2;
        if (i < 0) {
          short length;
          i *= -1;
          length = readShort();
          if (fail) return nDim;
          headerLength += 2;
          param.setRealUnitsName(readString(length));
          if (fail) return nDim;
          headerLength += length;
          for (int k = 0; k < 3; k++) {
            param.setRealUnitsCoef(k, readDouble());
            if (fail) return nDim;
          }
          headerLength += 24;
          param.initRealUnits();
        }
        param.setMaxParamNumber((short)i);

        if (param.maxParamNumber != 0) {
          int k;
          short length;

          for (k = 0; k < param.maxParamNumber; k++) {
            length = readShort();
            if (fail) return nDim;
            headerLength += 2;
            param.setParamName(k, readString(length));
            if (fail) return nDim;
            headerLength += length;
          }
        }

        // A zero third size marks a 2D movie.
        if (size[2] == 0)
            nDim = 2;
        else
            nDim = 3;

        // frameLength[0] is the header's end, which is where frame 0 begins.
        bytes = new byte[2*nDim*atoms.nAtom];
        frameLength[0] = headerLength;
        return nDim;
    }

    /* meaning of frameNumber here  = what is wroten already,
                      not what has just been read */
    /* at the first call in a new movie  frameNumber = 0 (zero); */
    /* return: true -> error or movie boundary reached; false -> frame read */
    boolean readFrame(boolean reverse, boolean doAvging) {
        // length adds up this frame's bytes so the next frame's offset can be stored in
        // frameLength. Besides the first flag, it counts the bond flag, the type and bond lists,
        // the coordinates, the parameters and the text field.
        short i, j, k, length = 1; /* 1 for frameChanged flag */
        short bonds1, bonds2;

        // In reverse, slideBack moves back and repositions the file; if getUnknownInf was stopped,
        // false is returned with nothing read.
        if (reverse) {
            if (slideBack() == true) return true;
            if (stopGetInf == true) return false;
        } else if (frameNumber == maxFrameNumber) {
            frameNumber = 0;
          if (newTypes[frameNumber] != newTypes[maxFrameNumber-1])
            if (renewTypes(frameNumber))
              return true;
          if (newBonds[frameNumber] != newBonds[maxFrameNumber-1])
            if (renewBonds(frameNumber,maxFrameNumber-1))
              return true;
          if (seek(frameLength[frameNumber]))
            return true;
        }

        if (readBoolean()) {
            if (fail) return true;
            if (readByteArray(2*atoms.nAtom)) return true;
            for (i = k = 0; i < atoms.nAtom; i++) {
                // Each type is a big-endian unsigned 16-bit value: bytes 0x01,0xFE give 256+254 =
                // 510.
                int type = ((bytes[k]<0?256+bytes[k]:bytes[k])<<8) +
                                  (bytes[k+1]<0?256+bytes[k+1]:bytes[k+1]);
                if (!validType(type)) {
                    closeFile();
                    return true;
                }
                atoms.setType (i, (short)type);
                atoms.setRadius (i, atoms.atomsTypes[atoms.typesIndex[type]][1]);
                k+=2;
            }
            length += 2 * atoms.nAtom;
            // newTypes and newBonds are only written while offsets are still being learned and
            // reading forward; otherwise they already hold scanned values.
            if (frameSave < maxFrameNumber && !reverse)
                newTypes[frameNumber] = frameNumber;
        } else {
          if (fail) return true;
          if (frameSave < maxFrameNumber && frameNumber > 0 && !reverse)
              newTypes[frameNumber] = newTypes[frameNumber-1];
        }
        
        // A set flag means a full bond list follows in the same record format as the header's,
        // replacing all current bonds.
        if (readBoolean()) {
            if (fail) return true;
            atoms.bond.reset();
            for (i=0; i < atoms.nAtom; i++) {
                bonds1 = readShort();
                if (fail) return true;
                length += 2;
                bonds2 = readShort();
                if (fail) return true;
                length += 2;
                if (bonds2 == bonds1) continue;/* one bonds1 in list */
                do {
                    if (!validAtom(bonds1) || !validAtom(bonds2)) {
                        closeFile();
                        return true;
                    }
                    atoms.bond.setBond (true,bonds1,bonds2);
                    bonds2 = readShort ();
                    if (fail) return true;
                    length += 2;
                } while (bonds2 != bonds1);
            }
            if (frameSave < maxFrameNumber && !reverse)
                newBonds[frameNumber] = frameNumber;
          } else {
            if (fail) return true;
            if (frameSave < maxFrameNumber && frameNumber > 0 && !reverse)
              newBonds[frameNumber] = newBonds[frameNumber-1];
          }

          // Counts the bond flag byte.
          length++;
          if (readByteArray(bytes.length)) return true;
            for (i = k = 0; i < atoms.nAtom; i++) {
                for (j = 0; j < nDim; j++) {
                    // Both versions decode the same big-endian unsigned value; version 1
                    // multiplies it by scaleFactor for that axis.
                    if (version == 0)
                        atoms.setCoord (i,j, ((((bytes[k]<0 ? 256 + bytes[k] : bytes[k])
                                                            << 8) + (bytes[k+1]<0 ? 256 + bytes[k+1] : bytes[k+1])) & 0xFFFF));
                    else
                        atoms.setCoord (i,j, ((((bytes[k]<0 ? 256 + bytes[k] : bytes[k])
                                                            << 8) + (bytes[k+1]<0 ? 256 + bytes[k+1] : bytes[k+1]))) * scaleFactor[j]);
                    k += 2;
                }
            }
            length += 2 * nDim * atoms.nAtom;

          if (param.maxParamNumber != 0) {
            for (i = 0; i < param.maxParamNumber; i++) {
                param.setData (i, readDouble(), doAvging);
                if (fail) return true;
            }
            length += 8 * param.maxParamNumber;
          param.makeStep(reverse);
          if (doAvging) param.updateAvgStep();
          }

          // The trailing text block adds its 2-byte length field and its stated byte count, so the
          // stored offset of the next frame lies past it.
          length += readShort() + 2;
          if (fail) return true;

          // frameSave grows only when this frame is first reached, so it never runs ahead of the
          // offsets recorded below.
          frameNumber += 1;
          if (frameSave < maxFrameNumber && frameSave < frameNumber)
              frameSave++;

          // True marks a movie boundary even though a frame was read: the last frame going
          // forward, or frame 0 going backward.
          if (frameNumber == maxFrameNumber && !reverse) return true;
          if (frameNumber == 1 && reverse) return true;

          // For example, frameLength[0]=100 and a 50-byte frame 0 give frameLength[1]=150.
          if (frameSave < maxFrameNumber && frameSave == frameNumber)
              frameLength[frameNumber] = length + frameLength[frameNumber-1];
          return false;
    }

    // movie has been opened only for reading
    // input: only frameLength, frameSave, frameNumber
    // output: read frame! or err msg
    // return: true - error, false - successful
    boolean slideBack(){
        // frameNumber points one past the frame just shown, so showing the previous one means
        // subtracting 2. After frame 4 it is 5 and becomes 3; from 0 or 1 it wraps to
        // maxFrameNumber-1.
        stopGetInf = false;

        if (frameNumber  == 0)
            frameNumber = -1;
        else
            frameNumber -= 2;
        if (frameNumber  < 0)
            frameNumber += maxFrameNumber;

        // If the target's offset is still unknown, getUnknownInf scans forward to learn it first.
        if (frameSave < maxFrameNumber && frameNumber > frameSave) {
            if (getUnknownInf()) return true;
            if (stopGetInf == true) return false;
        }

    // see what was before
        short nextFrame = (short)(frameNumber+1);
        if (nextFrame >= maxFrameNumber)
            nextFrame -= maxFrameNumber;
        if (newTypes[frameNumber] != newTypes[nextFrame])
            if (renewTypes(frameNumber))
                return true;
        if (newBonds[frameNumber] != newBonds[nextFrame])
            if (renewBonds(frameNumber,nextFrame))
                return true;
        if (seek(frameLength[frameNumber])) {
            System.out.println("seek failed !!! frameNumber = "+
                               frameNumber+"   "+frameLength[frameNumber]);
            System.out.println("frameSave = "+frameSave);
            return true;
        }
        return false;
    }

    // movie has been opened only for reading
    // input: only frameLength, frameSave, frameNumber = i.e. what is writen
    //        frameNumberNew
    // output: read frameNumberNew
    // return: true - error, false - successful
    boolean skipFrames(boolean reverse, short frameNumberNew){
        // In reverse, 2 is added because the next readFrame(reverse) calls slideBack, which
        // subtracts 2 and lands on frameNumberNew.
        short frameNumberOld = frameNumber, frameNumberPr;
        frameNumber = frameNumberNew;

        if (reverse) {
          frameNumber += 2;
          if (frameNumber >= maxFrameNumber) frameNumber -= maxFrameNumber;
        } else if (frameNumber == maxFrameNumber)
          frameNumber = 0;

        if (frameSave < maxFrameNumber && frameNumber > frameSave) {
          if (getUnknownInf()) return true;
          if (stopGetInf == true) return false;
        }
          // skip in the middle of movie
        if (frameNumberOld == maxFrameNumber) frameNumberOld--;
        // frameNumberPr is the frame whose types and bonds must be loaded before the next read:
        // the frame before the target going forward, or the frame slideBack will compare against
        // in reverse.
        if (reverse)
            frameNumberPr=frameNumber;
        else {
            frameNumberPr = (short)(frameNumber - 1);
            if (frameNumberPr < 0) frameNumberPr = 0;
        }

        if (newTypes[frameNumberPr] != newTypes[frameNumberOld]) {
            if (renewTypes(frameNumberPr)) return true;
        }
        if (newBonds[frameNumberPr] != newBonds[frameNumberOld])
            if (renewBonds(frameNumberPr, frameNumberOld)) return true;
        if(seek(frameLength[frameNumber])) return true;

        return false;
    }

    /* reads the types of all atoms from the current file position */
    boolean setTypes() {
        short i, k = 0;
        int type;

        // Decodes the same big-endian 16-bit types as readFrame; the file must already be placed
        // at a type list.
        if (readByteArray(2*atoms.nAtom)) return true;
        for (i = k = 0; i < atoms.nAtom; i++) {
          type = ((bytes[k]<0?256+bytes[k]:bytes[k])<<8) +
          (bytes[k+1]<0?256+bytes[k+1]:bytes[k+1]);
          if (!validType(type)) {
            closeFile();
            return true;
          }
          atoms.setType (i, (short)type);
          atoms.setRadius (i, atoms.atomsTypes[atoms.typesIndex[type]][1]);
          k+=2;
        }
        return false;
    }

    /**
     * Loads the type list that frame frNumber uses. Frame 0 means the header, whose list has no
     * flag byte before it; otherwise the file seeks to that frame and reads its types flag.
     */
    boolean renewTypes(int frNumber) {
        short frame = newTypes[frNumber];
        boolean flag;

        if (frame == 0) {
          if (seek(partHeaderLength)) return true;
          flag = true;
        } else {
          if (seek(frameLength[frame])) return true;
          flag = readBoolean();
          if (fail) return true;
        }

        if (flag) {
          if (setTypes()) return true;
        } else
          System.out.println("newTypes Failed");

        return false;
    }

    /* reads the bond lists of all atoms from the current file position */
    boolean setBonds() {
    short bonds1, bonds2;

        for (short i=0; i < atoms.nAtom; i++) {
            bonds1 = readShort();
            if (fail) return true;
            bonds2 = readShort();
            if (fail) return true;
            if (bonds2 == bonds1) continue;/* one bonds1 in list */
            do {
                if (!validAtom(bonds1) || !validAtom(bonds2)) {
                    closeFile();
                    return true;
                }
                atoms.bond.setBond (true,bonds1,bonds2);
                bonds2 = readShort ();
                if (fail) return true;
            } while (bonds2 != bonds1);
        }
        return false;
    }

    /**
     * If the types also changed and come from the same frame as the bonds, renewTypes has just
     * left the file after that type list, right where the bond flag sits, so no seek is done.
     */
    boolean renewBonds(int frNumber, int frNumberOld) {
        boolean flag, callSeek = true;
        short frame = newBonds[frNumber];

        if (newTypes[frNumber] != newTypes[frNumberOld] &&
                            frame == newTypes[frNumber])
          callSeek = false;

        // The header's bond list follows its 2*nAtom bytes of types; otherwise the file seeks to
        // the frame and skips its type list when that frame's flag shows one.
        if (frame == 0) {
          if (callSeek && seek(partHeaderLength + 2*atoms.nAtom))
            return true;
          flag = true;
        } else {
          if (callSeek) {
            if (seek(frameLength[frame])) return true;
            if (readBoolean()) {
              if (fail) return true;
              if (skipBytes(2*atoms.nAtom)) return true;
            }
          }
          flag = readBoolean();
          if (fail) return true;
        }

        if (flag) {
          atoms.bond.reset();
          if (setBonds()) return true;
        } else
          System.out.println("newBonds Failed");

        return false;
    }

    void setStopGetInf() {
    stopGetInf = true;
    }

    private boolean validType(int type) {
        // Accepts 0 to maxType, the size of typesIndex.
        return type >= 0 && type < atoms.typesIndex.length;
    }

    private boolean validAtom(short n) {
        return n >= 0 && n < atoms.nAtom;
    }
    // getUnknownInf is called only from either skipFrames or sliding back !
    // input: only frameLength, frameSave, frameNumber
    // called after slideBack event or when reading arrived to a yet unknown data
    // return: false when finished without any problems
    boolean getUnknownInf() {
        // Walks from the last known offset frameSave up to frameNumber, reading only flags and
        // bond lists and skipping everything else, to fill in frameLength, newTypes and newBonds
        // for each frame passed.
        short i, length;
        short bonds1, bonds2;

        stopGetInf = false;
        if (seek(frameLength[frameSave])) return true;

        do {
          // Tested once per frame, so setStopGetInf ends the scan at a frame boundary with the
          // offsets found so far kept.
          if (stopGetInf) return false;
          length = 1; /* 1 for frameChanged flag */
          if (readBoolean()) {
            if (fail) return true;
            if (skipBytes(2*atoms.nAtom)) return true;
            length += 2 * atoms.nAtom;
            newTypes[frameSave] = frameSave;
          } else
            if (frameSave > 0) newTypes[frameSave] = newTypes[frameSave-1];

          // Counts the bond flag byte.
          length++;
          if (readBoolean()) {
            if (fail) return true;
            for (i=0; i < atoms.nAtom; i++) {
                bonds1 = readShort();
                if (fail) return true;
                length += 2;
                bonds2 = readShort();
                if (fail) return true;
                length += 2;
                if (bonds2 == bonds1) continue;/* one bonds1 in list */
                do {
                    bonds2 = readShort();
                    if (fail) return true;
                    length += 2;
                } while (bonds2 != bonds1);
            }
            newBonds[frameSave] = frameSave;
          } else
            if (frameSave > 0) newBonds[frameSave] = newBonds[frameSave-1];

          if (skipBytes(nDim*2*atoms.nAtom)) return true;
          length += nDim*2*atoms.nAtom;

          if (param.maxParamNumber != 0) {
            if (skipBytes(8*param.maxParamNumber)) return true;
            length += 8*param.maxParamNumber;          
          }
          // Here the text bytes are skipped as well as counted.
          short textLength = readShort();
          if (fail) return true;
          length += 2;
          if (skipBytes(textLength)) return true;
          length += textLength;

          frameSave++;
          // Records the next frame's start the same way readFrame does.
          frameLength[frameSave] = length + frameLength[frameSave-1];
        } while (frameSave < frameNumber);

        return false;
    }

    boolean skipBytes(int nByte) {
    // A zero count returns early without touching the file. Only an IOException counts as failure;
    // a short skip by RandomAccessFile.skipBytes is not detected.
    if (nByte == 0) return false;
    try {
    	file.skipBytes(nByte);
    } catch (IOException e) {
    closeFile();
    return true;
    }
    return false;
    }

    boolean seek (long pos) {
        try {
            file.seek(pos);
        } catch (IOException e) {
            closeFile();
            return true;
        }
        return false;
    }

    /**
     * Returns 0 on error, so callers must test fail rather than the value.
     */
    short readShort() {
        short s = 0;
        try {
            s = file.readShort();
        } catch (IOException e) {
            closeFile();
        }
        return s;
    }

    double readDouble() {
        double d = 0;
        try {
            d = file.readDouble();
        } catch (IOException e) {
            closeFile();
        }
        return d;
    }

    /**
     * Builds one char per byte read and returns null if any read fails.
     */
    String readString(short length) {
        String str = null;
        char[] ch = new char[length];

        for (int i = 0; i < length; i++) {
            ch[i] = (char)readByte();
            if (fail) return str;
        }
        str = new String(ch);
        return str;
    }

    byte readByte() {
        byte b = 0;
        try {
            b = file.readByte();
        } catch (IOException e) {
            closeFile();
        }
        return b;
    }

    boolean readBoolean () {
      boolean b=false;
      try {
        b = file.readBoolean ();
      } catch (IOException e) {
        closeFile();
      }
      return b;
    }

    /**
     * Reads into the shared bytes buffer; reading fewer bytes than asked closes the file and
     * counts as failure.
     */
    boolean readByteArray (int length) {
      int err;
      try {
        err = file.read (bytes, 0, length);
      } catch (IOException e) {
        closeFile();
        return true;
      }
      if (err == -1 || err != length) {
        closeFile();
        return true;
      }
      return false;
    }

}
