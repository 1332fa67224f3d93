package o3;

import java.util.HashMap;

/**
 * The result of a comparison. then starts the if protocol: (c) ! then [A] else [B] execute.
 */
public class OxBoolean extends OxObject {
    private static final long serialVersionUID = 1L;
    boolean value;

    static {
	try {
	    HashMap m = (HashMap)((HashMap)methstab.get("OxObject")).clone();
	    methstab.put("OxBoolean", m);
	    CmdAlias.set(OxBoolean.class, "boolean", m);
	} catch (Exception ex) { UI.printErr(ex.toString()); }
    }

    public OxBoolean(boolean b) { cname = "OxBoolean"; setSelfProp(); value = b; }
    public boolean booleanValue() { return value; }

    public String getTypeName() { return "Boolean"; }
    public String getValueStr() { return toString(); }
    public String toString() { return value ? "true" : "false"; }

    public OxObject not(OxObject ctx, OxObject[] args) { return new OxBoolean(! value); }

    public OxObject eq(OxObject ctx, OxObject[] args) {
	return new OxBoolean((args.length == 1) && (args[0] instanceof OxBoolean) && (((OxBoolean)args[0]).value == value));
    }

    /* if then else: true goes on to run a branch, false skips the first one */
    public OxObject do_then(OxObject ctx, OxObject[] args) {
	if (value) return new OxTrue();
	return new OxFalse();
    }
}
