/*
 * Holds a chord's pitches, length and velocity, with helpers that transpose, copy and alter the
 * chord. The pitch array is stored as given and changed in place by upnote, minorNote and
 * sevenNote, so use copy first to keep the original.
 */
package o3;

/**
 * MIDIの音符情報。
 */
public class Note {
	public Note(int[] note, int length, int velocity) {
		this.note = note;
		this.length = length;
		this.velocity = velocity;
	}

	/**
	 * 音符情報(MIDI)
	 */
	int [] note;
	/**
	 * 音長
	 */
	int length;
	/**
	 * 音の強さ(音量)
	 */
	int velocity;
	
	public int[] getNote() { return note; }

	public int getLength() { return length; }
	
	public int getVelocity() { return velocity; }

	/**
	 * 音の強さを設定
	 * @param velocity 音の強さ
	 */
	public void setVelocity(int velocity) {
		this.velocity = velocity;
	}

	/**
	 * 音長(長さ・継続時間)を加算
	 */
	public void addLength(int length) {
		this.length += length;
	}
	
	/**
	 * 音長を設定
	 */
	public void setLength(int length) {
		this.length = length;
	}
	
	public void upnote(int d) {
		// Shifts every pitch by d: 2 turns 60 64 67 into 62 66 69.
		for (int i=0; i<note.length; i++) note[i] += d; 
	}

    public Note copy() {
    	// A null chord (a rest) copies as a rest of the same length.
    	if (note == null) return new Note(null, length, velocity);
    	int [] newnote = new int[note.length];
    	for (int i=0; i<note.length; i++) newnote[i] = note[i]; 
        return new Note(newnote, length, velocity);
    }

    public Note minorNote() {
    	// Only for three notes, the middle one is lowered: 60 64 67 becomes 60 63 67.
    	if (note.length == 3) note[1]--;
    	return this;
    }

    public Note sevenNote() {
    	if (note.length == 3) {
	    	int [] newnote = new int[note.length+1];
	    	int i = 0;
	    	for (i=0; i<note.length; i++) newnote[i] = note[i]; 
	    	// Adds a note ten above the first: 60 64 67 becomes 60 64 67 70.
	    	newnote[i] = newnote[0] + 10;
	    	note = newnote;
	    	return this;
    	}else return this;
    }
}
