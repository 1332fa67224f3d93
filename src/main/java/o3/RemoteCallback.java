/*
 * RMI callback through which method calls on a shared object are passed on.
 */
package o3;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteCallback extends Remote{
    abstract void send(String method, OxObject[] args) throws RemoteException;
}
