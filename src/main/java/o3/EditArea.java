package o3;

import java.awt.Color;
import java.awt.print.PrinterException;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * The program text. Any edit marks it unsaved; the window marks it saved after a save or a load.
 */
public class EditArea extends JTextArea {
    private static final long serialVersionUID = -2160843302447217566L;

    boolean saved = true;
    Highlighter.HighlightPainter painter =
	new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 255, 128));

    public EditArea(){
	super();
	getDocument().addDocumentListener(new DocumentListener(){
		public void insertUpdate(DocumentEvent e){ saved = false; }
		public void removeUpdate(DocumentEvent e){ saved = false; }
		public void changedUpdate(DocumentEvent e){}
	    });
    }

    public boolean isSaved(){
	return saved;
    }
    public void setSaved(boolean t){
	saved = t;
    }

    public void printProgram(){
	try{
	    print();
	}catch(PrinterException e){
	    UI.printErr(e.toString());
	}
    }

    /**
     * Highlights every occurrence of pattern in c and returns how many there are.
     */
    public int setHighlight(JTextComponent c, String pattern){
	removeHighlights(c);
	if(pattern.length() == 0) return 0;
	int cnt = 0;
	try{
	    String text = c.getDocument().getText(0, c.getDocument().getLength());
	    for(int pos = text.indexOf(pattern); pos >= 0; pos = text.indexOf(pattern, pos + pattern.length())){
		c.getHighlighter().addHighlight(pos, pos + pattern.length(), painter);
		cnt++;
	    }
	}catch(BadLocationException e){
	}
	return cnt;
    }

    /**
     * Removes the search highlights only; the selection keeps its own.
     */
    public void removeHighlights(JTextComponent c){
	Highlighter h = c.getHighlighter();
	for(Highlighter.Highlight hl : h.getHighlights()){
	    if(hl.getPainter() == painter) h.removeHighlight(hl);
	}
    }
}
