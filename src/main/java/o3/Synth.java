package o3;

import java.util.Vector;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Track;

/**
 * 音楽の演奏（Java Sound）。楽器・メロディごとに1トラックのシーケンスを作って鳴らす。
 */
public class Synth {
    static Synth synth = new Synth();
    // ticks per quarter note; Q*4/32, Q/2 and Q*2/3 are whole numbers
    static final int quot = 480;
    // output devices of the MIDI dialog, in getMIDIlist's order; null device means the default synthesizer
    static Vector devices = new Vector();
    static MidiDevice.Info device = null;

    Vector melodyInsts = new Vector();
    Vector drumInsts = new Vector();
    MidiDevice output;
    Sequencer sequencer;
    // the sequence last built by play
    Sequence sequence;
    // from each start until the sequencer sends the end-of-track meta event
    volatile boolean playing = false;

    public static Synth getSynth() { return synth; }
    public static int getQuot() { return quot; }

    // every registered instrument together
    public void play() {
	Vector v = new Vector(melodyInsts);
	v.addAll(drumInsts);
	play(null, (OxObject[])v.toArray(new OxObject[0]));
    }

    // one track for each instrument or melody; whatever is playing stops first
    public void play(OxObject ctx, OxObject[] args) {
	try {
	    sequence = new Sequence(Sequence.PPQ, quot);
	    for (int i=0; i<args.length; i++) {
		Track trk = sequence.createTrack();
		if (args[i] instanceof OxInstrumentCommon) ((OxInstrumentCommon)args[i]).setTrackPlayMelody((OxInstrumentCommon)args[i], trk);
		else if (args[i] instanceof OxMelodyCommon) ((OxMelodyCommon)args[i]).setTrackPlayMelody((OxMelodyCommon)args[i], trk);
	    }
	    if (sequencer == null) {
		output = (device == null) ? MidiSystem.getSynthesizer() : MidiSystem.getMidiDevice(device);
		output.open();
		Sequencer s = MidiSystem.getSequencer(false);
		s.open();
		s.getTransmitter().setReceiver(output.getReceiver());
		s.addMetaEventListener(m -> { if (m.getType() == 0x2F) playing = false; });
		sequencer = s;
	    }
	    sequencer.stop();
	    sequencer.setSequence(sequence);
	    sequencer.setTickPosition(0);
	    playing = true;
	    sequencer.start();
	} catch (Exception e) {
	    UI.printErr(UI.getMsg("ErrorPlay"));
	}
    }

    // waits until the sequence has ended (the sequencer stops before it has finished with it) or
    // the program is stopped
    public void playWait() {
	try {
	    while (sequencer != null && (playing || sequencer.isRunning()) && !UI.stopflag) Thread.sleep(10);
	} catch (InterruptedException e) {
	}
    }

    public void addMelodyInst(OxMelodyInstrument inst) { melodyInsts.add(inst); }
    public void delAllMelodyInst() { melodyInsts.clear(); }
    public void addDrumInst(OxDrumInstrument inst) { drumInsts.add(inst); }
    public void delAllDrumInst() { drumInsts.clear(); }

    public static int countMIDI() { return getMIDIlist().size(); }

    // names of the devices that take MIDI output (synthesizers and ports, not sequencers)
    public static Vector getMIDIlist() {
	Vector names = new Vector();
	devices.clear();
	try {
	    MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
	    for (int i=0; i<infos.length; i++) {
		MidiDevice d = MidiSystem.getMidiDevice(infos[i]);
		if (!(d instanceof Sequencer) && d.getMaxReceivers() != 0) {
		    devices.add(infos[i]);
		    names.add(infos[i].getName());
		}
	    }
	} catch (Exception e) {
	    UI.printErr(UI.getMsg("ErrorPlay"));
	}
	return names;
    }

    // the device chosen in the editor's MIDI dialog plays from the next play on
    public static void setSynth() {
	int i = UI.defaultmain.ePanel.getSelectedMidi();
	if (i < 0 || i >= devices.size()) return;
	device = (MidiDevice.Info)devices.get(i);
	if (synth.sequencer != null) {
	    synth.sequencer.close();
	    synth.output.close();
	    synth.sequencer = null;
	}
    }
}
