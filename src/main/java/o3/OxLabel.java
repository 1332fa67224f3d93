/*
 * Wraps a Swing JLabel as a script object on a TurtleCanvas, keeping its text, colors and font in
 * fields that make, copy and the remote-status methods reuse to build or restore an equivalent
 * label. guiShow and hide add or remove the JLabel and this object on the panel only when the
 * visible state changes. Moving and sizing go to OxGUI helpers that take the JLabel.
 */
package o3;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class OxLabel extends OxGUI {

	private static final long serialVersionUID = 7742121849181817467L;
	JLabel jlbl;
	String label;
	Color fclr;
	Color bclr;
	Font fnt;

	static {
		try {
			HashMap<String, Object> m = (HashMap<String, Object>) ((HashMap<String, Object>) methstab
					.get("OxObject")).clone();
			methstab.put("OxLabel", m);
			CmdAlias.set(OxLabel.class, "guiLabel", m);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	/**
	 * Root parent, empty text, zero geometry and the default UI panel.
	 */
	public OxLabel() { this(OxRoot.getRoot(), "", 0, 0, 0, 0, null, null, null, UI.defaultmain.getPanel()); }

	/**
	 * No JLabel is created here, so guiparts is set to a null jlbl.
	 */
	public OxLabel(TurtleCanvas pnl) {
		cname = "OxLabel";
		setSelfProp();
		panel = pnl;
		guiparts = jlbl;
	}

	public OxLabel(OxObject p, String l, int xx, int yy, int ww, int hh,
			Color fc, Color bc, Font f, TurtleCanvas pnl) {
		parent = p;
		cname = "OxLabel";
		setSelfProp();
		panel = pnl;
		label = l;
		w = ww;
		h = hh;
		fclr = fc;
		bclr = bc;
		jlbl = new JLabel(l);
		setPosition();
		if (f != null)
			fnt = f;
		else
			fnt = new Font(UI.getFontName(), Font.PLAIN, 24);
		setXY(jlbl);
		jlbl.setFont(fnt);
		if (fc != null)
			fclr = fc;
		else
			fclr = Color.black;
		jlbl.setForeground(fclr);
		// Swing paints a JLabel background only once it is opaque, which fill turns on.
		if (bc != null)
			jlbl.setBackground(bclr);
		setPreferredSize(jlbl, w, h);
		guiparts = jlbl;
	}

	@Override
	public OxObject hide(OxObject ctx, OxObject args[]) {
		// Only a visible label is removed, so repeated hides do nothing.
		if (isVisible()) {
			setVisible(false);
			panel.removeAfter(jlbl);
			panel.removeGuiContent(this);
			panel.repaint();
		}
		return this;
	}

	@Override
	public OxObject show(OxObject ctx, OxObject args[]) {
		guiShow();
		return this;
	}

	@Override
	public void guiShow() {

		if (!isVisible()) {
			setVisible(true);
			panel.add(jlbl);
			panel.addGuiContent(this);
			panel.repaint();
		}

	}

	@Override
	public String getTypeName() {
		return UI.getMsg("LabelObjName");
	}

	@Override
	public String getValueStr() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public OxObject setPos(OxObject ctx, OxObject args[]) {
		return setLocation(jlbl, ctx, args);
	}

	@Override
	public OxObject move(OxObject ctx, OxObject args[]) {
		return move(jlbl, ctx, args);
	}

	@Override
	public OxObject moveRight(OxObject ctx, OxObject args[]) {
		return moveRight(jlbl, ctx, args);
	}

	@Override
	public OxObject moveDown(OxObject ctx, OxObject args[]) {
		return moveDown(jlbl, ctx, args);
	}

	@Override
	public OxObject setSize(OxObject ctx, OxObject args[]) {
		return setSize(jlbl, ctx, args);
	}

	@Override
	public OxObject setFontSize(OxObject ctx, OxObject args[]) {
		// Requires exactly one numeric argument; anything else leaves the font as it was. The
		// preferred size is reapplied because the text size changed.
		if (args.length == 1 && isToNumber(args[0])) {
			fnt = new Font(UI.getFontName(), Font.PLAIN, toInt(args[0]));
			jlbl.setFont(fnt);
			setPreferredSize(jlbl, w, h);
		}
		return this;
	}

	@Override
	public OxObject fill(OxObject ctx, OxObject args[]) {
		// Accepts an OxColor, three RGB numbers such as 255, 0, 0 for red, or a color string. Any
		// other arguments keep the previous bclr, but the label is still made opaque.
		if (args.length == 1 && (args[0] instanceof OxColor)) {
			bclr = ((OxColor) args[0]).getColor();
		} else if (args.length == 3 && isToNumber(args[0])
				&& isToNumber(args[1]) && isToNumber(args[2])) {
			bclr = new Color(toInt(args[0]), toInt(args[1]), toInt(args[2]));
		} else if (args.length == 1 && (args[0] instanceof OxString)) {
			bclr = (new OxColor(args[0].toString())).getColor();
		}
		jlbl.setOpaque (true);
		jlbl.setBackground(bclr);
		return this;
	}

	@Override
	public OxObject setStrColor(OxObject ctx, OxObject args[]) {
		if (args.length == 1 && (args[0] instanceof OxColor)) {
			fclr = ((OxColor) args[0]).getColor();
		} else if (args.length == 3 && isToNumber(args[0])
				&& isToNumber(args[1]) && isToNumber(args[2])) {
			fclr = new Color(toInt(args[0]), toInt(args[1]), toInt(args[2]));
		} else if (args.length == 1 && (args[0] instanceof OxString)) {
			fclr = (new OxColor(args[0].toString())).getColor();
		}
		jlbl.setForeground(fclr);
		return this;
	}

	public OxObject getText(OxObject ctx, OxObject args[]) {
		return new OxString(label);
	}

	public OxObject setText(OxObject ctx, OxObject args[]) {
		if (args.length >= 1) {
			label = args[0].toString();
			jlbl.setText(label);
			setPreferredSize(jlbl, w, h);
		}
		return this;
	}

	public OxObject setLabel(OxObject ctx, OxObject args[]) {
		if (args.length >= 1) {
			jlbl.setBorder(new TitledBorder(args[0].toString()));
		}
		return this;
	}
	
	/**
	 * Numeric text is read as the current value, empty text counts as zero, and any other text
	 * leaves the label unchanged. For example, "5" with argument 3 becomes "8", and empty text
	 * with no argument becomes "1".
	 */
	public OxObject increment(OxObject ctx, OxObject args[]) {
		int current = 0;
		int amount = 1;
		if (isToNumber(new OxString(jlbl.getText()))) {
			current = new Integer(jlbl.getText()).intValue();
		} else if (!jlbl.getText().equals("")) {
			return this;
		}
		if (args.length > 0 && isToNumber(args[0])) {
			amount = toInt(args[0]);
		}
		jlbl.setText(new Integer(current+amount).toString());
		setPreferredSize(jlbl, w, h);
		return this;
	}
	
	/**
	 * Mirrors increment with subtraction: "5" with argument 3 becomes "2", and empty text with no
	 * argument becomes "-1".
	 */
	public OxObject decrement(OxObject ctx, OxObject args[]) {
		int current = 0;
		int amount = 1;
		if (isToNumber(new OxString(jlbl.getText()))) {
			current = new Integer(jlbl.getText()).intValue();
		} else if (!jlbl.getText().equals("")) {
			return this;
		}
		if (args.length > 0 && isToNumber(args[0])) {
			amount = toInt(args[0]);
		}
		jlbl.setText(new Integer(current-amount).toString());
		setPreferredSize(jlbl, w, h);
		return this;
	}

	@Override
	public OxObject make(OxObject ctx, OxObject args[]) {
		OxLabel nb;
		// The new label takes this label as its parent and is always shown, whether or not this
		// one is visible.
		if (args.length >= 1 && !(args[0] instanceof OxUndef)) {
			nb = new OxLabel(this, args[0].toString(), x, y, w, h, fclr, bclr,
					fnt, panel);
		} else {
			nb = new OxLabel(this, label, x, y, w, h, fclr, bclr, fnt, panel);
		}
		nb.guiShow();
		return nb;
	}

	@Override
	public OxObject copy(OxObject ctx, OxObject args[]) {
		OxLabel nb;
		// Unlike make, the copy shares this label's parent and is shown only when the original is
		// visible.
		if (args.length >= 1 && !(args[0] instanceof OxUndef)) {
			nb = new OxLabel(parent, args[0].toString(), x, y, w, h, fclr, bclr,
					fnt, panel);
		} else {
			nb = new OxLabel(parent, label, x, y, w, h, fclr, bclr, fnt, panel);
		}
		if (isVisible())
			nb.guiShow();
		return nb;
	}

	@Override
	public void resetXY() {
		setXY(jlbl);
	}

	@Override
	public RemoteStatus getRemoteStatus() {
		// Colors and font are read from the JLabel, not from the fields, so the snapshot captures
		// what is currently displayed.
		GuiStatus ret = new GuiStatus();
		ret.x = x;
		ret.y = y;
		ret.w = w;
		ret.h = h;
		ret.visible = visible;
		ret.label = label;
		ret.fclr = jlbl.getForeground();
		ret.bclr = jlbl.getBackground();
		ret.font = jlbl.getFont();

		return ret;
	}

	@Override
	public void setRemoteStatus(RemoteStatus rs) {
		GuiStatus s = (GuiStatus) rs;
		x = s.x;
		y = s.y;
		w = s.w;
		h = s.h;
		visible = s.visible;

		// Placed after x and y are restored so the JLabel moves to the received position.
		setXY(jlbl);
		label = s.label;
		jlbl.setText(label);
		jlbl.setForeground(s.fclr);
		jlbl.setBackground(s.bclr);
		jlbl.setFont(s.font);

		setPreferredSize(jlbl, w, h);
	}

	@Override
	public void afterGetcopy(UI f) {
		// Rebinds to the receiving UI's panel before showing. The received visible flag is cleared
		// so guiShow adds the label.
		panel = f.getPanel();
		visible = false;
		guiShow();
	}

}
