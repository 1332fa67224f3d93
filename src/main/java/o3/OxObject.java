/*
 * Script-visible objects hold a map from names to objects and fall back along a parent chain,
 * which defaults to the root, when a lookup misses. A message sent by name goes to the remote
 * connector if one is set and no callback is in progress. Otherwise a property holding a block
 * runs as the method, and failing that a reflective Method is taken from a per-class table keyed
 * by cname, walking up the parents. Subclasses clone the "OxObject" table in a static block and
 * set cname before the first dispatch, because the table is cached lazily. Helpers name objects,
 * quote values, and parse numbers written with full-width characters.
 */
package o3;

import java.awt.Color;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

//
// object
//
public abstract class OxObject implements Cloneable ,Serializable {
    String cname;
    /**
     * Own properties only; reads through getProp also see every ancestor's entries, while writes
     * through putProp never touch a parent.
     */
    HashMap props = new HashMap();
    OxObject self = this;

    /**
     * Filled on the first invoke from methstab using cname, so cname must be set by then; being
     * transient, it is null again after deserialization and is fetched anew.
     */
    transient HashMap mymeths = null;

    /**
     * Transient, so a deserialized object has a null parent until setParent is called.
     */
    transient OxObject parent =OxRoot.getRoot();
    transient OxRemote remote = null;

    /**
     * Loaded from resources by the first setSelfProp call; getName and getprops read it to skip
     * self-reference keys, so they need it loaded first.
     */
    static String[] selfNames = null;

    // for remote callback
    static boolean inCallback = false;

    /**
     * The (ctx, args) signature every table method must have, so getMethod can find it and invoke
     * can call it with exactly those two arguments.
     */
    static Class[] margs = {OxObject.class,OxObject[].class};
    // methods table of object
    static HashMap methstab = new HashMap();
    static {
	// Base table: the script names "eq", "props" and "getprop" map to eq, getprops and the
	// two-argument getProp.
	try {
	    HashMap m = new HashMap();
	    methstab.put("OxObject", m);
	    m.put("eq",OxObject.class.getMethod("eq", margs));
	    m.put("props",OxObject.class.getMethod("getprops", margs));
	    m.put("getprop",OxObject.class.getMethod("getProp", margs));
	}
	catch (Exception ex) { UI.printErr(ex.toString()); }
    }

    public OxObject() {  this(OxRoot.getRoot()); }

    // set parent
    public OxObject(OxObject p) { parent = p; cname="OxObject"; }

    // set remote connector
    public void setRemote(OxRemote r)  { remote = r; }
    public boolean isRemote() { if (remote != null ) return true; return false;}

    // prop
    public OxObject getProp (String name) {
	// A remote-backed object answers entirely from the connector; its local props and parent are
	// not consulted.
	if (remote != null) return remote.getProp(name);
	Object prop = props.get(name);
	if (prop != null) {
	    return (OxObject)prop;
	}
	else if (parent != null ) {
	    return parent.getProp(name);
	}
	// A miss all the way up the chain yields an undefined marker that carries the missing name,
	// which invoke later reports.
	return OxUndef.getUndef(name);
    }

    // getProp method
    public OxObject getProp (OxObject ctx, OxObject [] args ) {
	// Script-callable form: the first argument's string is the name, and a call with no arguments
	// gives undef.
	if (args.length == 0)  return OxUndef.getUndef();
	else { return getProp(args[0].toString()); }
    }

    public void putProp(String name,OxObject prop) {
	if (remote != null) remote.putProp(name,prop);
	else { props.put(name,prop); }
    }

    // send call
    public OxObject send(String name,OxObject arg) { return send(name,new OxObject[] {arg}); }

    public OxObject send(String name,Vector args) {
	OxObject[] a = new OxObject[args.size()];
	for (int i=0; i<a.length; i++) a[i] = (OxObject)args.get(i);
	return send(name,a);
    }

    public OxObject send(String name,OxObject [] args) {
	// inCallback is static, so while any object has set it, every remote-backed object runs
	// messages locally instead of through its connector.
	if ((remote != null) && (isCallback() == false )) return remote.send(name,args);
	else { return localSend(name,args); }
    }

    public OxObject localSend(String name,Vector args) {
	OxObject[] a = new OxObject[args.size()];
	for (int i=0; i<a.length; i++) a[i] = (OxObject)args.get(i);
	return localSend(name,a);
    }

    public OxObject localSend(String name,OxObject[] args ) {
	return localSend(name,args,false);
    }

    /**
     * Properties shadow methods: a block runs with this as receiver, a number or string under that
     * name gives undef, and only other values, including the undefined marker from a miss, fall
     * through to reflection. For example, a number stored as "move" makes send("move") return
     * undef even if a "move" method exists.
     */
    public OxObject localSend(String name,OxObject[] args,boolean cbk ) {
	OxObject o = getProp(name);
	if (o != null && o instanceof OxBlock) return ((OxBlock)o).methodcall(this,args,cbk);
	if (o != null && ( o instanceof OxNumber || o instanceof OxString) ){ return OxUndef.getUndef(); }
	return invoke(name,args);
    }

    // invoke methods
    public OxObject invoke (String name,OxObject[] args) { return invoke(name,this,args) ;}

    public OxObject invoke (String name,OxObject ctx,OxObject[] args) {
	// A raised stop flag makes every dispatch return undef at once.
	if (UI.stopflag == true) return  OxUndef.getUndef();
	try {
	    if (mymeths == null) mymeths = (HashMap)methstab.get(cname);
	    Method meth = (Method)mymeths.get(name);
	    // A method found higher up runs on that ancestor as receiver, while ctx still carries the
	    // original context; recursion stops at the undefined object or a null parent.
	    if (meth != null) return (OxObject)meth.invoke(this,ctx,args);
	    else if ((parent != null) && (this != OxUndef.getUndef())) { return parent.invoke(name,ctx,args); }
	    else{
		// Nothing found anywhere: the error names the method and either the undefined name that
		// produced ctx or ctx's own name.
		String msg = ctx.getName();
		if ( OxUndef.isUndef(ctx)){
		    String str = ((OxUndef)ctx).getNotFoundName();
		    if (str != null) UI.printErr("\"" + str + "\"" + UI.getMsg("ErrorUndef") +  "(\"" + name + "\")");
		    else UI.printErr(UI.getMsg("ErrorUndef") +  "(\"" + name + "\")");
		}else UI.printErr("\"" + name + "\"" + UI.getMsg("ErrorFindMethod") + "(" + msg + ")");
	    }
	}
	catch (Exception e) {
	}
	// Exceptions from the lookup or from the called method are swallowed, and undef is returned.
	return OxUndef.getUndef();
    }


    // prop handling
    public void flatten () {
	// Copies inherited properties into props, stopping before the root; collect only adds absent
	// keys, so own values win and nearer ancestors win over farther ones.
	if ((parent != null) && (parent != OxRoot.getRoot())){
	    parent.collect(props);
	}
    }

    protected void collect (HashMap m) {
	Iterator i = props.keySet().iterator();
	while (i.hasNext()) {
	    String key = (String)i.next();
	    if (m.containsKey(key) == false) {
		m.put(key,props.get(key));
	    }
	}
	if (parent != null && parent != OxRoot.getRoot()) parent.collect(m);
    }

    protected String getName() { return getName(this); }

    /**
     * Builds a comma-separated list of the keys under which o is stored, ancestors' keys first,
     * skipping self names; a thin context is resolved to its parent first. For example, if the
     * root holds o as "a" and this holds it as "b" and then "c" in map order, the result is "a, c,
     * b".
     */
    protected String getName(OxObject o ) {
	String ret=null;
	OxObject ob = o;
	if (ob instanceof OxThinCTX) ob = ob.parent;
	if (ob == OxRoot.getRoot()) return UI.getMsg("RootObjName");
	if (ob == OxUndef.getUndef()) return UI.getMsg("UndefObjName");

	for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
	    String key = (String)i.next();
	    if (ob == props.get(key)) {
		boolean sname = false;
		for (int j=0; j<selfNames.length; j++ ) if (key.equals(selfNames[j])) { sname = true; break; }
		if (sname == false) {
		    if (ret == null) { ret = key; }
		    else { ret = key + ", " + ret; }
		}
	    }
	}
	// The recursion ends at the root, so every other object on the way needs a non-null parent.
	if (this != OxRoot.getRoot()) {
	    String pret = parent.getName(ob);
	    if (ret == null) ret = pret;
	    else {
		if (pret != null) ret = pret + ", " + ret;
	    }
	}
	// An object stored under no visible key gets an empty name.
	if (ret == null) ret = "";
	return ret;
    }


    // callback flag
    public void setInCallback(boolean b){inCallback=b;}
    /**
     * Static: setting the flag through any object changes it for all of them.
     */
    public boolean isCallback(){return inCallback;}

    public abstract String getTypeName() ;
    public abstract String getValueStr() ;
    public abstract String toString() ;
    public String getValuePropStr() { return escape(getValueStr()); }

    /**
     * Wraps s in double quotes and turns each inner quote into backslash-quote, leaving
     * backslashes as they are; a"b becomes "a\"b".
     */
    String escape(String s) {
	if (s.indexOf("\"") >= 0 ) {
	    StringBuffer buf = new StringBuffer();
	    for (int i=0; i<s.length(); i++) {
		if(s.charAt(i) == '\"') buf.append("\\\"");
		else buf.append(s.charAt(i));
	    }
	    return "\"" + buf.toString() + "\"";
	}
	else return "\"" + s + "\"";
    }

    //all props
    public OxObject listall(OxObject ctx, OxObject[] args) {
	// Prints only this object's own properties to standard output, not inherited ones.
	if (mymeths == null) mymeths = (HashMap)methstab.get(cname);
	for (Iterator i = props.keySet().iterator(); i.hasNext(); ){
	    String k = (i.next()).toString();
	    System.out.println(k + ": " + props.get(k) );
	}
	return this;
    }

    // eq
    public OxObject eq(OxObject ctx, OxObject[] args) {
	// Identity test: two distinct objects with equal values compare false.
	if ((args.length >= 1) && (args[0] == this)) return new OxBoolean(true);
	return new OxBoolean(false);
     }

    // internal variable
    public OxObject getInternalProp(OxObject ctx, OxObject[] args) {
	// Reads a Java field of the runtime class by name; getDeclaredField does not see inherited
	// fields, so only the concrete class's own fields are reachable. Supported types become script
	// values; any other type, or a missing field, gives undef.
	if ((args.length >= 1) && (args[0] instanceof OxString)) {
	    try {
		Field f = getClass().getDeclaredField(args[0].toString());
		f.setAccessible(true);
		if (f.getType() == boolean.class) return new OxBoolean(f.getBoolean(this));
		else if (f.getType() == int.class) return new OxNumber(f.getInt(this));
		else if (f.getType() == float.class) return new OxNumber(f.getFloat(this));
		else if (f.getType() == double.class) return new OxNumber(f.getDouble(this));
		else if (f.getType() == String.class) return new OxString((String)f.get(this));
		else if (f.getType() == Color.class) return new OxColor((Color)f.get(this));
		else if (f.getType() == OxColor.class) return (OxColor)f.get(this);
		else return OxUndef.getUndef();
	    }
	    catch(Exception ex) {
		return OxUndef.getUndef();
	    }
	}
	return OxUndef.getUndef();
    }

    // internal variable type
    public OxObject getInternalPropType(OxObject ctx, OxObject[] args) {
	// Gives the type label of the same kind of field, "other" for unmapped types, undef for a
	// missing field, and an empty string when no string argument is given.
	if ((args.length >= 1) && (args[0] instanceof OxString)) {
	    Field f;
	    try {
		f = getClass().getDeclaredField(args[0].toString());
	    }
	    catch(Exception ex) {
		return OxUndef.getUndef();
	    }
	    f.setAccessible(true);
	    if (f.getType() == boolean.class) return new OxString("boolean");
	    else if (f.getType() == int.class) return new OxString("integer");
	    else if (f.getType() == float.class) return new OxString("float");
	    else if (f.getType() == double.class) return new OxString("double");
	    else if (f.getType() == String.class) return new OxString("String");
	    else if (f.getType() == Color.class) return new OxString("Color");
	    else if (f.getType() == OxColor.class) return new OxString("OxColor");
	    else return new OxString("other");
	}
	return new OxString("");
    }

    /**
     * Stores this object under every self name, routed to the remote if one is set; the names are
     * fetched from resources only once and shared.
     */
    public void setSelfProp() {
	if (selfNames == null) selfNames = UI.getRscs("SelfNames");
	for (int i=0; i<selfNames.length; i++) {
	    putProp(selfNames[i],this);
	}
    }

    // get parent
    public OxObject getparent(OxObject ctx, OxObject[] args) { return parent; }

    // getprop methods
    public OxObject getprops(OxObject ctx, OxObject [] args ) {
	// Builds an s-expression of the visible properties: blocks render themselves, numbers appear
	// bare, and everything else appears quoted without escaping. For example, x=3 and s="hi" give
	// ((x 3)(s "hi")), in map order.
	String ret ="(";
	for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
	    String key = (String)i.next();
	    boolean sname = false;
	    for (int j=0; j<selfNames.length; j++ ) if (key.equals(selfNames[j])) { sname = true; break; }
	    if (sname == false){
		OxObject value = (OxObject)props.get(key);
		ret += "(" + key + " " ;
		if (value instanceof OxBlock) ret += ((OxBlock)value).prop_s_exp(ctx,args);
		else {
		    if ((value instanceof OxNumber) || (value instanceof OxBigInteger)) ret += value.toString();
		    else ret += "\"" + value.toString() + "\"" ;
		}
		ret += ")" ;
	    }
	}
	ret +=")";
	return new OxString(ret);
    }


    // util
    public boolean isToNumber(OxObject arg) {
	// True for numbers, and for strings that begin like a number: optional blanks (ASCII or
	// ideographic), then at most one sign, then ASCII or full-width digits with at most one point.
	// Scanning stops at the first other character, so trailing text is allowed; " -12.5abc"
	// passes, while ".5" (no integral digit) and "1.2.3" fail.
	if (arg instanceof OxNumber) return true;
	if (! (arg instanceof OxString)) return false;
	boolean ret = true;
	StringBuffer sbuf = new StringBuffer(arg.toString());
	int len = sbuf.length();
	int sign=0, integral=0, point=0, decimal=0;

	for (int i=0; i<len; i++) {
	    char c = sbuf.charAt(i);
	    if ((c == '\u2212') || (c == '\uff0d') || (c == '-') ||
		(c == '\u30fc') || (c == '+') || (c == '\uff0b') ) { //sign
		// A sign is accepted only before any other part, and only once.
		if ((sign > 0) || (integral > 0) || (point > 0) || (decimal > 0)) {
		    ret = false; break;
		}
		sign++;
	    }
	    else if ((c >= '0' && c <= '9') ||
		     (c >= '\uff10' && c <= '\uff19' )) {
		if (point == 0 ) integral++;
		else decimal++;
	    }
	    else if ((c == '.') || (c == '\uff0e') ||
		     (c == '\u3002')) {//point, also full-width and ideographic
		if ((point > 0) || (decimal > 0 )) { ret = false; break; }
		point++;
	    }
	    else if ((sign != 0) || (integral != 0) || ((c != ' ') && (c != '\u3000'))) break;
	}
	if (integral == 0) ret = false;
	return ret;
    }

    public int toInt(OxObject arg) {
	int v = 0;
	if (arg instanceof OxNumber) v = ((OxNumber)arg).intValue();
	if (arg instanceof OxString) v = ((OxString)arg).intValue();
	return v;
    }

    public double toDouble(OxObject arg) {
	double v = 0.0;
	if (arg instanceof OxNumber) v = ((OxNumber)arg).doubleValue();
	if (arg instanceof OxString) v = ((OxString)arg).doubleValue();
	return v;
    }

    // translate to half width number (for Japanese)
    public  String toHalfNumStr(String str) {
	// Maps full-width digits, signs and points to ASCII and cuts the string at the first other
	// character; "１２．５円" becomes "12.5".
	StringBuffer sbuf = new StringBuffer(str);
	int len = sbuf.length();
	for (int i=0; i<len; i++) {
	    char c = sbuf.charAt(i);
	    if ((c == '-') || (c == '+') || ((c >= '0') && (c <= '9')) || (c == '.') ) { /* nothing */ }
	    else if ((c == '\u2212') || (c == '\uff0d') || (c == '\u30fc') ) sbuf.setCharAt(i,'-');
	    else if (c == '\uff0b') sbuf.setCharAt(i,'+');
	    else if ((c >= '\uff10') && (c <= '\uff19') )  sbuf.setCharAt(i,(char)(c - '\uff10' + '0'));
	    else if ((c == '\uff0e') || (c == '\u3002') || (c == '\u30fb')) sbuf.setCharAt(i,'.');
	    else    {
		len = i;
		break;
	    }
	}
	str = sbuf.toString();
	return str.substring(0,len);
    }

    // string -> double
    public static double strToDouble(String str) {
	// After dropping blanks and one leading minus, the base is chosen by prefix: 0x is hex, 0b is
	// binary, anything else is decimal, each accepting full-width forms. For example, "－０ｘ１０"
	// loses its sign, reads hex "10" as 16, and returns -16.0.
	StringBuffer sbuf = new StringBuffer(str);
	// Leading blanks, which isToNumber accepts, are skipped.
	while ((sbuf.length() > 0) && ((sbuf.charAt(0) == ' ') || (sbuf.charAt(0) == '\u3000'))) sbuf.deleteCharAt(0);
	int sign = 1;
	char c = sbuf.charAt(0);
	if ((c == '-') || (c == '\u2212') || (c == '\uff0d') || (c == '\u30fc')) {
	    sbuf.deleteCharAt(0);
	    sign = -1;
	}
	int len = sbuf.length();
	// The prefix needs at least one more character, so a bare "0x" takes the decimal branch and
	// reads as 0.
	if ((len > 2) && ((sbuf.charAt(0) == '0') || (sbuf.charAt(0) == '\uff10')  ) &&
	    ((sbuf.charAt(1) == 'x')  || (sbuf.charAt(1) == 'X')  || (sbuf.charAt(1) == '\uff58')  || (sbuf.charAt(1) == '\uff38'))){//16
	    for (int i=2; i<len; i++) {
		c = sbuf.charAt(i);
		if ((c >= '0') && (c <= '9')) { /* nothing */ }
		else if ((c >= 'a') && (c <= 'f')) { /* nothing */ }
		else if ((c >= 'A') && (c <= 'F')) { /* nothing */ }
		else if ((c >= '\uff10') && (c <= '\uff19') ) sbuf.setCharAt(i,(char)(c - '\uff10' + '0'));
		else if ((c >= '\uff41') && (c <= '\uff46') ) sbuf.setCharAt(i,(char)(c - '\uff41' + 'a'));
		else if ((c >= '\uff21') && (c <= '\uff26') ) sbuf.setCharAt(i,(char)(c - '\uff21' + 'A'));
		else {
		    len = i;
		    break;
		}
	    }
	    str = sbuf.toString();
	    // No hex digit after the prefix gives 0.0, and so does a value outside int range, since
	    // parseInt then throws.
	    if (len > 2) {
		try {
		    return (new Integer(Integer.parseInt(str.substring(2,len),16))).doubleValue() * sign;
		}
		catch (Exception e) { return 0.0; }
	    }
	    else return 0.0;
	}
	else if ((len > 2) && ((sbuf.charAt(0) == '0') || (sbuf.charAt(0) == '\uff10') ) &&
		 ((sbuf.charAt(1) == 'b') || (sbuf.charAt(1) == 'B') || (sbuf.charAt(1) == '\uff42') || (sbuf.charAt(1) == '\uff22'))) {//2
	    for (int i=2; i<len; i++) {
		c = sbuf.charAt(i);
		// A minus among the binary digits is removed and makes the result negative; "0b-101" gives
		// -5.0.
		if ((c < '0' || c > '1')) {
		    if ((c >= '\uff10') && (c <= '\uff11')) sbuf.setCharAt(i,(char)(c - '\uff10' + '0' ));
		    else if ((c == '-') || (c == '\u2212') || (c == '\uff0d') || (c == '\u30fc')) {
			sbuf.deleteCharAt(i--);
			len--;
			sign = -1;
		    }
		    else { len = i; break; }
		}
	    }
	    str = sbuf.toString();
	    if (len > 2) {
		try {
		    return (new Integer(Integer.parseInt(str.substring(2,len),2))).doubleValue() * sign;
		}
		catch (Exception e) { return 0.0; }
	    }
	    else return 0.0;
	}
	else {//10
	    // Signs and points are kept wherever they appear and left to Double's parser, so a kept
	    // sequence such as "1-2" throws NumberFormatException to the caller.
	    for (int i=0; i<len; i++) {
		c = sbuf.charAt(i);
		if ((c == '-') || (c == '+') || ((c >= '0') && (c <= '9')) || (c == '.') ) { /* nothing */ }
		else if ((c == '\u2212') || (c == '\uff0d') || (c == '\u30fc') ) sbuf.setCharAt(i,'-');
		else if (c == '\uff0b') sbuf.setCharAt(i,'+');
		else if ((c >= '\uff10') && (c <= '\uff19') )  sbuf.setCharAt(i,(char)(c - '\uff10' + '0'));
		else if ((c == '\uff0e') || (c == '\u3002') || (c == '\u30fb')) sbuf.setCharAt(i,'.');
		else {
		    len = i;
		    break;
		}
	    }
	    str = sbuf.toString();
	    return (new Double(str.substring(0,len))).doubleValue() * sign;
	}
    }

    /**
     * Hooks with empty defaults that subclasses may override.
     */
    public void beforePut() {}
    public void afterPut() {}
    public void afterGetcopy(UI f) {}
    public void setParent (OxObject p) { parent = p; }
    public RemoteStatus getRemoteStatus() { return null; }
    public void setRemoteStatus(RemoteStatus s) {}
    public String getClickMethod(OxObject obj) { return getEventMethod(obj,"eventmethods"); }
    public String getCollisionMethod(OxObject obj) { return getEventMethod(obj,"collisionmethods"); }

    public String getLmCircleMethod(OxObject obj) { return getEventMethod(obj,"lmcirclemethods");}

    public String getLmSwipeMethod(OxObject obj) { return getEventMethod(obj,"lmswipemethods");}

    public String getLmScreenTapMethod(OxObject obj) { return getEventMethod(obj,"lmscreentapmethods");}

    public String getLmKeyTapMethod(OxObject obj) { return getEventMethod(obj,"lmkeytapmethods");}

    // get event mehod.
    String getEventMethod (OxObject obj, String eventstr) {
	// obj's property named by eventstr, found through the chain, should be an array of method
	// names whose elements are strings. The first name whose property on obj is a block is
	// returned, otherwise null; ["onClick","tap"] with only "tap" a block gives "tap".
	OxObject names = obj.getProp(eventstr);
	OxObject handler = null;
	String methodName = null;
	if (names instanceof OxArray) {
	    Vector value = ((OxArray)names).getValue();
	    for (Iterator i = value.iterator(); i.hasNext(); ) {
		methodName = ((OxString)i.next()).toString();
		handler = obj.getProp(methodName);
		if ((handler != null) && (handler instanceof OxBlock)) break;
	    }
	}
	// The loop can end on a name whose property is not a block, so the handler is checked again
	// here.
	if (handler instanceof OxBlock) return methodName;
	return null;
    }
}
