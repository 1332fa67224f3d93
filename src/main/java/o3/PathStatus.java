/*
 * Serializable snapshot of a path object's drawing state: points, thickness, fill, colour,
 * position, velocity and direction.
 */
package o3;

import java.io.Serializable;

/* Status objects for Path */

class PathStatus implements RemoteStatus, Serializable{
    private static final long serialVersionUID = -3865636739644769410L;

    PathArray pathary;
    float thick;
    boolean fillp;
    OxColor color;
    float xpos, ypos;           // position
    double vx,vy;               // velocity
    double direction;
}
