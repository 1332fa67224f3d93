// Stand-in for the Leap Motion SDK's Frame: one line of the frame file (see Controller).
package com.leapmotion.leap;

import java.util.Set;

public class Frame {
    HandList hands = new HandList();
    GestureList gestures = new GestureList();

    /**
     * Unlike the SDK, which reports every tracked hand, a line yields at most one hand.
     */
    Frame(String line, Set<Gesture.Type> enabled) {
	String[] f = line.split("\\s+");
	if (f[0].equals("-")) return;
	hands.list.add(new Hand(new Vector(Float.parseFloat(f[0]), Float.parseFloat(f[1]), Float.parseFloat(f[2])),
				new FingerList(Integer.parseInt(f[3]))));
	for (int i = 4; i < f.length; i++) {
	    String[] p = f[i].split(":");
	    Gesture g = new Gesture(Gesture.Type.valueOf("TYPE_" + p[0].toUpperCase().replace("TAP", "_TAP")),
				    p.length > 1 ? Vector.parse(p[1]) : null, p.length > 2 ? Vector.parse(p[2]) : null);
	    if (enabled.contains(g.type)) gestures.list.add(g);
	}
    }

    public HandList hands() { return hands; }

    public GestureList gestures() { return gestures; }
}
