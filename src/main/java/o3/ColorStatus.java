/*
 * Serializable RemoteStatus holder that carries one Color value.
 */
package o3;

import java.awt.Color;
import java.io.Serializable;

/* Status objects for Color */

class ColorStatus implements RemoteStatus, Serializable {
    private static final long serialVersionUID = 1L;

    Color color;
}
