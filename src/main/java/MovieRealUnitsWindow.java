/*
 * A non-modal dialog that shows averaged movie parameters converted to real units. On first use,
 * Show creates a 250x135 offscreen image, then drawParamNames draws the labels and units and fills
 * coef with one conversion factor per parameter. After that, updateValues blanks the value column
 * and redraws each average multiplied by its factor, and paint copies the image onto the dialog.
 * setParamName must run before the first Show, because drawParamNames reads both paramName and
 * coef.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/* Window showing averaged movie parameters in real units */
class MovieRealUnitsWindow extends Dialog{
	
	/**
	 * Offscreen buffer that holds labels and values; offGraphics stays null until the first Show,
	 * and clear and Show both test for that.
	 */
	Image offImage;
	Graphics offGraphics;
	String[] paramName;
	/**
	 * Multiplier for each parameter, parallel to paramName; names that match no known unit keep
	 * 1.0, so they print in simulation units.
	 */
	double[] coef;
	double timeCoef;
	static float volume;
	static int numAtoms;
	
	MovieRealUnitsWindow(BCP theApplet, String name){
		
		super(theApplet,name,false);
		this.setResizable(false);
		this.setLayout(null);
		this.setBackground(Color.white);
		offGraphics = null;
	}
	
	void makeOffscreen(){
		
		offImage = createImage(250,135);
		offGraphics = offImage.getGraphics();
		offGraphics.clipRect(0,0,250,135);
		offGraphics.setColor(Color.white);
		offGraphics.fillRect(0,0,250,135);
		offGraphics.setFont(new Font("Helvetica", Font.PLAIN, 12));				
	}
	
	void drawParamNames(GraphParameters param){
				
		offGraphics.setColor(Color.black);
		offGraphics.drawString("Time of averaging: ", 5, 15);
		offGraphics.drawString("sec", 210, 15);
		int y = 30;
		// timeCoef is read only here, so updateValues keeps using the value from the first Show.
		timeCoef = param.realUnits.getTimeCoef();
		for(int i=0; i<paramName.length; ++i){
			offGraphics.drawString(paramName[i] + ": ", 5, y);
			// The unit text and the factor are chosen by exact names or prefixes; "Kin.E" and
			// "Density" as prefixes also catch the per-type entries such as "Kin.E of type" and
			// "Density of type".
			if (paramName[i].equals(ParamNames.EXT_PARAM_TEMP) == true){
				offGraphics.drawString("K", 210, y);
				coef[i] = param.realUnits.getTempCoef();
			}
			else if (paramName[i].equals("Potential Energy")
				|| paramName[i].startsWith("Kin.E")
				|| paramName[i].equals("Total Energy")){
				
				offGraphics.drawString("J", 210, y);
				coef[i] = param.realUnits.getEnergyCoef();
			}	
			else if (paramName[i].equals("Mass Density")
				|| paramName[i].startsWith("Density")){
				
				offGraphics.drawString("m", 210, y);
				// The exponent is drawn 11 px right of and 5 px above the unit letter, so it reads
				// as a superscript.
				offGraphics.drawString("-3", 221, y - 5);
				coef[i] = param.realUnits.getDensityCoef();
			}
			else if (paramName[i].equals("Pressure")){
				offGraphics.drawString("Pa", 210, y);
				coef[i] = param.realUnits.getPressureCoef();
			}
			else{
				
				coef[i] = 1.0;
			}	
			y += 15;
		}
		// The volume and atom-count rows continue below the parameters with the same 15 px step,
		// and updateValues must follow the same order.
		if(GraphParameters.movShowVol){
			offGraphics.drawString("Volume:", 5, y);
			offGraphics.drawString("m", 210, y);
			offGraphics.drawString("3", 221, y - 5);
			y += 15;
		}
		if (GraphParameters.movShowCount){
			offGraphics.drawString("No. of Atoms:", 5, y);
			y += 15;
		}
		paint(getGraphics());
			
	}
	
	void setParamName(GraphParameters param){
	
		// coef is sized by maxParamNumber, not by paramName.length, so paramName must hold no more
		// entries than that.
		coef = new double[param.maxParamNumber];
		paramName = param.paramName;
	}
		
	/**
	 * offGraphics is null only before the first call, so labels and coefficients are computed
	 * once, before the window shows, since the movie thread draws values once it is visible.
	 */
	void Show(Point p, GraphParameters param){
		
		// The dialog opens 180 px below the given point.
		reshape(p.x, p.y + 180, 250, 150);
		if (offGraphics == null){
			// addNotify creates the native peer so createImage can return an image before the
			// dialog has ever been shown.
			addNotify();
			makeOffscreen();
			drawParamNames(param);
		}		
		show();
	}
	
	void Hide(){
		
		clear();
		hide();
	}

	void Dispose(){
		
		dispose();
	}
	
	boolean IsVisible(){
	
		return isVisible();
	}
	
	void clear(){
		
		// Before the first show there is nothing to blank, and Show still draws the labels.
		if (offGraphics == null) {return;}
		offGraphics.setColor(Color.white);
		// Blanks x 110 to 208 and y 0 to 119, the value column, leaving the labels at x 5 and the
		// units at x 210.
		offGraphics.fillRect(110,0,99,120);
		paint(getGraphics());
	}
		
	void updateValues(GraphParameters param, double time){
	
		offGraphics.setColor(Color.white);/* Clear The Content Of Values */
		offGraphics.fillRect(110,0,99,120);
		
		offGraphics.setColor(Color.black);
		// Casting to float shortens the printed number of digits.
		offGraphics.drawString(Float.toString((float)(time*timeCoef*100.0/100.0)), 110, 15);
		int y = 30;
		for(int i=0; i<paramName.length; ++i){
			offGraphics.drawString(Float.toString((float)(param.getAvgData(i)*coef[i])), 110, y);
			y += 15;
		}
		if(GraphParameters.movShowVol) {
			// The conversion coefficient is cubed to match the m^3 label.
			offGraphics.drawString(Float.toString((float)(volume*
								Math.pow(param.realUnits.getCoef(0),3.0))), 110, y);
			y += 15;
		}
		if (GraphParameters.movShowCount) {
			offGraphics.drawString(Integer.toString(numAtoms), 110, y);
		}
		// The Graphics object is taken for this repaint and then released.
		Graphics g = getGraphics();
		paint(g);
		g.dispose();
	}
	
	public boolean handleEvent(Event evt){
		
		switch (evt.id) {
			// Closing the window only hides it and blanks the values, so a later Show reuses the
			// same image.
			case Event.WINDOW_DESTROY:
				Hide();
				return true;
		}

      return super.handleEvent(evt);
	}
	
	public void paint(Graphics g) {

		g.setColor(Color.black);
		if (offImage != null ) {

  			// The image is drawn 30 px down, so the 135 px image ends 15 px short of the 180 px
  			// mark, inside a dialog 150 px tall.
  			g.drawImage(offImage,0,30,250,135,this);
		} 
  	} 
}
