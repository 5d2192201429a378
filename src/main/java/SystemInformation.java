/////////////////////////////////////////////////////////////////////
///  Class of information about system characteristics.
////////////////////////////////////////////////////////////////////

class SystemInformation
{
 double[] size;                   //box sides
 double[] cellSize;               //grid cells sides
 short cellsInRow[],cellsInLevel,cellsInSys;      
                      // number of cells in row and in system
 double volume;        // volume of the system
 byte nDim;            // number of dimensions -2 or 3

//length of tables where coolision data stored
 int collTableLength=Const.COLL_LIST_LENGTH;

 SystemInformation()
 {
  size=new double[3];
  cellSize=new double[3];
  cellsInRow=new short[3];
 }

 void setSystemSize(int i,double value)
 { size[i]=value; }

 void setCellSize(int i,double value)
 { cellSize[i]=value; }

 void setCollTableLength(int value)
 { collTableLength=value; }

 //check if box sides are not too small
 void initAndCheckValues(double maxDist)
 {
  for(int i=0; i<3; i++)
  {
   // Each cell side is raised just above maxDist.
   if (cellSize[i]<maxDist) 
    { cellSize[i]=maxDist+0.1;}

   // For example, size 100 and cell 7 give 14 cells, capped at 20. The side is then recomputed to
   // 100/14, so the cells tile the box exactly.
   cellsInRow[i]=(short)Math.floor(size[i]/(cellSize[i])); 
   if (cellsInRow[i]>Const.MAX_CELLS_IN_ROW) 
    cellsInRow[i]=Const.MAX_CELLS_IN_ROW;

   if (cellsInRow[i]!=0)
    cellSize[i]=size[i]/cellsInRow[i];
   else
   {
    // A zero-length side, as for z in 2D, gets one cell of side 1.
    cellsInRow[i]=1;
    cellSize[i]=1;
   }
  }
  cellsInLevel=(short)(cellsInRow[0]*cellsInRow[1]);
  cellsInSys=(short)(cellsInLevel*cellsInRow[2]);

  volume=size[0]*size[1];
  // A zero z size means 2D, and volume is then the area.
  if (size[2]!=0)
  {
   volume=volume*size[2];
   nDim=3;
  }
  else
   nDim=2;
  }

}
