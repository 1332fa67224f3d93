package o3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class OxDrumMelody extends OxMelodyCommon {
	
	private static final long	serialVersionUID
		= 2661877493748929269L;
	/* Patterns */
	static String	notePattern;
	/* Variables */
	OxDrumInstrument	instrument;
	/* Drum slot */
	boolean	drum = false;
	int	drum_do = 36;
	int	drum_ta = 38;
	int	drum_tu = 42;
	int	drum_ku = 44;
	int	drum_ti = 46;
	int	drum_pa = 49;

	/* static initializer */
	static {
		try {
			HashMap m = (HashMap)((HashMap)methstab.get("OxObject"))
					.clone();
			methstab.put("OxDrumMelody", m);
			/* aliases of commands to set */
			CmdAlias.set(OxDrumMelody.class, "musicDrum", m);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
		notePattern = "\u30c9|\u30c8|\u30bf|\u30c1|\u30f3|\u30c4|\u30af|\u30d1|"
				+ "\u3069|\u3068|\u305f|\u3061|\u3064|\u304f|\u3071|\u3093|"
				+ "D|T|S|K|C|P|N|"
				+ "d|t|s|k|c|p|n|"
				+ "\uff24|\uff34|\uff33|\uff2b|\uff23|\uff30|\uff2e|"
				+ "\uff44|\uff54|\uff53|\uff4b|\uff43|\uff50|\uff4e|"
				+ "\u30fb|,|\uff64|\u3001|\uff0c| |\u3000|\uff0e|\u3002|\\.|&|\uff06|"
				+ "16|32|1|2|4|8|\uff11\uff16|\uff13\uff12|\uff11|\uff12|\uff14|\uff18|"
				+ "\\{|\\}|\uff5b|\uff5d";
	}
	
	/* contructors */
	public OxDrumMelody() {
		this(OxRoot.getRoot(), false);
	}
	public OxDrumMelody(boolean d) {
		this(OxRoot.getRoot(), d);
	}
	public OxDrumMelody(OxObject p) {
		this(p, false);
	}
	public OxDrumMelody(OxObject p, boolean d) {
		this.parent = p;
		this.drum = d;
		/* set basic info */
		this.cname = "OxDrumMelody";
		setSelfProp();
		this.pattern = Pattern.compile(notePattern);
		if (d == true) {
			instrument = new OxDrumInstrument();
		}
	}
	
	OxDrumMelody newInstance() {
		return new OxDrumMelody();
	}
	/* reflexives */
	public String getTypeName() {
		return UI.getMsg("DrumsetObjName");
	}
	public String getValueStr() {
		return "";
	}
	public String toString() {
		return "[" + UI.getMsg("DrumsetObjName") + "]";
	}
	/* reflexive lisp spec */
	/* make phrase object */
	public OxObject make(OxObject ctx, OxObject[] args) {
		return make_sub(this, args);
	}
	/* make copy of Phrase */
	public OxObject copy(OxObject ctx, OxObject[] args) {
		return make_sub(parent, args);
	}
	/* subroutine for make-object / copy */
	OxObject make_sub(OxObject p, OxObject[] args) {
		OxDrumMelody nm = new OxDrumMelody(p, drum);
		this.copyStatus(nm);
		/* string indicates music score */
		if (args.length == 1 && (args[0] instanceof OxString)) {
			nm.str2note(((OxString)args[0]).toString());
		}
		return nm;
	}
	
	/* copy melody parameters */
	OxMelodyCommon copyStatus(OxMelodyCommon d) {
		Vector nv = new Vector();
		for (int i = 0; i < melody.size(); i++) {
			nv.add( ((Note)melody.get(i)).copy() );
		}
		OxDrumMelody nm = (OxDrumMelody)d;
		nm.setMelody(nv);
		/* other parameters */
		nm.instrument = this.instrument;
		nm.drum_do = this.drum_do;
		nm.drum_ta = this.drum_ta;
		nm.drum_tu = this.drum_tu;
		nm.drum_ku = this.drum_ku;
		nm.drum_ti = this.drum_ti;
		nm.drum_pa = this.drum_pa;
		return nm;
	}
	/* add music score */
	public OxObject add(OxObject ctx, OxObject[] args) {
		/* arguments */
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof OxString) {
				str2note(((OxString)args[i]).toString());
			} else if (args[i] instanceof OxDrumMelody) {
				OxDrumMelody m = (OxDrumMelody)args[i];
				melody.addAll(m.getMelody());
			}
		}
		return this;
	}
	/* set velocity */
	public OxObject setVelocity(OxObject ctx, OxObject[] args) {
		if (args.length >= 1 && this.isToNumber(args[0])) {
			int v = this.toInt(args[0]);
			if (v >= 0 && v <= 127) {
				setVelocity(v);
			}
		}
		return this;
	}
	/* assign instruments to drums */
	public OxObject setInstrument(OxObject ctx, OxObject[] args)  {
		if (args.length <= 1) {
			return this;
		}
		String str = args[0].toString();
		int len = str.length();
		for (int i = 0; i < (args.length - 1) && i < len; i++) {
			OxObject arg = args[i + 1];
			int inst = -1;
			if (arg instanceof OxNumber) {
				inst = ((OxNumber)arg).intValue();
			} else if (arg instanceof OxString) {
				inst = str2inst(((OxString)arg).toString());
			}
			if (inst < 35 || inst > 81) {
				continue;
			}
			/* assign drum and instrument */
			char c = str.charAt(i);
			if (c == '\u30c9' || c == '\u3069' ||
					c == 'D' || c == 'd' ||
					c == 'Ｄ' || c == 'ｄ') {
				drum_do = inst;
			} else if (c == '\u30bf' || c == '\u305f' ||
					c == 'T' || c == 't' ||
					c == 'Ｔ' || c == 'ｔ') {
				drum_ta = inst;
			} else if (c == '\u30c4' || c == '\u3064' ||
					c == 'S' || c == 's' ||
					c == 'Ｓ' || c == 'ｓ') {
				drum_tu = inst;
			} else if (c == '\u30af' || c == '\u304f' ||
					c == 'K' || c == 'k' ||
					c == 'Ｋ' || c == 'ｋ') {
				drum_ku = inst;
			} else if (c == '\u30c1' || c == '\u3061' ||
					c == 'C' || c == 'c' ||
					c == 'Ｃ' || c == 'ｃ') {
				drum_ti = inst;
			} else if (c == '\u30d1' || c == '\u3071' ||
					c == 'P' || c == 'p' ||
					c == 'Ｐ' || c == 'ｐ') {
				drum_pa = inst;
			}
		}
		return this;
	}
	/* convert instrument name into MIDI number */
	int str2inst(String str) {
		if (str.equals("バスドラム２")) {	/* Bass drum 2 */
			return 35;
		} else if (str.equals("バスドラム2")) {
			return 35;
		} else if (str.equals("バスドラム１")) { /* Bass Drum 1 */
			return 36;
		} else if (str.equals("バスドラム1")) {
			return 36;
		} else if (str.equals("サイドスティック")) { /* Side Stick */
			return 37;
		} else if (str.equals("スネアドラム１")) { /* Snare Drum 1 */
			return 38;
		} else if (str.equals("スネアドラム1")) {
			return 38;
		} else if (str.equals("手拍子")) {	/* Hand Clap */
			return 39;
		} else if (str.equals("スネアドラム２")) { /* Snare Drum 2 */
			return 40;
		} else if (str.equals("スネアドラム2")) {
			return 40;
		} else if (str.equals("ロートム２")) {	/* Low Tom 2 */
			return 41;
		} else if (str.equals("ロートム2")) {
			return 41;
		} else if (str.equals("クローズハイハット")) { /* Closed Hi-hat */
			return 42;
		} else if (str.equals("ロートム１")) {	/* Low Tom 1 */
			return 43;
		} else if (str.equals("ロートム1")) {
			return 43;
		} else if (str.equals("ペダルハイハット")) {/* Pedal Hi-hat */
			return 44;
		} else if (str.equals("ミドルトム２")) {	/* Middle Tom 2 */
			return 45;
		} else if (str.equals("ミドルトム2")) {
			return 45;
		} else if (str.equals("オープンハイハット")) { /* Open Hi-hat */
			return 46;
		} else if (str.equals("ミドルトム１")) {	/* Middle Tom 1 */
			return 47;
		} else if (str.equals("ミドルトム1")) {
			return 47;
		} else if (str.equals("ハイトム２")) {	/* High Tom 2 */
			return 48;
		} else if (str.equals("ハイトム2")) {
			return 48;
		} else if (str.equals("クラッシュシンバル１")) {/* Crush Symbal 1 */
			return 49;
		} else if (str.equals("クラッシュシンバル1")) {
			return 49;
		} else if (str.equals("ハイトム１")) {	/* High Tom 1 */
			return 50;
		} else if (str.equals("ハイトム1")) {
			return 50;
		} else if (str.equals("ライドシンバル１")) {/* Ride Cymbal 1 */
			return 51;
		} else if (str.equals("ライドシンバル1")) {
			return 51;
		} else if (str.equals("チャイニーズシンバル")) {/* Chinese Cymbal */
			return 52;
		} else if (str.equals("ライドベル")) {	/* Ride Bell */
			return 53;
		} else if (str.equals("タンバリン")) {	/* Tambourine */
			return 54;
		} else if (str.equals("スプラッシュシンバル")) {/* Splash Symbal */
			return 55;
		} else if (str.equals("カウベル")) {	/* < Cowbell */
			return 56;
		} else if (str.equals("クラッシュシンバル２")) {/* Crush Cymbal 2 */
			return 57;
		} else if (str.equals("クラッシュシンバル2")) {
			return 57;
		} else if (str.equals("ヴィブラスラップ")) {/*< Vibraslap*/
			return 58;
		} else if (str.equals("ライドシンバル２")) {/* Ride Cymbal 2 */
			return 59;
		} else if (str.equals("ライドシンバル2")) {
			return 59;
		} else if (str.equals("ハイボンゴ")) {	/* High Bongo */
			return 60;
		} else if (str.equals("ローボンゴ")) {	/* Low Bongo */
			return 61;
		} else if (str.equals("ミュートハイコンガ")) {/* Mute Hi Conga */
			return 62;
		} else if (str.equals("オープンハイコンガ")) {/* Open Hi Conga */
			return 63;
		} else if (str.equals("ローコンガ")) {	/* Low Conga */
			return 64;
		} else if (str.equals("ハイタンバール")) {/* High Timbale */
			return 65;
		} else if (str.equals("ロータンバール")) {/* Low Timbale */
			return 66;
		} else if (str.equals("ハイアゴゴ")) {	/* High Agogo */
			return 67;
		} else if (str.equals("ローアゴゴ")) {	/* Low Agogo */
			return 68;
		} else if (str.equals("カバサ")) {	/* Cabasa */
			return 69;
		} else if (str.equals("マラカス")) {	/* Maracas */
			return 70;
		} else if (str.equals("ショートホイッスル")) {/* Short Whistle */
			return 71;
		} else if (str.equals("ロングホイッスル")) {/* Long Whistle */
			return 72;
		} else if (str.equals("ショートギロ")) {	/* Short Guiro */
			return 73;
		} else if (str.equals("ロングギロ")) {	/* Long Guiro */
			return 74;
		} else if (str.equals("クラヴェス")) {	/* Claves */
			return 75;
		} else if (str.equals("ハイウッドブロック")) {/* Hi Wood Block */
			return 76;
		} else if (str.equals("ローウッドブロック")) {/* Lo Wood Block */
			return 77;
		} else if (str.equals("ミュートクイーカ")) {/* Mute Cuica */
			return 78;
		} else if (str.equals("オープンクイーカ")) {/* Open Cuica */
			return 79;
		} else if (str.equals("ミュートトライアングル")) {/* Mute Triangle */
			return 80;
		} else if (str.equals("オープントライアングル")) {/* Open Triangle */
			return 81;
		} else {
			return (-1);
		}
	}
	
	/* get OxDrumInstrument object */
	public OxDrumInstrument getDrumInstrumentObj() {
		return instrument;
	}
	/* play */
	public OxObject play(OxObject ctx, OxObject[] args) {
		/* generate OxInstrument object if none */
		if (instrument == null) {
			instrument = 
			new OxDrumInstrument(
					OxRoot.getRoot().getProp(UI.getRsc("RythmObjName")),
					"clapping");
		}
		/* play */
		Synth.getSynth().play(this, new OxObject[] { this });
		return this;
	}
	
	/* convert string into notes */
	void str2note(String str) {
		int[] note;
		boolean beat, rest;
		char c;
		Note lastBeat = null;
		/* variables to store processing status */
		int contCnt = 0;
		boolean ampersand = false;
		boolean cont = false;
		Vector contAry = null;
		/* loop to analyze string */
		matcher = pattern.matcher(str);
		while (matcher.find() == true) {
			/* initialize variables */
			note = null;
			beat = false;
			rest = false;
			int len = 0;
			/* get character string */
			c = matcher.group().charAt(0);
			String mstr = matcher.group();
			/* process with notes */
			if (drum == true) {
			/* drum beats */
			switch(c) {
			case '\u30c9':	/* "ド" */
			case '\u3069':	/* "ど" */
			case 'D':
			case 'd':
			case 'Ｄ':
			case 'ｄ':
				drum = true;
				beat = false;
				rest = false;
				ampersand = false;
				/* default shorttest beat 8th */
				len = Synth.getQuot() / 2;
				note = new int[1];
				note[0] = drum_do;
				break;
			case '\u30bf':	/* "タ" */
			case '\u305f':	/* "た" */
			case 'T':
			case 't':
			case 'Ｔ':
			case 'ｔ':
				drum = true;
				beat = false;
				rest = false;
				ampersand = false;
				/* default shorttest beat 8th */
				len = Synth.getQuot() / 2;
				note = new int[1];
				note[0] = drum_ta;
				break;
			case '\u30c4':	/* "ツ" */
			case '\u3064':	/* "つ" */
			case 'S':
			case 's':
			case 'Ｓ':
			case 'ｓ':
				drum = true;
				beat = false;
				rest = false;
				ampersand = false;
				/* default shorttest beat 8th */
				len = Synth.getQuot() / 2;
				note = new int[1];
				note[0] = drum_tu;
				break;
			case '\u30af':	/* "ク" */
			case '\u304f':	/* "く" */
			case 'K':
			case 'k':
			case 'Ｋ':
			case 'ｋ':
				drum = true;
				beat = false;
				rest = false;
				ampersand = false;
				/* default shorttest beat 8th */
				len = Synth.getQuot() / 2;
				note = new int[1];
				note[0] = drum_ku;
				break;
			case '\u30c1':	/* "チ" */
			case '\u3061':	/* "ち" */
			case 'C':
			case 'c':
			case 'Ｃ':
			case 'ｃ':
				drum = true;
				beat = false;
				rest = false;
				ampersand = false;
				/* default shorttest beat 8th */
				len = Synth.getQuot() / 2;
				note = new int[1];
				note[0] = drum_ti;
				break;
			case '\u30d1':	/* "パ" */
			case '\u3071':	/* "ぱ" */
			case 'P':
			case 'p':
			case 'Ｐ':
			case 'ｐ':
				drum = true;
				beat = false;
				rest = false;
				ampersand = false;
				/* default shorttest beat 8th */
				len = Synth.getQuot() / 2;
				note = new int[1];
				note[0] = drum_pa;
				break;
			case '\u30f3':	/* "ン" */
			case '\u3093':	/* "ん" */
			case 'N':
			case 'n':
			case 'Ｎ':
			case 'ｎ':
				beat = false;
				rest = false;
				ampersand = false;
				/* add len half to last beat */
				if (lastBeat != null) {
					lastBeat.addLength(Synth.getQuot() / 2);
				}
				break;
			case '\u30fb':	/* "・" */
			case '\u3001':	/* "、" */
			case '\uff0c':	/* "，" */
			case '\uff64':	/* "､" */
			case ',':
				note = null;
				beat = false;
				rest = true;
				ampersand = false;
				/* default shorttest beat 8th */
				len = Synth.getQuot() / 2;
				break;
			case ' ':
			case '\u3000':	/* "　" */
				break;
			case '.':
			case '\u3002':	/* "。" */
			case '\uff0e':	/* "．" */
				note = null;
				beat = false;
				/* lengthen last beat by half (dotted note) */
				if (lastBeat != null) {
					lastBeat.addLength(lastBeat.getLength() / 2);
				}
				break;
			case '＆':
			case '&':
				ampersand = true;
				break;
			case '{':
			case '｛':
				note = null;
				ampersand = false;
				cont = true;
				contCnt = 0;
				if (contAry == null) {
					contAry = new Vector();
				} else {
					contAry.clear();
				}
				break;
			case '}':
			case '｝':
				note = null;
				ampersand = false;
				cont = false;
				if (contCnt >= 2) {
					int blen = Synth.getQuot() * (contCnt - 1) / contCnt;
					Iterator i = contAry.iterator();
					while (i.hasNext()) {
						((Note)i.next()).setLength(blen);
					}
				}
				break;
			case '1':
			case '2':
			case '3':
			case '4':
			case '8':
			case '\uff11':	/* "１" */
			case '\uff12':	/* "２" */
			case '\uff13':	/* "３" */
			case '\uff14':	/* "４" */
			case '\uff18':	/* "８" */
				note = null;
				beat = false;
				int num = str2num(mstr);
				if (contCnt >= 2) {
					int blen = (Synth.getQuot() * 4 / num)
							* (contCnt - 1) / contCnt;
					Iterator i = contAry.iterator();
					while (i.hasNext()) {
						((Note)i.next()).setLength(blen);
					}
				} else {
					if (lastBeat != null) {
						if (ampersand == true) {
							lastBeat.addLength(Synth.getQuot() * 4 / num);
						} else {
							lastBeat.setLength(Synth.getQuot() * 4 / num);
						}
					}
				}
				break;
			default:
				beat = false;
				ampersand = false;
			}
			/* toned instruments */
			} else {
			switch(c) {
			case '\u3064':	/* "つ" */
			case '\u30c4':	/* "ツ" */
			case '\u3068':	/* "と" */
			case '\u30c8':	/* "ト" */
			case '\u305f':	/* "た" */
			case '\u30bf':	/* "タ" */
			case '\u3061':	/* "ち" */
			case '\u30c1':	/* "チ" */
			case '\u3071':	/* "ぱ" */
			case '\u30d1':	/* "パ" */
			case '\u3069':	/* "ど" */
			case '\u30c9':	/* "ド" */
			case '\u304f':	/* "く" */
			case '\u30af':	/* "ク" */
				beat = true;
				rest = false;
				ampersand = false;
				/* default shorttest beat 8th */
				len = Synth.getQuot() / 2;
				break;
			case '\u30f3':	/* "ン" */
			case '\u3093':	/* "ん" */
				beat = false;
				rest = false;
				ampersand = false;
				/* add len half to last beat */
				if (lastBeat != null) {
					lastBeat.addLength(Synth.getQuot() / 2);
				}
				break;
			case '\u30fb':	/* "・" */
			case ' ':
			case '\u3000':	/* "　" */
				beat = false;
				rest = true;
				ampersand = false;
				/* default shorttest beat 4th */
				len = Synth.getQuot();
				break;
			case '＆'	:	/* '\uff06' */
			case '&':
				ampersand = true;
				break;
			case '{':	/* "｛" */
			case '｛':
				ampersand = false;
				cont = true;
				contCnt = 0;
				if (contAry == null) {
					contAry = new Vector();
				} else {
					contAry.clear();
				}
				break;
			case '}':	/* "｝" */
			case '｝':
				ampersand = false;
				cont = false;
				if (contCnt >= 2) {
					int blen = Synth.getQuot() * (contCnt - 1) / contCnt;
					Iterator i = contAry.iterator();
					while (i.hasNext()) {
						((Note)i.next()).setLength(blen);
					}
				}
				break;
			case '\uff11':	/* "１" */
			case '1':
			case '２':	/* "２" */
			case '2':
			case '３':	/* "３" */
			case '3':
			case '４':	/* "４" */
			case '4':
			case '８':	/* "８" */
			case '8':
				beat = false;
				int num = str2num(mstr);
				if (contCnt >= 2) {
					int blen = (Synth.getQuot() * 4 / num)
							* (contCnt - 1) / contCnt;
					Iterator i = contAry.iterator();
					while (i.hasNext()) {
						((Note)i.next()).setLength(blen);
					}
				} else {
					if (lastBeat != null) {
						if (ampersand == true) {
							lastBeat.addLength(Synth.getQuot() * 4 / num);
						} else {
							lastBeat.setLength(Synth.getQuot() * 4 / num);
						}
					}
				}
				break;
			case '.':
			case '。':
			case '\uff0e':	/* "．" */
				beat = false;
				/* lengthen last beat by half (dotted note) */
				if (lastBeat != null) {
					lastBeat.addLength(lastBeat.getLength() / 2);
				}
				break;
			default:
				beat = false;
				ampersand = false;
			}
			}

			/* generate Notes */
			/* drums */
			if (drum == true && note != null) {
				lastBeat = new Note(note, len, velocity);
				melody.add(lastBeat);
				if (cont == true) {
					contAry.add(lastBeat);
					contCnt++;
				} else {
					if (contCnt > 0) {
						contCnt = 0;
					}
				}
			}
			/* pitched instruments */
			if (beat == true) {
			lastBeat = new Note(new int[0], len, velocity);
			melody.add(lastBeat);
			if (cont == true) {
				contAry.add(lastBeat);
				contCnt++;
			} else {
				if (contCnt > 0) {
					contCnt = 0;
				}
			}
			}
			if (rest == true) {
			lastBeat = new Note(null, len, velocity);
			melody.add(lastBeat);
			if (cont == true) {
				contAry.add(lastBeat);
				contCnt++;
			} else {
				if (contCnt > 0) {
					contCnt = 0;
				}
			}
			}
		}
	}

	public void setTrackPlayMelody(OxMelodyCommon mdy, Track trk) {
		OxDrumInstrument inst
			= ((OxDrumMelody)mdy).getDrumInstrumentObj();
		/* set program to the instrument */
		inst.setProgram(trk);
		/* drum melody */
		if (mdy != null) {
			((OxDrumMelody)mdy).setTrackMelody(
					trk,
					inst.getChannel(),
					inst.getProgram());
		}
	}
	
	public void setTrackMelody(Track trk, int chan, int prog) {
		int[] note;
		int length;
		long time = 0;
		ShortMessage msg;
		Note n;
		int command = ShortMessage.NOTE_ON;
		try {
			for (int i = 0; i < melody.size(); i++) {
				n = (Note)melody.get(i);
				note = n.getNote();
				length = n.getLength();
				int velocity = n.getVelocity();
				if (note != null) {
					msg = new ShortMessage();
					/* drum performance */
					if (drum == true && note.length > 0) {
						msg.setMessage(
								command,
								chan, /* channel */
								note[0], /* drum number */
								velocity);
					} else {
						msg.setMessage(
								command,
								chan, /* channel */
								prog, /* instrument */
								velocity);
					}
					trk.add(new MidiEvent(msg, time));

					msg = new ShortMessage();
					/* drum performance */
					if (drum == true && note.length > 0) {
						msg.setMessage(
								ShortMessage.NOTE_OFF,
								chan, /* channel */
								note[0], /* drum number */
								velocity);
					} else {
						msg.setMessage(
								ShortMessage.NOTE_OFF,
								chan, /* channel */
								prog, /* instrument */
								velocity);
					}
					
					trk.add(new MidiEvent(msg,
							time + Math.max(0, length - Synth.getQuot() / 2)));
				}
				time += length;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
