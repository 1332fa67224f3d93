package o3;

import java.util.HashMap;

/**
 * A branch of the if protocol that is still to run: else runs its block (the then branch) and
 * execute runs its block (the else branch, or the only one). then with a boolean is an else-if.
 */
public class OxTrue extends OxObject {
    private static final long serialVersionUID = 1L;

    static {
	try {
	    HashMap m = (HashMap)((HashMap)methstab.get("OxObject")).clone();
	    methstab.put("OxTrue", m);
	    CmdAlias.set(OxTrue.class, "true", m);
	} catch (Exception ex) { UI.printErr(ex.toString()); }
    }

    public OxTrue() { cname = "OxTrue"; setSelfProp(); }

    public String getTypeName() { return "True"; }
    public String getValueStr() { return ""; }
    public String toString() { return "*true*"; }

    public OxObject execute(OxObject ctx, OxObject[] args) {
	if (args.length >= 1 && args[0] instanceof OxBlock) return ((OxBlock)args[0]).execute(null, new OxObject[0]);
	return OxUndef.getUndef();
    }
    public OxObject do_then(OxObject ctx, OxObject[] args) {
	if (args.length >= 1 && args[0] instanceof OxBoolean) return ((OxBoolean)args[0]).do_then(ctx, new OxObject[0]);
	return this;
    }
    public OxObject do_else(OxObject ctx, OxObject[] args) {
	if (args.length >= 1 && args[0] instanceof OxBlock) return new OxDone(((OxBlock)args[0]).execute(null, new OxObject[0]));
	return OxUndef.getUndef();
    }
}
