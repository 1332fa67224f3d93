/*
 * Carries a turtle's image, position, heading, line thickness, colour, pen and visibility as one
 * serializable record.
 */
package o3;

import java.io.Serializable;

import javax.swing.ImageIcon;

/* Status objects for Turtle */

class TurtleStatus implements RemoteStatus, Serializable{
    private static final long serialVersionUID = 4417351622387265102L;

    ImageIcon icon;
    float xpos, ypos, thick;
    double degree;
    OxColor color;
    boolean pendown, visible;
}
