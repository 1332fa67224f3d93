/*
 * RMI view of a shared object: property get and put, method sends whose result comes back as
 * another shared remote, class lookup, and callback registration through getRemoteStatus and
 * removeCallback.
 */
package o3;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteObject extends Remote{
    abstract void putProp(String p, OxObject o) throws RemoteException;
    abstract OxObject getProp(String p) throws RemoteException;

    abstract RemoteObject send(String method, OxObject[] args) throws RemoteException;

    abstract Class getClassObj() throws RemoteException;
    abstract String getClassName() throws RemoteException;

    abstract RemoteStatus getRemoteStatus(RemoteCallback callback) throws RemoteException;
    abstract void removeCallback(RemoteCallback callback) throws RemoteException;

    /**
     * Remote callers use this to identify a block property without transferring it.
     */
    abstract int getBlockHashCode(String propname) throws RemoteException;
}
