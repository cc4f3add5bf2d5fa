/*
 * Detects motion frame by frame and draws the tracker and Snapshot screens. The canvas calls
 * renderLive or renderSnapshot each frame; both set snapshotMode and then call updateMotion.
 * updateMotion compares the newest average colour from FrameAnalyzer with the previous one through
 * ColorPalette.colorDistance and sets motionTracked when ColorPalette.changePercent reaches
 * the mode's threshold. Once set, motionTracked holds until tickCountdown has counted
 * countdownSeconds down to zero. In Snapshot mode, arming through GameCanvas.rightSoftSelected
 * starts the shotsLeft countdown, and after it each tracked motion calls recordTrack once;
 * recordTrack stamps the time, mails, saves, counts and may disarm. All state is static and
 * shared.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

public class MotionTracker2
{
	// Constants
	static int frameRate=20;
    /**
     * Horizontal centre and top edge, so drawing at canvasWidth/2 centres each title image across
     * the screen.
     */
    static int imageAnchor=Graphics.HCENTER | Graphics.TOP; // Drawing settings
    static int canvasWidth;                         // width of the canvas
    static int canvasHeight;                        // height of the canvas
    /**
     * Previous and current triplets start equal, both taken from FrameAnalyzer when the class
     * initialises.
     */
    static int prevRed=FrameAnalyzer.avgRed;          // Previous red average
    static int prevGreen=FrameAnalyzer.avgGreen;        // Previous green average
    static int prevBlue=FrameAnalyzer.avgBlue;         // Previous blue average
    static int red=FrameAnalyzer.avgRed;              // Current red average
    static int green=FrameAnalyzer.avgGreen;            // Current green average
    static int blue=FrameAnalyzer.avgBlue;             // Current blue average
    /**
     * Used as a modulus of GraphicsUtil.frameTick, so it must stay above zero; 10 means one scan
     * every 10th frame.
     */
    static int idleScanInterval=10;                 // Make a motion scan every X frames
    static int motionThreshold=10;                  // The % level at which motion is detected
    static int trackScanInterval=10;                // Make a motion scan every X frames in Snapshot-Mode
	static int continuousThreshold=2;	// The % level at which motion is tracked in Snapshot-Mode
        
    // Variables
    static int motionLevel;                         // The motion level as %
    static int idleTicks=0;
    static int saveTicks=0;
    static int sessionFlag=0;
    static int snapCount=0;
    static int holdA=0;
    static int holdB=0;
    static boolean scanning=false;
    static boolean motionTracked=false;
    /**
     * Seconds that motionTracked holds once set. updateMotion copies it into countdownSeconds on
     * every frame without tracked motion.
     */
    static int countdownStart=2;
    static int countdownSeconds=countdownStart;
    /**
     * Starts at zero, so the first tickCountdown call always counts down at once.
     */
    static long lastTickMillis=0;
    /**
     * Arming countdown for Snapshot mode, lowered on every 20th frame while armed; recordTrack
     * sets it back to 10.
     */
    static int shotsLeft=10;
    static String dateStamp="";
    static String timeStamp="";
    static boolean autoSave=false;		// Auto-save tracking (to flash memory)
    static boolean continuousMode=false;		// determines if snapshot tracking ends after one picture or goes continuously
    static int trackedTotal=0;                    // Counts how many images have been tracked
    static int snapLimit=5;	// Limit for tracking in Snapshot-Mode
	static boolean snapshotMode=false;	// Set to true by renderSnapshot
    /**
     * Latch that allows only one recordTrack per tracked-motion episode.
     */
    static boolean shotTaken=false;
		
	public static void renderLive(Graphics graphics)
	{
		
		// Makes updateMotion test against motionThreshold on this frame.
		snapshotMode=false;
		// Check if it's time to make a scan..
        if ((GraphicsUtil.frameTick%idleScanInterval) == 0)
		{
		 	// Make a scan
		 	scanning=true;
		 	PreviewRenderer.resetOffsets();
		}
		else
		{ 	
			// No scan this frame
			scanning=false;
		}
		
		// Calculate Motion level
        updateMotion();
        
		// Backdrop
        graphics.setColor(0,0,0);
        // An oversized rectangle, so the black backdrop covers any canvas size before the preview
        // is drawn.
        graphics.fillRect(-100, -100, 1000, 1000);
        
		// Draw Camera preview
		PreviewRenderer.drawPreview(graphics);
        // Draw centered title
        graphics.drawImage(GraphicsUtil.images[GraphicsUtil.imgTrackerMode],canvasWidth/2,5,imageAnchor);
		
		// Draw warning if motion is happening
		if (motionTracked)
        {
        	GraphicsUtil.drawCenteredText("<MOTION TRACKED!>",canvasHeight-60);
        	// Runs on every frame while motionTracked holds, not only on the frame where it was
        	// set.
        	TrackerState.activate();
        }
		
		// Draw informational text
		if (scanning)
		{
			GraphicsUtil.drawCenteredText("Scanning: x",canvasHeight-50);
        }
        else
        {
        	GraphicsUtil.drawCenteredText("Scanning: -",canvasHeight-50);
        }        
        GraphicsUtil.drawCenteredText("Threshold: "+motionThreshold+"%",canvasHeight-40);
        GraphicsUtil.drawCenteredText("Motion Level: "+motionLevel+"%",canvasHeight-30);
	}
	
	
	
	
	// Update Motion for Tracker- and Snapshot-Mode
	public static void updateMotion()
	{
		// Check for No Data
		if (!FrameAnalyzer.pixelsReady)
		{
			// Chaining variables
			prevRed=red;
			// With no fresh scan, previous takes the current values and both triplets match. Only
			// a frame with new averages compares two different samples.
			prevGreen=green;
			prevBlue=blue;
		}
		else	// New scan data available
		{
			// Mark the scan data as consumed
        	FrameAnalyzer.pixelsReady=false;
        	
        	// New Variable settings
        	red=FrameAnalyzer.avgRed;
        	// The prev fields still hold the earlier sample, so the measured distance spans one scan
        	// step.
        	green=FrameAnalyzer.avgGreen;
        	blue=FrameAnalyzer.avgBlue;
        }
		
		// Find motion
        ColorPalette.colorDistance(red, green, blue, prevRed, prevGreen, prevBlue);
		// Apply motion
		if (motionTracked) 	// Active; Count down.
        {
        	// Count down seconds.
        	tickCountdown();
        	// Check if countdown expired.
        	if (countdownSeconds==0)
        	{
        		// The threshold isn't rechecked while the hold runs, so motionLevel keeps the
        		// value from the frame that triggered it.
        		motionTracked=false;
        	}
        }
        else	// Not active; Compare the difference against the threshold
        {
        	// Refilled here so that every new hold starts with the full countdownStart seconds.
        	countdownSeconds=countdownStart;
        	
        	if (snapshotMode)	// Continuous threshold for Snapshot-Mode
        	{
        		// The test is inclusive: with continuousThreshold 2, a changePercent of 2
        		// already counts as motion.
        		if (ColorPalette.changePercent>=continuousThreshold)
	        	{
	        		motionTracked=true;
	        	}
	        	else
	        	{
	        		motionTracked=false;
	        	}	
	    	}
	    	else	// Motion threshold for tracker
        	{
        		if (ColorPalette.changePercent>=motionThreshold)
        		{
        			motionTracked=true;
        		}
        		else
        		{
        			motionTracked=false;
        		}
        	}
        	
        	motionLevel=ColorPalette.changePercent;
        }
	}
	
	
	
	// Draws Snapshot-Screen
	public static void renderSnapshot(Graphics graphics)
	{
		// Makes updateMotion test against continuousThreshold on this frame.
		snapshotMode=true;
		// Check if Countdown is running, tick it
		if (GameCanvas.rightSoftSelected)
        {
       		// Countdown is running: Tick it every 20 frames
			if ((shotsLeft>0)&&(GraphicsUtil.frameTick%20)==0)
            {
                // Ten decrements on frames where frameTick is a multiple of 20, so recording
                // becomes possible roughly 200 frames after arming.
                shotsLeft--;
                TrackerState.markTriggered();
            }
        }
		
		// Check if it's time to make a scan..
        if (((GameCanvas.rightSoftSelected)&&(GraphicsUtil.frameTick%(trackScanInterval))==0))
		{
		 	// Make a scan
		 	scanning=true;
		 	PreviewRenderer.resetOffsets();
		}
		else
		{ 	
			// No scan this frame
			scanning=false;
		}
		
		// Calculate Motion level
        updateMotion();
        // Un-lock shot
		if (!motionTracked)
		{
			// A hold always ends with motionTracked false, which clears the latch here, so steady
			// motion is recorded again once per hold period.
			shotTaken=false;
		}
        // Check for shot request
        if (shotsLeft==0)
        {
        	// time has run out
        	if ((motionTracked)&&(!shotTaken))
        	{
        		// Set before recordTrack so the shot is recorded once. In continuous mode
        		// shotsLeft stays at 0, so later episodes record without a new countdown.
        		shotTaken=true;
        		// Handle the tracked event once
        		recordTrack();
        	}
        }
		
		
		
		// Backdrop
        graphics.setColor(0,0,0);
        graphics.fillRect(-100, -100, 1000, 1000);
        
		// Draw Camera preview
		PreviewRenderer.drawPreview(graphics);
        // Draw centered title
        graphics.drawImage(GraphicsUtil.images[GraphicsUtil.imgSnapshotMode],canvasWidth/2,5,imageAnchor);
		
        
        
		// Tracker triggered?
        if (!GameCanvas.rightSoftSelected)
        {
        	// Inactive; Check for tracked event overload and display the "Finished!" Message
        	if (trackedTotal>=snapLimit || trackedTotal==1)
			{
				// Screens taller than 140 pixels have room for the two stamp lines that
				// recordTrack fills; shorter ones show only the heading.
				if (canvasHeight>140)
				{
					GraphicsUtil.drawCenteredText("- Finished! -",canvasHeight-110);
					GraphicsUtil.drawCenteredText(dateStamp,canvasHeight-100);
					GraphicsUtil.drawCenteredText(timeStamp,canvasHeight-90);					
				}
				else
				{
					GraphicsUtil.drawCenteredText("- Finished! -",canvasHeight-90);
				}
			}
			
			// Display settings
			if (continuousMode)
			{
				GraphicsUtil.drawCenteredText("Continuous: Yes",canvasHeight-70);
			}
			else
			{
				GraphicsUtil.drawCenteredText("Continuous: No",canvasHeight-70);
			}
			if (EmailSettingsScreen.mailUpload)
			{
				GraphicsUtil.drawCenteredText(" Mail-Upload: Yes ",canvasHeight-60);
			}
			else
			{
				GraphicsUtil.drawCenteredText("Mail-Upload: No",canvasHeight-60);
			}
			if (autoSave)
			{
				GraphicsUtil.drawCenteredText("Auto-Save: Yes",canvasHeight-50);
			}
			else
			{
				GraphicsUtil.drawCenteredText("Auto-Save: No",canvasHeight-50);
			}
			GraphicsUtil.drawCenteredText("Threshold:"+continuousThreshold+"%",canvasHeight-40);
			// Same test as the finished message: true when trackedTotal has reached snapLimit or
			// equals 1. Example: with snapLimit 5 and continuous mode off, the tracker disarms
			// after the first shot and shows a count of 1.
			if (trackedTotal>=snapLimit || trackedTotal==1)
			{
				GraphicsUtil.drawCenteredText("Tracked:"+trackedTotal+" <Limit>",canvasHeight-30);
			}
			
		}
		else	// Triggered
		{
			// Display appropriate Message
			if ((motionTracked)&&(shotTaken))
			{
				if (canvasHeight>140)
				{
					GraphicsUtil.drawCenteredText("<MOTION TRACKED!>",canvasHeight-80);
					GraphicsUtil.drawCenteredText(dateStamp,canvasHeight-70);
					GraphicsUtil.drawCenteredText(timeStamp,canvasHeight-60);					
				}
				else
				{
					GraphicsUtil.drawCenteredText("<MOTION TRACKED!>",canvasHeight-60);
				}
				// Runs on every frame of a recorded hold; flashFeedback limits its own effect by
				// MidiSoundPlayer.playCount.
				flashFeedback();
			}
			else	// No tracked shot
			{
				// Reset the sound counter
				MidiSoundPlayer.playCount=0;
			}
			
			// Display active Countdown or Tracked-Counter
			if (shotsLeft>0)
			{
				// Shows the remaining arming steps before the countdown ends, and the running
				// count of tracked shots after it.
				GraphicsUtil.drawCenteredText("Countdown:"+shotsLeft,canvasHeight-50);
			}
			else
			{
				GraphicsUtil.drawCenteredText("Tracked:"+trackedTotal,canvasHeight-50);
			}
			
			
			// Display counters
			if (scanning)
			{
				GraphicsUtil.drawCenteredText("Scanning: x",canvasHeight-40);
			}
			else
			{
				GraphicsUtil.drawCenteredText("Scanning: -",canvasHeight-40);
			}
			GraphicsUtil.drawCenteredText("Motion Level:"+motionLevel+"%",canvasHeight-30);
			
		}
	}
	
	
	
	
	// Does actions on a tracked event
	public static void recordTrack()
	{
		// End tracker, if its no continuous mode
		if (!continuousMode)
		{
			// Stop countdown
			shotsLeft=10;
			// Disarms the tracker, so later renderSnapshot frames neither count down nor scan.
			GameCanvas.rightSoftSelected=false;
			
			if (!GameCanvas.mainScreenShown)
			{
				// Puts the activate command back in place of deactivate, only when
				// GameCanvas.mainScreenShown is false.
				GameCanvas.instance.removeCommand(MenuScreen.deactivateCommand);
				GameCanvas.instance.addCommand(MenuScreen.activateCommand);
			}	
		}
		
		// Set status texts
		dateStamp="Date:"+dateString();
		timeStamp="Time:"+timeString();
		
		// Email settings	
 		if (EmailSettingsScreen.mailUpload)	// Send Mail with Notification if emailing is enabled.
 		{
			GameCanvas.emailScreen.sendNotificationMail();
		}
		
		// Auto-save picture
		if (autoSave)
		{
			GameCanvas.pictureMenu.trySave();
		}
		
		// Add up tracking-counter
		trackedTotal++;
		
		// Stop Tracking if limit is reached
		if (trackedTotal>=snapLimit)
		{
			// Stop countdown
			GameCanvas.rightSoftSelected=false;
			// Reset to default
			shotsLeft=10;
			
			// Same command swap as above. In continuous mode this limit block is the only place
			// that disarms.
			if (!GameCanvas.mainScreenShown)
			{
				GameCanvas.instance.removeCommand(MenuScreen.deactivateCommand);
				GameCanvas.instance.addCommand(MenuScreen.activateCommand);
			}
		}
	}
	
	
	
	// Feedback for a tracked snapshot
	public static void flashFeedback()
	{
		// MidiSoundPlayer.playMelody raises playCount each time it starts a player, and
		// renderSnapshot resets it on frames without a recorded shot, so this runs only while
		// playCount is 0, 1 or 2.
		if (MidiSoundPlayer.playCount<=2)
		{
			int level=ColorPalette.changePercent;
			// changePercent is capped at 57 before it bounds the random values, so each
			// argument is 70 plus GraphicsUtil.randomUpTo of at most 57.
			if (level>57){level=57;}
			TrackerState.configure(GraphicsUtil.randomUpTo(level)+70, GraphicsUtil.randomUpTo(level)+70, GraphicsUtil.randomUpTo(level)+70);
		}
	}
	
	
	
	
	// Screen shown after picture has been chosen, ready for uploading.
	public static void renderUploadPrompt(Graphics graphics)
	{
		// Display picture
		PreviewRenderer.drawPreview(graphics);
        // Draw centered title
        graphics.drawImage(GraphicsUtil.images[GraphicsUtil.imgCachedSnapshot],canvasWidth/2,5,imageAnchor);
		
		// Display Info
		GraphicsUtil.drawCenteredText("Press <Fire>",canvasHeight-40);
		GraphicsUtil.drawCenteredText("to upload this pic.",canvasHeight-30);
		
		// Process Fire key input
		if (GameCanvas.firePressed)
        {
            // firePressed is consumed only when an image exists; otherwise it stays set and is
            // checked again on the next frame.
            if (SnapshotCapture.snapshotImage!=null)	// just making sure snapshotImage isn't null.
            {
                GameCanvas.firePressed=false;
                MenuScreen.forceStatus=true;
                // Upload picture; Send notification-mail
		 		GameCanvas.emailScreen.sendNotificationMail();
            }
        }	
	}
	
	// Formats date
	public static String dateString()
	{
		Calendar calendar=Calendar.getInstance();
		int d=calendar.get(Calendar.DATE);
		int m=calendar.get(Calendar.MONTH);
		int y=calendar.get(Calendar.YEAR);
		
		// Calendar.MONTH is zero-based, hence m+1, and no part is zero-padded.
		String currDate=""+d+"."+(m+1)+"."+y;
	
		return currDate;
	}
	
	
	public static String timeString()
	{
		Calendar calendar=Calendar.getInstance();		
		int hours24=calendar.get(Calendar.HOUR_OF_DAY);
		int min=calendar.get(Calendar.MINUTE);
		int sec=calendar.get(Calendar.SECOND);
		
		// No zero padding: 9 h 5 min 7 s gives "9:5:7".
		String currTime=""+hours24+":"+min+":"+sec;
		
		return currTime;
	}
	
	// Does Countdown
	public static void tickCountdown()
    {
		long currentTimeMillis=System.currentTimeMillis();
		// Needs strictly more than 1000 ms. With countdownStart 2 and a stale lastTickMillis, the
		// first call drops the count to 1 at once and the drop to 0 comes over a second later, so
		// a hold lasts a little over one second.
		if (currentTimeMillis-lastTickMillis>1000)
		{
			countdownSeconds--;
			lastTickMillis=currentTimeMillis;
		}
	}	
	
}
