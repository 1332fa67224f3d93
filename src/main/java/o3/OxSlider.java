/*
 * Presents a Swing JSlider as a script object under the alias "guiSlider". The value field mirrors
 * the slider: the MyAction listener updates it on each change and, if the property named by
 * getClickMethod is a block, sends that block the new value. make and copy can bind two keys on
 * the panel that step the slider by a fixed amount within min and max. Because the JSlider is
 * transient, afterGetcopy rebuilds it from the stored fields, and getRemoteStatus and
 * setRemoteStatus carry the geometry, colours and font.
 */
package o3;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OxSlider extends OxGUI {
    private static final long serialVersionUID = -8519435450605039047L;
    /**
     * jsld is not serialized; afterGetcopy creates a new one. Within this class, text is set only
     * by setRemoteStatus.
     */
    transient JSlider jsld; String text; Color fclr, bclr; Font fnt;
    /**
     * Reference to the outer object, passed by MyAction to getClickMethod.
     */
    OxSlider sld = this;
    /**
     * These defaults match JSlider's own default range of 0 to 100 with a value of 50.
     */
    int value = 50, min = 0, max = 100;

    static {
    	try {
    	    HashMap m;
    	    m = (HashMap)((HashMap)(methstab.get("OxObject"))).clone();
    	    methstab.put("OxSlider", m);
    	    CmdAlias.set(OxSlider.class, "guiSlider", m);    
        } catch (Exception ex) {
            UI.printErr(ex.toString());
    	}
    }

    public OxSlider() { this(UI.defaultmain.getPanel()); }

    public OxSlider(TurtleCanvas pnl) {
	cname = "OxSlider"; setSelfProp(); panel = pnl;
	jsld = new JSlider();
	// The width is fixed at 300 here, while x, y and h come from the inherited *_org fields.
	x = x_org; y = y_org; w=300; h = h_org; setXY(jsld);
	jsld.setSize(w, h);
	fclr = Color.black;
	jsld.setForeground(fclr);
	// When coloured buttons are off, bclr stays null, and setBackground(null) lets the slider take
	// its parent's background.
	if (UI.useColoredButton()) {
        bclr = new Color(255, 192, 192);
    }
	jsld.setBackground(bclr);
	fnt = new Font(UI.getFontName(), Font.PLAIN, 24);
	jsld.setFont(fnt);
	jsld.setMajorTickSpacing(10);
	jsld.setMinorTickSpacing(5);
	jsld.setPaintTicks(true);
	jsld.setPaintLabels(false);
	jsld.setValue(value);
	// In server mode no listener is attached, so user moves neither update value nor call a block.
	if (!UI.defaultmain.isServer()) {jsld.addChangeListener(new MyAction()); }
	guiparts = jsld;
    }
    
    /**
     * min and max are applied before setValue so that JSlider clamps the copied value into the
     * copied range.
     */
    public OxSlider(OxObject p, 
		    int xx, int yy, int ww, int hh, int v,
		    int mi, int ma,
		    Color fc, Color bc, Font f, 
		    TurtleCanvas pnl) {
	parent = p; cname = "OxSlider"; setSelfProp(); panel = pnl;
	jsld = new JSlider();
	setPosition(); w=ww; h = hh; value = v;
	min = mi; jsld.setMinimum(min);
	max = ma; jsld.setMaximum(max);
	fclr = fc; bclr = bc; fnt = f; setXY(jsld);
	jsld.setSize(w, h);
	jsld.setForeground(fclr);
	jsld.setBackground(bclr);
	jsld.setFont(fnt);
	jsld.setMajorTickSpacing(10);
	jsld.setMinorTickSpacing(5);
	jsld.setPaintTicks(true);
	jsld.setPaintLabels(false);
	jsld.setValue(value);
	if (!UI.defaultmain.isServer()) {jsld.addChangeListener(new MyAction()); }
	guiparts = jsld;
    }

    /**
     * The visibility guard keeps hide from removing the slider from the panel twice; guiShow uses
     * the mirror check when adding.
     */
    public OxObject hide(OxObject ctx, OxObject[] args) {
	if (isVisible()) {
	    setVisible(false);
	    panel.removeAfter(jsld);
	    panel.removeGuiContent(this);
	    panel.repaint();
	}
	return this;
    }
    
    public OxObject show(OxObject ctx, OxObject[] args) {
	guiShow();
	return this;
    }
    
    public void guiShow() {
	if (!isVisible()) {
	    setVisible(true);
	    panel.add(jsld);
	    panel.addGuiContent(this);
	    panel.repaint();
	}
    }
    
    public String getTypeName() { return UI.getMsg("SliderObjName"); }
    public String getValueStr() { return toString(); }
    public String toString() {
        return "[" + UI.getMsg("SliderObjName") + "]";
    }
    public OxObject setPos(OxObject ctx, OxObject[] args) {
	return setLocation(jsld, ctx, args);    }
    public OxObject move(OxObject ctx, OxObject[] args) {
	return move(jsld, ctx, args);    }
    public OxObject moveRight(OxObject ctx, OxObject[] args) {
	return moveRight(jsld, ctx, args);    }
    public OxObject moveDown(OxObject ctx, OxObject[] args) {
	return moveDown(jsld, ctx, args);    }
    public OxObject setSize(OxObject ctx, OxObject[] args) {
	return setSize(jsld, ctx, args);    }
    /**
     * Accepts a colour object, three numbers for red, green and blue (for example 255 0 0), or a
     * colour name. Any other arguments leave bclr as it was, but it is still reapplied.
     */
    public OxObject fill(OxObject ctx, OxObject[] args) {
	if (args.length==1 && args[0] instanceof OxColor) {
	    bclr = ((OxColor)(args[0])).getColor();
	} else if (args.length ==3
		   && isToNumber(args[0])
		   && isToNumber(args[1])
		   && isToNumber(args[2])) {
	    bclr = new Color(toInt(args[0]),
			     toInt(args[1]),
			     toInt(args[2]));
	}  else if (args.length==1 && args[0] instanceof OxString) {
	    bclr = (new OxColor(args[0].toString())).getColor();
	}
	jsld.setBackground(bclr);
	return this;
    }
    public OxObject setStrColor(OxObject ctx, OxObject[] args) {
	if (args.length==1 && args[0] instanceof OxColor) {
	    fclr = ((OxColor)(args[0])).getColor();
	} else if (args.length==3
		   && isToNumber(args[0])
		   && isToNumber(args[1])
		   && isToNumber(args[2])) {
	    fclr = new Color(toInt(args[0]),
			     toInt(args[1]),
			     toInt(args[2]));
	}  else if (args.length==1 && args[0] instanceof OxString) {
	    fclr = (new OxColor(args[0].toString())).getColor();
	}
	jsld.setForeground(fclr);
	return this;
    }

    public OxObject setLabel(OxObject ctx, OxObject[] args) {
	if (args.length==1) {
	    // Any single argument, through its string form, becomes the title of the slider's border.
	    jsld.setBorder(new TitledBorder(args[0].toString()));
	}
	return this;
    }

    /**
     * Returns the cached value, which the listener and setValue update; in server mode a user drag
     * does not reach it.
     */
    public OxObject getValue(OxObject ctx, OxObject[] args) {
	return new OxNumber(value);
    }
    public OxObject setValue(OxObject ctx, OxObject[] args) {
	if (args.length==1 && isToNumber(args[0])) {
	    // JSlider clamps the value into range, and reading it back stores the actual result: with
	    // a range of 0 to 100, asking for 150 stores 100.
	    jsld.setValue(toInt(args[0]));
	    value = jsld.getValue();
	}
	return this;
    }
    /**
     * Re-centres the slider with integer division: a range of 0 to 100 gives 50, and 0 to 5 gives
     * 2.
     */
    void setValue() {value = (max + min)/2; jsld.setValue(value); }
    public OxObject setHorizontal(OxObject ctx, OxObject[] args) {
	jsld.setSize(w, h);
	jsld.setOrientation(JSlider.HORIZONTAL);
	return this;
    }
    public OxObject setVertical(OxObject ctx, OxObject[] args) {
	// Only the component size is swapped, and the stored w and h stay the same, so setHorizontal
	// restores the original shape.
	jsld.setSize(h, w);
	jsld.setOrientation(JSlider.VERTICAL);
	return this;
    }
    public OxObject showLabel(OxObject ctx, OxObject[] args) {
	jsld.setPaintLabels(true);
	return this;
    }
    public OxObject hideLabel(OxObject ctx, OxObject[] args) {
	jsld.setPaintLabels(false);
	return this;
    }
    /**
     * Changing either bound re-centres the value, so the previous position is lost.
     */
    public OxObject setMinimum(OxObject ctx, OxObject[] args) {
	if (args.length>=1 && isToNumber(args[0])) {
	    min = toInt(args[0]);
	    jsld.setMinimum(min);
	    setValue();
	}
	return this;
    }
    public OxObject setMaximum(OxObject ctx, OxObject[] args) {
	if (args.length>=1 && isToNumber(args[0])) {
	    max = toInt(args[0]);
	    jsld.setMaximum(max);
	    setValue();
	}
	return this;
    }
    
    public OxObject make(OxObject ctx, OxObject[] args) {
	// The new slider is a child of this and copies its geometry, colours, range and value.
	// Optional arguments are the decrease key, the increase key and the step size, and the new
	// slider is always shown.
	OxSlider nb = new OxSlider(this, x, y, w, h, value,
				   min, max,
				   fclr, bclr, fnt, panel);
	if (args.length>=2
	    && args[0] instanceof OxString
	    && args[1] instanceof OxString) {
	    int d = 1;
	    if (args.length>=3 && isToNumber(args[2])) {
		// The step is parsed from the third argument's string form and is 1 when that argument is
		// absent.
		d = toInt(new OxNumber(args[2].toString()));
	    }
	    nb.setKeyEvent(args[0].toString(), args[1].toString(), d);
	}
	nb.guiShow();
	return nb;
    }
    
    public OxObject copy(OxObject ctx, OxObject[] args) {
	OxSlider nb = new OxSlider(parent, x, y, w, h, value,
				   min, max,
				   fclr, bclr, fnt, panel);
	if (args.length>=2
	    && args[0] instanceof OxString
	    && args[1] instanceof OxString) {
	    int d = 1;
	    if (args.length>=3 && isToNumber(args[2])) {
		d = toInt(new OxNumber(args[2].toString()));
	    }
	    nb.setKeyEvent(args[0].toString(), args[1].toString(), d);
	}
	// Unlike make, the copy is shown only if the original is visible, and it shares the original's
	// parent.
	if (isVisible()) {nb.guiShow();}
	return nb;
    }


    public OxObject setFontSize(OxObject ctx, OxObject[] args) {
	return this;
    }

    void setKeyEvent(String decKey, String incKey, int d) {
	InputMap inputMap;
	// The bindings are made in the panel's WHEN_IN_FOCUSED_WINDOW map, so the keys work while
	// anything in the window has focus. Each action object also serves as its own action-map key.
	// The key strings are parsed by KeyStroke.getKeyStroke, for example "LEFT" or "control A".
	inputMap = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	ActionMap actionMap = panel.getActionMap();
	Action decAction = new KeyAction(-d);
	Action incAction = new KeyAction(d);
	inputMap.put(KeyStroke.getKeyStroke(decKey), decAction);
	actionMap.put(decAction, decAction);
	inputMap.put(KeyStroke.getKeyStroke(incKey), incAction);
	actionMap.put(incAction, incAction);
    }

    class KeyAction extends AbstractAction {
	int d;
	KeyAction(int v) {
	    d = v;
	}
        public void actionPerformed(ActionEvent e) {
	    // A step that would leave the range is dropped rather than clamped: at 98 with a maximum
	    // of 100 and a step of 5, the result 103 is rejected and the slider stays at 98. An
	    // accepted change fires MyAction.
	    int value = jsld.getValue()+d;
	    if (value>=min && value<=max) {
		jsld.setValue(value);
	    }
        }
    }

    public void resetXY() {
	setXY(jsld);
    }

    /**
     * The colours and font are read from the live slider; the value, min and max are not included
     * in the status.
     */
    public RemoteStatus getRemoteStatus() {
	GuiStatus ret = new GuiStatus();
	ret.x = x;
	ret.y = y;
	ret.w = w;
	ret.h = h;
	ret.visible = visible;
	ret.fclr = jsld.getForeground();
	ret.bclr = jsld.getBackground();
	ret.font = jsld.getFont();
	return ret;
    }
    
    /**
     * Restores the geometry, colours, font and label text into the fields, and it needs jsld to
     * exist already.
     */
    public void setRemoteStatus(RemoteStatus rs) {
	GuiStatus s = (GuiStatus)rs;
	x = s.x;
	y = s.y;
	w = s.w;
	h = s.h;
	visible = s.visible;
	text = s.label;
	jsld.setForeground(fclr = s.fclr);
	jsld.setBackground(bclr = s.bclr);
	jsld.setFont(fnt = s.font);
    }

    public void beforePut() {
    }

    public void afterGetcopy(UI f) {
	panel = f.getPanel();
	jsld = new JSlider();
	// visible is forced to false so that guiShow really adds the new slider to the panel. The
	// range is then set before the value so the value lands within it.
	visible = false;
	guiShow();
	setXY(jsld);
	jsld.setSize(w, h);
	jsld.setForeground(fclr);
	jsld.setBackground(bclr);
	jsld.setFont(fnt);
	jsld.setMinimum(min);
	jsld.setMaximum(max);
	jsld.setMajorTickSpacing(10);
	jsld.setMinorTickSpacing(5);
	jsld.setPaintTicks(true);
	jsld.setValue(value);
	if (!UI.defaultmain.isServer()) {jsld.addChangeListener(new MyAction()); }
    }
    
    class MyAction implements ChangeListener {
	public void stateChanged(ChangeEvent evt) {
	    JSlider s = (JSlider)(evt.getSource());
	    value = s.getValue();
	    // The property name comes from getClickMethod, and only an OxBlock found under that name
	    // is sent the new value as a number.
	    String str = getClickMethod(sld);
	    OxObject b = getProp(str);
	    if (b instanceof OxBlock) {
		send(str, new OxObject[] {new OxNumber(value)});
	    }
	}
    }


}
