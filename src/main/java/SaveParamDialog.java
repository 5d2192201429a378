/*
 * Builds a non-modal dialog where the user sets how many time steps pass between saves and ticks
 * which simulation parameters to record, then hands the choice to BCP. The constructor lays out
 * one checkbox per entry of the shared Parameters object, adds volume and particle-count boxes
 * only in movie mode, and shows itself. On Ok, handleEvent checks the interval text, packs the
 * ticked entries into paramIndex and paramVar through updateIndexArray, and calls setMovieParam or
 * setDataParam. Cancel and closing the window only hide the dialog, so showDialog can reopen the
 * same instance with its earlier choices.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/*-------------------------------------------*************-------------------------------------------*/
/*-------------------------------------------*************-------------------------------------------*/
class SaveParamDialog extends Dialog{

	/**
	 * Set to true only when Ok is accepted with a nonzero interval; setOk clears it again.
	 */
	boolean ok;

	BCP bcp;
	Parameters param;

	TextField stepField;
	Label stepNumberLabel1,stepNumberLabel2;
	Label saveParamLabel;
	Checkbox[] paramBox;
	Checkbox volume,numberOfAtoms;

	/**
	 * Filled by updateIndexArray; only the first paramNumber entries are meaningful, and the
	 * arrays hold maxParamNumber slots so that every box can be ticked.
	 */
	int[] paramIndex;
	int[] paramVar;
	int paramNumber;

	int maxParamNumber;
	/**
	 * When true, the volume and numberOfAtoms boxes exist, and handleEvent reads them only in that
	 * case.
	 */
	boolean movie;

/*-------------------------------------------*************-------------------------------------------*/

	SaveParamDialog(BCP frame,String title,boolean mov){super(frame,title,false);

		bcp=frame;
		param=bcp.simulation.molDinamics.param;
		setBackground(Color.white);

		movie=mov; ok=false;

		maxParamNumber=param.paramNumber;
		paramIndex=new int[maxParamNumber];
		paramVar=new int[maxParamNumber];

		Panel p=new Panel();
		p.setLayout(null);
		p.reshape(0,20,300,225);
		p.setFont(new Font("Helvetica",Font.BOLD,12));

		stepNumberLabel1=new Label(title+" every ");
		stepNumberLabel1.reshape(10,30,120,20);
		p.add(stepNumberLabel1);

		stepField=new TextField("1");
		stepField.reshape(135,30,80,25);
		p.add(stepField);

		stepNumberLabel2=new Label("time steps");
		stepNumberLabel2.reshape(220,30,80,20);
		p.add(stepNumberLabel2);

		saveParamLabel=new Label("Save parameters:");
		saveParamLabel.reshape(50,65,120,20);

		if(mov){
			volume=new Checkbox("Volume",null,true);
			numberOfAtoms=new Checkbox("No.of particles",null,true);
			volume.reshape(10,85,115,29);
			numberOfAtoms.reshape(140,85,135,20);
			p.add(volume);
			p.add(numberOfAtoms);
		}

		ParamNames pNames=new ParamNames();
		paramBox=new Checkbox[maxParamNumber];
		for(int i=0;i<maxParamNumber;i++){
			if(param.multipleParam[param.paramIndex[i]])
				paramBox[i]=new Checkbox(pNames.displayNames[param.paramIndex[i]]+" "+
					param.varNamesHash.get(new Integer(param.paramVar[i])),null,true);
			else
				paramBox[i]=
					new Checkbox(pNames.displayNames[param.paramIndex[i]],null,true);
			// Boxes go in two columns. The first three go down the left at y=110, 135 and 160.
			// From the fourth on, they go down the right at 35+i*25, so i=3 lands at 110 and i=4
			// at 135, level with the left rows.
			if(i<3) paramBox[i].reshape(10,110+i*25,115,20);
			else paramBox[i].reshape(140,35+i*25,115,20);
			p.add(paramBox[i]);
		}

		Button okButton=new Button("Ok");
		okButton.reshape(50,190,60,20);
		p.add(okButton);

		Button cancelButton=new Button("Cancel");
		cancelButton.reshape(180,190,60,20);
		p.add(cancelButton);

		add(p);

		reshape(0,0,320,245);

		this.show();
	}
/*-------------------------------------------*************-------------------------------------------*/

	void showDialog(){this.show();}
	/**
	 * Clears the accepted flag, for example before the dialog is shown again.
	 */
	void setOk(){ok=false;}

	/**
	 * Returns false when nothing is ticked. Example: with boxes 0 and 2 ticked,
	 * param.paramIndex[0] and param.paramIndex[2] go to slots 0 and 1, and paramNumber becomes 2.
	 * paramVar is written only for multiple-valued entries; for the others its slot keeps its
	 * previous contents.
	 */
	boolean updateIndexArray(){

		paramNumber=0;
		for(int i=0;i<maxParamNumber;i++)
			if(paramBox[i].getState()){
				if(param.multipleParam[param.paramIndex[i]])
					paramVar[paramNumber]=param.paramVar[i];
				paramIndex[paramNumber]=param.paramIndex[i];
				paramNumber++;
			}
		if(paramNumber==0) return(false);
		else return(true);
	}
/*-------------------------------------------*************-------------------------------------------*/

	public boolean handleEvent(Event evt){
		double step;
		String str; int length;
		char ch;
		Double d;

		switch(evt.id){
			case Event.ACTION_EVENT:
				if("Ok".equals(evt.arg)){

/*---- Verification of the interval field between two succesive saves -----*/

					str=stepField.getText();
					length=str.length();
					boolean dotCount=false;
					// Accepts only digits and at most one dot. Any other character, or a second
					// dot, resets the field to "1" and leaves the dialog open. Text such as "" or
					// "." passes this loop but fails to parse below, with the same result.
					for(int i=0;i<length;i++){
						ch=str.charAt(i);
						if(ch=='.')
							if(dotCount){
								stepField.setText("1"); return(true);
							}
							else dotCount=true;
						else if(!Character.isDigit(ch)){
							stepField.setText("1"); return(true);
						}
					}
					try {d=new Double(str);}
					catch (NumberFormatException e){
						stepField.setText("1"); return(true);
					}
					step=d.doubleValue();
					// A zero interval is rejected the same way. In movie mode setMovieParam is
					// called even when no parameter is ticked, while data mode needs at least one.
					if(step!=0){
						ok=true;
						hide();
						if(movie){
							updateIndexArray();
							bcp.setMovieParam(step,paramIndex,paramVar,paramNumber,volume.getState(),numberOfAtoms.getState());
						} else if(updateIndexArray()){
							bcp.setDataParam(step,paramIndex,paramVar,paramNumber);
						}
					} else stepField.setText("1");
					return(true);
				}
				else if("Cancel".equals(evt.arg)){
					hide();
					return(true);
				}
				break;
			case Event.WINDOW_DESTROY:
				hide();
				return(true);
		}
		// Other events return false, so they pass on to default handling.
		return(false);
	}
}
