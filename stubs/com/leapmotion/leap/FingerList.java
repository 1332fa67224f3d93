// Stand-in for the Leap Motion SDK's FingerList (only the count is used).
package com.leapmotion.leap;

public class FingerList {
    int count;

    FingerList(int count) { this.count = count; }

    public int count() { return count; }
}
