package o3;

import java.util.HashMap;

public class OxRemote extends OxObject {
    private static final long serialVersionUID = -5025826494111663895L;
    RemoteObject obj = null;
    /**
     * Maps Int hash keys to property values already fetched; it is transient, so it is not sent
     * along with the proxy.
     */
    transient HashMap blockCache = null;

    public OxRemote(RemoteObject o){
        cname = "OxRemote";
        obj =o;
        blockCache = new HashMap();
        Int.clear();
    }
    public String getTypeName(){ return "OxRemote"; }
    public String getValueStr(){ return ""; }
    public String toString(){ return "[OxRemote]"; }

    public void putProp(String n, OxObject o){
        try{ obj.putProp(n, o); }catch(Exception ex){UI.printErr(ex.toString());}
    }
    public OxObject getProp(String n){
        try{
            int hash = obj.getBlockHashCode(n);
            // A hash of -1 marks a property that is never cached and is fetched from the remote on
            // every read.
            if (hash == -1)
                return obj.getProp(n);
            Int hashInt = Int.getInstance(hash);
            OxObject val = (OxObject)blockCache.get(hashInt);
            if (val == null){
                val = obj.getProp(n);
                // A fetched null is stored as null, so the next read fetches it again.
                blockCache.put(hashInt, val);
            }
            return val;
        }catch(Exception ex){
            UI.printErr(ex.toString());
            return OxUndef.getUndef();
        }
    }
    public OxObject send(String n, OxObject [] a){
        try{
            RemoteObject sv = obj.send(n, a);
            if (sv == null) return OxUndef.getUndef();
            OxObject ret = OxStore.getServermap(sv);
            // The first time a remote object is seen, a local object of its class is created and
            // linked back through a callback server. Its state is then pulled and rebuilt with
            // afterGetcopy, in that order. The result is recorded so the same server object maps
            // to one local object.
            if (ret == null){
                OxRemote rmt = new OxRemote(sv);
                ret = OxStore.newLocal(rmt.getClassObj());
                ret.setRemote(rmt);
                RemoteCallbackServer callback =
                    new RemoteCallbackServer(ret);
                ret.setRemoteStatus(rmt.getRemoteStatus(callback));
                ret.afterGetcopy(UI.defaultmain);
                OxStore.putServermap(sv, ret);
                OxStore.putCallbacks(sv, callback);
            }
            return ret;
        }catch(Exception ex){
            UI.printErr(ex.toString());
            return OxUndef.getUndef();
        }
    }
    public Class getClassObj(){
        try{ return obj.getClassObj(); }
        catch(Exception ex){ UI.printErr(ex.toString()); return null; }
    }
    public String getClassName(){
        try{ return obj.getClassName(); }
        catch(Exception ex){ UI.printErr(ex.toString()); return ""; }
    }
    public RemoteStatus getRemoteStatus(RemoteCallback c){
        try{ return obj.getRemoteStatus(c); }
        catch(Exception ex){ UI.printErr(ex.toString()); return null; }
    }
}
