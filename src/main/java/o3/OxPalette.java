/*
 * Palette object whose mix passes a color and further arguments to that color's mixColor, or to
 * mixColor2 when the palette was built non-additive.
 */
package o3;

import java.util.HashMap;

public class OxPalette extends OxObject {
    boolean additive = true;

    static {
	try {
	    HashMap m = (HashMap) ((HashMap)methstab.get("OxObject")).clone();
	    methstab.put("OxPalette",m);
	    CmdAlias.set(OxPalette.class,"palette",m);
	}
	catch(Exception ex) {
	    UI.printErr (ex.toString());
	}
    }

    public OxPalette() { this(true); }

    // set parent
    public OxPalette(boolean additive) {
	cname = "OxPalette";
	setSelfProp();
	parent = OxRoot.getRoot();
	this.additive = additive;
    }

    public String getTypeName () { return UI.getMsg("PaletteObjName"); }
    public String getValueStr() { return ""; }
    public String toString() { return "[palette]"; }

    // palette mix
    public OxObject mix(OxObject ctx,OxObject[] args) {
	if (args.length >= 1 && (args[0] instanceof OxColor)) {
	    // The first argument is the base color, and the remaining arguments shift down by one
	    // before being passed on.
	    OxObject[] newargs = new OxObject[args.length - 1];
	    for (int i=1; i<args.length; i++) newargs[i-1] = args[i];
	    if (additive) return ((OxColor)args[0]).mixColor(ctx,newargs);
	    else return ((OxColor)args[0]).mixColor2(ctx,newargs);
	}
	return OxUndef.getUndef();
    }
}
