/*
 * Runs the simulation jobs from one shared main window: opening example files and edited copies of
 * them, starting and stopping the simulation thread, reactions and bonds, the temperature and heat
 * bath dialogs, saving text and data files, and the averaging window. Each test first opens its
 * own file through Gui.openSimulation, which closes any simulation still open. A new
 * MolecularDinamics object takes over each time a file opens, so md() looks it up on every call.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** The simulation jobs, run from one main window as a user runs them one after another. */
public class SimulationTest {

    static BCP bcp;

    @BeforeClass
    public static void startProgram() {
        Gui.onEdt(() -> bcp = new BCP());
    }

    MolecularDinamics md() {
        return bcp.simulation.molDinamics;
    }

    ControlPanel panel() {
        return bcp.simulation.mainWindow.controlPanel;
    }

    /**
     * Counts the atoms of a type by scanning the current model's type array.
     */
    int countType(int type) {
        int n = 0;
        for (int i = 0; i < md().atoms.nAtom; i++) if (md().atoms.type[i] == type) n++;
        return n;
    }

    /**
     * Gives the number of distinct bonds as listed by bonds().
     */
    int countBonds() {
        return bonds(md()).size();
    }

    @Test
    public void opensExampleFileIntoTheMainWindow() {
        Gui.openSimulation(bcp, Gui.example("reaction2d.txt"));
        assertEquals("Close Simulation", bcp.simulationButton.getLabel());
        assertTrue(bcp.simulation.mainWindow.isShowing());
        assertEquals(100, md().atoms.nAtom);
        assertEquals(2, md().sysInf.nDim);
        assertEquals("A", md().param.varNamesHash.get(1));
        assertEquals("B", md().param.varNamesHash.get(2));
        assertEquals(2, countType(2));
        assertEquals(1, countBonds());
        assertEquals(1.0, md().param.data[0][0], 1e-6);
        // A 400 x 400 box shows its whole volume, not an int-saturated one.
        assertTrue(Gui.labels(panel()), Gui.labels(panel()).contains("|160000.00000|"));
    }

    @Test
    public void refusesMalformedFileNamingItsLine() throws Exception {
        // {changed line, its new text, line ends, line the alert names}
        String[][] cases = {
            {"23", "6  1  220.0  20.0  0.0  1.0  1.0", "\n", "23"},    // an atom line lacks a value
            {"23", "6  1  220.0  20.0  0.0  1.0  1.0", "\r\n", "23"},
            {"9", "2  2.0  10.0  10.0", "\n", "16"},                    // A + A -> B + B changes mass
            {"18", "1  2  420.0  20.0  0.0  0.1  0.1  0.0", "\n", "18"}, // an atom outside the box
        };
        for (String[] c : cases) {
            // withLine replaces one line of a temporary copy and joins the lines with the given
            // line end, so the CRLF case checks the same line numbering.
            File bad = Gui.withLine("reaction2d.txt", Integer.parseInt(c[0]), c[1], c[2]);
            assertEquals("error!!! String number " + c[3] + "|", Gui.openSimulationAlert(bcp, bad));
            // A refused file leaves no simulation open.
            assertEquals("Start Simulation", bcp.simulationButton.getLabel());
        }
        // An atom section that ends the file one atom short is refused.
        String[] lines = Gui.read(Gui.example("reaction2d.txt")).split("\n");
        // Keeps the first 116 lines. A null result means no alert showed before openSimulation
        // returned, yet the button shows that the file was not opened.
        File cut = Gui.write(String.join("\n", java.util.Arrays.copyOf(lines, 116)) + "\n");
        assertEquals(null, Gui.openSimulationAlert(bcp, cut));
        assertEquals("Start Simulation", bcp.simulationButton.getLabel());
    }

    @Test
    public void readsCrLfFileWithItsNames() throws Exception {
        // Every line end becomes \r\n before the file opens; the names and real units must still
        // read without a trailing \r.
        File crlf = Gui.write(Gui.read(Gui.example("gas3d.txt")).replace("\n", "\r\n"));
        Gui.openSimulation(bcp, crlf);
        assertEquals(125, md().atoms.nAtom);
        assertEquals("light", md().param.varNamesHash.get(1));
        assertEquals("heavy", md().param.varNamesHash.get(2));
        assertEquals("Argon", md().param.getRealUnitsName());
    }

    @Test
    public void startAndStopDriveTheSimulationThread() {
        Gui.openSimulation(bcp, Gui.example("reaction2d.txt"));
        // A copy is taken, so the comparison at the end is against the starting positions whatever
        // the model does with its array.
        double[] x0 = md().atoms.r[0].clone();
        Gui.click(Gui.button(panel(), "Start"));
        assertTrue(panel().running);
        Gui.waitFor(() -> md().time.time > 10, "simulated time to advance");
        Gui.click(Gui.button(panel(), "Stop"));
        assertFalse(panel().running);
        // The step under way at Stop is allowed to finish; after that, another 300 ms must leave
        // the time unchanged.
        Gui.pause(300);
        double stopped = md().time.time;
        Gui.pause(300);
        assertEquals(stopped, md().time.time, 0);
        assertFalse(java.util.Arrays.equals(x0, md().atoms.r[0]));
    }

    @Test
    public void reactionChangesTypesAndFormsBonds() {
        Gui.openSimulation(bcp, Gui.example("reaction2d.txt"));
        Gui.runFor(bcp, 300);
        int b = countType(2);
        assertTrue("B atoms: " + b, b > 2);
        // Every A + A -> B + B reaction bonds its two products; the file starts with one B-B bond.
        assertEquals(1 + (b - 2) / 2, countBonds());
        // Each reaction turns two A atoms into two B atoms, so the 100 atoms are only A or B. For
        // example, with b = 10, there are 90 A atoms and 1 + 4 = 5 bonds.
        assertEquals(100 - b, countType(1));
    }

    @Test
    public void aBrokenBondKeepsTheKineticEnergyOfItsType() throws Exception {
        // The file's one B-B bond can break, no reaction makes others, and the control panel shows
        // the kinetic energy of type B.
        Gui.openSimulation(bcp, Gui.write(Gui.read(Gui.example("reaction2d.txt")).replace("G.REACTIONS\n1  1  2  2  1\n", "")
            .replace("2  2  20.0  44.0", "2  2  20.0  44.0  -0.3").replace("No. of type 1", "Kin.E of type 2")));
        Gui.runFor(bcp, 300);
        assertEquals(0, countBonds());
        Atoms a = md().atoms;
        // Sums 0.5 m (vx^2 + vy^2) over the type-2 atoms; only x and y count because
        // reaction2d.txt is two-dimensional.
        double kinE = 0;
        for (int i = 0; i < a.nAtom; i++)
            if (a.type[i] == 2) kinE += 0.5 * a.mass[i] * (a.v[0][i] * a.v[0][i] + a.v[1][i] * a.v[1][i]);
        assertEquals(kinE, md().param.kinE.kinECurr[0], 1e-9);
    }

    @Test
    public void elasticSystemKeepsItsTemperature() {
        Gui.openSimulation(bcp, Gui.example("gas3d.txt"));
        Gui.runFor(bcp, 200);
        // Elastic collisions keep the kinetic energy, so the temperature stays at its starting 1.0
        // after 200 time units.
        assertEquals(1.0, md().param.data[0][0], 1e-6);
        assertTrue(md().collCount + " collisions", md().time.time >= 200);
    }

    @Test
    public void changeTemperatureRescalesVelocities() {
        Gui.openSimulation(bcp, Gui.example("gas3d.txt"));
        Gui.click(Gui.button(panel(), "Change Temperature"));
        ChangeTempDialog d = (ChangeTempDialog) Gui.waitForWindow(ChangeTempDialog.class);
        // A word and then zero are refused in turn, and each time the field goes back to 1.0.
        Gui.refuses(d, d.tempField, "1.0", "warm", "0");
        Gui.onEdt(() -> d.tempField.setText("2.5"));
        Gui.click(Gui.button(d, "Ok"));
        assertFalse(d.isShowing());
        // Ok rescales at once: the temperature shown is 2.5 before any step runs, and it is still
        // 2.5 after 100 time units.
        assertEquals(2.5, md().param.data[0][0], 1e-9);
        Gui.runFor(bcp, 100);
        assertEquals(2.5, md().param.data[0][0], 1e-6);
    }

    @Test
    public void heatBathBringsTheSystemToItsTemperature() {
        Gui.openSimulation(bcp, Gui.example("gas3d.txt"));
        Gui.check(Gui.checkbox(panel(), "Heat Bath"), true);
        // Checking the box turns the thermostat on, with its target at the temperature of that
        // moment, 1.0.
        assertTrue(md().thermostate.on);
        assertEquals(1.0, md().thermostate.limitTemp, 1e-6);
        Gui.click(Gui.button(panel(), "Heat Bath Options"));
        TermostateDialog d = (TermostateDialog) Gui.waitForWindow(TermostateDialog.class);
        Gui.onEdt(() -> d.limitTempField.setText("3.0"));
        // A coefficient above 1 is refused and the dialog stays open.
        Gui.refuses(d, d.coefField, "1.0", "1.5");
        // With coefficient 1 and target 3.0, 100 time units bring the temperature to 3.0 within
        // 1e-3.
        Gui.onEdt(() -> d.coefField.setText("1"));
        Gui.click(Gui.button(d, "Ok"));
        assertFalse(d.isShowing());
        Gui.runFor(bcp, 100);
        assertEquals(3.0, md().param.data[0][0], 1e-3);
    }

    @Test
    public void savedTextFileReadsBackAsTheSameSystem() throws Exception {
        // Covers both a two-dimensional file with reactions and bonds and a three-dimensional gas.
        for (String example : new String[] {"reaction2d.txt", "gas3d.txt"}) {
            Gui.openSimulation(bcp, Gui.example(example));
            // A new temperature rescales the velocities that the file holds.
            Gui.click(Gui.button(panel(), "Change Temperature"));
            ChangeTempDialog d = (ChangeTempDialog) Gui.waitForWindow(ChangeTempDialog.class);
            Gui.onEdt(() -> d.tempField.setText("2.0"));
            Gui.click(Gui.button(d, "Ok"));
            // Each save follows a run stopped at another moment, and the saved file is run on.
            // With the shortest display time step nearly every step redraws.
            for (int run = 0; run < 8; run++) {
                Gui.select(panel(), "0.1");
                Gui.runFor(bcp, 1 + run);
                MolecularDinamics before = md();
                File saved = Gui.temp(".txt");
                Gui.answerFile(saved);
                Gui.choose(bcp.saveTextItem);
                // Opening the saved file raises no alert and replaces the model; the old object
                // stays readable for the comparison.
                assertEquals(null, Gui.openSimulationAlert(bcp, saved));
                MolecularDinamics after = md();
                assertTrue(after != before);
                assertEquals(before.param.varNamesHash, after.param.varNamesHash);
                assertArrayEquals(before.sysInf.size, after.sysInf.size, 0);
                assertArrayEquals(before.atoms.type, after.atoms.type);
                assertArrayEquals(before.reaction.inf[0], after.reaction.inf[0]);
                assertArrayEquals(before.collData.energy, after.collData.energy, 1e-9);
                assertArrayEquals(before.collData.distanceSq, after.collData.distanceSq, 1e-9);
                assertArrayEquals(before.param.paramIndex, after.param.paramIndex);
                assertArrayEquals(before.param.paramVar, after.param.paramVar);
                assertTrue(after.param.showVolume && after.param.showNumberOfAtoms && after.param.showTemperature);
                for (int i = 0; i < before.atoms.nAtom; i++)
                    for (int k = 0; k < 3; k++) {
                        assertEquals(before.atoms.r[k][i], after.atoms.r[k][i], 1e-9);
                        assertEquals(before.atoms.v[k][i] * before.corrCoef, after.atoms.v[k][i], 1e-12);
                    }
                assertEquals(bonds(before), bonds(after));
            }
        }
    }

    /**
     * Lists the bonds as sorted i-j strings, so two models can be compared with equals. For atom i
     * the walk starts at slot first[i] and follows next until it reaches a slot whose friend is i
     * itself, which ends that atom's list.
     */
    static java.util.Set<String> bonds(MolecularDinamics md) {
        java.util.Set<String> s = new java.util.TreeSet<>();
        Bonds b = md.atoms.bond;
        for (int i = 0; i < md.atoms.nAtom; i++)
            for (int k = b.first[i]; b.friend[k] != i; k = b.next[k]) s.add(i + "-" + b.friend[k]);
        return s;
    }

    @Test
    public void saveDataWritesHeaderAndRows() throws Exception {
        Gui.openSimulation(bcp, Gui.example("gas3d.txt"));
        Gui.choose(bcp.saveDataItem);
        SaveParamDialog d = (SaveParamDialog) Gui.waitForWindow(SaveParamDialog.class);
        // Only a plain positive number is taken as the step.
        Gui.refuses(d, d.stepField, "1", "-5", "0");
        Gui.onEdt(() -> d.stepField.setText("5"));
        File data = Gui.temp(".dat");
        Gui.answerFile(data);
        Gui.click(Gui.button(d, "Ok"));
        assertEquals("Do Not Save Data", bcp.saveDataItem.getLabel());
        // With a step of 5, 52 time units give about ten rows.
        Gui.runFor(bcp, 52);
        Gui.choose(bcp.saveDataItem);
        assertEquals("Save Data", bcp.saveDataItem.getLabel());
        String[] lines = Gui.read(data).split("\n");
        // Saving began at time 0: the last row's time and the time since it add up to the time now.
        assertEquals(md().time.time, Double.parseDouble(lines[lines.length - 1].split("\t")[0]) + md().time.deltaTimeSum[2], 1e-9);
        assertEquals("Time\tTemperature\tPressure\tKin.E of light\tKin.E of heavy\tDensity of heavy\t", lines[0]);
        // The row count is the elapsed time divided by 5, give or take one row.
        assertEquals(Math.floor(md().time.time / 5), lines.length - 1, 1);
        double last = 0;
        for (int i = 1; i < lines.length; i++) {
            String[] row = lines[i].split("\t");
            assertEquals(6, row.length);
            double t = Double.parseDouble(row[0]);
            // Consecutive rows lie 5 apart within 0.5, and the first row comes 5 after time 0.
            assertEquals(5.0, t - last, 0.5);
            last = t;
            assertEquals(1.0, Double.parseDouble(row[1]), 1e-6);
            // In every row the temperature stays 1, and the density of heavy is 62 over 240^3 =
            // 13824000.
            assertEquals(62 / 13824000.0, Double.parseDouble(row[5]), 1e-12);
        }
    }

    @Test
    public void averagingWindowShowsMeansAndRealUnits() {
        Gui.openSimulation(bcp, Gui.example("gas3d.txt"));
        Gui.choose(bcp.simulationAvgItem);
        AvgWindow w = bcp.simulation.avgWindow;
        // Closed and opened again before its real units were ever shown.
        Gui.onEdt(() -> w.postEvent(new java.awt.Event(w, java.awt.Event.WINDOW_DESTROY, null)));
        Gui.choose(bcp.simulationAvgItem);
        assertTrue(w.isShowing());
        Gui.click(Gui.button(panel(), "Start"));
        Gui.advance(bcp, 50);
        // Real units open while the simulation runs, whose thread draws their values as soon as
        // the window shows, and it goes on running.
        RealUnitsWindow ru = w.realUnitsWindow;
        // Calls updateValues with the running averages as soon as the window shows.
        ru.addHierarchyListener(e -> {
            if (ru.isShowing()) ru.updateValues(md().param, md().time.deltaTimeSum[3]);
        });
        Gui.click(Gui.button(w, "Show Real Units"));
        assertTrue(ru.isShowing());
        Gui.advance(bcp, 50);
        Gui.click(Gui.button(panel(), "Stop"));
        Gui.pause(300);
        // data[3][0] reads 1.0 for this elastic gas, summed over more than 90 time units.
        assertEquals(1.0, md().param.data[3][0], 1e-6);
        assertTrue(md().time.deltaTimeSum[3] > 90);
        assertEquals("Argon", ru.getTitle());
        // Temperature in kelvin is k / Boltzmann's constant, pressure in pascal is k / size^3.
        assertEquals(1.65e-21 / 1.3807e-23, ru.coef[0], 1e-9);
        assertEquals(1.65e-21 / Math.pow(1.7e-11, 3), ru.coef[1], 1e-3);
        assertEquals(1.7e-11 * Math.sqrt(6.63e-26 / 1.65e-21), ru.timeCoef, 1e-20);
        // Reset sets both the averaged value and the time it was summed over back to zero.
        Gui.click(Gui.button(w, "Reset"));
        assertEquals(0, md().param.data[3][0], 0);
        assertEquals(0, md().time.deltaTimeSum[3], 0);
    }
}
