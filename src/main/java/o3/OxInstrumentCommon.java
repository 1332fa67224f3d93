/*
 * Shared base for MIDI instruments holding a program number, velocity and channel. play calls
 * Synth's no-argument play when prog is 0 and otherwise passes this instrument; setProgram writes
 * a program change for this channel and program at tick 0 of a track, reporting failure with an
 * error message.
 */
package o3;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

abstract public class OxInstrumentCommon extends OxObject {
    String progStr;
    int prog;
    // default velocity
    int velocity=95;/*0-127*/
    int chan=0;
    static int last_chan=0;
    abstract public String getTypeName();
    abstract public String getValueStr();
    abstract public String toString();
    abstract void setTrackPlayMelody(OxInstrumentCommon inst,Track track);

    public OxObject play(OxObject ctx, OxObject args[]){
        if(prog==0)Synth.getSynth().play();
	else Synth.getSynth().play(this,new OxObject[]{this});
	return this;
    }
    public OxObject playWait(OxObject ctx, OxObject args[]){
	Synth.getSynth().playWait();
	return this;
    }
    public void setProgram(Track trk){
	ShortMessage msg = new ShortMessage();
	try{
	    msg.setMessage(ShortMessage.PROGRAM_CHANGE,chan,prog,0);/* chan,prog*/
	    trk.add(new MidiEvent(msg,0));
	}catch(Exception e){
	    UI.printErr(UI.getMsg("ErrorPlay"));
	}
    }
    public int getProgram(){
	return prog;
    }
    public int getChannel(){
	return chan;
    }
    public static void clearChannel(){
	last_chan=0;
    }
}
