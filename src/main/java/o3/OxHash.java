/*
 * Script array object backed by a Vector of OxObject elements, with positions counted from 1 in
 * the script methods. The class setup clones OxObject's method table, adds four extra names for
 * replace, getMax, getMin and append, and registers the table as array. The no-argument
 * constructor records itself as prototype, and constructors given no parent use that prototype as
 * parent. Methods such as add, insert, set, removePos, remove and replace change this array in
 * place and return it, whereas make, copy, append and grep build a new OxHash.
 */
package o3;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class OxHash extends OxObject {
    private static final long serialVersionUID = -8273314679780976448L;
    Vector value=new Vector();
    static OxHash prototype=null; //for another constructor

    static {
	try {
	    HashMap m=(HashMap)((HashMap)methstab.get("OxObject")).clone();
            methstab.put("OxHash", m);
            m.put("\u52a0\u5de5", OxHash.class.getMethod("replace",margs));
            m.put("\u6700\u5927", OxHash.class.getMethod("getMax",margs));
            m.put("\u6700\u5c0f", OxHash.class.getMethod("getMin",margs));
            m.put("\u9023\u7d50", OxHash.class.getMethod("append",margs));
	    CmdAlias.set(OxHash.class,"array",m);
	} catch (Exception ex) {
	    UI.printErr(ex.toString());
	}
    }

    public OxHash(OxObject p, OxObject[] elms){
	parent=p;
        cname="OxHash";
        setSelfProp();
	
	for(int i=0;i<elms.length;i++)
	    value.add(i,elms[i]);
    }
    /**
     * The given Vector becomes the backing store itself, not a copy; null yields an empty array.
     */
    public OxHash(OxObject p, Vector vec){
        parent=p;
	cname="OxHash";
	setSelfProp();
	value=vec;
        if(value==null)
	    value=new Vector();
    }
    public OxHash(OxObject[] elms){
	this(prototype,elms);
    }
    public OxHash(Vector vec){
        this(prototype,vec);
    }
    public OxHash(OxObject p){
        this(p,new OxObject[]{});
    }
    public OxHash(){
        cname="OxHash";
        setSelfProp();

	prototype=this;
	parent=OxRoot.getRoot();
    }
    public String getTypeName(){
        return UI.getMsg("ArrayObjName");
    }
    public String getValueStr(){
	return "";
    }
    public String getValuePropStr(){
        String s="[\t";
        for(Iterator i=value.iterator();i.hasNext();){
            s+=((OxObject)i.next()).getValuePropStr();
            if(i.hasNext())
                s+="\t";
        }
        return s+"\t]";
    }
    public String toString(){
	String s="[ ";
	for(Iterator i=value.iterator();i.hasNext();){
	    s+=((OxObject)i.next()).toString();
	    if(i.hasNext())
		s+=" ";
	}
	return s+" ]";
    }
    public Object[] toStrAry(){
	return value.toArray();
    }
    //methods
    public OxObject make(OxObject ctx, OxObject args[]){
	return mkNewArray(this, args);
    }
    public OxObject copy(OxObject ctx, OxObject args[]){
	return mkNewArray(OxRoot.getRoot(), args);
    }
    OxObject mkNewArray(OxObject p, OxObject args[]){
	Vector nv;
        // With arguments the new array holds exactly those arguments; with none it gets a shallow
        // clone of this array's elements.
        if(args.length>0){// copy array only when *no* args
	    nv=new Vector();
	    for(int i=0;i<args.length;i++)
		nv.add(args[i]);
	}else{
	    nv=(Vector)value.clone();
	}
        return new OxHash(p,nv);
    }
    public OxObject append(OxObject p,OxObject[] args){
        // Works on a clone, so this array is unchanged; OxHash arguments are flattened one level
        // and OxUndef elements are dropped, e.g. [1] appending 2 and [3, undef] gives [1, 2, 3].
        Vector nv=(Vector)value.clone();
	if(args.length>0){
	    for(int i=0;i<args.length;i++){
                if(args[i] instanceof OxHash){
                    Vector v=((OxHash)args[i]).value;
                    for(int j=0;j<v.size();j++)
                        if(!(v.get(j) instanceof OxUndef))nv.add(v.get(j));
                }else if(!(args[i] instanceof OxUndef))
                    nv.add(args[i]);
            }
	}
	return new OxHash(p,nv);
    }
    public OxObject add(OxObject ctx, OxObject args[]){
	for(int i=0;i<args.length;i++)// add to the last
	    value.add(args[i]);
	return this;
    }
    public OxObject insert(OxObject ctx, OxObject args[]){
        if(args.length>=2&&isToNumber(args[0])){
            int pos=toInt(args[0]);
            // Valid positions run from 1 to size+1, the last one appending; other positions leave
            // the array as it is.
            if(pos >0 && pos <=value.size()+1){
                // Elements go in order from index pos-1: inserting x, y at 2 into [a, b] gives [a,
                // x, y, b].
                for(int i=1;i<args.length;i++)
                    value.add(pos+i-2,args[i]);// pos>=1
                return this;
            }
        }
        return this;
    }
    public OxObject set(OxObject ctx, OxObject args[]){
        if(args.length==2&&isToNumber(args[0])){
            int pos=toInt(args[0]);
            int size=value.size();
            // Setting past the end grows the array and fills the gap with undefined: size 2 and
            // set(5, v) leaves indices 2 and 3 undefined and puts v at index 4.
            if(pos > size){
                value.setSize(pos);
                for(int i=size;i<pos;i++)
                    value.set(i,OxUndef.getUndef());
            }
            // Position 0 or below changes nothing.
            if(pos>0)
                value.set(pos-1,args[1]);
        }
        return this;
    }
    public OxObject clear(OxObject ctx, OxObject args[]){
        value.clear();
        return this;
    }
    public OxObject removePos(OxObject ctx, OxObject args[]){
	int pos,i;
	// Positions count in the array as it was before the call: each one is marked, then the marks
	// go, so removePos(1, 2) removes the first two elements.
	for(i=0;i<args.length;i++){
	    if(args[i] instanceof OxNumber){
		pos=new OxNumber(toDouble(args[i])).intValue()-1;
		if(pos>=0&&pos<value.size())value.set(pos,null);
	    }
	}
	while(value.remove(null));
        return this;
    }
    public OxObject remove(OxObject ctx, OxObject args[]){
	return remove_sub(ctx, args,false);
    }
    public OxObject removeAll(OxObject ctx, OxObject args[]){
	return remove_sub(ctx, args,true);
    }
    public OxObject remove_sub(OxObject ctx, OxObject args[], boolean all){
	OxObject obj;
	for(int j=0;j<args.length;j++){
	    // Each argument is matched from the end, by identity, equal numbers, booleans or strings,
	    // or a string and a number that convert to the same value, so "3" removes 3.
	    for(int i=value.size()-1;i>=0;i--){
		obj=(OxObject)value.elementAt(i);
		if(args[j]==obj||
                 (obj instanceof OxNumber && args[j] instanceof OxNumber && ((OxNumber)args[j]).doubleValue()==((OxNumber)obj).doubleValue())||
                 (obj instanceof OxBoolean && args[j] instanceof OxBoolean && ((OxBoolean)args[j]).booleanValue()==((OxBoolean)obj).booleanValue())||
                 (obj instanceof OxString && args[j] instanceof OxString && ((OxString)args[j]).toString().equals(((OxString)obj).toString()))||
                 ((obj instanceof OxString && args[j] instanceof OxNumber) || (obj instanceof OxNumber && args[j] instanceof OxString)) && isToNumber(args[j]) && isToNumber(obj) && toDouble(args[j])==toDouble(obj)){
		    value.remove(obj);
		    // Without all, at most one element matches per argument, the first found scanning
		    // backward.
		    if(!all)break; // assume no overwrap exists
		}
	    }
	}
        return this;
    }
    public OxObject foreach(OxObject ctx, OxObject args[]){
        OxObject obj,ret=OxUndef.getUndef();
        OxBlock blk;
        if(args.length>=1&&args[0] instanceof OxBlock){
            blk=(OxBlock)args[0];
            OxObject[] newargs=new OxObject[3];
            // The block gets the element, its 1-based index and this array; the same argument
            // array is reused across calls, and the last block result (undefined when there are
            // none) is returned.
            for(int i=0;i<value.size();i++){
                obj=(OxObject)value.get(i);
                newargs[0]=obj;
                newargs[1]=new OxNumber(i+1);
                newargs[2]=this;
                ret=blk.execute(null,newargs);
            }
            return ret;
        }
        return ret;
    }
    public OxObject grep(OxObject ctx, OxObject args[]){
        Vector ret=new Vector();
        OxObject obj,v;
        OxBlock blk;
        if(args.length>=1&&args[0] instanceof OxBlock){
            blk=(OxBlock)args[0];
            OxObject[] newargs=new OxObject[3];
            for(int i=0;i<value.size();i++){
                obj=(OxObject)value.get(i);
                newargs[0]=obj;
                newargs[1]=new OxNumber(i+1);
                newargs[2]=this;
                v=blk.execute(null, newargs);
                // Only an OxBoolean true keeps the element; any other result drops it.
                if(v instanceof OxBoolean && ((OxBoolean)v).booleanValue()){
                    ret.add(obj);
		}
            }
        }
        return new OxHash(this,ret);
    }
    public OxObject replace(OxObject ctx, OxObject args[]){
        Vector ret=new Vector();
        OxObject obj,v;
        OxBlock blk;
        if(args.length>=1&&args[0] instanceof OxBlock){
            blk=(OxBlock)args[0];
            OxObject[] newargs=new OxObject[3];
            for(int i=0;i<value.size();i++){
                obj=(OxObject)value.get(i);
                newargs[0]=obj;
                newargs[1]=new OxNumber(i+1);
                newargs[2]=this;
                v=blk.execute(null, newargs);
                // Results are collected into a new Vector that replaces the contents once the loop
                // ends, so the block sees the original elements throughout.
                ret.add(v);
            }
        }
        value=ret;
        return this;
    }
    public OxObject getMax(OxObject ctx, OxObject args[]){
	if(value.size()<1)
	    return OxUndef.getUndef();
	OxObject obj;
	OxObject ret=(OxObject)value.get(0);
	for(int i=1;i<value.size();i++){
	    obj=(OxObject)value.get(i);
	    // Two convertible values compare as integers via toInt; otherwise their toString forms
	    // compare lexically, and on ties the earlier element stays.
	    if(isToNumber(obj)&&isToNumber(ret)){
		if(obj.toInt(obj)>ret.toInt(ret))
		    ret=obj;
	    }else{
		if(obj.toString().compareTo(ret.toString())>0)
		    ret=obj;
	    }
	}
	return ret;
    }
    public OxObject getMin(OxObject ctx, OxObject args[]){
	if(value.size()<1)
	    return OxUndef.getUndef();
	OxObject obj;
	OxObject ret=(OxObject)value.get(0);
	for(int i=1;i<value.size();i++){
	    obj=(OxObject)value.get(i);
	    // Same rules as getMax with the comparisons reversed.
	    if(isToNumber(obj)&&isToNumber(ret)){
		if(obj.toInt(obj)<ret.toInt(ret))
		    ret=obj;
	    }else{
		if(obj.toString().compareTo(ret.toString())<0)
		    ret=obj;
	    }
	}
	return ret;
    }
    public OxObject join(OxObject ctx, OxObject args[]){
	StringBuffer buf=new StringBuffer();
	String sep=null;
        // A separator that is not an OxString is ignored and the elements are joined with nothing
        // between them.
        if(args.length>=1 && args[0] instanceof OxString){
	    sep=args[0].toString();
	}
	for(int i=0;i<value.size();i++){
	    if(i>0&&sep!=null)
		buf.append(sep);
	    buf.append(value.get(i).toString());
	}
	return new OxString(buf.toString());
    }

    public OxObject get(OxObject ctx, OxObject args[]){
        if(args.length==1&&isToNumber(args[0]))
            return (OxObject)value.get(new OxNumber(toDouble(args[0])).intValue()-1);
	else
	    return OxUndef.getUndef();
    }
    public OxObject getSize(OxObject ctx, OxObject args[]){
	return new OxNumber(value.size());
    }
    public OxString toStr(OxObject ctx, OxObject args[]){
	String str="";
	for(Enumeration e=value.elements();e.hasMoreElements();)
	    str=str+e.nextElement().toString()+" ";
	return new OxString(str);
    }
    //API
    public Vector getValue(){
	// Returns the live backing Vector, so changes made through it show in this array.
	return value;
    }
}
