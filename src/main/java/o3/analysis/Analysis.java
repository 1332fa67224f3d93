/*
 * Declares a visitor over the o3 syntax tree, with one case method per node class imported from
 * o3.node and a pair of per-node slots that hold values attached by an analysis. The getIn/setIn
 * and getOut/setOut pairs let a pass store a value on a node and read it back later. The value
 * might come from a parent before its children are handled, or from a node for the node that
 * consumes it. The case methods form the dispatch surface a walker calls for each node it reaches.
 */
package o3.analysis;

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
import o3.node.AProg;
import o3.node.ASingleSend;
import o3.node.ASingleSendlist;
import o3.node.ASingleStmtlist;
import o3.node.AStmtProg;
import o3.node.AStringPrim;
import o3.node.ATermFactor;
import o3.node.AUnumInum;
import o3.node.EOF;
import o3.node.Node;
import o3.node.Start;
import o3.node.Switch;
import o3.node.TAssign;
import o3.node.TBar;
import o3.node.TBlank;
import o3.node.TColon;
import o3.node.TComment;
import o3.node.TDiv;
import o3.node.TDot;
import o3.node.TEq;
import o3.node.TExc;
import o3.node.TGe;
import o3.node.TGika;
import o3.node.TGt;
import o3.node.TIdent;
import o3.node.TKagi;
import o3.node.TLe;
import o3.node.TLpar;
import o3.node.TLt;
import o3.node.TMinus;
import o3.node.TMod;
import o3.node.TMult;
import o3.node.TNe;
import o3.node.TPlus;
import o3.node.TRpar;
import o3.node.TSemi;
import o3.node.TString;
import o3.node.TUnum;

/**
 * Extends Switch so an implementation can be passed wherever o3.node expects a Switch, while
 * adding node-keyed storage that Switch itself does not declare.
 */
public interface Analysis extends Switch
{
    /**
     * Returns whatever was last stored for this node with setIn, so an implementation should give
     * null when nothing is stored for it.
     */
    Object getIn(Node node);
    /**
     * Attaches a value to a node for later retrieval through getIn; the contract says nothing
     * about null, so implementations decide whether null clears or stores.
     */
    void setIn(Node node, Object o);
    /**
     * Read side of the second slot, kept apart from the in slot so a pass can hold an incoming and
     * an outgoing value for the same node at once.
     */
    Object getOut(Node node);
    /**
     * Stores the outgoing value for a node, typically a result that a later case method collects
     * with getOut.
     */
    void setOut(Node node, Object o);

    /**
     * Entry point for the tree root; one case method follows for each node class, taking that
     * exact class so a call resolves without casts.
     */
    void caseStart(Start node);
    void caseAProg(AProg node);
    void caseAStmtProg(AStmtProg node);
    void caseAAssign1Stmt(AAssign1Stmt node);
    void caseAAssign2Stmt(AAssign2Stmt node);
    void caseAAssign3Stmt(AAssign3Stmt node);
    void caseAExprStmt(AExprStmt node);
    void caseAMesgExpr(AMesgExpr node);
    void caseAInfixExpr(AInfixExpr node);
    void caseAPrim1Mesg(APrim1Mesg node);
    void caseAPrim2Mesg(APrim2Mesg node);
    void caseASingleSendlist(ASingleSendlist node);
    void caseAContSendlist(AContSendlist node);
    void caseASingleSend(ASingleSend node);
    void caseACascadeSend(ACascadeSend node);
    void caseAInumPrim(AInumPrim node);
    void caseAStringPrim(AStringPrim node);
    void caseAParenPrim(AParenPrim node);
    void caseABlockPrim(ABlockPrim node);
    void caseAUnumInum(AUnumInum node);
    void caseAPlusInum(APlusInum node);
    void caseAMinusInum(AMinusInum node);
    void caseAExprParen(AExprParen node);
    void caseAInfixParen(AInfixParen node);
    void caseAEmptyPrimlist(AEmptyPrimlist node);
    void caseAPrimPrimlist(APrimPrimlist node);
    void caseAParamBlock(AParamBlock node);
    void caseANoparaBlock(ANoparaBlock node);
    void caseAEmptyStmtlist(AEmptyStmtlist node);
    void caseASingleStmtlist(ASingleStmtlist node);
    void caseAContStmtlist(AContStmtlist node);
    void caseABlockvar(ABlockvar node);
    void caseALocalvar(ALocalvar node);
    void caseAEmptyIdnlist(AEmptyIdnlist node);
    void caseAIdnIdnlist(AIdnIdnlist node);
    /**
     * The relational-operator group (Gt, Lt, Ge, Le, Eq, Ne) each has its own case, so an
     * implementation can tell comparisons apart by which method is called rather than by
     * inspecting tokens.
     */
    void caseANumexpInfix(ANumexpInfix node);
    void caseAGtInfix(AGtInfix node);
    void caseALtInfix(ALtInfix node);
    void caseAGeInfix(AGeInfix node);
    void caseALeInfix(ALeInfix node);
    void caseAEqInfix(AEqInfix node);
    void caseANeInfix(ANeInfix node);
    void caseAFactorNumexp(AFactorNumexp node);
    void caseAPlusNumexp(APlusNumexp node);
    void caseAMinusNumexp(AMinusNumexp node);
    void caseATermFactor(ATermFactor node);
    void caseAMultFactor(AMultFactor node);
    void caseADivFactor(ADivFactor node);
    void caseAModFactor(AModFactor node);
    void caseAIdentTerm(AIdentTerm node);
    void caseAFieldTerm(AFieldTerm node);
    void caseAGfieldTerm(AGfieldTerm node);
    void caseAPrimTerm(APrimTerm node);
    void caseAFuncTerm(AFuncTerm node);

    /**
     * Leaf classes get case methods too, so a walker can hand every token it meets to the same
     * visitor, including layout tokens such as blanks and comments.
     */
    void caseTPlus(TPlus node);
    void caseTMinus(TMinus node);
    void caseTMult(TMult node);
    void caseTDiv(TDiv node);
    void caseTMod(TMod node);
    void caseTLpar(TLpar node);
    void caseTRpar(TRpar node);
    void caseTAssign(TAssign node);
    void caseTKagi(TKagi node);
    void caseTGika(TGika node);
    void caseTDot(TDot node);
    void caseTExc(TExc node);
    void caseTSemi(TSemi node);
    void caseTColon(TColon node);
    void caseTGt(TGt node);
    void caseTLt(TLt node);
    void caseTGe(TGe node);
    void caseTLe(TLe node);
    void caseTEq(TEq node);
    void caseTNe(TNe node);
    void caseTBar(TBar node);
    void caseTUnum(TUnum node);
    void caseTIdent(TIdent node);
    void caseTString(TString node);
    void caseTBlank(TBlank node);
    void caseTComment(TComment node);
    /**
     * Called for the end-of-input node, letting a pass run final steps after the last real token.
     */
    void caseEOF(EOF node);
}
