/*
 * Search box for an editor area. Pressing Enter highlights every match of the typed pattern and
 * shows the match count in the border title. Pressing Enter again with the same or empty text
 * clears the highlights and restores the plain title. Messages come from the Message resource
 * bundle, which is stored in a static field on construction.
 */
package o3;

import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SearchField extends JTextField {
    private static final long serialVersionUID = -2855878885322388785L;

    EditArea editArea;
    boolean highlighted = false;
    String oldPattern;

    TitledBorder title;

    static ResourceBundle msgRsc;

    public SearchField(EditArea ea){
	super();

	editArea = ea;
	msgRsc = ResourceBundle.getBundle("Message");

	enableEvents(java.awt.AWTEvent.KEY_EVENT_MASK);
	// title is always null here, so a new border is always created.
	if(title == null) setBorder(title = new TitledBorder(""));
	title.setTitle(getMsg("SearchBorder"));
	repaint();
    }

    public static String getMsg(String m){ return msgRsc.getString(m); }

    /* Event process */

    protected void processKeyEvent(KeyEvent e){
	if(e.getID() == KeyEvent.KEY_PRESSED){
	    int code = e.getKeyCode();
	    switch(code){
	    case KeyEvent.VK_ENTER:
		String pattern = getText();
		// Clears only when highlights are showing and the text is unchanged or empty; otherwise a
		// new search replaces the old one.
		if(highlighted &&
		   (pattern.equals(oldPattern) || pattern.equals(""))){
		    editArea.removeHighlights(editArea);
		    title.setTitle(getMsg("SearchBorder"));
		    repaint();
		    highlighted = false;
		}else{
		    int cnt = editArea.setHighlight(editArea, pattern);
		    title.setTitle(getMsg("SearchBorder") +"["+ cnt +"]");
    		    repaint();
		    oldPattern = pattern;
		    highlighted = true;
		}
		break;
	    }
	}
	// The event still reaches the superclass, so ordinary typing keeps working.
	super.processKeyEvent(e);
    }
}
