/*
 * Base for drawable canvas shapes with an Area used for collision checks. check_collision decides
 * whether two visible shapes touch, then calls the script handler named cs1 on the other shape and
 * cs2 on this one, passing the partner and a flag that is true for the first call and false for
 * the second.
 */
package o3;

import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public abstract class OxGraphics extends OxObject implements TurtleContent {
    transient Area area;
    // default thick
    float thick=3.0f;
    // default pos
    float xpos=0,ypos=0;
    boolean visible=false;
    boolean inCollision=false;
    boolean multiCollision=false;
    transient Rectangle2D bounds;

    public abstract void draw(Graphics2D g);
    public abstract Area getArea();
    public boolean isVisible(){
	return visible;
    }
    public void setVisible(boolean t){
	visible=t;
    }
    public void setInCollision(boolean b){
	inCollision=b;
    }
    public boolean isMultiCollision(){
	return multiCollision;
    }
    public Rectangle2D getBounds(){
	return bounds;
    }
    public boolean isBoundZero(){
	if(bounds.getWidth()!=0.0&&
	   bounds.getHeight()!=0.0)
	    return false;
	return true;
    }
    public OxObject setMultiCollision(OxObject ctx, OxObject args[]){
        if(args.length>=1&&args[0] instanceof OxBoolean)
	    multiCollision=((OxBoolean)args[0]).booleanValue();
	return this;
    }
 
    public void check_collision(OxGraphics o, String cs1, String cs2){
	if(inCollision&&!o.isMultiCollision())
	    return;
	if(!isVisible()||!o.isVisible())
	    return;

	// two unrotated turtles skip the area test
	if(!(this instanceof OxTurtle)||!(o instanceof OxTurtle)||
	   ((OxTurtle)this).degree!=0||((OxTurtle)o).degree!=0){
	    if(area==null)
		return;
	    Area oArea=o.getArea();
	    if(oArea==null)
		return;
	    // Area.intersect changes its receiver, so the test works on a copy and leaves this shape's
	    // area intact.
	    Area tmparea=new Area(area);
	    tmparea.intersect(oArea);
	    if(tmparea.isEmpty())
		return;
	}

	// Both flags stay set while the handlers run, so a collision check reached during them returns
	// early unless the partner allows multiple collisions.
	setInCollision(true);
	o.setInCollision(true);
	if(cs1!=null){synchronized(o){
	    o.send(cs1,new OxObject[]{this,new OxBoolean(true)});
	}}
	if(cs2!=null){synchronized(this){
	    send(cs2,new OxObject[]{o,new OxBoolean(false)});
	}}
	setInCollision(false);
	o.setInCollision(false);
    }
}
