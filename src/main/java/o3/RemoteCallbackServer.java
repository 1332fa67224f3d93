/*
 * RMI-exported callback that replays each received method call on its wrapped local object through
 * localSend, with the flag set to true.
 */
package o3;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteCallbackServer extends UnicastRemoteObject implements RemoteCallback{
    private static final long serialVersionUID = -7390543324672711752L;

    OxObject obj;

    public RemoteCallbackServer(OxObject o)
        throws RemoteException{ obj = o; }

    public void send(String method, OxObject[] args){
	obj.localSend(method, args, true);
    }
}
