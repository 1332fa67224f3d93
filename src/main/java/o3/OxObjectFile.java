/*
 * Script object backed by the properties file named pname. Each put or remove loads the file on
 * first use, changes one key, and rewrites the whole file. get splits a stored value on tabs and
 * rebuilds a string, a number, or nested arrays from the tokens. Once loaded, the map is kept and
 * never reread.
 */
package o3;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

//
// object file;  non tree object
//
public class OxObjectFile extends OxObject {
    private final static long serialVersionUID=-3159918520559946397L;
    Properties map;
    String pname;

    static {
	try {
	    // Registered as "OxFile" to match cname, so dispatch finds this cloned table.
	    HashMap m = (HashMap) ((HashMap)methstab.get("OxObject")).clone();
	    methstab.put("OxFile",m);
	    CmdAlias.set(OxObjectFile.class,"objectfile",m);
	}
	catch(Exception ex) {
	    UI.printErr (ex.toString());
	}
    }

    public OxObjectFile(String _pname) {
	super();
	cname = "OxFile";
	setSelfProp();
	pname = _pname;
    }

    public OxObjectFile() {
	super();
	cname = "OxFile";
	setSelfProp();
    }

    public String getTypeName () { return "file"; }
    public String getValueStr() { return ""; }
    public String toString() { return "[file]"; }

    // make object file
    public OxObject make(OxObject ctx,OxObject[] args) {
	if (args.length >= 1) {
	    // Builds a new file object named by the first argument; further arguments are ignored.
	    return new OxObjectFile(args[0].toString());
	}
	return OxUndef.getUndef();

    }


    // put value as OxObject
    public OxObject put(OxObject ctx,OxObject[] args) {
	if (args.length >= 2) {
	    if (map == null) readFile();
	    // Stored as the value's quoted property string, then the whole map is written out.
	    map.setProperty(args[0].toString(),args[1].getValuePropStr());
	    writeFile();
	}
	return this;
    }


    // remove value
    public OxObject remove(OxObject ctx,OxObject[] args) {
	if (args.length >= 1) {
	    if (map == null) readFile();
	    map.remove(args[0].toString());
	    writeFile();
	}
	return this;
    }


    // get value as OxObject
    public OxObject get(OxObject ctx,OxObject[] args) {
	if (args.length >= 1) {
	    if (map == null) readFile();
	    String str = map.getProperty(args[0].toString());
	    String[] strary = str.split("\t+");
	    return str2obj(strary,0,strary.length-1);
	}
	return OxUndef.getUndef();
    }

    /**
     * A single token is a quoted string, with escapes undone, or else a number. A longer span is
     * bracketed, and its inner tokens are split into elements by getLen. For example, tokens [ 1
     * "a" ] over 0..3 give an array of 1 and "a".
     */
    OxObject str2obj(String[] token,int m,int n) {
	int len;
	if (m == n) {// token[n] = OxString OxNumber
	    if (token[m].charAt(0) == '"' ) return new OxString(unescape(token[m].substring(1,token[m].length()-1)));
	    return new OxNumber(token[m]);
	}
	Vector vec = new Vector();// OxArray
	for (int i=m+1; i<n; i+= len) {
	    len = getLen(token,i,n-1);
	    vec.add(str2obj(token,i,i+len-1));
	}
	return new OxArray(OxRoot.getRoot(),vec);
    }

    /**
     * Turns backslash-quote back into a quote and keeps any other backslash pair as it was.
     */
    String unescape(String s) {
	if (s.indexOf("\\\"") >= 0 ) {
	    StringBuffer buf = new StringBuffer();
	    boolean escape = false;
	    for (int i=0; i< s.length(); i++) {
		if (s.charAt(i) == '\\') {
		    escape = true;
		}
		else {
		    if (escape) {
			escape = false;
			if(s.charAt(i) == '"' ) { buf.append("\""); continue; }
			buf.append("\\");
		    }
		    buf.append(s.charAt(i));
		}
	    }
	    return buf.toString();
	}
	return s;
    }

    /**
     * Counts the tokens of the element starting at m: one for a scalar, otherwise up to and
     * including the matching ']' at depth zero.
     */
    int getLen(String[] token,int m,int n) {
	if (token[m].charAt(0) == '"' ) return 1;// OxString
	if (token[m].charAt(0) != '[' ) return 1;// OxNumber 
	int depth = 0;
	int i;
	for (i=m; i<=n; i++) {
	    if (token[i].charAt(0) == '[') depth++;
	    else if (token[i].charAt(0) == ']') {
		depth--;
		if (depth == 0) break;
	    }
	}
	return i-m + 1;
    }

    // write oxobject to file
    void writeFile() {
	// Overwrites the file with the full map each time.
	try (FileOutputStream out = new FileOutputStream(pname)) {
	    map.store(out,null);
	}
	catch(FileNotFoundException e) { UI.printErr(e.toString()); }
	catch(IOException e) { UI.printErr(e.toString()); }
    }

    // read oxobject from file
    void readFile() {
	if (map == null) map = new Properties();
	// Read errors are ignored; a missing file leaves the map empty.
	try (FileInputStream in = new FileInputStream(pname)) {
	    map.load(in);
	}
	catch(FileNotFoundException e) {}
	catch(IOException e) {}
    }
}
