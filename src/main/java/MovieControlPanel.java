/*
 * Provides the movie playback controls. They are forward, reverse and stop buttons, a frame
 * slider, particle-count and volume labels, an atom-display checkbox and, for 3-D files, four
 * rotation buttons. The event handlers change running, reverse and frameNumber, which Movie's
 * playback thread reads. That thread calls skipFrames on each tick and setRunningFalse when the
 * reader ends playback. frameNumberOld records the frame the reader was last set to. When
 * frameNumber differs from it, a slider jump is still pending. During playback the slider and
 * direction buttons are hidden, and setRunningFalse brings them back.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;

public class MovieControlPanel extends Panel {
	ScreenPanel screenPanel;
	GraphPanel graphPanel;
	ReadMovie readMovie;
	/**
	 * Volatile because the playback thread polls this flag in its loop.
	 */
	volatile boolean running;
	boolean reverse;
	short frameNumber;
	short frameNumberOld;
	Button stopButton;
	Button forwardButton, reverseButton;
	Label reverseLabel, forwardLabel, volumeLabel, volumeLabel0, partNoLabel,
			partNoLabel0, frameNumberLabel;
	Scrollbar frameSlider;
	Checkbox showAtomsCheckBox;
	Button rightButton, leftButton, upButton, downButton, graphButton;

	MovieControlPanel(ScreenPanel sP, GraphPanel gP) {
		screenPanel = sP;
		graphPanel = gP;
		running = false;
		setLayout(null);
		setBackground(Color.white);
		resize(Const.CONTROL_PANEL_WIDTH, Const.CONTROL_PANEL_HEIGHT);
		reverseButton = new Button("<<");
		reverseButton.reshape(5, 15, 60, 20);
		add(reverseButton);
		stopButton = new Button("Stop");
		stopButton.reshape(70, 15, 60, 20);
		add(stopButton);
		forwardButton = new Button(">>");
		forwardButton.reshape(135, 15, 60, 20);
		add(forwardButton);
		reverseLabel = new Label("Reverse");
		reverseLabel.reshape(15, 0, 55, 15);
		add(reverseLabel);
		forwardLabel = new Label("Forward");
		forwardLabel.reshape(145, 0, 55, 15);
		add(forwardLabel);
		frameNumberLabel = new Label("Number of frame: ");
		frameNumberLabel.reshape(5, 37, 110, 15);
		add(frameNumberLabel);
		frameSlider = new Scrollbar(Scrollbar.HORIZONTAL);
		frameSlider.reshape(5, 54, 150, 15);
		add(frameSlider);
		partNoLabel0 = new Label("No.of particles: ");
		partNoLabel0.reshape(5, 74, 100, 15);
		add(partNoLabel0);
		partNoLabel = new Label();
		partNoLabel.reshape(120, 74, 80, 15);
		add(partNoLabel);
		volumeLabel0 = new Label("Volume:");
		volumeLabel0.reshape(5, 91, 100, 15);
		add(volumeLabel0);
		volumeLabel = new Label();
		volumeLabel.reshape(120, 91, 80, 15);
		add(volumeLabel);
		showAtomsCheckBox = new Checkbox("No atoms", null, false);
		showAtomsCheckBox.reshape(5, 135, 80, 20);
		add(showAtomsCheckBox);
		upButton = new Button("Up");
		upButton.reshape(125, 115, 50, 18);
		add(upButton);
		leftButton = new Button("Left");
		leftButton.reshape(95, 137, 50, 18);
		add(leftButton);
		rightButton = new Button("Right");
		rightButton.reshape(150, 137, 50, 18);
		add(rightButton);
		downButton = new Button("Down");
		downButton.reshape(125, 157, 50, 18);
		add(downButton);
	}

	void initMovieControlPanel(ReadMovie rM, double size[]) {
		double volume;
		running = false;
		readMovie = rM;
		frameNumber = 0;
		forwardButton.show();
		reverseButton.show();
		// Rotation buttons appear only when the file has more than two dimensions.
		if (readMovie.nDim == 2)
			hideRotationControls();
		else
			showRotationControls();
		volumeLabel.setVisible(GraphParameters.movShowVol);
		volumeLabel0.setVisible(GraphParameters.movShowVol);
		partNoLabel.setVisible(GraphParameters.movShowCount);
		partNoLabel0.setVisible(GraphParameters.movShowCount);
		showAtomsCheckBox.setState(false);
		// Value 1, visible amount 1, minimum 1; the value goes up to the maximum less the visible
		// amount, so maxFrameNumber + 1 lets the slider reach the last frame.
		frameSlider
				.setValues(1, 1, 1, readMovie.maxFrameNumber + 1);
		// Volume is the product of the first nDim box sizes, for example 10 × 20 = 200 in two
		// dimensions.
		volume = size[0];
		for (int i = 1; i < readMovie.nDim; i++)
			volume *= size[i];
		volumeLabel.setText(Float.toString((float) (volume * 1000.0f / 1000.0f)));
		partNoLabel.setText(Integer.toString(readMovie.atoms.nAtom));
	}

	void setFrameNumber() {
		// Clamps the reader's position into 1..maxFrameNumber: reader frame 0 shows as 1, and a
		// frame past the end shows as maxFrameNumber.
		if (readMovie.frameNumber == 0) {
			frameNumber = 1;
		} else if (readMovie.frameNumber > readMovie.maxFrameNumber) {
			frameNumber = readMovie.maxFrameNumber;
		} else
			frameNumber = readMovie.frameNumber;
		// Equal numbers mean no jump is pending for skipFrames.
		frameNumberOld = frameNumber;
	}

	void updateFrameNumber() {
		Graphics g = getGraphics();
		g.setColor(getBackground());
		// Erases the old number before drawing the new one, because the panel is painted directly
		// and not through a label.
		g.fillRect(105, 35, 50, 15);
		g.setColor(Color.black);
		g.drawString(Integer.toString(frameNumber), 120, 50);
		g.dispose();
	}

	void hideRotationControls() {
		upButton.hide();
		leftButton.hide();
		rightButton.hide();
		downButton.hide();
	}

	void showRotationControls() {
		upButton.show();
		leftButton.show();
		rightButton.show();
		downButton.show();
	}

	void hideControls() {
		frameSlider.hide();
		forwardButton.hide();
		reverseButton.hide();
		reverseLabel.hide();
		forwardLabel.hide();
	}

	void showControls() {
		// The forward button is shown only if the movie is not at its last frame, and reverse only
		// if it is not at frame 1.
		if (frameNumber != readMovie.maxFrameNumber)
			forwardButton.show();
		if (frameNumber != 1)
			reverseButton.show();
		reverseLabel.show();
		forwardLabel.show();
	}

	void showHideForwardReverse() {
		if (reverse) {
			// Only the button for the current direction is updated, hiding it at the end the movie
			// is heading to.
			if (frameNumber == 1)
				reverseButton.hide();
			else
				reverseButton.show();
		} else {
			if (frameNumber == readMovie.maxFrameNumber)
				forwardButton.hide();
			else
				forwardButton.show();
		}
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
		case Event.SCROLL_LINE_UP:
		case Event.SCROLL_LINE_DOWN:
		case Event.SCROLL_PAGE_UP:
		case Event.SCROLL_PAGE_DOWN:
		case Event.SCROLL_ABSOLUTE: {
			// The scrollbar value becomes the requested frame; a jump only takes place later, when
			// the playback thread calls skipFrames.
			frameNumber = ((Integer) evt.arg).shortValue();
			if (frameSlider == evt.target) {
				// Redraws only when the slider really moved away from the last positioned frame.
				if (frameNumber != frameNumberOld) {
					updateFrameNumber();
					showHideForwardReverse();
				}
				return true;
			}
			break;
		}
		case Event.ACTION_EVENT: {
			if (">>".equals(evt.arg)) {
				if (reverse) {
					reverse = false;
					// A direction change is passed to the graph together with the reader's current
					// frame.
					graphPanel.graph.setChangeDir(reverse, readMovie.frameNumber);
				}
				// Starting forward from the first frame begins the graph again.
				if (frameNumber == 1)
					graphPanel.graph.clearGraph();
				running = true;
				hideControls();
				return true;
			} else if ("<<".equals(evt.arg)) {
				if (!reverse) {
					reverse = true;
					graphPanel.graph.setChangeDir(reverse, readMovie.frameNumber);
				}
				running = true;
				hideControls();
				return true;
			} else if ("Stop".equals(evt.arg)) {
				if (running) {
					// The reader is told to stop only when playback is active.
					readMovie.setStopGetInf();
				}
				setRunningFalse();
				return true;
			} else if (evt.target == showAtomsCheckBox) {
				// While playback runs, the next frame redraws the screen, so an immediate redraw
				// is needed only when stopped.
				readMovie.atoms.rCoord.setShowAtoms();
				if (!running)
					screenPanel.updateScreen();
				return true;
			} else if ("Right".equals(evt.arg)) {
				// Rotation codes are 1 for Right, 2 for Left, 3 for Up and 4 for Down.
				readMovie.atoms.rCoord.setRotation(1);
				if (!running) {
					// When stopped, the rotated coordinates are recomputed and redrawn at once,
					// because no frame will do it.
					readMovie.atoms.updateRCoord(false);
					screenPanel.updateScreen();
				}
				return true;
			} else if ("Left".equals(evt.arg)) {
				readMovie.atoms.rCoord.setRotation(2);
				if (!running) {
					readMovie.atoms.updateRCoord(false);
					screenPanel.updateScreen();
				}
				return true;
			} else if ("Up".equals(evt.arg)) {
				readMovie.atoms.rCoord.setRotation(3);
				if (!running) {
					readMovie.atoms.updateRCoord(false);
					screenPanel.updateScreen();
				}
				return true;
			} else if ("Down".equals(evt.arg)) {
				readMovie.atoms.rCoord.setRotation(4);
				if (!running) {
					readMovie.atoms.updateRCoord(false);
					screenPanel.updateScreen();
				}
				return true;
			}
			break;
		}
		}
		return false;
	}

	public void paint(Graphics g) {
		updateFrameNumber();
	}

	void setRunningFalse() {
		running = false;
		setFrameNumber();
		frameSlider.setValue(frameNumber);
		frameSlider.show();
		// After a failed read the direction buttons stay hidden, and only the slider returns.
		if (!readMovie.fail)
			showControls();
	}

	void setRunning(boolean value) {
		running = value;
	}

	boolean skipFrames() {
		// No slider jump is pending, so the caller reads the next frame normally.
		if (frameNumber == frameNumberOld)
			return false;
		// A true result from the reader stops playback here, and the caller then skips reading on
		// this tick.
		if (readMovie.skipFrames(reverse, frameNumber)) {
			setRunningFalse();
			return true;
		}
		// After a jump the graph is cleared at the new frame, and frameNumberOld is updated so the
		// jump is not repeated.
		graphPanel.graph.clear(false, frameNumber);
		frameNumberOld = frameNumber;
		return false;
	}
}
