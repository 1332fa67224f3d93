// Stand-in for the Leap Motion SDK's Listener: the callbacks Controller (stand-in) calls.
package com.leapmotion.leap;

public class Listener {
    public void onInit(Controller controller) {}
    public void onConnect(Controller controller) {}
    public void onDisconnect(Controller controller) {}
    public void onExit(Controller controller) {}
    public void onFrame(Controller controller) {}
}
