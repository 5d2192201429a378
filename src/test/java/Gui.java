import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

/**
 * Drives the program as a user would: action events go through postEvent on the AWT thread, so
 * they reach the same 1.0-style handleEvent methods as a click, and dialogs are answered from a
 * second thread while the program waits on them.
 */
class Gui {

    static final File EXAMPLES = new File("examples");

    static void click(Button b) {
        post(b, b.getLabel());
    }

    static void choose(MenuItem m) {
        onEdt(() -> m.postEvent(new Event(m, Event.ACTION_EVENT, m.getLabel())));
    }

    static void check(Checkbox c, boolean state) {
        onEdt(() -> c.setState(state));
        post(c, Boolean.valueOf(state));
    }

    /** Picks an item of the first Choice in a window or panel. */
    static void select(Container c, String item) {
        for (Component child : c.getComponents())
            if (child instanceof Choice) {
                onEdt(() -> ((Choice) child).select(item));
                post(child, item);
                return;
            }
    }

    static void post(Component c, Object arg) {
        onEdt(() -> c.postEvent(new Event(c, Event.ACTION_EVENT, arg)));
    }

    static void onEdt(Runnable r) {
        try {
            EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The button labelled text inside a window or panel. */
    static Button button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof Button && text.equals(((Button) child).getLabel())) return (Button) child;
            if (child instanceof Container) {
                Button b = button((Container) child, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Types each value into a dialog's field and presses Ok: each is refused, the field is reset and the dialog stays. */
    static void refuses(java.awt.Dialog d, java.awt.TextField field, String reset, String... values) {
        for (String value : values) {
            onEdt(() -> field.setText(value));
            click(button(d, "Ok"));
            org.junit.Assert.assertEquals(value, reset, field.getText());
            org.junit.Assert.assertTrue(value, d.isShowing());
        }
    }

    static Checkbox checkbox(Container c, String text) {
        for (Component child : c.getComponents())
            if (child instanceof Checkbox && text.equals(((Checkbox) child).getLabel())) return (Checkbox) child;
        return null;
    }

    /** Texts of the visible labels inside a container. */
    static String labels(Container c) {
        StringBuilder s = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof Label && child.isVisible()) s.append(((Label) child).getText()).append('|');
            if (child instanceof Container) s.append(labels((Container) child));
        }
        return s.toString();
    }

    /** Answers the next file dialog with the given file, as if the user had picked it. */
    static void answerFile(File f) {
        CompletableFuture.runAsync(() -> {
            FileDialog d = (FileDialog) waitForWindow(FileDialog.class);
            answered.add(d);
            do {
                pause(300); // the native dialog finishes opening
                onEdt(() -> {
                    d.setDirectory(f.getAbsoluteFile().getParent() + File.separator);
                    d.setFile(f.getName());
                    d.setVisible(false);
                });
            } while (d.isShowing());
        });
    }

    /** Opens a system file as openSimulation does; returns the text of the alert it raised, dismissed with Ok, or null. */
    static String openSimulationAlert(BCP bcp, File f) {
        java.util.concurrent.atomic.AtomicBoolean opened = new java.util.concurrent.atomic.AtomicBoolean();
        CompletableFuture<String> alert = CompletableFuture.supplyAsync(() -> {
            Window[] a = new Window[1];
            waitFor(() -> opened.get() || (a[0] = showing(Alert.class)) != null, "an alert or the opened file");
            if (a[0] == null) return null;
            answered.add(a[0]);
            String text = labels(a[0]);
            onEdt(() -> button(a[0], "Ok").postEvent(new Event(button(a[0], "Ok"), Event.ACTION_EVENT, "Ok")));
            return text;
        });
        openSimulation(bcp, f);
        opened.set(true);
        return alert.join();
    }

    static final java.util.Set<Window> answered = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /** The next window of a type that shows and has not been answered yet. */
    static Window waitForWindow(Class<?> type) {
        Window[] found = new Window[1];
        waitFor(() -> (found[0] = showing(type)) != null, type.getName());
        return found[0];
    }

    static Window showing(Class<?> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing() && !answered.contains(w)) return w;
        return null;
    }

    static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            pause(20);
        }
    }

    /** Opens a system file from the main window's button. */
    static void openSimulation(BCP bcp, File f) {
        if (bcp.simulationButton.getLabel().equals("Close Simulation")) click(bcp.simulationButton);
        answerFile(f);
        click(bcp.simulationButton);
    }

    static File example(String name) {
        return new File(EXAMPLES, name);
    }

    /** A copy of an example in a temporary folder, with line n (from 1) replaced. */
    static File withLine(String example, int n, String line, String lineEnd) throws IOException {
        String[] lines = read(example(example)).split("\n");
        lines[n - 1] = line;
        return write(String.join(lineEnd, lines) + lineEnd);
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    static File write(String text) throws IOException {
        File f = File.createTempFile("bcp", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    static File temp(String suffix) throws IOException {
        File f = File.createTempFile("bcp", suffix);
        f.deleteOnExit();
        return f;
    }

    static void runFor(BCP bcp, double simulatedTime) {
        click(button(bcp.simulation.mainWindow.controlPanel, "Start"));
        advance(bcp, simulatedTime);
        click(button(bcp.simulation.mainWindow.controlPanel, "Stop"));
        pause(300); // the step under way when Stop was pressed finishes
    }

    /** Waits while a running simulation moves on by the given time. */
    static void advance(BCP bcp, double simulatedTime) {
        SystemTime t = bcp.simulation.molDinamics.time;
        double until = t.time + simulatedTime;
        waitFor(() -> t.time >= until, "time " + until);
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
