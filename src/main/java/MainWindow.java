/*
 * Builds a non-modal dialog with absolute layout: a ScreenPanel on the left and a ControlPanel on
 * the right, placed 100 pixels below the applet. initMainWindow sets the title, hands the
 * simulation's atoms and settings to both panels and then shows the dialog. updateWindow redraws
 * the screen and refreshes the control values. Closing the dialog asks the applet to close the
 * simulation.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Point;

class MainWindow extends Dialog {
	ScreenPanel screenPanel;
	ControlPanel controlPanel;
	BCP bcp;

	MainWindow(BCP anApplet) {
		super(anApplet, false);
		bcp = anApplet;
		setLayout(null);
		// Creates the native peer before the child panels are built, sized and added.
		addNotify();
		setBackground(Color.white);
		screenPanel = new ScreenPanel(this);
		screenPanel.reshape(11, 34, Const.SCREEN_SIZE, Const.SCREEN_SIZE);
		add(screenPanel);
		controlPanel = new ControlPanel();
		controlPanel.reshape(420, 28, Const.CONTROL_PANEL_WIDTH, Const.SCREEN_SIZE);
		add(controlPanel);
		Point p = anApplet.getLocationOnScreen();
		reshape(p.x, p.y + 100, Const.WINDOW_WIDTH, 443);
	}

	void initMainWindow(MolecularDinamics md, Colors color, byte nDim, String fileName) {
		setTitle(fileName);
		screenPanel.initScreenPanel(md.atoms, md.sysInf.size, md.sysInf.nDim, color);
		controlPanel.initControlPanel(md, screenPanel, nDim);
		show();
	}

	void makeOffscreen() {
		screenPanel.makeOffscreen();
	}

	void updateWindow() {
		screenPanel.updateScreen();
		controlPanel.updateValues(false);
	}

	void hideWindow() {
		hide();
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
		case Event.WINDOW_DESTROY:
			bcp.closeSimulation();
			return true;
		default:
			break;
		}
		// Returning false leaves every other event unhandled here.
		return false;
	}
}
