/*
 * A script-level array that keeps its elements in a Vector and addresses them by 1-based
 * positions. The static block copies the OxObject method table under "OxArray" and registers it
 * with CmdAlias as "array". The no-argument constructor builds the prototype and stores it in a
 * static field; constructors that take no parent link new arrays to that prototype, so their
 * parent stays null until the prototype exists. add, insert, set, clear, removePos, remove,
 * removeAll and replace change this array and return it, while make, copy, append and grep return
 * new arrays. foreach, grep and replace call a block with the element, its 1-based position and
 * this array.
 */
package o3;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Array Class
 */
public class OxArray extends OxObject
{
  private static final long serialVersionUID = -8273314679780976448L;

  /**
   * The element store, holding OxObject values; a constructor may share a caller's Vector here,
   * and replace swaps in a new one.
   */
  Vector value = new Vector();
  static OxArray prototype = null;

  static {
    try {
      HashMap m = (HashMap) ((HashMap) methstab.get("OxObject")).clone();
      methstab.put("OxArray", m);

      CmdAlias.set(OxArray.class, "array", m);

    } catch (Exception ex) {
      UI.printErr(ex.toString());
    }
  }

  public OxArray(OxObject p, OxObject[] elms)
  {
    parent = p;
    cname = "OxArray";
    setSelfProp();
    // Elements keep the order of the argument array.
    for (int i = 0; i < elms.length; i++)
      value.add(i, elms[i]);
  }
  public OxArray(OxObject p, Vector vec)
  {
    parent = p;
    cname = "OxArray";
    setSelfProp();
    // The given Vector is kept as is rather than copied, so later changes through either reference
    // show in both.
    value = vec;
    if (value == null) value = new Vector();
  }
  public OxArray(OxObject[] elms)
  {
    this(prototype, elms);
  }
  public OxArray(Vector vec)
  {
    this(prototype, vec);
  }
  public OxArray(OxObject p)
  {
    this(p, new OxObject[0]);
  }
  /**
   * Each call overwrites the static prototype, so arrays built afterwards without a parent link to
   * the newest one.
   */
  public OxArray()
  {
    cname = "OxArray";
    setSelfProp();
    prototype = this;
    parent = OxRoot.getRoot();
  }
  @Override public String getTypeName()
  {
    return UI.getMsg("ArrayObjName");
  }
  @Override public String getValueStr()
  {
    return "";
  }
  /**
   * Joins the elements' own value strings with tabs inside "[\t" and "\t]"; an empty array gives
   * "[\t\t]".
   */
  @Override public String getValuePropStr()
  {
    String s = "[\t";
    for (Iterator i = value.iterator(); i.hasNext();)
    {
      s += ((OxObject) i.next()).getValuePropStr();
      if (i.hasNext()) s += "\t";
    }
    return s + "\t]";
  }
  /**
   * Elements whose strings are 1 and 2 give "[ 1 2 ]"; an empty array gives "[  ]".
   */
  @Override public String toString()
  {
    String s = "[ ";
    for (Iterator i = value.iterator(); i.hasNext();)
    {
      s += ((OxObject) i.next()).toString();
      if (i.hasNext()) s += " ";
    }
    return s + " ]";
  }
  /**
   * conv to Java Array
   */
  public Object[] toStrAry()
  {
    return value.toArray();
  }
  public OxObject make(OxObject ctx, OxObject[] args)
  {
    return mkNewArray(this, args);
  }
  public OxObject copy(OxObject ctx, OxObject[] args)
  {
    // Unlike make, the new array's parent is the root rather than this array.
    return mkNewArray(OxRoot.getRoot(), args);
  }
  /**
   * With arguments the result holds exactly those arguments; with none it gets a shallow clone of
   * this array's Vector, so both arrays hold the same element objects.
   */
  OxObject mkNewArray(OxObject p, OxObject[] args)
  {
    Vector nv;
    if (args.length >0) {          // arg differ => new array
      nv = new Vector();
      for (int i=0; i<args.length; i++)
	nv.add( args[i] );
    } else {                      // no arg => clone
      nv = (Vector) value.clone();
    }
    return new OxArray(p, nv);
  }
  /**
   * Builds a new array and leaves this one unchanged. Array arguments are flattened one level and
   * OxUndef values are dropped, so [1].append(2, [3, undef]) gives [1 2 3].
   */
  public OxObject append(OxObject p, OxObject[] args)
  {
    Vector nv = (Vector) value.clone();
    if (args.length >0) {
      for (int i=0; i<args.length; i++) {
	if (args[i] instanceof OxArray) {
	  Vector v = ((OxArray)args[i]).value;
	  for (int j=0; j<v.size(); j++) {
	    if (! (v.get(j) instanceof OxUndef) )
	      nv.add( v.get(j) );
	  }
	} else {
	  if (! (args[i] instanceof OxUndef) )
	    nv.add( args[i] );
	}
      }
    }
    return new OxArray(p, nv);
  }
  /** add(0) : add element to end */
  public OxObject add(OxObject ctx, OxObject[] args)
  {
    for (int i=0; i<args.length; i++)
      value.add(args[i]);
    return this;
  }
  /** insert(pos, elements...) : inserts elements starting at position pos */
  public OxObject insert(OxObject ctx, OxObject[] args)
  {
    // pos is 1-based and may be size+1 to append. Argument i goes to index pos+i-2, so the
    // inserted run keeps argument order: [a b].insert(2, x, y) gives [a x y b]. An out-of-range
    // pos or fewer than two arguments changes nothing.
    if (args.length >=2 && isToNumber(args[0])) {
      int pos = toInt(args[0]);
      if (pos > 0 && pos <= value.size()+1) {
	for (int i=1; i<args.length; i++) {
	  value.add(pos+i-2, args[i]);
	}
      }
    }
    return this;
  }
  /** set(4, 1) : sets the 4th element to 1 */
  public OxObject set(OxObject ctx, OxObject[] args)
  {
    // Needs exactly two arguments. A position past the end grows the array and fills the gap with
    // undef: on [a b], set(5, v) gives [a b undef undef v]. A position of zero or less changes
    // nothing.
    if (args.length == 2 && isToNumber(args[0])) {
      int pos = toInt(args[0]);
      int size = value.size();

      if (pos > size) {
        value.setSize(pos);
        for (int i = size; i < pos; i++) {
            value.set(i, OxUndef.getUndef());
        }
      }
      if (pos > 0) value.set(pos-1, args[1]);
    }
    return this;
  }
  /** array.clear()   clear all object from arrary */
  public OxObject clear(OxObject ctx, OxObject[] args)
  {
    value.clear();
    return this;
  }
  public OxObject removePos(OxObject ctx, OxObject[] args)
  {
    // Positions count in the array as it was before the call: each one is marked, then the marks
    // go, so removePos(1, 2) removes the first two elements. Arguments that are not numbers are
    // ignored.
    for (int i=0; i<args.length; i++) {
      if (args[i] instanceof OxNumber) {
	int pos = new OxNumber(toDouble(args[i])).intValue()-1;
	// Positions outside 1..size are skipped, and a repeated position marks the same slot only
	// once.
	if (pos >= 0 && pos < value.size()) value.set(pos, null);
      }
    }
    while (value.remove(null));
    return this;
  }
  /** remove remove first match object */
  public OxObject remove(OxObject ctx, OxObject[] args)
  {
    return remove_sub(ctx, args, false);
  }
  /** remove remove for all same object */
  public OxObject removeAll(OxObject ctx, OxObject[] args)
  {
    return remove_sub(ctx, args, true);
  }
  /**
   * An argument matches an element when it is the same object, an equal number, an equal boolean,
   * an equal string, or a string and a number that both convert to the same number, so "2" matches
   * 2.
   */
  public OxObject remove_sub(OxObject ctx, OxObject[] args, boolean all)
  {
    for (int j=0; j<args.length; j++) {
      for (int i=value.size()-1; i>=0; i--) { /* if before remove first 
					  a=[2 2] => [2] */
	OxObject obj = (OxObject)value.elementAt(i);
	if (args[j] == obj ||
	    (obj instanceof OxNumber && args[j] instanceof OxNumber &&
	     ((OxNumber)args[j]).doubleValue() ==
	     ((OxNumber)obj).doubleValue()) ||
	    (obj instanceof OxBoolean && args[j] instanceof OxBoolean &&
	     ((OxBoolean)args[j]).booleanValue() ==
	     ((OxBoolean)obj).booleanValue()) ||
	    (obj instanceof OxString && args[j] instanceof OxString &&
	     ((OxString)args[j]).toString().equals(((OxString)obj).toString()))
	    ||
	    ((obj instanceof OxString && args[j] instanceof OxNumber) ||
	     (obj instanceof OxNumber && args[j] instanceof OxString)) &&
	    isToNumber(args[j]) && isToNumber(obj) &&
	    toDouble(args[j]) == toDouble(obj)
	    ) {
	  // This removes by object through Vector.remove(Object), not by index i; without all, the
	  // scan stops after the first match for this argument.
	  value.remove(obj);
	  if (!all) break;
	}
      }
    }
    return this;
  }
  public OxObject foreach(OxObject ctx, OxObject[] args)
  {
    // Returns the last block result, or undef when there is no block or the array is empty.
    OxObject ret = OxUndef.getUndef();
    if (args.length >= 1 && args[0] instanceof OxBlock) {
      OxBlock blk = (OxBlock)args[0];
      // The same argument array is reused for every call to the block.
      OxObject[] newargs = new OxObject[3];
      for (int i=0; i<value.size(); i++) {
	OxObject obj = (OxObject)value.get(i);
	newargs[0] = obj;
	newargs[1] = new OxNumber(i+1);
	newargs[2] = this;
	ret = blk.execute(null, newargs);
      }
    }
    return ret;
  }
  public OxObject grep(OxObject ctx, OxObject[] args)
  {
    Vector ret = new Vector();
    if (args.length >= 1 && args[0] instanceof OxBlock) {
      OxBlock blk = (OxBlock)args[0];
      OxObject[] newargs = new OxObject[3];
      for (int i=0; i<value.size(); i++) {
	OxObject obj = (OxObject)value.get(i);
	newargs[0] = obj;
	newargs[1] = new OxNumber(i+1);
	newargs[2] = this;
	OxObject v = blk.execute(null, newargs);
	// Only an OxBoolean true keeps the element; any other result drops it.
	if (v instanceof OxBoolean && ((OxBoolean)v).booleanValue()) {
	  ret.add(obj);
	}
      }
    }
    return new OxArray(this, ret);
  }
  public OxObject replace(OxObject ctx, OxObject[] args)
  {
    // Without a block the loop never runs and this array becomes empty.
    Vector ret = new Vector();
    if (args.length >= 1 && args[0] instanceof OxBlock) {
      OxBlock blk = (OxBlock)args[0];
      OxObject[] newargs = new OxObject[3];
      for (int i=0; i<value.size(); i++) {
	OxObject obj = (OxObject)value.get(i);
	newargs[0] = obj;
	newargs[1] = new OxNumber(i+1);
	newargs[2] = this;
	OxObject v = blk.execute(null, newargs);
	ret.add(v);
      }
    }
    value = ret;
    return this;
  }
  public OxObject getMax(OxObject ctx, OxObject[] args)
  {
    if (value.size () < 1) {
      return OxUndef.getUndef();
    } else {
      OxObject ret = (OxObject)value.get(0);
      for (int i=1; i<value.size(); i++) {
	OxObject obj = (OxObject)value.get(i);
	// Two numeric elements are compared by their int value, so 2.9 and 2.1 tie and the earlier one
	// is kept; any other pair is compared by string order.
	if (isToNumber(obj) && isToNumber(ret)) {
	  if (obj.toInt(obj) > ret.toInt(ret)) ret = obj;
	} else { 
	  if (obj.toString().compareTo(ret.toString()) > 0) ret = obj;
	}
      }
      return ret;
    }
  }
  public OxObject getMin(OxObject ctx, OxObject[] args)
    {
      if (value.size () < 1) {
      return OxUndef.getUndef();
    } else {
      OxObject ret = (OxObject)value.get(0);
      for (int i=1; i<value.size(); i++) {
	OxObject obj = (OxObject)value.get(i);
	// Same rules as getMax with the comparisons reversed; ties keep the earlier element.
	if (isToNumber(obj) && isToNumber(ret)) {
	  if (obj.toInt(obj) < ret.toInt(ret)) ret = obj;
	} else { 
	  if (obj.toString().compareTo(ret.toString()) < 0) ret = obj;
	}
      }
      return ret;
    }
    }
  /**
   * array.join()   conv array to string
   * array.join(",")   use "," for sep same as perl
   */
  public OxObject join(OxObject ctx, OxObject[] args)
  {
    StringBuffer buf = new StringBuffer();
    String sep = null;
    // A separator applies only when it is a string, so [1 2 3].join(",") gives "1,2,3" and join()
    // gives "123".
    if (args.length >= 1 && args[0] instanceof OxString) {
      sep = args[0].toString();
    }
    for (int i=0; i<value.size(); i++) {
      if (i>0 && sep != null) buf.append(sep);
      buf.append(value.get(i).toString());
    }
    return new OxString(buf.toString());
  }
  public OxObject get(OxObject ctx, OxObject[] args)
  {
    if (args.length == 1 && isToNumber(args[0])) {
      // Positions are 1-based; a position outside 1..size makes Vector.get throw.
      return (OxObject)value.get(new OxNumber(toDouble(args[0])).intValue()-1);
    } else {
      return OxUndef.getUndef();
    }
  }
  public OxObject getSize(OxObject ctx, OxObject[] args)
  {
    return new OxNumber(value.size());
  }
  public OxString toStr(OxObject ctx, OxObject[] args)
  {
    String str = "";
    for (Enumeration e = value.elements();
	 e.hasMoreElements(); )
    {
      // Each element, the last included, is followed by a space.
      str = str + e.nextElement().toString() + " ";
    }
    return new OxString(str);
  }
  /**
   * Returns the live Vector, so changes made by the caller change this array.
   */
  public Vector getValue(){
    return value;
  }
}
