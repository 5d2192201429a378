/*
 * Non-modal AWT dialog that edits the simulation temperature held in param.data[0][0]. The
 * constructor places a label, a text field preloaded with the current value and Ok and Cancel
 * buttons at fixed pixel positions, then shows itself. handleEvent hides the dialog on Cancel or
 * window close, and on Ok only when setNewTemp accepts the input. showTemp reloads the field from
 * the current value.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

class ChangeTempDialog extends Dialog
{
	MolecularDinamics molDinamics;
	boolean ok;
	TextField tempField;

	ChangeTempDialog (MolecularDinamics mD)
	{
		super (mD.frame, "Change Temperature", false);
		molDinamics = mD;
		setBackground (Color.white);
		ok = false;

		Panel p = new Panel ();
		// With a null layout every component keeps the bounds given by its reshape call.
		p.setLayout (null);
		p.reshape (0, 0, 250, 140);
		p.setFont (new Font ("Helvetica", Font.BOLD, 14));

		Label whatToDoLabel = new Label ("Set new temperature: ");
		whatToDoLabel.reshape (10, 5, 180, 20);
		p.add (whatToDoLabel);

		Label tempLabel = new Label ("Temperature: ");
		tempLabel.reshape (10, 35, 120, 20);
		p.add (tempLabel);

		tempField = new TextField (Float.toString ((float) molDinamics.param.data[0][0]));
		tempField.reshape (135, 35, 100, 30);
		p.add (tempField);

		Button b;
		b = new Button ("Ok");
		b.reshape (40, 85, 60, 20);
		p.add (b);
		b = new Button ("Cancel");
		b.reshape (155, 85, 60, 20);
		p.add (b);

		add (p);
		reshape (0, 0, 250, 160);
		show ();
	}
	/**
	 * Returns true when the input is rejected (not a number, or not above zero): the field is reset to the
	 * current temperature and the dialog stays open. Returns false once the value is applied.
	 */
	boolean setNewTemp ()
	{
		Double dClass = null;
		try {
			dClass = Double.valueOf (tempField.getText ());
		}
		catch (NumberFormatException e) {
			tempField.setText (Float.toString ((float) molDinamics.param.data[0][0]));
			return (true);
		}
		double value = dClass.doubleValue();
		if (value <= 0) {
			tempField.setText (Float.toString ((float) molDinamics.param.data[0][0]));
			return (true);
		}
		// The correction coefficient is recomputed only when the value differs from the current
		// temperature, while the screen value, control panel and thermostat limit are refreshed
		// every time.
		if (value != molDinamics.param.data[0][0])
			molDinamics.changeCorrCoef (value);
		molDinamics.param.setScreenTempCorr (value);
		molDinamics.frame.simulation.mainWindow.controlPanel.updateTemperature ();	// make the new temperature visible
		molDinamics.thermostate.setLimitTemp (value);				// ovo je za aktualizaciju thermostata, ne za ispis!!!
		return (false);
	}
	void showTemp ()
	{
		tempField.setText (Float.toString ((float) molDinamics.param.data[0][0]));
	}
	public boolean handleEvent (Event e)
	{
		switch (e.id)
		{
			case Event.WINDOW_DESTROY :
			hide ();
			return (true);

			case Event.ACTION_EVENT :
			if ("Ok".equals (e.arg))
			{
				// Returning false leaves the event unhandled and the dialog open, so the user can
				// retype into the field that was just reset.
				if (setNewTemp ()) return (false);
				hide ();
				return (true);
			}
			else if ("Cancel".equals (e.arg))
			{
				hide ();
				return (true);
			}
		}
		return (false);
	}
}
