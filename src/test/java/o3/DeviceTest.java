/*
 * Drives device objects from scripts against peers on this machine: a socat pseudo-terminal pair,
 * a frame file named by the leap.frames property, a separate JVM running KinectStandIn, and the
 * JDK's built-in HTTP server. Every script runs against one root built once, and results are read
 * back as globals. until polls a condition every 100 ms so that peers have time to start and data
 * has time to arrive. Files the peers read are written into a temporary folder made for each test.
 */
package o3;

import static org.junit.Assert.*;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** Serial port, Leap Motion, Kinect and web GET run as scripts against peers on this machine. */
public class DeviceTest {
    /**
     * A fresh folder is made for each test and deleted after it; file() writes into it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void root() { UI.initRoot(); }

    static void run(String src) throws Exception { UI.execute(new StringReader(src)); }
    static OxObject get(String name) { return OxRoot.getRoot().getProp(name); }
    static String str(String name) { return get(name).toString(); }

    static void until(Callable<Boolean> c) throws Exception {
	// The assertion runs before each 100 ms sleep, so the wait fails at the hundredth miss, after
	// about ten seconds.
	for (int i = 0; !c.call(); i++) { assertTrue(i < 100); Thread.sleep(100); }
    }

    /**
     * Writes the text as UTF-8 to a new file in the folder.
     */
    File file(String name, String text) throws IOException {
	File f = tmp.newFile(name);
	Files.write(f.toPath(), text.getBytes("UTF-8"));
	return f;
    }

    // socat's pty pair stands in for a device on a serial line
    @Test(timeout = 30000)
    public void serialPortWriteReadClear() throws Exception {
	String a = tmp.getRoot() + "/ttyA", b = tmp.getRoot() + "/ttyB";
	// Each pty end gets a fixed link name in the folder, and raw with echo=0 passes bytes through
	// unchanged.
	Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).start();
	try {
	    until(() -> new File(a).exists() && new File(b).exists());
	    // Both links are listed as serial ports before the script runs, so the port list can
	    // contain a.
	    System.setProperty("gnu.io.rxtx.SerialPorts", a + ":" + b);
	    // The test plays the device on end b, reading what the script sends and writing what the
	    // script should receive.
	    InputStream in = new FileInputStream(b);
	    OutputStream out = new FileOutputStream(b);
	    run("p = シリアルポート ! 作る. ports = p ! ポート一覧. p ! \"" + a + "\" 開く \"AB\" 送る.");
	    assertTrue(str("ports").contains(a));
	    assertEquals('A', in.read());
	    assertEquals('B', in.read());
	    out.write("xyz".getBytes());
	    // a count given as a string; asking for more than is queued gives what is there
	    until(() -> { run("p ! 0.1 待つ. n = p ! 大きさ."); return str("n").equals("3"); });
	    // The queued xyz splits as xy, then z, after which データあり is false.
	    run("s = p ! \"2\" 受け取る. t = p ! 5 受け取る. e = p ! データあり.");
	    assertEquals("xy z false", str("s") + " " + str("t") + " " + str("e"));
	    out.write('q');
	    until(() -> { run("f = p ! データあり."); return str("f").equals("true"); });
	    // 空にする drops the queued q, so データあり is false before the port closes.
	    run("p ! 空にする. c = p ! データあり. p ! 閉じる.");
	    assertEquals("false", str("c"));
	} finally { socat.destroy(); }
    }

    @Test
    public void serialFlowControlAndUnknownPort() throws Exception {
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	PrintStream old = System.err;
	System.setErr(new PrintStream(b, true, "UTF-8"));
	try {
	    // The last two arguments are parity and flow control. rtscts stores 3 and XonXoff stores
	    // 12 in the flowControl field, which 内部変数 reads. Opening a missing path prints
	    // ErrorOpenPort rather than ending the test with an exception.
	    run("r = シリアルポート ! 16 9600 8 1 \"none\" \"rtscts\" 作る. x = シリアルポート ! 16 9600 8 1 \"none\" \"XonXoff\" 作る."
		+ " fr = r ! \"flowControl\" 内部変数. fx = x ! \"flowControl\" 内部変数. r ! \"/dev/no-such-port\" 開く.");
	} finally { System.setErr(old); }
	assertEquals("3 12", str("fr") + " " + str("fx"));
	assertTrue(b.toString("UTF-8").contains(UI.getMsg("ErrorOpenPort")));
    }

    // the Leap SDK stand-in plays these frames: hand with swipe and circle, hand with key tap and
    // swipe, then no hand
    @Test(timeout = 30000)
    public void leapMotionHandAndGestureHandlers() throws Exception {
	// Each line is a frame of hand x y z, finger count, then gestures; the line "-" is a frame
	// with no hand.
	System.setProperty("leap.frames", file("frames.txt",
	    "100.7 200.2 -30.9 5 swipe:1,0,0 circle:0,0,-1:0,2,-1\n50 60 -70.9 3 keytap swipe:-1,0,0\n-\n").getPath());
	// Handlers are blocks in fields named after gestures, in Japanese or English. The 円 handler
	// also reads 右回りの円 into r.
	run("c = 0. s = 0. k = 0. lm = リープモーション. lm:円 = [:c = c + 1. :r = lm ! 右回りの円]. lm:swipe = [:s = s + 1]."
	    + " lm:キータップ = [:k = k + 1]. lm ! 開始.");
	// Waits until the key-tap handler has run once and OxLeapMotion.obj.got reads false.
	until(() -> str("k").equals("1") && !OxLeapMotion.obj.got);
	// 手のZ drops the fraction, so -70.9 reads back as -70.
	run("z = lm ! 手のZ. n = lm ! 指の数. h = lm ! 手がある. w = lm ! スワイプした. t = lm ! キータップした. lm ! 止める.");
	// the finger points within 90 degrees of the normal (here 63): clockwise
	assertEquals("1 2 1 true", str("c") + " " + str("s") + " " + str("k") + " " + str("r"));
	// position and fingers of the last hand; gestures end with the hand
	assertEquals("-70 3 false false false", str("z") + " " + str("n") + " " + str("h") + " " + str("w") + " " + str("t"));
    }

    @Test(timeout = 30000)
    public void kinectJoints() throws Exception {
	File f = file("skeleton.txt", "<Head> 0.10 0.55 2.00 320 120\n<HandLeft> -0.30 0.20 1.90 200 240\n");
	// Starts KinectStandIn in a child JVM with this test's classpath and the skeleton file path.
	// Joint fields read back as the lowercase joint name plus _x, _z or _sy: <HandLeft>'s fifth
	// number, 240, is handleft_sy, and 2.00 prints as 2.
	Process peer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					  System.getProperty("java.class.path"), "KinectStandIn", f.getPath()).inheritIO().start();
	try {
	    // 接続 gives OxUndef until the peer accepts, so the connection is retried.
	    until(() -> { run("k = キネクト ! 接続."); return !OxUndef.isUndef(get("k")); });
	    until(() -> { run("j = キネクト ! 読む."); return !OxUndef.isUndef(get("j")); });
	    run("hx = j:head_x. hz = j:head_z. lsy = j:handleft_sy. lx = j:handleft_x. キネクト ! 止める.");
	    assertEquals("0.1 2 240 -0.3", str("hx") + " " + str("hz") + " " + str("lsy") + " " + str("lx"));
	} finally { peer.destroy(); peer.waitFor(); }
	// With the peer gone, connecting gives OxUndef rather than an exception.
	run("u = キネクト ! 接続.");
	assertTrue(OxUndef.isUndef(get("u")));
    }

    @Test
    public void webGet() throws Exception {
	// Port 0 on loopback takes a free port, which is read back below.
	HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
	hs.createContext("/", x -> {
		boolean ok = x.getRequestURI().getPath().equals("/ok");
		byte[] body = (ok ? "a\nb\n" : "gone\n").getBytes();
		// Echoes the request's Accept-Language as X-Lang, so the script's header field shows which
		// language header the web object sent.
		x.getResponseHeaders().add("X-Lang", x.getRequestHeaders().getFirst("Accept-Language"));
		x.sendResponseHeaders(ok ? 200 : 404, body.length);
		x.getResponseBody().write(body);
		x.close();
	    });
	hs.start();
	int port = hs.getAddress().getPort();
	String u = "http://127.0.0.1:" + port;
	try {
	    // retcode and retmsg come from the status line, and header prints as a map with the JDK's
	    // key form, X-lang. A 404 still returns its body. The last request passes the port as a
	    // separate argument to a URL that has none.
	    run("w = ウェブ ! \"" + u + "/ok\" 取る. c = w:retcode. m = w:retmsg. h = w:header."
		+ " n = ウェブ ! \"" + u + "/ng\" 取る. nc = n:retcode. p = ウェブ ! \"http://127.0.0.1/ok\" " + port + " 取る.");
	} finally { hs.stop(0); }
	assertEquals("a\nb\n", str("w"));
	assertEquals("200 OK", str("c") + " " + str("m"));
	assertTrue(str("h").contains("X-lang=[ja;q=0.7,en;q=0.3]"));
	assertEquals("gone\n404", str("n") + str("nc"));
	assertEquals("a\nb\n", str("p"));
	// nobody answers any more
	run("d = ウェブ ! \"" + u + "/ok\" 取る.");
	assertTrue(OxUndef.isUndef(get("d")));
    }
}
