package o3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import belvivik.LoggedFileOutputStream;
import o3.lexer.Lexer;
import o3.lexer.LexerException;
import o3.node.AStmtProg;
import o3.node.Start;
import o3.parser.Parser;
import o3.parser.ParserException;

/**
 * The program window (defaultframe): an editor tab and a run tab with the turtle canvas, Run, Stop, the lines
 * being read and the error area. new UI(true) builds the store server window instead. The statics
 * give every class the resources and the error output, and build the root objects.
 */
public class UI {
    public static UI defaultmain;
    public static JFrame defaultframe, serverframe;
    public static volatile boolean stopflag = false;
    // Loaded on first use, so that they work before any window exists (OxRoot's class init).
    static ResourceBundle msgRsc;
    static CommonResource cmnRsc;

    TurtleCanvas canvas = new TurtleCanvas();
    EditorPanel ePanel;
    Tab tab;
    JTextArea errArea;
    JList lines;
    boolean server = false;
    String fileName = "";
    ActionListener serverListener;

    class Tab extends JTabbedPane {
	private static final long serialVersionUID = 1L;
	void selectRunTab() { setSelectedIndex(1); }
    }

    /** Headless: only a canvas, for initRoot without a window. */
    private UI() {
    }

    /** The main window, or with isServer the store server window with its own canvas. */
    public UI(boolean isServer) {
	server = isServer;
	JFrame f = new JFrame();
	if (isServer) {
	    serverframe = f;
	    f.setTitle(getMsg("ServerTitle"));
	    // Hidden, not disposed: checking the box again shows it again.
	    f.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	    f.addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) { defaultmain.ePanel.setEnableCserver(); }
		});
	    f.getContentPane().add(new EditorRunPanel(canvas, new EditorPanel(true, false, useColoredButton(), false, false)));
	    try {
		new RemoteStoreServer(this);
	    } catch (RemoteException ex) { printErr(ex.toString()); }
	} else {
	    defaultmain = this; defaultframe = f;
	    f.setTitle(getMsg("Title"));
	    ePanel = new EditorPanel(false, false, useColoredButton(), false, false);
	    JPanel run = new JPanel(new BorderLayout()), bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    JButton bRun = new JButton(getMsg("RunBtn")), bStop = new JButton(getMsg("StopBtn"));
	    bRun.addActionListener(e -> runProgram());
	    bStop.addActionListener(e -> stopflag = true);
	    bar.add(bRun); bar.add(bStop);
	    run.add(bar, BorderLayout.NORTH);
	    run.add(canvas, BorderLayout.CENTER);
	    // The lexer reads the program through this list, so the line being read is selected.
	    JScrollPane ls = new JScrollPane(lines = new JList(new DefaultListModel()));
	    ls.setPreferredSize(new Dimension(200, 0));
	    run.add(ls, BorderLayout.EAST);
	    run.add(new JScrollPane(errArea = new JTextArea(5, 0)), BorderLayout.SOUTH);
	    errArea.setEditable(false);
	    errArea.setForeground(Color.red);
	    tab = new Tab();
	    tab.addTab(getMsg("EditTab"), ePanel);
	    tab.addTab(getMsg("RunTab"), run);
	    f.getContentPane().add(tab);
	    JMenu m = new JMenu(getMsg("FileMenu"));
	    String[] items = {"OpenMenu", "SaveMenu", "PrintMenu", "RunMenu", "MyuMenu"};
	    ActionListener[] acts = {e -> loadAction(), e -> saveAction(), e -> ePanel.printProgram(),
				     e -> runProgram(), e -> showMyu()};
	    for (int i = 0; i < items.length; i++) {
		JMenuItem mi = new JMenuItem(getMsg(items[i]));
		mi.addActionListener(acts[i]);
		m.add(mi);
	    }
	    JMenuBar mb = new JMenuBar();
	    mb.add(m);
	    f.setJMenuBar(mb);
	    f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	    f.addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) { if (changesKept()) System.exit(0); }
		});
	}
	f.setSize(isServer ? 600 : 900, isServer ? 500 : 700);
	f.setVisible(true);
    }

    public static void main(final String[] args) {
	SwingUtilities.invokeLater(() -> {
		new UI(false);
		initRoot();
		if (args.length > 0) defaultmain.load(new File(args[0]));
	    });
    }

    /**
     * Builds every prototype in the order the classes demand (numbers first, the canvas user
     * after OxGUI.init) and binds each in the root under its CommonResource name, with the colour
     * constants, the handler-name arrays and _langcode. Needs no window.
     */
    public static void initRoot() {
	if (defaultmain == null) defaultmain = new UI();
	TurtleCanvas c = defaultmain.getCanvas();
	OxNumber.randomInit();
	bind("NumberObjName", new OxNumber());
	bind("ColorObjName", new OxColor());
	new OxArray();
	// OxHash is the fuller form of the array (more names), so scripts get that one.
	bind("ArrayObjName", new OxHash());
	bind("BigIntegerObjName", new OxBigInteger());
	String[] colors = {"BlackObjName", "RedObjName", "GreenObjName", "BlueObjName",
			   "YellowObjName", "MagentaObjName", "CyanObjName", "WhiteObjName"};
	for (String k : colors) bind(k, new OxColor(getRsc(k)));
	bind("PaletteObjName", new OxPalette(true));
	bind("ConsoleObjName", new OxStream());
	bind("FileObjName", new OxObjectFile());
	bind("ServerObjName", new OxStore());
	bind("WebClientObjName", OxWebClient.system);
	bind("SerialObjName", new OxSerialIO());
	bind("KinexObjName", new OxKinex());
	bind("LeapMotionObjName", new OxLeapMotion());
	OxGUI.init();
	bind("TurtleObjName", new OxTurtle(c));
	bind("PathObjName", new OxPath(c));
	bind("LabelObjName", new OxLabel(c));
	bind("SliderObjName", new OxSlider(c));
	bind("CmbBoxObjName", new OxCmbBox(c));
	bind("BackgoundObjName", new OxBackground(c));
	bind("InstrumentObjName", new OxMelodyInstrument());
	bind("DrumObjName", new OxDrumInstrument());
	bind("MelodyObjName", new OxMelody());
	bind("CodeObjName", new OxCodeMelody());
	bind("RythmObjName", new OxDrumMelody(false));
	bind("DrumsetObjName", new OxDrumMelody(true));
	String[] handlers = {"eventmethods", "collisionmethods", "lmcirclemethods", "lmswipemethods",
			     "lmscreentapmethods", "lmkeytapmethods"};
	for (String k : handlers) {
	    Vector v = new Vector();
	    for (String n : getRscs(k)) v.add(new OxString(n));
	    OxRoot.getRoot().putProp(k, new OxArray(v));
	}
	OxRoot.getRoot().putProp("_langcode", new OxString("ja"));
    }

    static void bind(String key, OxObject o) {
	OxRoot.getRoot().putProp(getRsc(key), o);
    }

    static Start parse(Reader r) throws Exception {
	return new Parser(new Lexer(new PushbackReader(r, 1024))).parse();
    }

    public static void execute(Reader r) throws Exception {
	parse(r).apply(new Executor());
    }

    /** Runs the editor's program on a worker thread; the canvas starts empty each time. */
    public void runProgram() {
	stopflag = false;
	OxGUI.init();
	OxStore.clearAll();
	Synth.getSynth().delAllMelodyInst(); Synth.getSynth().delAllDrumInst();
	OxInstrumentCommon.clearChannel();
	canvas.contents.clear(); canvas.guiContents.clear(); canvas.removeAll(); canvas.repaint();
	errArea.setText("");
	final String src = ePanel.getText();
	DefaultListModel model = new DefaultListModel();
	for (String l : src.split("\n", -1)) model.addElement(l);
	lines.setModel(model);
	tab.selectRunTab();
	new Thread(null, () -> {
		try (OutputStream log = new LoggedFileOutputStream(fileName)) {
		    log.write(src.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) { printErr(e.toString()); }
		try {
		    execute(new ListReader(lines));
		} catch (ParserException | LexerException e) {
		    printErr(getMsg("ErrorSyntax") + " " + e.getMessage());
		} catch (Exception e) { printErr(e.toString()); }
	}, "o3", 1L << 28).start();
    }

    /** Shows the program translated to Myu, one statement a line. */
    void showMyu() {
	final StringBuilder sb = new StringBuilder();
	try {
	    parse(new StringReader(ePanel.getText())).apply(new MyuPrinter() {
		    public void outAStmtProg(AStmtProg node) { sb.append(getOut(node.getStmt())).append("\n"); }
		});
	} catch (Exception e) { sb.append(getMsg("ErrorSyntax") + " " + e.getMessage()); }
	JOptionPane.showMessageDialog(defaultframe, new JScrollPane(new JTextArea(sb.toString(), 20, 60)),
				      getMsg("MyuMenu"), JOptionPane.PLAIN_MESSAGE);
    }

    /** Asks whether to save unsaved changes; false when the user cancels. */
    boolean changesKept() {
	if (ePanel.isSaved()) return true;
	int r = myShowConfirmDialog(getMsg("SaveConfirmMsg"), getMsg("ConfirmMsg"), JOptionPane.YES_NO_CANCEL_OPTION);
	return r == JOptionPane.NO_OPTION || (r == JOptionPane.YES_OPTION && saveAction());
    }

    /** Writes the editor text (UTF-8) to the chosen file and marks it saved. */
    public boolean saveAction() {
	JFileChooser fc = new JFileChooser(".");
	if (!fileName.equals("")) fc.setSelectedFile(new File(fileName));
	if (fc.showSaveDialog(defaultframe) != JFileChooser.APPROVE_OPTION) return false;
	try {
	    Files.write(fc.getSelectedFile().toPath(), ePanel.getText().getBytes(StandardCharsets.UTF_8));
	    ePanel.setSaved(true);
	    setFileName(fc.getSelectedFile().getPath());
	    return true;
	} catch (IOException e) { printErr(e.toString()); }
	return false;
    }

    public void loadAction() {
	if (!changesKept()) return;
	JFileChooser fc = new JFileChooser(".");
	if (fc.showOpenDialog(defaultframe) == JFileChooser.APPROVE_OPTION) load(fc.getSelectedFile());
    }

    void load(File f) {
	try {
	    ePanel.loaded(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	    ePanel.setSaved(true);
	    setFileName(f.getPath());
	} catch (IOException e) { printErr(e.toString()); }
    }

    public void setFileName(String f) {
	fileName = f;
	defaultframe.setTitle(getMsg("Title") + " " + f);
    }

    public int myShowConfirmDialog(String msg, String title, int optionType) {
	return JOptionPane.showConfirmDialog(defaultframe, msg, title, optionType);
    }

    /** After a connect: shows the server button, which lists the stored names (disabled on failure). */
    public void showServerBtn(final OxStore s) {
	if (ePanel == null) return;
	SwingUtilities.invokeLater(() -> {
		ePanel.showServerBtn();
		ePanel.removeServerActionListener(serverListener);
		serverListener = e -> JOptionPane.showMessageDialog(defaultframe,
			new JScrollPane(new JTextArea(s.getNames(), 10, 40)), getMsg("ServerBtn"), JOptionPane.PLAIN_MESSAGE);
		ePanel.addServerActionListener(serverListener);
		ePanel.bServerEnable(s != null);
		ePanel.revalidate();
	    });
    }

    /** Shows the text on stderr and, once the window exists, in the run tab; from any thread. */
    public static void printErr(final String s) {
	System.err.println(s);
	if (defaultmain != null && defaultmain.errArea != null)
	    SwingUtilities.invokeLater(() -> defaultmain.errArea.append(s + "\n"));
    }

    public static String getMsg(String m) {
	if (msgRsc == null) msgRsc = ResourceBundle.getBundle("Message");
	return msgRsc.getString(m);
    }

    static CommonResource getCommon() {
	if (cmnRsc == null) cmnRsc = (CommonResource) ResourceBundle.getBundle("o3.CommonResource");
	return cmnRsc;
    }

    public static String getRsc(String m) {
	return (String) getCommon().handleGetObject(m);
    }

    public static String[] getRscs(String m) {
	return (String[]) getCommon().handleGetObject(m);
    }

    public static String getFontName() { return "Dialog"; }
    public static String getOS() { return System.getProperty("os.name").toLowerCase(); }
    public static UI getUI() { return defaultmain; }
    public static boolean useColoredButton() { return true; }

    public TurtleCanvas getCanvas() { return canvas; }
    public TurtleCanvas getPanel() { return canvas; }
    public boolean isServer() { return server; }
    public boolean isApplet() { return false; }
}
