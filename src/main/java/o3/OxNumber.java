/*
 * Wraps a double as a script-visible number object whose operations take a context and an argument
 * array and return new objects, leaving the receiver unchanged except in setSeed and
 * setRemoteStatus. A static block copies the base method table, registers the comparison and math
 * methods under "OxNumber", and aliases that table as "number". The no-argument constructor must
 * run before any other instance is built, because each later instance takes the static prototype
 * as its parent, and that parent stays null until then. Binary operations test for OxBigInteger
 * first, then numeric conversion, and otherwise fall back to undef, false or string concatenation.
 * Random numbers come from one static generator shared by all instances.
 */
package o3;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Random;

public class OxNumber extends OxObject {
  private static final long serialVersionUID = -4987360302639885961L;
  double value;
  static Random randomObj = null;
  static OxNumber prototype = null;
  
  /**
   * Tolerance used by toString and eq, so 2.00000005 prints as "2" and eq treats it as equal to 2.
   */
  final double EPSILON = 0.0000001;

  static { // numberの初期化ブロック
    try {
      // The clone is a shallow copy, so the entries added below go only into the number table and
      // the base table keeps its own set.
      HashMap m=(HashMap)((HashMap)OxObject.methstab.get("OxObject")).clone();
      OxObject.methstab.put("OxNumber", m);
      m.put("eq",OxNumber.class.getMethod("eq",margs));
      m.put("gt",OxNumber.class.getMethod("gt",margs));
      m.put("ge",OxNumber.class.getMethod("ge",margs));
      m.put("lt",OxNumber.class.getMethod("lt",margs));
      m.put("le",OxNumber.class.getMethod("le",margs));
      m.put("ne",OxNumber.class.getMethod("ne",margs));
      m.put("sqrt",OxNumber.class.getMethod("sqrt",margs));
      m.put("sin",OxNumber.class.getMethod("sin",margs));
      m.put("cos",OxNumber.class.getMethod("cos",margs));
      m.put("tan",OxNumber.class.getMethod("tan",margs));
      m.put("asin",OxNumber.class.getMethod("asin",margs));
      m.put("acos",OxNumber.class.getMethod("acos",margs));
      m.put("atan",OxNumber.class.getMethod("atan",margs));
      m.put("atan2",OxNumber.class.getMethod("atan2",margs));
      m.put("round",OxNumber.class.getMethod("round",margs));
      m.put("ceil",OxNumber.class.getMethod("ceil",margs));
      m.put("floor",OxNumber.class.getMethod("floor",margs));
      m.put("exp",OxNumber.class.getMethod("exp",margs));
      m.put("log",OxNumber.class.getMethod("log",margs));
      m.put("ln",OxNumber.class.getMethod("ln",margs));
      m.put("pow",OxNumber.class.getMethod("pow",margs));
      m.put("abs",OxNumber.class.getMethod("abs",margs));
      // Registers the same table under the alias "number".
      CmdAlias.set(OxNumber.class,"number",m);
    } catch (Exception ex) {
      // A reflection failure is only reported, so the class still loads with whichever entries
      // were added before the failure.
      UI.printErr(ex.toString());
    }
  }

  public OxNumber(double v) {
    init(v);
  }
  public OxNumber(String s) {
    init(OxObject.strToDouble(s));
  }
  /**
   * Each call replaces the static prototype, so the most recently built no-argument instance
   * becomes the parent of numbers created after it.
   */
  public OxNumber() { // OxNumberのprototype作るだけなのでparentはroot
    cname="OxNumber"; value=0; setSelfProp(); 
    prototype=this; parent=OxRoot.getRoot();
  }
  private void init(double v) {
    cname="OxNumber"; value=v; setSelfProp(); parent=prototype;
  }
  public String getTypeName() {
    return UI.getMsg("NumberObjName");
  }
  public String getValueStr() {
    return toString();
  }
  
  public String getValuePropStr() {
	  return toString();
  }

  public String toString() {
	// Near-integers print without decimals, for example 3.00000001 gives "3"; other values print
	// with at most 7 fraction digits and no grouping, using the default locale's decimal
	// separator.
	if (Math.abs(Math.round(value) - value) <= EPSILON) return ""+Math.round(value);
	NumberFormat form = NumberFormat.getInstance();
	form.setMaximumFractionDigits(7);
	form.setGroupingUsed(false);
	return form.format(value);
  }
  public double doubleValue() {
   return value; 
  }

  public int intValue() {
   // The cast truncates toward zero, so -2.7 gives -2; values beyond the int range clamp to the
   // int limits.
   return (int)value;
  }
  
  public long longValue() {
	   return (long)value;
  }
  
	public BigInteger bigIntValue(){
		// The fraction is dropped first through longValue, so 7.9 becomes 7.
		return BigInteger.valueOf(this.longValue());
	}  
	
  public OxObject bigIntValue(OxObject ctx, OxObject[] args) {
      return new OxBigInteger(value);
  }

  public OxObject self(OxObject ctx, OxObject[] args) {
      return this;
  }

  public OxObject upto(OxObject ctx, OxObject[] args) {
    // The step defaults to 1, so 1 upto 5 walks 1, 2, 3, 4, 5.
    if (args.length>0 && isToNumber(args[0])) {
      double lim=toDouble(args[0]);
      if (args.length>1 && isToNumber(args[1])) 
	return new OxUpto(value,lim,toDouble(args[1]));
      else
	return new OxUpto(value,lim,1);
    }
    return OxUndef.getUndef();
  }

  public OxObject downto(OxObject ctx, OxObject[] args) {
    // Without a second argument the step is -1; an explicit step is passed exactly as given, so
    // its sign has to suit the downward direction.
    if (args.length>0 && isToNumber(args[0])) {
      double lim=toDouble(args[0]);
      if (args.length>1 && isToNumber(args[1])) 
	return new OxUpto(value,lim,toDouble(args[1]));
      else
	return new OxUpto(value,lim,-1);
    }
    return OxUndef.getUndef();
  }

  public OxObject add(OxObject ctx, OxObject[] args) {
    // The BigInteger case is checked first and truncates the receiver, so 2.7 add a big 3 gives
    // the big integer 5.
    if (args.length==1 && args[0] instanceof OxBigInteger)
    	return new OxBigInteger(this.bigIntValue().add(((OxBigInteger)args[0]).bigIntValue()));
    if (args.length==1 && isToNumber(args[0]))
      return new OxNumber(value+toDouble(args[0]));
    // Any other single argument is joined as text, for example 5 add "a" gives "5a".
    if (args.length==1)
      return new OxString(toString() + args[0].toString()); 
    return OxUndef.getUndef();
  }

  public OxObject sub(OxObject ctx, OxObject[] args) {
    if (args.length==1 && args[0] instanceof OxBigInteger) 
      return new OxBigInteger(this.bigIntValue().subtract(((OxBigInteger)args[0]).bigIntValue()));
    if (args.length==1 && isToNumber(args[0])) 
      return new OxNumber(value-toDouble(args[0]));
    return OxUndef.getUndef();
  }

  public OxObject mul(OxObject ctx, OxObject[] args) {
    if (args.length==1 && args[0] instanceof OxBigInteger)
    	return new OxBigInteger(this.bigIntValue().multiply(((OxBigInteger)args[0]).bigIntValue()));
    if (args.length==1 && isToNumber(args[0])) {
      return new OxNumber(value*toDouble(args[0]));
    }
    return OxUndef.getUndef();
  }

  public OxObject div(OxObject ctx, OxObject[] args) {
    // Division follows double rules, so dividing by zero yields Infinity or NaN instead of
    // throwing.
    if (args.length==1 && args[0] instanceof OxBigInteger)
    	return new OxNumber(value/((OxBigInteger)args[0]).doubleValue());
    
    if (args.length==1 && isToNumber(args[0]))
      return new OxNumber(value/toDouble(args[0]));
    return OxUndef.getUndef();
  }

  public OxObject minus(OxObject ctx, OxObject[] args) {
    return new OxNumber(0.0-value);
  }


  public OxObject mod(OxObject ctx, OxObject[] args) {
    if (args.length ==1 && args[0] instanceof OxBigInteger)
    	return new OxNumber(value % ((OxBigInteger)args[0]).longValue());
    if (args.length ==1 && isToNumber(args[0]) )
      return new OxNumber(value % toDouble(args[0]));
    
    return OxUndef.getUndef();
  }  
  // 比較系

  public OxObject eq(OxObject ctx, OxObject[] args) {
	// A big-integer comparison truncates the receiver, so 3.9 eq a big 3 is true; plain numbers
	// are equal when they differ by at most EPSILON.
	if (args.length==1&&args[0] instanceof OxBigInteger)
		return new OxBoolean(this.bigIntValue().compareTo(((OxBigInteger)args[0]).bigIntValue()) == 0);
    if (args.length==1&&isToNumber(args[0])) 
      return new OxBoolean(Math.abs(value-toDouble(args[0])) <= EPSILON);
    if (args.length==1 && args[0] instanceof OxUndef)
    	return new OxBoolean(false);
    return new OxBoolean(false);
  }

  /**
   * Undef compares as false, while any other non-numeric argument gives undef instead of a
   * boolean.
   */
  public OxObject gt(OxObject ctx, OxObject[] args) {
    if (args.length==1 && args[0] instanceof OxBigInteger)
    	return new OxBoolean(this.bigIntValue().compareTo(((OxBigInteger)args[0]).bigIntValue()) > 0);
    if (args.length==1&&isToNumber(args[0])) 
      return new OxBoolean(value>toDouble(args[0]));
    if (args.length==1 && args[0] instanceof OxUndef)
    	return new OxBoolean(false);
    return OxUndef.getUndef();
  }

  public OxObject ge(OxObject ctx, OxObject[] args) {
    if (args.length==1 && args[0] instanceof OxBigInteger)
    	return new OxBoolean(this.bigIntValue().compareTo(((OxBigInteger)args[0]).bigIntValue()) >= 0);
    if (args.length==1&&isToNumber(args[0])) 
      return new OxBoolean(value>=toDouble(args[0]));
    if (args.length==1 && args[0] instanceof OxUndef)
    	return new OxBoolean(false);
    return OxUndef.getUndef();
  }
  public OxObject lt(OxObject ctx, OxObject[] args) {
	    if (args.length==1 && args[0] instanceof OxBigInteger)
	    	return new OxBoolean(this.bigIntValue().compareTo(((OxBigInteger)args[0]).bigIntValue()) < 0);
    if (args.length==1&&isToNumber(args[0])) 
      return new OxBoolean(value<toDouble(args[0]));
    if (args.length==1 && args[0] instanceof OxUndef)
    	return new OxBoolean(false);
    return OxUndef.getUndef();
  }
  public OxObject le(OxObject ctx, OxObject[] args) {
	    if (args.length==1 && args[0] instanceof OxBigInteger)
	    	return new OxBoolean(this.bigIntValue().compareTo(((OxBigInteger)args[0]).bigIntValue()) <= 0);
    if (args.length==1&&isToNumber(args[0])) 
      return new OxBoolean(value<=toDouble(args[0]));
    if (args.length==1 && args[0] instanceof OxUndef)
    	return new OxBoolean(false);
    return OxUndef.getUndef();
  }
  public OxObject ne(OxObject ctx, OxObject[] args) {
	    // Unlike eq, the numeric case here compares exactly without EPSILON, and an undef argument
	    // counts as not equal.
	    if (args.length==1 && args[0] instanceof OxBigInteger)
	    	return new OxBoolean(this.bigIntValue().compareTo(((OxBigInteger)args[0]).bigIntValue()) != 0);
    if (args.length==1&&isToNumber(args[0])) 
      return new OxBoolean(value!=toDouble(args[0]));
    if (args.length==1 && args[0] instanceof OxUndef)
    	return new OxBoolean(true);
    return new OxBoolean(false);
  }
  // 関数

  public OxObject sin(OxObject ctx, OxObject[] args) {
    // The receiver is read as degrees, so 30 sin yields roughly 0.5.
    return new OxNumber(Math.sin(Math.toRadians(value)));
  }

  public OxObject cos(OxObject ctx, OxObject[] args) {
    return new OxNumber(Math.cos(Math.toRadians(value)));
  }

  public OxObject tan(OxObject ctx, OxObject[] args) {
    return new OxNumber(Math.tan(Math.toRadians(value)));
  }

  public OxObject asin(OxObject ctx, OxObject[] args) {
    // Inputs outside -1 to 1 give NaN, and results are in degrees.
    return new OxNumber(Math.toDegrees(Math.asin(value) ));
  }

  public OxObject acos(OxObject ctx, OxObject[] args) {
    return new OxNumber(Math.toDegrees(Math.acos(value) ));
  }

  public OxObject atan(OxObject ctx, OxObject[] args) {
    return new OxNumber(Math.toDegrees(Math.atan(value) ));
  }

  public OxObject atan2(OxObject ctx, OxObject[] args) {
    // The argument is the y coordinate and the receiver is x, so 1 atan2 1 gives 45.
    if (args.length==1 && isToNumber(args[0])) 
      return new OxNumber(Math.toDegrees(Math.atan2(toDouble(args[0]),value)));
    return OxUndef.getUndef();
  }

  public OxObject sqrt(OxObject ctx, OxObject[] args) {
    return new OxNumber(Math.sqrt(value));
  }

  public OxObject round(OxObject ctx, OxObject[] args) {
    // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
    return new OxNumber(Math.round(value));
  }

  public OxObject ceil(OxObject ctx, OxObject[] args) {
    return new OxNumber(Math.ceil(value));
  }

  public OxObject floor(OxObject ctx, OxObject[] args) {
    return new OxNumber(Math.floor(value));
  }

  public OxObject exp(OxObject ctx, OxObject[] args) {
    return new OxNumber(Math.exp(value));
  }

  public OxObject log(OxObject ctx, OxObject[] args) {
    // The base-10 logarithm is computed as a ratio of natural logarithms; zero gives -Infinity and
    // negatives give NaN.
    return new OxNumber(Math.log(value)/Math.log(10.0));
  }

  public OxObject ln(OxObject ctx, OxObject[] args) {
    return new OxNumber(Math.log(value));
  }

  public OxObject pow(OxObject ctx, OxObject[] args) {
    if (args.length==1 && args[0] instanceof OxBigInteger)
    	return new OxBigInteger(this.bigIntValue().pow(((OxBigInteger)args[0]).intValue()));
    if (args.length==1 && isToNumber(args[0])) 
      return new OxNumber(Math.pow(value,toDouble(args[0])));
    return OxUndef.getUndef();
  }

  public OxObject abs(OxObject ctx, OxObject[] args) {
    return new OxNumber(Math.abs(value));
  }
  public OxObject setSeed(OxObject ctx, OxObject[] args) {
    // The receiver's truncated value is the seed, and 0 replaces the generator with an unseeded
    // one; any other seed needs randomObj to exist already.
    if (intValue()==0) randomInit(); 
    else randomObj.setSeed(intValue());
    return this;
  }
  public OxObject random(OxObject ctx, OxObject[] args) {
    // A value of zero or below gives a double in [0, 1); a positive n gives an integer from 1 to
    // n, so 6 acts like a die.
    if (value <= 0) return new OxNumber(randomObj.nextDouble());
    else return new OxNumber(1 + randomObj.nextInt(intValue()));
  }
  public static void randomInit(){
    randomObj = new Random();
  }
  public OxObject codeChar(OxObject ctx, OxObject[] args) {
    // The truncated value is a Unicode code point, so 65 gives "A"; invalid code points make the
    // String constructor throw.
    int [] charint = {intValue()};
    return new OxString(new String(charint,0,1));
  }
  public RemoteStatus getRemoteStatus() {
    // Only the double is carried in the status; setRemoteStatus restores it and requires a
    // NumberStatus, since the cast throws on any other type.
    NumberStatus ret=new NumberStatus();
    ret.value=value;
    return ret;
  }
  public void setRemoteStatus(RemoteStatus rs) {
    NumberStatus s=(NumberStatus)rs;
    value=s.value;
  }
}
