// Stand-in for the Leap Motion SDK's Hand.
package com.leapmotion.leap;

public class Hand {
    Vector palm;
    FingerList fingers;

    Hand(Vector palm, FingerList fingers) { this.palm = palm; this.fingers = fingers; }

    public Vector palmPosition() { return palm; }

    public FingerList fingers() { return fingers; }
}
