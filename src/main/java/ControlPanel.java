/*
 * Builds a fixed-layout AWT panel that drives and displays a MolecularDinamics run: start and
 * stop, temperature change, heat-bath toggling, display time step, rotation of the 3D view, and
 * live numeric readouts. The constructor places every widget. setMenuItems must come before
 * initControlPanel, which binds the panel to a simulation and a screen and rebuilds the parameter
 * labels. handleEvent routes action events by button label or target to the simulation and the
 * screen. updateValues and updateTemperature paint numbers straight onto the panel, erasing the
 * old value first, and the public volatile running flag carries the start/stop state across
 * threads.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;

public class ControlPanel extends Panel {

  private MolecularDinamics molDinamics;
  private ScreenPanel screenPanel;
  private MenuItem saveTextItem;

  /**
   * Volatile, so a write here from the event thread is visible to any other thread that reads it.
   */
  public volatile boolean running=false;
  private Button startButton;
  private Button changeTempButton;
  private Button termostateOptionsButton;
  private Checkbox showAtomsCheckBox;
  private Checkbox constTempCheckBox;
  private Label updateRateLabel;
  private Choice updateRateChoice;
  private Button rightButton;
  private Button leftButton;
  private Button upButton;
  private Button downButton;
  private Button graphButton;
  private Label timeLabel;
  private Label volumeLabel;
  private Label volumeLabel0;
  private Label partNoLabel;
  private Label partNoLabel0;
  private Label kinELabel;
  private Label [] paramLabel;
  private Label coefLabel;
  private ChangeTempDialog changeTempDialog;
  private TermostateDialog termostateDialog;
  private final FontMetrics fm;

  /**
   * Needs screenPanel, which initControlPanel sets; "1.0" is the Choice item text that
   * Float.toString(1f) produced.
   */
  public void resetUpdateRate() {
    updateRateChoice.select("1.0");
    screenPanel.setUpdateRate(1);
  }

  private final int WIDTH=200;
  /**
   * Choice items are built with Float.toString, and handleEvent matches the selected text with the
   * same call, so the labels and the lookup agree.
   */
  private final float []timeSteps={0.1f, 0.2f, 0.5f,
						  1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 
						  2000, 5000, 10000};

  ControlPanel() {
    super();
    // With a null layout, each widget keeps exactly the bounds that reshape gives it.
    setLayout(null);
    setBackground(Color.white);
    this.resize(WIDTH, Const.SCREEN_SIZE);
    setFont(new Font("SansSerif", Font.PLAIN, 12));
    // Taken once from the panel font; drawValue uses it to right-align numbers.
    fm=getFontMetrics(getFont());
    
    startButton=new Button("Start");
    startButton.reshape(10, 5, 60, 25);
    add(startButton);
    
    timeLabel=new Label("Time: ");
    timeLabel.reshape(72, 15, 36, 15);
    add(timeLabel);

    partNoLabel0=new Label("No.of particles: ");
    partNoLabel0.reshape(5, 35, 100, 15);
    add(partNoLabel0);
    partNoLabel=new Label();
    partNoLabel.reshape(120, 35, 80, 15);
    add(partNoLabel);
    
    volumeLabel0=new Label("Volume:");
    volumeLabel0.reshape(5, 55, 100, 15);
    add(volumeLabel0);
    volumeLabel=new Label();
    volumeLabel.reshape(120, 55, 80, 15);
    add(volumeLabel);
    // temperature:
    kinELabel=new Label("Temperature: ");
    kinELabel.reshape(5, 75,  83, 15);
    add(kinELabel);
    changeTempButton=new Button("Change Temperature");
    changeTempButton.reshape(2, 95, 196, 25);
    add(changeTempButton);
    constTempCheckBox=new Checkbox("Heat Bath", null, false);
    constTempCheckBox.reshape(5, 125, 180, 20);
    add(constTempCheckBox);
    termostateOptionsButton=new Button("Heat Bath Options");
    termostateOptionsButton.reshape(2, 150, 196, 25);
    // Starts hidden; initControlPanel later sets its visibility from showTemperature.
    termostateOptionsButton.hide();
    add(termostateOptionsButton);

    // time step: 
    updateRateLabel=new Label("Display Time Step: ");
    updateRateLabel.reshape(5, 280, 105, 15);
    add(updateRateLabel);
    updateRateChoice=new Choice();
    for (int i=0; i<timeSteps.length; i++) {
      updateRateChoice.addItem(Float.toString(timeSteps[i]));
    }
    updateRateChoice.select("1.0");
    updateRateChoice.reshape(50, 280, 80, 20);
    add(updateRateChoice);
    // setLocation only moves the widget and keeps the size from reshape.
    updateRateLabel.setLocation(5, 35);
    updateRateChoice.setLocation(120, 35);

    // atom display and rotation controls:
    showAtomsCheckBox=new Checkbox("No atoms", null, false);
    showAtomsCheckBox.reshape(116, 325, 80, 20);
    add(showAtomsCheckBox);
    upButton=new Button("Up");
    upButton.reshape(35, 325, 50, 18);
    add(upButton);
    leftButton=new Button("Left");
    leftButton.reshape(5, 347, 50, 18);
    add(leftButton);
    rightButton=new Button("Right");
    rightButton.reshape(60, 347, 50, 18);
    add(rightButton);
    downButton=new Button("Down");
    downButton.reshape(35, 367, 50, 18);
    add(downButton);
  }


  /**
   * saveTextItem must already be set through setMenuItems, or the enable call fails. Clearing both
   * dialogs makes the next click build them again against the new simulation.
   */
  public void initControlPanel(MolecularDinamics mD, ScreenPanel sP, byte dimension) {
    running=false;
    saveTextItem.enable(true);
    startButton.setLabel("Start");
    molDinamics=mD;
    screenPanel=sP;
    running=false;
    if (dimension==2){
      hideRotationControls();
    } else {
      showRotationControls();
    }
    showAtomsCheckBox.setState(false);


    // parameters:
    ParamNames pNames=new ParamNames();
    // Labels from a previous init are hidden rather than removed before the array is replaced.
    if (paramLabel!=null) {
      for (int i=0; i<paramLabel.length; i++) {
	paramLabel[i].hide();
      }
      paramLabel=null;
    }
    // Parameter 0 is the temperature, shown by kinELabel, so only parameters 1 to paramNumber-1
    // get a label here.
    paramLabel=new Label[molDinamics.param.paramNumber-1];
      
    int i;
    // Rows are 20 px apart from y=180: i=1 gives 180 and i=2 gives 200. After the loop i equals
    // paramNumber, so the optional volume and atom-count rows continue below. With paramNumber 3,
    // volume goes at 220 and the atom count at 240.
    for (i=1; i<molDinamics.param.paramNumber; i++) {
      // For a multiple parameter, the label appends the variable name found in varNamesHash under
      // paramVar[i].
      if (molDinamics.param.multipleParam[molDinamics.param.paramIndex[i]]) {
	paramLabel[i-1]=new Label(pNames.displayNames[molDinamics.param.paramIndex[i]]+" "+
				  molDinamics.param.varNamesHash.get
				  	(new Integer(molDinamics.param.paramVar[i]))+" :");
      } else {
	paramLabel[i-1]=new Label(pNames.displayNames[molDinamics.param.paramIndex[i]]+" :");
      }
      paramLabel[i-1].reshape(5, 160+i*20, 115, 15);
      add(paramLabel[i-1]);
    } 

    if (molDinamics.param.showVolume) {
      volumeLabel0.setVisible(true);
      volumeLabel.setVisible(true); 
      volumeLabel0.reshape(5, 160+i*20, 95, 15);
      volumeLabel.reshape(100, 160+i*20, 100, 15);
      i++;
    } else { 
      volumeLabel0.setVisible(false);
      volumeLabel.setVisible(false); 
    }
    
    if (molDinamics.param.showNumberOfAtoms) {
      partNoLabel.setVisible(true);
      partNoLabel0.setVisible(true); 
      partNoLabel0.reshape(5, 160+i*20, 115, 15);
      partNoLabel.reshape(120, 160+i*20, 80, 15);
    } else { 
      partNoLabel.setVisible(false);
      partNoLabel0.setVisible(false); 
    }
    // All four temperature widgets share one visibility flag.
    kinELabel.setVisible(molDinamics.param.showTemperature);
    constTempCheckBox.setVisible(molDinamics.param.showTemperature);
    changeTempButton.setVisible(molDinamics.param.showTemperature);
    termostateOptionsButton.setVisible(molDinamics.param.showTemperature);

    volumeLabel.setText(round((float)molDinamics.sysInf.volume));
    partNoLabel.setText(Integer.toString(molDinamics.atoms.nAtom));
    partNoLabel.setAlignment(Label.RIGHT);
    volumeLabel.setAlignment(Label.RIGHT);

    // Resets only the checkbox and options button; the thermostat object is not touched here.
    constTempCheckBox.setState(false);
    termostateOptionsButton.disable();
    changeTempDialog=null;
    termostateDialog=null;
  }	  

  private void hideRotationControls() {
    upButton.hide();
    leftButton.hide();
    rightButton.hide(); 
    downButton.hide();
  }

  private void showRotationControls() {
    upButton.show();
    leftButton.show();
    rightButton.show(); 
    downButton.show();
  }
 
  
  /**
   * Handles only ACTION_EVENT. Buttons are matched by their label text in evt.arg, and checkboxes
   * by evt.target. Returns true once a branch handles the event and false otherwise, so AWT can
   * pass the event on.
   */
  public boolean handleEvent(Event evt) {
    switch (evt.id) {
    case Event.ACTION_EVENT:

	if ("Start".equals(evt.arg)) {
	    // Relabelling the same button to "Stop" makes its next press take the Stop branch.
	    // Temperature changes and text saving stay disabled until setRunningFalse restores them.
	    startButton.setLabel("Stop");
	    changeTempButton.disable();
	    saveTextItem.enable(false);
	    running=true;
	    return true;
	} else if ("Stop".equals(evt.arg)) {
	    setRunningFalse();
	    return true;
	} else if ("Change Temperature".equals(evt.arg)) {
	    if (changeTempDialog==null) {
		changeTempDialog=new ChangeTempDialog(molDinamics);
	    } else {
		changeTempDialog.showTemp();
		changeTempDialog.show();
	    }
	    return true;
	} else if (constTempCheckBox==evt.target) {
	    if (constTempCheckBox.getState()) {
		// The heat bath starts with the current temperature, data[0][0], as its limit.
		molDinamics.thermostate.setLimitTemp(molDinamics.param.data[0][0]);
		molDinamics.thermostate.setThermostateOn(true);
		termostateOptionsButton.enable();
	    } else {
		termostateOptionsButton.disable();
		molDinamics.thermostate.setThermostateOn(false);
	    }
	    return true;
	} else if ("Heat Bath Options".equals(evt.arg)) {
	    if (termostateDialog==null) {
		termostateDialog=new TermostateDialog(molDinamics);
	    } else {
		termostateDialog.showLimitTemp();
		termostateDialog.show();
	    }
	    return true;
	} else if (evt.target==showAtomsCheckBox) {
	    molDinamics.atoms.rCoord.setShowAtoms();
	    return true;
	} else if ("Right".equals(evt.arg)) {
	    // Rotation codes: 1 right, 2 left, 3 up, 4 down. When stopped, the view coordinates are
	    // recomputed and redrawn here; while running, the rotation is only recorded in rCoord.
	    molDinamics.atoms.rCoord.setRotation(1);
	    if (!running) {
		molDinamics.atoms.updateRCoord(false);
		screenPanel.updateScreen();
	    }
	    return true;
	} else if ("Left".equals(evt.arg)) {
	    molDinamics.atoms.rCoord.setRotation(2);
	    if (!running) {
		molDinamics.atoms.updateRCoord(false);
		screenPanel.updateScreen();
	    }
	    return true;
	} else if ("Up".equals(evt.arg)) {
	    molDinamics.atoms.rCoord.setRotation(3);
	    if (!running) {
		molDinamics.atoms.updateRCoord(false);
		screenPanel.updateScreen();
	    }
	    return true;
	} else if ("Down".equals(evt.arg)) {
	    molDinamics.atoms.rCoord.setRotation(4);
	    if (!running) {
		molDinamics.atoms.updateRCoord(false);
		screenPanel.updateScreen();
	    }
	    return true;
	} else {
	  // Falls back to the time-step Choice, whose arg is the selected item text, for example "0.5"
	  // gives rate 0.5f.
	  for (int i=0; i<timeSteps.length; i++) {
	    if (evt.arg.equals(Float.toString(timeSteps[i]))) {
	      screenPanel.setUpdateRate(timeSteps[i]);
	      return true;
	    }
	  }
	} 
    }
    return false;
  }

  /**
   * The x argument is ignored. Text is right-aligned to x=200, so a 40 px wide string starts at
   * 160. A strip from x=50, 15 px tall and ending 2 px below the baseline, is cleared first so the
   * old digits vanish.
   */
  private void drawValue(Graphics g, Color backgrColor, double newValue, int x, int y) {
    String s=round(newValue);
    x=200-fm.stringWidth(s);
    g.setColor(backgrColor);
    g.fillRect(50, y-13, 200, 15);
    g.setColor(Color.black);
    g.drawString(s, x, y);
  }

  private void drawValue(Graphics g, Color backgrColor, float newValue, int x, int y) {
    String s=round(newValue);
    x=200-fm.stringWidth(s);
    g.setColor(backgrColor);
    g.fillRect(50, y-13, 200, 15);
    g.setColor(Color.black);
    g.drawString(s, x, y);
  }

  /**
   * Redraws only the temperature value, beside kinELabel at baseline 86.
   */
  public void updateTemperature() {
    if (!molDinamics.param.showTemperature) return;
    Graphics g=getGraphics();
    Color backgrColor=getBackground();
    drawValue(g, backgrColor, molDinamics.param.data[0][0], 120, 86);
    g.dispose();
  }

  /**
   * The time is redrawn on every call. Temperature and parameters are redrawn only when repaint is
   * true or the value differs from dataOld. Parameter i has baseline 174+i*20, 14 px below its
   * label top of 160+i*20, so i=1 draws at 194.
   */
  public void updateValues(boolean repaint) {
    Graphics g=getGraphics();
    Color backgrColor=getBackground();
    drawValue(g, backgrColor, molDinamics.time.time, 120, 27);
    
    if (molDinamics.param.showTemperature) {
      if (repaint||molDinamics.param.data[0][0]!=molDinamics.param.dataOld[0]) {
	drawValue(g, backgrColor, molDinamics.param.data[0][0], 120, 86);
      }
    }

    for (int i=1; i<molDinamics.param.paramNumber; i++) {
      if (repaint||molDinamics.param.data[0][i]!=molDinamics.param.dataOld[i]) {
	drawValue(g, backgrColor, molDinamics.param.data[0][i], 120, 174+i*20);
      }
    } 
    g.dispose();
  }
    


  /**
   * An AWT repaint forces every readout to be redrawn.
   */
  public void paint(Graphics g) {
    updateValues(true);
  }

    
    
  /**
   * Must be called before initControlPanel and before any Start or Stop event, since both use
   * saveTextItem.
   */
  public void setMenuItems(MenuItem saveText) {
    saveTextItem=saveText;
  }

  /**
   * ln 10, so Math.log(x)/Log10 gives log10(x).
   */
  private static final float Log10=(float)Math.log(10.0);

  /**
   * e is the decimal exponent. For e from -3 to 5, the value is rounded to 5 decimals and padded,
   * and then cut to 5 digits after the point: 3.14159265 gives "3.14159". Otherwise the mantissa
   * is rounded to 4 decimals: 1234567 gives "1.2346E6" and 2000000 gives "2.00E6", since only one
   * '0' is padded. A leading minus adds one character, hence lengths 7 versus 6. An input of 0
   * gives log = -Infinity, which casts to Integer.MIN_VALUE and returns "0.000".
   */
  private final String round(float f) {
    int e=(int)Math.floor(Math.log(Math.abs(f))/Log10);
	
    if (e<=9999&&e>=-9999) {
      String r;
      if (e<=5&&e>=-3) {
	r=Float.toString(Math.round((double)f*100000)/100000.0f)+"000000";
	return r.substring(0, r.indexOf(".")+6);
      } else {
	r=Float.toString(Math.round(f/Math.pow(10, e)*10000)/10000.0f);
	
	if (f<0) {
	  if (r.length()==7) {
	    return r+"E"+e;
	  } else {
	    return r+"0E"+e;
	  }
	} else {
	  if (r.length()==6) {
	    return r+"E"+e;
	  } else {
	    return r+"0E"+e;
	  }
	}
      }
    } else if (e>9999) {
      return(">1E9999");
    } else {
      return("0.000");
    }
  }
  
  /**
   * Same scheme as the float version. The short-exponent branch still formats through float, while
   * the mantissa branch uses Double.toString.
   */
  private final String round(double f) {
    int e=(int)Math.floor(Math.log(Math.abs(f))/Log10);
	
    if (e<=9999&&e>=-9999) {
      String r;
      if (e<=5&&e>=-3) {
	r=Float.toString(Math.round(f*100000)/100000.0f)+"000000";
	return r.substring(0, r.indexOf(".")+6);
      } else {
	r=Double.toString(Math.round(f/Math.pow(10, e)*10000)/10000.0);
	
	if (f<0) {
	  if (r.length()==7) {
	    return r+"E"+e;
	  } else {
	    return r+"0E"+e;
	  }
	} else {
	  if (r.length()==6) {
	    return r+"E"+e;
	  } else {
	    return r+"0E"+e;
	  }
	}
      }
    } else if (e>9999) {
      return(">1E9999");
    } else {
      return("0.000");
    }
  }

  
  /**
   * Undoes what the Start branch set: it reenables saving and temperature change and puts the
   * button back to "Start".
   */
  public void setRunningFalse() {
    running=false;
    saveTextItem.enable(true);
    startButton.setLabel("Start");
    changeTempButton.enable();
  }
}
