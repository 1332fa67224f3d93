package o3;

import static org.junit.Assert.*;
import java.io.StringReader;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class CanvasTest {
    static TurtleCanvas c;
    @BeforeClass
    public static void open() throws Exception {
	SwingUtilities.invokeAndWait(() -> { if (UI.defaultframe == null) new UI(false); });
	UI.initRoot();
	c = UI.defaultmain.getCanvas();
    }
    static void run(String s) throws Exception { UI.execute(new StringReader(s)); }
    static String str(String n) { return OxRoot.getRoot().getProp(n).toString(); }

    @Test
    public void probe() throws Exception {
	run("t = タートル ! 作る. t ! 100 forward ; 90 leftTurn ; 50 forward. x = t ! getX. y = t ! getY. d = t ! getDirection.");
	System.out.println("PROBE " + str("x") + " " + str("y") + " " + str("d") + " " + c.getWidth() + "x" + c.getHeight() + " " + c.contents.size());
	run("f = t ! makeFigure. r = 赤. ");
	OxObject f = OxRoot.getRoot().getProp("f");
	System.out.println("PROBE f=" + f.getClass() + " r=" + OxRoot.getRoot().getProp("r").getClass() + " " + f.invoke("fill", new OxObject[]{OxRoot.getRoot().getProp("r")}));
	run("f ! 赤 fill. fx = f ! getCenterX. p = f ! getparent.");
	System.out.println("PROBE " + str("fx") + " " + OxRoot.getRoot().getProp("p") + " " + ((OxPath)OxRoot.getRoot().getProp("f")).fillp);
    }
}
