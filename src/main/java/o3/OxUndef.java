package o3;

import java.util.HashMap;

/**
 * The undefined value. The singleton has no name; getProp gives an undef carrying the name it did
 * not find, which delegates unknown messages to the root so the error names it.
 */
public class OxUndef extends OxObject {
    private static final long serialVersionUID = 1L;
    static OxUndef undef = new OxUndef(null);
    String name;

    static {
	try {
	    HashMap m = (HashMap)((HashMap)methstab.get("OxObject")).clone();
	    methstab.put("OxUndef", m);
	    CmdAlias.set(OxUndef.class, "undef", m);
	} catch (Exception ex) { UI.printErr(ex.toString()); }
    }

    OxUndef(String n) { cname = "OxUndef"; name = n; }

    public static OxUndef getUndef() { return undef; }
    public static OxUndef getUndef(String n) { return (n == null) ? undef : new OxUndef(n); }
    public static boolean isUndef(OxObject o) { return o instanceof OxUndef; }
    public String getNotFoundName() { return name; }

    public String getTypeName() { return UI.getMsg("UndefObjName"); }
    public String getValueStr() { return ""; }
    public String toString() { return ""; }
}
