/*
 * Serializable snapshot carrying a string object's value to remote holders.
 */
package o3;

import java.io.Serializable;

/* Status objects for String */

class StringStatus implements RemoteStatus, Serializable{
    private static final long serialVersionUID = -3898716032892762996L;

    String value;
}
