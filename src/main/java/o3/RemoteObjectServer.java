/*
 * Exports a local OxObject over RMI. send first forwards the call to every registered callback and
 * drops any that throw. It then runs the call locally and wraps the result, reusing the server
 * recorded in RemoteStoreServer's share map so a result object gets a single wrapper.
 * getRemoteStatus registers a caller's callback and returns a snapshot of the object's state.
 */
package o3;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;
import java.util.Vector;

public class RemoteObjectServer extends UnicastRemoteObject
    implements RemoteObject{
    private static final long serialVersionUID = 3471220227039964839L;

    OxObject obj;
    Vector callbacks = new Vector();

    /**
     * The vector is kept as given; RemoteStoreServer passes its callback-map entry for the object,
     * so both see the same registrations.
     */
    public RemoteObjectServer(OxObject o, Vector v) throws RemoteException{
	obj = o;
	callbacks = v;
    }

    public void putProp(String p, OxObject o){ obj.putProp(p,o); }

    public OxObject getProp(String p){ return obj.getProp(p); }

    public int getBlockHashCode(String p){
	OxObject o = obj.getProp(p);
	if(o instanceof OxBlock) return o.hashCode();
	// Any property that is not a block, including a missing one, gives -1.
	return -1;
    }

    public RemoteObject send(String method, OxObject[] args){
        Vector toDelete=null;
        // Iterates a copy so that callbacks can be removed afterwards without disturbing the loop.
        Vector callbacksForLoop = new Vector(callbacks);
        for(Iterator i=callbacksForLoop.iterator(); i.hasNext(); ){
            RemoteCallback c = (RemoteCallback) i.next();
            try{
                c.send(method, args);
            }catch(Exception e){
                if (toDelete==null) toDelete=new Vector();
                toDelete.addElement(c);
            }
        }
        if (toDelete!=null)
            for(Iterator i=toDelete.iterator(); i.hasNext(); ){
                callbacks.removeElement(i.next());
            }

	OxObject ret = obj.send(method, args);
	// A null local result is returned as null, with no wrapper.
	if (ret == null) return null;

	RemoteObjectServer share = RemoteStoreServer.getInstance().getSharemap(ret);
	if(share == null) {
	    try{
		share = new RemoteObjectServer(ret, new Vector());
	    }catch(Exception ex){ UI.printErr(ex.toString()); }
	    RemoteStoreServer.getInstance().putSharemap(ret, share);
	}
	return share;
    }

    public Class getClassObj(){ return obj.getClass(); }
    public String getClassName(){ return obj.getClass().getName(); }

    public RemoteStatus getRemoteStatus(RemoteCallback callback){
	callbacks.addElement(callback);
	// Registers the callback first, then calls beforePut before taking the status snapshot.
	obj.beforePut();
	return obj.getRemoteStatus();
    }

    public void removeCallback(RemoteCallback callback){
	callbacks.removeElement(callback);
    }
}
