/*
 * Wraps a connection to a remote RMI store that script code reaches through the "names", "remove",
 * "put", "get" and "getshared" methods. A successful connect sets the store, and until then each
 * store method returns undef, or empty text for names. The get method hands back a detached copy,
 * while getshared keeps one local object per shared remote object. That local object is cached in
 * the static servermap, and its callback goes into the callbacks map. The clearAll method empties
 * both maps and unregisters each callback.
 */
package o3;

import java.rmi.Naming;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

public class OxStore extends OxObject {
	private static final long serialVersionUID = -3159918520559946397L;
	/**
	 * Stays null until connect succeeds.
	 */
	RemoteStore store = null;
	static HashMap servermap = new HashMap();
	static HashMap callbacks = new HashMap();
	static {
		try {
			// The clone starts from every method OxObject offers, so adding entries here leaves
			// OxObject's own table unchanged.
			HashMap m = (HashMap)((HashMap)(methstab.get("OxObject"))).clone();
			methstab.put("OxStore",m);
			m.put("names", OxStore.class.getMethod("getNames", margs));
			m.put("remove", OxStore.class.getMethod("remove", margs));
			CmdAlias.set(OxStore.class, "server", m);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}
	public OxStore() {
		cname = "OxStore"; setSelfProp();
	}
	public String getTypeName() {
		return UI.getMsg("ServerObjName");
	}
	public String getValueStr() {
		return "";
	}
	public String toString() {
		return "[store]";
	}

	public String getNames() {
		if(store!=null) {
			try {
				return store.getNameValueStr();
			} catch (Exception e) {
				UI.printErr(e.toString());
				return "";
			}
		} else
			return "";
	}
	public OxObject getNames(OxObject ctx, OxObject[] args) {
		String joined = getNames();
		// When not connected, the joined text is empty and split returns one empty string, so the
		// result is an array holding one empty name.
		String lines[] = joined.split("\n");
		Vector v = new Vector();
		for(int i=0;i<lines.length;i++) {
			// keep only the name, dropping everything from the first space on
			String name = Pattern.compile(" .*").matcher(lines[i]).replaceAll("");
			v.add (new OxString(name));
		}
		return new OxArray(v);
	}
	public OxObject connect(OxObject ctx, OxObject[] args) {
		String host = "localhost";
		// Any non-string first argument falls back to localhost.
		if (args.length>=1 && args[0] instanceof OxString)
			host = args[0].toString();
		String uri = "rmi://"+host+":"+OxSystem.getSystem().getServerPortNo()+"/"+
				OxSystem.getSystem().getServerPortName();
		try {
			store = (RemoteStore)Naming.lookup(uri);
		} catch (Exception e) {
			// On a failed lookup the previous store reference is kept.
			UI.getUI().showServerBtn(null);
			UI.printErr(UI.getMsg("ServerObjName")+" "+host+UI.getMsg("ConnectMsg"));
			return OxUndef.getUndef();
		}
		UI.getUI().showServerBtn(this);
		return this;
	}

	public OxObject put(OxObject ctx, OxObject[] args) {
		if (args.length == 2 && args[0] instanceof OxString && store!=null) {
			try {
				// The value is prepared, flattened and sent, and afterPut runs only when store.put
				// returns without throwing.
				args[1].beforePut();
				args[1].flatten();
				store.put(args[0].toString(),args[1]);
				args[1].afterPut();
				return this;
			} catch (Exception e) {
				System.out.println(e.toString());
				UI.printErr(e.toString()); 
				return OxUndef.getUndef();
			}
		} else
			return OxUndef.getUndef();
	}	
	public OxObject remove(OxObject ctx, OxObject[] args) {
		if (args.length == 1 && args[0] instanceof OxString && store!=null) {
			try {
				store.remove(args[0].toString());
				return this;
			} catch (Exception e) {
				System.out.println(e.toString());
				UI.printErr(e.toString()); 
				return OxUndef.getUndef();
			}
		} else
			return OxUndef.getUndef();
	}	
	public OxObject get(OxObject ctx, OxObject[] args) {
		if (args.length == 1 && args[0] instanceof OxString && store!=null) {
			try {
				OxObject ret = store.getCopy(args[0].toString());
				// A null copy means nothing is stored under that name.
				if(ret==null) return OxUndef.getUndef();
				// The copy becomes a child of the root object.
				ret.afterGetcopy(UI.defaultmain); ret.setParent(OxRoot.getRoot());
				return ret;
			} catch (Exception e) {
				UI.printErr(e.toString());
				return OxUndef.getUndef();
			}
		} else
			return OxUndef.getUndef();
	}
	public OxObject getshared(OxObject ctx, OxObject[] args) {
		if (args.length == 1 && args[0] instanceof OxString && store!=null) {
			try {
				RemoteObject sv = store.getShared(args[0].toString());
				// A cache hit returns the same local object, so repeated calls share one callback
				// registration.
				OxObject ret = getServermap(sv);
				if (ret == null) {
					OxRemote rmt = new OxRemote(sv);
					 // The local object is built from the remote object's class, which keeps that
					 // class's static prototype intact.
					 ret = newLocal(rmt.getClassObj());
					 ret.setRemote(rmt);
					 RemoteCallbackServer callback = new RemoteCallbackServer(ret);
					 ret.setRemoteStatus(rmt.getRemoteStatus
							 (callback));
					 ret.afterGetcopy(UI.defaultmain);
					 // Both maps are keyed by the same remote object, which lets clearAll find the
					 // callback to unregister.
					 putServermap(sv, ret);
					 callbacks.put(sv, callback);
				}
				return ret;
			} catch (Exception e) {
				UI.printErr(e.toString());
				return OxUndef.getUndef();
			}
		} else
			return OxUndef.getUndef();
		
	}
	/**
	 * Builds the local object of a shared one with the public no-argument constructor. Where that
	 * constructor makes the class's prototype, the local prototype is put back.
	 */
	static OxObject newLocal(Class c) throws Exception {
		java.lang.reflect.Field f = null;
		Object p = null;
		// A class without a static prototype field leaves f null, so nothing is restored
		// afterward.
		try { f = c.getDeclaredField("prototype"); f.setAccessible(true); p = f.get(null); }
		catch (NoSuchFieldException e) { f = null; }
		OxObject ret = (OxObject) c.newInstance();
		if (f != null) f.set(null, p);
		return ret;
	}
	public static void putServermap(RemoteObject sv, OxObject o) {
		servermap.put(sv, o);
	}
	public static OxObject getServermap(RemoteObject sv) {
		return (OxObject)servermap.get(sv);
	}
	public static void putCallbacks(RemoteObject sv, RemoteCallback c) {
		callbacks.put(sv, c);
	}
	public static void clearAll() {
		// The local objects are dropped first, and each callback is then unregistered from its
		// remote object.
		servermap.clear();
		if (callbacks==null) return;
		for(Iterator i=callbacks.keySet().iterator(); i.hasNext();) {
			RemoteObject sv = (RemoteObject) i.next();
			try {
				sv.removeCallback((RemoteCallback)callbacks.get(sv));
			} catch (Exception e) {}
		}
		callbacks.clear();
	}
}
