/*
 * Marker interface for serializable state snapshots sent to remote holders.
 */
package o3;

public interface RemoteStatus{
}
