/*
 * Runs gas3d.txt in the shared main window, saves it as a movie through the menu and dialogs,
 * reopens each file in the player and checks its frames, graph parameters, averages and real-unit
 * coefficients. Gui posts the clicks on the AWT thread and answers file dialogs from a second
 * thread. Other tests check axis rounding, the refusal of a non-movie file, and a movie written
 * and read directly through SaveMovie and ReadMovie.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.BeforeClass;
import org.junit.Test;

/** Saving a movie from a simulation and playing it back, from one main window. */
public class MovieTest {

    static BCP bcp;

    @BeforeClass
    public static void startProgram() {
        Gui.onEdt(() -> bcp = new BCP());
    }

    @Test
    public void savedMoviePlaysBackWithItsParameters() throws Exception {
        Gui.openSimulation(bcp, Gui.example("gas3d.txt"));
        ControlPanel panel = bcp.simulation.mainWindow.controlPanel;
        Gui.select(panel, "0.1");
        Gui.click(Gui.button(panel, "Start"));
        // Saving stops while the simulation runs, at another moment each time, and the simulation
        // goes on; each movie opens with all the frames written.
        for (int i = 0; i < 10; i++) {
            // A movie left open by the previous round is closed first, so the button opens a movie
            // rather than closing one.
            if (bcp.movieButton.getLabel().equals("Close Movie")) Gui.click(bcp.movieButton);
            Gui.choose(bcp.saveMovieItem);
            SaveParamDialog d = (SaveParamDialog) Gui.waitForWindow(SaveParamDialog.class);
            // Volume display is turned off and the step is set to 0.1; the later check on
            // movShowVol depends on this.
            Gui.onEdt(() -> {
                d.volume.setState(false);
                d.stepField.setText("0.1");
            });
            File movie = Gui.temp(".mov");
            Gui.answerFile(movie);
            Gui.click(Gui.button(d, "Ok"));
            assertEquals("Do Not Save Movie", bcp.saveMovieItem.getLabel());
            // The wait grows by 0.37 each round, so saving stops at a different simulated time
            // each round: after 3, then 3.37, then 3.74 and so on.
            Gui.advance(bcp, 3 + 0.37 * i);
            Gui.choose(bcp.saveMovieItem);
            assertEquals("Save Movie", bcp.saveMovieItem.getLabel());
            Gui.advance(bcp, 1);
            // The reopened movie must hold exactly this many frames.
            short written = bcp.simulation.writeMovie.frameNumber;
            assertTrue(written + " frames", written >= 20);
            Gui.answerFile(movie);
            Gui.click(bcp.movieButton);
            assertEquals("movie " + i, "Close Movie", bcp.movieButton.getLabel());
            assertEquals("movie " + i, written, bcp.movie.readMovie.maxFrameNumber);
        }
        Gui.click(Gui.button(panel, "Stop"));
        ReadMovie r = bcp.movie.readMovie;
        short frames = r.maxFrameNumber;
        // The player's screen takes the 240 by 240 by 240 box that the movie was saved with.
        assertArrayEquals(new double[] {240, 240, 240}, bcp.movie.movieWindow.screenPanel.size, 0);
        assertEquals(3, r.nDim);
        assertEquals(125, r.atoms.nAtom);
        // Follows the volume checkbox cleared in the save dialog; the count checkbox was left
        // alone.
        assertFalse(GraphParameters.movShowVol);
        assertTrue(GraphParameters.movShowCount);
        GraphParameters gp = bcp.movie.movieWindow.graphPanel.graph.param;
        assertArrayEquals(new String[] {"Temperature", "Pressure", "Kin.E of light", "Kin.E of heavy", "Density of heavy"},
                          gp.paramName);
        assertEquals("Argon", gp.getRealUnitsName());

        Gui.choose(bcp.movieAvgItem);
        MovieAvgWindow avg = bcp.movie.avgWindow;
        // Closed and opened again before its real units were ever shown.
        Gui.onEdt(() -> avg.postEvent(new java.awt.Event(avg, java.awt.Event.WINDOW_DESTROY, null)));
        Gui.choose(bcp.movieAvgItem);
        assertTrue(avg.isShowing());
        MovieControlPanel cp = bcp.movie.movieWindow.controlPanel;
        Gui.click(Gui.button(cp, ">>"));
        // >> plays to the end; the wait ends once playback has stopped on the last frame.
        Gui.waitFor(() -> !cp.running && r.frameNumber == frames, "the last frame");
        // The system is elastic, so every frame was written with temperature 1.
        for (int i = 0; i < frames; i++) assertEquals(1.0, gp.data[0][i], 1e-6);
        assertEquals(frames, gp.avgCount);
        assertEquals(1.0, gp.getAvgData(0), 1e-6);
        // Density of heavy is parameter 4, which here is 62 over the cube's volume, 240^3 =
        // 13824000.
        assertEquals(62 / 13824000.0, gp.getAvgData(4), 1e-12);

        // The movie thread draws real-unit values as soon as their window shows.
        MovieRealUnitsWindow ru = avg.realUnitsWindow;
        // Calls updateValues with the averages as soon as the window shows, as the movie thread
        // would.
        ru.addHierarchyListener(e -> {
            if (ru.isShowing()) ru.updateValues(gp, gp.avgWindowDeltaTSum);
        });
        Gui.click(Gui.button(avg, "Show Real Units"));
        assertTrue(ru.isShowing());
        assertEquals(1.65e-21 / 1.3807e-23, ru.coef[0], 1e-9);
        assertEquals(1 / Math.pow(1.7e-11, 3), ru.coef[4], 1e15);
    }

    @Test
    public void graphAxisStartsAtOrBelowTheLowestValue() {
        Graph g = new Graph(null);
        // roundMin moves min down to a multiple of 5 in both cases: -23 becomes -25 and 23 becomes
        // 20.
        for (double[] c : new double[][] {{-23, -25}, {23, 20}}) {
            g.min = c[0];
            g.roundMin();
            assertEquals(c[1], g.min, 0);
        }
    }

    @Test
    public void refusesFileThatIsNotAMovie() {
        if (bcp.movieButton.getLabel().equals("Close Movie")) Gui.click(bcp.movieButton);
        // reaction2d.txt is a simulation text file; the player refuses it, so the button still
        // offers Play Movie.
        Gui.answerFile(Gui.example("reaction2d.txt"));
        Gui.click(bcp.movieButton);
        assertEquals("Play Movie", bcp.movieButton.getLabel());
    }

    @Test
    public void framesCarryCoordinatesTypesAndBonds() throws Exception {
        Gui.openSimulation(bcp, Gui.example("reaction2d.txt"));
        MolecularDinamics md = bcp.simulation.molDinamics;
        Atoms atoms = md.atoms;
        File f = Gui.temp(".mov");
        SaveMovie w = new SaveMovie();
        // writeHeader and writeFrame return false when they succeed.
        w.setMovieParam(1.0, new int[] {0}, new int[] {0}, 1, true, true);
        w.file = new RandomAccessFile(f, "rw");
        assertFalse(w.writeHeader(md.sysInf.size, atoms, md.param));
        // This is the value of data row 1 in this frame; the reader returns it in data row 0, with
        // one column per frame.
        md.param.data[1][0] = 1.25;
        assertFalse(w.writeFrame(atoms, md.param));
        // Atoms 3 and 4 react: both change type and bond, as a reaction marks them.
        atoms.setType(2, (short) 2);
        atoms.setType(3, (short) 2);
        atoms.bond.setBond(true, (short) 2, (short) 3);
        atoms.setNewTypes(true);
        atoms.bond.setNewBonds(true);
        // The atom sits near the 400 edge of the box; coordinates come back within 400 / 65536 of
        // what was written.
        atoms.r[0][5] = 399.9;
        md.param.data[1][0] = 2.5;
        assertFalse(w.writeFrame(atoms, md.param));
        w.closeFile();
        // A frame due as saving stops comes after the file closed: it fails and writes nothing.
        assertTrue(w.writeFrame(atoms, md.param));

        ReadMovie r = new ReadMovie();
        // openFile takes a name and a folder and, like the writer's methods, returns false on
        // success; readHeader returns the frame count.
        assertFalse(r.openFile(f.getName(), f.getParent()));
        SimpleAtoms sa = new SimpleAtoms();
        double[] size = new double[3];
        assertEquals(2, r.readHeader(sa, size, new Colors(), new GraphParameters()));
        assertEquals(2, r.maxFrameNumber);
        assertArrayEquals(md.sysInf.size, size, 0);
        // In the first frame the atom at index 2 still has type 1.
        assertFalse(r.readFrame(false, false));
        assertEquals(1, sa.type[2]);
        assertEquals(2, sa.bond.first[2]);
        r.readFrame(false, false);
        assertEquals(2, sa.type[2]);
        assertEquals(2, sa.type[3]);
        // After the second frame the first bond of atom 2 points to atom 3.
        assertEquals(3, sa.bond.friend[sa.bond.first[2]]);
        for (int i = 0; i < atoms.nAtom; i++)
            for (int k = 0; k < 2; k++) assertEquals(atoms.r[k][i], sa.r[k][i], 400.0 / 65536);
        assertEquals(1.25, r.param.data[0][0], 0);
        assertEquals(2.5, r.param.data[0][1], 0);
    }
}
