// Stand-in for the Leap Motion SDK's SwipeGesture.
package com.leapmotion.leap;

public class SwipeGesture extends Gesture {
    public SwipeGesture(Gesture g) { super(g.type, g.direction, g.normal); }

    public Vector direction() { return direction; }
}
