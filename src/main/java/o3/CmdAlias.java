package o3;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Script names of the Java methods, read from the UTF-8 resource o3/CmdAlias.properties whose rows
 * are "key.javaMethod = alias alias ...". The section "object" is applied to every class first.
 */
public class CmdAlias {
    static Properties alias = new Properties();
    static {
	try (InputStream in = CmdAlias.class.getResourceAsStream("CmdAlias.properties")) {
	    alias.load(new InputStreamReader(in, "UTF-8"));
	}
	catch (Exception ex) { UI.printErr("CmdAlias: " + ex.toString()); }
    }

    public static void set(Class cls, String key, HashMap table) {
	put(cls, "object.", table);
	put(cls, key + ".", table);
    }

    static void put(Class cls, String section, HashMap table) {
	Executor ex = new Executor();
	for (Iterator i = alias.keySet().iterator(); i.hasNext(); ) {
	    String k = (String)i.next();
	    if (! k.startsWith(section)) continue;
	    try {
		// Each row is loaded on its own, so one bad row does not drop the rest of the table.
		java.lang.reflect.Method meth = cls.getMethod(k.substring(section.length()), OxObject.margs);
		String[] names = alias.getProperty(k).trim().split("\\s+");
		for (int j=0; j<names.length; j++) table.put(ex.toHalfAlnumStr(names[j]), meth);
	    }
	    catch (Exception e) { UI.printErr("CmdAlias: " + k + " " + e.toString()); }
	}
    }
}
