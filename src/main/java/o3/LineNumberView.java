/*
 * Draws the line-number gutter beside a JTextArea. Document edits, font changes and resizes of the
 * text area all call changed, which recomputes the size and repaints. getPreferredSize takes its
 * width from the line count and its height from the text. paintComponent draws only the numbers
 * that fall inside the clip, right-aligned.
 */
package o3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Row header of the editor: the line numbers, in the text area's font, beside each line.
 */
public class LineNumberView extends JComponent {
    private static final long serialVersionUID = 6328524738931532931L;

    JTextArea text;

    public LineNumberView(JTextArea ta){
	text = ta;
	ta.getDocument().addDocumentListener(new DocumentListener(){
		public void insertUpdate(DocumentEvent e){ changed(); }
		public void removeUpdate(DocumentEvent e){ changed(); }
		public void changedUpdate(DocumentEvent e){}
	    });
	ta.addPropertyChangeListener("font", new PropertyChangeListener(){
		public void propertyChange(PropertyChangeEvent e){ changed(); }
	    });
	ta.addComponentListener(new ComponentAdapter(){
		public void componentResized(ComponentEvent e){ changed(); }
	    });
    }

    /**
     * revalidate lets the gutter widen when the line count gains a digit, and repaint redraws the
     * numbers.
     */
    void changed(){
	revalidate();
	repaint();
    }

    public Dimension getPreferredSize(){
	FontMetrics fm = getFontMetrics(text.getFont());
	// The width is measured for at least 99, so even a short text gets a two-digit gutter; 1000
	// lines measures "1000". Ten pixels of padding are then added.
	String max = String.valueOf(Math.max(text.getLineCount(), 99));
	return new Dimension(fm.stringWidth(max) + 10, text.getPreferredSize().height);
    }

    protected void paintComponent(Graphics g){
	Rectangle clip = g.getClipBounds();
	g.setColor(new Color(232, 232, 232));
	g.fillRect(clip.x, clip.y, clip.width, clip.height);
	g.setColor(Color.gray);
	g.setFont(text.getFont());
	FontMetrics fm = g.getFontMetrics();
	try{
	    for(int i = 0; i < text.getLineCount(); i++){
		// Each number is placed at the view rectangle of its line's first character, so a wrapped
		// line gets one number, on its first row.
		Rectangle2D v = text.modelToView2D(text.getLineStartOffset(i));
		if(v == null) break;
		Rectangle r = v.getBounds();
		// Rows wholly above the clip are skipped, and the loop stops at the first row below it,
		// because y grows with the line index.
		if(r.y + r.height < clip.y) continue;
		if(r.y > clip.y + clip.height) break;
		String s = String.valueOf(i + 1);
		// Right-aligned with a 5-pixel margin; adding the ascent puts the baseline inside the
		// line's row instead of above it.
		g.drawString(s, getWidth() - fm.stringWidth(s) - 5, r.y + fm.getAscent());
	    }
	}catch(BadLocationException e){
	}
    }
}

