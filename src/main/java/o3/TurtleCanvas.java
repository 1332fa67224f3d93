package o3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The panel turtles, figures and GUI widgets live on. Contents are drawn in list order, the last
 * on top, with the origin at the centre. Widgets are children placed by OxGUI (null layout).
 * The lists are changed by the script thread while the event thread paints, hence copy-on-write.
 */
public class TurtleCanvas extends JPanel {
    private static final long serialVersionUID = 3270816593307364015L;

    List<OxGraphics> contents = new CopyOnWriteArrayList<OxGraphics>();
    List<OxGUI> guiContents = new CopyOnWriteArrayList<OxGUI>();
    Color bgColor = Color.white;
    Color gridColor = null;
    boolean anime = false;
    int mouseX, mouseY;
    static final int GRID = 50;

    public TurtleCanvas(){
	super(null);
	addMouseMotionListener(new MouseMotionAdapter(){
		public void mouseMoved(MouseEvent e){ mouseX = e.getX(); mouseY = e.getY(); }
		public void mouseDragged(MouseEvent e){ mouseMoved(e); }
	    });
	// Widgets keep their place relative to the centre when the canvas is resized.
	addComponentListener(new ComponentAdapter(){
		public void componentResized(ComponentEvent e){
		    for(OxGUI g : guiContents) g.resetXY();
		}
	    });
    }

    protected void paintComponent(Graphics g){
	Graphics2D g2 = (Graphics2D)g.create();
	int w = getWidth(), h = getHeight();
	g2.setColor(bgColor);
	g2.fillRect(0, 0, w, h);
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	g2.translate(w/2, h/2);
	if(OxBackground.background != null && OxBackground.background.panel == this)
	    OxBackground.background.draw(g2);
	if(gridColor != null){
	    g2.setColor(gridColor);
	    g2.setStroke(new BasicStroke(1));
	    for(int x = 0; x <= w/2; x += GRID){ g2.drawLine(x, -h/2, x, h/2); g2.drawLine(-x, -h/2, -x, h/2); }
	    for(int y = 0; y <= h/2; y += GRID){ g2.drawLine(-w/2, y, w/2, y); g2.drawLine(-w/2, -y, w/2, -y); }
	}
	for(OxGraphics c : contents) c.draw(g2);
	g2.dispose();
    }

    /** Adds once; showing an already listed content only repaints. */
    public void addContent(OxGraphics c){
	if(!contents.contains(c)) contents.add(c);
	update();
    }
    public void removeContent(OxGraphics c){
	contents.remove(c);
	update();
    }
    public void moveToFront(OxGraphics c){
	if(contents.remove(c)) contents.add(c);
	update();
    }

    /**
     * Called after t moved. A bounding-box test comes first, because check_collision counts two
     * unrotated turtles as colliding without an area test. Bounds of zero width or height (a
     * straight line) never intersect, so those go to the area test directly.
     */
    public void moved(OxGraphics t){
	for(OxGraphics o : contents){
	    if(o == t || t.getBounds() == null || o.getBounds() == null) continue;
	    if(!t.isBoundZero() && !o.isBoundZero() && !t.getBounds().intersects(o.getBounds())) continue;
	    t.check_collision(o, o.getCollisionMethod(o), t.getCollisionMethod(t));
	}
	update();
    }

    public void addGuiContent(OxGUI g){
	if(!guiContents.contains(g)) guiContents.add(g);
    }
    public void removeGuiContent(OxGUI g){
	guiContents.remove(g);
    }
    /** Takes a hidden widget off the canvas, then lays out and repaints. */
    public void removeAfter(JComponent c){
	remove(c);
	revalidate();
	repaint();
    }

    public void setBgColor(Color c){
	bgColor = c;
    }
    /** Grid lines every GRID pixels from the centre; null hides the grid. */
    public void setGrid(Color c){
	gridColor = c;
    }
    /** In animation mode every change is painted before the script goes on. */
    public void setAnime(boolean b){
	anime = b;
    }
    public void update(){
	if(anime && isShowing() && !SwingUtilities.isEventDispatchThread()){
	    try{
		SwingUtilities.invokeAndWait(new Runnable(){
			public void run(){ paintImmediately(0, 0, getWidth(), getHeight()); }
		    });
	    }catch(Exception e){}
	}else
	    repaint();
    }

    public int getMouseX(){
	return mouseX;
    }
    public int getMouseY(){
	return mouseY;
    }
}
