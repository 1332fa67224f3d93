// Stand-in for the Leap Motion SDK's Gesture: a type and up to two vectors from the frame file
// (swipe direction; circle finger direction and normal).
package com.leapmotion.leap;

public class Gesture {
    public enum Type { TYPE_SWIPE, TYPE_CIRCLE, TYPE_SCREEN_TAP, TYPE_KEY_TAP }

    Type type;
    Vector direction, normal;

    Gesture(Type type, Vector direction, Vector normal) { this.type = type; this.direction = direction; this.normal = normal; }

    public Type type() { return type; }
}
