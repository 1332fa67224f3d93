package o3;

import java.util.HashMap;

/**
 * The scope of one run of a block. It holds only the parameters and locals; every other name is
 * read from and assigned in the parent, and every message goes on to the parent.
 */
public class OxThinCTX extends OxObject {
    private static final long serialVersionUID = 1L;

    static { methstab.put("OxThinCTX", new HashMap()); }

    public OxThinCTX(OxObject p, OxObject s, String[] names) {
	super(p);
	cname = "OxThinCTX";
	self = s;
	for (int i=0; i<names.length; i++) props.put(names[i], OxUndef.getUndef());
    }

    public void putProp(String name, OxObject prop) {
	if (props.containsKey(name)) props.put(name, prop);
	else parent.putProp(name, prop);
    }

    public String getTypeName() { return parent.getTypeName(); }
    public String getValueStr() { return ""; }
    public String toString() { return parent.toString(); }
}
