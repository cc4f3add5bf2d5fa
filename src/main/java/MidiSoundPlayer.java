/*
 * Builds a short three-voice MIDI file in memory and plays it through the Mobile Media API.
 * playMelody encodes a tempo track and three note tracks into one byte array. It starts a new
 * Player only when none exists or the previous one has reported end of media, which playerUpdate
 * records in endOfMedia; a call during playback plays nothing. The player and the flags are
 * static, so all instances share one playback.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

class MidiSoundPlayer implements PlayerListener
{
	// Objects

	static Player midiPlayer;
	
	// Variables
	static boolean needsPlayer=false;
	static boolean endOfMedia=false;
	static int playCount=0;


	public void playerUpdate(Player player, String eventName, Object eventData)
	{
		// Only sets the flag; playMelody reads it on its next call and releases the old player
		// then.
		if (eventName=="endOfMedia")
		{
			endOfMedia=true;
		}
	}


	/**
	 * Synchronized on the instance, while the fields it changes are static.
	 */
	public synchronized void playMelody(boolean usePercussion,
										int instrument1,
										int instrument2,
										int instrument3,
										int volume,
										int note1,
										int note2,
										int note3,
										int noteLength,
										int bpm)
										
	{
		// MIDI data bytes are 7-bit, so notes are clamped to 1..127; e.g. 200 becomes 127.
		if (note1<1){note1=1;}
		if (note2<1){note2=1;}
		if (note3<1){note3=1;}
		if (note1>127){note1=127;}
		if (note2>127){note2=127;}
		if (note3>127){note3=127;}
		
		// Builds a format-1 MIDI file: a tempo track followed by one track per voice.
		// The tempo is given in microseconds per beat (60000000/BPM), stored as 3 bytes.
		
		byte[] beatBytes=toBigEndianBytes(60000000/bpm);	// 60 million microseconds
		
		int noteTrig=0x90;		// note on, channel 1
		int noteStop=0x80;
		int note2Trig=0x91;		// note on, channel 2
		int note2Stop=0x81;
		int note3Trig=0x92;		// note on, channel 3
		int note3Stop=0x82;
		
		if (usePercussion)	// use channel 10 for percussion
		{
			noteTrig=0x99;
			noteStop=0x89;
		}
		
		int[] midiBytes={
				 // 'MThd', length 6, format 1, 4 tracks, 120 ticks per quarter note
				 77,84,104,100,
				 0,0,0,6,
				 0,1,0,4,
				 0,120,77,84,
				 // 'MTrk' of 19 bytes: tempo, time signature, end of track
				 114,107,0,0,
				 0,19,0,255,
				 81,3,beatBytes[1],beatBytes[2],
				 beatBytes[3],0,255,88,
				 4,4,2,88,
				 8,0,255,47,
				 0
				 };
		
		
		
		// Each event follows a one-byte delta time. noteLength, the delta before each note-off,
		// sets the note length in ticks and must stay below 128. A note-on with velocity 0 is
		// silent, so the three tracks sound in turn as three staggered notes.
		int[] track1={
				 // program change, then three notes; only the first one has volume
				 0,192,instrument1,1,
				noteTrig,note1,volume,noteLength,
				noteStop,note1,0,1,
				noteTrig,note1,0,noteLength,
				noteStop,note1,0,1,
				noteTrig,note1,0,noteLength,
				noteStop,note1,0
		};

		int[] track2={
				 // program change, then three notes; only the second one has volume
				 0,193,instrument2,1,
				note2Trig,note2,0,noteLength,
				note2Stop,note2,0,1,
				note2Trig,note2,volume,noteLength,
				note2Stop,note2,0,1,
				note2Trig,note2,0,noteLength,
				note2Stop,note2,0
		};

		int[] track3={
				 // program change, then three notes; only the third one has volume
				 0,194,instrument3,1,
				note3Trig,note3,0,noteLength,
				note3Stop,note3,0,1,
				note3Trig,note3,0,noteLength,
				note3Stop,note3,0,1,
				note3Trig,note3,volume,noteLength,
				note3Stop,note3,0
		};			
		
		
		
		// 'MTrk' headers; the length includes the end-of-track event
		int[] trackhead1={
				0x4d,0x54,0x72,0x6b,0,0,0,(4+track1.length),
				};
		
		// Each track fits the single length byte: 27 event bytes plus the 4-byte tail give 31.
		int[] trackhead2={
				0x4d,0x54,0x72,0x6b,0,0,0,(4+track2.length),
				};
				
		int[] trackhead3={
				0x4d,0x54,0x72,0x6b,0,0,0,(4+track3.length),
				};
		
		// End of track
		int[] tracktail={
				0,0xff,0x2f,0,
				};
		
		// Assemble the Midi bytes
		int[] assemBytes=concatArrays(midiBytes,trackhead1);
		// The order matters: the file header, then for each track its MTrk header, its events and
		// the end-of-track tail.
		assemBytes=concatArrays(assemBytes,track1);
		assemBytes=concatArrays(assemBytes,tracktail);
		assemBytes=concatArrays(assemBytes,trackhead2);
		assemBytes=concatArrays(assemBytes,track2);
		assemBytes=concatArrays(assemBytes,tracktail);
		assemBytes=concatArrays(assemBytes,trackhead3);
		assemBytes=concatArrays(assemBytes,track3);
		assemBytes=concatArrays(assemBytes,tracktail);
		
		byte[] midiData;	// assemBytes as signed bytes
		midiData=new byte[assemBytes.length];
		// Readjust signages
		int i;
		// Values above 127 become their two's-complement bytes, e.g. 192 turns into -64. Negative
		// values from beatBytes already fit and pass unchanged.
		for (i=0;i<midiData.length;i++)
		{
			if (assemBytes[i]>127)
			{
				// Convert to signed
				midiData[i]=(byte)(assemBytes[i]-256); 
			}
			else
			{
				midiData[i]=(byte)assemBytes[i];
			}
		}
		
		InputStream is;
		
		// If the previous melody is still playing, needsPlayer stays false and nothing new is
		// started.
		needsPlayer=false;
		try
		{	
			// Check for initial play-state
			if (midiPlayer==null)
			{
				needsPlayer=true;
				endOfMedia=false;
			}
			
			else if (endOfMedia)
			{
				needsPlayer=true;
				endOfMedia=false;
					// Releases the old player as its state requires before a new one replaces it.
					switch (midiPlayer.getState())
					{ 
						case Player.CLOSED:
							midiPlayer=null;
							break;

						case Player.UNREALIZED: 
							midiPlayer.close();
							midiPlayer=null;
							break; 

						case Player.REALIZED: 
							midiPlayer.close();
							midiPlayer=null;
							break; 

						case Player.PREFETCHED:
							midiPlayer.deallocate();
							midiPlayer.close();							
							midiPlayer=null;
							break;
							
						default:
							break;
					} // end of switch
			}
			
			if (needsPlayer)
			{
				// Counts every started melody; MotionTracker2 reads this count and resets it.
				playCount++;
				
				// Read in byte array
				is=new ByteArrayInputStream(midiData);
				
				midiPlayer=Manager.createPlayer(is,"audio/midi");
				// Listens before the start, so that even a melody ending at once reports its end.
				midiPlayer.addPlayerListener(this);
				midiPlayer.realize();
				midiPlayer.prefetch();
				midiPlayer.start();
				
				is.close();
				is=null;
			}	
		}
		catch (IllegalStateException ie)
		{
			// Closing and dropping the player lets the next call build a fresh one.
			if (midiPlayer!=null)
			{
				midiPlayer.close();
			}
			midiPlayer=null;
		}
		catch (Exception e)
		{
			if (midiPlayer!=null)
			{
				midiPlayer.close();
			}
			midiPlayer=null;					
		}
	}							

	// -----Consistent functions for midi manipulation----
	
	// Returns four-byte form of integer
	public static byte[] toBigEndianBytes(int value)
	{
		// Example: 500000 gives 0, 7, -95, 32.
		byte[] dst = new byte[4];

		// Most significant byte first
		dst[0] = (byte)((value >> 24)&0xff); 
 		dst[1] = (byte)((value >> 16)&0xff); 
		dst[2] = (byte)((value >> 8)&0x00FF); 
   		dst[3] = (byte)((value)&0xff); 

		return dst;
	}
	
	// Appends B to the end of A
	public static int[] concatArrays(int[] a, int[] b)
	{
		// Returns a new array and changes neither input.
		int[] c=new int[a.length + b.length];
		System.arraycopy(a,0,c,0,a.length);
		System.arraycopy(b,0,c,a.length,b.length);
		return c;

	}			
}
