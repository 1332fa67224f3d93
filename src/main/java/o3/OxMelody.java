/*
 * Builds a single-voice melody from note text. add parses strings with str2note into Note objects
 * in the melody vector, or appends another melody's notes. make derives a new melody owned by this
 * one. play picks a default piano instrument if none is set and passes this object to Synth.
 * setTrackPlayMelody puts the instrument's program on a track and writes the notes through
 * setTrackMelody.
 */
package o3;

import java.util.HashMap;
import java.util.regex.Pattern;

import javax.sound.midi.Track;

/**
 * o3のメロディオブジェクト（単音の旋律）
 */
public class OxMelody extends OxMelodyCommon {
    private static final long serialVersionUID = 1L;
    /**
     * A single alternation holding every token str2note understands.
     */
    static String notePattern;

    static {
	try {
	    HashMap m = (HashMap)((HashMap)methstab.get("OxObject")).clone();
	    methstab.put("OxMelody", m);
	    CmdAlias.set(OxMelody.class, "musicMelody", m);
	} catch (Exception ex) {
	    UI.printErr(ex.toString());
	}
	// ファ comes before the one-letter names, and 16 and 32 before 1, 2 and 4, to be read whole.
	notePattern = "\u30d5\u30a1|\u3075\u3041|\u30c9|\u30ec|\u30df|\u30bd|\u30e9|\u30b7|\u3069|\u308c|\u307f|\u305d|\u3089|\u3057"
	    + "|A|B|C|D|E|F|G|a|b|c|d|e|f|g|\uff21|\uff22|\uff23|\uff24|\uff25|\uff26|\uff27|\uff41|\uff42|\uff43|\uff44|\uff45|\uff46|\uff47"
	    + "|\u2191|\uff3e|\\^|\u2193|\uff3f|_|\uff03|#|\u266f|\u266d|%|\uff05"
	    + "|\u30fb|,|\uff64|\u3001|\uff0c|\uff0e|\u3002|\\.|-|\u301c|\uff5e|\u30fc|\u2212|\uff0d|~|&|\uff06"
	    + "|16|32|1|2|4|8|\uff11\uff16|\uff13\uff12|\uff11|\uff12|\uff14|\uff18";
    }

    public OxMelody() { this(OxRoot.getRoot()); }

    public OxMelody(OxObject owner) {
	parent = owner;
	cname = "OxMelody";
	setSelfProp();
	// Each melody compiles the pattern anew. find skips text that matches no alternative, so
	// unknown characters are ignored.
	pattern = Pattern.compile(notePattern);
    }

    public String getTypeName() { return UI.getMsg("MelodyObjName"); }
    public String getValueStr() { return ""; }
    public String toString() { return "[" + UI.getMsg("MelodyObjName") + "]"; }

    // A new melody owned by this one, with copies of its notes, its instrument and the given notes.
    public OxObject make(OxObject ctx, OxObject[] args) {
	OxMelody nm = new OxMelody(this);
	// Each note goes through Note.copy, while the instrument reference is shared by both melodies.
	for (int i=0; i<melody.size(); i++) nm.melody.add(((Note)melody.get(i)).copy());
	nm.instrument = instrument;
	return nm.add(ctx, args);
    }

    // Strings are note text; a melody adds its notes.
    public OxObject add(OxObject ctx, OxObject[] args) {
	for (int i=0; i<args.length; i++) {
	    if (args[i] instanceof OxString) str2note(((OxString)args[i]).toString());
	    else if (args[i] instanceof OxMelody) melody.addAll(((OxMelody)args[i]).getMelody());
	}
	return this;
    }

    public OxObject setInstrument(OxObject ctx, OxObject[] args) {
	if (args.length == 1 && args[0] instanceof OxMelodyInstrument) {
	    instrument = (OxMelodyInstrument)args[0];
	    // Notes already added take the instrument's velocity, and so does every note parsed later,
	    // because str2note reads the velocity field.
	    setVelocity(instrument.getVelocity());
	}
	return this;
    }

    public OxObject play(OxObject ctx, OxObject[] args) {
	// The default is built from the root property named by MelodyObjName and "piano". It stays set
	// for later plays.
	if (instrument == null)
	    instrument = new OxMelodyInstrument(OxRoot.getRoot().getProp(UI.getRsc("MelodyObjName")), "piano");
	Synth.getSynth().play(this, new OxObject[] {this});
	return this;
    }

    public void setTrackPlayMelody(OxMelodyCommon m, Track trk) {
	OxMelodyInstrument inst = m.getInstrumentObj();
	// The instrument and the notes come from m, not from this object.
	inst.setProgram(trk);
	m.setTrackMelody(trk, inst.getChannel(), inst.getProgram());
    }

    // Parses note text (names, octave marks, sharps/flats, rests, dots, ties, lengths) into notes.
    void str2note(String str) {
	Note lastNote = null;
	// octave and ampersand start fresh for each string, so marks in one added string do not carry
	// into the next.
	int octave = 0;
	boolean ampersand = false;

	matcher = pattern.matcher(str);
	while (matcher.find()) {
	    int[] note = null;
	    String mstr = matcher.group();
	    // Only the first character is tested. So ファ falls into the フ case, and 16, 32 and their
	    // full-width forms fall into the 1 and 3 cases, while str2num reads the whole token.
	    switch (mstr.charAt(0)) {
	    // 'C'+0xff00-0x20 is the full-width C. The number is the pitch that setTrackMelody sends
	    // in NOTE_ON.
	    case '\u30c9': case '\u3069': case 'C': case 'c': case 'C'+0xff00-0x20: case 'c'+0xff00-0x20:
		note = new int[] { 60 };
		break;
	    case '\u30ec': case '\u308c': case 'D': case 'd': case 'D'+0xff00-0x20: case 'd'+0xff00-0x20:
		note = new int[] { 62 };
		break;
	    case '\u30df': case '\u307f': case 'E': case 'e': case 'E'+0xff00-0x20: case 'e'+0xff00-0x20:
		note = new int[] { 64 };
		break;
	    case '\u30d5': case '\u3075': case 'F': case 'f': case 'F'+0xff00-0x20: case 'f'+0xff00-0x20:
		note = new int[] { 65 };
		break;
	    case '\u30bd': case '\u305d': case 'G': case 'g': case 'G'+0xff00-0x20: case 'g'+0xff00-0x20:
		note = new int[] { 67 };
		break;
	    case '\u30e9': case '\u3089': case 'A': case 'a': case 'A'+0xff00-0x20: case 'a'+0xff00-0x20:
		note = new int[] { 69 };
		break;
	    case '\u30b7': case '\u3057': case 'B': case 'b': case 'B'+0xff00-0x20: case 'b'+0xff00-0x20:
		note = new int[] { 71 };
		break;
	    case '\u30fb': case ',': case '\uff64': case '\u3001': case '\uff0c':
		// An empty note is a rest.
		note = new int[0];
		break;
	    case '\u2191': case '\uff3e': case '^':
		// The octave shift applies to every later note in this string.
		octave += 12;
		break;
	    case '\u2193': case '\uff3f': case '_':
		octave -= 12;
		break;
	    case '\uff03': case '#': case '\u266f':
		// Sharps and flats change the note already read, so they follow its name, as in ド#; before
		// any note they are ignored.
		if (lastNote != null) lastNote.upnote(1);
		break;
	    case '\u266d': case '%': case '\uff05':
		if (lastNote != null) lastNote.upnote(-1);
		break;
	    case '.': case '\uff0e': case '\u3002':
		// A dot adds half the current length: a note of q ticks becomes q + q/2. A second dot adds
		// half of that new length.
		if (lastNote != null) lastNote.addLength(lastNote.getLength() / 2);
		break;
	    case '&': case '\uff06':
		// The next length adds to the last note instead of replacing its length.
		ampersand = true;
		break;
	    case '1': case '2': case '3': case '4': case '8':
	    case '\uff11': case '\uff12': case '\uff13': case '\uff14': case '\uff18':
		// The length is quot*4 divided by the number. With a quot of 480 ticks, 4 gives 480, 8
		// gives 240 and 1 gives 1920. A length before any note is ignored.
		int len = Synth.getQuot() * 4 / str2num(mstr);
		if (lastNote != null) {
		    // After &, the length is added instead of set: C4&8 lasts 480 + 240 = 720 ticks with a
		    // quot of 480.
		    if (ampersand) lastNote.addLength(len);
		    else lastNote.setLength(len);
		}
		break;
	    case '-': case '\u30fc': case '\uff0d': case '~': case '\u301c': case '\u2212': case '\uff5e':
		// a tie: the last note lasts a quarter longer
		if (lastNote != null) lastNote.addLength(Synth.getQuot());
		break;
	    }
	    if (note != null) {
		// Each new note starts one quot long with the melody's velocity. The octave marks so far
		// shift it by 12 per mark, so ^^ド is 24 above ド.
		lastNote = new Note(note, Synth.getQuot(), velocity);
		if (octave != 0) lastNote.upnote(octave);
		melody.add(lastNote);
		// A new note ends any pending &, so & only joins lengths onto the note just before it.
		ampersand = false;
	    }
	}
    }
}
