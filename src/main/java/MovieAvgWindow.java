/*
 * Shows the elapsed time and the averaged parameter values of the movie in a small non-modal
 * dialog. makeOffscreen draws the labels once into a 200×135 off-screen image. updateValues, which
 * the playback thread calls, erases and rewrites only the value column and then blits the image 30
 * pixels down. It also forwards the values to the real-units window when that window is visible.
 * Reset clears the accumulated averages through Movie. Closing the dialog resets the averages and
 * hides it, so Movie can show it again later.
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

class MovieAvgWindow extends Dialog {
	Image offImage;
	Graphics offGraphics;
	MenuItem avgItem;
	Movie mov;
	MovieRealUnitsWindow realUnitsWindow;

	MovieAvgWindow(BCP theApplet) {
		super(theApplet, "Averaging for Movie", false);
		setResizable(false);

		mov = theApplet.movie;
		setLayout(null);
		setBackground(Color.white);
		Button resetButton = new Button("Reset");
		resetButton.reshape(120, 150, 60, 20);
		add(resetButton);
		// The real-units button is added only when the graph parameters carry a real-units name.
		if (mov.movieWindow.graphPanel.graph.param.getRealUnitsName() != null) {
			Button realUnitsButton = new Button("Show Real Units");
			realUnitsButton.reshape(5, 150, 100, 20);
			add(realUnitsButton);
		}

		Point p = theApplet.getLocationOnScreen();
		reshape(p.x, p.y, 200, 180);
		// The dialog is shown before makeOffscreen, because createImage needs a displayable
		// component.
		show();
		makeOffscreen(mov.movieWindow.graphPanel.graph.param);
		realUnitsWindow = new MovieRealUnitsWindow(theApplet,
				mov.movieWindow.graphPanel.graph.param.realUnits.getName());
		realUnitsWindow.setParamName(mov.movieWindow.graphPanel.graph.param);
	}

	void makeOffscreen(GraphParameters param) {
		offImage = createImage(200, 135);
		offGraphics = offImage.getGraphics();
		offGraphics.clipRect(0, 0, 200, 135);
		offGraphics.setColor(Color.white);
		offGraphics.fillRect(0, 0, 200, 135);
		offGraphics.setFont(new Font("Helvetica", Font.PLAIN, 12));
		offGraphics.setColor(Color.black);
		offGraphics.drawString("Time:", 5, 15);
		for (int i = 0; i < param.maxParamNumber; i++) {
			// Each parameter gets its own row 15 pixels apart, starting below "Time:": parameter 0
			// is drawn at y 30, parameter 1 at y 45.
			offGraphics.drawString(param.paramName[i] + ":", 5, 15 * (i + 2));
		}
	}

	void Show(BCP theApplet) {
		// A dialog that is already visible is only brought to the front; a hidden one is first
		// moved back to the applet's position.
		if (isVisible()) {
			show();
			return;
		}
		Point p = theApplet.getLocationOnScreen();
		reshape(p.x, p.y, 200, 180);
		show();
	}

	void Hide() {
		clear();
		hide();
		realUnitsWindow.Hide();
	}

	void Dispose() {
		dispose();
		realUnitsWindow.Dispose();
	}

	boolean IsVisible() {
		return isVisible();
	}

	/**
	 * The column erased here, x 110–200 and y 0–120, matches where the values are drawn, so the
	 * labels drawn by makeOffscreen survive.
	 */
	synchronized void updateValues(GraphParameters param) {
		offGraphics.setColor(Color.white);
		offGraphics.fillRect(110, 0, 90, 120);
		offGraphics.setColor(Color.black);
		offGraphics.drawString(Float.toString((float) param.avgWindowDeltaTSum),
				110, 15);
		for (int i = 0; i < param.maxParamNumber; i++)
			offGraphics.drawString(Float.toString((float) param.getAvgData(i)),
					110, 15 * (i + 2));
		Graphics g = getGraphics();
		paint(g);
		g.dispose();
		if (realUnitsWindow.IsVisible())
			realUnitsWindow.updateValues(param, param.avgWindowDeltaTSum);
	}

	void clear() {
		offGraphics.setColor(Color.white);
		offGraphics.fillRect(110, 0, 90, 120);
		Graphics g = getGraphics();
		paint(g);
		g.dispose();
	}

	void showRealUnitsWindow() {
		Point p = getLocationOnScreen();
		realUnitsWindow.Show(p, mov.movieWindow.graphPanel.graph.param);
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
		case Event.ACTION_EVENT: {
			if ("Reset".equals(evt.arg)) {
				mov.resetAvgWindow();
				clear();
				if (realUnitsWindow.IsVisible())
					realUnitsWindow.clear();
				return true;
			} else if ("Show Real Units".equals(evt.arg)) {
				showRealUnitsWindow();
				return true;
			}
			break;
		}
		case Event.WINDOW_DESTROY: {
			// Closing resets the averages and only hides the dialog; the object stays with Movie
			// for reuse.
			mov.resetAvgWindow();
			Hide();
			return true;
		}
		}
		return super.handleEvent(evt);
	}

	public void paint(Graphics g) {
		g.setColor(Color.black);
		// The image is offset 30 pixels down inside the dialog.
		if (offImage != null)
			g.drawImage(offImage, 0, 30, 200, 135, this);
	}
}
