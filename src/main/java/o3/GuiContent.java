/*
 * Declares the operations a GUI element type provides, from creation and copying to position,
 * size, font, color and visibility, each taking the receiver and an argument array and returning
 * an OxObject, plus guiShow and resetXY with no arguments.
 */
package o3;

public interface GuiContent{
    public OxObject make(OxObject self, OxObject[] args);
    public OxObject copy(OxObject self, OxObject[] args);
    public OxObject setPos(OxObject self, OxObject[] args);
    public OxObject move(OxObject self, OxObject[] args);
    public OxObject setSize(OxObject self, OxObject[] args);
    public OxObject getWidth(OxObject self, OxObject[] args);
    public OxObject getHeight(OxObject self, OxObject[] args);
    public OxObject setFontSize(OxObject self, OxObject[] args);
    public OxObject moveRight(OxObject self, OxObject[] args);
    public OxObject moveDown(OxObject self, OxObject[] args);
    public OxObject fill(OxObject self, OxObject[] args);
    public OxObject setStrColor(OxObject self, OxObject[] args);
    public OxObject hide(OxObject self, OxObject[] args);
    public OxObject show(OxObject self, OxObject[] args);
    public void guiShow();
    public void resetXY();
}
