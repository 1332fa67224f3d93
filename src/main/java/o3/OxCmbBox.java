/*
 * Wraps a Swing combo box as a scriptable GUI object. The static block registers a method table
 * cloned from OxObject's and aliases it under "guiMenu". The full constructor builds a JComboBox
 * backed by a DefaultComboBoxModel and sets its position, size, font and optional background.
 * Script-facing methods take (ctx,args) and mostly return this, handing geometry work to inherited
 * helpers that act on jbox. Items are appended by setText, make or copy and read back by 1-based
 * index. A selection fires MyAction, which runs CmbExec on a new thread to send the selected text
 * and its 1-based index to the property named by getClickMethod.
 */
package o3;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class OxCmbBox extends OxGUI
{
	private static final long serialVersionUID = -7440537648535204283L;
	JComboBox jbox;
	DefaultComboBoxModel vec;
	/**
	 * Passed by MyAction to getClickMethod and to the CmbExec it creates.
	 */
	OxCmbBox cmb = this;
	/**
	 * Written by MyAction on the event thread and read later by CmbExec.run on its worker thread
	 * as the name of the message to send.
	 */
	String eventStr;
	transient Thread th;

	static {
		try {
			// Cloning keeps aliases added for this class out of OxObject's shared table.
			final HashMap methodTable =
				(HashMap) ((HashMap) methstab.get("OxObject")).clone();
			methstab.put("OxCmbBox",methodTable);

			CmdAlias.set(OxCmbBox.class,"guiMenu",methodTable);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	public OxCmbBox() { this(OxRoot.getRoot(), 0, 0, w_org, h_org, UI.defaultmain.getPanel()); }

	/**
	 * Sets only the name, default geometry and panel; this constructor creates no model or combo
	 * box.
	 */
	public OxCmbBox(TurtleCanvas canvas)
	{
		cname = "OxCmbBox";
		x = x_org; y = y_org; w = w_org; h = h_org;

		panel = canvas;
		guiparts = jbox;
	}

	public OxCmbBox(OxObject owner,int px, int py, int pw, int ph, TurtleCanvas canvas)
	{
		parent = owner;
		cname = "OxCmbBox";
		setSelfProp();
		panel = canvas;
		vec = new DefaultComboBoxModel();
		jbox = new JComboBox(vec);
		setPosition();
		w = pw; h = ph;

		setXY(jbox);
		jbox.setSize(w,h);
		jbox.setFont(new Font(UI.getFontName(),Font.PLAIN,24));
		if (UI.useColoredButton()) jbox.setBackground(new Color(128,192,255));
		// The listener is attached only when not running as a server, so in server mode a
		// selection never runs a script block.
		if (!UI.defaultmain.isServer()) jbox.addActionListener(new MyAction());

		setPreferredSize(jbox,w,h);
		guiparts = jbox;
	}

	/**
	 * The visibility check makes repeated hides harmless: the combo box and its GUI-content entry
	 * are removed only once.
	 */
	public OxObject hide(OxObject ctx,OxObject[] args) {
		if (isVisible()) {
			setVisible(false);
			panel.removeAfter(jbox);
			panel.removeGuiContent(this);
			panel.repaint();
		}
		return this;
	}

	public OxObject show(OxObject ctx,OxObject[] args) {
		guiShow();
		return this;
	}

	public void guiShow()
	{
		// Mirror of hide: the combo box is added to the panel only when it is currently hidden, so
		// repeated shows do not add it twice.
		if (!isVisible()) {
			setVisible(true);
			panel.add(jbox);
			panel.addGuiContent(this);
			panel.repaint();
		}
	}

	public String getTypeName() { return UI.getMsg("CmbBoxObjName"); }
	public String getValueStr() { return ""; }
	public String toString() {
		return "[" + UI.getMsg("CmbBoxObjName") + "]"; }

	public OxObject setPos(OxObject ctx,OxObject[] args) {
		return setLocation(jbox,ctx,args);
	}
	public OxObject move(OxObject ctx,OxObject[] args) {
		return move(jbox,ctx,args);
	}

	public OxObject moveRight(OxObject ctx,OxObject[] args) {
		return moveRight(jbox,ctx,args);
	}

	public OxObject moveDown(OxObject ctx,OxObject[] args) {
		return moveDown(jbox,ctx,args);
	}

	public OxObject setSize(OxObject ctx,OxObject[] args) {
		return setSize(jbox,ctx,args);
	}
	public OxObject setFontSize(OxObject ctx,OxObject[] args) {
		// Needs exactly one numeric argument; anything else leaves the font unchanged.
		if (args.length == 1 && isToNumber(args[0]))
		{
			jbox.setFont(new Font(UI.getFontName(),Font.PLAIN,toInt(args[0])));	
			setPreferredSize(jbox,w,h);
		}
		return this;
	}

	public OxObject fill(OxObject ctx,OxObject[] args) {
		// Accepts a colour object, three numeric RGB parts, or a colour-name string; any other
		// argument shape is ignored. For example, fill(255,0,0) gives a red background.
		if (args.length == 1 && args[0] instanceof OxColor) {
			jbox.setBackground(((OxColor) args[0]).getColor());
		} else if (args.length == 3 &&
			isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2])) {
			jbox.setBackground(new Color(toInt(args[0]), toInt(args[1]), toInt(args[2])));
		} else if (args.length == 1 && args[0] instanceof OxString)
			jbox.setBackground( new OxColor(args[0].toString()).getColor());
		return this;
	}

	public OxObject setStrColor(OxObject ctx,OxObject[] args) {
		// Same three argument shapes as fill, applied to the text colour instead.
		if (args.length == 1 && args[0] instanceof OxColor)
			jbox.setForeground(((OxColor) args[0]).getColor());
		else if (args.length == 3 &&
			isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2]))
			jbox.setForeground(new Color(toInt(args[0]),toInt(args[1]),toInt(args[2])));
		else if (args.length == 1 && args[0] instanceof OxString)
			jbox.setForeground( new OxColor(args[0].toString()).getColor());
		return this;
	}

	public OxObject getIndex(OxObject ctx,OxObject[] args) {
		// getSelectedIndex gives -1 when nothing is selected, so the script sees 0 then and
		// 1-based positions otherwise.
		return new OxNumber(jbox.getSelectedIndex() + 1);
	}

	public OxObject getText(OxObject ctx,OxObject[] args) {
		int i;
		// Converts the 1-based argument to a model index: with three items, 2 reads index 1, while
		// 0, 4 or a non-number returns an empty string.
		if (args.length == 1 && isToNumber(args[0]) && (i = toInt(args[0]) - 1) >= 0 && i < vec.getSize()) {
			return new OxString((String) vec.getElementAt(i));
		} else {
			return new OxString("");
		}
	}

	public OxObject setText(OxObject ctx,OxObject[] args) {
		// Appends only and never clears, so repeated calls accumulate items.
		for(int i = 0;i < args.length;i++) {
			vec.addElement(args[i].toString());
			setPreferredSize(jbox,w,h);
		}
		return this;
	}

	public OxObject make(OxObject ctx,OxObject[] args) {
		// The new box is owned by this one, takes the same geometry and panel, and is always
		// shown. Only the arguments become its items; this box's items are not carried over.
		OxCmbBox nb = new OxCmbBox(this, x, y, w, h, panel);
		for(int i = 0;i < args.length;i++) nb.vec.addElement(args[i].toString());
		setPreferredSize(nb.jbox,w,h);
		nb.guiShow();
		return nb;
	}

	public OxObject copy(OxObject ctx,OxObject[] args) {
		// Unlike make, the owner is the root and the new box is shown only if this one is visible.
		OxCmbBox nb = new OxCmbBox(OxRoot.getRoot(), x, y, w, h, panel);
		for(int i = 0;i < args.length;i++) nb.vec.addElement(args[i].toString());
		setPreferredSize(nb.jbox,w,h);
		if (isVisible()) nb.guiShow();
		return nb;
	}

	class MyAction implements ActionListener
	{
		/**
		 * Created once and reused; each action starts a fresh Thread on the same Runnable.
		 */
		CmbExec ex = null;
		public void actionPerformed(ActionEvent evt)
		{
			eventStr = getClickMethod(cmb);
			OxObject prop = getProp(eventStr);
			if (prop instanceof OxBlock) {
				if(ex == null) ex = new CmbExec(cmb);
				th = new Thread(ex);
				th.start();
			}
		}
	}

	class CmbExec implements Runnable
	{
		OxCmbBox box;
		CmbExec(OxCmbBox owner) { box = owner; }
		public void run()
		{
			// The index is read when the thread runs, so it reflects the selection at that moment.
			int i = jbox.getSelectedIndex();
			send(eventStr,new OxObject[] {
				new OxString( (String) vec.getElementAt(i) ),new OxNumber(i + 1)});
		}
	}

	public void resetXY() { setXY(jbox); }

	public RemoteStatus getRemoteStatus()
	{
		// Snapshot of geometry, visibility, colours and font; setRemoteStatus expects the same
		// GuiStatus type back and reapplies each field to jbox.
		GuiStatus ret = new GuiStatus();
		ret.x = x; ret.y = y; ret.w= w; ret.h = h; ret.visible = visible;
		ret.fclr = jbox.getForeground(); ret.bclr = jbox.getBackground();
		ret.font = jbox.getFont();
		return ret;
	}

	public void setRemoteStatus(RemoteStatus remote)
	{
		GuiStatus status = (GuiStatus) remote;
		x = status.x; y = status.y; w= status.w; h = status.h; visible = status.visible;
		setXY(jbox);
		jbox.setForeground(status.fclr); jbox.setBackground(status.bclr);
		jbox.setFont(status.font);
		setPreferredSize(jbox,w,h);
	}

	public void afterGetcopy(UI ui)
	{
		panel = ui.getPanel();
		// Forcing visible to false makes guiShow add the combo box to the new UI's panel.
		visible = false;
		guiShow();
	}

}
