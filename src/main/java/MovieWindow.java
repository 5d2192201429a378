/*
 * A non-modal dialog that plays a movie, with the atom screen on the left and the control and
 * graph panels stacked on the right. The constructor builds and places the panels in absolute
 * layout. initMovieWindow then loads the atoms, the movie reader and the graph parameters, and
 * shows the window. updateWindow draws each frame and moves the frame counter on. Closing the
 * window is passed to the applet's closeMovie.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Point;

class MovieWindow extends Dialog{
	
	ScreenPanel screenPanel;
	MovieControlPanel controlPanel;
	GraphPanel graphPanel;
	BCP bcp;

	MovieWindow(BCP anApplet) {
		
		super(anApplet,false);
		bcp = anApplet;
		setLayout(null);
		// The peer is created before the panels are built and added.
		addNotify();
		setBackground(Color.white);
	
		screenPanel = new ScreenPanel(this);
		screenPanel.reshape(0,25,Const.SCREEN_SIZE,Const.SCREEN_SIZE);
		add(screenPanel);
	
		graphPanel = new GraphPanel(this);
		graphPanel.reshape(Const.SCREEN_SIZE,205,Const.GRAPH_WIDTH,Const.GRAPH_HEIGHT);
		add(graphPanel);
         
		// The control panel drives the same screen and graph panels that this window holds.
		controlPanel = new MovieControlPanel(screenPanel,graphPanel);
		controlPanel.reshape(Const.SCREEN_SIZE,25,Const.CONTROL_PANEL_WIDTH,Const.CONTROL_PANEL_HEIGHT);
		add(controlPanel);
    
    	Point p = anApplet.getLocationOnScreen();
    	reshape(p.x,p.y+100,Const.WINDOW_WIDTH,440);
	}
	
	void initMovieWindow(SimpleAtoms atoms, double size[], byte nDim,
						Colors color, ReadMovie readMovie, GraphParameters param, String movFile) {
		
		setTitle(movFile);
		screenPanel.initScreenPanel(atoms, size, nDim, color);
		controlPanel.initMovieControlPanel(readMovie, size);
		graphPanel.graph.initGraph(param); 
		graphPanel.setGraphControls(); 
		show();
	}
			
	void makeOffscreen(){
		
		screenPanel.makeOffscreen();
		graphPanel.graph.makeOffscreen();	
	}
	
	void updateWindow() {
		
		if (screenPanel.nDim == 3){
		
			// In 3D the atoms' coordinates are refreshed before the screen redraws them.
			screenPanel.atoms.updateRCoord(true);
		}
		screenPanel.updateScreen();
		controlPanel.setFrameNumber();
		controlPanel.updateFrameNumber();	
	}
	
	void clearWindow(){
		
		screenPanel.clearScreen();
		controlPanel.updateFrameNumber();
	}
	
	void hideWindow() {
		
		hide();
	}
	
	public boolean handleEvent(Event evt) {
		
		switch (evt.id) {
			case Event.WINDOW_DESTROY:
				bcp.closeMovie();
				return true;
		}
		// Events other than closing are not passed on to Dialog.
		return false;
	}
}
