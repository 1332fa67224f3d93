/*
 * A script object for arbitrary-precision integers that wraps a BigInteger. The static block
 * copies the OxObject method table, adds comparison, pow, abs and mod, and maps further non-ASCII
 * names to add, sub, mul, div and mod. A BigInteger argument is used exactly; any other numeric
 * argument is first truncated to a whole number through a double and a long. Each arithmetic call
 * returns a new object and leaves this one unchanged. The no-argument constructor sets the static
 * prototype, and the other constructors use it as their parent.
 */
package o3;

import java.math.BigInteger;
import java.util.HashMap;

/**
 * Big Integer Class 
 */

public class OxBigInteger extends OxObject
{
    private static final long serialVersionUID = -6756718381630284718L;

    /**
     * BigInteger is immutable, so sharing this value between objects cannot change either of them.
     */
    BigInteger value;
    static OxBigInteger prototype = null;

    static {
	try {
	    HashMap m = (HashMap) ((HashMap) methstab.get("OxObject")).clone();
	    methstab.put("OxBigInteger", m);

	    m.put("eq", OxBigInteger.class.getMethod("eq", margs));
	    m.put("gt", OxBigInteger.class.getMethod("gt", margs));
	    m.put("ge", OxBigInteger.class.getMethod("ge", margs));
	    m.put("lt", OxBigInteger.class.getMethod("lt", margs));
	    m.put("le", OxBigInteger.class.getMethod("le", margs));
	    m.put("ne", OxBigInteger.class.getMethod("ne", margs));

	    m.put("pow", OxBigInteger.class.getMethod("pow", margs));
	    m.put("abs", OxBigInteger.class.getMethod("abs", margs));
	    m.put("mod", OxBigInteger.class.getMethod("mod", margs));

	    m.put("\u8db3\u3059", OxBigInteger.class.getMethod("add", margs));
	    m.put("\u5f15\u304f", OxBigInteger.class.getMethod("sub", margs));
	    m.put("\u639b\u3051\u308b", OxBigInteger.class.getMethod("mul", margs));
	    m.put("\u5272\u308b", OxBigInteger.class.getMethod("div", margs));
	    m.put("\u4f59\u308a", OxBigInteger.class.getMethod("mod", margs));

	    CmdAlias.set(OxBigInteger.class, "bigInteger", m);
	} catch (Exception ex) {
	    UI.printErr(ex.toString());
	}
    }
    public OxBigInteger(BigInteger v) {
	init(v);
    }
    public OxBigInteger(double v) {
	// The double is truncated toward zero into a long: 3.9 gives 3 and -3.9 gives -3. Doubles
	// above 2^53 have already lost their low digits.
	init(new BigInteger((new Long((new Double(v)).longValue())).toString()));
    }
    public OxBigInteger(String s) {
	// The text passes through toHalfNumStr before parsing; text that is not an integer makes
	// BigInteger throw NumberFormatException.
	init(new BigInteger(toHalfNumStr(s)));
    }
    public OxBigInteger() {
	cname = "OxBigInteger";
	value = new BigInteger("0");
	setSelfProp();
	prototype = this;
	parent = OxRoot.getRoot();
    }
    private void init(BigInteger v) {
	cname = "OxBigInteger";
	value = v;
	setSelfProp();
	parent = prototype;
    }
    public String getTypeName(){
	return UI.getMsg("BigIntegerObjName");
    }
    public String getValueStr(){
	return value.toString();
    }
    public String getValuePropStr(){
	return value.toString();
    }
    public String toString(){
	return value.toString();
    }
    public double doubleValue(){
	return value.doubleValue();
    }
    public int intValue() {
	return value.intValue();
    }
    public long longValue() {
	return value.longValue();
    }
    public BigInteger bigIntValue() {
	return value;
    }
    public OxObject self(OxObject ctx, OxObject[] args){
	return this;
    }
    /**
     * Text that is an integer is read exactly; any other numeric argument is truncated to an
     * integer, and any other argument returns this object unchanged.
     */
    public OxObject make(OxObject ctx, OxObject[] args)
    {
	if (args.length == 1 && args[0] instanceof OxBigInteger) {
	    return new OxBigInteger(((OxBigInteger) args[0]).bigIntValue());
	}
	try {
	    // Text that does not parse as an integer falls through to the numeric branch below.
	    if (args.length == 1 && args[0] instanceof OxString) return new OxBigInteger(args[0].toString());
	} catch (NumberFormatException e) { }
	if (args.length == 1 && isToNumber(args[0])) {
	    return new OxBigInteger(toDouble(args[0]));
	}
	return this;
    }
    public OxObject add(OxObject ctx, OxObject[] args)
    {
	if(args.length == 1 && args[0] instanceof OxBigInteger){
	    return new OxBigInteger(value.add(((OxBigInteger)args[0]).bigIntValue()));
	} else if (args.length == 1 && isToNumber(args[0])) {
	    return new OxBigInteger(value.add(new OxBigInteger(toDouble(args[0])).bigIntValue()));
	} else if (args.length == 1) {
	    // Any other single argument gives string concatenation, so 5 add "x" gives "5x".
	    return new OxString(toString() + args[0].toString());
	}
	return OxUndef.getUndef();
    }
    public OxObject sub(OxObject ctx, OxObject[] args)
    {
	if (args.length == 1 && args[0] instanceof OxBigInteger) {
	    return new OxBigInteger(value.subtract(((OxBigInteger)args[0]).bigIntValue()));
	} else if (args.length == 1 && isToNumber(args[0])) {
	    return new OxBigInteger(value.subtract(new OxBigInteger(toDouble(args[0])).bigIntValue()));
	}
	return OxUndef.getUndef();
    }
    public OxObject mul(OxObject ctx, OxObject[] args)
    {
	if(args.length == 1 && args[0] instanceof OxBigInteger){
	    return new OxBigInteger(value.multiply(((OxBigInteger)args[0]).bigIntValue()));
	}else if(args.length == 1 && isToNumber(args[0])) {
	    return new OxBigInteger(value.multiply(new OxBigInteger(toDouble(args[0])).bigIntValue()));
	}
	return OxUndef.getUndef();
    }
    public OxObject div(OxObject ctx, OxObject[] args)
    {
	if(args.length == 1 && args[0] instanceof OxBigInteger){
	    // BigInteger.divide truncates toward zero (7/2 gives 3, -7/2 gives -3) and throws
	    // ArithmeticException for a zero divisor; a numeric divisor like 0.5 is truncated to 0
	    // first.
	    return new OxBigInteger(value.divide(((OxBigInteger)args[0]).bigIntValue()));
	}else if(args.length == 1 && isToNumber(args[0])) {
	    return new OxBigInteger(value.divide(new OxBigInteger(toDouble(args[0])).bigIntValue()));
	} else {
	    return OxUndef.getUndef();
	}
    }
    public OxObject minus(OxObject ctx, OxObject[] args) {
	return new OxBigInteger((new BigInteger("0")).subtract(value));
    }
    public OxObject mod(OxObject ctx, OxObject[] args) {
	if(args.length == 1 && args[0] instanceof OxBigInteger){
	    // BigInteger.mod never returns a negative number, so -7 mod 3 gives 2, and it throws
	    // ArithmeticException when the modulus is zero or negative.
	    return new OxBigInteger(value.mod(((OxBigInteger)args[0]).bigIntValue()));
	}else if(args.length == 1 && isToNumber(args[0])) {
	    return new OxBigInteger(value.mod(new OxBigInteger(toDouble(args[0])).bigIntValue()));
	} else {
	    return OxUndef.getUndef();
	}
    }
    @Override
    public OxObject eq(OxObject ctx, OxObject[] args)
    {
	if (args.length == 1 && args[0] instanceof OxBigInteger) {
	    return new OxBoolean(value.compareTo(((OxBigInteger)args[0]).bigIntValue()) == 0);
	} else if (args.length == 1 && isToNumber(args[0])) {
	    // The number is truncated before the comparison, so 3 eq 3.5 is true.
	    return new OxBoolean(value.compareTo(new OxBigInteger(toDouble(args[0])).bigIntValue()) == 0);
	} else if (args.length == 1 && args[0] instanceof OxUndef) {
	    // Undef and every other non-numeric argument compare as not equal.
	    return new OxBoolean(false);
	} else {
	    return new OxBoolean(false);
	}
    }
    public OxObject gt(OxObject ctx, OxObject[] args)
    {
	if (args.length == 1 && args[0] instanceof OxBigInteger) {
	    return new OxBoolean(value.compareTo(((OxBigInteger)args[0]).bigIntValue()) > 0);
	} else if (args.length == 1 && isToNumber(args[0])) {
	    return new OxBoolean(value.compareTo(new OxBigInteger(toDouble(args[0])).bigIntValue()) > 0);
	} else if (args.length == 1 && args[0] instanceof OxUndef) {
	    return new OxBoolean(false);
	} else {
	    // Unlike eq and ne, a non-numeric argument other than undef gives undef rather than false;
	    // ge, lt and le follow the same rule.
	    return OxUndef.getUndef();
	}
    }
    public OxObject ge(OxObject ctx, OxObject[] args)
    {
	if (args.length == 1 && args[0] instanceof OxBigInteger) {
	    return new OxBoolean(value.compareTo(((OxBigInteger)args[0]).bigIntValue()) >= 0);
	} else if (args.length == 1 && isToNumber(args[0])) {
	    return new OxBoolean(value.compareTo(new OxBigInteger(toDouble(args[0])).bigIntValue()) >= 0);
	} else if (args.length == 1 && args[0] instanceof OxUndef) {
	    return new OxBoolean(false);
	} else {
	    return OxUndef.getUndef();
	}
    }
    public OxObject lt(OxObject ctx, OxObject[] args)
    {
	if (args.length == 1 && args[0] instanceof OxBigInteger) {
	    return new OxBoolean(value.compareTo(((OxBigInteger)args[0]).bigIntValue()) < 0);
	} else if (args.length == 1 && isToNumber(args[0])) {
	    return new OxBoolean(value.compareTo(new OxBigInteger(toDouble(args[0])).bigIntValue()) < 0);
	} else if (args.length == 1 && args[0] instanceof OxUndef) {
	    return new OxBoolean(false);
	} else {
	    return OxUndef.getUndef();
	}
    }
    public OxObject le(OxObject ctx, OxObject[] args)
    {
	if (args.length == 1 && args[0] instanceof OxBigInteger) {
	    return new OxBoolean(value.compareTo(((OxBigInteger)args[0]).bigIntValue()) <= 0);
	} else if (args.length == 1 && isToNumber(args[0])) {
	    return new OxBoolean(value.compareTo(new OxBigInteger(toDouble(args[0])).bigIntValue()) <= 0);
	} else if (args.length == 1 && args[0] instanceof OxUndef) {
	    return new OxBoolean(false);
	} else {
	    return OxUndef.getUndef();
	}
    }
    public OxObject ne(OxObject ctx, OxObject[] args)
    {
	if (args.length == 1 && args[0] instanceof OxBigInteger) {
	    return new OxBoolean(value.compareTo(((OxBigInteger)args[0]).bigIntValue()) != 0);
	} else if (args.length == 1 && isToNumber(args[0])) {
	    return new OxBoolean(value.compareTo(new OxBigInteger(toDouble(args[0])).bigIntValue()) != 0);
	} else if (args.length == 1 && args[0] instanceof OxUndef) {
	    // Undef counts as not equal, but any other non-numeric argument gives false.
	    return new OxBoolean(true);
	} else {
	    return new OxBoolean(false);
	}
    }

    public OxObject pow(OxObject ctx, OxObject[] args) {
	if (args.length == 1 && args[0] instanceof OxBigInteger) {
	    // The exponent is reduced to an int; BigInteger.pow throws ArithmeticException for a
	    // negative exponent.
	    return new OxBigInteger(value.pow(((OxBigInteger)args[0]).intValue()));
	} else if (args.length == 1 && isToNumber(args[0])) {
	    return new OxBigInteger(value.pow(toInt(args[0])));
	} else {
	    return OxUndef.getUndef();
	}
    }

    public OxObject abs(OxObject ctx, OxObject[] args) {
	return new OxBigInteger(value.abs());
    }

    public OxObject codeChar(OxObject ctx, OxObject[] args)
    {
	// The value is read as a Unicode code point, so 65 gives "A"; an invalid code point makes the
	// String constructor throw IllegalArgumentException.
	int[] charint = {intValue()};
	return new OxString(new String(charint, 0, 1));
    }

    @Override
    public RemoteStatus getRemoteStatus()
    {
	// The status carries the same BigInteger instance, and setRemoteStatus takes it back
	// unchanged.
	BigIntegerStatus ret = new BigIntegerStatus();
	ret.value = value;
	return ret;
    }
    @Override
    public void setRemoteStatus(RemoteStatus rs)
    {
	BigIntegerStatus s = (BigIntegerStatus)rs;
	value = s.value;
    }
}
