/*
 * Represents the script's false value: its class setup clones OxObject's method table under the
 * name OxFalse and registers it with CmdAlias as false. In an if/then/else chain, then with a
 * block hands back this false object, while else with a block returns a fresh OxTrue; neither runs
 * the block here, and any other argument yields undefined.
 */
package o3;

import java.util.HashMap;

public class OxFalse extends OxObject {
    private static final long serialVersionUID = 6077220884687191240L;

    static {
	try {
	    HashMap m=(HashMap)((HashMap)methstab.get("OxObject")).clone();
            methstab.put("OxFalse", m);
	    CmdAlias.set(OxFalse.class, "false", m);
	} catch (Exception ex) {
	    UI.printErr(ex.toString());
	}
    }

    public OxFalse(){
        cname = "OxFalse";
	setSelfProp();
    }

    public String getTypeName(){
        return "False";
    }

    public String getValueStr(){
	return "";
    }

    public String toString(){
	return "*false*";
    }
    public OxObject execute(OxObject ctx, OxObject[] args){
        return OxUndef.getUndef();
    }
    /* if then else */
    public OxObject do_then(OxObject ctx, OxObject[] args){
        if(args.length>=1&&args[0] instanceof OxBlock){
            return this;
        }else{
	    return OxUndef.getUndef();
        }
    }
    public OxObject do_else(OxObject ctx, OxObject[] args){
        if(args.length>=1&&args[0] instanceof OxBlock){
            return new OxTrue();
        }else{
	    return OxUndef.getUndef();
        }
    }
}
