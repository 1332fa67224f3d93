package o3;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Turtles, figures, widgets and the screen on the canvas, driven by scripts (xvfb-run). */
public class CanvasTest {
    static TurtleCanvas c;

    @BeforeClass
    public static void open() throws Exception {
	SwingUtilities.invokeAndWait(() -> { if (UI.defaultframe == null) new UI(false); });
	UI.initRoot();
	c = UI.defaultmain.getCanvas();
    }

    // as Run does: an empty canvas
    @Before
    public void clear() throws Exception {
	UI.stopflag = false;
	OxGUI.init();
	SwingUtilities.invokeAndWait(() -> { c.contents.clear(); c.guiContents.clear(); c.removeAll(); });
    }

    static void run(String s) throws Exception { UI.execute(new StringReader(s)); }
    static OxObject get(String n) { return OxRoot.getRoot().getProp(n); }
    static String str(String n) { return get(n).toString(); }

    @Test
    public void turtleMovesTurnsAndPen() throws Exception {
	run("t = タートル ! 作る. t ! 100 forward ; 90 leftTurn ; 50 歩く ; 30 back ; 45 rightTurn."
	    + " x = t ! getX. y = t ! getY. d = t ! getDirection."
	    + " t ! penup ; 10 10 setPos ; pendown ; 5 lineThick ; (赤) lineColor ; hide. u = t ! make.");
	assertEquals("100 20 45", str("x") + " " + str("y") + " " + str("d"));
	OxTurtle t = (OxTurtle) get("t"), u = (OxTurtle) get("u");
	// the pen-up move drew nothing
	assertEquals(4, t.pa.xa.size());
	assertFalse(c.contents.contains(t));
	assertTrue(c.contents.contains(u));
	// a new turtle's path starts where it stands
	assertEquals("10.0 -10.0", u.pa.getX(0) + " " + u.pa.getY(0));
	assertEquals(5f, u.thick, 0);
	assertEquals(Color.red, u.color.getColor());
	// a shape that cannot be had keeps the image; the turtle still walks and its lines stay drawn
	run("t ! show ; \"xhttp://x\" setShape ; 10 forward. ls = t ! getLastStep.");
	assertTrue(c.contents.contains(t));
	assertEquals("10", str("ls"));
	BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
	SwingUtilities.invokeAndWait(() -> c.paint(img.getGraphics()));
	assertEquals(Color.red.getRGB(), img.getRGB(c.getWidth() / 2 + 50, c.getHeight() / 2));
    }

    @Test
    public void figureFromPathFilled() throws Exception {
	run("t = タートル ! 作る. t ! 50 forward ; 90 leftTurn ; 50 forward ; closePath."
	    + " f = t ! (青) makeFigure. cx = f ! getCenterX. cy = f ! getCenterY.");
	OxPath f = (OxPath) get("f");
	assertTrue(f.fillp && c.contents.contains(f));
	assertEquals(Color.blue, f.color.getColor());
	assertEquals("25 25", str("cx") + " " + str("cy"));
	// the figure inherits from the figure prototype in the root
	assertSame(get("図形"), f.parent);
	// an unmoved copy is filled for collisions too
	run(":hc = 0. t ! hide. k = タートル ! 作る. k ! 100 forward ; 90 leftTurn ; 100 forward ; closePath ; hide."
	    + " b = k ! (青) makeFigure. g = b ! 複製. b ! hide. m = タートル ! 作る. m:衝突 = [ :hc = :hc + 1 ]. m ! penup ; 80 20 setPos.");
	assertEquals("1", str("hc"));
    }

    @Test
    public void collisionsCallHandlers() throws Exception {
	run(":hits = 0. a = タートル ! 作る. a:衝突 = [|o f| :hits = :hits + 1. :flag = f]."
	    + " b = タートル ! 作る. b ! 200 forward. h1 = :hits. b ! 200 back.");
	// apart: no call, though check_collision alone counts two unrotated turtles as touching
	assertEquals("0 1 true", str("h1") + " " + str("hits") + " " + str("flag"));
	// a straight line has zero-height bounds, so only the area decides
	run(":hl = 0. s = タートル ! 作る. s ! penup ; -100 -60 setPos ; pendown ; 200 forward ; hide."
	    + " l = s ! makeFigure. l:collision = [ :hl = :hl + 1 ]."
	    + " m = タートル ! 作る. m ! penup ; 0 -100 setPos. h2 = :hl. m ! 0 -70 setPos.");
	assertEquals("0 1", str("h2") + " " + str("hl"));
	// a turtle shown again collides where it is drawn
	run(":hs = 0. p = タートル ! 作る. p:衝突 = [ :hs = :hs + 1 ]. p ! 隠れる ; penup ; 40 -140 移動 ; 現れる."
	    + " q = タートル ! 作る. q ! penup ; 40 -140 setPos.");
	assertEquals("1", str("hs"));
    }

    @Test
    public void labelsSlidersMenus() throws Exception {
	run("l = ラベル ! \"5\" 作る. l ! 2 increment ; (赤) fill. s = スライダー ! 作る. s:動作 = [|v| :sv = v]."
	    + " s ! 70 setValue. m = メニュー ! \"a\" \"b\" 作る. m ! \"緑\" fill. m:動作 = [|t i| :mt = t + i].");
	OxLabel l = (OxLabel) get("l");
	assertSame(c, l.jlbl.getParent());
	assertEquals("7", l.jlbl.getText());
	assertEquals(Color.red, l.jlbl.getBackground());
	assertEquals("70", str("sv"));
	OxCmbBox m = (OxCmbBox) get("m");
	assertSame(c, ((OxSlider) get("s")).jsld.getParent());
	assertEquals(Color.green, m.jbox.getBackground());
	SwingUtilities.invokeAndWait(() -> m.jbox.setSelectedIndex(1));
	for (int i = 0; i < 50 && get("mt") instanceof OxUndef; i++) Thread.sleep(100);
	assertEquals("b2", str("mt"));
	run("l ! hide.");
	assertNull(l.jlbl.getParent());
	// down lowers a part; a slider holds only values in its range
	run("l ! 150 60 移動 ; show. s ! 300 値を設定 ; 400 値を設定. v = s ! getValue.");
	int y = l.jlbl.getY();
	run("l ! 30 下へ移動.");
	assertEquals(y + 30, l.jlbl.getY());
	assertEquals("100", str("v"));
    }

    @Test
    public void screenColourGridSizeMouse() throws Exception {
	run("画面 ! (黒) fill ; (赤) showGrid. t = タートル ! 作る. t ! (白) lineColor ; 0 -75 setPos."
	    + " w = 画面 ! getWidth. h = 画面 ! getHeight.");
	int w = c.getWidth(), h = c.getHeight();
	assertEquals(w + " " + h, str("w") + " " + str("h"));
	BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	SwingUtilities.invokeAndWait(() -> c.paint(img.getGraphics()));
	// drawn about the centre: background, grid every 50, then the turtle's line on top
	assertEquals(Color.black.getRGB(), img.getRGB(w / 2 + 25, h / 2 - 25));
	assertEquals(Color.red.getRGB(), img.getRGB(w / 2 + 50, h / 2 - 25));
	assertEquals(Color.white.getRGB(), img.getRGB(w / 2, h / 2 + 40));
	SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, w / 2 + 10, h / 2 - 20, 0, false)));
	run("mx = 画面 ! getMouseX. my = 画面 ! getMouseY. 画面 ! (白) fill ; showGrid.");
	assertEquals("10 20", str("mx") + " " + str("my"));
	assertNull(c.gridColor);
    }

    @Test
    public void objectsThroughTheServer() throws Exception {
	SwingUtilities.invokeAndWait(() -> { if (UI.serverframe == null) new UI(true); });
	run("t = タートル ! 作る. t ! penup ; 40 40 setPos ; pendown ; 30 forward. f = t ! makeFigure. f ! 20 10 move ; 90 rightTurn."
	    + " k = タートル ! 作る. k ! 30 forward ; 90 leftTurn ; 30 forward ; closePath ; hide. e = k ! makeFigure. e ! 2 setScale ; 2 setScale."
	    + " l = ラベル ! \"r\" 作る. s = サーバー ! connect. s ! \"ct\" (t) put ; \"cf\" (f) put ; \"cl\" (l) put ; \"ce\" (e) put."
	    + " gf = s ! \"cf\" get. ge = s ! \"ce\" get. gl = s ! \"cl\" get. st = s ! \"ct\" getshared. sl = s ! \"cl\" getshared.");
	// a figure comes back where it was, at its size, and collides there; visible widgets come back shown
	OxPath f = (OxPath) get("f"), gf = (OxPath) get("gf");
	assertEquals(f.path.getBounds2D(), gf.path.getBounds2D());
	assertEquals(f.bounds, gf.bounds);
	assertEquals(f.area.getBounds2D(), gf.area.getBounds2D());
	assertEquals(((OxPath) get("e")).path.getBounds2D(), ((OxPath) get("ge")).path.getBounds2D());
	assertSame(c, ((OxLabel) get("gl")).jlbl.getParent());
	assertTrue(get("st") instanceof OxTurtle);
	assertSame(c, ((OxLabel) get("sl")).jlbl.getParent());
	// a slider comes back with its range, value and colour, and its moves reach the script
	run("v = スライダー ! 作る. v ! 10 setMinimum ; 20 setMaximum ; 12 setValue ; (赤) fill. s ! \"cv\" (v) put."
	    + " gv = s ! \"cv\" get. sv = s ! \"cv\" getshared. gv:動作 = [|x| :gx = x]. gv ! 17 setValue.");
	JSlider j = ((OxSlider) get("gv")).jsld;
	assertEquals("10 20 17", j.getMinimum() + " " + j.getMaximum() + " " + j.getValue());
	assertEquals("17", str("gx"));
	assertEquals(Color.red, ((OxSlider) get("sv")).jsld.getBackground());
    }
}
