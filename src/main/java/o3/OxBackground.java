/*
 * A script object for the turtle drawing surface: it fills the surface with a color, reports its
 * size and mouse position, turns the grid and animation on, and draws a background image behind
 * the drawing. The package-private constructor binds it to a TurtleCanvas, records itself in the
 * static field and fills the surface white. The public no-argument constructor leaves panel null,
 * so methods that use panel work only on an object built with a canvas. The static block registers
 * the method table as "screen".
 */
package o3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.HashMap;

/**
 * Background operatios
 */
public class OxBackground extends OxObject
{
    TurtleCanvas panel;
    static OxBackground background;
    Image img;

    static {
	try {
	    HashMap m = (HashMap) ((HashMap) methstab.get("OxObject")).clone();
	    methstab.put("OxBackground", m);

	    CmdAlias.set(OxBackground.class, "screen", m);

	} catch (Exception ex) {
	    UI.printErr(ex.toString());
	}
    }
    public OxBackground() { cname = "OxBackground"; setSelfProp(); }
    OxBackground(TurtleCanvas bg) {
	background = this;
	panel = bg;
	cname = "OxBackground";
	setSelfProp();
	fill();
    }
    public String getTypeName(){
	return UI.getMsg("BackgoundObjName");
    }

    public String getValueStr(){
	return "";
    }
    public String toString(){
	return "[background]";
    }
    /**
     * An argument that is not a color fills with white.
     */
    public OxObject fill(OxObject ctx, OxObject[] args){
	if(args.length >= 1 && args[0] instanceof OxColor){
	    fill(((OxColor)args[0]).getColor());
	}else{
	    fill();
	}
	return this;
    }
    public void fill(){
	fill(Color.white);
    }
    public void fill(Color c){
	panel.setBgColor(c);
	panel.update();
    }
    public OxObject getWidth(OxObject ctx, OxObject[] args){
	return new OxNumber(panel.getWidth());
    }
    public OxObject getHeight(OxObject ctx, OxObject[] args){
	return new OxNumber(panel.getHeight());
    }

    public OxObject getMouseX(OxObject ctx, OxObject[] args){
	// Moves the origin to the panel's center with y pointing up: on a 400 by 300 panel, a mouse at
	// (250, 100) gives x = 50 and y = 50.
	return new OxNumber(panel.getMouseX() - panel.getWidth()/2);
    }
    public OxObject getMouseY(OxObject ctx, OxObject[] args){
	return new OxNumber(panel.getHeight()/2 - panel.getMouseY());
    }

    public OxObject showGrid(OxObject ctx, OxObject[] args){
	if(args.length >= 1 && args[0] instanceof OxColor){
	    // Sets the grid on the main window's canvas rather than on panel; an argument that is not
	    // a color passes null to setGrid.
	    UI.defaultmain.getCanvas().setGrid(((OxColor)args[0]).getColor());
	}else{
	    UI.defaultmain.getCanvas().setGrid(null);
	}
	panel.update();
	return this;
    }
    public OxObject showAnime(OxObject ctx, OxObject[] args){
	panel.setAnime(true);
	panel.update();
	return this;
    }

    public void update(){
	UI.defaultframe.getLayeredPane().repaint();
    }

    public OxObject setPanelImage(OxObject ctx, OxObject[] args){
	if (args.length >= 1 && args[0] instanceof OxString) {
	    String imagePath = args[0].toString();
	    
	    // Image paths that look like URLs or start with "@" are ignored, and so is every path when
	    // running as an applet.
	    if (UI.defaultmain.isApplet() ||
		imagePath.contains("http://") ||
		imagePath.contains("https://") ||
		imagePath.indexOf("@") == 0 ) {
		// If O3 is being used as an applet or the image path is given in URL format, return
		return this;
	    }
	    
	    img = panel.getToolkit().getImage(imagePath);
	    MediaTracker tracker = new MediaTracker(panel);
	    tracker.addImage(img, 1);
	    // Waits until the image has loaded so the repaint that follows can draw it; an interrupt
	    // ends the wait early.
	    try {
		tracker.waitForID(1);
	    }
	    catch (InterruptedException e) {
	    }
	    panel.update();	    
	}
	return this;
    }
    public void draw(Graphics2D g)
    {
	if (img == null)
	    return;

	int w = panel.getWidth();
	int h = panel.getHeight();
	
	// Stretches the image to the panel's size with its top-left corner at (-w/2, -h/2), so it
	// fills the panel when g's origin has been moved to the panel's center.
	g.drawImage(img,
		    -w / 2, 
		    -h / 2, 
		    w, 
		    h,
		    panel);
    }
}
