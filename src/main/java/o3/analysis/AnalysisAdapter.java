/*
 * Gives every method of the Analysis visitor a working default so a pass only overrides the node
 * classes it cares about. Every case method here forwards its node to defaultCase, which does
 * nothing, so an unhandled node is silently ignored unless a subclass overrides defaultCase to
 * catch all of them. Two lazily built hash tables back the in and out slots, keyed by node. A
 * setter with a null value deletes the entry instead of storing it, so a getter returning null
 * means nothing is stored. No call order is needed; the slots can be read before anything has been
 * written.
 */
package o3.analysis;

import java.util.Hashtable;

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
 * Subclass this instead of implementing Analysis directly, overriding only the needed case methods
 * or defaultCase. The two tables are plain instance state, so one instance carries its slot values
 * from node to node during a pass.
 */
public class AnalysisAdapter implements Analysis
{
    /**
     * Stays null until the first setIn, so a visitor that never uses the in slot never allocates a
     * table. Hashtable rejects null keys and values with a NullPointerException, which shapes the
     * setters below.
     */
    private Hashtable<Node,Object> in;
    /**
     * Same lazy scheme as the in field, but kept separate so the out value for a node never
     * overwrites its in value.
     */
    private Hashtable<Node,Object> out;

    /**
     * The null check lets a lookup happen before any store: getIn(n) on a fresh adapter returns
     * null without creating the table. Once the table exists, a null node reaches Hashtable.get
     * and throws NullPointerException.
     */
    public Object getIn(Node node)
    {
        if(this.in == null)
        {
            return null;
        }

        return this.in.get(node);
    }

    /**
     * Creates the table on first use with capacity 1, and the table grows as entries are added.
     * Calling setIn(n, x) and then setIn(n, null) leaves no entry for n, so a later getIn(n)
     * returns null just as if n had never been set.
     */
    public void setIn(Node node, Object o)
    {
        if(this.in == null)
        {
            this.in = new Hashtable<Node,Object>(1);
        }

        // The branch is needed because Hashtable.put throws on a null value; routing null to
        // remove turns "store null" into "clear", and removing a key that is absent does nothing.
        if(o != null)
        {
            this.in.put(node, o);
        }
        else
        {
            this.in.remove(node);
        }
    }

    /**
     * Mirrors getIn against the out table, giving null both before the table exists and for any
     * node with no stored value.
     */
    public Object getOut(Node node)
    {
        if(this.out == null)
        {
            return null;
        }

        return this.out.get(node);
    }

    /**
     * Mirrors setIn: the first call allocates the out table, a non-null value replaces any earlier
     * one for the node, and null removes it.
     */
    public void setOut(Node node, Object o)
    {
        if(this.out == null)
        {
            this.out = new Hashtable<Node,Object>(1);
        }

        if(o != null)
        {
            this.out.put(node, o);
        }
        else
        {
            this.out.remove(node);
        }
    }

    /**
     * Does no traversal of its own; a subclass that wants to reach the root's children must
     * override this or defaultCase and walk them itself.
     */
    public void caseStart(Start node)
    {
        defaultCase(node);
    }

    public void caseAProg(AProg node)
    {
        defaultCase(node);
    }

    public void caseAStmtProg(AStmtProg node)
    {
        defaultCase(node);
    }

    /**
     * Each assignment variant has its own default, so a subclass can override one variant and
     * leave the others falling through to defaultCase.
     */
    public void caseAAssign1Stmt(AAssign1Stmt node)
    {
        defaultCase(node);
    }

    public void caseAAssign2Stmt(AAssign2Stmt node)
    {
        defaultCase(node);
    }

    public void caseAAssign3Stmt(AAssign3Stmt node)
    {
        defaultCase(node);
    }

    public void caseAExprStmt(AExprStmt node)
    {
        defaultCase(node);
    }

    public void caseAMesgExpr(AMesgExpr node)
    {
        defaultCase(node);
    }

    public void caseAInfixExpr(AInfixExpr node)
    {
        defaultCase(node);
    }

    public void caseAPrim1Mesg(APrim1Mesg node)
    {
        defaultCase(node);
    }

    public void caseAPrim2Mesg(APrim2Mesg node)
    {
        defaultCase(node);
    }

    public void caseASingleSendlist(ASingleSendlist node)
    {
        defaultCase(node);
    }

    public void caseAContSendlist(AContSendlist node)
    {
        defaultCase(node);
    }

    public void caseASingleSend(ASingleSend node)
    {
        defaultCase(node);
    }

    public void caseACascadeSend(ACascadeSend node)
    {
        defaultCase(node);
    }

    public void caseAInumPrim(AInumPrim node)
    {
        defaultCase(node);
    }

    public void caseAStringPrim(AStringPrim node)
    {
        defaultCase(node);
    }

    public void caseAParenPrim(AParenPrim node)
    {
        defaultCase(node);
    }

    public void caseABlockPrim(ABlockPrim node)
    {
        defaultCase(node);
    }

    public void caseAUnumInum(AUnumInum node)
    {
        defaultCase(node);
    }

    public void caseAPlusInum(APlusInum node)
    {
        defaultCase(node);
    }

    public void caseAMinusInum(AMinusInum node)
    {
        defaultCase(node);
    }

    public void caseAExprParen(AExprParen node)
    {
        defaultCase(node);
    }

    public void caseAInfixParen(AInfixParen node)
    {
        defaultCase(node);
    }

    public void caseAEmptyPrimlist(AEmptyPrimlist node)
    {
        defaultCase(node);
    }

    public void caseAPrimPrimlist(APrimPrimlist node)
    {
        defaultCase(node);
    }

    public void caseAParamBlock(AParamBlock node)
    {
        defaultCase(node);
    }

    public void caseANoparaBlock(ANoparaBlock node)
    {
        defaultCase(node);
    }

    public void caseAEmptyStmtlist(AEmptyStmtlist node)
    {
        defaultCase(node);
    }

    public void caseASingleStmtlist(ASingleStmtlist node)
    {
        defaultCase(node);
    }

    public void caseAContStmtlist(AContStmtlist node)
    {
        defaultCase(node);
    }

    public void caseABlockvar(ABlockvar node)
    {
        defaultCase(node);
    }

    public void caseALocalvar(ALocalvar node)
    {
        defaultCase(node);
    }

    public void caseAEmptyIdnlist(AEmptyIdnlist node)
    {
        defaultCase(node);
    }

    public void caseAIdnIdnlist(AIdnIdnlist node)
    {
        defaultCase(node);
    }

    /**
     * Numeric-expression infixes and the comparison infixes reach defaultCase separately, so
     * overriding one comparison leaves all the others untouched.
     */
    public void caseANumexpInfix(ANumexpInfix node)
    {
        defaultCase(node);
    }

    public void caseAGtInfix(AGtInfix node)
    {
        defaultCase(node);
    }

    public void caseALtInfix(ALtInfix node)
    {
        defaultCase(node);
    }

    public void caseAGeInfix(AGeInfix node)
    {
        defaultCase(node);
    }

    public void caseALeInfix(ALeInfix node)
    {
        defaultCase(node);
    }

    public void caseAEqInfix(AEqInfix node)
    {
        defaultCase(node);
    }

    public void caseANeInfix(ANeInfix node)
    {
        defaultCase(node);
    }

    public void caseAFactorNumexp(AFactorNumexp node)
    {
        defaultCase(node);
    }

    public void caseAPlusNumexp(APlusNumexp node)
    {
        defaultCase(node);
    }

    public void caseAMinusNumexp(AMinusNumexp node)
    {
        defaultCase(node);
    }

    public void caseATermFactor(ATermFactor node)
    {
        defaultCase(node);
    }

    public void caseAMultFactor(AMultFactor node)
    {
        defaultCase(node);
    }

    public void caseADivFactor(ADivFactor node)
    {
        defaultCase(node);
    }

    public void caseAModFactor(AModFactor node)
    {
        defaultCase(node);
    }

    public void caseAIdentTerm(AIdentTerm node)
    {
        defaultCase(node);
    }

    public void caseAFieldTerm(AFieldTerm node)
    {
        defaultCase(node);
    }

    public void caseAGfieldTerm(AGfieldTerm node)
    {
        defaultCase(node);
    }

    public void caseAPrimTerm(APrimTerm node)
    {
        defaultCase(node);
    }

    public void caseAFuncTerm(AFuncTerm node)
    {
        defaultCase(node);
    }

    /**
     * The token cases follow the same forwarding rule, so overriding defaultCase alone intercepts
     * both tree nodes and tokens.
     */
    public void caseTPlus(TPlus node)
    {
        defaultCase(node);
    }

    public void caseTMinus(TMinus node)
    {
        defaultCase(node);
    }

    public void caseTMult(TMult node)
    {
        defaultCase(node);
    }

    public void caseTDiv(TDiv node)
    {
        defaultCase(node);
    }

    public void caseTMod(TMod node)
    {
        defaultCase(node);
    }

    public void caseTLpar(TLpar node)
    {
        defaultCase(node);
    }

    public void caseTRpar(TRpar node)
    {
        defaultCase(node);
    }

    public void caseTAssign(TAssign node)
    {
        defaultCase(node);
    }

    public void caseTKagi(TKagi node)
    {
        defaultCase(node);
    }

    public void caseTGika(TGika node)
    {
        defaultCase(node);
    }

    public void caseTDot(TDot node)
    {
        defaultCase(node);
    }

    public void caseTExc(TExc node)
    {
        defaultCase(node);
    }

    public void caseTSemi(TSemi node)
    {
        defaultCase(node);
    }

    public void caseTColon(TColon node)
    {
        defaultCase(node);
    }

    public void caseTGt(TGt node)
    {
        defaultCase(node);
    }

    public void caseTLt(TLt node)
    {
        defaultCase(node);
    }

    public void caseTGe(TGe node)
    {
        defaultCase(node);
    }

    public void caseTLe(TLe node)
    {
        defaultCase(node);
    }

    public void caseTEq(TEq node)
    {
        defaultCase(node);
    }

    public void caseTNe(TNe node)
    {
        defaultCase(node);
    }

    public void caseTBar(TBar node)
    {
        defaultCase(node);
    }

    public void caseTUnum(TUnum node)
    {
        defaultCase(node);
    }

    public void caseTIdent(TIdent node)
    {
        defaultCase(node);
    }

    public void caseTString(TString node)
    {
        defaultCase(node);
    }

    public void caseTBlank(TBlank node)
    {
        defaultCase(node);
    }

    public void caseTComment(TComment node)
    {
        defaultCase(node);
    }

    /**
     * The end-of-input node also goes to defaultCase, so a catch-all override sees it as well
     * unless caseEOF is overridden.
     */
    public void caseEOF(EOF node)
    {
        defaultCase(node);
    }

    /**
     * Shared fallback for every case method in this class; its empty body makes unhandled nodes a
     * no-op. Overriding it gives one hook for all node classes at once, while a specific case
     * override takes priority for that class, because the override replaces the forwarding call.
     */
    public void defaultCase(Node node)
    {
    }
}
