/*
 * Starts the real editor window on a temporary program file and drives it as a user would, on a
 * display such as the one xvfb-run provides. Each piece of GUI work goes through edt, which runs a
 * Callable on the Swing event thread and waits for its result. until re-checks a condition there
 * every 100 ms for about ten seconds. dialog opens modal dialogs with invokeLater, because
 * invokeAndWait would block until the dialog closed. Tests share one window and run in name order,
 * so state one test leaves, such as the server window, is seen by the next.
 */
package o3;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The program window under a display (xvfb-run): each job as the user reaches it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UITest {
    /**
     * The editor instance created by UI.main, read on the event thread.
     */
    static UI ui;
    static File prog;

    @BeforeClass
    public static void open() throws Exception {
	// A saved one-line program that the window opens at start; the first test expects exactly this
	// text and title.
	prog = File.createTempFile("prog", ".txt");
	Files.write(prog.toPath(), "x = 1.\n".getBytes(StandardCharsets.UTF_8));
	UI.main(new String[] {prog.getPath()});
	ui = edt(() -> UI.defaultmain);
    }

    /**
     * Returns c's value, and an exception thrown by c comes back wrapped by FutureTask.get.
     */
    static <T> T edt(Callable<T> c) throws Exception {
	FutureTask<T> t = new FutureTask<T>(c);
	SwingUtilities.invokeAndWait(t);
	return t.get();
    }

    static void until(Callable<Boolean> c) throws Exception {
	// Does not fail inside the loop; the final check after it decides.
	for (int i = 0; i < 100 && !edt(c); i++) Thread.sleep(100);
	assertTrue(edt(c));
    }

    /**
     * Depth-first search for the first component of class k. When text is given, matches are cast
     * to AbstractButton to compare labels, so k must then be a button class.
     */
    static <T extends Component> T find(Container c, Class<T> k, String text) {
	for (Component x : c.getComponents()) {
	    if (k.isInstance(x) && (text == null || text.equals(((AbstractButton) x).getText()))) return k.cast(x);
	    if (x instanceof Container) { T r = find((Container) x, k, text); if (r != null) return r; }
	}
	return null;
    }

    /** Runs a step that opens a modal dialog and returns the dialog's component of class k. */
    static <T extends Component> T dialog(Runnable open, Class<T> k) throws Exception {
	SwingUtilities.invokeLater(open);
	final Object[] r = new Object[1];
	until(() -> {
		for (Window w : Window.getWindows())
		    if (w.isShowing() && w != UI.defaultframe && (r[0] = find(w, k, null)) != null) return true;
		return false;
	    });
	return k.cast(r[0]);
    }

    void run(String src) throws Exception {
	// Replaces the whole editor text, then presses Run.
	edt(() -> { ui.ePanel.getEditArea().setText(src); ui.runProgram(); return null; });
    }

    @Test
    public void openSaveAndUndoKeys() throws Exception {
	// Opening the file completes asynchronously, so the test waits for the text and the saved
	// mark.
	until(() -> ui.ePanel.getText().equals("x = 1.\n") && ui.ePanel.isSaved());
	assertTrue(UI.defaultframe.getTitle().contains(prog.getPath()));
	EditArea ea = ui.ePanel.getEditArea();
	edt(() -> { ea.append("y = 2.\n"); return null; });
	assertFalse(ui.ePanel.isSaved());
	// Ctrl+Z is bound to an Action the action map holds; undo takes the appended line back.
	edt(() -> { ea.getActionMap().get(ea.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK))).actionPerformed(null); return null; });
	assertEquals("x = 1.\n", ea.getText());
	edt(() -> { ea.append("y = 2.\n"); return null; });
	File out = new File(prog.getPath() + ".2");
	// saveAction opens a chooser; approving a new path writes the text there and marks the editor
	// saved.
	JFileChooser fc = dialog(() -> ui.saveAction(), JFileChooser.class);
	edt(() -> { fc.setSelectedFile(out); fc.approveSelection(); return null; });
	until(() -> ui.ePanel.isSaved());
	assertEquals("x = 1.\ny = 2.\n", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
	// Opening the saved copy replaces the text, and the title then names the new path.
	JFileChooser fo = dialog(() -> ui.loadAction(), JFileChooser.class);
	edt(() -> { fo.setSelectedFile(out); fo.approveSelection(); return null; });
	until(() -> ui.ePanel.getText().equals("x = 1.\ny = 2.\n") && UI.defaultframe.getTitle().contains(out.getPath()));
    }

    @Test
    public void runStopAndErrors() throws Exception {
	run("i = 0.\n[1 < 2] ! while [i = i + 1] execute.\n");
	// Waits for tab 1 to be selected and for i to pass 100, so the endless loop is known to be
	// running.
	until(() -> ui.tab.getSelectedIndex() == 1 && OxRoot.getRoot().getProp("i") instanceof OxNumber
	      && ((OxNumber) OxRoot.getRoot().getProp("i")).doubleValue() > 100);
	edt(() -> { find(UI.defaultframe, AbstractButton.class, UI.getMsg("StopBtn")).doClick(); return null; });
	// i is sampled twice, 300 ms apart, after the stop, and must not change.
	Thread.sleep(300);
	String i = OxRoot.getRoot().getProp("i").toString();
	Thread.sleep(300);
	assertEquals(i, OxRoot.getRoot().getProp("i").toString());
	// the run log holds each program the editor ran
	String log = new String(Files.readAllBytes(new File("log.txt").toPath()), StandardCharsets.UTF_8);
	assertTrue(log.endsWith("[1 < 2] ! while [i = i + 1] execute.\n"));
	run("zz ! foo.\n");
	until(() -> ui.errArea.getText().contains("\"zz\"" + UI.getMsg("ErrorUndef")));
	// a syntax error gives its line and column; the lexer read the lines through the list
	run("x = 1.\ny = .\n");
	until(() -> ui.errArea.getText().contains(UI.getMsg("ErrorSyntax") + " [2,5]"));
	// The list holds 3 entries for this two-line source ending in a newline.
	assertEquals(3, ui.lines.getModel().getSize());
    }

    @Test
    public void serverWindowAndRemoteStore() throws Exception {
	// Clicking cServer shows the server window and disables the box while it shows.
	edt(() -> { ui.ePanel.cServer.doClick(); return null; });
	until(() -> UI.serverframe != null && UI.serverframe.isShowing() && !ui.ePanel.cServer.isEnabled());
	run("s = サーバー ! connect.\ns ! \"t\" 42 put.\n");
	// Waits for t to reach the store and for bServer to sit, enabled, in the edit button panel.
	until(() -> RemoteStoreServer.map.containsKey("t") && ui.ePanel.bServer.getParent() == ui.ePanel.editBtnPanel && ui.ePanel.bServer.isEnabled());
	run("s2 = サーバー ! connect.\nv = s2 ! \"t\" get.\nn = s2 ! names.\n");
	until(() -> "42".equals(OxRoot.getRoot().getProp("v").toString()) && OxRoot.getRoot().getProp("n") instanceof OxArray);
	assertEquals("[ t ]", OxRoot.getRoot().getProp("n").toString());
	// bServer opens a dialog listing each name followed by " (".
	JTextArea names = dialog(() -> ui.ePanel.bServer.doClick(), JTextArea.class);
	assertTrue(names.getText().startsWith("t ("));
	edt(() -> { SwingUtilities.getWindowAncestor(names).dispose(); return null; });
	// closing hides the server window and frees the box for showing it again
	edt(() -> { UI.serverframe.dispatchEvent(new java.awt.event.WindowEvent(UI.serverframe, java.awt.event.WindowEvent.WINDOW_CLOSING)); return null; });
	until(() -> !UI.serverframe.isShowing() && UI.serverframe.isDisplayable() && ui.ePanel.cServer.isEnabled());
	edt(() -> { ui.ePanel.cServer.doClick(); return null; });
	until(() -> UI.serverframe.isShowing());
    }

    @Test
    public void searchHighlightsAndCounts() throws Exception {
	SearchField f = ui.ePanel.fSearch;
	// x occurs three times, once in x and twice in xx. Enter runs the search, which puts the count
	// in the border title and adds one highlight per match.
	edt(() -> { ui.ePanel.getEditArea().setText("x = 1.\nxx = 2.\n"); f.setText("x");
		f.processKeyEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')); return null; });
	assertEquals(UI.getMsg("SearchBorder") + "[3]", f.title.getTitle());
	assertEquals(3, ui.ePanel.getEditArea().getHighlighter().getHighlights().length);
    }

    @Test
    public void translateToMyu() throws Exception {
	edt(() -> { ui.ePanel.getEditArea().setText("x = 1 + 2.\n"); return null; });
	// Clicks the Myu item in the first menu's popup; the translation appears in a dialog text area
	// and begins with the dAssign form.
	JTextArea t = dialog(() -> find(UI.defaultframe.getJMenuBar().getMenu(0).getPopupMenu(), AbstractButton.class, UI.getMsg("MyuMenu")).doClick(), JTextArea.class);
	assertTrue(t.getText(), t.getText().startsWith("(dAssign ! \"x\""));
	edt(() -> { SwingUtilities.getWindowAncestor(t).dispose(); return null; });
    }
}
