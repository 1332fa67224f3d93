/*
 * Implements a script-driven turtle on a TurtleCanvas. It records its trail twice: as a
 * GeneralPath for drawing and as a PathArray of points. It draws its shape image centred on its
 * position and rotated to its heading. Script-facing methods take (ctx, args), quietly ignore
 * wrong argument counts or types, and return this. After each state change, setArea rebuilds the
 * image transform and hit area, update repaints the frame, and moves also call canvas.moved.
 * Script y values are negated into ypos, so positive script y points up on screen.
 */
package o3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * タートルクラスです
 */
public class OxTurtle extends OxGraphics {

	private static final long serialVersionUID = -8530663213892879091L;

	
	/**
	 * Not serialized; afterGetcopy rebuilds path and takes canvas from the receiving UI.
	 */
	transient TurtleCanvas canvas;//キャンバス
	transient GeneralPath path;//ラインのパス
	PathArray pa;//パスの配列
	/**
	 * Heading in degrees, never normalized: 0 points along +x and larger values turn
	 * counterclockwise on screen.
	 */
	double degree = 0;//ほうこう
	OxColor color;//ラインのいろ
	boolean pendown = true;//ペンダウン状態
	
	transient Image img;

	/**
	 * Cached image size; a value of zero or less means not yet known, and draw then measures
	 * again.
	 */
	transient int w, h;
	/**
	 * Signed distance of the last fwd call, negative after back.
	 */
	transient double lastStep = 0;
	
	/**
	 * Serializable carrier for img, filled only between beforePut and afterPut.
	 */
	ImageIcon icon;
	String shapeFile = "ayumi.png";

	/**
	 * Maps image pixels so the image centre lands on (xpos, ypos), rotated by the heading.
	 */
	AffineTransform affine;
	
	public OxTurtle(){ this(null); }

	/**
	 * Light constructor that leaves path, pa and color null; the full constructor below is the one
	 * that sets up drawing state.
	 */
	public OxTurtle(TurtleCanvas c){
		parent = OxRoot.getRoot();
		cname = "OxTurtle";
		canvas = c;
		affine = null;
	}

	/**
	 * コンストラクタ。
	 */
	public OxTurtle(OxObject p, float x, float y, float tk, double d, OxColor c,
			boolean pd, Image im, boolean v, TurtleCanvas cnv){
		
		parent = p;
		cname = "OxTurtle";
		setSelfProp();

		xpos = x;
		ypos = y;
		thick = tk;
		degree = d;
		// A null color falls back to the named default color.
		if(c != null){
			color = c;
		}
		else{
			color = new OxColor("黒");
		}
		pendown = pd;
		if(im != null){
			img = im;
		}
		visible = v;
		if(path == null){
			path = new GeneralPath();
		}
		path.moveTo(xpos, ypos);
		pa = new PathArray();
		pa.add(xpos,ypos);
		// canvas must be non-null, because the turtle registers itself for drawing at once.
		canvas = cnv;
		canvas.addContent(this);
		
		// Copies pass their img in; only a new turtle loads shapeFile.
		if(img == null){
			loadImage();
		}
		setArea();
		update();
	}
	
	/*
	 * イメージをロードします。
	 */
	private void loadImage(){
		
		boolean success = true;
		// Images are cached by shapeFile. Sources are tried in order: cache, the classpath under
		// "image/", a local file, a URL, and finally a name starting with "@". When none yields an
		// image, the present one is kept.
		Image cached = images.get(shapeFile);
		if(cached != null){
			img = cached;
			return;
		}
		String imagePath = "image/" + shapeFile;
		ImageIcon icon = loadImageIcon(imagePath);
		if(icon != null){
			img = icon.getImage();
			if(img != null){
				images.put(shapeFile, img);
				return;
			}
		}
		// Local-file loading is skipped in applets, for URL strings and for "@" names.
		if(UI.defaultmain.isApplet() == false){
			if(shapeFile.contains("http://") == false && shapeFile.contains("https://") == false){
				if(shapeFile.indexOf("@") != 0){
					success = true;
					imagePath = shapeFile;
					// getImage loads asynchronously; waiting on the tracker makes width and height
					// available to setArea. If interrupted, nothing is cached and the later
					// sources are tried.
					img = canvas.getToolkit().getImage(imagePath);
					MediaTracker tracker = new MediaTracker(canvas);
					tracker.addImage(img, 1);
					try {
						tracker.waitForID(1);
					} catch (InterruptedException e) {
						success = false;
					}
					if(success){
						images.put(shapeFile, img);
						return;
					}
				}
			}
		}
		if(shapeFile.contains("http://") || shapeFile.contains("https://")){
			try {
				icon = new ImageIcon(new URL(shapeFile));
			} catch (Exception e) {
			}
			if(icon != null){
				img = icon.getImage();
				if(img != null){
					images.put(shapeFile, img);
					return;
				}
			}
		}
		if(shapeFile.indexOf("@") == 0){
			// An "@name" shape is fetched from a fixed icon-service URL with the "@" removed.
			String tfile = "http://icon-service.example/icon/" + shapeFile.substring(1);
			try {
				icon = new ImageIcon(new URL(tfile));
			} catch (Exception e) {
			}
			if(icon != null){
				img = icon.getImage();
				if(img != null){
					images.put(shapeFile, img);
					return;
				}
			}
		}
		
	}

	//タートルのイメージをためる
	static HashMap<String,Image> images = new HashMap<String, Image>();
	
	
	/**
	 * イメージアイコンをローカルからロードします。<br>
	 * ※クラスローダを通す事で、
	 * あらゆる場所から（ファイルシステムのフォルダやjarの中）のイメージを読み込みます。
	 * @param f	イメージへの相対パス（O3があるのと同じディレクトリ内）
	 */
	public ImageIcon loadImageIcon(String f) {
		// Resolving through the class loader finds the file in folders or inside a jar; returns
		// null when absent.
		ClassLoader loader = this.getClass().getClassLoader();
		URL url = loader.getResource(f);
		if (url == null) {
			return null;
		}
		return new ImageIcon(url);
	}

	public String getTypeName(){
		return UI.getMsg("TurtleObjName");
	}
	
	public String getValueStr(){
		return "";
	}
	public String toString(){
		return "["+UI.getMsg("TurtleObjName")+"]";
	}
	
	public void update(){
		UI.defaultframe.getLayeredPane().repaint();
	}
	
	public void pentoggle(){
		pendown = ! pendown;
	}
	
	/**
	 * The trail and the image are both drawn only when an image exists; the caller's paint and
	 * stroke are restored afterwards.
	 */
	public void draw(Graphics2D g){
		if(img != null){
			
			Color colorOrg = g.getColor();
			g.setPaint(color.getColor());
			Stroke bsOrg = g.getStroke();
			g.setStroke(new BasicStroke(thick,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND));
			//線を引くの
			g.draw(path);
			g.setPaint(colorOrg);
			g.setStroke(bsOrg);
			//タートル画像を描くの
			if(affine == null || w <= 0 || h <= 0){
				affine = new AffineTransform();
				if(w <= 0 || h <= 0){
					w = img.getWidth(canvas);
					h = img.getHeight(canvas);
				}
				if(w > 0 && h > 0){
					double theta = - Math.toRadians(degree);
					affine.rotate(theta, xpos - (w * Math.cos(theta) - h * Math.sin(theta))/2, 
							ypos - (w * Math.sin(theta) + h * Math.cos(theta))/2);
					affine.translate(xpos - (w * Math.cos(theta) - h * Math.sin(theta))/2, 
							ypos - (w * Math.sin(theta) + h * Math.cos(theta))/2);
	
				}
			}
			if(visible){
				g.drawImage(img, affine, canvas);
			}
			g.setStroke(bsOrg);
			
		}
	}

	/**
	 * タートルの方向をセットします。
	 * @param args [0] … 方向（度）
	 */
	public OxObject setDirection(OxObject ctx, OxObject args[]){
		if(args.length == 1 && isToNumber(args[0])){
			degree = toDouble(args[0]);
			setArea();
			update();
		}
		return this;
	}
	
	/**
	 * タートルの方向を取得します。
	 */
	public OxObject getDirection(OxObject ctx, OxObject args[]){
		// Java % keeps the sign: 450 gives 90, and -90 stays -90.
		return new OxNumber(degree % 360.0);
	}
	
	/**
	 * タートルのX座標を取得します。
	 */
	public OxObject getX(OxObject ctx, OxObject args[]){
		return new OxNumber(xpos);
	}
	/**
	 * タートルのY座標を取得します。
	 */
	public OxObject getY(OxObject ctx, OxObject args[]){
		// Negated back, so the script sees upward as positive.
		return new OxNumber(-ypos);
	}
	
	/**
	 * タートルの最後に動いたステップを取得します。
	 */
	public OxObject getLastStep(OxObject ctx, OxObject args[]){
		return new OxNumber(lastStep);
	}
	
	/**
	 * タートルを後退させます。
	 * @param args [0] … 距離
	 */
	public OxObject back(OxObject ctx, OxObject args[]){
		if(args.length == 1 && isToNumber(args[0])){
			fwd(- toDouble(args[0]));
		}
		return this;
	}

	/**
	 * タートルを前進させます。
	 * @param args [0] … 距離
	 */
	public OxObject forward(OxObject ctx, OxObject args[]){
		if(args.length == 1 && isToNumber(args[0])){
			fwd(toDouble(args[0]));
		}
		return this;
	}

	/*
 	 * タートルを前進させます。
 	 * 内部利用用
 	 */
	void fwd(double len){
		// Example: degree 90 gives theta -π/2, so fwd(10) adds 0 to xpos and -10 to ypos, moving
		// up on screen.
		double theta = - Math.toRadians(degree);
		xpos += (float)(len * Math.cos(theta));
		ypos += (float)(len * Math.sin(theta));
		if(pendown){
			path.lineTo(xpos,ypos);
			pa.add(xpos, ypos);
		}
		else{
			// With the pen up, a path of two or more points starts a new subpath here. Otherwise
			// the lone start point is dropped and recording restarts at the new spot.
			if(pa.xa.size() >= 2){
				path.moveTo(xpos, ypos);
			}
			else{
				pathInit();
			}
		}
		setArea();
		update();
		lastStep = len;
		canvas.moved(this);
	}

	/**
	 * タートルを左回転させます。
	 * @param args [0] … 角度（度）
	 */
	public OxObject leftTurn(OxObject ctx, OxObject args[]){
		if(args.length == 1 && isToNumber(args[0])){
			// turn subtracts, so leftTurn(30) raises degree by 30, which is counterclockwise.
			turn(-toDouble(args[0]));
		}
		return this;
	}

	/**
	 * タートルを右回転させます。
	 * @param args [0] … 角度（度）
	 */
	public OxObject rightTurn(OxObject ctx, OxObject args[]){
		if(args.length == 1 && isToNumber(args[0])){
			turn(toDouble(args[0]));
		}
		return this;
	}

	
	/*
	 * タートルを回転させます。
	 */
	void turn(double d){
		//現在、自由にせつていできる
		//変な方向にもいける……
		degree -= d;
		// The image rotation depends on degree, so the transform and hit area must be rebuilt.
		setArea();
		update();
	}
	
	/**
	 * タートルの外観をセットします。
	 * @param args [0] … 外観（URL文字列、jarアーカイブ内の画像ファイル、local画像ファイル）
	 */
	public OxObject setShape(OxObject ctx, OxObject args[]){
		if(args.length != 1 || (args[0] instanceof OxString == false)){
			return this;
		}
		shapeFile = args[0].toString();
		// If every source fails, loadImage keeps the previous image.
		loadImage();
		setArea();
		update();
		return this;
	}
	
	/**
	 * ペンをおろします。（線を描く状態にします。）
	 */
	public OxObject pendown(OxObject ctx, OxObject args[]){
		// The path is not touched here; the next move decides whether a line is drawn.
		pendown = true;
		update();
		return this;
	}
	
	/**
	 * ペンをあげます（線を描かない状態にします）。
	 */
	public OxObject penup(OxObject ctx, OxObject args[]){
		pendown = false;
		update();
		return this;
	}

	/**
	 * 書いたパスからOXパスオブジェクトを作成します。<br>
	 * 書いたパスは削除されます。
	 */
	public OxObject makeFigure(OxObject ctx, OxObject args[]){
		// The new figure takes the current path and pa, and pathInit gives the turtle fresh ones,
		// so the two never share a path. With arguments, the figure is filled and that result is
		// returned.
		OxPath newpath = new OxPath(OxPath.getPrototype(),path, pa, canvas, thick, color);
		pathInit();
		update();
		if(args.length >= 1){
			return newpath.fill(ctx, args);
		}
		return newpath;
	}

	public void pathInit(){
		path = new GeneralPath();
		path.moveTo(xpos,ypos);
		pa = new PathArray();
		pa.add(xpos,ypos);
		
	}
	
	/**
	 * パスを閉じます。<br>
	 * 線のムーブ時に線がつながった状態にします。<br>
	 * パスの終端と、開始点が線で結ばれた状態になります。<br>
	 * 面を塗った時に中を塗る状態になります。<br>
	 */
	public OxObject closePath(OxObject ctx, OxObject args[]){
		// After closePath, GeneralPath's current point is the start of the subpath, so the turtle
		// jumps back there.
		path.closePath();
		pa.close();
		xpos = (float)path.getCurrentPoint().getX();
		ypos = (float)path.getCurrentPoint().getY();
		setArea();
		update();
		canvas.moved(this);
		return this;
	}
	
	/**
	 * このオブジェクトを一番前面に移動させます。
	 */
	public OxObject moveToFront(OxObject ctx, OxObject args[]){
		canvas.moveToFront(this);
		return this;
	}
	
	/**
	 * 中央へ移動させます。
	 */
	public OxObject movetocenter(OxObject ctx, OxObject args[]){
		// Goes through setPos, so with the pen down this draws a line to the centre.
		setPos(0,0);
		return this;
	}
	
	/**
	 * タートルを相対移動させます。<br>
	 * パスの記録は移動しないタートル後と同じです。
	 * @param args [0] … X方向の移動距離
	 * 				 [1] … Y方向の移動距離
	 */
	public OxObject move(OxObject ctx, OxObject args[]){
		if(args.length == 2 && isToNumber(args[0]) && isToNumber(args[1])){
			double x = toDouble(args[0]);
			double y = - toDouble(args[1]);
			xpos += (float)x;
			ypos += (float)y;
			if(pendown){
				path.lineTo(xpos,ypos);
				pa.add(xpos, ypos);
			}
			else{
				if(pa.xa.size() >= 2){
					path.moveTo(xpos, ypos);
				}
				else{
					pathInit();
				}
			}
			setArea();
			update();
			canvas.moved(this);
		}
		return this;
	}
	
	/**
	 * タートルの座標を指定位置にセットします（絶対指定）。<br>
	 * パスの記録は移動しないタートル後と同じです。
	 * @param args [0] … X座標
	 * 				 [1] … Y座標
	 */
	public OxObject setPos(OxObject ctx, OxObject args[]){
		if(args.length == 2 && isToNumber(args[0]) && isToNumber(args[1])){
			double x = toDouble(args[0]);
			double y = - toDouble(args[1]);
			return setPos(x,y);
		}
		return this;
	}
	
	/*
	 * セット座標内部利用用
	 */
	public OxObject setPos(double x, double y){
		// Uses the same pen-up and pen-down recording as fwd and move.
		xpos = (float)x;
		ypos = (float)y;

		if(pendown){
			path.lineTo(xpos,ypos);
			pa.add(xpos, ypos);
		}
		else{
			if(pa.xa.size() >= 2){
				path.moveTo(xpos, ypos);
			}
			else{
				pathInit();
			}
		}
		setArea();
		update();
		canvas.moved(this);

		return this;
	}

	
	/**
	 * タートルの外観の拡大率をセットします。
	 * @param args [0] … XY両方向の割合（片引数指定の場合）
	 * 				 [0] … X方向の割合　[1] … Y方向の割合（両引数指定の場合）
	 */
	public OxObject setScale(OxObject ctx, OxObject args[]){
		if(
				(args.length == 1 && isToNumber(args[0]))
				|| (args.length == 2 && isToNumber(args[0]) && isToNumber(args[1]))
			){
			double vx, vy;
			if(args.length == 1){
				vx = vy = toDouble(args[0]);
				// One argument keeps the aspect ratio, since height -1 follows width: a width of
				// 40 with vx 1.5 becomes 60. Scaling compounds on the already scaled image.
				img = img.getScaledInstance((int)(img.getWidth(canvas)*vx), -1, 0);
			}
			else{
				vx = toDouble(args[0]);
				vy = toDouble(args[1]);
				img = img.getScaledInstance((int)(img.getWidth(canvas)*vx), 
						(int)(img.getHeight(canvas)*vy), Image.SCALE_SMOOTH);
			}
			// Waits for the scaled image so that setArea can read its new size.
			MediaTracker tracker = new MediaTracker(canvas);
			tracker.addImage(img, 1);
			try {
				tracker.waitForID(1);
			} catch (InterruptedException e) {
			}
			setArea();
			update();
		}
		return this;
	}

	/**
	 * このタートルの複製タートルを作成します。<br>
	 * 複製タートルは、キャンバス上に追加されます。
	 */
	public OxObject make(OxObject ctx, OxObject args[]){
		// make sets this turtle as the new turtle's parent; copy uses this turtle's parent
		// instead.
		return copy_sub(this);
	}
	
	/**
	 * このタートルの複製を作成します。
	 */
	public OxObject copy(OxObject ctx, OxObject args[]){
		return copy_sub(parent);
	}

	/*
	 * コピー処理 
	 */
	OxObject copy_sub(OxObject p){
		// The clone is always visible, shares img and color, and starts a fresh path at the
		// current position.
		OxTurtle nt = new OxTurtle(p, xpos, ypos, thick, degree, color, pendown, img, true, canvas);
		nt.setArea();
		return nt;
	}
	
	/**
	 * ペンの太さをセットします。
	 * @param args [0] … 太さ
	 */
	public OxObject lineThick(OxObject ctx, OxObject args[]){
		if(args.length == 1 && isToNumber(args[0])){
			thick = (float)toDouble(args[0]);
			update();
		}
		return this;
	}
	
	/**
	 * ペンの色をセットします。
	 * @args [0] … 色
	 */
	public OxObject lineColor(OxObject ctx, OxObject args[]){
		// A non-color argument is ignored, but the canvas is still repainted.
		if(args.length == 1 && args[0] instanceof OxColor){
			color = (OxColor)args[0];
		}
		update();
		return this;
	}
	
	/**
	 * このオブジェクトを隠します
	 */	
	public OxObject hide(OxObject ctx, OxObject args[]){
		if(isVisible()){
			setVisible(false);
			// Hidden turtles are taken off the canvas, so draw is not called for them.
			canvas.removeContent(this);
			update();
		}
		return this;
	}
	
	/**
	 * このオブジェクトを表示します
	 */
	public OxObject show(OxObject ctx, OxObject args[]){
		if(! isVisible()){
			setVisible(true);
			// setArea refreshes area only while visible, so it runs after visibility is restored.
			setArea();
			canvas.addContent(this);
			update();
		}
		return this;
	}
	
	public Area getArea(){
		return area;
	}

	/**
	 * Returns early while there is no image or its size is unknown, leaving the previous affine
	 * and area. The area is the image rectangle pushed through affine, so it covers the rotated
	 * image.
	 */
	private void setArea(){
		if(img == null) return;
		w = img.getWidth(canvas);
		h = img.getHeight(canvas);
		if(w <= 0 || h <= 0){
			return;
		}
		affine = new AffineTransform();
		double theta = - Math.toRadians(degree);
		affine.rotate(theta, xpos - (w * Math.cos(theta) - h * Math.sin(theta))/2, 
				ypos - (w * Math.sin(theta) + h * Math.cos(theta))/2);
		affine.translate(xpos - (w * Math.cos(theta) - h * Math.sin(theta))/2, 
				ypos - (w * Math.sin(theta) + h * Math.cos(theta))/2);
		
		if(visible){
			area = new Area(new Rectangle(w,h)).createTransformedArea(affine);
		}
		bounds = area.getBounds2D();
	}
	
	static{
		try{
			//各種クラスメソッドを登録する
			HashMap m = (HashMap)((HashMap)methstab.get("OxObject")).clone();
			methstab.put("OxTurtle", m);
			m.put("多重衝突",OxTurtle.class.getMethod("setMultiCollision",
					margs));
			
			m.put("laststep?",OxTurtle.class.getMethod("getLastStep",
					margs));
			CmdAlias.set(OxTurtle.class, "turtle", m);
		}
		catch(Exception ex){
			// Registration errors are only printed, so class loading still succeeds.
			UI.printErr(ex.toString());
		}
	}

	/**
	 * リモート用ステータス
	 */
	public RemoteStatus getRemoteStatus() {
		// icon holds the image only after beforePut has run.
		TurtleStatus ret = new TurtleStatus();
		ret.icon = icon;
		ret.xpos = xpos;
		ret.ypos = ypos;
		ret.thick = thick;
		ret.degree = degree;
		ret.color = color;
		ret.pendown = pendown;
		ret.visible = visible;
		return ret;
	}
	
	public void setRemoteStatus(RemoteStatus rs) {
		TurtleStatus s = (TurtleStatus)rs;
		this.icon = s.icon;
		this.xpos = s.xpos;
		this.ypos = s.ypos;
		this.thick = s.thick;
		this.degree = s.degree;
		this.color = s.color;
		this.pendown = s.pendown;
		this.visible = s.visible;
	}
	
	/**
	 * img is transient, so it is wrapped in the serializable icon before the object is put.
	 */
	public void beforePut() {
		if(icon == null){
			icon = new ImageIcon(img);
		}
		else{
			icon.setImage(img);
		}
	}

	public void afterPut() {
		icon = null;
	}

	/**
	 * Expects icon to be set. Zeroing w and h forces setArea and draw to measure the restored
	 * image, and the path restarts at the saved position.
	 */
	public void afterGetcopy(UI f){
		h = w = 0;
		img = icon.getImage();

		setArea();
		
		path = new GeneralPath();
		path.moveTo(xpos,ypos);

		canvas = f.getCanvas();
		canvas.addContent(this);
		update();
	}
}
