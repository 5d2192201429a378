/////////////////////////////////////////////////////////////////////////////////////////////////
/// simple particle data
/////////////////////////////////////////////////////////////////////////////////////////////////

class SimpleAtoms
{
 // data
  RotatedCoord rCoord;     // rotated particle coordinates

  short nAtom;             // number of particles
  double r[][];            // particle coordinates
  double radius[];         // particle radiuses
  short type[];            // particle types
  Bonds bond;              // bonds

  double atomsTypes[][];  // types of particles
  short types[];          // number of particles of each type
  int typesIndex[];       // indexes in bond tables of first 
                          // particle of each type

  // constructor of the class
  SimpleAtoms()
  {
   bond=new Bonds();
   rCoord=new RotatedCoord();
  }
  
  void setNAtom(short value)
  { nAtom=value; }

 // memory allocation
  void simpleAllocMemory()
  {
   // r always has three rows, even in 2D. setNAtom must be called before this.
   r=new double[3][nAtom];
   radius=new double[nAtom];
   type=new short[nAtom];
   // The bond tables are reset right after allocation.
   bond.allocMemory(nAtom);
   bond.reset();
   rCoord.allocMemory(nAtom);
  }

 // informations about particle types
  void allocTypesArrays(int typeCount)
  {
   atomsTypes=new double[typeCount][3];
   types=new short[typeCount];
  }
  void setTypesArray(int i,short value)
  {  
   types[i]=value;
  }

  void setAtomsTypesArray(int typeCount,int index,double value)
  { 
   atomsTypes[typeCount][index]=value;
  }

  void setTypesIndex(int[] array)
  {
   typesIndex=array;
  }

// get information about particle
  void setRadius(int i,double value)
  { radius[i]=value;}
  void setType(int i,short value)
  { type[i]=value;}
  void setCoord(int i,int index,double value)
  { r[index][i]=value; }

  /**
   * A new frame resets rCoord and copies the raw coordinates into it. Otherwise only the existing
   * copy is rotated again. Rotation and makeCoord run on every call.
   */
  void updateRCoord(boolean newFrame)
  {
   if (newFrame)
   {
    rCoord.resetStatus();
    rCoord.setCoord(r,nAtom);
   }
   rCoord.makeRotation();
   rCoord.makeCoord(nAtom);
  }
}
