/*
 * RMI interface of the named object store: put and remove entries, fetch an object or a shared
 * remote reference, and list names with values.
 */
package o3;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteStore extends Remote{
    abstract void put(String name, OxObject obj) throws RemoteException;
    abstract OxObject remove(String name) throws RemoteException;
    abstract OxObject getCopy(String name) throws RemoteException;
    abstract RemoteObject getShared(String name) throws RemoteException;
    abstract String getNameValueStr() throws RemoteException;
}
