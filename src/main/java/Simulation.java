import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.MenuItem;

class Simulation implements Runnable
{
  MolecularDinamics molDinamics;

  // applet window
  MainWindow mainWindow;  // main window
  AvgWindow  avgWindow;   // average values window
  SaveMovie  writeMovie;  // saving of movie
  MenuItem   saveMovieItem; // menu item of movie

  boolean saveMovie;    // if Save Movie in process 
  boolean stopSimulation; //if stop button pushed during Save Movie

  double timeNew,timeOld; //time of last screen update

  /// to handle actual menu param
  /// movie
  SaveParamDialog saveMovieParamDialog,saveParamDialog;
  /// data file
  SaveData saveData;
  MenuItem saveDataItem;
  boolean  saveDataFile;


  /// file stuff
  String directory,name;     

  /// constructor
  Simulation(BCP theApplet,MenuItem saveMovieMnItem,MenuItem saveDataMnItem)
  {
   mainWindow=new MainWindow(theApplet);
   mainWindow.makeOffscreen();

   writeMovie=new SaveMovie();

   saveData=new SaveData();

   saveMovieItem=saveMovieMnItem;
   saveDataItem=saveDataMnItem;
   directory=null;
   avgWindow=null;
  }

  /// create simulation
  boolean start(BCP theApplet)
  {
   timeOld=0;
   timeNew=0;

   Atoms atoms = new Atoms();                       // particles data
   SystemInformation sysInf = new SystemInformation(); 
   CollisionData collData = new CollisionData();               
   CollisionTypes collTypes = new CollisionTypes();
   Colors color = new Colors();
   Reaction reaction=new Reaction(); 
   Parameters param=new Parameters();
   
   theApplet.setCursor(Frame.WAIT_CURSOR);
   // readFile returns true on failure, including when the user cancels the dialog.
   if(readFile(theApplet,atoms,sysInf,collData,collTypes,color
,reaction,param))
   {
    System.out.println("reading failed");
    theApplet.setCursor(Frame.DEFAULT_CURSOR);
    return(true);
   } 

   molDinamics=new MolecularDinamics(theApplet,atoms,sysInf,
collData,collTypes,reaction,param);

   mainWindow.initMainWindow(molDinamics,color,sysInf.nDim
,name);
   // initTable returning true means failure, so the references are dropped and the window is
   // hidden.
   if(molDinamics.initTable())
   {
    atoms=null;
    sysInf=null;
    collData=null;
    collTypes=null;
    color=null;
    reaction=null;
    molDinamics=null;
    mainWindow.hideWindow();
    theApplet.setCursor(Frame.DEFAULT_CURSOR);
    return(true);
   }

   //display atoms window
   mainWindow.updateWindow();
   theApplet.setCursor(Frame.DEFAULT_CURSOR);

   saveMovie=false;
   stopSimulation=false;

   saveDataFile=false;

   saveMovieParamDialog=null;
   saveParamDialog=null;

   // start returns false on success, true on failure.
   return(false);
  }

  /// if simulation is stopped or Quit button is pushed
  void stop()
  {
   // While running, stop only sets a flag. The run loop then clears running and calls stop again,
   // so files are closed after the current step has finished.
   if (mainWindow.controlPanel.running)
   {
    stopSimulation=true;
    return;
   }
   if (saveMovie)
   {
    writeMovie.closeFile();
   }
   if (saveDataFile)
   {
    saveData.closeFile();
   }
   mainWindow.hideWindow();
   if (avgWindow!=null)
   {
    avgWindow.Dispose();
    avgWindow=null;
   }

  }

   // utilities -reading of file
   boolean readFile(BCP frame,Atoms atoms,SystemInformation sysInf
,CollisionData collData,CollisionTypes collTypes,Colors color,
Reaction reaction,Parameters param)
   {
    boolean fail=false;
    ReadSystem readSystem=new ReadSystem(atoms,sysInf,collData
,collTypes,color,reaction,param);
    FileDialog fDialog=
     new FileDialog(frame,"Open File",FileDialog.LOAD);
    if (directory!=null)
     fDialog.setDirectory(directory);
    fDialog.move(110,150);
    fDialog.show();
    // The directory is kept so the next open dialog starts there.
    directory=fDialog.getDirectory();
    name=fDialog.getFile();

    // A null file name means the dialog was cancelled.
    if (name==null) 
     return(true);
     
    frame.setCursor(Frame.WAIT_CURSOR);
    fDialog=null;
    if (readSystem.openFile(name,directory)) 
    {
     readSystem=null;
     return(true);
    }

    if (readSystem.readFile(frame)) 
    {
     fail=true;
    }
    readSystem=null;

    return fail;
   } 

  void setTime()
  {
   timeNew=molDinamics.time.time;
  }

  // main loop of the simulation
  public void run()
  {
   // This thread runs below normal priority.
   Thread.currentThread().setPriority(Thread.NORM_PRIORITY-1);
   while(true)
   {
    if (mainWindow.controlPanel.running)
    {
     // if not paused update simulation parameters and window 
     molDinamics.SingleStep();
     setTime();// get current time

     // The screen is redrawn only after simulated time has moved on by updateRate. For example,
     // with rate 1.0 and last update at 3.0, time 3.7 does not redraw and 4.0 does.
     if (timeNew-timeOld>=mainWindow.screenPanel.updateRate)
     // update screen at given interval
     {
      timeOld=timeNew;
      molDinamics.update();
      molDinamics.updateScreenParam();
      mainWindow.updateWindow();
      molDinamics.setOldValues();
      if (avgWindow!=null)
      {
       if (avgWindow.IsVisible())
       {
        molDinamics.updateAvgWindowParam();
        avgWindow.updateValues();
       }
      }
     } 

     // update runs before updateMovieParam, because the movie parameters need fresh values.
     if (saveMovie&&(molDinamics.time.movieUpdateTime>=writeMovie.timeStep))
     // if Save Movie is pushed and at given interval should write movie
     {
      // neccessary to write movie parameters
      molDinamics.update();
      molDinamics.updateMovieParam(writeMovie.timeStep);
      // writeFrame returns true on failure. The flag is then cleared and the menu label reset.
      if (writeMovie.writeFrame(molDinamics.atoms,molDinamics.param))
      /// write ones; returns true if failed and stopped movie
      {
       saveMovie=false;
       saveMovieItem.setLabel("Save Movie");
      }
      // This closes the file after a failed write, also one that stopMovie already closed.
      if (!saveMovie) writeMovie.closeFile();
     }

     ///// check if data file should be written
     if (saveDataFile&&(molDinamics.time.dataFileUpdateTime>=saveData.timeStep))
     {
      molDinamics.updateFileParam(saveData.timeStep);
      if (saveData.save(molDinamics.param,molDinamics.time.dataFileUpdateTimeSum))
      {
       saveDataFile=false;
       saveDataItem.setLabel("Save Data");
      }
      // This closes the file after a failed write, also one that stopSaveData already closed.
      if (!saveDataFile) saveData.closeFile();
     }
     //// apply stop 
     if (stopSimulation)
     {
      mainWindow.controlPanel.setRunningFalse();
      stop();
     }
    }
   }
  }


  //// Save Movie
  /// if Save Movie is pushed
   void startMovie(BCP frame)
   {
    // The dialog is built on first use, and later calls show the same one again.
    if (saveMovieParamDialog==null)
     saveMovieParamDialog=
     new SaveParamDialog(frame,"Save movie",true);
    else
    {
     saveMovieParamDialog.setOk();
     saveMovieParamDialog.showDialog();
    } 
   }
  /**
   * Returns true once the movie is started. openFile and writeHeader return true on failure.
   */
  boolean startMovie2(BCP frame)
  {
   if (writeMovie.openFile(frame)) return false;
   if (writeMovie.writeHeader(molDinamics.sysInf.size,molDinamics.atoms,
molDinamics.param))return false;
   molDinamics.resetMovie();
   saveMovie=true;
   return true;
  }
 
  //// DATA file
  void startSaveData(BCP frame)
  {
   if (saveParamDialog==null)
    saveParamDialog=
     new SaveParamDialog(frame,"Save data",false);
   else
   {
    saveParamDialog.setOk();
    saveParamDialog.showDialog();
   }
  }
  boolean startSaveData2(BCP frame)
  {
   if (saveData.openFile(frame,molDinamics.param)) return false;
   molDinamics.resetFile();
   saveDataFile=true;
   return true;
  }

   synchronized void stopMovie()
   {
    // Closing waits for a frame being written, and a frame due after the close fails and writes nothing.
    writeMovie.closeFile();
    saveMovie=false;
   }

  synchronized void stopSaveData()
  {
   // As for the movie, closing waits for a row being written, and a row due after the close fails.
   saveData.closeFile();
   saveDataFile=false;
  }

  void openAvgWindow(BCP theApplet)
  {
   if (avgWindow==null)
    avgWindow=new AvgWindow(theApplet);
   else 
    avgWindow.Show(theApplet);
  }  


  //// reset of avg values
  void resetAvgWindow()
  {
   molDinamics.resetAvgWindow();
  }
 
}
