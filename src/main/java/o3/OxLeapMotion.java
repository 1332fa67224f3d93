/*
 * Exposes a Leap Motion controller to scripts. start attaches a Dispatcher to a Controller. On
 * each frame, the Dispatcher first lets LMListener fill the volatile hand and gesture fields, then
 * sends each flagged gesture to its handler. The get and is methods only read those fields, so a
 * script polls the latest frame. stop detaches the listener but keeps the Controller for a later
 * start.
 */
package o3;

import com.leapmotion.leap.Controller;

import java.util.HashMap;

/**
 * Leap Motion sensor for scripts. LMListener writes the first hand's state into the fields below
 * on the SDK's thread (they must be declared here for getInternalProp). After each frame, every
 * gesture seen is sent to the block named by the root arrays lmcirclemethods, lmswipemethods,
 * lmscreentapmethods and lmkeytapmethods.
 */
public class OxLeapMotion extends OxObject {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the most recently constructed instance; the Dispatcher fires on this object, not on
     * the one whose start attached it.
     */
    static OxLeapMotion obj = null;
    transient Controller controller;
    transient LMListener listener;

    /**
     * Volatile makes each write from the SDK thread visible to the script thread, but the fields
     * are read one by one, not as one frame's snapshot.
     */
    volatile boolean got;
    volatile int hand_x, hand_y, hand_z, fingers;
    volatile boolean circle, circle_r, circle_l, swipe, swipe_r, swipe_l;
    volatile boolean stap, stap_l, stap_c, stap_r, ktap, ktap_l, ktap_c, ktap_r;

    static {
	try {
	    HashMap m = (HashMap)((HashMap)methstab.get("OxObject")).clone();
	    methstab.put("OxLeapMotion", m);
	    CmdAlias.set(OxLeapMotion.class, "leapMotion", m);
	} catch (Exception ex) {
	    UI.printErr(ex.toString());
	}
    }

    public OxLeapMotion() {
	cname = "OxLeapMotion";
	setSelfProp();
	obj = this;
    }

    public String getTypeName() { return UI.getMsg("LeapMotionObjName"); }

    public String getValueStr() { return ""; }

    public String toString() { return "[leapmotion]"; }

    public OxObject start(OxObject ctx, OxObject[] args) {
	// A second start while running adds no second listener, so handlers do not fire twice per
	// frame.
	if (listener == null) {
	    if (controller == null) controller = new Controller();
	    listener = new Dispatcher();
	    controller.addListener(listener);
	}
	return this;
    }

    public OxObject stop(OxObject ctx, OxObject[] args) {
	// A repeated stop does nothing more, since the listener is already null; the controller is
	// kept.
	if (listener != null) controller.removeListener(listener);
	listener = null;
	return this;
    }

    public OxObject getX(OxObject ctx, OxObject[] args) { return new OxNumber(hand_x); }
    public OxObject getY(OxObject ctx, OxObject[] args) { return new OxNumber(hand_y); }
    public OxObject getZ(OxObject ctx, OxObject[] args) { return new OxNumber(hand_z); }
    public OxObject getFingers(OxObject ctx, OxObject[] args) { return new OxNumber(fingers); }
    public OxObject isHand(OxObject ctx, OxObject[] args) { return new OxBoolean(got); }
    public OxObject isCircle(OxObject ctx, OxObject[] args) { return new OxBoolean(circle); }
    public OxObject isCircleRight(OxObject ctx, OxObject[] args) { return new OxBoolean(circle_r); }
    public OxObject isCircleLeft(OxObject ctx, OxObject[] args) { return new OxBoolean(circle_l); }
    public OxObject isSwipe(OxObject ctx, OxObject[] args) { return new OxBoolean(swipe); }
    public OxObject isSwipeRight(OxObject ctx, OxObject[] args) { return new OxBoolean(swipe_r); }
    public OxObject isSwipeLeft(OxObject ctx, OxObject[] args) { return new OxBoolean(swipe_l); }
    public OxObject isScreenTap(OxObject ctx, OxObject[] args) { return new OxBoolean(stap); }
    public OxObject isKeyTap(OxObject ctx, OxObject[] args) { return new OxBoolean(ktap); }

    /**
     * A gesture is sent only when its flag is set and a handler name came back; a null name is
     * skipped.
     */
    void fire(boolean flag, String method) {
	if (flag && method != null) send(method, new OxObject[0]);
    }

    // Sets the fields as LMListener does, then sends this frame's gestures to their handlers.
    class Dispatcher extends LMListener {
	/**
	 * This runs on the SDK's thread, so the gesture handlers run there too, not on the script
	 * thread.
	 */
	public void onFrame(Controller controller) {
	    super.onFrame(controller);
	    OxLeapMotion o = obj;
	    o.fire(o.circle, getLmCircleMethod(o));
	    o.fire(o.swipe, getLmSwipeMethod(o));
	    o.fire(o.stap, getLmScreenTapMethod(o));
	    o.fire(o.ktap, getLmKeyTapMethod(o));
	}
    }
}
