/*
 * Runs short programs through UI.execute, the same entry the editor's Run uses, and checks results
 * by reading globals back from the root object. UI.initRoot builds that root once for the class,
 * so every test writes into it and a later assignment replaces an earlier value of the same name.
 * Helpers swap System.err, System.in or System.out around a run to catch what programs print, and
 * they restore the old streams in finally blocks. Besides evaluation, the tests cover the alias
 * table loader, the two printers applied to a parse tree, and the remote store shared between
 * clients.
 */
package o3;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.*;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import o3.parser.ParserException;

/** The language core, run the way the editor's Run runs a program. */
public class CoreTest {

    /**
     * Builds the root once, and every run below evaluates against it, so globals persist from test
     * to test in this class.
     */
    @BeforeClass
    public static void root() { UI.initRoot(); }

    /**
     * Parses and runs the whole source. A syntax error reaches the caller as a ParserException,
     * which syntaxErrorGivesLineAndColumn relies on.
     */
    static void run(String src) throws Exception { UI.execute(new StringReader(src)); }
    /**
     * Reads a global from the root object, where top-level assignments land.
     */
    static OxObject get(String name) { return OxRoot.getRoot().getProp(name); }
    /**
     * This text form is what the assertions compare: an array prints as "[ 1 2 3 9 ]" and a number
     * with no fraction prints as "12".
     */
    static String str(String name) { return get(name).toString(); }

    // what the program writes to stderr (UI.printErr)
    static String err(String src) throws Exception {
	// The old stream is kept so the finally below can restore it even when the run throws;
	// otherwise later tests would print into this buffer.
	PrintStream old = System.err;
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	// Autoflush is on and both ends use UTF-8, so Japanese message text decodes intact.
	System.setErr(new PrintStream(b, true, "UTF-8"));
	try { run(src); } finally { System.setErr(old); }
	return b.toString("UTF-8");
    }

    @Test
    public void variablesAndFields() throws Exception {
	// :g inside the block assigns to the root rather than to a block local, so h can read it
	// afterwards: o:f is 3 + 1 = 4 and :g is 4 * 2 = 8.
	run("x = 3. o = 配列 ! 作る. o:f = x + 1. [ :g = o:f * 2 ] ! execute. h = :g.");
	assertEquals("4", get("o").getProp("f").toString());
	assertEquals("8", str("h"));
    }

    @Test
    public void sendsCascadesListsAndCalls() throws Exception {
	// The ; sends a second message to the same receiver a, so both 2 and 3 are added. Messages
	// chain left to right: 作る makes an empty array, 7 add adds to it, and getsize gives 1.
	// getsize(作る(配列)) is the call form and gives 0. Inside inc, a bare ! sends to self, which is
	// a. GetSize still resolves, giving 4.
	run("a = 配列 ! 1 作る. a ! 2 add ; 3 追加. n = 配列 ! 作る 7 add getsize."
	    + " a:inc = [ ! 9 add ]. a ! inc. e = getsize(作る(配列)). m = a ! GetSize.");
	assertEquals("[ 1 2 3 9 ]", str("a"));
	assertEquals("1", str("n"));
	assertEquals("0", str("e"));
	assertEquals("4", str("m"));
    }

    @Test
    public void arithmeticAndComparisons() throws Exception {
	// * / % bind tighter than + and -, and operators of the same level group left: 2 + 12 - (10 /
	// 5 % 3 = 2) = 12 and 10 - 4 - 3 = 3. Comparisons bind looser than +, so c is (1 + 1) == 2.
	run("p = 2 + 3 * 4 - 10 / 5 % 3. q = 10 - 4 - 3. c = 1 + 1 == 2. d = 3 != 3. e = 2 >= 3. f = -2 < 1.");
	assertEquals("12", str("p"));
	assertEquals("3", str("q"));
	assertEquals("true false false true", str("c") + " " + str("d") + " " + str("e") + " " + str("f"));
    }

    @Test
    public void numbersAndMaths() throws Exception {
	// 16 sqrt is 4 and 2 ! 3 pow is 8, and sin(90) must be 1 for r to total 13, so sin takes
	// degrees. 0x1F is 31, full-width ０ｂ１０ is 2 and full-width １０ is 10, giving 43. 7 ! 2 余り gives
	// 1.
	run("r = (16 ! sqrt) + (2 ! 3 pow) + sin(90). z = 6 ! 乱数. h = 0x1F + ０ｂ１０ + １０. w = 7 ! 2 余り.");
	assertEquals("13", str("r"));
	// 乱数 on 6 is random, so only the range 1..6 is checked.
	int z = ((OxNumber)get("z")).intValue();
	assertTrue(z >= 1 && z <= 6);
	assertEquals("43", str("h"));
	assertEquals("1", str("w"));
    }

    @Test
    public void strings() throws Exception {
	// "10" > "9" holds, so two strings that read as numbers compare as numbers, not by character
	// order. The curly-quoted “x” is also a string literal.
	run("s = \"ab\" + 1 + \"c\". t = \"ab\" == \"ab\". u = \"b\" > \"a\". v = \"10\" > \"9\". w = “x” != \"y\".");
	assertEquals("ab1c", str("s"));
	assertEquals("true true true true", str("t") + " " + str("u") + " " + str("v") + " " + str("w"));
    }

    @Test
    public void numberStringConversion() throws Exception {
	run("a = 10 + \" 5\". b = \"　５\" * 2. c = 1 + \"0x10\". d = 1 + \"x\". e = \"3\" - 1. f = 2 == \"2.0\"."
	    + " g = 1 + \"0b-101\".");
	assertEquals("15 10 17 1x 2 true -4",
		     str("a") + " " + str("b") + " " + str("c") + " " + str("d") + " " + str("e") + " " + str("f") + " " + str("g"));
    }

    @Test
    public void bigIntegers() throws Exception {
	// 2^70 = 1180591620717411303424, and adding 1 gives a last digit of 5 for % 10. A string
	// argument to 作る builds a value too large for a long.
	run("b = 多倍長 ! 2 作る. c = (b ! 70 pow) + 1. d = c > b. e = c % 10. t = 多倍長 ! \"123456789012345678901234567890\" 作る.");
	assertEquals("1180591620717411303425", str("c"));
	assertEquals("123456789012345678901234567890", str("t"));
	assertEquals("true", str("d"));
	assertEquals("5", str("e"));
    }

    @Test
    public void arrays() throws Exception {
	// Positions start at 1. a is [3 1 2 4], so 2 get gives 1, and foreach passes each element with
	// its position: t = 3*1 + 1*2 + 2*3 + 4*4 = 27. grep keeps 3, 2 and 4.
	run("a = 配列 ! 3 1 2 作る. a ! 4 追加. n = a ! 大きさ. g = a ! 2 get. t = 0."
	    + " a ! [|e i| t = t + e * i] foreach. j = (a ! [|e| e > 1] grep) ! \",\" join. x = a ! 最大."
	    + " r = 配列 ! 10 20 30 作る. r ! 1 2 removePos 0 9 set 40 add.");
	assertEquals("4 1 27 3,2,4 4", str("n") + " " + str("g") + " " + str("t") + " " + str("j") + " " + str("x"));
	// removePos counts positions before the call; set at position 0 changes nothing and still gives the array
	assertEquals("[ 30 40 ]", str("r"));
    }

    @Test
    public void coloursAndPalettes() throws Exception {
	// Both 作る and make build a colour, either from a packed RGB number or from a name that is also
	// a global. Mixing 赤 and 緑 in a palette gives the same colour as the global 黄色.
	run("c = 色 ! 0x336699 作る. k = 色 ! \"赤\" make. m = パレット ! (赤) (緑) mix. d = 白 ! darker.");
	assertEquals(new Color(0x336699), ((OxColor)get("c")).getColor());
	assertEquals(((OxColor)get("赤")).getColor(), ((OxColor)get("k")).getColor());
	assertEquals(((OxColor)get("黄色")).getColor(), ((OxColor)get("m")).getColor());
	assertTrue(((OxColor)get("d")).getColor().getRed() < 255);
    }

    @Test
    public void ifThenElse() throws Exception {
	// else may be followed by another condition and then, chaining like else-if: x < 5 fails and x
	// == 7 holds, so c is "seven". d has no else and its condition fails, so it is OxUndef, which
	// prints empty and leaves the double space in the expected text.
	run("x = 7. a = (x > 5) ! then [\"big\"] else [\"small\"] execute."
	    + " b = (x < 5) ! なら [\"big\"] そうでなければ [\"small\"] 実行."
	    + " c = (x < 5) ! then [\"big\"] else (x == 7) then [\"seven\"] else [\"small\"] execute."
	    + " d = (x < 5) ! then [\"big\"] execute. e = (x > 5) ! then [\"big\"] execute.");
	assertEquals("big small seven  big", str("a") + " " + str("b") + " " + str("c") + " " + str("d") + " " + str("e"));
	assertTrue(get("d") instanceof OxUndef);
    }

    @Test
    public void loops() throws Exception {
	// The while form also accepts corner brackets and a full-width ！. 4 repeat passes 1..4,
	// summing to 10. 1 ! 5 upto sums to 15, 3 ! 1 downto joins "321", and a step of 0.5 gives 1 +
	// 1.5 + 2 = 4.5.
	run("i = 0. 「i < 10」！の間「i = i + 1」実行. r = 0. [|k| r = r + k] ! 4 repeat."
	    + " u = 0. 1 ! 5 upto [|k| u = u + k] execute. s = \"\". 3 ! 1 downto [|k| s = s + k] execute."
	    + " v = 0. 1 ! 2 0.5 upto [|k| v = v + k] execute.");
	assertEquals("10 10 15 321 4.5", str("i") + " " + str("r") + " " + str("u") + " " + str("s") + " " + str("v"));
    }

    @Test
    public void stopEndsAWhileOnAVariable() throws Exception {
	// The loop condition reads a variable that stays true, so only the stop flag can end the loop.
	// The loop runs on its own daemon thread so the test can watch it.
	Thread t = new Thread(() -> { try { run("spins = 0. running = 1 < 2. [running] ! while [spins = spins + 1] execute."); } catch (Exception e) { } });
	t.setDaemon(true);
	t.start();
	while (!(get("spins") instanceof OxNumber && ((OxNumber)get("spins")).doubleValue() > 10)) Thread.sleep(10);
	// The running loop reads UI.stopflag. The flag is cleared afterwards so later runs in this
	// class are not stopped.
	UI.stopflag = true;
	t.join(2000);
	UI.stopflag = false;
	assertFalse(t.isAlive());
    }

    @Test
    public void blocksMethodsAndRecursion() throws Exception {
	// Names before ; are parameters and names after it are locals. q inside blk shadows the global
	// q, so v is (3 + 1) * 2 = 8 and the global q stays 0, while calling blk without an argument
	// gives OxUndef. Inside twice, plain n reaches the receiver's field, so o:n becomes 10. fact
	// calls itself through its global name.
	run("q = 0. blk = [|p; q| q = p + 1. q * 2]. v = blk ! 3 execute. w = blk ! execute."
	    + " o = 配列 ! 作る. o:n = 5. o:twice = [|k| n = n * k. n]. t = o ! 2 twice."
	    + " fact = [|n| (n < 2) ! then [1] else [n * (fact ! (n - 1) execute)] execute]. f = fact ! 5 execute.");
	assertEquals("8 0", str("v") + " " + str("q"));
	assertTrue(get("w") instanceof OxUndef);
	assertEquals("10 10", str("t") + " " + get("o").getProp("n"));
	assertEquals("120", str("f"));
    }

    @Test
    public void consolePutsAndGets() throws Exception {
	// Both console streams are restored in finally so that a failure cannot leave later tests
	// reading this input.
	InputStream in = System.in;
	PrintStream out = System.out;
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	System.setIn(new ByteArrayInputStream("hello あいう\n".getBytes("UTF-8")));
	System.setOut(new PrintStream(b, true, "UTF-8"));
	try { run("l = コンソール ! gets. コンソール ! (l) \"!\" 1 puts."); }
	finally { System.setIn(in); System.setOut(out); }
	assertEquals("hello あいう", str("l"));
	// puts joins its arguments with no separator and ends with the platform line separator.
	// endsWith tolerates earlier output in the buffer.
	assertTrue(b.toString("UTF-8").endsWith("hello あいう!1" + System.lineSeparator()));
    }

    @Test
    public void objectFiles() throws Exception {
	File f = File.createTempFile("core", ".txt");
	f.deleteOnExit();
	String p = f.getPath();
	// put stores a value under a key in the file and remove deletes the key. A second object on
	// the same path, g, reads back an array whose string holds a space, an empty array, and no n.
	// b, edited after reading, goes from [1 "x y"] through removePos to empty and then gets 5.
	run("f = ファイル ! \"" + p + "\" make. f ! \"a\" (配列 ! 1 \"x y\" 作る) put. f ! \"e\" (配列 ! 作る) put."
	    + " f ! \"n\" 3 put. f ! \"n\" remove. g = ファイル ! \"" + p + "\" 作る."
	    + " a = g ! \"a\" get. e = g ! \"e\" get. n = g ! \"n\" get. b = g ! \"a\" get. b ! 1 2 removePos 0 9 set 5 add.");
	assertEquals("[ 1 x y ]", str("a"));
	assertEquals("[ 5 ]", str("b"));
	assertEquals(0, ((OxArray)get("e")).getValue().size());
	assertTrue(get("n") instanceof OxUndef);
    }

    @Test
    public void undefinedNamesAndMethodsAreReported() throws Exception {
	// Both errors are printed and the run goes on past them, so y is still assigned.
	String e = err("zz ! foo. x = 1 ! bar. y = 2.");
	assertTrue(e, e.contains("\"zz\"" + UI.getMsg("ErrorUndef") + "(\"foo\")"));
	assertTrue(e, e.contains("\"bar\"" + UI.getMsg("ErrorFindMethod")));
	assertEquals("2", str("y"));
    }

    @Test
    public void syntaxErrorGivesLineAndColumn() throws Exception {
	try {
	    run("x = 1.\ny = (2.");
	    fail();
	} catch (ParserException e) { assertTrue(e.getMessage(), e.getMessage().startsWith("[2,")); }
    }

    @Test
    public void aliasTableLoadsEveryRowAndReportsBadOnes() throws Exception {
	// Each entry pairs an alias prefix with a class, and one prefix may serve two classes, as
	// array does.
	String[] k = {"root OxRoot", "number OxNumber", "bigInteger OxBigInteger", "string OxString",
		      "boolean OxBoolean", "true OxTrue", "false OxFalse", "done OxDone", "while OxWhile",
		      "block OxBlock", "upto OxUpto", "array OxArray", "array OxHash", "color OxColor",
		      "palette OxPalette", "objectfile OxObjectFile", "server OxStore", "webClient OxWebClient",
		      "turtle OxTurtle", "figure OxPath", "screen OxBackground", "guiLabel OxLabel",
		      "guiSlider OxSlider", "guiMenu OxCmbBox", "kinex OxKinex", "serial OxSerialIO",
		      "musicCode OxCodeMelody", "musicDrum OxDrumMelody", "musicInstrument OxMelodyInstrument",
		      "musicMelody OxMelody", "musicDrumInstrument OxDrumInstrument",
		      "leapMotion OxLeapMotion"};
	PrintStream old = System.err;
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	System.setErr(new PrintStream(b, true));
	// CmdAlias.set fills this map with method names mapped to reflected methods.
	HashMap m = new HashMap();
	try {
	    // Every listed row must load without writing anything to stderr.
	    for (String s : k) CmdAlias.set(Class.forName("o3." + s.split(" ")[1]), s.split(" ")[0], new HashMap());
	    assertEquals("", b.toString());
	    // Two rows go under the test's own prefix: one names a method that does not exist, and one
	    // lists Not and 否定. not is then found under its lowercase name and also under 否定.
	    CmdAlias.alias.setProperty("coretest.nosuch", "bad");
	    CmdAlias.alias.setProperty("coretest.not", "Not 否定");
	    CmdAlias.set(OxBoolean.class, "coretest", m);
	} finally {
	    System.setErr(old);
	    // These rows are removed in finally so the shared alias table is left as it was.
	    CmdAlias.alias.remove("coretest.nosuch");
	    CmdAlias.alias.remove("coretest.not");
	}
	assertTrue(b.toString().contains("coretest.nosuch"));
	assertEquals(OxBoolean.class.getMethod("not", OxObject.margs), m.get("not"));
	assertNotNull(m.get("否定"));
	// The map also holds getparent, which no row here mentions.
	assertNotNull(m.get("getparent"));
    }

    @Test
    public void eventHandlerNameOnlyForBlocks() throws Exception {
	// getClickMethod names a handler only when the field holds a block: o's 動作 holds 1, so the
	// result is null, while p's action holds a block, so the result is "action".
	run("o = 配列 ! 作る. o:動作 = 1. p = 配列 ! 作る. p:action = [1].");
	assertNull(get("o").getClickMethod(get("o")));
	assertEquals("action", get("p").getClickMethod(get("p")));
    }

    @Test
    public void printersFillEveryReceiverOfASemicolonList() throws Exception {
	final String[] out = new String[2];
	// The anonymous subclass captures the printed statement when the tree walk leaves it. In the
	// output "!!!" marks an unfilled receiver slot, and the second message g must also get
	// receiver a.
	UI.parse(new StringReader("a ! 1 f ; 2 g.")).apply(new SyntaxPrinter() {
		public void outAStmtProg(o3.node.AStmtProg n) { out[0] = (String)getOut(n.getStmt()); } });
	out[1] = myu("a ! 1 f ; 2 g.");
	assertFalse(out[0], out[0].contains("!!!"));
	assertTrue(out[0], out[0].contains("a g"));
	assertFalse(out[1], out[1].contains("!!!"));
	assertTrue(out[1], out[1].contains("(a) \"g\""));
    }

    /**
     * Captures a statement the same way for MyuPrinter, which renders statements as dMessage and
     * dAssign constructor sends.
     */
    static String myu(String src) throws Exception {
	final String[] out = new String[1];
	UI.parse(new StringReader(src)).apply(new MyuPrinter() {
		public void outAStmtProg(o3.node.AStmtProg n) { out[0] = (String)getOut(n.getStmt()); } });
	return out[0];
    }

    @Test
    public void myuKeepsBlockEndsAndCallsWhole() throws Exception {
	// A block with parameter p and local q ends in an array of the names p and q.
	String b = myu("[|p; q| q = p + 1. q].");
	assertTrue(b, b.contains(" q 作る) (配列 ! (p) (q) 作る) new)"));
	// sqrt(16) becomes a message to 16 with an empty argument array, and it stays whole whether
	// used as an argument or assigned.
	String call = "(dMessage ! (16) \"sqrt\" (配列 ! 作る) new)";
	assertEquals("(dMessage ! (コンソール) \"puts\" (配列 !  " + call + " 作る) new)", myu("コンソール ! (sqrt(16)) puts."));
	assertEquals("(dAssign ! \"x\" (" + call + ") new)", myu("x = sqrt(16)."));
	// a "!!!" in a string is text, not a receiver slot
	assertEquals("(dMessage ! (x) \"f\" (配列 !  1 作る) new) (dMessage ! (x) \"g\" (配列 !  \"a!!!\" 作る) new)", myu("x ! 1 f ; \"a!!!\" g."));
	// A message with no receiver goes to self.
	assertEquals("(dMessage ! (self) \"f\" (配列 !  \"a!!!\" 作る) new)", myu("! \"a!!!\" f."));
    }

    @Test
    public void remoteStoreKeepsPrototypesAndCarriesBlocks() throws Exception {
	// A server is started only if none is running, and it is remembered so that finally unexports
	// just that one.
	RemoteStoreServer mine = (RemoteStoreServer.getInstance() == null) ? new RemoteStoreServer(UI.defaultmain) : null;
	// Kept to check that values coming back from the store do not replace the number prototype.
	OxObject proto = OxNumber.prototype;
	try {
	    // getshared reads a stored value. A block put in the store comes back runnable, so c ! 4
	    // gives 4 * 3 = 12.
	    run("s = サーバー ! connect. s ! \"n\" 42 put. r = s ! \"n\" getshared. q = 1 + 1."
		+ " s ! \"b\" [|x| x * 3] put. c = s ! \"b\" get. w = c ! 4 execute. s ! \"b\" remove.");
	    // remove hands back what it removed
	    assertEquals("42", ((OxStore)get("s")).store.remove("n").toString());
	    // one client lists the store while another puts and removes
	    RemoteStoreServer rs = RemoteStoreServer.getInstance();
	    // Twenty fixed entries stay in place while another thread puts and removes t 100000 times.
	    // Every listing taken meanwhile must still contain ls19.
	    for (int i = 0; i < 20; i++) rs.put("ls" + i, new OxNumber(i));
	    Thread t = new Thread(() -> { for (int i = 0; i < 100000; i++) { rs.put("t", new OxNumber(i)); rs.remove("t"); } });
	    t.start();
	    while (t.isAlive()) assertTrue(rs.nameValueStr().contains("ls19 ("));
	    for (int i = 0; i < 20; i++) rs.remove("ls" + i);
	} finally { if (mine != null) java.rmi.server.UnicastRemoteObject.unexportObject(mine.rgst, true); }
	assertSame(proto, OxNumber.prototype);
	assertEquals("42", str("r"));
	// q was computed after values came back from the store, and its parent is still the saved
	// prototype.
	assertSame(proto, get("q").parent);
	assertEquals("12", str("w"));
    }
}
