/*
 * Plays a movie file frame by frame, with its playback loop meant to run on its own thread. start
 * asks for a file, reads its header into fresh atoms, sizes, colours and graph parameters, and
 * initialises the movie window. run loops forever: while the control panel's volatile running flag
 * is set, it reads one frame at least every 50 ms. It then updates the window, the optional
 * averaging window and the graph. stop either defers to the loop through stopMovie, or closes the
 * file and hides the windows.
 */
import java.awt.FileDialog;

class Movie implements Runnable {
	MovieWindow movieWindow;
	ReadMovie readMovie;
	MovieAvgWindow avgWindow;
	GraphParameters parameters;
	boolean stopMovie;
	BCP anApp;
	String directory;
	String name;

	Movie(BCP anApplet) {
		movieWindow = new MovieWindow(anApplet);
		movieWindow.makeOffscreen();
		readMovie = new ReadMovie();
		directory = null;
		avgWindow = null;
	}

	boolean start(BCP anApplet) {
		anApp = anApplet;
		double size[] = new double[3];
		SimpleAtoms atoms = new SimpleAtoms();
		Colors color = new Colors();
		GraphParameters param = new GraphParameters();
		// openFile returns 0 when the dialog is cancelled or the file cannot be opened; otherwise
		// it returns the header's dimension count.
		byte nDim = openFile(anApplet, atoms, size, color, param);
		if (nDim == 0) {
			System.out.println("reading failed");
			return false;
		}
		atoms.rCoord.setSize(size);
		movieWindow.initMovieWindow(atoms, size, nDim, color, readMovie, param,
				name);
		movieWindow.clearWindow();
		stopMovie = false;
		return true;
	}

	void stop() {
		// While playback runs, stop only raises stopMovie; the loop then finishes the current
		// frame and calls stop again.
		if (movieWindow.controlPanel.running) {
			stopMovie = true;
			return;
		}
		readMovie.closeFile();
		movieWindow.hideWindow();
		if (avgWindow != null) {
			avgWindow.Dispose();
			avgWindow = null;
		}
	}

	byte openFile(BCP frame, SimpleAtoms atoms, double size[], Colors color,
			GraphParameters param) {
		byte ret;
		parameters = param;
		FileDialog fDialog = new FileDialog(frame, "Open movie file: ",
				FileDialog.LOAD);
		if (directory != null) {
			fDialog.setDirectory(directory);
		}
		fDialog.move(110, 150);
		fDialog.show();
		directory = fDialog.getDirectory();
		name = fDialog.getFile();
		if (name == null)
			return 0;
		fDialog = null;
		// A true result from readMovie.openFile is treated as failure.
		if (readMovie.openFile(name, directory)) {
			return (0);
		}
		ret = readMovie.readHeader(atoms, size, color, param);
		// Publishes the atom count through a static field of MovieRealUnitsWindow.
		MovieRealUnitsWindow.numAtoms = atoms.nAtom;
		return ret;
	}

	private final long minTimeStep = 50;

	public void run() {
		long lastTime;
		int counter;
		counter = 0;
		Thread.currentThread().setPriority(Thread.NORM_PRIORITY - 1);
		lastTime = System.currentTimeMillis();
		while (true) {
			if (movieWindow.controlPanel.running) {
				// Spins until 50 ms have passed since the previous frame, which caps playback at
				// about 20 frames per second.
				while (lastTime + minTimeStep > System.currentTimeMillis())
					;
				lastTime = System.currentTimeMillis();
				// True means a slider jump stopped playback, so no frame is read on this tick; a stop
				// requested meanwhile is completed here.
				if (movieWindow.controlPanel.skipFrames()) {
					if (stopMovie)
						stop();
					continue;
				}
				// The second argument asks for averaging data only while the averaging window is
				// visible; a true result ends playback through setRunningFalse.
				if (readMovie.readFrame(movieWindow.controlPanel.reverse,
						(avgWindow != null && avgWindow.IsVisible()))) {
					movieWindow.controlPanel.setRunningFalse();
				}
				movieWindow.updateWindow();
				if (avgWindow != null && avgWindow.IsVisible()) {
					avgWindow.updateValues(movieWindow.graphPanel.graph.param);
				}
				if (readMovie.param.maxParamNumber != 0) {
					++counter;
					// The graph is fully redrawn on every third frame, or when playback has just
					// stopped; the frames in between only update its coordinates.
					if (counter == 3 || !movieWindow.controlPanel.running) {
						counter = 0;
						movieWindow.graphPanel.graph
								.graphUpdate(true,
										movieWindow.controlPanel.reverse,
										readMovie.frameNumber);
					} else
						movieWindow.graphPanel.graph.updateCoords(
								movieWindow.controlPanel.reverse,
								readMovie.frameNumber);
				}
				if (stopMovie) {
					// Clears running first so that stop closes the file instead of deferring
					// again.
					movieWindow.controlPanel.setRunning(false);
					stop();
				}
			}
		}
	}

	void openAvgWindow(BCP theApplet) {
		// The averaging window is created once and afterwards only shown again.
		if (avgWindow == null)
			avgWindow = new MovieAvgWindow(theApplet);
		else
			avgWindow.Show(theApplet);
	}

	void resetAvgWindow() {
		movieWindow.graphPanel.graph.param.resetAvgData();
	}
}
