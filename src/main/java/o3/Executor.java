/*
 * Interprets a parsed program by walking its syntax tree depth first, using the adapter's in slot
 * to pass context down to each node and the out slot to pass each node's value back up. The
 * context is normally the scope object, starting at the root, where names are read and assigned;
 * send lists instead receive a two-element array of receiver and scope. Expression values are
 * OxObjects combined by sending them named messages, so arithmetic and comparison become sends
 * such as add or lt. Blocks are not run here: their statement list is copied into an OxBlock along
 * with the scope in effect.
 */
package o3;

import java.util.Vector;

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
import o3.node.PStmtlist;

class Executor extends DepthFirstAdapter {

  /**
   * When true, name sends go through localSend instead of send; infix operators and function terms
   * use send either way.
   */
  boolean inCallback = false;

  Executor() {
    super();
  }

  Executor(boolean callback) {
    super();
    inCallback = callback;
  }

  /**
   * The root object is the scope for top-level statements, so unqualified names at top level read
   * and write root properties.
   */
  public void inAStmtProg(AStmtProg node) {
    setIn(node.getStmt(), OxRoot.getRoot());
  }

  /**
   * The target term and the value are both evaluated in the current scope.
   */
  public void inAAssign1Stmt(AAssign1Stmt node) {
    setIn(node.getTerm(), getIn(node));
    setIn(node.getExpr(), getIn(node));
  }

  /**
   * Stores the value under the normalized name on the object the term evaluated to; the
   * statement's own value is the assigned value.
   */
  public void outAAssign1Stmt(AAssign1Stmt node) {
    OxObject v =  (OxObject) getOut(node.getExpr());
    setOut(node, v);
    ((OxObject) getOut(node.getTerm())).putProp(toHalfAlnumStr(node.getIdent().getText()), v);
  }

  public void inAAssign2Stmt(AAssign2Stmt node) {
    setIn(node.getExpr(), getIn(node));
  }

  /**
   * Unlike the term form, this writes into the current scope object itself.
   */
  public void outAAssign2Stmt(AAssign2Stmt node) {
    OxObject v =  (OxObject) getOut(node.getExpr());
    setOut(node, v);
    ((OxObject) getIn(node)).putProp(toHalfAlnumStr(node.getIdent().getText()), v);
  }

  public void inAAssign3Stmt(AAssign3Stmt node) {
    setIn(node.getExpr(), getIn(node));
  }

  /**
   * Writes to the root whatever the current scope is.
   */
  public void outAAssign3Stmt(AAssign3Stmt node) {
    OxObject v =  (OxObject) getOut(node.getExpr());
    setOut(node, v);
    OxRoot.getRoot().putProp(toHalfAlnumStr(node.getIdent().getText()), v);
  }

  public void inAExprStmt(AExprStmt node) {
    setIn(node.getExpr(), getIn(node));
  }

  public void outAExprStmt(AExprStmt node) {
    setOut(node, getOut(node.getExpr()));
  }

  public void inAInfixExpr(AInfixExpr node) {
    setIn(node.getInfix(), getIn(node));
  }

  public void outAInfixExpr(AInfixExpr node) {
    setOut(node, getOut(node.getInfix()));
  }

  public void inAMesgExpr(AMesgExpr node) {
    setIn(node.getMesg(), getIn(node));
  }

  public void outAMesgExpr(AMesgExpr node) {
    setOut(node, getOut(node.getMesg()));
  }

  /**
   * The whole case is overridden so the term is visited before the send list gets its input: the
   * receiver is the term's value, which exists only after the term has run. The pair handed on is
   * receiver then scope, so arguments are evaluated in the scope, not in the receiver.
   */
  public void caseAPrim1Mesg(APrim1Mesg node) {
    setIn(node.getTerm(), getIn(node));
    node.getTerm().apply(this);
    setIn(node.getSendlist(), new OxObject[] {
        (OxObject) getOut(node.getTerm()),
        (OxObject) getIn(node) });
    node.getSendlist().apply(this);
    setOut(node, getOut(node.getSendlist()));
  }

  /**
   * With no leading term, the current scope is both receiver and argument scope, so a bare message
   * goes to the scope object.
   */
  public void inAPrim2Mesg(APrim2Mesg node) {
    setIn(node.getSendlist(), new OxObject[] {
        (OxObject) getIn(node),
        (OxObject) getIn(node) });
  }

  public void outAPrim2Mesg(APrim2Mesg node) {
    setOut(node, getOut(node.getSendlist()));
  }

  public void inASingleSendlist(ASingleSendlist node) {
    setIn(node.getSend(), getIn(node));
  }

  public void outASingleSendlist(ASingleSendlist node) {
    setOut(node, getOut(node.getSend()));
  }

  /**
   * Every send in the list receives the same pair and so the same receiver; only the last send's
   * result becomes the list's value.
   */
  public void inAContSendlist(AContSendlist node) {
    setIn(node.getSendlist(), getIn(node));
    setIn(node.getSend(), getIn(node));
  }

  public void outAContSendlist(AContSendlist node) {
    setOut(node, getOut(node.getSend()));
  }

  public void inASingleSend(ASingleSend node) {
    // Arguments are evaluated in the scope, element 1 of the pair.
    setIn(node.getPrimlist(), ((OxObject[]) getIn(node))[1]);
  }

  /**
   * Sends the normalized name with the argument vector to element 0 of the pair; inCallback picks
   * localSend over send.
   */
  public void outASingleSend(ASingleSend node) {
    if (inCallback) {
      setOut(node, ((OxObject[]) getIn(node))[0].localSend(toHalfAlnumStr(node.getIdent().getText()),
          (Vector) getOut(node.getPrimlist())));
    } else {
      setOut(node, ((OxObject[]) getIn(node))[0].send(toHalfAlnumStr(node.getIdent().getText()),
          (Vector) getOut(node.getPrimlist())));
    }
  }

  /**
   * The inner send gets the same pair, but its result, not element 0, receives this message, so
   * names chain: the first goes to the receiver and each later one goes to the previous result.
   */
  public void inACascadeSend(ACascadeSend node) {
    setIn(node.getSend(), getIn(node));
    setIn(node.getPrimlist(), ((OxObject[]) getIn(node))[1]);
  }

  public void outACascadeSend(ACascadeSend node) {
    if (inCallback) {
      setOut(node, ((OxObject) getOut(node.getSend())).localSend(toHalfAlnumStr(node.getIdent().getText()),
          (Vector) getOut(node.getPrimlist())));
    } else {
      setOut(node, ((OxObject) getOut(node.getSend())).send(toHalfAlnumStr(node.getIdent().getText()),
          (Vector) getOut(node.getPrimlist())));
    }
  }

  public void outAInumPrim(AInumPrim node) {
    setOut(node, getOut(node.getInum()));
  }

  /**
   * Drops the first and last characters of the token, its delimiters, so a five-character token
   * gives a three-character string; nothing else in the text is changed.
   */
  public void outAStringPrim(AStringPrim node) {
    String s = node.getString().getText();
    s = s.substring(1, s.length() - 1);
    setOut(node, new OxString(s));
  }

  public void inAParenPrim(AParenPrim node) {
    setIn(node.getParen(), getIn(node));
  }

  public void outAParenPrim(AParenPrim node) {
    setOut(node, getOut(node.getParen()));
  }

  public void inABlockPrim(ABlockPrim node) {
    setIn(node.getBlock(), getIn(node));
  }

  public void outABlockPrim(ABlockPrim node) {
    setOut(node, getOut(node.getBlock()));
  }

  /**
   * The sign is put back as text, so digits 12 give OxNumber the text -12.
   */
  public void outAMinusInum(AMinusInum node) {
    setOut(node, new OxNumber("-" + node.getUnum().getText()));
  }

  /**
   * A leading plus is dropped and only the digits are passed.
   */
  public void outAPlusInum(APlusInum node) {
    setOut(node, new OxNumber(node.getUnum().getText()));
  }

  public void outAUnumInum(AUnumInum node) {
    setOut(node, new OxNumber(node.getUnum().getText()));
  }

  public void inAExprParen(AExprParen node) {
    setIn(node.getMesg(), getIn(node));
  }

  public void outAExprParen(AExprParen node) {
    setOut(node, getOut(node.getMesg()));
  }

  public void inAInfixParen(AInfixParen node) {
    setIn(node.getInfix(), getIn(node));
  }

  public void outAInfixParen(AInfixParen node) {
    setOut(node, getOut(node.getInfix()));
  }

  /**
   * The empty list creates the vector at the bottom of the recursion; each enclosing list node
   * appends its argument to that same vector on the way out, so one vector carries all arguments.
   */
  public void outAEmptyPrimlist(AEmptyPrimlist node) {
    setOut(node, new Vector<Object>());
  }

  /**
   * Every argument is evaluated in the same scope.
   */
  public void inAPrimPrimlist(APrimPrimlist node) {
    setIn(node.getPrimlist(), getIn(node));
    setIn(node.getPrim(), getIn(node));
  }

  public void outAPrimPrimlist(APrimPrimlist node) {
    Vector vec =  (Vector) getOut(node.getPrimlist());
    vec.add(getOut(node.getPrim()));
    setOut(node, vec);
  }

  /**
   * Only the parameter and local lists are visited; the statement list is not executed but stored
   * in the OxBlock with the current scope captured. Element 0 of the blockvar vector holds
   * parameter names, element 1 local names.
   */
  public void caseAParamBlock(AParamBlock node) {
    node.getBlockvar().apply(this);
    Vector v = (Vector) getOut(node.getBlockvar());
    String[] params = (String[]) v.get(0);
    String[] locals;
    // Without a local variable list, locals stays null, while caseANoparaBlock passes empty arrays.
    if (v.size() > 1) {
      locals = (String[]) v.get(1);
    } else {
      locals = null;
    }
    // A clone has no parent, so the stored body keeps no link back into this tree.
    PStmtlist stmtlist = (PStmtlist) node.getStmtlist().clone();
    setOut(node, new OxBlock(params, locals,
        (OxObject) getIn(node), stmtlist));
  }

  /**
   * A block without a parameter part gets a cloned body and captured scope just like the parameter
   * form.
   */
  public void caseANoparaBlock(ANoparaBlock node) {
    PStmtlist stmtlist = (PStmtlist) node.getStmtlist().clone();
    setOut(node, new OxBlock(new String[]{},
        new String[]{},
        (OxObject) getIn(node), stmtlist));
  }

  public void inASingleStmtlist(ASingleStmtlist node) {
    setIn(node.getStmt(), getIn(node));
  }

  public void outASingleStmtlist(ASingleStmtlist node) {
    setOut(node, getOut(node.getStmt()));
  }

  /**
   * Statements run in the same scope and the list's value is its last statement's value.
   */
  public void inAContStmtlist(AContStmtlist node) {
    setIn(node.getStmtlist(), getIn(node));
    setIn(node.getStmt(), getIn(node));
  }

  public void outAContStmtlist(AContStmtlist node) {
    setOut(node, getOut(node.getStmt()));
  }

  public void inABlockvar(ABlockvar node) {
    // Both name lists start counting at depth 0; the count later sizes the array they produce.
    setIn(node.getIdnlist(), new Integer(0));
    if (node.getLocalvar() != null) {
      setIn(node.getLocalvar(), getIn(node));
    }
  }

  /**
   * Builds the vector caseAParamBlock reads: parameter names at index 0 and, only when a local
   * list exists, local names at index 1.
   */
  public void outABlockvar(ABlockvar node) {
    Vector v = new Vector();
    v.add(getOut(node.getIdnlist()));
    if (node.getLocalvar() != null) {
      v.add(getOut(node.getLocalvar()));
    }
    setOut(node, v);
  }

  public void inALocalvar(ALocalvar node) {
    setIn(node.getIdnlist(), new Integer(0));
  }

  public void outALocalvar(ALocalvar node) {
    setOut(node, getOut(node.getIdnlist()));
  }

  public void caseAEmptyIdnlist(AEmptyIdnlist node) {
    // At the bottom of a name list the in value equals how many names sit above it, so the array
    // is exactly that long; with no names it is empty.
    setOut(node, new String[((Integer) getIn(node)).intValue()]);
  }

  public void inAIdnIdnlist(AIdnIdnlist node) {
    // Each name passes its depth plus one down the list: for two names the depths are 0 and 1, the
    // empty end gets 2, and a two-slot array comes back.
    setIn(node.getIdnlist(), new Integer(((Integer) getIn(node)).intValue() + 1));
  }

  public void outAIdnIdnlist(AIdnIdnlist node) {
    // On the way back up each level fills the slot of its own depth, so the outermost node's name
    // lands at index 0.
    String[] a = (String[]) getOut(node.getIdnlist());
    a[((Integer) getIn(node)).intValue()] = toHalfAlnumStr(node.getIdent().getText());
    setOut(node, a);
  }

  public void inANumexpInfix(ANumexpInfix node) {
    setIn(node.getNumexp(), getIn(node));
  }

  public void outANumexpInfix(ANumexpInfix node) {
    setOut(node, getOut(node.getNumexp()));
  }

  public void inAGtInfix(AGtInfix node) {
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }

  public void outAGtInfix(AGtInfix node) {
    // A comparison becomes a gt, lt, ge, le or eq message sent to the left value with the right
    // value as argument.
    setOut(node, ((OxObject) getOut(node.getLeft())).send("gt", (OxObject) getOut(node.getRight())));

  }

  public void inALtInfix(ALtInfix node) {
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }

  public void outALtInfix(ALtInfix node) {
    setOut(node, ((OxObject) getOut(node.getLeft())).send("lt", (OxObject) getOut(node.getRight())));
  }

  public void inAGeInfix(AGeInfix node) {
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }

  public void outAGeInfix(AGeInfix node) {
    setOut(node, ((OxObject) getOut(node.getLeft())).send("ge", (OxObject) getOut(node.getRight())));
  }

  public void inALeInfix(ALeInfix node) {
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }

  public void outALeInfix(ALeInfix node) {
    setOut(node, ((OxObject) getOut(node.getLeft())).send("le", (OxObject) getOut(node.getRight())));
  }

  public void inAEqInfix(AEqInfix node) {
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }

  public void outAEqInfix(AEqInfix node) {
    setOut(node, ((OxObject) getOut(node.getLeft())).send("eq", (OxObject) getOut(node.getRight())));
  }

  public void inANeInfix(ANeInfix node) {
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }

  public void outANeInfix(ANeInfix node) {
    // Not equal needs no message of its own: eq is sent first and then not, with no arguments, to
    // eq's result.
    setOut(node, ((OxObject) getOut(node.getLeft())).send("eq", (OxObject) getOut(node.getRight())).send("not", new OxObject[0]));
  }

  public void inAFactorNumexp(AFactorNumexp node) {
    setIn(node.getFactor(), getIn(node));
  }

  public void outAFactorNumexp(AFactorNumexp node) {
    setOut(node, getOut(node.getFactor()));
  }

  public void inAPlusNumexp(APlusNumexp node) {
    setIn(node.getNumexp(), getIn(node));
    setIn(node.getFactor(), getIn(node));
  }

  public void outAPlusNumexp(APlusNumexp node) {
    // The inner numexp is the left operand, so a - b - c sends sub to the result of a - b.
    setOut(node, ((OxObject) getOut(node.getNumexp())).send("add", (OxObject) getOut(node.getFactor())));
  }

  public void inAMinusNumexp(AMinusNumexp node) {
    setIn(node.getNumexp(), getIn(node));
    setIn(node.getFactor(), getIn(node));
  }

  public void outAMinusNumexp(AMinusNumexp node) {
    setOut(node, ((OxObject) getOut(node.getNumexp())).send("sub", (OxObject) getOut(node.getFactor())));
  }

  public void inATermFactor(ATermFactor node) {
    setIn(node.getTerm(), getIn(node));
  }

  public void outATermFactor(ATermFactor node) {
    setOut(node, getOut(node.getTerm()));
  }

  public void inAMultFactor(AMultFactor node) {
    setIn(node.getFactor(), getIn(node));
    setIn(node.getTerm(), getIn(node));
  }

  public void outAMultFactor(AMultFactor node) {
    // mul, div and mod go to the left factor with the term as argument; they bind tighter than add
    // and sub because factors sit below numexps in the tree.
    setOut(node, ((OxObject) getOut(node.getFactor())).send("mul", (OxObject) getOut(node.getTerm())));
  }

  public void inADivFactor(ADivFactor node) {
    setIn(node.getFactor(), getIn(node));
    setIn(node.getTerm(), getIn(node));
  }

  public void outADivFactor(ADivFactor node) {
    setOut(node, ((OxObject) getOut(node.getFactor())).send("div", (OxObject) getOut(node.getTerm())));
  }

  public void inAModFactor(AModFactor node) {
    setIn(node.getFactor(), getIn(node));
    setIn(node.getTerm(), getIn(node));
  }

  public void outAModFactor(AModFactor node) {
    setOut(node, ((OxObject) getOut(node.getFactor())).send("mod", (OxObject) getOut(node.getTerm())));
  }

  public void outAIdentTerm(AIdentTerm node) {
    // A bare name is read from the current scope object.
    setOut(node, ((OxObject) getIn(node)).getProp(toHalfAlnumStr(node.getIdent().getText())));
  }

  public void inAFieldTerm(AFieldTerm node) {
    setIn(node.getTerm(), getIn(node));
  }

  public void outAFieldTerm(AFieldTerm node) {
    // A field is read from the object the term evaluates to rather than from the scope.
    setOut(node, ((OxObject) getOut(node.getTerm())).getProp(toHalfAlnumStr(node.getIdent().getText())));
  }

  public void outAGfieldTerm(AGfieldTerm node) {
    // Global field reads go to the root whatever the scope.
    setOut(node, OxRoot.getRoot().getProp(toHalfAlnumStr(node.getIdent().getText())));
  }

  public void inAPrimTerm(APrimTerm node) {
    setIn(node.getPrim(), getIn(node));
  }

  public void outAPrimTerm(APrimTerm node) {
    setOut(node, getOut(node.getPrim()));
  }

  public void inAFuncTerm(AFuncTerm node) {
    setIn(node.getIdent(), getIn(node));
    setIn(node.getParen(), getIn(node));
  }

  /**
   * The name is sent to the parenthesized value with no arguments.
   */
  public void outAFuncTerm(AFuncTerm node) {
    setOut(node, ((OxObject) getOut(node.getParen())).send(toHalfAlnumStr(node.getIdent().getText()), new OxObject[0]));
  }

  /**
   * Normalizes names so spellings that differ only by case or full width share one key: A to Z
   * become lower case, full-width letters become ASCII lower case, full-width digits become ASCII
   * digits and the full-width question mark becomes ?. Other characters stay as they are; for
   * example Ａb１ gives ab1.
   */
  public String toHalfAlnumStr(String str) {
    StringBuffer sbuf = new StringBuffer(str);
    int len = sbuf.length();
    for (int i = 0; i < len; i++) {
      char c = sbuf.charAt(i);
      if (c >= 'A' && c <= 'Z') {
        sbuf.setCharAt(i, (char) (c + ('a' - 'A')));
      } else if (c >= 'Ａ' && c <= 'Ｚ') {
        sbuf.setCharAt(i, (char) (c - 'Ａ' + 'a'));
      } else if (c >= 'ａ' && c <= 'ｚ') {
        sbuf.setCharAt(i, (char) (c - 'ａ' + 'a'));
      } else if (c >= '０' && c <= '９') {
        sbuf.setCharAt(i, (char) (c - '０' + '0'));
      } else if (c == '？') {
        sbuf.setCharAt(i, '?');
      }
    }
    str = sbuf.toString();
    // Each replacement is one char, so the length never changes and the substring is the whole
    // string.
    return str.substring(0, len);
  }
}
