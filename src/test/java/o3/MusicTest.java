/*
 * Runs music scripts and inspects the MIDI Sequence that Synth builds, reading its tracks rather
 * than listening. ev flattens one track's short messages into text such as "+0:60@0", where a
 * plain note such as ド lasts 480 ticks. velocity reads the second event of a track. The last test
 * attaches a slow receiver to the sequencer's transmitter to check that repeated play-and-wait
 * each sound their note.
 */
package o3;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Vector;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.midi.Transmitter;

import org.junit.Test;

/** Music jobs run as scripts; checks the notes, ticks and channels of the Sequence Synth builds. */
public class MusicTest {
    /**
     * Each script gets a fresh root, and clearChannel resets channel allocation, which is why b in
     * the first test gets channel 1 after a took 0.
     */
    static void run(String src) throws Exception {
	UI.initRoot();
	OxInstrumentCommon.clearChannel();
	UI.execute(new StringReader(src));
    }

    static OxObject get(String name) { return OxRoot.getRoot().getProp(name); }

    // events of one track of the last sequence: p = program, + = note on, - = note off, as
    // kind channel:key@tick
    static String ev(int track, String kinds) {
	// Reads the sequence left by the most recent play.
	Track t = Synth.getSynth().sequence.getTracks()[track];
	StringBuilder b = new StringBuilder();
	for (int i = 0; i < t.size(); i++) if (t.get(i).getMessage() instanceof ShortMessage) {
	    ShortMessage m = (ShortMessage) t.get(i).getMessage();
	    // Commands other than note on and note off are all labelled p.
	    String k = m.getCommand() == ShortMessage.NOTE_ON ? "+" : m.getCommand() == ShortMessage.NOTE_OFF ? "-" : "p";
	    if (kinds.contains(k)) b.append(' ').append(k).append(m.getChannel()).append(':').append(m.getData1()).append('@').append(t.get(i).getTick());
	}
	return b.toString().trim();
    }

    static int velocity(int track) {
	// Event 1 follows the program change at event 0 and is the first note on, so its data2 is that
	// note's velocity.
	return ((ShortMessage) Synth.getSynth().sequence.getTracks()[track].get(1).getMessage()).getData2();
    }

    @Test public void instrumentByNameOrNumberWithMelody() throws Exception {
	// trumpet and トランペット both give program 56, and number 41 gives 40, so numbers count from 1.
	// make with no argument on an instrument keeps its program. ドレ plays keys 60 and 62 for 480
	// ticks each.
	run("a = 楽器 ! \"trumpet\" make. a ! 80 setVelocity ; \"ドレ\" setMelody ; play."
	    + "b = 楽器 ! 41 make. c = a ! make. d = 楽器 ! \"トランペット\" make.");
	assertEquals(56, ((OxMelodyInstrument) get("a")).getProgram());
	assertEquals(56, ((OxMelodyInstrument) get("d")).getProgram());
	assertEquals(40, ((OxMelodyInstrument) get("b")).getProgram());
	assertEquals(56, ((OxMelodyInstrument) get("c")).getProgram());  // no argument: same program
	assertEquals(1, ((OxMelodyInstrument) get("b")).getChannel());
	assertEquals("p0:56@0 +0:60@0 -0:60@480 +0:62@480 -0:62@960", ev(0, "p+-"));
	assertEquals(80, velocity(0));
    }

    @Test public void writeAndPlayMelody() throws Exception {
	// レ8. is a dotted eighth, 240 + 120 = 360 ticks, from 480 to 840. ミ# raises 64 to 65. ・ rests
	// from 1320 to 1800. ^ raises an octave, 65 + 12 = 77. ソ- lasts 960.
	run("g = 楽器 ! \"guitar\" make. m = メロディー ! \"ド レ8. ミ# ・ ^ファ ソ-\" make. m ! (g) setInstrument ; play.");
	assertEquals("p0:24@0 +0:60@0 -0:60@480 +0:62@480 -0:62@840 +0:65@840 -0:65@1320"
		     + " +0:77@1800 -0:77@2280 +0:79@2280 -0:79@3240", ev(0, "p+-"));
    }

    @Test public void melodyNoteText() throws Exception {
	// & adds lengths, so 4&8 is 480 + 240 = 720. ♭ and % lower a semitone: ら♭ is 68 and し% is 70.
	// _C is 48 and lowercase ｄ is 50, an octave under レ's 62. ↓e is 40. ~ gives 960.
	run("m = メロディー ! \"ど4&8 れ３２ み16 ふぁ1 そ~ ら♭ し% _C ｄ. ↓e\" make.");
	Vector v = ((OxMelody) get("m")).getMelody();
	String s = "";
	for (Object o : v) s += " " + ((Note) o).getNote()[0] + ":" + ((Note) o).getLength();
	assertEquals("60:720 62:60 64:120 65:1920 67:960 68:480 70:480 48:480 50:720 40:480", s.trim());
    }

    @Test public void chords() throws Exception {
	// A chord's keys share one start tick: C is 60 64 67, Am7 is 69 72 76 79 and F♯ is 66 70 73.
	// G% sounds the same keys as F♯, and 4. makes it a dotted quarter, ending at 1440 + 720 =
	// 2160.
	run("c = コード ! \"C Am7 F♯ G%4.\" make. c ! play.");
	assertEquals("+0:60@0 +0:64@0 +0:67@0 +0:69@480 +0:72@480 +0:76@480 +0:79@480"
		     + " +0:66@960 +0:70@960 +0:73@960 +0:66@1440 +0:70@1440 +0:73@1440", ev(0, "+"));
	assertTrue(ev(0, "-").endsWith("-0:73@2160"));
    }

    @Test public void rhythmOnOneDrumAndItsCopy() throws Exception {
	// Drums play on channel 9, MIDI's percussion channel. A copy must give exactly the same
	// events.
	String want = "p9:39@0 +9:39@0 -9:39@0 +9:39@240 -9:39@240 +9:39@960 -9:39@1200";
	run("r = リズム ! \"タタ・タ4\" make. r ! play.");
	assertEquals(want, ev(0, "p+-"));
	run("s = r ! copy. s ! play.");  // the rest keeps its length in the copy
	assertEquals(want, ev(0, "p+-"));
    }

    @Test public void drumSetPattern() throws Exception {
	// setInstrument maps ド to key 35 and タ to スネアドラム2, key 40, while ツ keeps 42. The program
	// change carries 0.
	run("d = ドラム ! make. d ! \"ドタ\" 35 \"スネアドラム2\" setInstrument ; 100 setVelocity ; \"ドタツタ4\" add ; play.");
	assertEquals("p9:0@0 +9:35@0 -9:35@0 +9:40@240 -9:40@240 +9:42@480 -9:42@480 +9:40@720 -9:40@960",
		     ev(0, "p+-"));
	assertEquals(100, velocity(0));
	// a group holds its beats only, a rest sounds nothing once, a sixteenth ends where it starts
	run("e = ドラム ! \"{ドタツ} ド・タ16 ツ４\" make. e ! play.");
	assertEquals("p9:0@0 +9:36@0 -9:36@80 +9:38@320 -9:38@400 +9:42@640 -9:42@720 +9:36@960 -9:36@960"
		     + " +9:38@1440 -9:38@1440 +9:42@1560 -9:42@1800", ev(0, "p+-"));
    }

    @Test public void allInstrumentsTogetherAndWait() throws Exception {
	// clearAll on both classes leaves only the three instruments made here, each on its own track
	// in creation order.
	run("楽器 ! clearAll. 打楽器 ! clearAll. g = 楽器 ! \"guitar\" make. g ! \"ドレ\" setMelody."
	    + "f = 楽器 ! \"フルート\" make. f ! \"ミ\" setMelody. t = 打楽器 ! \"snare\" make. t ! \"タタ\" setMelody."
	    + "楽器 ! play ; playWait.");
	Synth s = Synth.getSynth();
	assertEquals(3, s.sequence.getTracks().length);
	assertEquals("p0:24@0 +0:60@0 +0:62@480", ev(0, "p+"));
	assertEquals("p1:73@0 +1:64@0", ev(1, "p+"));
	assertEquals("p9:40@0 +9:40@0 +9:40@240", ev(2, "p+"));
	// After playWait the sequencer has stopped, or none was ever opened.
	assertTrue(s.sequencer == null || !s.sequencer.isRunning());
    }

    @Test public void unknownInstrumentAndBadNoteText() throws Exception {
	PrintStream err = System.err;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	System.setErr(new PrintStream(buf, true, "UTF-8"));
	try {
	    // Unknown names give OxUndef, and ドxレ? keeps its two notes. Six ^ raise ド by 72 to 132,
	    // which is above MIDI's 127, so play writes no note and prints ErrorPlay, and the script
	    // still reaches z.
	    run("x = 楽器 ! \"nosuch\" make. y = 打楽器 ! \"nosuch\" make. m = メロディー ! \"ドxレ?\" make."
		+ "h = メロディー ! \"^^^^^^ド\" make. h ! play. z = 1.");
	    // Run again on a fresh root, so the last assertion reads this play's sequence.
	    run("p = 楽器 ! 200 作る. p ! play.");
	} finally { System.setErr(err); }
	assertTrue(OxUndef.isUndef(get("x")));
	assertTrue(OxUndef.isUndef(get("y")));
	assertEquals(2, ((OxMelody) get("m")).getMelody().size());  // unknown letters are skipped
	assertEquals("", ev(0, "+"));  // key 132 is out of the MIDI range
	assertTrue(buf.toString("UTF-8").contains(UI.getMsg("ErrorPlay")));
	assertTrue(get("z") instanceof OxNumber);  // the program goes on
	assertEquals("", ev(0, "p+-"));  // program 200 is out of the MIDI range
    }

    @Test(timeout = 30000) public void playAfterWaitRunsToItsEnd() throws Exception {
	// This first play creates the sequencer whose transmitter the test taps.
	run("g = 楽器 ! \"guitar\" make. g ! \"ド32\" setMelody ; play ; playWait.");
	final int[] on = new int[1];
	// a device that is slow to take the sequencer's closing controller resets
	Transmitter t = Synth.getSynth().sequencer.getTransmitter();
	t.setReceiver(new Receiver() {
		public void send(MidiMessage m, long time) {
		    ShortMessage s = (ShortMessage) m;
		    // A note on with velocity 0 acts as a note off, so only velocity above 0 counts.
		    if (s.getCommand() == ShortMessage.NOTE_ON && s.getData2() > 0) on[0]++;
		    if (s.getCommand() == ShortMessage.CONTROL_CHANGE) try { Thread.sleep(2); } catch (InterruptedException e) { }
		}
		public void close() { } });
	try {
	    // Each of the eight waited plays must deliver its single note, so on reaches 8.
	    for (int i = 0; i < 8; i++) UI.execute(new StringReader("g ! play ; playWait."));
	} finally { t.close(); }
	assertEquals(8, on[0]);
    }
}
