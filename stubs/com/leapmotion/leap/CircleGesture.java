// Stand-in for the Leap Motion SDK's CircleGesture.
package com.leapmotion.leap;

public class CircleGesture extends Gesture {
    public CircleGesture(Gesture g) { super(g.type, g.direction, g.normal); }

    public Pointable pointable() { return new Pointable(direction); }

    public Vector normal() { return normal; }
}
