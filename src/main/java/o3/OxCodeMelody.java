/*
 * Builds chord melodies from text code. The static block registers a method table aliased as
 * "musicCode" and defines notePattern, the tokens the parser recognises, including full-width and
 * other alternate characters. str2note scans text token by token: it appends three-note chords or
 * empty rests to the inherited melody and adjusts the latest chord for modifiers, lengths and
 * brace groups. make, copy and add create or extend melodies, with copyStatus deep-copying the
 * notes. play hands the object to the shared Synth, and setTrackPlayMelody applies the
 * instrument's program to a track and writes the notes on its channel.
 */
package o3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.sound.midi.Track;

public class OxCodeMelody extends OxMelodyCommon
{
	static String notePattern;

	static {
		try {
			final HashMap methodTable =
				(HashMap) ((HashMap) methstab.get("OxObject")).clone();
			methstab.put("OxCodeMelody",methodTable);

			CmdAlias.set(OxCodeMelody.class,"musicCode",methodTable);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
		// Regex alternation takes the first listed branch that matches, so "16" and "32" must
		// precede "1" and "2" to be read as one token. "32" reaches the switch through its first
		// character '3'.
		notePattern = "A|B|C|D|E|F|G|M|7|a|b|c|d|e|f|g|m|\uff21|\uff22|\uff23|\uff24|\uff25|\uff26|\uff27|\uff2d|\uff17"+
			"|\uff41|\uff42|\uff43|\uff44|\uff45|\uff46|\uff47|\uff4d"+
			"|\u2191|\uff3e|\\^|\u2193|\uff3f|_|\uff03|#"+"|\u266f|%|\uff05|\u266d|\u30fb|,|\uff64|\u3001|\uff0c| |\u3000|\uff0e|\u3002|\\.|-|\u301c|\uff5e|\u30fc|\u2212|\uff0d|~|&|\uff06"+
			"|16|32|1|2|4|8|\uff11\uff16|\uff13\uff12|\uff11|\uff12|\uff14|\uff18|\\{|\\}|\uff5b|\uff5d";
	}

	public OxCodeMelody() { this(OxRoot.getRoot()); }

	public OxCodeMelody(OxObject owner)
	{
		parent = owner;
		cname = "OxCodeMelody";
		setSelfProp();
		pattern = Pattern.compile(notePattern);
		// A piano instrument is created only when none is set yet.
		if (instrument == null)
			instrument = new OxMelodyInstrument(OxRoot.getRoot().getProp(UI.getRsc("CodeObjName")),"piano");
	}

	OxCodeMelody newInstance() { return new OxCodeMelody(); }

	public String getTypeName() { return UI.getMsg("CodeObjName"); }
	public String getValueStr() { return ""; }
	public String toString() { return "[" + UI.getMsg("CodeObjName") + "]"; }

	public OxObject make(OxObject ctx,OxObject[] args) { return make_sub(this, args); }
	/**
	 * make gives the new melody this object as owner, while copy gives it this object's parent.
	 */
	public OxObject copy(OxObject ctx,OxObject[] args) { return make_sub(parent, args); }

	OxObject make_sub(OxObject owner,OxObject[] args)
	{
		OxCodeMelody nm = new OxCodeMelody(owner);
		copyStatus(nm);
		// A string argument is parsed after the copied notes, so its chords are appended to them.
		if (args.length == 1 && args[0] instanceof OxString) nm.str2note(((OxString) args[0]).toString());
		return nm;
	}

	/**
	 * Each note is copied, so editing the new melody leaves this one unchanged; the instrument
	 * object is shared, not copied.
	 */
	OxMelodyCommon copyStatus(OxMelodyCommon nm) {
		Vector<Note> newVec = new Vector<Note>();
		for(int i = 0;i < melody.size();i++) {
			newVec.add(((Note) melody.get(i)).copy());
		}
		nm.setMelody(newVec);
		((OxCodeMelody) nm).instrument = instrument;
		return nm;
	}

	public OxObject add(OxObject ctx,OxObject[] args) {
		for(int i = 0;i < args.length;i++) {
			if (args[i] instanceof OxString) {
				str2note(((OxString) args[i]).toString());
			} else if (args[i] instanceof OxCodeMelody) {
				OxCodeMelody m = (OxCodeMelody) args[i];
				melody.addAll(m.getMelody());
			}
		}
		if (instrument == null)
			instrument = new OxMelodyInstrument(OxRoot.getRoot().getProp(UI.getRsc("MelodyObjName")),"piano");
		return this;
	}

	public OxObject setInstrument(OxObject ctx,OxObject[] args) {
		if (args.length == 1 && args[0] instanceof OxMelodyInstrument) {
			instrument = (OxMelodyInstrument) args[0];
			// Switching instrument also applies its velocity to every existing note.
			setVelocity(instrument.getVelocity());
		}
		return this;
	}

	public OxObject play(OxObject ctx,OxObject[] args) {
		Synth.getSynth().play(this,new OxObject[] {this});
		return this;
	}

	// Parses chord code text (chord names, modifiers, lengths, rests) into notes appended to the melody
	void str2note(String str)
	{
		// lastNote is the chord that modifiers and lengths act on. octave is a running semitone
		// offset for later chords. contAry and contCnt collect the chords of a brace group.
		Note lastNote = null;
		char c;
		int octave = 0, contCnt = 0;
		boolean ampersand = false, cont = false;
		Vector<Note> contAry = null;

		matcher = pattern.matcher(str);
		while(matcher.find()) {
			int[] note = null;
			// The first character picks the case; for tokens such as "16", '1' selects the length
			// branch and str2num converts the whole token.
			c = matcher.group().charAt(0);
			String mstr = matcher.group();
			switch(c) {
			case 'A':
			case 'a':
			// 'A' (0x41) plus 0xFEE0 gives 0xFF21, the full-width letter that the pattern also
			// matches.
			case 'A'+0xff00-0x20:
			case 'a'+0xff00-0x20:
				// Major triads as MIDI numbers (root, major third, fifth): C gives 60, 64, 67.
				note = new int[] { 69, 73, 76 };
				ampersand = false;
				break;

			case 'B':
			case 'b':
			case 'B'+0xff00-0x20:
			case 'b'+0xff00-0x20:
				note = new int[] { 71, 75, 78 };
				ampersand = false;
				break;

			case 'C':
			case 'c':
			case 'C'+0xff00-0x20:
			case 'c'+0xff00-0x20:
				note = new int[] { 60, 64, 67 };
				ampersand = false;
				break;

			case 'D':
			case 'd':
			case 'D'+0xff00-0x20:
			case 'd'+0xff00-0x20:
				note = new int[] { 62, 66, 69 };
				ampersand = false;
				break;

			case 'E':
			case 'e':
			case 'E'+0xff00-0x20:
			case 'e'+0xff00-0x20:
				note = new int[] { 64, 68, 71 };
				ampersand = false;
				break;

			case 'F':
			case 'f':
			case 'F'+0xff00-0x20:
			case 'f'+0xff00-0x20:
				note = new int[] { 65, 69, 72 };
				ampersand = false;
				break;

			case 'G':
			case 'g':
			case 'G'+0xff00-0x20:
			case 'g'+0xff00-0x20:
				note = new int[] { 67, 71, 74 };
				ampersand = false;
				break;

			case ',':
			case '\u30fb':
			case '\u3001':
			case '\uff64':
			case '\uff0c':
				// An empty note array makes a rest of the default length that length tokens can
				// still change.
				note = new int[0];
				ampersand = false;
				break;

			case ' ':
			case '\u3000':
				// Spaces skip the rest of the loop, so they neither create a note nor clear the &
				// flag.
				continue;

			case '.':
			case '\uff0e':
			case '\u3002':
				note = null;
				// A dot adds half the current length, so a chord of length L becomes 1.5L; it
				// leaves the & flag set.
				if (lastNote != null) lastNote.addLength(lastNote.getLength() / 2);
				break;

			case '\uff3e':
			case '^':
			case '\u2191':
				// Shifts accumulate and apply only to chords created later: "^^C" raises C by 24
				// semitones.
				octave += 12;
				ampersand = false;
				break;

			case '\uff3f':
			case '_':
			case '\u2193':
				octave -= 12;
				ampersand = false;
				break;

			case '#':
			case '\uff03':
			case '\u266f':
				// Sharp and flat move the previous chord by one semitone.
				if (lastNote != null) lastNote.upnote(1);
				ampersand = false;
				break;

			case '\u266d':
			case '%':
			case '\uff05':
				if (lastNote != null) lastNote.upnote(-1);
				ampersand = false;
				break;

			case '\uff06':
			case '&':
				// The flag makes the next length number add to the chord instead of replacing its
				// length. Letters, symbols and braces clear it; spaces, dots and numbers do not.
				ampersand = true;
				break;

			case 'M':
			case 'm':
			case 'M'+0xff00-0x20:
			case 'm'+0xff00-0x20:
				// m and 7 change the previous chord through the chord's own minorNote and
				// sevenNote.
				if (lastNote != null) lastNote.minorNote();
				ampersand = false;
				break;

			case '7':
			case '\uff17':
				if (lastNote != null) lastNote.sevenNote();
				ampersand = false;
				break;

			case '{':
			case '\uff5b':
				note = null;
				ampersand = false;
				cont = true;
				contCnt = 0;
				// The vector is reused across groups and emptied at each opening brace.
				if(contAry == null) contAry = new Vector<Note>(); else contAry.clear();
				break;

			case '}':
			case '\uff5d':
				note = null;
				ampersand = false;
				cont = false;
				// With n ≥ 2 chords, each gets Q*(n-1)/n using integer division, where Q is the
				// default length. For example, three chords each get 2Q/3.
				if (contCnt >= 2) {
					final int len = Synth.getQuot() * (contCnt - 1) / contCnt;
					Iterator<Note> i = contAry.iterator();
					while(i.hasNext()) i.next().setLength(len);
				}
				break;

			case '-':
			case '\u30fc':
			case '\uff0d':
			case '~':
			case '\u301c':
			case '\u2212':
			case '\uff5e':
				note = null;
				ampersand = false;
				// A dash extends the previous chord by one default length.
				if (lastNote != null) lastNote.addLength(Synth.getQuot());
				break;

			case '1':
			case '\uff12':
			case '2':
			case '3':
			case '\uff13':
			case '\uff14':
			case '4':
			case '\uff18':
			case '8':
			case '\uff11':
				note = null;
				int num = str2num(mstr);
				if (contCnt >= 2) {
					// After a group of n ≥ 2, a number sets every chord in the group, evaluated
					// left to right. For example, {CEG}8 gives Q*4/8 = Q/2, then times 2 divided
					// by 3, so each chord gets Q/3.
					final int len = Synth.getQuot() * 4 / num * (contCnt - 1) / contCnt;
					Iterator<Note> i = contAry.iterator();
					while(i.hasNext()) i.next().setLength(len);
				} else if (lastNote != null) {
					// Otherwise the previous chord gets Q*4/num: 4 gives Q, 8 gives Q/2, 1 gives
					// 4Q. After &, that amount is added instead.
					if (ampersand)
						lastNote.addLength(Synth.getQuot() * 4 / num);
					else
						lastNote.setLength(Synth.getQuot() * 4 / num);
				}
				break;

			default:
				note = null;
				ampersand = false;
				break;
			}
			if (note != null) {
				// A new chord starts at the default length with the current velocity and is
				// shifted by the accumulated octave offset.
				lastNote = new Note(note,Synth.getQuot(),velocity);
				if (octave != 0) lastNote.upnote(octave);
				melody.add(lastNote);
				if (cont) {
					contAry.add(lastNote);
					contCnt++;
				} else if (contCnt > 0) {
					contCnt = 0;
				}
			}
		} // while(matcher.find())
	} // str2note()

	public void setTrackPlayMelody(OxMelodyCommon melodyObj,Track track)
	{
		OxMelodyInstrument inst = ((OxCodeMelody) melodyObj).getInstrumentObj();
		inst.setProgram(track);
		if (melodyObj != null) {
			((OxCodeMelody) melodyObj).setTrackMelody(track,inst.getChannel(),inst.getProgram());
		}
	}

	public void setVelocity(int vel)
	{
		// The velocity is kept for chords parsed later and applied to every note already in the
		// melody.
		velocity = vel;
		for(int i = 0;i < melody.size(); i++)
			 ((Note) melody.get(i)).setVelocity(velocity);
	}

}
