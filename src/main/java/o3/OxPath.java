/*
 * Drawable figure built from a GeneralPath, kept with the PathArray it came from, and moved,
 * turned, scaled or filled through script-callable methods that all end the same way. Each such
 * method transforms the path in place, rebuilds the hit-test area with setArea and repaints the
 * canvas. xpos and ypos are in screen coordinates with y growing downward, so every script-facing
 * y value is negated on the way in or out. Copies sent to another process carry only the PathArray
 * plus offset, scale and direction. afterGetcopy replays those onto a fresh path, so vx, vy and
 * direction must track every change.
 */
package o3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

public class OxPath extends OxGraphics{
    private static final long serialVersionUID = -5594579789963974506L;
    transient TurtleCanvas canvas;
    transient GeneralPath path;
    PathArray pathary;
    double direction = 0, vx = 1, vy = 1;
    boolean fillp = false;
    OxColor color = new OxColor("黒");
    static OxPath prototype;

    static {
        try {
            // Starts from a clone of the OxObject method table, so the aliases added here reach
            // only OxPath; getx and gety map to the bounds-centre getters, and one more alias maps
            // to setMultiCollision.
            HashMap m = (HashMap)((HashMap)OxObject.methstab.get("OxObject")).clone();
            methstab.put("OxPath", m);
            m.put("getx", OxPath.class.getMethod("getCenterX", margs));
            m.put("gety", OxPath.class.getMethod("getCenterY", margs));
            m.put("多重衝突", OxPath.class.getMethod("setMultiCollision", margs));
            CmdAlias.set(OxPath.class, "figure", m);
        }catch(Exception ex){ UI.printErr(ex.toString()); }
    }

    public OxPath(TurtleCanvas cnv){
        this(OxRoot.getRoot(), null, null, cnv, 3.0f, new OxColor("黒"));
        // Each call replaces the shared prototype, so getPrototype returns the figure made by the
        // most recent call to this constructor.
        prototype = this;
    }

    public OxPath(OxObject p, GeneralPath gp, PathArray pathArray,
            TurtleCanvas cnv, float thick, OxColor color){
        parent = p;
        cname = "OxPath";
        setSelfProp();
        putProp(UI.getMsg("Self"), this);
        canvas = cnv;
        // The figure joins the canvas content even when gp is null; in that case path stays null,
        // draw skips it, and visible is left unchanged.
        canvas.addContent(this);
        this.color = color;
        this.thick = thick;
        if(gp != null){
            path = gp;
            setArea(path);
            pathary = pathArray;
            // The first point of the path array becomes the figure's position, which is the
            // default pivot for turns and direction changes.
            xpos = pathary.getX(0); ypos = pathary.getY(0);
            visible = true;
        }
    }

    /**
     * Builds a figure with no canvas and no path, for a copy that comes from a server.
     */
    public OxPath(){
        cname = "OxPath";
        setSelfProp();
        this.parent = OxRoot.getRoot();
    }

    public String getTypeName(){ return UI.getMsg("PathObjName"); }
    public String getValueStr(){ return ""; }
    public String toString(){ return "["+UI.getMsg("PathObjName")+"]"; }
    public static OxPath getPrototype(){ return prototype; }

    /**
     * The area is the outline the stroke would paint, with butt caps and round joins at the
     * current thickness, plus the interior when filled. The bounds come from the bare path, so
     * they leave out half the stroke width on each side.
     */
    void setArea(GeneralPath p){
        area = new Area((new BasicStroke(thick, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_ROUND)).createStrokedShape(p));
        if (fillp) area.add(new Area(p));
        bounds = p.getBounds2D();
    }

    /**
     * Paint and stroke are restored afterwards because the same Graphics2D is shared with the
     * other canvas contents; a filled figure paints its interior over the outline in the same
     * color.
     */
    public void draw(Graphics2D g){
        Color colorOrg = g.getColor();
        Stroke bsOrg = g.getStroke();
        g.setPaint(color.getColor());
        g.setStroke(new BasicStroke(thick, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_ROUND));
        if (path != null){
            g.draw(path);
            if (fillp) g.fill(path);
        }
        g.setPaint(colorOrg);
        g.setStroke(bsOrg);
    }

    public OxObject leftTurn(OxObject ctx, OxObject []args){
        if (args.length == 1 && isToNumber(args[0])){
            turn(-toDouble(args[0]));
        }
        if (args.length == 3 && isToNumber(args[0]) &&
                isToNumber(args[1]) && isToNumber(args[2])){
            // The pivot's y is negated to turn the script's upward y into screen coordinates; a
            // left turn passes a negative angle.
            turn(-toDouble(args[0]), toDouble(args[1]), -toDouble(args[2]));
        }
        return this;
    }

    public OxObject rightTurn(OxObject ctx, OxObject []args){
        if (args.length == 1 && isToNumber(args[0])){
            turn(toDouble(args[0]));
        }
        if (args.length == 3 && isToNumber(args[0]) &&
                isToNumber(args[1]) && isToNumber(args[2])){
            // Positive angles rotate clockwise on the y-down screen, matching a right turn.
            turn(toDouble(args[0]), toDouble(args[1]), -toDouble(args[2]));
        }
        return this;
    }

    void turn(double v){
        float cx = xpos, cy = ypos;
        Rectangle2D b = path.getBounds2D();
        // Any defined turn_center property moves the pivot from xpos,ypos to the centre of the
        // path bounds. For bounds x 10..30 and y 0..40, the pivot is (20, 20).
        if (!((getProp("turn_center")) instanceof OxUndef)){
            cx = (float)(b.getMaxX() + b.getMinX())/2;
            cy = (float)(b.getMaxY() + b.getMinY())/2;
        }

        // direction accumulates every turn so getDirection and afterGetcopy can recover the
        // figure's orientation.
        direction += v;
        AffineTransform affine = new AffineTransform();
        affine.rotate(Math.PI/180*v, cx, cy);
        path.transform(affine);
        setArea(path);
        canvas.repaint();
    }

    void turn(double v, double cx, double cy){
        Rectangle2D b = path.getBounds2D();
        // Here too a defined turn_center overrides the pivot passed in.
        if (!((getProp("turn_center")) instanceof OxUndef)){
            cx = (float)(b.getMaxX() + b.getMinX())/2;
            cy = (float)(b.getMaxY() + b.getMinY())/2;
        }

        direction += v;
        AffineTransform affine = new AffineTransform();
        affine.rotate(Math.PI/180*v, cx, cy);
        path.transform(affine);
        setArea(path);
        canvas.repaint();
    }

    public OxObject getCenterX(OxObject ctx, OxObject []args){
        float cx = xpos;
        Rectangle2D b = path.getBounds2D();
        // The xpos starting value is overwritten; the result is the centre of the unstroked
        // bounds.
        cx = (float)(b.getMaxX() + b.getMinX())/2;
        return new OxNumber(cx);
    }

    public OxObject getCenterY(OxObject ctx, OxObject []args){
        float cy = ypos;
        Rectangle2D b = path.getBounds2D();
        cy = (float)(b.getMaxY() + b.getMinY())/2;
        // Negated so scripts see y growing upward.
        return new OxNumber(-cy);
    }

    public OxObject setDirection(OxObject ctx, OxObject []args){
        if (args.length == 1 && isToNumber(args[0])){
            // d follows the same convention as direction, measured from the first segment's
            // heading. With org 0 and a target of 90, d is -90; from direction 0, the figure
            // rotates by -90 about xpos,ypos.
            double d = getOrgDirection() - toDouble(args[0]);
            double v = d - direction;
            direction = d;
            AffineTransform affine = new AffineTransform();
            affine.rotate(Math.PI/180*v, xpos, ypos);
            path.transform(affine);
            setArea(path);
            canvas.repaint();
        }
        return this;
    }

    public OxObject getDirection(OxObject ctx, OxObject []args){
        // Java's % keeps the sign. With org 0 after rightTurn(30), direction is 30 and the result
        // is -30, not 330.
        return new OxNumber((getOrgDirection() - direction) % 360);
    }

    double getOrgDirection(){
        double ret = 0;
        // A single-point path has no segment, so its heading is taken as 0.
        if (pathary.xa.size() < 2 ) return ret; // need 2 or more
        double x1 = pathary.getX(0), x2 = pathary.getX(1);
        double y1 = pathary.getY(0), y2 = pathary.getY(1);
        double x = x2 - x1, y = y2 - y1;
        ret = Math.acos(x/Math.sqrt(x*x+y*y))*180/Math.PI;
        // acos gives only 0..180 degrees, and y grows downward on screen, so a downward segment
        // gets the reflex angle. From (0,0) to (1,-1) the result is 45; from (0,0) to (1,1) it is
        // 315.
        if (y > 0) ret = 360 - ret;
        return ret;
    }

    /**
     * Takes one number (uniform) or two (x and y). Each call scales the present geometry, so
     * setScale(2) twice gives 4 times the original, and vx and vy keep that product for a copy
     * rebuilt from pathary.
     */
    public OxObject setScale(OxObject ctx, OxObject []args){
        if ( (args.length != 1 || !isToNumber(args[0])) &&
                (args.length != 2 ||!isToNumber(args[0])||!isToNumber(args[1])))
            return OxUndef.getUndef();
        double vx0 = vx, vy0 = vy;
        if (args.length == 1){
            vx = toDouble(args[0]);
            vy = vx;
        }else {
            vx = toDouble(args[0]);
            vy = toDouble(args[1]);
        }
        AffineTransform affine = new AffineTransform();
        // The pivot is the path's current point, its last point, so scaling keeps that point fixed
        // while the rest moves.
        double xx = path.getCurrentPoint().getX();
        double yy = path.getCurrentPoint().getY();
        affine.translate(-xx, -yy);
        path.transform(affine);
        affine = new AffineTransform();
        affine.scale(vx, vy);
        path.transform(affine);
        // vx and vy are the cumulative factors; for example, after setScale(2) then setScale(3),
        // vx is 6.
        vx *= vx0; vy *= vy0;
        affine = new AffineTransform();
        affine.translate(xx, yy);
        path.transform(affine);
        setArea(path);
        canvas.repaint();
        return this;
    }

    public OxObject moveToFront(OxObject ctx, OxObject []args){
        canvas.moveToFront(this);
        return this;
    }

    public OxObject move(OxObject ctx, OxObject []args){
        if ( args.length != 2 || !isToNumber(args[0]) || !isToNumber(args[1]))
            return OxUndef.getUndef();
        double xx = toDouble(args[0]);
        double yy = toDouble(args[1]);
        move_sub(xx, yy);
        canvas.repaint();
        return this;
    }

    private void move_sub(double xx, double yy){
        // ypos is screen y, so moving up by yy subtracts it, and the translation uses -yy for the
        // same reason.
        xpos += xx; ypos -= yy;
        AffineTransform affine = new AffineTransform();
        affine.translate(xx, -yy);
        path.transform(affine);
        setArea(path);
        // The canvas is told after the area is rebuilt, since it may test the new area.
        canvas.moved(this);
    }

    public OxObject setPos(OxObject ctx, OxObject []args){
        if (args.length == 2 && isToNumber(args[0]) && isToNumber(args[1])){
            // Converts an absolute target into the delta move_sub expects. From xpos 10, ypos -20,
            // the call setPos(30, 5) gives xx 20 and yy -15, leaving ypos at -5, the screen form
            // of script y 5.
            double xx = toDouble(args[0]) - xpos;
            double yy = toDouble(args[1]) + ypos;
            move_sub(xx, yy);
            canvas.repaint();
        }
        return this;
    }

    public OxObject fill(OxObject ctx, OxObject []args){
        // Only an OxColor argument is accepted; it replaces the outline color as well, and the
        // area is rebuilt to include the interior.
        if (args.length == 1 && args[0] instanceof OxColor){
            color = (OxColor)args[0];
            fillp = true;
            setArea(path);
            canvas.repaint();
        }
        return this;
    }

    public OxObject make(OxObject ctx, OxObject []args){
        // The clone has this figure as parent, whereas copy below parents its result to the root;
        // both clone the path and copy the array.
        OxPath np = new OxPath(this, (GeneralPath)path.clone(),
                pathary.copy(), canvas, thick, color);
        np.setStatus(thick, fillp, color, xpos, ypos, vx, vy, direction);
        canvas.repaint();
        return np;
    }

    public OxObject copy(OxObject ctx, OxObject []args){
        OxPath np = new OxPath(OxRoot.getRoot(), (GeneralPath)path.clone(),
                pathary.copy(), canvas, thick, color);
        np.setStatus(thick, fillp, color, xpos, ypos, vx, vy, direction);
        canvas.repaint();
        return np;
    }

    public void setStatus(float t, boolean f, OxColor c,
            float xx, float yy, double vxx, double vyy, double d){
        thick = t;
        fillp = f;
        color = c;
        xpos = xx;
        ypos = yy;
        vx = vxx; vy = vyy;
        direction = d;
        // Rebuilds the area because both thickness and the fill flag change its shape.
        setArea(path);
    }

    public OxObject hide(OxObject ctx, OxObject []args){
        if ( isVisible() ){
            setVisible(false);
            // A hidden figure leaves the canvas content list, and show puts it back.
            canvas.removeContent(this);
            canvas.repaint();
        }
        return this;
    }

    public OxObject show(OxObject ctx, OxObject []args){
        if ( !isVisible() ){
            setVisible(true);
            canvas.addContent(this);
            canvas.repaint();
        }
        return this;
    }

    public Area getArea(){ return area; }

    public RemoteStatus getRemoteStatus(){
        PathStatus ret = new PathStatus();
        ret.xpos = xpos;
        ret.ypos = ypos;
        ret.vx = vx;
        ret.vy = vy;
        ret.direction = direction;
        // The PathArray reference is handed over directly; together with the transform fields it
        // is enough for afterGetcopy to rebuild the shape.
        ret.pathary = pathary;
        ret.thick = thick;
        ret.color = color;
        ret.fillp = fillp;
        return ret;
    }

    /**
     * Sets only fields; path, area and canvas are left untouched until afterGetcopy is called, as
     * OxRemote.send does right after this.
     */
    public void setRemoteStatus(RemoteStatus rs){
        PathStatus s = (PathStatus)rs;
        xpos = s.xpos;
        ypos = s.ypos;
        direction = s.direction;
        vx = s.vx;
        vy = s.vy;
        pathary = s.pathary;
        thick = s.thick;
        color = s.color;
        fillp = s.fillp;
    }

    public void afterGetcopy(UI ui){
        path = pathary.mkPath();
        AffineTransform affine = new AffineTransform();
        affine.translate(xpos - pathary.getX(0), ypos - pathary.getY(0));
        // AffineTransform applies the last added step first, so points are rotated about the first
        // array point, then scaled, then shifted so the first point lands at xpos,ypos.
        affine.scale(vx, vy);
        affine.rotate(Math.PI/180*direction, pathary.getX(0), pathary.getY(0));
        path.transform(affine);
        setArea(path);
        canvas = ui.getCanvas();
        canvas.addContent(this);
        canvas.repaint();
    }

}
