/*
 * Serializable RemoteStatus holder that carries one BigInteger value.
 */
package o3;

import java.io.Serializable;
import java.math.BigInteger;

/* Status objects for BigInteger */

class BigIntegerStatus implements RemoteStatus, Serializable {
    private static final long serialVersionUID = 1L;

    BigInteger value;
}
