/*
 * Wraps a Java String as a script value. sub, mul, div, mod and the comparisons first try number.
 * When this string and the one argument are both numeric, the call is re-sent to a fresh OxNumber.
 * Otherwise comparisons fall back to text order, and arithmetic gives undef. add always
 * concatenates. The remote status carries only the text, in a StringStatus.
 */
package o3;

import java.util.HashMap;

/**
 * A string. "+" appends the text of its argument; other arithmetic and the comparisons treat a
 * numeric string as its number and compare other strings by text.
 */
public class OxString extends OxObject {
    private static final long serialVersionUID = 1L;
    String value;

    static {
	try {
	    HashMap m = (HashMap)((HashMap)methstab.get("OxObject")).clone();
	    methstab.put("OxString", m);
	    CmdAlias.set(OxString.class, "string", m);
	} catch (Exception ex) { UI.printErr(ex.toString()); }
    }

    public OxString(String s) { cname = "OxString"; value = s; setSelfProp(); }

    public String getTypeName() { return "String"; }
    public String getValueStr() { return value; }
    public String toString() { return value; }

    /** A string that isToNumber rejects counts as 0. */
    public double doubleValue() { return isToNumber(this) ? strToDouble(value) : 0.0; }
    /**
     * The cast truncates toward zero, as a double-to-int cast does.
     */
    public int intValue() { return (int)doubleValue(); }

    public RemoteStatus getRemoteStatus() {
	StringStatus ret = new StringStatus();
	ret.value = value;
	return ret;
    }
    /**
     * Expects the StringStatus that getRemoteStatus produces.
     */
    public void setRemoteStatus(RemoteStatus rs) { value = ((StringStatus)rs).value; }

    // The number's method, where this and the argument are numbers; otherwise null.
    OxObject number(String name, OxObject[] args) {
	// Only a single argument is handled. "12" mul "3" re-sends mul to the number 12 with "3",
	// while "12" mul "x" yields null and so undef.
	if ((args.length == 1) && isToNumber(this) && (isToNumber(args[0]) || (args[0] instanceof OxBigInteger)))
	    return new OxNumber(doubleValue()).send(name, args);
	return null;
    }
    OxObject orUndef(OxObject r) { return (r != null) ? r : OxUndef.getUndef(); }
    /**
     * Compares the argument's toString text by UTF-16 code units, so "Z" sorts before "a". With no
     * argument or several, the result is 0.
     */
    int compare(OxObject[] args) { return (args.length == 1) ? value.compareTo(args[0].toString()) : 0; }
    /**
     * Any argument count other than one gives undef instead of a boolean.
     */
    OxObject test(OxObject[] args, boolean b) { return (args.length == 1) ? new OxBoolean(b) : OxUndef.getUndef(); }

    public OxObject add(OxObject ctx, OxObject[] args) {
	// A number argument is not summed; its toString text is appended.
	if (args.length == 1) return new OxString(value + args[0].toString());
	return OxUndef.getUndef();
    }
    public OxObject sub(OxObject ctx, OxObject[] args) { return orUndef(number("sub", args)); }
    public OxObject mul(OxObject ctx, OxObject[] args) { return orUndef(number("mul", args)); }
    public OxObject div(OxObject ctx, OxObject[] args) { return orUndef(number("div", args)); }
    public OxObject mod(OxObject ctx, OxObject[] args) { return orUndef(number("mod", args)); }

    public OxObject eq(OxObject ctx, OxObject[] args) {
	OxObject r = number("eq", args);
	if (r != null) return r;
	// Unlike gt, ge, lt and le, eq with a non-string argument gives false instead of comparing its
	// text.
	return new OxBoolean((args.length == 1) && (args[0] instanceof OxString) && (compare(args) == 0));
    }
    /**
     * When the numeric path fails, "abc" gt "abd" is false, because 'c' sorts before 'd'.
     */
    public OxObject gt(OxObject ctx, OxObject[] args) { OxObject r = number("gt", args); return (r != null) ? r : test(args, compare(args) > 0); }
    public OxObject ge(OxObject ctx, OxObject[] args) { OxObject r = number("ge", args); return (r != null) ? r : test(args, compare(args) >= 0); }
    public OxObject lt(OxObject ctx, OxObject[] args) { OxObject r = number("lt", args); return (r != null) ? r : test(args, compare(args) < 0); }
    public OxObject le(OxObject ctx, OxObject[] args) { OxObject r = number("le", args); return (r != null) ? r : test(args, compare(args) <= 0); }
}
