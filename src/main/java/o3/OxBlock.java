package o3;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PushbackReader;
import java.io.StringReader;
import java.util.HashMap;

import o3.analysis.DepthFirstAdapter;
import o3.lexer.Lexer;
import o3.node.ANoparaBlock;
import o3.node.Node;
import o3.node.PStmtlist;
import o3.node.Token;
import o3.parser.Parser;

/**
 * A block [ |params; locals| stmts ]. Each run gets a new Executor over the stored statements in
 * an OxThinCTX that holds only the parameters and locals. execute runs in the scope where the
 * block was made; methodcall, for a block stored as a property, runs in the receiver.
 * The statements travel by serialization as their source text and are parsed again on arrival.
 */
public class OxBlock extends OxObject {
    private static final long serialVersionUID = 1L;
    String[] params;
    String[] locals;                 // null when the parameter list has no ';' part
    transient OxObject scope;
    transient PStmtlist body;
    String text;

    static {
	try {
	    HashMap m = (HashMap)((HashMap)methstab.get("OxObject")).clone();
	    methstab.put("OxBlock", m);
	    CmdAlias.set(OxBlock.class, "block", m);
	} catch (Exception ex) { UI.printErr(ex.toString()); }
    }

    public OxBlock(String[] p, String[] l, OxObject s, PStmtlist b) {
	cname = "OxBlock";
	setSelfProp();
	params = p; locals = l; scope = s; body = b;
    }

    public String getTypeName() { return "Block"; }
    public String getValueStr() { return toString(); }
    public String toString() { return getText(); }

    // the statements' tokens joined by spaces, which parse to the same statements
    String getText() {
	if (text == null) {
	    final StringBuffer sb = new StringBuffer();
	    body.apply(new DepthFirstAdapter() {
		    public void defaultCase(Node node) {
			if (node instanceof Token) sb.append(((Token)node).getText()).append(' ');
		    }
		});
	    text = sb.toString().trim();
	}
	return text;
    }

    OxObject run(OxObject p, OxObject[] args, boolean cbk) {
	int n = (locals == null) ? 0 : locals.length;
	String[] names = new String[params.length + n];
	System.arraycopy(params, 0, names, 0, params.length);
	if (n > 0) System.arraycopy(locals, 0, names, params.length, n);
	OxThinCTX c = new OxThinCTX(p, p, names);
	// Missing arguments stay undef and extra ones are ignored.
	for (int i=0; i<params.length && i<args.length; i++) c.putProp(params[i], args[i]);
	Executor ex = new Executor(cbk);
	ex.setIn(body, c);
	body.apply(ex);
	Object r = ex.getOut(body);
	return (r == null) ? OxUndef.getUndef() : (OxObject)r;
    }

    public OxObject methodcall(OxObject self, OxObject[] args, boolean cbk) { return run(self, args, cbk); }

    public OxObject execute(OxObject ctx, OxObject[] args) { return run(scope, args, false); }

    // runs the block n times, with 1..n as its argument
    public OxObject repeat(OxObject ctx, OxObject[] args) {
	OxObject ret = OxUndef.getUndef();
	int n = (args.length >= 1) ? toInt(args[0]) : 0;
	for (int i=1; i<=n && ! UI.stopflag; i++) ret = run(scope, new OxObject[] {new OxNumber(i)}, false);
	return ret;
    }

    public OxObject do_while(OxObject ctx, OxObject[] args) { return new OxWhile(this); }

    // printed the way SyntaxPrinter prints a block, e.g. [ (a b )(t ) (= x 1)]
    public String prop_s_exp(OxObject ctx, OxObject[] args) {
	SyntaxPrinter sp = new SyntaxPrinter();
	body.apply(sp);
	Object b = sp.getOut(body);
	if (params.length == 0 && locals != null && locals.length == 0) return "[()() " + b + "]";
	String s = "[ (";
	for (int i=0; i<params.length; i++) s += params[i] + " ";
	s += ")(";
	for (int i=0; locals != null && i<locals.length; i++) s += locals[i] + " ";
	return s + ") " + b + "]";
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
	getText();
	out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	in.defaultReadObject();
	parent = OxRoot.getRoot();
	scope = OxRoot.getRoot();
	try {
	    final PStmtlist[] b = new PStmtlist[1];
	    new Parser(new Lexer(new PushbackReader(new StringReader("[" + text + "].") , 1024))).parse()
		.apply(new DepthFirstAdapter() {
			public void caseANoparaBlock(ANoparaBlock node) { if (b[0] == null) b[0] = node.getStmtlist(); }
		    });
	    body = b[0];
	} catch (Exception ex) { throw new IOException(ex.toString()); }
    }
}
