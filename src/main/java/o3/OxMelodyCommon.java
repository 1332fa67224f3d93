package o3;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

abstract public class OxMelodyCommon extends OxObject {
    // notes in order (Note)
    Vector melody = new Vector();
    // default velocity, as OxInstrumentCommon
    int velocity=95;/*0-127*/
    Pattern pattern;
    transient Matcher matcher;
    OxMelodyInstrument instrument;

    abstract public void setTrackPlayMelody(OxMelodyCommon melody,Track track);

    public Vector getMelody(){
	return melody;
    }
    void setMelody(Vector v){
	melody = v;
    }
    public OxMelodyInstrument getInstrumentObj(){
	return instrument;
    }
    // sets the velocity of this melody and of every note in it
    public void setVelocity(int v){
	velocity = v;
	for (int i=0; i<melody.size(); i++) ((Note)melody.get(i)).setVelocity(v);
    }
    // An empty or null note is a rest; every pitch of a note starts at the same time (a chord).
    void setTrackMelody(Track trk,int chan,int prog){
	long time = 0;
	try{
	    for (int i=0; i<melody.size(); i++) {
		Note n = (Note)melody.get(i);
		int[] note = n.getNote();
		for (int j=0; note != null && j<note.length; j++) {
		    trk.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON,chan,note[j],n.getVelocity()),time));
		    trk.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF,chan,note[j],0),time+n.getLength()));
		}
		time += n.getLength();
	    }
	}catch(Exception e){
	    UI.printErr(UI.getMsg("ErrorPlay"));
	}
    }
    // note length "1".."32" (also full width) to its divisor
    int str2num(String s){
	return Integer.parseInt(toHalfNumStr(s));
    }
}
