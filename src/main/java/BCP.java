/*
 * Main application frame with two buttons and File and Options menus that open and close a
 * Simulation and a Movie. handleEvent dispatches on the event target or menu label; each button's
 * label doubles as its state, and the save and averaging items are enabled only while the matching
 * run is open. Both runners are created on first use and kept, so closing only stops them. Saving
 * a movie or data takes two steps, with setMovieParam or setDataParam relabeling the item to its
 * Do Not Save form. Quit and closing the window stop both runners and exit.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;

public class BCP extends Frame 
{ 
    Thread sThread;
    Thread mThread;

    Simulation simulation;
    
    Movie movie;
    
    /**
     * Created on the first Save Text File action and reused afterward.
     */
    SaveTextFile save;

    Button simulationButton;
    Button movieButton;
    
    MenuBar menu;
    MenuItem saveMovieItem;
    MenuItem saveDataItem;
    MenuItem saveTextItem;
    MenuItem openMovieItem;
    MenuItem openSimulationItem;
    MenuItem simulationAvgItem;
    MenuItem movieAvgItem;
    

    public static void main(String [] args) 
    {
	new BCP();
    }
    
 
    public BCP()
    {
	super("Main menu");
	
	setResizable(false);

	save = null;

	menu = new MenuBar();

	initMenu();

	
	setMenuBar(menu);

	Panel p = new Panel();
	// Null layout, so the buttons keep the positions set by reshape.
	p.setLayout(null);
	p.setBackground(Color.white);
	p.reshape(0, 0, 220, 80);

	simulationButton = new Button ("Start Simulation");
	simulationButton.reshape(5, 5, 155, 60);
	p.add(simulationButton);


	movieButton = new Button("Play Movie");
	movieButton.reshape(160, 5, 155, 60);
	p.add(movieButton);

	add(p);

	resize(320, 100);
	show();
    }


    void  initMenu()
    {
	
	Menu fileMenu = new Menu("File");
	
	openSimulationItem = new MenuItem("Open Simulation File");
	fileMenu.add(openSimulationItem);

	openMovieItem = new MenuItem("Open Movie File");
	fileMenu.add(openMovieItem);

	fileMenu.addSeparator();

	saveTextItem = new MenuItem("Save Text File");
	// Save and averaging items start disabled; opening a simulation or movie enables its own
	// items.
	saveTextItem.enable(false);
	fileMenu.add(saveTextItem);

	saveDataItem =  new MenuItem("Save Data");
	saveDataItem.enable(false);
	fileMenu.add(saveDataItem);

	saveMovieItem =  new MenuItem("Save Movie");
	saveMovieItem.enable(false);
	fileMenu.add(saveMovieItem);

	fileMenu.addSeparator();
	
	fileMenu.add(new MenuItem("Quit"));

	menu.add(fileMenu);


	//.... Options menu ....//
	Menu optionsMenu = new  Menu("Options");
	
	simulationAvgItem = new MenuItem("Averaging for Simulation");
	simulationAvgItem.enable(false);
	optionsMenu.add(simulationAvgItem);
  
	movieAvgItem = new MenuItem("Averaging for Movie");
	movieAvgItem.enable(false);
	optionsMenu.add(movieAvgItem);
  
	menu.add(optionsMenu);
    }


    public void start()
    {
    }


    void stop()
    {
      
	if (simulation != null)
	  { 
	    simulation.stop();
	    stopThread(sThread);
	  }
	
	if (movie != null)
	  { 
	    movie.stop();
	    stopThread(mThread);
	  }
    }

    void stopThread(Thread aThread)
    {
	if (aThread != null) 
	    {
		aThread.stop(); 
		try
		    {
			// Waits for the stopped thread to finish before reporting whether it is still alive.
			aThread.join();
		    }
		catch (InterruptedException ie)
		    {
			System.out.println(ie);
		    }
		System.out.println("treadIsAlive = " + aThread.isAlive());
		aThread = null;
	    }
    }
    

    void startThread(Thread aThread, Runnable target)
    {
	aThread  = new Thread(target);

	aThread.start();
    }

    
    public boolean handleEvent(Event evt) 
    {
        switch (evt.id)
	{

	case Event.ACTION_EVENT:
	    // The button and the menu item share one toggle.
	    if ((simulationButton == evt.target) ||  (openSimulationItem == evt.target))
	      {
		// A Simulation is built and its thread started only once; closeSimulation stops it but
		// keeps the object for the next open.
		if ((simulation == null)) 
		    {
			simulation = new Simulation(this, saveMovieItem, saveDataItem);
			startThread(sThread, simulation);
			simulation.mainWindow.controlPanel.setMenuItems(saveTextItem);
		    }

		if (simulationButton.getLabel() == "Start Simulation")
		    {
			// A true result leaves the closed-state labels and items unchanged.
			if (simulation.start(this)) return true;
			
			simulationButton.setLabel("Close Simulation");
			openSimulationItem.setLabel("Close Simulation File");
			
			saveMovieItem.setLabel("Save Movie");
			saveMovieItem.enable(true);

			
			saveTextItem.enable(true);

			
			saveDataItem.enable(true);
			
			simulationAvgItem.enable(true);
		    }
		else
		    {
			closeSimulation();
		    }

		return true;
	      }
 

	    if ((movieButton == evt.target) || (openMovieItem == evt.target))
		{
		    if (movie == null) 
			{
			    movie = new Movie(this);
			    startThread(mThread, movie);
			}
		    if (movieButton.getLabel() == "Play Movie") 
			{
			    // Here the sense is reversed: the labels change only when movie.start returns
			    // true.
			    if (movie.start(this))
				{
				    movieButton.setLabel("Close Movie");
				    openMovieItem.setLabel("Close Movie File");
				    movieAvgItem.enable(true);
				}
			}
		    else
			{
			    closeMovie();
			}
		    return true;
		}
	    
	    if ("Save Text File".equals(evt.arg))
		{
		  // Every return path restores the default cursor.
		  setCursor(Frame.WAIT_CURSOR);	  

		  if (save == null) save = new SaveTextFile();

		  // A true result from openFile means nothing is written.
		  if (save.openFile(this)) 
		    {
		      setCursor(Frame.DEFAULT_CURSOR);
		      return true;
		    }
		  
		  save.writeFile(simulation.molDinamics);
		  
		  setCursor(Frame.DEFAULT_CURSOR);
		  return true;
		}
      

	    if ("Save Movie".equals(evt.arg))
	        {
		    // Only starts the exchange; the label changes in setMovieParam when startMovie2
		    // succeeds.
		    simulation.startMovie(this);
		    return true;
		}
	    

	    if ("Do Not Save Movie".equals(evt.arg))
	        {
		  // Stops recording and returns the item to its Save Movie label.
		  simulation.stopMovie();
		  saveMovieItem.setLabel("Save Movie");   
		  return true;
		}


	    if ("Save Data".equals(evt.arg))
	        {
		    simulation.startSaveData(this);
		    return true;
		}
	    

	    if ("Do Not Save Data".equals(evt.arg))
	        {
		  simulation.stopSaveData();
		  saveDataItem.setLabel("Save Data");   
		  return true;
		}
	    


	    if ("Quit".equals(evt.arg))
		{
		    stop();
		    dispose();
		    System.exit(0);
		    return true;
		}


	    if ("Averaging for Simulation".equals(evt.arg))
		{
		    simulation.openAvgWindow(this);
		    return true;
		}

	    if ("Averaging for Movie".equals(evt.arg))
		{
		    movie.openAvgWindow(this);
		    return true;
		}

	    // Unmatched actions fall out to return false, reporting them unhandled.
	    break;

	case Event.WINDOW_DESTROY:
	    stop();
	    dispose();
	    System.exit(0);
	    return true;
	}

	return false;

    }


    void setMovieParam(double step, int[] paramIndex, int[] paramVar, int paramNumber,
		       boolean volume, boolean numberOfAtoms)
    {
	// Passes the chosen movie parameters to the writer, then relabels the item only if startMovie2
	// reports success.
	simulation.writeMovie.setMovieParam(step, paramIndex, paramVar, 
					    paramNumber, volume, numberOfAtoms);

	if (simulation.startMovie2(this)) saveMovieItem.setLabel("Do Not Save Movie"); 
    }

    void setDataParam(double step, int[] paramIndex, int[] paramVar, int paramNumber)
    {
	// Same two-step finish for data saving, relabeling only if startSaveData2 succeeds.
	simulation.saveData.setParam(step, paramIndex, paramVar, paramNumber);

	if (simulation.startSaveData2(this)) saveDataItem.setLabel("Do Not Save Data"); 
    }

   void closeSimulation()
   {
       // Restores every control to its closed state before stopping the simulation.
       simulationButton.setLabel("Start Simulation");
       
       openSimulationItem.setLabel("Open Simulation File");
		    
       saveTextItem.enable(false);
		    
       saveDataItem.setLabel("Save Data");
       saveDataItem.enable(false);
       
       saveMovieItem.setLabel("Save Movie");
       saveMovieItem.enable(false);
		    
       simulationAvgItem.enable(false);
       
       simulation.stop();
   }    

    
   void closeMovie()
   {
       // Resets the movie controls to the closed state, then stops the movie.
       movieButton.setLabel("Play Movie");
       openMovieItem.setLabel("Open Movie File");
       movieAvgItem.enable(false);
       movie.stop();
   }

}
