/*
 * Receives Leap Motion controller callbacks and copies the latest tracking state into shared
 * OxLeapMotion.obj fields for other code to poll. On connect it turns on gesture recognition. On
 * each frame it records whether a hand is present, the first hand's palm position and finger
 * count, and a set of gesture flags. The flags are reset before each frame's gesture pass, so they
 * describe only that frame's gestures and never accumulate.
 */
package o3;

import com.leapmotion.leap.CircleGesture;
import com.leapmotion.leap.Controller;
import com.leapmotion.leap.Frame;
import com.leapmotion.leap.Gesture;
import com.leapmotion.leap.GestureList;
import com.leapmotion.leap.Hand;
import com.leapmotion.leap.Listener;
import com.leapmotion.leap.SwipeGesture;

class LMListener extends Listener {
  public void onInit(Controller controller) {
  }

  /**
   * These four gesture types must be enabled here, or frame.gestures() in onFrame will not report
   * them.
   */
  public void onConnect(Controller controller) {
    controller.enableGesture(Gesture.Type.TYPE_SWIPE);
    controller.enableGesture(Gesture.Type.TYPE_CIRCLE);
    controller.enableGesture(Gesture.Type.TYPE_SCREEN_TAP);
    controller.enableGesture(Gesture.Type.TYPE_KEY_TAP);
  }

  public void onDisconnect(Controller controller) {
  }

  public void onExit(Controller controller) {
  }

  /**
   * Resets every gesture flag, including the screen-tap and key-tap position variants.
   */
  void clearGesture(){
    OxLeapMotion.obj.circle = false;
    OxLeapMotion.obj.circle_r = false;
    OxLeapMotion.obj.circle_l = false;
    OxLeapMotion.obj.swipe = false;
    OxLeapMotion.obj.swipe_r = false;
    OxLeapMotion.obj.swipe_l = false;
    OxLeapMotion.obj.stap = false;
    OxLeapMotion.obj.stap_l = false;
    OxLeapMotion.obj.stap_c = false;
    OxLeapMotion.obj.stap_r = false;
    OxLeapMotion.obj.ktap = false;
    OxLeapMotion.obj.ktap_l = false;
    OxLeapMotion.obj.ktap_c = false;
    OxLeapMotion.obj.ktap_r = false;
  }

  public void onFrame(Controller controller) {
    Frame frame = controller.frame();
    // The got flag is cleared first, so an empty frame leaves it false.
    OxLeapMotion.obj.got = false;
    if(frame.hands().count()==0){
      clearGesture();
      return;
    }
    OxLeapMotion.obj.got = true;

    // Only the first reported hand is tracked; palm coordinates are truncated to whole numbers.
    Hand hand = frame.hands().get(0);
    OxLeapMotion.obj.hand_x = (int)hand.palmPosition().getX();
    OxLeapMotion.obj.hand_y = (int)hand.palmPosition().getY();
    OxLeapMotion.obj.hand_z = (int)hand.palmPosition().getZ();

    OxLeapMotion.obj.fingers = hand.fingers().count();

    // Flags are cleared after a hand is found, so a gesture from an earlier frame cannot linger.
    clearGesture();
    GestureList gestures = frame.gestures();
    for (int i=0; i<gestures.count(); i++){
      Gesture gesture = gestures.get(i);
      switch(gesture.type()){
      case TYPE_SWIPE:{
        SwipeGesture swipe = new SwipeGesture(gesture);
        OxLeapMotion.obj.swipe = true;
        // A swipe with zero horizontal direction counts as left.
        if(swipe.direction().getX() > 0){
          OxLeapMotion.obj.swipe_r = true;
        }else{
          OxLeapMotion.obj.swipe_l = true;
        }
        break;
      }
      case TYPE_CIRCLE:{
        CircleGesture circle = new CircleGesture(gesture);
        OxLeapMotion.obj.circle = true;
        // An angle up to PI/2 (90 degrees) sets circle_r; anything wider sets circle_l.
        if(circle.pointable().direction().angleTo(circle.normal()) <= Math.PI/2){
          OxLeapMotion.obj.circle_r = true;
        }else{
          OxLeapMotion.obj.circle_l = true;
        }
        break;
      }
      case TYPE_SCREEN_TAP:
        OxLeapMotion.obj.stap = true;
        break;
      case TYPE_KEY_TAP:
        OxLeapMotion.obj.ktap = true;
        break;
      }
    }
  }
}
