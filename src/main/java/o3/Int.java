/*
 * Keeps one shared Int per value: getInstance looks the value up by its decimal text in a static
 * table and creates and stores an instance only on a miss, so repeated calls return the same
 * object until clear empties the table. Equality and hashing use the int value, so instances from
 * before and after clear still compare equal, and compareTo returns only -1, 0 or 1.
 */
package o3;

import java.io.Serializable;
import java.util.Hashtable;

public final class Int implements Serializable {
    private static final long serialVersionUID = 8640782063979691567L;
    private static final Hashtable hash_ = new Hashtable();
    private int data_;
    private String str_;

    private Int(int data, String str){
        data_ = data;
        str_ = str;
    }

    public static final Int getInstance(int data){
        String str = Integer.toString(data);
        Int obj = (Int)hash_.get(str);
        if( obj == null){
            obj = new Int(data, str);
            hash_.put(str, obj);
        }
        return obj;
    }
    public final int intValue(){
        return data_;
    }
    public final String toString(){
        return str_;
    }
    public final int compareTo(Int other){
        int diff = Integer.compare(intValue(), other.intValue());
        if(diff < 0){
            return -1;
        }else if(diff > 0){
            return 1;
        }else{
            return 0;
        }
    }
    public final boolean equals(Object obj){
        if(! (obj instanceof Int)){
            return false;
        }else if(hashCode() == obj.hashCode()){
            return true;
        }else{
            return false;
        }
    }
    public final int hashCode(){
        return intValue();
    }
    public static final void clear(){
        hash_.clear();
    }

}
