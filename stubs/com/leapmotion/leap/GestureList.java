// Stand-in for the Leap Motion SDK's GestureList.
package com.leapmotion.leap;

import java.util.ArrayList;

public class GestureList {
    ArrayList<Gesture> list = new ArrayList<>();

    public int count() { return list.size(); }

    public Gesture get(int i) { return list.get(i); }
}
