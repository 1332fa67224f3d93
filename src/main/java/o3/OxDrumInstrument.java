/*
 * Represents a drum part for the script's MIDI output: each instance holds a program (a drum note
 * number), a velocity and an optional drum melody, and always plays on channel index 9, which
 * General MIDI reserves for percussion. make and copy create new drums, with this object or its
 * parent as parent, and register each one with the shared Synth, while clearAll removes every
 * registered drum. setMelody and setVelocity keep the melody's velocity in step with the
 * instrument's. setTrackPlayMelody writes the program and then the melody into a MIDI track.
 */
package o3;

import java.util.HashMap;

import javax.sound.midi.Track;

/**
 * o3のドラム音源オブジェクト
 */
public class OxDrumInstrument extends OxInstrumentCommon {
    private static final long serialVersionUID = -6134353593243650163L;

    /**
     * このドラムに設定されたメロディ
     */
    OxDrumMelody melody;


    /**
     * ダイナミック変数の初期化
     */
    static {
    	try {
        	// Failures are printed rather than thrown, so a missing OxObject entry leaves this
        	// class without a table or alias.
        	HashMap m = (HashMap)((HashMap)methstab.get("OxObject")).clone();
        	methstab.put("OxDrumInstrument", m);
        	CmdAlias.set(OxDrumInstrument.class, "musicDrumInstrument", m);
    	}
    	catch (Exception ex) {
    		UI.printErr(ex.toString());
    	}
    }


    public OxDrumInstrument() {
	// The default drum has the root as parent and program 0.
	this(OxRoot.getRoot(), 0);
    }


    /**
     * 他の動的オブジェクトから生成
     * @param parentObj 親オブジェクト
     * @param progStr 楽器名
     */
    public OxDrumInstrument(OxObject parentObj, String progStr) {
	// str2prog runs before this object exists, so an unknown non-numeric name makes the
	// constructor throw NumberFormatException.
	this(parentObj, OxDrumInstrument.str2prog(progStr));
    }


    /**
     * 他の動的オブジェクトから生成
     * @param parentObj 親オブジェクト
     * @param prog プログラム番号
     */
    public OxDrumInstrument(OxObject parentObj, int prog) {
        this.parent = parentObj;
        this.cname = "OxDrumInstrument";
        this.setSelfProp();
    	this.prog = prog;
    	// progStr holds the decimal form of prog, so make and copy can rebuild the same drum
    	// through str2prog's numeric fallback.
    	this.progStr = String.valueOf(prog);
        // Index 9 is channel 10 in General MIDI, the percussion channel, and is used for every
        // drum whatever its program.
        this.chan = 9;
    }


    /**
     * このオブジェクトの型名を返す
     */
    public String
    getTypeName() {
	return UI.getMsg("DrumObjName");
    }


    /**
     * このオブジェクトの値の文字列表現を返す
     */
    public String
    getValueStr() {
	return "";
    }


    /**
     * 文字表現を返す
     */
    public String
    toString() {
	return "[" + UI.getMsg("DrumObjName") + "]";
    }


    /**
     * 自身を親として新しいオブジェクトを作る
     * @param ctx コンテキスト
     * @param args 引数
     */
    public OxObject
    make(OxObject ctx, OxObject[] args) {
    	OxDrumInstrument ni;

    	// A string argument names a drum or holds a number, a number argument is used directly,
    	// and anything else copies this drum's program; the new drum's parent is this object.
    	if (args.length == 1 &&
    	    args[0] instanceof OxString) {
    	    ni = new OxDrumInstrument(this, ((OxString)args[0]).toString());
    	}
        else if (args.length == 1 &&
        	 args[0] instanceof OxNumber) {
            ni = new OxDrumInstrument(this, ((OxNumber)args[0]).intValue());
        }
	else {
	    // Example: a drum with prog 40 has progStr "40", which str2prog parses back to 40.
	    ni = new OxDrumInstrument(this, this.progStr);
	}
	// Every new drum is registered with the shared Synth, and clearAll later removes these
	// registrations.
	Synth.getSynth().addDrumInst(ni);
	return ni;
    }


    /**
     * 自身と同じ親で新しいオブジェクトを作る
     * @param ctx コンテキスト
     * @param args 引数
     */
    public OxObject
    copy(OxObject ctx, OxObject[] args) {
    	OxDrumInstrument ni;

    	// Same argument handling as make, but the new drum shares this drum's parent instead of
    	// being its child.
    	if (args.length == 1 &&
    	    args[0] instanceof OxString) {
    	    ni = new OxDrumInstrument(this.parent, ((OxString)args[0]).toString());
    	}
        else if (args.length == 1 &&
        	 args[0] instanceof OxNumber) {
            ni = new OxDrumInstrument(this.parent, ((OxNumber)args[0]).intValue());
        }
	else {
	    ni = new OxDrumInstrument(this.parent, this.progStr);
	}
	Synth.getSynth().addDrumInst(ni);
	return ni;
    }


    /**
     * メロディをセットする
     * @param ctx コンテキスト
     * @param args 引数
     * @return このオブジェクト自身
     */
    public OxObject
    setMelody(OxObject ctx, OxObject[] args) {
	// A drum melody is stored as given, while a string is added to a fresh melody; other arguments
	// or counts leave the melody unchanged. In both stored cases the current velocity is pushed to
	// the melody.
	if (args.length == 1) {
	    if (args[0] instanceof OxDrumMelody) {
        	    this.melody = (OxDrumMelody)args[0];
        	    this.melody.setVelocity(this.velocity);
	    }
	    else if (args[0] instanceof OxString) {
        	    this.melody = new OxDrumMelody();
        	    this.melody.add(this, new OxObject[]{args[0]});
        	    this.melody.setVelocity(this.velocity);
	    }
	}
	return this;
    }


    /**
     * 登録されたドラムをすべて削除する
     * @param ctx コンテキスト
     * @param args 引数
     * @return このオブジェクト自身
     */
    public OxObject
    clearAll(OxObject ctx, OxObject[] args) {
	// Affects every drum registered with the Synth, not only this one.
	Synth.getSynth().delAllDrumInst();
    	return this;
    }


    /**
     * ドラムの音量をセットする
     * @param ctx コンテキスト
     * @param args 引数
     * @return このオブジェクト自身
     */
    public OxObject
    setVelocity(OxObject ctx, OxObject[] args) {
        // Non-numeric arguments and values outside the MIDI range 0..127 are ignored without
        // error; a melody set earlier gets the new velocity at once.
        if (args.length >= 1 && this.isToNumber(args[0])) {
            int v = this.toInt(args[0]);
	    if (v >= 0 && v <= 127) {
    	        this.velocity = v;
	        if (melody != null) this.melody.setVelocity(velocity);
    	    }
        }
	return this;
    }


    /**
     * 楽器のメロディをトラックに設定する
     * @param inst 対象の楽器
     * @param trk 制作対象トラック
     */
    void
    setTrackPlayMelody(OxInstrumentCommon inst, Track trk) {
        // The instrument must be an OxDrumInstrument or the cast throws ClassCastException; the
        // program is written to the track even when no melody is set.
        OxDrumMelody m = ((OxDrumInstrument)inst).getDrumMelodyObj();
        inst.setProgram(trk);
        if (m != null) {
            m.setTrackMelody(trk, inst.getChannel(), inst.getProgram());
        }
    }


    /**
     * ドラムの音色名をプログラム番号に変換する
     * @param progStr 音色を表す文字列
     * @return 変換されたプログラム番号
     */
    static int
    str2prog(String progStr) {
	// Each drum is accepted in katakana, hiragana and English spellings that map to the same note
	// number; any other string must parse as a decimal integer, or a NumberFormatException is
	// thrown.
	if (progStr.equals("バス")) return 35;
	else if (progStr.equals("ばす")) return 35;
	else if (progStr.equals("bass")) return 35;
	else if (progStr.equals("拍手")) return 39;
	else if (progStr.equals("はくしゅ")) return 39;
	else if (progStr.equals("clapping")) return 39;
	else if (progStr.equals("スネア")) return 40;
	else if (progStr.equals("すねあ")) return 40;
	else if (progStr.equals("snare")) return 40;
	else if (progStr.equals("ハイハット")) return 46;
	else if (progStr.equals("はいはっと")) return 46;
	else if (progStr.equals("hi-hat")) return 46;
	else if (progStr.equals("チャイニーズ")) return 52;
	else if (progStr.equals("ちゃいにーず")) return 52;
	else if (progStr.equals("chinese")) return 52;
	else if (progStr.equals("ライド")) return 53;
	else if (progStr.equals("らいど")) return 53;
	else if (progStr.equals("ride")) return 53;
	else if (progStr.equals("タム")) return 50;
	else if (progStr.equals("たむ")) return 50;
	else if (progStr.equals("tom")) return 50;
	else if (progStr.equals("タンバリン")) return 54;
	else if (progStr.equals("たんばりん")) return 54;
	else if (progStr.equals("tambourine")) return 54;
	else if (progStr.equals("ボンゴ")) return 60;
	else if (progStr.equals("ぼんご")) return 60;
	else if (progStr.equals("bongo")) return 60;
	else if (progStr.equals("コンガ")) return 63;
	else if (progStr.equals("こんが")) return 63;
	else if (progStr.equals("conga")) return 63;
	else if (progStr.equals("ホイッスル")) return 72;
	else if (progStr.equals("ほいっする")) return 72;
	else if (progStr.equals("whistle")) return 72;
	else if (progStr.equals("トライアングル")) return 81;
	else if (progStr.equals("とらいあんぐる")) return 81;
	else if (progStr.equals("triangle")) return 81;
	else
	{
        	// The result is unboxed to int; for example "40" returns 40, the same value as
        	// "snare".
        	return new Integer(progStr);
	}
    }


    /**
     * ドラムのメロディを取り出す
     * @return ドラムのメロディ
     */
    public OxDrumMelody
    getDrumMelodyObj() {
        // Returns null while no melody has been set, which setTrackPlayMelody checks for.
        return this.melody;
    }

}
