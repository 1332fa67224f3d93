// Stand-in for the Leap Motion SDK's CircleGesture.
package com.leapmotion.leap;

public class CircleGesture extends Gesture {
    public CircleGesture(Gesture g) { super(g.type, g.a, g.b); }

    public Pointable pointable() { return new Pointable(a); }

    public Vector normal() { return b; }
}
