// Stand-in for the Leap Motion SDK's Pointable (the finger drawing a circle).
package com.leapmotion.leap;

public class Pointable {
    Vector direction;

    Pointable(Vector direction) { this.direction = direction; }

    public Vector direction() { return direction; }
}
