/*
 * Implements a while loop for the scripting runtime: the condition block is fixed at construction
 * and the body block is the first argument to execute. The condition and then the body are run
 * repeatedly until the condition is not a true OxBoolean or UI.stopflag is set. The result is the
 * body's last value, or undef if the body never ran or no block was given.
 */
package o3;

import java.util.HashMap;

public class OxWhile extends OxObject{
    private static final long serialVersionUID = 7010319294346276021L;
    OxBlock cond;                       // while condition block

    public OxWhile(OxBlock condition){
	cname = "OxWhile";
	setSelfProp();
	cond = condition;
    }

    public OxObject execute(OxObject ctx, OxObject[] args){
	OxObject condition;

        OxObject ret = OxUndef.getUndef();
	if(args.length >= 1 && args[0] instanceof OxBlock){
	    // A non-boolean condition ends the loop as if false; both blocks run with a null context
	    // and no arguments.
	    while(! UI.stopflag && (condition = cond.execute(null, new OxObject[0]))
		  instanceof OxBoolean && ((OxBoolean)condition).booleanValue())
		ret = ((OxBlock)args[0]).execute(null, new OxObject[0]);
	}else return OxUndef.getUndef();
	return ret;
    }

    public String getTypeName(){ return "While"; }

    public String getValueStr(){ return ""; }

    public String toString(){ return "["+ cond +"]!while"; }

    static {
	try {
	    HashMap methods = (HashMap) ((HashMap) methstab.get("OxObject")).clone();
	    methstab.put("OxWhile", methods);
	    CmdAlias.set(OxWhile.class, "while", methods);
	} catch(Exception ex) { UI.printErr(ex.toString()); }
    }
}
