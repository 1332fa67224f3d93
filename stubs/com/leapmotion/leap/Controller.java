// Stand-in for the Leap Motion SDK's Controller (no device or SDK can be had here). Instead of a
// sensor it plays frames from the text file named by -Dleap.frames or $LEAP_FRAMES, one frame
// per line every 100 ms, then disconnects. A line is "-" (no hand) or
// "x y z fingers [swipe:dx,dy,dz] [circle:px,py,pz:nx,ny,nz] [screentap] [keytap]"
// (palm position in mm, finger count, gestures); blank lines and lines starting with # are skipped.
package com.leapmotion.leap;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.List;

public class Controller {
    EnumSet<Gesture.Type> enabled = EnumSet.noneOf(Gesture.Type.class);
    volatile Frame current = new Frame("-", enabled);
    volatile Listener listener;

    public boolean addListener(Listener l) {
	listener = l;
	new Thread(() -> play(l)).start();
	return true;
    }

    public boolean removeListener(Listener l) {
	if (listener != l) return false;
	listener = null;
	l.onExit(this);
	return true;
    }

    public void enableGesture(Gesture.Type t) {
	enabled.add(t);
    }

    public Frame frame() {
	return current;
    }

    void play(Listener l) {
	l.onInit(this);
	String name = System.getProperty("leap.frames", System.getenv("LEAP_FRAMES"));
	List<String> lines;
	try {
	    lines = Files.readAllLines(Paths.get(name));
	} catch (Exception e) {
	    return; // no file: like a controller with no device plugged in
	}
	l.onConnect(this);
	for (String line : lines) {
	    if (listener != l) return;
	    if (line.isBlank() || line.startsWith("#")) continue;
	    current = new Frame(line.trim(), enabled);
	    l.onFrame(this);
	    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
	}
	l.onDisconnect(this);
    }
}
