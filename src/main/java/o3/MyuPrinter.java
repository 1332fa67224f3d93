/*
 * Turns a parsed program into text in a prefix message notation. Every operation becomes a
 * (dMessage ! receiver "name" (配列 ! args 作る) new) form and every assignment becomes a (dAssign !
 * "name" (value) new) form. During the depth-first walk, each in method copies the node's in value
 * to its children. Each out method builds the node's text from its children's out values, so a
 * node's text is ready only after its whole subtree is visited. Sends are built with a "!!!"
 * receiver placeholder, which the enclosing message node fills in. Identifiers pass through
 * toHalfAlnumStr, so case and full-width forms map to one name.
 */
package o3;

import o3.analysis.DepthFirstAdapter;
import o3.node.AAssign1Stmt;
import o3.node.AAssign2Stmt;
import o3.node.AAssign3Stmt;
import o3.node.ABlockPrim;
import o3.node.ABlockvar;
import o3.node.ACascadeSend;
import o3.node.AContSendlist;
import o3.node.AContStmtlist;
import o3.node.ADivFactor;
import o3.node.AEmptyIdnlist;
import o3.node.AEmptyPrimlist;
import o3.node.AEmptyStmtlist;
import o3.node.AEqInfix;
import o3.node.AExprParen;
import o3.node.AExprStmt;
import o3.node.AFactorNumexp;
import o3.node.AFieldTerm;
import o3.node.AFuncTerm;
import o3.node.AGeInfix;
import o3.node.AGfieldTerm;
import o3.node.AGtInfix;
import o3.node.AIdentTerm;
import o3.node.AIdnIdnlist;
import o3.node.AInfixExpr;
import o3.node.AInfixParen;
import o3.node.AInumPrim;
import o3.node.ALeInfix;
import o3.node.ALocalvar;
import o3.node.ALtInfix;
import o3.node.AMesgExpr;
import o3.node.AMinusInum;
import o3.node.AMinusNumexp;
import o3.node.AModFactor;
import o3.node.AMultFactor;
import o3.node.ANeInfix;
import o3.node.ANoparaBlock;
import o3.node.ANumexpInfix;
import o3.node.AParamBlock;
import o3.node.AParenPrim;
import o3.node.APlusInum;
import o3.node.APlusNumexp;
import o3.node.APrim1Mesg;
import o3.node.APrim2Mesg;
import o3.node.APrimPrimlist;
import o3.node.APrimTerm;
import o3.node.ASingleSend;
import o3.node.ASingleSendlist;
import o3.node.ASingleStmtlist;
import o3.node.AStmtProg;
import o3.node.AStringPrim;
import o3.node.ATermFactor;
import o3.node.AUnumInum;

/**
 * ソースコードをMyu文字列に。
 */
class MyuPrinter extends DepthFirstAdapter {

	MyuPrinter() {
	}

	MyuPrinter(boolean b) {
		inCallback = b;
	}

	@Override
	public void inAStmtProg(AStmtProg node) {
		// Seeds the walk: the statement gets OxRoot.getRoot() as its in value, which most in
		// methods below pass down unchanged to their children.
		setIn(node.getStmt(), OxRoot.getRoot());
	}

	@Override
	public void inAAssign1Stmt(AAssign1Stmt node) {
		setIn(node.getTerm(), getIn(node));
		setIn(node.getExpr(), getIn(node));
	}

	@Override
	public void outAAssign1Stmt(AAssign1Stmt node) {
		// The receiver term and field name are joined with ":" inside the quoted name, so term x,
		// ident y and value 1 give (dAssign ! "x:y" (1) new); the term's text goes into the string
		// as it stands.
		setOut(node, "(dAssign ! \""
				+ getOut(node.getTerm()) + ":" + toHalfAlnumStr(node.getIdent().getText()) 
				+ "\" (" + getOut(node.getExpr()) + ") "
				+ "new)");
	}

	@Override
	public void inAAssign2Stmt(AAssign2Stmt node) {
		setIn(node.getExpr(), getIn(node));
	}

	@Override
	public void outAAssign2Stmt(AAssign2Stmt node) {
		// A plain name: ident y with value 1 gives (dAssign ! "y" (1) new).
		setOut(node, "(dAssign ! \""
				+ toHalfAlnumStr(node.getIdent().getText()) 
				+ "\" (" + getOut(node.getExpr()) + ") "
				+ "new)");
	}

	@Override
	public void inAAssign3Stmt(AAssign3Stmt node) {
		setIn(node.getExpr(), getIn(node));
	}

	@Override
	public void outAAssign3Stmt(AAssign3Stmt node) {
		// The leading ":" writes the name the same way outAGfieldTerm does, so ident y gives
		// (dAssign ! ":y" (...) new).
		setOut(node, "(dAssign ! \":"
				+ toHalfAlnumStr(node.getIdent().getText()) 
				+ "\" (" + getOut(node.getExpr()) + ") "
				+ "new)");
	}

	@Override
	public void inAExprStmt(AExprStmt node) {
		setIn(node.getExpr(), getIn(node));
	}

	@Override
	public void outAExprStmt(AExprStmt node) {
		setOut(node, getOut(node.getExpr()));
	}

	@Override
	public void inAInfixExpr(AInfixExpr node) {
		setIn(node.getInfix(), getIn(node));
	}

	@Override
	public void outAInfixExpr(AInfixExpr node) {
		setOut(node, getOut(node.getInfix()));
	}

	@Override
	public void inAMesgExpr(AMesgExpr node) {
		setIn(node.getMesg(), getIn(node));
	}

	@Override
	public void outAMesgExpr(AMesgExpr node) {
		setOut(node, getOut(node.getMesg()));
	}

	@Override
	public void outAPrim1Mesg(APrim1Mesg node) {
		// The send list's text begins with "!!!", so wrapping it here yields "(dMessage ! !!!",
		// which the loop below looks for.
		StringBuffer sb = new StringBuffer(
				"(dMessage ! "
				+ getOut(node.getSendlist()) + " "
				+ "new)");
		// Relies on the "!!!" placeholder that outASingleSend puts at the head of each send.
		// In a cascade the first one is the innermost send, so the receiver term goes to the
		// first message of the chain; each send of a ";" list has its own. For receiver x and
		// send foo with args 1 2 the result is (dMessage ! (x) "foo" (配列 !  1 2 作る) new).
		// Each slot follows "(dMessage ! ", so a "!!!" inside a string is left as it is.
		String t = "(" + (String) getOut(node.getTerm()) + ")";
		// 12 is the length of "(dMessage ! ", so idx + 12 to idx + 15 spans the "!!!"; the next
		// search starts past the inserted receiver, so that text is not scanned again.
		for (int idx = sb.indexOf("(dMessage ! !!!"); idx >= 0; idx = sb.indexOf("(dMessage ! !!!", idx + 12 + t.length()))
			sb.replace(idx + 12, idx + 15, t);
		setOut(node, sb.toString());
	}

	@Override
	public void inAPrim2Mesg(APrim2Mesg node) {
		setIn(node.getSendlist(), getIn(node));
	}

	@Override
	public void outAPrim2Mesg(APrim2Mesg node) {
		StringBuffer sb = new StringBuffer(
				"(dMessage ! "
				+ getOut(node.getSendlist()) + " "
				+ "new)");
		int idx;
		while ((idx = sb.indexOf("(dMessage ! !!!")) >= 0) sb.replace(idx + 12, idx + 15, "(self)");
		setOut(node, sb.toString());
	}

	@Override
	public void inASingleSendlist(ASingleSendlist node) {
		setIn(node.getSend(), getIn(node));
	}

	@Override
	public void outASingleSendlist(ASingleSendlist node) {
		setOut(node, getOut(node.getSend()));
	}

	@Override
	public void inAContSendlist(AContSendlist node) {
		setIn(node.getSendlist(), getIn(node));
		setIn(node.getSend(), getIn(node));
	}

	@Override
	public void outAContSendlist(AContSendlist node) {
		// Each send after ";" becomes its own message to the same receiver slot.
		String s = (String) getOut(node.getSendlist());
		// For sends a and b with no arguments this yields !!! "a" (配列 !  作る) new) (dMessage ! !!!
		// "b" (配列 !  作る); the enclosing message node adds the opening "(dMessage ! " and the final
		// " new)" that balance it.
		setOut(node, s + " new) (dMessage ! " + getOut(node.getSend()));
	}

	@Override
	public void inASingleSend(ASingleSend node) {
		setIn(node.getPrimlist(), getIn(node));
	}

	@Override
	public void outASingleSend(ASingleSend node) {
		// The "!!!" stands for the receiver and is replaced by outAPrim1Mesg or outAPrim2Mesg. The
		// prim list puts a space before each argument, so arguments 1 2 give (配列 !  1 2 作る).
		setOut(node, "!!! \"" + toHalfAlnumStr(node.getIdent().getText()) + "\" (配列 ! "
				+ getOut(node.getPrimlist()) + " 作る)");
	}

	@Override
	public void inACascadeSend(ACascadeSend node) {
		setIn(node.getSend(), getIn(node));
	}

	@Override
	public void outACascadeSend(ACascadeSend node) {
		String s = (String) getOut(node.getSend());
		// Chains messages: the inner send is closed into a full message that becomes the receiver
		// of the next name. Inner send foo, then ident bar with no arguments, gives (dMessage !
		// !!! "foo" (配列 !  作る) new) "bar" (配列 !  作る), leaving only the innermost "!!!" to fill.
		setOut(node, "(dMessage ! " + s + " "
				+ "new) \""
				+ toHalfAlnumStr(node.getIdent().getText()) + "\" (配列 ! "
				+ getOut(node.getPrimlist()) + " 作る)");
	}

	@Override
	public void outAInumPrim(AInumPrim node) {
		setOut(node, getOut(node.getInum()));
	}

	@Override
	public void outAStringPrim(AStringPrim node) {
		// The string token's text is copied as is, not passed through toHalfAlnumStr, so its case
		// and full-width characters are kept.
		setOut(node, node.getString().getText());
	}

	@Override
	public void inAParenPrim(AParenPrim node) {
		setIn(node.getParen(), getIn(node));
	}

	@Override
	public void outAParenPrim(AParenPrim node) {
		setOut(node, getOut(node.getParen()));
	}

	@Override
	public void inABlockPrim(ABlockPrim node) {
		setIn(node.getBlock(), getIn(node));
	}

	@Override
	public void outABlockPrim(ABlockPrim node) {
		setOut(node, getOut(node.getBlock()));
	}

	@Override
	public void outAUnumInum(AUnumInum node) {
		setOut(node, node.getUnum().getText());
	}

	@Override
	public void outAPlusInum(APlusInum node) {
		// The plus sign is dropped: +5 gives 5.
		setOut(node, node.getUnum().getText());
	}

	@Override
	public void outAMinusInum(AMinusInum node) {
		// The sign stays part of the literal: -5 gives -5, not a minus message.
		setOut(node, "-" + node.getUnum().getText());
	}

	@Override
	public void inAExprParen(AExprParen node) {
		setIn(node.getMesg(), getIn(node));
	}

	@Override
	public void outAExprParen(AExprParen node) {
		setOut(node, getOut(node.getMesg()));
	}

	@Override
	public void inAInfixParen(AInfixParen node) {
		setIn(node.getInfix(), getIn(node));
	}

	@Override
	public void outAInfixParen(AInfixParen node) {
		setOut(node, getOut(node.getInfix()));
	}

	@Override
	public void caseAEmptyPrimlist(AEmptyPrimlist node) {
		// Overriding the whole case, not only out, means an empty list gets no in or out callback;
		// its text is just empty.
		setOut(node, "");
	}

	@Override
	public void inAPrimPrimlist(APrimPrimlist node) {
		setIn(node.getPrimlist(), getIn(node));
		setIn(node.getPrim(), getIn(node));
	}

	@Override
	public void outAPrimPrimlist(APrimPrimlist node) {
		String s = (String) getOut(node.getPrimlist());
		// If the rest of the list has no text, it counts as empty.
		if (s == null)
			s = "";
		// Each argument gets one leading space, so the list 1 2 is built as " 1" then " 1 2".
		s += " " + getOut(node.getPrim());
		setOut(node, s);
	}

	@Override
	public void outAParamBlock(AParamBlock node) {
		// The first array holds the statements, the second the variable names. The names' text
		// ends with a space, so "作る" follows it directly: parameters x y give (配列 ! (x) (y) 作る).
		setOut(node,
				"(dBlock ! (配列 ! "
				+ getOut(node.getStmtlist())
				+ " 作る) (配列 ! "
				+ getOut(node.getBlockvar())
				+ "作る) new)"
				);
	}

	@Override
	public void outANoparaBlock(ANoparaBlock node) {
		// A block without parameters gets an empty variable array.
		setOut(node,
				"(dBlock ! (配列 ! "
				+ getOut(node.getStmtlist())
				+ " 作る) (配列 ! 作る) new)");
	}

	@Override
	public void outAEmptyStmtlist(AEmptyStmtlist node) {
		// An empty body gives empty text, so the statement array becomes (配列 !  作る).
		setOut(node, "");
	}

	@Override
	public void inASingleStmtlist(ASingleStmtlist node) {
		setIn(node.getStmt(), getIn(node));
	}

	@Override
	public void outASingleStmtlist(ASingleStmtlist node) {
		setOut(node, getOut(node.getStmt()));
	}

	@Override
	public void inAContStmtlist(AContStmtlist node) {
		setIn(node.getStmtlist(), getIn(node));
		setIn(node.getStmt(), getIn(node));
	}

	@Override
	public void outAContStmtlist(AContStmtlist node) {
		String s = (String) getOut(node.getStmtlist());
		// Statements are joined by one space in source order, with the rest of the list first.
		setOut(node, s + " " + getOut(node.getStmt()));
	}

	@Override
	public void inABlockvar(ABlockvar node) {
		// Each name list counts from 0; the local variable list gets its own count from 0 in
		// inALocalvar.
		setIn(node.getIdnlist(), new Integer(0));
		if (node.getLocalvar() != null)
			setIn(node.getLocalvar(), getIn(node));
	}

	@Override
	public void outABlockvar(ABlockvar node) {
		String s = "" + (getOut(node.getIdnlist()));
		// Local names follow the parameters in the same array, so parameter x and local t give
		// "(x) (t) ".
		if (node.getLocalvar() != null)
			s += getOut(node.getLocalvar());
		setOut(node, s);
	}

	@Override
	public void inALocalvar(ALocalvar node) {
		setIn(node.getIdnlist(), new Integer(0));
	}

	@Override
	public void outALocalvar(ALocalvar node) {
		setOut(node, getOut(node.getIdnlist()));
	}

	@Override
	public void caseAEmptyIdnlist(AEmptyIdnlist node) {
		setOut(node, "");
	}

	@Override
	public void inAIdnIdnlist(AIdnIdnlist node) {
		// Each name node passes its count plus one to the rest of the list: the first name node
		// has 0 and its rest has 1. The count is not written into the text.
		setIn(node.getIdnlist(), new Integer(((Integer) getIn(node)).intValue() + 1));
	}

	@Override
	public void outAIdnIdnlist(AIdnIdnlist node) {
		String s = (String) getOut(node.getIdnlist());
		// The name goes before the rest, so source order is kept and each name ends with a space:
		// x then y gives "(x) (y) ".
		s = "(" + toHalfAlnumStr(node.getIdent().getText()) + ") " + s;
		setOut(node, s);
	}

	@Override
	public void inANumexpInfix(ANumexpInfix node) {
		setIn(node.getNumexp(), getIn(node));
	}

	@Override
	public void outANumexpInfix(ANumexpInfix node) {
		setOut(node, getOut(node.getNumexp()));
	}

	@Override
	public void inAGtInfix(AGtInfix node) {
		setIn(node.getLeft(), getIn(node));
		setIn(node.getRight(), getIn(node));
	}

	@Override
	public void outAGtInfix(AGtInfix node) {
		// Each comparison becomes a message to the left operand, named by the operator, with the
		// right operand as its only argument: 1 > 2 gives (dMessage ! (1) ">" (配列 !(2) 作る) new).
		// The other comparisons and the arithmetic below differ only in the name.
		setOut(node, "(dMessage ! (" + getOut(node.getLeft()) + ") \">\" (配列 !("
				+ getOut(node.getRight()) + ") 作る) "
				+ "new)");
	}

	@Override
	public void inALtInfix(ALtInfix node) {
		setIn(node.getLeft(), getIn(node));
		setIn(node.getRight(), getIn(node));
	}

	@Override
	public void outALtInfix(ALtInfix node) {
		setOut(node, "(dMessage ! (" + getOut(node.getLeft()) + ") \"<\" (配列 !("
				+ getOut(node.getRight()) + ") 作る) "
				+ "new)");
	}

	@Override
	public void inAGeInfix(AGeInfix node) {
		setIn(node.getLeft(), getIn(node));
		setIn(node.getRight(), getIn(node));
	}

	@Override
	public void outAGeInfix(AGeInfix node) {
		setOut(node, "(dMessage ! (" + getOut(node.getLeft()) + ") \">=\" (配列 !("
				+ getOut(node.getRight()) + ") 作る) "
				+ "new)");
	}

	@Override
	public void inALeInfix(ALeInfix node) {
		setIn(node.getLeft(), getIn(node));
		setIn(node.getRight(), getIn(node));
	}

	@Override
	public void outALeInfix(ALeInfix node) {
		setOut(node, "(dMessage ! (" + getOut(node.getLeft()) + ") \"<=\" (配列 !("
				+ getOut(node.getRight()) + ") 作る) "
				+ "new)");
	}

	@Override
	public void inAEqInfix(AEqInfix node) {
		setIn(node.getLeft(), getIn(node));
		setIn(node.getRight(), getIn(node));
	}

	@Override
	public void outAEqInfix(AEqInfix node) {
		setOut(node, "(dMessage ! (" + getOut(node.getLeft()) + ") \"==\" (配列 !("
				+ getOut(node.getRight()) + ") 作る) "
				+ "new)");
	}

	@Override
	public void inANeInfix(ANeInfix node) {
		setIn(node.getLeft(), getIn(node));
		setIn(node.getRight(), getIn(node));
	}

	@Override
	public void outANeInfix(ANeInfix node) {
		setOut(node, "(dMessage ! (" + getOut(node.getLeft()) + ") \"!=\" (配列 !("
				+ getOut(node.getRight()) + ") 作る) "
				+ "new)");
	}

	@Override
	public void inAFactorNumexp(AFactorNumexp node) {
		setIn(node.getFactor(), getIn(node));
	}

	@Override
	public void outAFactorNumexp(AFactorNumexp node) {
		setOut(node, getOut(node.getFactor()));
	}

	@Override
	public void inAPlusNumexp(APlusNumexp node) {
		setIn(node.getNumexp(), getIn(node));
		setIn(node.getFactor(), getIn(node));
	}

	@Override
	public void outAPlusNumexp(APlusNumexp node) {
		// The left numexp may itself be a sum, so a chain nests on the left: a + b + c gives
		// (dMessage ! ((dMessage ! (a) "+" (配列 !(b) 作る) new)) "+" (配列 !(c) 作る) new).
		setOut(node, "(dMessage ! (" + getOut(node.getNumexp()) + ") \"+\" (配列 !("
				+ getOut(node.getFactor()) + ") 作る) "
				+ "new)");
	}

	@Override
	public void inAMinusNumexp(AMinusNumexp node) {
		setIn(node.getNumexp(), getIn(node));
		setIn(node.getFactor(), getIn(node));
	}

	@Override
	public void outAMinusNumexp(AMinusNumexp node) {
		setOut(node, "(dMessage ! (" + getOut(node.getNumexp()) + ") \"-\" (配列 !("
				+ getOut(node.getFactor()) + ") 作る) "
				+ "new)");
	}

	@Override
	public void inATermFactor(ATermFactor node) {
		setIn(node.getTerm(), getIn(node));
	}

	@Override
	public void outATermFactor(ATermFactor node) {
		setOut(node, getOut(node.getTerm()));
	}

	@Override
	public void inAMultFactor(AMultFactor node) {
		setIn(node.getFactor(), getIn(node));
		setIn(node.getTerm(), getIn(node));
	}

	@Override
	public void outAMultFactor(AMultFactor node) {
		// Multiplication, division and remainder use the same form, with the factor on the left
		// and the term on the right.
		setOut(node, "(dMessage ! (" + getOut(node.getFactor()) + ") \"*\" (配列 !("
				+ getOut(node.getTerm()) + ") 作る) "
				+ "new)");
	}

	@Override
	public void inADivFactor(ADivFactor node) {
		setIn(node.getFactor(), getIn(node));
		setIn(node.getTerm(), getIn(node));
	}

	@Override
	public void outADivFactor(ADivFactor node) {
		setOut(node, "(dMessage ! (" + getOut(node.getFactor()) + ") \"/\" (配列 !("
				+ getOut(node.getTerm()) + ") 作る) "
				+ "new)");
	}

	@Override
	public void inAModFactor(AModFactor node) {
		setIn(node.getFactor(), getIn(node));
		setIn(node.getTerm(), getIn(node));
	}

	@Override
	public void outAModFactor(AModFactor node) {
		setOut(node, "(dMessage ! (" + getOut(node.getFactor()) + ") \"%\" (配列 !("
				+ getOut(node.getTerm()) + ") 作る) "
				+ "new)");
	}

	@Override
	public void outAIdentTerm(AIdentTerm node) {
		// Names are lower-cased and made half-width, so Foo and ｆｏｏ both give foo.
		setOut(node, toHalfAlnumStr(node.getIdent().getText()));
	}

	@Override
	public void inAFieldTerm(AFieldTerm node) {
		setIn(node.getTerm(), getIn(node));
	}

	@Override
	public void outAFieldTerm(AFieldTerm node) {
		// Field access joins the term text and the field name with ":", so a nested access gives
		// a:b:c.
		setOut(node, getOut(node.getTerm()) + ":" + toHalfAlnumStr(node.getIdent().getText()));
	}

	@Override
	public void outAGfieldTerm(AGfieldTerm node) {
		// With no term before it, the field name is written with only a leading ":".
		setOut(node, ":"
				+ toHalfAlnumStr(node.getIdent().getText()));
	}

	@Override
	public void inAPrimTerm(APrimTerm node) {
		setIn(node.getPrim(), getIn(node));
	}

	@Override
	public void outAPrimTerm(APrimTerm node) {
		setOut(node, getOut(node.getPrim()));
	}

	@Override
	public void inAFuncTerm(AFuncTerm node) {
		setIn(node.getIdent(), getIn(node));
		setIn(node.getParen(), getIn(node));
	}

	@Override
	public void outAFuncTerm(AFuncTerm node) {
		// For f(x) the result is (dMessage ! (x) "f" (配列 ! 作る) new). The argument is the
		// receiver, the name is the message, and the argument array is empty.
		setOut(node,
			"(dMessage ! ("
			+ getOut(node.getParen()) + ") \""
			+ toHalfAlnumStr(node.getIdent().getText()) 
			+ "\" (配列 ! 作る) new)");
	}

	/**
	 * 英大文字と全角英数字・全角疑問符を半角小文字・半角数字・半角疑問符に変換する。
	 */
	public String toHalfAlnumStr(String str) {
		StringBuffer sbuf = new StringBuffer(str);
		int len = sbuf.length();
		// Every replacement swaps one char for one char, so the length never changes: Ｑ１？ becomes
		// q1?. Any other char, such as ASCII lowercase or kana, is kept.
		for (int i = 0; i < len; i++) {
			char c = sbuf.charAt(i);
			// Adding 0x20 maps 'A'..'Z' to 'a'..'z'.
			if (c >= 'A' && c <= 'Z')
				sbuf.setCharAt(i, (char) (c + 0x20));
			else if (c >= '\uff21' && c <= '\uff3a')
				sbuf.setCharAt(i, (char) (c - '\uff21' + 'a'));
			else if (c >= '\uff41' && c <= '\uff5a')
				sbuf.setCharAt(i, (char) (c - '\uff41' + 'a'));
			else if (c >= '\uff10' && c <= '\uff19')
				sbuf.setCharAt(i, (char) (c - '\uff10' + '0'));
			else if (c == '\uff1f')
				sbuf.setCharAt(i, '?');
		}
		str = sbuf.toString();
		// len is the full input length, so this returns the whole converted string.
		return str.substring(0, len);
	}

	/**
	 * Set only by the boolean constructor; the no-argument constructor leaves it false.
	 */
	boolean inCallback = false;
}
