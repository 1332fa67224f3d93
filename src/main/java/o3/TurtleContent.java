package o3;

import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * Something drawn on a TurtleCanvas. The canvas draws it and tests collisions by its bounds.
 */
public interface TurtleContent{
    public void draw(Graphics2D g);
    public Area getArea();
    public boolean isVisible();
    public Rectangle2D getBounds();
    public boolean isBoundZero();
}
