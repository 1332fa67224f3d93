/*
 * RMI server that keeps named objects in three static synchronized maps. map goes from name to
 * object, callbackmap from object to its callback vector, and sharemap from object to its exported
 * RemoteObjectServer. The constructor records itself as the instance getInstance returns, creates
 * a registry on the configured port and binds itself under the configured name. put also installs
 * the object into the root namespace, and getShared creates one shared server per object on first
 * request.
 */
package o3;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class RemoteStoreServer extends UnicastRemoteObject
    implements RemoteStore{
    private static final long serialVersionUID = 8955275540568732478L;

    private static RemoteStoreServer rss;

    UI frame;
   
    static Map map = Collections.synchronizedMap(new HashMap());
    static Map callbackmap = Collections.synchronizedMap(new HashMap());
    static Map sharemap = Collections.synchronizedMap(new HashMap());

    Registry rgst;

    public static RemoteStoreServer getInstance(){
	return rss;
    }

    public RemoteStoreServer(UI f) throws RemoteException{
	super();
	rss = this;
	frame = f;
	try{
	    // Registry failures are only printed; the instance is still recorded.
	    rgst = LocateRegistry.createRegistry(OxSystem.getSystem().getServerPortNo());
	    rgst.bind(OxSystem.getSystem().getServerPortName(), this);
	}catch(Exception ex){ UI.printErr(ex.toString());  }
    }

    public void deleteAll(){
	map.clear();
	callbackmap.clear();
	sharemap.clear();
    }

    public OxObject getCopy(String name){
	return (OxObject)map.get(name);
    }

    public String getNameValueStr(){
	return nameValueStr();
    }

    /**
     * Synchronized so concurrent callers cannot create two servers for one object. The new server
     * is given the object's callback vector from callbackmap.
     */
    public synchronized RemoteObject getShared(String name){
        try{
            OxObject o = (OxObject)map.get(name);
	    Vector v = (Vector)callbackmap.get(o);
	    RemoteObjectServer ret = (RemoteObjectServer)sharemap.get(o);
	    if(ret == null){
		ret = new RemoteObjectServer(o, v);
		sharemap.put(o, ret);
	    }
	    return ret;
        }catch(Exception ex){ UI.printErr(ex.toString()); }
	return null;
    }

    public RemoteObjectServer getSharemap(OxObject o){
	return (RemoteObjectServer)sharemap.get(o);
    }

    public String nameValueStr(){
	String ret = "";
	// Iterating a synchronizedMap's key set needs a manual lock on the map. Each entry renders as
	// "name (Type) : value\n", and the " : value" part is omitted when the value string is empty.
	synchronized(map){
	for(Iterator i=map.keySet().iterator(); i.hasNext(); ){
	    String k = (String)i.next();
	    OxObject o = (OxObject)map.get(k);

	    ret += k +" ("+ o.getTypeName() +")";
	    String v = o.getValueStr();
	    if(!v.equals("")) ret += " : "+ v;
	    ret += "\n";
	}
	}
	return ret;
    }

    public void put(String name, OxObject obj){
	map.put(name.intern(), obj);
	// Each put starts the object with a fresh, empty callback list.
	callbackmap.put(obj, new Vector());

	obj.afterGetcopy(frame);
        obj.setParent(OxRoot.getRoot());
        OxRoot.getRoot().putProp(name, obj);
    }

    public void putSharemap(OxObject o, RemoteObject sv){
	sharemap.put(o, sv);
    }

    public OxObject remove(String name){
        // The object is looked up by name and its callback entry dropped before the name entry is
        // removed.
        callbackmap.remove(map.get(name));
	return (OxObject)map.remove(name.intern());
    }
}
