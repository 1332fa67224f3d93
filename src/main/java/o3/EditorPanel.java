/*
 * Builds a program-editing panel: a scrolled text area with a line-number gutter and a title
 * showing the caret's line and column, plus a vertical column of edit buttons on the east side.
 * Outside server mode the constructor creates the editor and buttons, wires their listeners, and
 * binds keystrokes to named actions in the editor's ActionMap. Every document edit goes through
 * UndoHandler into one shared UndoManager, and each change refreshes both UndoAction and
 * RedoAction so button state follows the manager. In server mode only the still-empty button panel
 * is added.
 */
package o3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class EditorPanel extends JPanel implements ItemListener {

	boolean server = false;
	boolean applet = false;
	boolean color = false;
	boolean transfer = false;
	/**
	 * Always true here; it gates creation of the MIDI button, its listener and the list read by
	 * getSelectedMidi.
	 */
	boolean midibtn = true;

	JPanel editBtnPanel;
	EditArea editArea;
	JScrollPane editor;
	TitledBorder editorTitle;
	JButton bCut, bCopy, bPaste, bUndo, bRedo, bClear, bServer, bNwSave, bNwLoad, bMidi;
	SearchField fSearch;
	JCheckBox cServer;
	JList lstMidi;

	private UndoAction undoAction;
	private RedoAction redoAction;

	/**
	 * Static and reassigned by every constructor; getMsg and getRsc read them, so they depend on a
	 * panel having been constructed first.
	 */
	static ResourceBundle msgRsc;
	static CommonResource cmnRsc;

	/**
	 * Records every document edit in undo; loaded detaches it while replacing the text so that
	 * replacement is not recorded.
	 */
	UndoableEditListener undoHandler = new UndoHandler();
	UndoManager undo = new UndoManager();

	/**
	 * fontSizeOrg is the size the reset key restores; fontSize is the current size changed by the
	 * plus and minus actions.
	 */
	int fontSizeOrg = 16;
	int fontSize = fontSizeOrg;
	boolean proportional = false;

	public EditorPanel(boolean isServer, boolean isApplet, boolean coloredButton, boolean useTransfer,
			boolean _proportional) {
		super(new BorderLayout());
		server = isServer; applet = isApplet; color = coloredButton; transfer = useTransfer;
		msgRsc = ResourceBundle.getBundle("Message");
		// The bundle for this name must be a CommonResource, because getRsc calls its
		// handleGetObject directly.
		cmnRsc = (CommonResource) ResourceBundle.getBundle("o3.CommonResource");
		editBtnPanel = new JPanel();
		if (!isServer) {
			editArea = new EditArea();
			editor = new JScrollPane(editArea);
			editor.setRowHeaderView(new LineNumberView(editArea));
			// Needs editor to exist, since the first call installs the titled border on it.
			setEditorTitle();

			bCut = new JButton(getMsg("CutBtn"));
			bCopy = new JButton(getMsg("CopyBtn"));
			bPaste = new JButton(getMsg("PasteBtn"));
			bUndo = new JButton(getMsg("UndoBtn"));
			bRedo = new JButton(getMsg("RedoBtn"));
			bClear = new JButton(getMsg("ClearBtn"));
			fSearch = new SearchField(editArea);
			// Created whenever midibtn is set, but added to the panel only when at least one MIDI
			// device is counted further down.
			if (midibtn) bMidi = new JButton("MIDI");
			bServer = new JButton(getMsg("ServerBtn"));
			cServer = new JCheckBox("server", false);
			cServer.addItemListener(this);
			if (useTransfer) {
				bNwSave = new JButton(getMsg("NwSaveBtn"));
				bNwLoad = new JButton(getMsg("NwLoadBtn"));
			}
			editBtnPanel.setLayout(new BoxLayout(editBtnPanel, BoxLayout.Y_AXIS));
			// Caps button height at 40 pixels so the vertical BoxLayout does not stretch them;
			// each keeps its own maximum width.
			int editBtnHeight = 40;
			bCut.setIcon(loadImageIcon(getRsc("CutIcon")));
			bCut.setMaximumSize(new Dimension(bCut.getMaximumSize().width, editBtnHeight));
			editBtnPanel.add(bCut);
			bCopy.setIcon(loadImageIcon(getRsc("CopyIcon")));
			bCopy.setMaximumSize(new Dimension(bCopy.getMaximumSize().width, editBtnHeight));
			editBtnPanel.add(bCopy);
			bPaste.setIcon(loadImageIcon(getRsc("PasteIcon")));
			bPaste.setMaximumSize(new Dimension(bPaste.getMaximumSize().width, editBtnHeight));
			editBtnPanel.add(bPaste);
			bUndo.setIcon(loadImageIcon(getRsc("UndoIcon")));
			bUndo.setMaximumSize(new Dimension(bUndo.getMaximumSize().width, editBtnHeight));
			editBtnPanel.add(bUndo);
			bRedo.setIcon(loadImageIcon(getRsc("RedoIcon")));
			bRedo.setMaximumSize(new Dimension(bRedo.getMaximumSize().width, editBtnHeight));
			editBtnPanel.add(bRedo);
			bClear.setIcon(loadImageIcon(getRsc("ClearIcon")));
			bClear.setMaximumSize(new Dimension(bClear.getMaximumSize().width, editBtnHeight));
			editBtnPanel.add(bClear);
			// The server checkbox is shown only outside applets.
			if (!isApplet) editBtnPanel.add(cServer);
			fSearch.setMaximumSize(new Dimension(fSearch.getMaximumSize().width, 50));
			editBtnPanel.add(fSearch);
			if (coloredButton) {
				bCut.setBackground(new Color(255, 255, 128));
				bCopy.setBackground(new Color(255, 128, 128));
				bPaste.setBackground(new Color(0, 255, 128));
				bUndo.setBackground(new Color(255, 255, 160));
				bRedo.setBackground(new Color(128, 192, 255));
				bClear.setBackground(Color.white);
			}
			if (useTransfer) {
				editBtnPanel.add(bNwSave);
				editBtnPanel.add(bNwLoad);
				if (coloredButton) {
					bNwSave.setBackground(new Color(192, 128, 255));
					bNwLoad.setBackground(new Color(255, 192, 128));
				}
			}
			if (midibtn && Synth.countMIDI() > 0) {
				bMidi.setMaximumSize(new Dimension(bMidi.getMaximumSize().width, editBtnHeight));
				editBtnPanel.add(bMidi);
			}
			editArea.setBackground(new Color(245, 255, 255));
			// Must run after the buttons are created, since it attaches listeners to them.
			setEditAction();
			// Refreshes the [line/column] title on every caret move.
			editArea.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					setEditorTitle();
				}
			});

			editArea.getDocument().addUndoableEditListener(undoHandler);
			// Both constructors disable their buttons, so they must follow button creation, and
			// both must exist before the first edit because UndoHandler updates them.
			undoAction = new UndoAction();
			redoAction = new RedoAction();
			bUndo.addActionListener(undoAction);
			bRedo.addActionListener(redoAction);
			
			// Named actions registered here are reached from the InputMap below through these
			// string keys.
			ActionMap actionMap = editArea.getActionMap();
			Action fileSaveAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					UI.defaultmain.saveAction();
				}
			};
			actionMap.put("saveFile", fileSaveAction);
			Action fileLoadAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					UI.defaultmain.loadAction();
				}
			};
			actionMap.put("loadFile", fileLoadAction);
			Action runAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					UI.defaultmain.runProgram();
				}
			};
			actionMap.put("runProgram", runAction);
			Action runTabAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					UI.defaultmain.tab.selectRunTab();
				}
			};
			actionMap.put("runTab", runTabAction);
			// Resets to fontSizeOrg, which is 16 as initialised.
			Action fontSizeZeroAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					fontSize = fontSizeOrg;
					setFontSize();
					saveFontSize();
				}
			};
			actionMap.put("fontSizeZero", fontSizeZeroAction);
			Action fontSizePlusAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					fontSize++;
					setFontSize();
					saveFontSize();
				}
			};
			actionMap.put("fontSizePlus", fontSizePlusAction);
			Action fontSizeMinusAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Shrinks only from 11 or more, so the smallest size is 10: at 11 it becomes
					// 10, at 10 nothing changes; growing has no upper bound.
					if (fontSize >= 11) {
						fontSize--;
						setFontSize();
						saveFontSize();
					}
				}
			};
			actionMap.put("fontSizeMinus", fontSizeMinusAction);
			// The action objects serve as their own keys, so the InputMap can bind keystrokes to
			// undoAction and redoAction directly.
			actionMap.put(undoAction, undoAction);
			actionMap.put(redoAction, redoAction);
			
			// getInputMap() returns the WHEN_FOCUSED map, so these bindings act only while the
			// editor has focus.
			InputMap inputMap = editArea.getInputMap();
			// On macOS the Meta (Command) modifier carries the application shortcuts and Ctrl-A
			// moves to line start; elsewhere Ctrl is used, Ctrl-A selects all and Alt-A moves to
			// line start.
			if (UI.getOS().indexOf("mac") >= 0) { // Mac OS X
				KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.META_MASK);
				KeyStroke redoKey = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.META_MASK);
				inputMap.put(undoKey, undoAction);
				inputMap.put(redoKey, redoAction);
				KeyStroke aKey = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK);
				inputMap.put(aKey, "caret-begin-line");
				KeyStroke sKey = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.META_MASK);
				inputMap.put(sKey, "saveFile");
				KeyStroke oKey = KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.META_MASK);
				inputMap.put(oKey, "loadFile");
				KeyStroke gKey = KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.META_MASK);
				inputMap.put(gKey, "runProgram");
				KeyStroke tKey = KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.META_MASK);
				inputMap.put(tKey, "runTab");
				KeyStroke zeroKey = KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.META_MASK);
				inputMap.put(zeroKey, "fontSizeZero");
				KeyStroke zeroKeyN = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, KeyEvent.META_MASK);
				inputMap.put(zeroKeyN, "fontSizeZero");
				KeyStroke plusKey = KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.META_MASK);
				inputMap.put(plusKey, "fontSizePlus");
				KeyStroke minusKey = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.META_MASK);
				inputMap.put(minusKey, "fontSizeMinus");
			} else { // other platforms
				KeyStroke aKey = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK);
				inputMap.put(aKey, DefaultEditorKit.selectAllAction);
				aKey = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK);
				inputMap.put(aKey, "caret-begin-line");
				KeyStroke redoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK);
				inputMap.put(redoKey, redoAction);
				KeyStroke sKey = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK);
				inputMap.put(sKey, "saveFile");
				KeyStroke oKey = KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK);
				inputMap.put(oKey, "loadFile");
				KeyStroke gKey = KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK);
				inputMap.put(gKey, "runProgram");
				KeyStroke tKey = KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK);
				inputMap.put(tKey, "runTab");
				KeyStroke zeroKey = KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.CTRL_MASK);
				inputMap.put(zeroKey, "fontSizeZero");
				KeyStroke zeroKeyN = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, KeyEvent.CTRL_MASK);
				inputMap.put(zeroKeyN, "fontSizeZero");
				KeyStroke plusKey = KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK);
				inputMap.put(plusKey, "fontSizePlus");
				KeyStroke minusKey = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK);
				inputMap.put(minusKey, "fontSizeMinus");
			}
			// Applied after the branch on every platform, so they override any earlier entry for
			// the same keystroke; the remaining Ctrl bindings give Emacs-style caret movement and
			// deletion.
			KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK);
			KeyStroke redoKey = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK);
			inputMap.put(undoKey, undoAction);
			inputMap.put(redoKey, redoAction);
			KeyStroke bKey = KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK);
			inputMap.put(bKey, "caret-backward");
			KeyStroke fKey = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK);
			inputMap.put(fKey, "caret-forward");
			KeyStroke pKey = KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK);
			inputMap.put(pKey, "caret-up");
			KeyStroke nKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK);
			inputMap.put(nKey, "caret-down");
			KeyStroke eKey = KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK);
			inputMap.put(eKey, "caret-end-line");
			KeyStroke dKey = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK);
			inputMap.put(dKey, "delete-next");
			KeyStroke hKey = KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK);
			inputMap.put(hKey, "delete-previous");
			KeyStroke kKey = KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyEvent.CTRL_MASK);
			// Ctrl-K selects from the caret to the end of the line; it does not delete.
			inputMap.put(kKey, DefaultEditorKit.selectionEndLineAction);
		}
		// Set before setFontSize, which reads it to choose the font family.
		proportional = _proportional;
		
		if (!isServer) setFontSize();
		
		// The editor fills the center and the button panel sits on the east edge.
		if (!isServer) add(editor, BorderLayout.CENTER);
		add(editBtnPanel, BorderLayout.EAST);
	}
	
	/**
	 * Uses the monospaced family unless proportional is set, in which case UI.getFontName()
	 * supplies the family; style is always plain at the current fontSize.
	 */
	private void setFontSize() {
		if (!proportional) editArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, fontSize));
		else editArea.setFont(new Font(UI.getFontName(), Font.PLAIN, fontSize));
	}
	
	private void saveFontSize() {
	}
	
	/**
	 * Creates the titled border on first call, then rewrites its title as the message plus "
	 * [line/column] ", for example "[3/1]" with the caret at the start of the third line; repaint
	 * redraws the border.
	 */
	private void setEditorTitle() {
		if (editorTitle == null) {
			editorTitle = new TitledBorder("");
			editor.setBorder(editorTitle);
		}
		editorTitle.setTitle(getMsg("ProgramBorder") + " [" +
				getLineAtCaret(editArea) + "/" + getColumnAtCaret(editArea) + "] ");
		repaint();
	}

	/**
	 * One-based column: the caret offset minus the start offset of its line element, plus one;
	 * caret 14 on a line starting at offset 10 gives 5.
	 */
	public static int getColumnAtCaret(JTextComponent component) {
		int caretPosition = component.getCaretPosition();
		Element root = component.getDocument().getDefaultRootElement();
		int line = root.getElementIndex(caretPosition);
		int lineStart = root.getElement(line).getStartOffset();
		return caretPosition - lineStart + 1;
	}

	/**
	 * One-based line: the index of the root element's child that holds the caret offset, plus one.
	 */
	public static int getLineAtCaret(JTextComponent component) {
		int caretPosition = component.getCaretPosition();
		Element root = component.getDocument().getDefaultRootElement();
		return root.getElementIndex(caretPosition) + 1;
	}

	public EditArea getEditArea() {
		return editArea;
	}  

	/**
	 * Resolves f against this class's class loader, so icon names from getRsc are classpath
	 * resource paths.
	 */
	public ImageIcon loadImageIcon(String f) {
		ClassLoader loader = this.getClass().getClassLoader();
		return new ImageIcon(loader.getResource(f));
	}

	public static String getMsg(String m) {
		return msgRsc.getString(m);
	}
	
	/**
	 * handleGetObject looks only in this bundle itself, not in parent bundles.
	 */
	public static String getRsc(String m) {
		return (String) cmnRsc.handleGetObject(m);
	}

	/**
	 * Acts only when the box becomes selected: the first time it creates a server UI and disables
	 * the box, later it shows the existing server frame; deselecting does nothing.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (cServer.isSelected()) {
			if (UI.serverframe == null) {
				new UI(true);
				cServer.setEnabled(false);
			} else UI.serverframe.setVisible(true);
		}
	}

	public void setEditFocus() {
		editArea.requestFocusInWindow();
	}

	public String getText() {
		return editArea.getText();
	}

	/**
	 * Re-enables and clears the checkbox so that selecting it again triggers itemStateChanged.
	 */
	public void setEnableCserver() {
		cServer.setEnabled(true);
		cServer.setSelected(false);
	}

	public boolean isCserverSelected() {
		return cServer.isSelected();
	}

	public boolean isSaved() {
		return editArea.isSaved();
	}

	public void setSaved(boolean t) {
		editArea.setSaved(t);
	}

	/**
	 * Detaches the undo listener so setText is not recorded, moves the caret to the top, clears
	 * the history and reattaches; reattaching earlier would let the user undo the load itself.
	 */
	public void loaded(String s) {
		editArea.getDocument().removeUndoableEditListener(undoHandler);
		editArea.setText(s);
		editArea.setCaretPosition(0);
		resetUndoManager();
		editArea.getDocument().addUndoableEditListener(undoHandler);
	}

	public void printProgram() {
		editArea.printProgram();
	}

	/**
	 * The whole body is skipped in server mode, where the buttons and editArea are never created.
	 */
	private void setEditAction() {
		if (!server) {
			bCut.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					editArea.cut();
				}
			});
			bCopy.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					editArea.copy();
				}
			});
			bPaste.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					editArea.paste();
				}
			});
			// After a yes answer it empties the text and the file name; the undo listener stays
			// attached, so clearing can be undone, and any exception is ignored.
			bClear.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					try {
						if (UI.defaultmain.myShowConfirmDialog(getMsg("ClearConfirmMsg"),
								getMsg("ConfirmMsg"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
							editArea.setText("");
							UI.defaultmain.setFileName("");
						}
					} catch (Exception ex) {
					}
				}
			});
			// Fetches the device list on each click but builds the JList only once, so the
			// selection persists; OK calls Synth.setSynth, cancel restores the index held before
			// the dialog; with no devices nothing is shown.
			if (midibtn) bMidi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					Vector midiDevices = Synth.getMIDIlist();
					if (midiDevices.size() > 0) {
						if (lstMidi == null) lstMidi = new JList(midiDevices);
						int idxorg = lstMidi.getSelectedIndex();
						try {
							JScrollPane ls = new JScrollPane(lstMidi);
							Object obj[] = { ls };
							int ret = JOptionPane.showConfirmDialog(UI.defaultframe.getContentPane(), obj, 
									"MIDI Devices", JOptionPane.OK_CANCEL_OPTION);
							if (ret == JOptionPane.OK_OPTION) Synth.setSynth();
							else lstMidi.setSelectedIndex(idxorg);
						} catch (Exception ex) {
						}
					}
				}
			});
		}
	}

	/**
	 * Appends bServer below the existing buttons; bServer exists only when not in server mode.
	 */
	public void showServerBtn() {
		editBtnPanel.add(bServer);
		bServer.setIcon(loadImageIcon(getRsc("ServerIcon")));
		if (color) bServer.setBackground(new Color(224, 224, 255));
	}

	public void removeServerActionListener(ActionListener serverListener) {
		bServer.removeActionListener(serverListener);        
	}

	public void addServerActionListener(ActionListener serverListener) {
		bServer.addActionListener(serverListener);        
	}

	public void bServerEnable(boolean t) {
		bServer.setEnabled(t);
	}

	/**
	 * Returns 0 until the MIDI dialog has built its list, then the list's selected index, which is
	 * -1 when nothing is selected.
	 */
	public int getSelectedMidi() {
		if (lstMidi != null && midibtn) return lstMidi.getSelectedIndex();
		else return 0;
	}

	class UndoHandler implements UndoableEditListener {
		/**
		 * Messaged when the Document has created an edit, the edit is added to
		 * <code>undo</code>, an instance of UndoManager.
		 */
		public void undoableEditHappened(UndoableEditEvent e) {
			undo.addEdit(e.getEdit());
			undoAction.update();
			redoAction.update();
		}
	}
	/**
	 * Clears all history and refreshes both actions so the buttons become disabled.
	 */
	protected void resetUndoManager() {
		undo.discardAllEdits();
		undoAction.update();
		redoAction.update();
	}

	/**
	 * Undoes through the shared manager; the constructor disables bUndo, so bUndo must already
	 * exist.
	 */
	class UndoAction extends AbstractAction {
		private static final long serialVersionUID = 8109904793147751240L;
		/**
		 * Constructor for UndoAction
		 */
		public UndoAction() {
			super("Undo");
			bUndo.setEnabled(false);
		}

		/**
		 * Refreshes both actions because an undo makes a redo possible.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				undo.undo();
			} catch (CannotUndoException ex) {
			}
			update();
			redoAction.update();
		}

		/**
		 * Button state and the action name follow canUndo; the name becomes the manager's undo
		 * presentation name or falls back to "Undo".
		 */
		protected void update() {
			if (undo.canUndo()) {
				bUndo.setEnabled(true);
				putValue(Action.NAME, undo.getUndoPresentationName());
			} else {
				bUndo.setEnabled(false);
				putValue(Action.NAME, "Undo");
			}
		}
	}
	/**
	 * Mirrors UndoAction for redo on the same manager and bRedo.
	 */
	class RedoAction extends AbstractAction {
		private static final long serialVersionUID = -2651109679909747363L;
		/**
		 * Constructor for RedoAction
		 */
		public RedoAction() {
			super("Redo");
			bRedo.setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				undo.redo();
			} catch (CannotRedoException ex) {
			}
			update();
			undoAction.update();
		}

		protected void update() {
			if (undo.canRedo()) {
				bRedo.setEnabled(true);
				putValue(Action.NAME, undo.getRedoPresentationName());
			} else {
				bRedo.setEnabled(false);
				putValue(Action.NAME, "Redo");
			}
		}
	}

}
