/*
 * Non-modal dialog that shows running averages from the simulation: averaged time on the first
 * row, then one row per parameter. Labels are drawn once into an offscreen image, and updateValues
 * redraws only the value column at x 110 from param.data[3] and deltaTimeSum[3] before copying the
 * image to the screen. Reset clears the simulation's averaging window and the display, and Show
 * Real Units opens a companion RealUnitsWindow that is refreshed, cleared, hidden and disposed
 * along with this one. Closing also resets the averages but only hides the dialog.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;

//....................................................//
//  This class creates AvgWindow in a pop-up window.  //
//....................................................//
class AvgWindow extends Dialog
{

    /**
     * Offscreen buffer, 200 by 135, copied to the window at y 30 by paint.
     */
    Image offImage;
    Graphics offGraphics;
    
    MenuItem avgItem;
    Simulation sim;
    
   
    RealUnitsWindow realUnitsWindow;
    
    /**
     * Copied from param in makeOffscreen; decides whether the first value row is drawn.
     */
    boolean showTemperature;
    

    AvgWindow(BCP theApplet)
    {
	super(theApplet, "Averaging for Simulation", false); 

	setResizable(false);
	sim = theApplet.simulation;
	
	// Null layout, so buttons sit at the absolute pixel positions given to reshape.
	setLayout(null);
	setBackground(Color.white);

	Button resetButton = new Button("Reset");
	resetButton.reshape(120, 150, 60, 20);        
	add(resetButton);

	// The real-units button is added only when param has a real-units name.
	if (sim.molDinamics.param.getRealUnitsName() != null)
	    {
		Button realUnitsButton 
		    = new Button("Show Real Units");

		realUnitsButton.reshape(5, 150, 100, 20);    
		add(realUnitsButton);
	    }

	Point p = theApplet.getLocationOnScreen();
	reshape(p.x, p.y, 200, 180);
	show();

	// Runs after show(), since createImage gives no image before the dialog is displayable.
	makeOffscreen(sim.molDinamics.param);
	realUnitsWindow = new RealUnitsWindow(theApplet, sim.molDinamics.param.realUnits.getName());
	realUnitsWindow.setParamName(sim.molDinamics.param);
    }
    //------------------ end AvgWindow --------------------//



    //....................................................//
    //  Begin makeOffscreen ...                           //
    //    Creates Image and Graphics needed for          //
    //    double buffering.                              //
    //....................................................//
    void makeOffscreen(Parameters param)
    {

	offImage = createImage(200, 135);
	offGraphics = offImage.getGraphics();
  
	offGraphics.clipRect(0, 0, 200, 135);
	offGraphics.setColor(Color.white);                        
	offGraphics.fillRect(0, 0, 200, 135);

	Font myFont = new Font("Helvetica", Font.PLAIN, 12);
	offGraphics.setFont(myFont);
	offGraphics.setColor(Color.black);

	ParamNames pNames = new ParamNames();

	String str;

	offGraphics.drawString("Time:", 5, 15); 

	// Row i sits at y 15*(i+2), below the time row at 15; parameter 0 lands at 30.
	for (int i = 0; i < param.paramNumber; i++)
	    {
		// Parameters flagged in multipleParam append their variable name, looked up in
		// varNamesHash by paramVar.
		if (param.multipleParam[param.paramIndex[i]])
		    {
			str = pNames.displayNames[param.paramIndex[i]] + " "
			    + param.varNamesHash.get(new Integer(param.paramVar[i])) + " :";
		    }
		else
		    {
			str = pNames.displayNames[param.paramIndex[i]] + " :";
		    }
		// The temperature label is drawn only when showTemperature is set; updateValues hides
		// value index 0 instead, so the two agree when temperature is the first parameter.
		if ((!str.equals("Temperature :")) || (param.showTemperature))
		    offGraphics.drawString(str, 5, 15 * (i+2)); 
	    }
	
	showTemperature = param.showTemperature;
    }
    //-------------------- end makeOffscreen -----------------//



    //....................................................//
    //  Begin Show ...                                    //
    //    Repositions and shows the window.               //
    //....................................................//    
    void Show(BCP theApplet)
    {
	// An already visible dialog is brought to the front in place; a hidden one is moved back to
	// the applet's position.
	if (isVisible())
	    {
		show();
		return;
	    }

	Point p = theApplet.getLocationOnScreen();
	reshape(p.x, p.y, 200, 180);
	show();
    }
     //-------------------- end Show -----------------//


    //....................................................//
    //  Begin Hide ...                                    //
    //    Clears and hides the window.                    //
    //....................................................//    
    void Hide()
    {
	// Clearing first keeps old values from reappearing when the dialog is shown again.
	clear();
	hide();
	realUnitsWindow.Hide();
    }
    //---------------------- end Hide ---------------------//


    //....................................................//
    //  Begin Dispose ...                                 //
    //    Disposes the window and the real units window.  //
    //....................................................//    
    void Dispose()
    {
	dispose();
	realUnitsWindow.Dispose();
    }
    //---------------------- end Dispose -------------------//

    
    //....................................................//
    //  Begin IsVisible ...                               //
    //    Tells whether the window is visible.            //
    //....................................................//    
    boolean IsVisible()
    {
	return isVisible();
    }
    //---------------------- end IsVisible -----------------//

    //....................................................//
    //  Begin updateValues ...                            //
    //  Changes (internal) displayed values.              //
    //....................................................//
    void updateValues()
    {
	offGraphics.setColor(Color.white);
	// Blanks only the value column, x 110 to 200, leaving the labels at x 5.
	offGraphics.fillRect(110, 0, 90, 120);
	offGraphics.setColor(Color.black);

	// Index 3 selects the averaging-window slot of the time and data arrays.
	offGraphics.drawString(Float.toString((float) sim.molDinamics.time.deltaTimeSum[3]), 110, 15); 
	
	for (int i = 0; i < sim.molDinamics.param.paramNumber;  i++)
	    if ((i != 0) || (showTemperature))
		offGraphics.drawString(Float.toString((float) sim.molDinamics.param.data[3][i]), 
				       110, 15 * (i+2)); 

	
	// Paints at once through getGraphics rather than queueing a repaint, and releases the context
	// afterward.
	Graphics g = getGraphics();
	paint(g);
	g.dispose();
	
	// The real-units window is refreshed only while it is showing.
	if (realUnitsWindow.IsVisible()) 
	    {
		realUnitsWindow.updateValues(sim.molDinamics.param,
					     sim.molDinamics.time.deltaTimeSum[3]);
	    }

    }
    //----------------- end updateValues -----------------//


    //....................................................//
    //  Begin clear ...                                   //
    //  Clear values.                                     //
    //....................................................//
    void clear()
    {        
	offGraphics.setColor(Color.white);
	offGraphics.fillRect(110, 0, 90, 120);
	Graphics g = getGraphics();
	paint(g);
	g.dispose();
    }
    //----------------------- end clear ------------------//

    
    //....................................................//
    //  Begin showRealUnitsWindow ...                     //
    //    Repositions and show real units window .        //
    //....................................................//    
    void showRealUnitsWindow()
    {
	Point p = getLocationOnScreen();
	realUnitsWindow.Show(p, sim.molDinamics.param);
    }
     //-------------- end showRealUnitsWindow ----------------//
    


    public boolean handleEvent(Event evt)
    {
	// Buttons are told apart by their label in evt.arg; anything unhandled goes to Dialog.
	switch (evt.id)
	    {

	    case Event.ACTION_EVENT: 
		if ("Reset".equals(evt.arg))
		    {
			sim.resetAvgWindow();
			clear();
			if (realUnitsWindow.IsVisible()) realUnitsWindow.clear();
			return true;
		    }

		if ("Show Real Units".equals(evt.arg)) 
		    {
			showRealUnitsWindow();
			return true;
		    }
		break;

	    // Closing resets the averages and hides the dialog without disposing it, so Show can bring
	    // it back.
	    case Event.WINDOW_DESTROY: 
		sim.resetAvgWindow();
		Hide();
		return true;
	
	    }

	return super.handleEvent(evt);
    }
    

    public void paint(Graphics g)
    {
	g.setColor(Color.black);
	if (offImage != null)
	    g.drawImage(offImage, 0, 30, 200, 135, this);
    }
}
