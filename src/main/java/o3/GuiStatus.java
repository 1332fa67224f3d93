/*
 * Holds a GUI element's serializable state: position, size, visibility, label text, two colors and
 * font.
 */
package o3;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

class GuiStatus implements RemoteStatus, Serializable{
    private static final long serialVersionUID = 2464399966097069357L;
    int x;
    int y;
    int w;
    int h;
    boolean visible;
    String label;
    Color fclr;
    Color bclr;
    Font font;
}
