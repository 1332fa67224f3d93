/*
 * Wraps an AWT Color as a script-level color object and gives scripts the operations on it:
 * building from a name, hex string, packed integer or RGB triple, additive and subtractive mixing,
 * halving alpha, and brightening or darkening. Operations build new OxColor objects and leave the
 * receiver's color alone; only setRemoteStatus replaces the color of an existing object. The
 * no-argument constructor builds the shared prototype, and each other constructor links its new
 * instance to that prototype as parent. A static block registers a copy of the base method table
 * under the command name color.
 */
package o3;

import java.awt.Color;
import java.util.HashMap;

/**
 * o3の「色」
 */
public class OxColor extends OxObject {
    private static final long serialVersionUID = 7506804269641672184L;

    /**
     * この動的オブジェクトの色
     */
    Color color = Color.black;

    /**
     * プロトタイプオブジェクト
     */
    static OxColor prototype = null;

    /**
     * 複数の色を混色するときに使う
     */
    int max;

    /**
     * ダイナミック変数の初期化
     */
    static {
    	try {
        	// The clone gives OxColor its own table, so entries put into it do not change the
        	// OxObject table; a missing OxObject entry throws here before the put, and the
        	// exception is only printed.
        	HashMap m = (HashMap)((HashMap)methstab.get("OxObject")).clone();
        	methstab.put("OxColor", m);
        	CmdAlias.set(OxColor.class, "color", m);
    	}
    	catch (Exception ex) {
    		UI.printErr(ex.toString());
    	}
    }


    /**
     * 色名を文字列で指定
     * @param colorName 色名
     */
    public OxColor(String colorName) {
    	// Unknown names and malformed hex strings give black, because name2Color falls back to
    	// Color.black.
    	this(name2Color(colorName));
    }


    /**
     * RGB値で指定
     * @param r R
     * @param g G
     * @param b B
     */
    public OxColor(int r, int g, int b) {
    	// AWT's Color throws IllegalArgumentException for any component outside 0..255.
    	this(new Color(r, g, b));
    }


    /**
     * AWTの色オブジェクトで初期化
     * @param c AWTの色オブジェクト
     */
    public OxColor(Color c) {
    	this.cname = "OxColor";
    	this.setSelfProp();
        this.color = c;
        // The parent is whatever prototype holds at this moment, so instances created before the
        // no-argument constructor runs get a null parent.
        this.parent = prototype;
    }


    /**
     * プロトタイプオブジェクトを作る(起動時のみ)
     */
    public OxColor() {
    	this.cname = "OxColor";
    	this.setSelfProp();
        this.color = Color.black;
        // Assigning the static field replaces the shared prototype, and each later call of this
        // constructor replaces it again.
        this.prototype = this;
        this.parent = OxRoot.getRoot();
    }


    /**
     * AWTのColorオブジェクトを取り出す
     * @return オブジェクトの色
     */
    public Color getColor() {
    	return this.color;
    }


    /**
     * コンストラクタ
     * @param ctx コンテキスト
     * @param args 引数
     * @return 新しい動的な色オブジェクト
     */
    public OxObject
    make(OxObject ctx, OxObject[] args) {
    	// Picks a constructor by argument shape: one string is a name or hex code, one number is a
    	// packed 0xRRGGBB value, three numbers are R, G and B, and anything else copies this
    	// color.
    	if (args.length == 1 &&
	    args[0] instanceof OxString) {
	    return new OxColor(args[0].toString());
    	}
    	else if (args.length == 1 &&
    			 this.isToNumber(args[0])) {
    		int c = new OxNumber(this.toDouble(args[0])).intValue();
    		// Example: 0xFF8000 (16744448) gives r = 255, g = 128, b = 0; bits above the low 24
    		// are dropped by the masks.
    		int r = (c & 0xff0000) >> 16;
    		int g = (c & 0xff00) >> 8;
    		int b = (c & 0xff);
    		return new OxColor(r, g, b);
    	}
    	else if (args.length == 3 &&
                 this.isToNumber(args[0]) &&
                 this.isToNumber(args[1]) &&
                 this.isToNumber(args[2])) {
            // Each number goes through OxNumber.intValue, and a result outside 0..255 makes Color
            // throw.
            return new OxColor(new OxNumber(this.toDouble(args[0])).intValue(),
                               new OxNumber(this.toDouble(args[1])).intValue(),
                               new OxNumber(this.toDouble(args[2])).intValue());
    	}
    	else {
            return new OxColor(this.color);
    	}
    }


    /**
     * 混色
     * @param ctx コンテキスト
     * @param args 引数
     * @return 新しい動的な色オブジェクト
     */
    public OxObject
    mixColor(OxObject ctx, OxObject[] args) {
    	int i, r, g, b, y, yyy;
    	int red, green, blue;
    	// 全部色オブジェクトなら混色、そうでなければ処理を終える
    	for (i=0; i<args.length; i++) {
    		// Any non-color argument ends the mix with the undefined value before the max field is
    		// touched.
    		if (!(args[i] instanceof OxColor)) {
    			return OxUndef.getUndef();
    		}
    	}
    	red = this.color.getRed();
    	green = this.color.getGreen();
    	blue = this.color.getBlue();
    	// yyy sums, over all mixed colors, each color's largest channel, starting with the
    	// receiver's.
    	yyy = max(red, green, blue); // 明るさを取りあえず原色中で最大のものにしてみる
        this.clearMax(); // 明るさの最大値リセット
    	this.setMax(yyy);
    	for (i=0; i<args.length; i++) {
    		r = ((OxColor)args[i]).getColor().getRed();
    		g = ((OxColor)args[i]).getColor().getGreen();
    		b = ((OxColor)args[i]).getColor().getBlue();
    		y = this.max(r, g, b);
        	this.setMax(y); // 明るさの最大値更新してみる
    		// Channel sums are not clamped; with n colors each can reach n*255.
    		red += r;
    		green += g;
    		blue += b;
    		yyy += y; // 明るさを合計する
    	}
    	// After the loop i equals args.length, so the increment makes it the number of mixed
    	// colors including this one.
    	i++;
    	// m scales the largest summed channel to the average of the per-color maxima, which keeps
    	// every channel within 0..255. Example: red (255,0,0) with blue (0,0,255) gives sums
    	// (255,0,255), yyy = 510, i = 2, m = (510/255)/2 = 1.0, result (255,0,255). Mixing only
    	// black gives 0.0/0.0 = NaN, and (int) of NaN is 0, so the result is black.
    	double m = ((double)yyy / (double)max(red, green, blue)) / i; // 明るさ調整
    	return new OxColor((int)(red * m), (int)(green * m), (int)(blue * m));
    }


    /**
     * 減法混色(絵具の混色)
     * @param ctx コンテキスト
     * @param args 引数
     * @return 新しい動的な色オブジェクト
     */
    public OxObject
    mixColor2(OxObject ctx, OxObject[] args) {
    	int i, r, g, b, y, yyy;
    	int red, green, blue;
    	// 全部色オブジェクトなら混色、そうでなければ処理を終える
    	for (i=0; i<args.length; i++) {
    		if (!(args[i] instanceof OxColor)) {
    			// Unlike mixColor, a non-color argument returns this object rather than the
    			// undefined value.
    			return this;
    		}
    	}
    	// Channels are inverted (255 minus each) so the same averaging as mixColor works on
    	// absorbed amounts, and the result is inverted back.
    	red = 255 - this.color.getRed();
    	green = 255 - this.color.getGreen();
    	blue = 255 - this.color.getBlue();
    	yyy = this.max(red, green, blue); // 明るさを取りあえず原色中で最大のものにしてみる
        this.clearMax(); // 明るさの最大値リセット
    	this.setMax(yyy);
    	for (i=0; i<args.length; i++) {
    		r = 255 - ((OxColor)args[i]).getColor().getRed();
    		g = 255 - ((OxColor)args[i]).getColor().getGreen();
    		b = 255 - ((OxColor)args[i]).getColor().getBlue();
    		y = this.max(r, g, b);
        	this.setMax(y); // 明るさの最大値更新してみる
    		red += r;
    		green += g;
    		blue += b;
    		yyy += y; // 明るさを合計する
    	}
    	i++;
    	double m = ((double)yyy / (double)max(red, green, blue)) / i; // 明るさ調整
    	// Example: yellow (255,255,0) with cyan (0,255,255) inverts to (0,0,255) and (255,0,0),
    	// sums to (255,0,255) with m = 1.0, and inverts back to green (0,255,0). All-white input
    	// gives NaN scaling, which casts to 0 and so stays white.
    	return new OxColor(255 - (int)(red * m), 255 - (int)(green * m), 255 - (int)(blue * m));
    }


    /**
     * 混色のとき使う
     */
    void
    clearMax() {
        this.max = 0;
    }


    /**
     * 混色のとき色の明るさの最大値を検出する
     * @param r R
     * @param g G
     * @param b B
     */
    int
    max(int r, int g, int b) {
    	int m = r;
    	if (m < g) m = g;
    	if (m < b) m = b;
    	return m;
    }


    /**
     * 混色のとき色の明るさの最大値を更新する
     * @param y 比較する値
     */
    void
    setMax(int y) {
        // The stored value only ever rises, so clearMax has to run before each new mix.
        if (y > this.max) this.max = y;
    }


    /**
     * 透明の色を作る
     * @param ctx コンテキスト
     * @param args 引数
     * @return 透明の色オブジェクト
     */
    public OxObject
    setTransparency(OxObject ctx, OxObject[] args) {
    	// Integer division halves the alpha, rounding down: opaque 255 becomes 127, and repeated
    	// calls approach 0.
    	return new OxColor(new Color(this.color.getRed(),
    								 this.color.getGreen(),
    								 this.color.getBlue(),
    								 this.color.getAlpha() / 2));
    }


    /**
     * より明るい色を作る
     * @param ctx コンテキスト
     * @param args 引数
     * @return 明るい色オブジェクト
     */
    public OxObject
    brighter(OxObject ctx, OxObject[] args) {
    	// AWT returns a new Color here, so the receiver keeps its color.
    	return new OxColor(this.color.brighter());
    }


    /**
     * より暗い色を作る
     * @param ctx コンテキスト
     * @param args 引数
     * @return 暗い色オブジェクト
     */
    public OxObject
    darker(OxObject ctx, OxObject[] args) {
    	return new OxColor(this.color.darker());
    }


    /**
     * 型名を返す
     * @return 型名
     */
    public String
    getTypeName() {
    	return UI.getMsg("ColorObjName");
    }


    /**
     * 値の文字表現(文字列)
     * @return 空文字列
     */
    public String
    getValueStr() {
    	return "";
    }


    /**
     * オブジェクトの見た目(文字列)
     *
     * @return テキスト形式のオブジェクト
     */
    public String
    toString() {
    	return "[color]";
    }


    /**
     * 色名に応じたAWTのColorオブジェクトを返す
     * @param colorName 色名
     * @return 対応するColorオブジェクト
     */
    public static Color name2Color(String colorName) {
        // Black is the result for every input that matches neither a hex form nor a resource color
        // name.
        Color c = Color.black;
		// 半角にする
    	colorName = toHalfAlnumStr(colorName);

        // Normalization runs first, so a full-width number sign and full-width hex digits are
        // accepted as well.
        if (colorName.startsWith("#")) {
            // Only #RRGGBB and #RGB are accepted; any other length returns black at once.
            if (colorName.length() != 7 &&
                colorName.length() != 4) {
                return c;
            }
            String numstr = colorName.substring(1);
    	    int len = numstr.length();
            try {
                String rstr, gstr, bstr;
                if (len == 6) {
                    rstr = numstr.substring(0, 2);
                    gstr = numstr.substring(2, 4);
                    bstr = numstr.substring(4, 6);
                }
                else {
                    rstr = numstr.substring(0, 1);
                    gstr = numstr.substring(1, 2);
                    bstr = numstr.substring(2, 3);
                }
                // Letters that are not hex digits make parseInt throw NumberFormatException,
                // caught below so the result stays black.
                int r = Integer.parseInt(rstr, 16);
                int g = Integer.parseInt(gstr, 16);
                int b = Integer.parseInt(bstr, 16);
                if (len == 3) {
                    // Each short digit is doubled into a byte: r + r*16 turns f into 255 and a
                    // into 170, so #a0c equals #aa00cc.
                    r += (r * 16);
                    g += (g * 16);
                    b += (b * 16);
                }
                c = new Color(r, g, b);
            } catch (NumberFormatException ex) {
            }
        } else {
            // Names are compared with resource strings after the input has been lowercased and
            // made half-width.
            if (colorName.equals(UI.getRsc("BlackObjName"))) {
                c = Color.black;
            } else if (colorName.equals(UI.getRsc("RedObjName"))) {
                c = Color.red;
            } else if (colorName.equals(UI.getRsc("GreenObjName"))) {
                c = Color.green;
            } else if (colorName.equals(UI.getRsc("BlueObjName"))) {
                c = Color.blue;
            } else if (colorName.equals(UI.getRsc("YellowObjName"))) {
                c = Color.yellow;
            } else if (colorName.equals(UI.getRsc("MagentaObjName"))) {
                c = Color.magenta;
            } else if (colorName.equals(UI.getRsc("CyanObjName"))) {
                c = Color.cyan;
            } else if (colorName.equals(UI.getRsc("WhiteObjName"))) {
                c = Color.white;
            }
        }
        return c;
    }

    
    /**
     * 文字列を半角英数字にUnicodeを使って変換する。
     * 
     * @param text 変換前文字列。
     * @return 変換後文字列。
     */
    static String toHalfAlnumStr (String text) {
    	// Each character is rewritten in place, so the length never changes: uppercase ASCII and
    	// full-width letters become lowercase ASCII, full-width digits become ASCII digits, and
    	// U+FF03 becomes '#'. Example: full-width 'Ａ' (U+FF21) becomes 'a'.
    	StringBuffer sbuf = new StringBuffer(text);
    	int len = sbuf.length();
    	for (int i = 0; i < len; i++) {
    		char c = sbuf.charAt(i);
    		if ((c >= 'A') && (c <= 'Z')) sbuf.setCharAt(i, (char)(c + 0x20));
    		else if ((c >= 0xff21) && (c <= 0xff3a)) sbuf.setCharAt(i, (char)(c - 0xff21 + 'a'));
    		else if ((c >= 0xff41) && (c <= 0xff5a)) sbuf.setCharAt(i, (char)(c - 0xff41 + 'a'));
    		else if ((c >= 0xff10) && (c <= 0xff19)) sbuf.setCharAt(i, (char)(c - 0xff10 + '0'));
    		else if (c == 0xff03) sbuf.setCharAt(i, '#');
    	}
    	text = sbuf.toString();
    	// No character is inserted or removed, so this substring is the whole string.
    	return text.substring(0, len);
	}

    public RemoteStatus
    getRemoteStatus() {
	// The snapshot carries only the color, not the parent link or the max field.
	ColorStatus ret = new ColorStatus();
	ret.color = color;
	return ret;
    }

    public void
    setRemoteStatus(RemoteStatus rs) {
	// The status must be a ColorStatus; any other RemoteStatus makes the cast throw
	// ClassCastException.
	ColorStatus s = (ColorStatus) rs;
	color = s.color;
    }

}
