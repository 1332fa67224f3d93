/*
 * Turns a parsed program tree into a parenthesised prefix text by walking it depth first. Each
 * out-method reads the strings its children stored with setOut and stores its own, so a node's
 * text is ready as soon as its subtree has been visited. In-methods pass a value down with setIn,
 * starting from the object OxRoot.getRoot() returns, though no out-method here reads it. Message
 * sends are first printed with a "!!!" receiver slot, and the enclosing message fills that slot
 * with its receiver term or "_self_". Every identifier passes through toHalfAlnumStr, so letter
 * case and full-width forms print alike.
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

class SyntaxPrinter extends DepthFirstAdapter {
  boolean inCallback;

  SyntaxPrinter (){
    inCallback = false;
  }

  SyntaxPrinter (boolean callback){
    inCallback = callback;
  }
  
  /**
   * The program's statement gets the root object as its inherited value, and most in-methods below
   * copy their own value on to their children, so that object reaches the tree.
   */
  public void inAStmtProg(AStmtProg node){
    setIn(node.getStmt(), OxRoot.getRoot());
  }


  
  public void inAAssign1Stmt(AAssign1Stmt node){
    setIn(node.getTerm(), getIn(node));
    setIn(node.getExpr(), getIn(node));
  }
  /**
   * A term, a name and an expression print as "(= (: T name) E)"; with term a, name X and
   * expression 1 the text is "(= (: a x) 1)".
   */
  public void outAAssign1Stmt(AAssign1Stmt node){
    setOut(node, 
           "(= (: "
           + getOut(node.getTerm()) + " " 
           + toHalfAlnumStr(node.getIdent().getText()) + ") "
           + getOut(node.getExpr()) + ")");
  }

  public void inAAssign2Stmt(AAssign2Stmt node){
    setIn(node.getExpr(), getIn(node));
  }
  /**
   * A bare name needs no owner, so "X = 1" prints "(= x 1)".
   */
  public void outAAssign2Stmt(AAssign2Stmt node){
    setOut(node,
           "(= "
           + toHalfAlnumStr(node.getIdent().getText()) + " "
           + getOut(node.getExpr()) + ")");
  }

  public void inAAssign3Stmt(AAssign3Stmt node){
    setIn(node.getExpr(), getIn(node));
  }
  /**
   * Same shape as the field form, but the owner is always the literal _root_.
   */
  public void outAAssign3Stmt(AAssign3Stmt node){
    setOut(node,
           "(= (: _root_ "
           + toHalfAlnumStr(node.getIdent().getText()) + ") "
           + getOut(node.getExpr()) + ")");
  }
   

  
  public void inAExprStmt(AExprStmt node){
    setIn(node.getExpr(), getIn(node));
  }
  public void outAExprStmt(AExprStmt node){
    setOut(node, getOut(node.getExpr()));
  }

  

  public void inAInfixExpr(AInfixExpr node){
    setIn(node.getInfix(), getIn(node));
  }
  public void outAInfixExpr(AInfixExpr node){
    setOut(node, getOut(node.getInfix()));
  }

  public void inAMesgExpr(AMesgExpr node){
    setIn(node.getMesg(), getIn(node));
  }
  public void outAMesgExpr(AMesgExpr node){
    setOut(node, getOut(node.getMesg()));
  }



  public void outAPrim1Mesg(APrim1Mesg node){
    StringBuffer sb = new StringBuffer("(!  " 
                                       + getOut(node.getSendlist())
                                       + ")");
    // Each "!!!" in the send-list text is a receiver slot that outASingleSend writes. Every one is
    // swapped for the receiver term, e.g. "(!  !!! foo 1)" becomes "(!  x foo 1)".
    String t = (String)getOut(node.getTerm());
    // The search resumes after the inserted term, so a term whose own text contains "!!!" is not
    // rescanned and the loop always ends.
    for (int idx = sb.indexOf("!!!"); idx >= 0; idx = sb.indexOf("!!!", idx + t.length()))
      sb.replace(idx, idx+3, t);
    setOut(node, sb.toString());
  }

  public void inAPrim2Mesg(APrim2Mesg node){
    setIn(node.getSendlist(), getIn(node));
  }
  public void outAPrim2Mesg(APrim2Mesg node){
    StringBuffer sb = new StringBuffer("(!  " 
                                       + getOut(node.getSendlist())
                                       + ")");

    // Restarting every search from the start is fine because "_self_" holds no "!!!".
    int idx;
    // With no explicit receiver, the slots are filled with "_self_", so "foo 1" prints as "(!
    // _self_ foo 1)".
    while ((idx = sb.indexOf("!!!")) >= 0) sb.replace(idx, idx+3, "_self_");
    setOut(node, sb.toString());
  }

  
  
  public void inASingleSendlist(ASingleSendlist node){
    setIn(node.getSend(), getIn(node));
  }
  public void outASingleSendlist(ASingleSendlist node){
    setOut(node, 
           getOut(node.getSend())
           );
  }


  
  public void inAContSendlist(AContSendlist node){
    setIn(node.getSendlist(), getIn(node));
    setIn(node.getSend(), getIn(node));
  }
  public void outAContSendlist(AContSendlist node){
    // Each send after ";" gets its own "(! ...)" with the same receiver slot.
    String s = (String) getOut(node.getSendlist());
    // For sends "a 1" and "b 2" this yields "!!! a  1) (!  !!! b  2", which the message wraps in
    // "(!  " and ")" to give two complete sends that share one receiver slot.
    setOut(node, 
           s + ") (!  " + getOut(node.getSend())
           );
  }


  
  public void inASingleSend(ASingleSend node){
    setIn(node.getPrimlist(), getIn(node));
  }
  /**
   * The argument text already starts with a space per argument, so "foo 1 2" prints "!!! foo  1
   * 2", with two spaces after the name.
   */
  public void outASingleSend(ASingleSend node){
    setOut(node, 
           "!!! "
           + toHalfAlnumStr(node.getIdent().getText()) + " "
           + getOut(node.getPrimlist())
           );
  }


  
  public void inACascadeSend(ACascadeSend node){
    setIn(node.getSend(), getIn(node));
  }
  /**
   * The inner send keeps its slot and becomes the receiver of this message: inner "!!! a  1" with
   * name b and argument 2 gives "(! !!! a  1) b  2".
   */
  public void outACascadeSend(ACascadeSend node){
    String s = (String) getOut(node.getSend());
    setOut(node, 
           "(! " + s + ") " 
           + toHalfAlnumStr(node.getIdent().getText()) + " "
           + getOut(node.getPrimlist())
           );
  }
  

  public void outAInumPrim(AInumPrim node){
    setOut(node, getOut(node.getInum()));
  }
  /**
   * String tokens keep their raw text and are not passed through toHalfAlnumStr.
   */
  public void outAStringPrim(AStringPrim node){
    setOut(node, node.getString().getText());
  }
  public void inAParenPrim(AParenPrim node){
    setIn(node.getParen(), getIn(node)); 
  }
  public void outAParenPrim(AParenPrim node){
    setOut(node, getOut(node.getParen())); 
  }
  public void inABlockPrim(ABlockPrim node){
    setIn(node.getBlock(), getIn(node)); 
  }
  public void outABlockPrim(ABlockPrim node){
    setOut(node, getOut(node.getBlock())); 
  }


  
  public void outAUnumInum(AUnumInum node){
    setOut(node, node.getUnum().getText());
  }
  /**
   * A leading plus sign is dropped, so "+3" prints "3".
   */
  public void outAPlusInum(APlusInum node){
    setOut(node, node.getUnum().getText());
  }
  public void outAMinusInum(AMinusInum node){
    // A minus sign is written back in front of the digits, so "-3" prints "-3".
    setOut(node, "-" + node.getUnum().getText());
  }

  

  public void inAExprParen(AExprParen node){
    setIn(node.getMesg(), getIn(node));
  }
  public void outAExprParen(AExprParen node){
    setOut(node, getOut(node.getMesg()));
  }

  public void inAInfixParen(AInfixParen node){
    setIn(node.getInfix(), getIn(node));
  }
  public void outAInfixParen(AInfixParen node){
    setOut(node, getOut(node.getInfix()));
  }



  /**
   * Overriding the case method replaces the whole visit of this node, so only an empty string is
   * stored, for the parent list to append to.
   */
  public void caseAEmptyPrimlist(AEmptyPrimlist node){
    setOut(node, "");
  }
  public void inAPrimPrimlist(APrimPrimlist node){
    setIn(node.getPrimlist(), getIn(node));
    setIn(node.getPrim(), getIn(node));
  }
  /**
   * The nested list is printed first and each element is appended after a space, so elements keep
   * their source order and the text always starts with a space. The null check turns a missing
   * nested text into an empty one.
   */
  public void outAPrimPrimlist(APrimPrimlist node){
    String s = (String) getOut(node.getPrimlist());
    if (s == null) {
      s = "";
    }
    s = s + " " + getOut(node.getPrim());
    setOut(node, s);
  }

  

  /**
   * Parameters a b, local c and statement "x = 1" give "[ (a b )(c ) (= x 1)]".
   */
  public void outAParamBlock(AParamBlock node){
    setOut(node, "[ " + getOut(node.getBlockvar()) + " "
           + getOut(node.getStmtlist()) + "]");
  }
  /**
   * Both name lists print empty, so the text has the same shape as the form with parameters.
   */
  public void outANoparaBlock(ANoparaBlock node){
    setOut(node, "[()() " + getOut(node.getStmtlist()) + "]");
  }
  



  public void outAEmptyStmtlist(AEmptyStmtlist node){
    setOut(node, "");
  }
  public void inASingleStmtlist(ASingleStmtlist node){
    setIn(node.getStmt(), getIn(node));
  }
  public void outASingleStmtlist(ASingleStmtlist node){
    setOut(node, getOut(node.getStmt()));
  }
  
  public void inAContStmtlist(AContStmtlist node){
    setIn(node.getStmtlist(), getIn(node));
    setIn(node.getStmt(), getIn(node));
  }
  /**
   * Statements are joined by single spaces in source order; an empty leading list leaves one space
   * at the front.
   */
  public void outAContStmtlist(AContStmtlist node){
    String s = (String) getOut(node.getStmtlist());
    setOut(node, s + " " + getOut(node.getStmt()));
  }


  
  /**
   * Name lists restart their counter at 0 instead of taking the inherited value, and the
   * local-variable part may be absent, hence the null checks here and in outABlockvar.
   */
  public void inABlockvar(ABlockvar node){
    setIn(node.getIdnlist(), new Integer(0));
    if (node.getLocalvar() != null) {
      setIn(node.getLocalvar(), getIn(node));
    }
  }
  public void outABlockvar(ABlockvar node){
    String s = "(" + getOut(node.getIdnlist()) + ")(";
    if (node.getLocalvar() != null) {
      s = s + getOut(node.getLocalvar());
    }
    s = s + ")";
    setOut(node, s);
  }



  public void inALocalvar(ALocalvar node){
    setIn(node.getIdnlist(), new Integer(0));
  }
  public void outALocalvar(ALocalvar node){
    setOut(node, 
           getOut(node.getIdnlist())
           );
  }
  



  public void caseAEmptyIdnlist(AEmptyIdnlist node){
    setOut(node, "");
  }

  public void inAIdnIdnlist(AIdnIdnlist node){
    // Each nested list receives one more than its parent, so for "a b c" the lists holding a, b
    // and c get 0, 1 and 2 and the final empty list gets 3.
    setIn(node.getIdnlist(), new Integer(1 + ((Integer)getIn(node)).intValue()));
  }
  public void outAIdnIdnlist(AIdnIdnlist node){
    String s = (String)getOut(node.getIdnlist());
    // The list recurses to the right, so the name goes in front of the rest; "a b" prints "a b "
    // with one trailing space per name.
    s = toHalfAlnumStr(node.getIdent().getText()) + " " + s;
    setOut(node, s);
  }
  
  

  public void inANumexpInfix(ANumexpInfix node){
    setIn(node.getNumexp(), getIn(node));
  }
  public void outANumexpInfix(ANumexpInfix node){
    setOut(node, getOut(node.getNumexp()));
  }

 
  public void inAGtInfix(AGtInfix node){
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }
  public void outAGtInfix(AGtInfix node){
    setOut(node, "(> " 
           + getOut(node.getLeft()) + " "
           + getOut(node.getRight())
           + ")");
  }

  public void inALtInfix(ALtInfix node){
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }
  public void outALtInfix(ALtInfix node){
    setOut(node, "(< " 
           + getOut(node.getLeft()) + " "
           + getOut(node.getRight())
           + ")");
  }

  public void inAGeInfix(AGeInfix node){
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }
  public void outAGeInfix(AGeInfix node){
    setOut(node, "(>= " 
           + getOut(node.getLeft()) + " "
           + getOut(node.getRight())
           + ")");
  }

  public void inALeInfix(ALeInfix node){
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }
  public void outALeInfix(ALeInfix node){
    setOut(node, "(<= " 
           + getOut(node.getLeft()) + " "
           + getOut(node.getRight())
           + ")");
  }

  public void inAEqInfix(AEqInfix node){
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }
  public void outAEqInfix(AEqInfix node){
    setOut(node, "(== " 
           + getOut(node.getLeft()) + " "
           + getOut(node.getRight())
           + ")");
  }

  public void inANeInfix(ANeInfix node){
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }
  public void outANeInfix(ANeInfix node){
    setOut(node, "(!= " 
           + getOut(node.getLeft()) + " "
           + getOut(node.getRight())
           + ")");
  }

  

  public void inAFactorNumexp(AFactorNumexp node){
    setIn(node.getFactor(), getIn(node));
  }
  public void outAFactorNumexp(AFactorNumexp node){
    setOut(node, getOut(node.getFactor()));
  }

  public void inAPlusNumexp(APlusNumexp node){
    setIn(node.getNumexp(), getIn(node));
    setIn(node.getFactor(), getIn(node));
  }
  /**
   * Operators print as "(op left right)", and a nested sum on the left nests the text on the left,
   * e.g. "(+ (+ a b) c)".
   */
  public void outAPlusNumexp(APlusNumexp node){
    setOut(node, "(+ " 
           + getOut(node.getNumexp()) + " "
           + getOut(node.getFactor())
           + ")");
  }

  public void inAMinusNumexp(AMinusNumexp node){
    setIn(node.getNumexp(), getIn(node));
    setIn(node.getFactor(), getIn(node));
  }
  public void outAMinusNumexp(AMinusNumexp node){
    setOut(node, "(- " 
           + getOut(node.getNumexp()) + " "
           + getOut(node.getFactor())
           + ")");
  }



  
  public void inATermFactor(ATermFactor node){
    setIn(node.getTerm(), getIn(node));
  }
  public void outATermFactor(ATermFactor node){
    setOut(node, getOut(node.getTerm()));
  }

  public void inAMultFactor(AMultFactor node){
    setIn(node.getFactor(), getIn(node));
    setIn(node.getTerm(), getIn(node));
  }
  /**
   * Multiplication, division and remainder follow the same pattern, with the factor first and the
   * term second.
   */
  public void outAMultFactor(AMultFactor node){
    setOut(node, "(* " 
           + getOut(node.getFactor()) + " "
           + getOut(node.getTerm())
           + ")");
  }

  public void inADivFactor(ADivFactor node){
    setIn(node.getFactor(), getIn(node));
    setIn(node.getTerm(), getIn(node));
  }
  public void outADivFactor(ADivFactor node){
    setOut(node, "(/ " 
           + getOut(node.getFactor()) + " "
           + getOut(node.getTerm())
           + ")");
  }
  
  public void inAModFactor(AModFactor node){
    setIn(node.getFactor(), getIn(node));
    setIn(node.getTerm(), getIn(node));
  }
  public void outAModFactor(AModFactor node){
    setOut(node, "(% " 
           + getOut(node.getFactor()) + " "
           + getOut(node.getTerm())
           + ")");
  }



  public void outAIdentTerm(AIdentTerm node){
    setOut(node, toHalfAlnumStr(node.getIdent().getText()));
  }
  public void inAFieldTerm(AFieldTerm node){
    setIn(node.getTerm(), getIn(node));
  }
  /**
   * Field access "t.X" prints "(: t x)", the same form used on the left of a field assignment.
   */
  public void outAFieldTerm(AFieldTerm node){
    setOut(node, 
           "(: "
           + getOut(node.getTerm()) + " "
           + toHalfAlnumStr(node.getIdent().getText())
           + ")");
  }
  /**
   * A field with no explicit owner is read from the literal _root_.
   */
  public void outAGfieldTerm(AGfieldTerm node){
    setOut(node, 
           "(: _root_ "
           + toHalfAlnumStr(node.getIdent().getText())
           + ")");
  }
  public void inAPrimTerm(APrimTerm node){
    setIn(node.getPrim(), getIn(node));
  }
  public void outAPrimTerm(APrimTerm node){
    setOut(node,
           getOut(node.getPrim()));
  }
  public void inAFuncTerm(AFuncTerm node){
    setIn(node.getIdent(), getIn(node));
    setIn(node.getParen(), getIn(node));
  }
  /**
   * The argument text is printed before the name, "(! arg f)", so it sits where a receiver sits in
   * an ordinary send.
   */
  public void outAFuncTerm(AFuncTerm node){
    setOut(node, "(! "
           + getOut(node.getParen()) + " "
           + toHalfAlnumStr(node.getIdent().getText())
           + ")");
  }



  /**
   * Maps ASCII capitals and full-width letters to ASCII lower case, full-width digits to ASCII
   * digits and the full-width question mark to '?', leaving any other character as it is; "ＦｏO１？"
   * becomes "foo1?".
   */
  public String toHalfAlnumStr(String str) {
    StringBuffer sbuf = new StringBuffer(str);
    int len = sbuf.length();
    for(int i=0; i < len; i++) {
      char c = sbuf.charAt(i);
      if (c >= 'A' && c <= 'Z') {
        sbuf.setCharAt(i, (char)(c + ('a' - 'A')));
      } 
      else if (c >= 'Ａ' && c <= 'Ｚ') {
	sbuf.setCharAt(i, (char)(c - 'Ａ' + 'a'));
      } 
      else if (c >= 'ａ' && c <= 'ｚ') {
	sbuf.setCharAt(i, (char)(c - 'ａ' + 'a'));
      }
      else if (c >= '０' && c <= '９') {
	sbuf.setCharAt(i, (char)(c - '０' + '0'));
      } 
      else if (c == '？') {
	sbuf.setCharAt(i, '?');
      } 
    }
    str = sbuf.toString();
    // setCharAt never changes the length, so the substring is the whole converted text.
    return str.substring(0, len);
  }

}
