/*
 * Base for script-created Swing widgets laid out on the turtle canvas. Positions x and y are kept
 * in a centre-origin, y-up system and converted to Swing coordinates only in setXY. setPosition
 * flows new widgets left to right from the top-left corner using the shared lastCreated, wrapping
 * to a new row when a widget would start in the right half; init must run to reset that flow. The
 * move, set and size methods take script arguments and ignore calls whose argument count or types
 * do not match.
 */
package o3;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;

public abstract class OxGUI extends OxObject implements GuiContent {
    transient TurtleCanvas panel;
    static int x_org,y_org,w_org,h_org;
    static OxGUI lastCreated;
    int x,y,w,h;
    boolean visible=false;
    JComponent guiparts;

    public static void init(){
	w_org=150;
        h_org=45;
	lastCreated=null;
    }
    public boolean isVisible(){
	return visible;
    }
    public void setVisible(boolean t){
	visible=t;
    }
    public void setXY(JComponent parts){
	// Converts centre-origin coordinates to Swing ones: on a 400x300 canvas, x=-190 and y=140 give
	// location (10, 10).
	parts.setLocation(UI.defaultmain.getCanvas().getWidth()/2+x,UI.defaultmain.getCanvas().getHeight()/2-y);
	panel.repaint();
    }
    public void setPosition(){
	if(lastCreated==null){
	    x=getLeftX();
	    y=getUpY();
	}else{
	    x=nextX();
	    y=lastCreated.getY();
	    // Each following widget sits 5 pixels right of the previous one on its row (nextX); once x
	    // reaches the canvas's right half it wraps to the left edge, one row lower.
	    if(x>=UI.defaultmain.getCanvas().getWidth()/2)// out of window => 1st line next
		moveNextLine();
	}
	lastCreated=this;
    }
    int getLeftX(){
        // round x to 10x
        int x=(5-UI.defaultmain.getCanvas().getWidth()/2)/10;
        x*=10;
	return x;
    }
    int getUpY(){
        // round y to 10x
        int y=(-5+UI.defaultmain.getCanvas().getHeight()/2)/10;
        y*=10;
        return y;
    }

    public OxObject moveNextLine(OxObject ctx, OxObject args[]){
        int newX,newY;
	newX=getLeftX();
	newY=h_org;
	if(args.length>=1&&isToNumber(args[0]))
	    newY=toInt(args[0]);
	setPos(ctx,new OxObject[]{new OxNumber(newX),new OxNumber(y-newY)});
	return this;
    }
    void moveNextLine(){
	if(lastCreated!=null&&lastCreated.h>0)
	    moveNextLine(lastCreated.h);
	else
	    moveNextLine(h_org);
    }
    void moveNextLine(int yh){
	x=getLeftX();
	y-=yh;
    }
    public OxObject setLocation(JComponent parts, OxObject ctx, OxObject args[]){
	if(args.length==2&&isToNumber(args[0])&&isToNumber(args[1])){
	    x=toInt(args[0]);
	    y=toInt(args[1]);
	    setXY(parts);
	}
	return this;
    }
    public OxObject move(JComponent parts, OxObject ctx, OxObject args[]){
        if(args.length==2&&isToNumber(args[0])&&isToNumber(args[1])){
            x+=toInt(args[0]);
            y+=toInt(args[1]);
	    setXY(parts);
        }
        return this;
    }
    public OxObject moveRight(JComponent parts, OxObject ctx, OxObject args[]){
        if(args.length==1&&isToNumber(args[0])){
            x+=toInt(args[0]);
	    setXY(parts);
        }
        return this;
    }
    public OxObject moveDown(JComponent parts, OxObject ctx, OxObject args[]){
        if(args.length==1&&isToNumber(args[0])){
            y-=toInt(args[0]);
	    setXY(parts);
        }
        return this;
    }
    public OxObject setSize(JComponent parts,int ww, int hh){
	w=ww;
	h=hh;
	parts.setSize(w,h);
	panel.repaint();
        return this;
    }
    public OxObject setSize(JComponent parts,OxObject ctx, OxObject args[]){
        if(args.length==2&&isToNumber(args[0])&&isToNumber(args[1])){
	    setSize(parts,toInt(args[0]),toInt(args[1]));
        }
        return this;
    }
    void setPreferredSize(JComponent p, int minW, int minH){
	Dimension d=p.getPreferredSize();
	// Takes the preferred size when it exceeds the minimum in either dimension and records it in w
	// and h; otherwise applies the minimum without updating w and h.
	if(d.getWidth()>minW||d.getHeight()>minH){
	    p.setSize(p.getPreferredSize());
	    // w,h is field variable
	    w=new Double(d.getWidth()).intValue();
	    h=new Double(d.getHeight()).intValue();
	}else{
	    p.setSize(minW,minH);
	}
    }
    public OxObject getWidth(OxObject ctx, OxObject args[]){
	return new OxNumber(w);
    }
    public OxObject getHeight(OxObject ctx, OxObject args[]){
	return new OxNumber(h);
    }

   public int getW(){
	return guiparts.getWidth();
    }
    public int getH(){
	return guiparts.getHeight();
    }
    public int getX(){
	return x;
    }
    public int getY(){
	return y;
    }
    public int nextX(){
	return lastCreated.getX()+lastCreated.getW()+5;
    }
    
    public Rectangle getBounds(){
	return new Rectangle(0,0,w,h);
    }
}
