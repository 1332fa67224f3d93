/*
 * Defines the melody instrument object that scripts create, give a melody and have played on a
 * MIDI track. The static block gives the class its own copy of the base object's method table and
 * registers it under the alias "musicInstrument". make and copy build new instruments from an
 * instrument name, a 1-based program number, or the current program. Each new instrument takes the
 * next channel from the shared counter and is registered with the synth. Velocity changes are
 * passed on to the attached melody, and setTrackPlayMelody writes the program and then the
 * melody's notes to a track.
 */
package o3;

import java.util.HashMap;

import javax.sound.midi.Track;

public class OxMelodyInstrument extends OxInstrumentCommon {
  private static final long serialVersionUID = -3364453874708283789L;
  /**
   * Stays null until setMelody succeeds. Once set, it is kept at this instrument's velocity by
   * setMelody and setVelocity.
   */
  OxMelody melody;

  // OxObjectのメソッド表を複製して登録する
  static {
    // The table is cloned so that later additions for this class do not change OxObject's table.
    // HashMap.clone is shallow, so the values themselves are shared. Any failure, such as a
    // missing OxObject entry, is only printed, and the class still loads.
    try {
      HashMap m = (HashMap)((HashMap)methstab.get("OxObject")).clone();
      methstab.put("OxMelodyInstrument", m);
      CmdAlias.set(OxMelodyInstrument.class, "musicInstrument", m);
    } catch (Exception ex) {
      UI.printErr(ex.toString());
    }
  }

  public OxMelodyInstrument() {
    // Program 0 is the first instrument; progStr becomes "1".
    this(OxRoot.getRoot(), 0);
  }

  public OxMelodyInstrument(OxObject owner, String prog_str) {
    // str2prog returns a 1-based number, so 1 is subtracted to get the 0-based prog. For example,
    // "ギター" gives 25, then prog 24. A name that is neither listed nor numeric makes str2prog throw
    // NumberFormatException.
    this(owner, str2prog(prog_str)-1);
  }

  /**
   * prog is held 0-based, while progStr holds the same program 1-based. For prog 24, progStr is
   * "25", which the string constructor turns back into prog 24.
   */
  public OxMelodyInstrument(OxObject owner, int prog ) {
    parent = owner;
    cname = "OxMelodyInstrument";
    setSelfProp();
    this.prog = prog;
    progStr = String.valueOf(prog + 1);
  }

  public String getTypeName() {
    return UI.getMsg("InstrumentObjName");
  }

  public String getValueStr() {
    return "";
  }

  public String toString() {
    return "[" + UI.getMsg("InstrumentObjName") + "]";
  }

  public int getVelocity() {
    return velocity;
  }

  /**
   * The new instrument's owner is this instrument, whereas copy uses this instrument's parent.
   */
  public OxObject make(OxObject ctx, OxObject[] args) {
    OxMelodyInstrument ni;
    // A string first argument is used whatever the argument count. A number is accepted only when
    // it is the sole argument.
    if (args.length >= 1 && args[0] instanceof OxString) {
      ni = new OxMelodyInstrument(this, ((OxString)args[0]).toString());
    } else if (args.length == 1 && args[0] instanceof OxNumber) {
      // Script numbers are 1-based: 1 gives prog 0.
      ni = new OxMelodyInstrument(this, ((OxNumber)args[0]).intValue() - 1);
    } else {
      // With no usable argument, the current progStr is parsed again, so the new instrument keeps
      // this one's program.
      ni = new OxMelodyInstrument(this, progStr);
    }
    // The channel is taken before the synth registration, so the synth receives the instrument
    // with its channel already set.
    ni.setChannel();
    Synth.getSynth().addMelodyInst(ni);
    return ni;
  }

  public OxObject copy(OxObject ctx, OxObject[] args) {
    OxMelodyInstrument ni;
    // Same argument rules as make. The only difference is the owner passed to the constructor.
    if (args.length >= 1 && args[0] instanceof OxString) {
      ni = new OxMelodyInstrument(parent, ((OxString)args[0]).toString());
    } else if (args.length == 1 && args[0] instanceof OxNumber) {
      ni = new OxMelodyInstrument(parent, ((OxNumber)args[0]).intValue() - 1);
    } else {
      ni = new OxMelodyInstrument(parent, progStr);
    }
    ni.setChannel();
    Synth.getSynth().addMelodyInst(ni);
    return ni;
  }

  public void setChannel() {
    // Takes the shared counter, then advances it only while it is below 8. From 7, this instrument
    // gets 7 and the counter becomes 8. Every instrument made after that also gets channel 8.
    chan = last_chan;
    if (chan < 8) {
      last_chan++;
    }
  }

  // Melodyの設定
  public OxObject setMelody(OxObject ctx, OxObject[] args) {
    // Any argument count other than one, or a type other than melody or string, leaves the current
    // melody unchanged. Either way the instrument itself is returned.
    if (args.length == 1) {
      if (args[0] instanceof OxMelody) {
        melody = (OxMelody)args[0];
        melody.setVelocity(velocity);
      } else if (args[0] instanceof OxString) {
        // A string is wrapped in a fresh melody through its add method, with this instrument as
        // the context.
        melody = new OxMelody();
        melody.add(this, new OxObject[]{args[0]});
        melody.setVelocity(velocity);
      }
    }
    return this;
  }

  // 現在全てのインスタントを消す
  public OxObject clearAll(OxObject ctx, OxObject[] args) {
    // Acts on the synth's whole list of melody instruments, not just this one.
    Synth.getSynth().delAllMelodyInst();
    return this;
  }

  // Velocityを設定する
  public OxObject setVelocity(OxObject ctx, OxObject[] args) {
    // A missing argument, a non-numeric argument, or a value outside 0 to 127 (the MIDI velocity
    // range) is ignored without an error.
    if (args.length >= 1) {
      if (isToNumber(args[0])) {
        int v = toInt(args[0]);
        if (v >= 0 && v <= 127) {
          velocity = v;
          if (melody != null) {
            melody.setVelocity(velocity);
          }
        }
      }
    }
    return this;
  }

  void setTrackPlayMelody(OxInstrumentCommon inst, Track trk) {
    // The cast throws ClassCastException if inst is not a melody instrument.
    OxMelody m = ((OxMelodyInstrument)inst).getMelodyObj();
    // The program is set on the track before any melody notes are written. With no melody, only
    // the program is set.
    inst.setProgram(trk);
    if (m != null) m.setTrackMelody(trk, chan, inst.getProgram());
  }

  /**
   * Maps full instrument names and common nicknames (katakana, hiragana, English and one Korean
   * name) to 1-based program numbers from 1 to 128. Comparison is exact and case-sensitive, and
   * the first match wins. Any other string is parsed as an integer, with no range check.
   */
  static int str2prog(String name) {
    // GM1
    if (name.equals("グランドピアノ")) return 1;
    if (name.equals("ブライトピアノ")) return 2;
    if (name.equals("エレクトリックグランドピアノ")) return 3;
    if (name.equals("ホンキートンクピアノ")) return 4;
    if (name.equals("エレクトリックピアノ１")) return 5;
    // Full-width and ASCII digit forms map to the same program.
    if (name.equals("エレクトリックピアノ1")) return 5;
    if (name.equals("エレクトリックピアノ２")) return 6;
    if (name.equals("エレクトリックピアノ2")) return 6;
    if (name.equals("ハープシコード")) return 7;
    if (name.equals("クラビネット")) return 8;
    if (name.equals("チェレスタ")) return 9;
    if (name.equals("グロッケンシュピール")) return 10;
    if (name.equals("ミュージックボックス")) return 11;
    if (name.equals("ビブラフォン")) return 12;
    if (name.equals("マリンバ")) return 13;
    if (name.equals("シロフォン")) return 14;
    if (name.equals("チューブラーベル")) return 15;
    if (name.equals("ダルシマー")) return 16;
    if (name.equals("ドローバーオルガン")) return 17;
    if (name.equals("パーカッシブオルガン")) return 18;
    if (name.equals("ロックオルガン")) return 19;
    if (name.equals("チヤーチオルガン")) return 20;
    if (name.equals("リードオルガン")) return 21;
    if (name.equals("アコーディオン")) return 22;
    if (name.equals("ハーモニカ")) return 23;
    if (name.equals("タンゴアコーディオン")) return 24;
    if (name.equals("ナイロンギター")) return 25;
    if (name.equals("スティールギター")) return 26;
    if (name.equals("ジャズギター")) return 27;
    if (name.equals("クリーンギター")) return 28;
    if (name.equals("ミュートギター")) return 29;
    if (name.equals("オーバードライブギター")) return 30;
    if (name.equals("ディストーションギター")) return 31;
    if (name.equals("ギターハーモニクス")) return 32;
    if (name.equals("アコースティックベース")) return 33;
    if (name.equals("フィンガーベース")) return 34;
    if (name.equals("ピックベース")) return 35;
    if (name.equals("フレットレスベース")) return 36;
    if (name.equals("スラップベース１")) return 37;
    if (name.equals("スラップベース1")) return 37;
    if (name.equals("スラップベース２")) return 38;
    if (name.equals("スラップベース2")) return 38;
    if (name.equals("シンセベース１")) return 39;
    if (name.equals("シンセベース1")) return 39;
    if (name.equals("シンセベース２")) return 40;
    if (name.equals("シンセベース2")) return 40;
    if (name.equals("バイオリン")) return 41;
    if (name.equals("ビオラ")) return 42;
    if (name.equals("チェロ")) return 43;
    if (name.equals("コントラバス")) return 44;
    if (name.equals("トレモロストリングス")) return 45;
    if (name.equals("ピチカートストリングス")) return 46;
    if (name.equals("オーケストラハープ")) return 47;
    if (name.equals("ティンパニ")) return 48;
    if (name.equals("ストリングス")) return 49;
    if (name.equals("スローストリングス")) return 50;
    if (name.equals("シンセストリングス１")) return 51;
    if (name.equals("シンセストリングス1")) return 51;
    if (name.equals("シンセストリングス２")) return 52;
    if (name.equals("シンセストリングス2")) return 52;
    if (name.equals("コーラス")) return 53;
    if (name.equals("ボイス")) return 54;
    if (name.equals("シンセボイス")) return 55;
    if (name.equals("オーケストラヒット")) return 56;
    if (name.equals("トランペット")) return 57;
    if (name.equals("トロンボーン")) return 58;
    if (name.equals("チューバ")) return 59;
    if (name.equals("ミュートトランペット")) return 60;
    if (name.equals("フレンチホルン")) return 61;
    if (name.equals("ブラスセクション")) return 62;
    if (name.equals("シンセブラス１")) return 63;
    if (name.equals("シンセブラス1")) return 63;
    if (name.equals("シンセブラス２")) return 64;
    if (name.equals("シンセブラス2")) return 64;
    if (name.equals("ソプラノサックス")) return 65;
    if (name.equals("アルトサックス")) return 66;
    if (name.equals("テナーサックス")) return 67;
    if (name.equals("バリトンサックス")) return 68;
    if (name.equals("オーボエ")) return 69;
    if (name.equals("イングリッシュホルン")) return 70;
    if (name.equals("バスーン")) return 71;
    if (name.equals("クラリネット")) return 72;
    if (name.equals("ピッコロ")) return 73;
    if (name.equals("フルート")) return 74;
    if (name.equals("リコーダー")) return 75;
    if (name.equals("パンフルート")) return 76;
    if (name.equals("ブロウボトル")) return 77;
    if (name.equals("尺八")) return 78;
    if (name.equals("ホイッスル")) return 79;
    if (name.equals("オカリナ")) return 80;
    if (name.equals("スクウェアリード")) return 81;
    if (name.equals("ソートゥースリード")) return 82;
    if (name.equals("カリオペ")) return 83;
    if (name.equals("チフリード")) return 84;
    if (name.equals("チャランゴ")) return 85;
    if (name.equals("ボイスリード")) return 86;
    if (name.equals("フィフスリード")) return 87;
    if (name.equals("ベースアンドリード")) return 88;
    if (name.equals("ニューエイジパッド")) return 89;
    if (name.equals("ワームパッド")) return 90;
    if (name.equals("ポリシンセパッド")) return 91;
    if (name.equals("クワイアパッド")) return 92;
    if (name.equals("ボウドパッド")) return 93;
    if (name.equals("メタリックパッド")) return 94;
    if (name.equals("ハロパッド")) return 95;
    if (name.equals("スウィープパッド")) return 96;
    if (name.equals("アイスレイン")) return 97;
    if (name.equals("サウンドトラック")) return 98;
    if (name.equals("クリスタル")) return 99;
    if (name.equals("アトモスフィア")) return 100;
    if (name.equals("ブライトネス")) return 101;
    if (name.equals("ゴブリン")) return 102;
    if (name.equals("エコードロップ")) return 103;
    if (name.equals("エスエフ")) return 104;
    if (name.equals("シタール")) return 105;
    if (name.equals("バンジョー")) return 106;
    if (name.equals("三味線")) return 107;
    if (name.equals("琴")) return 108;
    if (name.equals("カリンバ")) return 109;
    if (name.equals("バグパイプ")) return 110;
    if (name.equals("フィドル")) return 111;
    if (name.equals("シャナイ")) return 112;
    if (name.equals("ティンクルベル")) return 113;
    if (name.equals("アゴゴ")) return 114;
    if (name.equals("スティールドラム")) return 115;
    if (name.equals("ウッドブロック")) return 116;
    if (name.equals("太鼓")) return 117;
    if (name.equals("メロディックタム")) return 118;
    if (name.equals("シンセドラム")) return 119;
    if (name.equals("リバースシンバル")) return 120;
    if (name.equals("ギターフレットノイズ")) return 121;
    if (name.equals("ブレスノイズ")) return 122;
    if (name.equals("シーショア")) return 123;
    if (name.equals("バード")) return 124;
    if (name.equals("テレフォン")) return 125;
    if (name.equals("ヘリコプター")) return 126;
    if (name.equals("アプローズ")) return 127;
    if (name.equals("ガンショット")) return 128;
    // 通称で 返答するもの
    if (name.equals("ピアノ")) return 1;
    // Nicknames map to a representative program. For example, "ピアノ", "ぴあの" and "piano" all give 1.
    if (name.equals("ぴあの")) return 1;
    if (name.equals("piano")) return 1;
    if (name.equals("피아노")) return 1;
    if (name.equals("クリスマスベル")) return 15;
    if (name.equals("くりすますべる")) return 15;
    if (name.equals("christmasbell")) return 15;
    if (name.equals("オルガン")) return 19;
    if (name.equals("おるがん")) return 19;
    if (name.equals("organ")) return 19;
    if (name.equals("アコーディオン")) return 22;
    if (name.equals("あこーでぃおん")) return 22;
    if (name.equals("accordion")) return 22;
    if (name.equals("ギター")) return 25;
    if (name.equals("ぎたー")) return 25;
    if (name.equals("guitar")) return 25;
    if (name.equals("ベース")) return 33;
    if (name.equals("べーす")) return 33;
    if (name.equals("base")) return 33;
    if (name.equals("トランペット")) return 57;
    if (name.equals("とらんぺっと")) return 57;
    if (name.equals("trumpet")) return 57;
    if (name.equals("クラリネット")) return 72;
    if (name.equals("くらりねっと")) return 72;
    if (name.equals("clarinet")) return 72;
    if (name.equals("ベル")) return 113;
    if (name.equals("べる")) return 113;
    if (name.equals("bell")) return 113;
    if (name.equals("鳴き声")) return 124;
    if (name.equals("なきごえ")) return 124;
    if (name.equals("bird")) return 124;

    // A numeric string such as "25" passes through unchanged. A non-numeric one throws
    // NumberFormatException to the caller.
    return new Integer(name);
  }

  // melodyを返す
  public OxMelody getMelodyObj() {
    // Returns null if no melody has been set.
    return melody;
  }

}
