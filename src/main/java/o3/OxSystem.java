package o3;

import java.rmi.registry.Registry;

/**
 * Where the remote store is found: the RMI registry port on the server machine and the name the
 * store is bound under.
 */
public class OxSystem {
    static OxSystem system = new OxSystem();

    public static OxSystem getSystem() { return system; }
    public int getServerPortNo() { return Registry.REGISTRY_PORT; }
    public String getServerPortName() { return "o3store"; }
}
