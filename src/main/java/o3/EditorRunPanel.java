/*
 * Stacks a turtle canvas over an editor panel: the canvas fills the center and the editor sits
 * along the south edge.
 */
package o3;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class EditorRunPanel extends JPanel {

	TurtleCanvas rPanel;
	EditorPanel ePanel;

	public EditorRunPanel(TurtleCanvas r, EditorPanel e) {
		super(new BorderLayout());
		rPanel = r; ePanel = e;
		add(rPanel, BorderLayout.CENTER);
		add(ePanel, BorderLayout.SOUTH);
	}
}
