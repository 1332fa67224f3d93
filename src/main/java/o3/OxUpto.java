package o3;

import java.util.HashMap;

/**
 * n ! m upto (or downto): execute runs its block for n, n+step, ... up to m inclusive.
 */
public class OxUpto extends OxObject {
    private static final long serialVersionUID = 1L;
    double from, to, step;

    static {
	try {
	    HashMap m = (HashMap)((HashMap)methstab.get("OxObject")).clone();
	    methstab.put("OxUpto", m);
	    CmdAlias.set(OxUpto.class, "upto", m);
	} catch (Exception ex) { UI.printErr(ex.toString()); }
    }

    public OxUpto(double f, double t, double s) { cname = "OxUpto"; setSelfProp(); from = f; to = t; step = s; }

    public String getTypeName() { return "Upto"; }
    public String getValueStr() { return ""; }
    public String toString() { return "[" + from + "," + to + "," + step + "]"; }

    // The value of the last run, or undef when the block never runs (step 0 runs it never).
    public OxObject execute(OxObject ctx, OxObject[] args) {
	OxObject ret = OxUndef.getUndef();
	if (args.length >= 1 && args[0] instanceof OxBlock && step != 0) {
	    for (int k=0; ! UI.stopflag; k++) {
		double i = from + k * step;
		if ((step > 0) ? (i > to) : (i < to)) break;
		ret = ((OxBlock)args[0]).execute(null, new OxObject[] {new OxNumber(i)});
	    }
	}
	return ret;
    }
}
