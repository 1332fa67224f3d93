package o3;

import java.util.ListResourceBundle;

/**
 * Language-independent resources: icon paths (classpath root), the names every object binds to
 * itself, colour names, the names the prototypes have in the root, and the handler names the
 * events look for. Names are in the form Executor.toHalfAlnumStr gives (Japanese or lower case).
 */
public class CommonResource extends ListResourceBundle {
    static final Object[][] contents = {
	{"CutIcon", "image/cut.png"},
	{"CopyIcon", "image/copy.png"},
	{"PasteIcon", "image/paste.png"},
	{"UndoIcon", "image/undo.png"},
	{"RedoIcon", "image/redo.png"},
	{"ClearIcon", "image/clear.png"},
	{"ServerIcon", "image/server.png"},
	{"SelfNames", new String[] {"自分", "self"}},
	{"BlackObjName", "黒"},
	{"RedObjName", "赤"},
	{"GreenObjName", "緑"},
	{"BlueObjName", "青"},
	{"YellowObjName", "黄色"},
	{"MagentaObjName", "紫"},
	{"CyanObjName", "水色"},
	{"WhiteObjName", "白"},
	{"NumberObjName", "数"},
	{"BigIntegerObjName", "多倍長"},
	{"ArrayObjName", "配列"},
	{"ColorObjName", "色"},
	{"PaletteObjName", "パレット"},
	{"ConsoleObjName", "コンソール"},
	{"FileObjName", "ファイル"},
	{"ServerObjName", "サーバー"},
	{"WebClientObjName", "ウェブ"},
	{"TurtleObjName", "タートル"},
	{"PathObjName", "図形"},
	{"LabelObjName", "ラベル"},
	{"SliderObjName", "スライダー"},
	{"CmbBoxObjName", "メニュー"},
	{"BackgoundObjName", "画面"},
	{"SerialObjName", "シリアルポート"},
	{"KinexObjName", "キネクト"},
	{"LeapMotionObjName", "リープモーション"},
	{"InstrumentObjName", "楽器"},
	{"DrumObjName", "打楽器"},
	{"MelodyObjName", "メロディー"},
	{"CodeObjName", "コード"},
	{"RythmObjName", "リズム"},
	{"DrumsetObjName", "ドラム"},
	{"eventmethods", new String[] {"動作", "action"}},
	{"collisionmethods", new String[] {"衝突", "collision"}},
	{"lmcirclemethods", new String[] {"円", "circle"}},
	{"lmswipemethods", new String[] {"スワイプ", "swipe"}},
	{"lmscreentapmethods", new String[] {"スクリーンタップ", "screentap"}},
	{"lmkeytapmethods", new String[] {"キータップ", "keytap"}},
    };

    protected Object[][] getContents() {
	return contents;
    }
}
