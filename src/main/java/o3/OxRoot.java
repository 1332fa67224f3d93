/*
 * Single root object that serves as the default parent for new objects, with the base OxObject
 * method table registered under the alias root.
 */
package o3;

import java.util.HashMap;

// Singleton
public class OxRoot extends OxObject {
    private static final long serialVersionUID = 1L;
    private static OxRoot root = new OxRoot();

    static {
        try {
            HashMap m = (HashMap)((HashMap)OxObject.methstab.get("OxObject")).clone();
            methstab.put("OxRoot", m);
            CmdAlias.set(OxRoot.class, "root", m);
        }catch(Exception ex){ UI.printErr(ex.toString()); }
    }

    public static OxRoot getRoot(){ return root; }
    /**
     * Replaces the shared instance, but callers already holding the old root keep it.
     */
    public static OxRoot newRoot(){ root=null; root = new OxRoot(); return root; }

    private OxRoot(){
        cname = "OxRoot";
        setSelfProp();
    }
    public String getTypeName(){ return UI.getMsg("RootObjName"); }
    public String getValueStr(){ return ""; }
    public String toString(){ return "[root]"; }
}
