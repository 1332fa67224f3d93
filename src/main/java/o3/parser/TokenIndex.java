/*
 * Acts as a visitor that records a fixed number for each token type in index. The caller applies
 * it to a token and then reads the field. The numbers run from 0 for TPlus to 24 for EOF. Node
 * types without a case here leave index at its previous value.
 */
package o3.parser;

import o3.analysis.AnalysisAdapter;
import o3.node.EOF;
import o3.node.TAssign;
import o3.node.TBar;
import o3.node.TColon;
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

class TokenIndex extends AnalysisAdapter
{
    /**
     * Starts at 0, the same value as TPlus. A fresh instance applied to an unlisted node therefore
     * reads as TPlus.
     */
    int index;
    
    /**
     * The arithmetic operators plus, minus, mult, div and mod take 0 through 4.
     */
    public void caseTPlus(TPlus node)
    {
        index = 0;
    }
    
    public void caseTMinus(TMinus node)
    {
        index = 1;
    }
    
    public void caseTMult(TMult node)
    {
        index = 2;
    }
    
    public void caseTDiv(TDiv node)
    {
        index = 3;
    }
    
    public void caseTMod(TMod node)
    {
        index = 4;
    }
    
    /**
     * The parentheses take 5 and 6.
     */
    public void caseTLpar(TLpar node)
    {
        index = 5;
    }
    
    public void caseTRpar(TRpar node)
    {
        index = 6;
    }
    
    public void caseTAssign(TAssign node)
    {
        index = 7;
    }
    
    /**
     * TKagi and TGika take 8 and 9. Their meaning is not shown here.
     */
    public void caseTKagi(TKagi node)
    {
        index = 8;
    }
    
    public void caseTGika(TGika node)
    {
        index = 9;
    }
    
    public void caseTDot(TDot node)
    {
        index = 10;
    }
    
    public void caseTExc(TExc node)
    {
        index = 11;
    }
    
    public void caseTSemi(TSemi node)
    {
        index = 12;
    }
    
    public void caseTColon(TColon node)
    {
        index = 13;
    }
    
    /**
     * The six comparison tokens take 14 through 19, in the order gt, lt, ge, le, eq, ne.
     */
    public void caseTGt(TGt node)
    {
        index = 14;
    }
    
    public void caseTLt(TLt node)
    {
        index = 15;
    }
    
    public void caseTGe(TGe node)
    {
        index = 16;
    }
    
    public void caseTLe(TLe node)
    {
        index = 17;
    }
    
    public void caseTEq(TEq node)
    {
        index = 18;
    }
    
    public void caseTNe(TNe node)
    {
        index = 19;
    }
    
    public void caseTBar(TBar node)
    {
        index = 20;
    }
    
    /**
     * The value-carrying tokens take 21 through 23: numbers, identifiers and strings.
     */
    public void caseTUnum(TUnum node)
    {
        index = 21;
    }
    
    public void caseTIdent(TIdent node)
    {
        index = 22;
    }
    
    public void caseTString(TString node)
    {
        index = 23;
    }
    
    public void caseEOF(EOF node)
    {
        // EOF comes last at 24, so valid values range from 0 to 24.
        index = 24;
    }
    
}
