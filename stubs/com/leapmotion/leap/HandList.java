// Stand-in for the Leap Motion SDK's HandList.
package com.leapmotion.leap;

import java.util.ArrayList;

public class HandList {
    ArrayList<Hand> list = new ArrayList<>();

    public int count() { return list.size(); }

    public Hand get(int i) { return list.get(i); }
}
