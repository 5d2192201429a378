/*
 * Shows a small non-modal window that lists averaged simulation values converted to physical
 * units, with labels at x 5, values at x 110 and units at x 210. setParamName must run first to
 * fill the names and size the coefficient array. Show then builds the offscreen image once, and
 * drawParamNames draws the labels and units and fills coef with one conversion factor per row.
 * updateValues afterwards redraws only the value column from data[3] times those factors, and
 * paint copies the image into the window 30 pixels down. The volume and the atom count come from
 * static fields that other code sets.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

class RealUnitsWindow extends Dialog  {

    /**
     * Labels, units and values are all drawn here first, and paint only copies this image to the
     * screen.
     */
    Image offImage;
    Graphics offGraphics;
    String paramName[];
    /**
     * coef[i] converts row i of data[3] to the unit drawn beside it, and timeCoef does the same
     * for the time row.
     */
    double coef[], timeCoef;
    float vCoef;
    static int numAtoms;
    static float volume;
    

    RealUnitsWindow(BCP theApplet, String s) {
        super(theApplet, s, false);
        setResizable(false);
        setLayout(null);
        setBackground(Color.white);
        offGraphics = null;
    }

    void makeOffscreen() {
        offImage = createImage(250, 135);
        offGraphics = offImage.getGraphics();
        offGraphics.clipRect(0, 0, 250, 135);
        offGraphics.setColor(Color.white);
        offGraphics.fillRect(0, 0, 250, 135);
        offGraphics.setFont(new Font("Helvetica", Font.PLAIN, 12));
    }

    void drawParamNames(Parameters param) {
	int y;

	offGraphics.setColor(Color.black);
	offGraphics.drawString("Time of averaging: ", 5, 15);
	offGraphics.drawString("sec", 210, 15);
	timeCoef = param.realUnits.getTimeCoef();
	y = 30;
	// Rows start at y 30 and step by 15, in the same order that updateValues uses, so each value
	// lines up with its label. A hidden temperature still takes its row, left blank, and still
	// gets its factor.
	for (int i=0; i<paramName.length; i++) {
	    if (param.showTemperature)
		offGraphics.drawString(paramName[i] + ": ", 5, y);
	    else if (!paramName[i].equals(ParamNames.EXT_PARAM_TEMP))
		offGraphics.drawString(paramName[i] + ": ", 5, y);
	    if (paramName[i].equals(ParamNames.EXT_PARAM_TEMP)) {
		if (param.showTemperature)
		    offGraphics.drawString("K", 210, y);
		coef[i] = param.realUnits.getTempCoef();
	    } else if (paramName[i].equals("Potential Energy") ||
		       paramName[i].startsWith("Kin.E") ||
		       paramName[i].equals("Total Energy")) {
		offGraphics.drawString("J", 210, y);
		coef[i] = param.realUnits.getEnergyCoef();
	    } else if (paramName[i].equals("Mass Density") || 
		       paramName[i].startsWith("Density")) {
		offGraphics.drawString("m", 210, y);
		// The exponent is drawn 11 pixels right and 5 pixels up as a superscript, giving an
		// inverse cubic metre.
		offGraphics.drawString("-3", 221, y - 5);
		coef[i] = param.realUnits.getDensityCoef();
	    } else if (paramName[i].equals("Pressure")) {
		offGraphics.drawString("Pa", 210, y);
		coef[i] = param.realUnits.getPressureCoef();
	    } else
		coef[i] = 1.0;
	    y += 15;
	}
	if (param.showVolume) {
	    offGraphics.drawString("Volume:", 5, y);
	    offGraphics.drawString("m", 210, y);
	    offGraphics.drawString("3", 221, y - 5);
	    y += 15;
	}
	if (param.showNumberOfAtoms) {
	    offGraphics.drawString("No. of Atoms:", 5, y);
	    y += 15;
	}
	paint(getGraphics());
    }

    void setParamName(Parameters param) {
	// Both arrays are sized by paramNumber, so this must run before drawParamNames and
	// updateValues index them.
	coef = new double[param.paramNumber];
	paramName = new String[param.paramNumber];
	ParamNames pNames = new ParamNames();
	for (int i=0; i<param.paramNumber; i++) {
	    // For a parameter with several variants, the variant's name from varNamesHash is added
	    // after a space.
	    if (param.multipleParam[param.paramIndex[i]])
		paramName[i] = pNames.displayNames[param.paramIndex[i]] + 
		    " " + param.varNamesHash.get(new Integer(param.paramVar[i]));
	    else
	    paramName[i] = pNames.displayNames[param.paramIndex[i]];
	}
    }

    /**
     * The offscreen image and the labels are built only on the first show, before the window
     * shows, since the simulation thread draws values into it once it is visible. Later calls
     * reuse them.
     */
    void Show(Point pos, Parameters param) {
        // The window sits 180 pixels below the given point and is 180 pixels high, and paint draws
        // the 135-pixel image 30 pixels below its top.
        reshape(pos.x, pos.y + 180, 250, 180);
        if (offGraphics == null) {
            // addNotify creates the native peer, which createImage needs in order to return an
            // image before the window has been shown.
            addNotify();
            makeOffscreen();
            drawParamNames(param);
        }
        show();
    }

    void Hide() {
	// Blanking before hiding means a reopened window shows its labels but no stale values until
	// the next update.
	clear();
        hide();
    }

    void Dispose() {
        dispose();
    }

    boolean IsVisible() {
        return this.isVisible();
    }

    /**
     * Blanks only the value column (x 110 to 208), keeping labels and units. Before the first show
     * there is nothing to blank, and Show still builds the image and its labels.
     */
    void clear() {
	if (offGraphics == null)
	    return;
	offGraphics.setColor(Color.white);
	offGraphics.fillRect(110, 0, 99, 120);
	paint(getGraphics());
    }

    void updateValues(Parameters param, double time) {
        int x, y;

	// This blanks the same rectangle as clear. offGraphics must already exist, so Show has to come
	// first.
	offGraphics.setColor(Color.white);
	offGraphics.fillRect(110, 0, 99, 120);
	offGraphics.setColor(Color.black);
	x = 110;
	y = 30;
	offGraphics.drawString(Float.toString((float)(time*timeCoef*100/100)),
			       x, 15);
	// Each row advances by 15 even when a temperature value is skipped, which keeps the values
	// aligned with the labels drawn in drawParamNames.
	for (int i=0; i<paramName.length; i++) {
	    if (!paramName[i].equals(ParamNames.EXT_PARAM_TEMP) || 
	   	param.showTemperature)
		offGraphics.drawString(Float.toString((float)
		    (param.data[3][i]*coef[i])), x, y);
	    y += 15;
	}
	if (param.showVolume) {
	    offGraphics.drawString(Float.toString((float)
		(volume*Math.pow(param.realUnits.getCoef(0), 3.0))), x, y);
	    y += 15;
	}
	if (param.showNumberOfAtoms) {
	    offGraphics.drawString(Integer.toString(numAtoms), x, y);
	}
        Graphics g = getGraphics();
        paint(g);
        g.dispose();
    }

    public boolean handleEvent(Event evt) {
        switch (evt.id) {
        // Closing the window only hides it, so the offscreen image and its labels survive for the
        // next Show.
        case Event.WINDOW_DESTROY:
            Hide();
            return true;
        default:
            return super.handleEvent(evt);
        }
    }

    public void paint(Graphics g) {
	g.setColor(Color.black);
	// Nothing is drawn before makeOffscreen has run.
	if (offImage != null)
	    g.drawImage(offImage, 0, 30, 250, 135, this);
    }
}
