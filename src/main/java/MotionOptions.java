/*
 * Shows a form for the Snapshot-Mode tracking settings and copies them between its widgets and the
 * static fields of MotionTracker2. On every call after the first build, showOptions uses
 * loadSettingsIntoForm to turn the current field values into checkbox, radio and gauge positions.
 * On Save, commandAction maps the widgets back to field values through fixed tables and stores
 * them with AddressStore under the keys "motion", "refresh", "conti" and "picMax". It then shows a
 * notification whose Back leads to the options menu. The widgets are static, so every instance
 * shares one form.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public final class MotionOptions implements CommandListener
{
  // Constants
  static Command backCommand		 = new Command("Back", Command.BACK, 0);
  static Command backSecondCommand	 = new Command("Back", Command.BACK, 0);
  static Command cancelCommand		 = new Command("Cancel", Command.BACK, 0);
  static Command selectCommand		 = new Command("Select", Command.BACK, 0);
  static byte modeNone				 = -1;
  static byte modeLoad				 = 1;
  static byte modeSave				 = 2;
  static byte modeDelete			 = 3;
  static String emptyText			 = "EMPTY";
  
  // Objects
  static Form optionsForm;
  static ChoiceGroup continuousChoice;
  static ChoiceGroup limitChoice;
  
  static String statusText="";
  /**
   * Placed on both the options form and the saved notification, so Back from either screen returns
   * to GameCanvas.optionsMenu.
   */
  static Command backOptionsCommand=new Command("Back",Command.BACK,0);
  static Command saveCommand=new Command("Save",Command.BACK,0);
  /**
   * Cleared before buildForm runs, so the form and its widgets are created at most once per run.
   */
  static boolean firstShow=true;
  
  /**
   * Both gauges run from 0 to 10, and each step is an index into the tables in commandAction and
   * loadSettingsIntoForm, not a percent or frame count.
   */
  static Gauge thresholdGauge;
  static Gauge scanTimeGauge;
  
  static boolean busy=false;
  
 
  public void openOptions()
  {
  	showOptions();
  }
  

  public void commandAction (Command command, Displayable displayable)
  {
  	// The command checks are separate ifs, but each Command object is distinct, so at most one
  	// branch runs per event.
  	if (command==backOptionsCommand)
  	{
  		GameCanvas.optionsMenu.showOptionsMenu();
	}
	
	if (command==saveCommand)
  	{
  		// Save Continuous Mode Value
  		if (continuousChoice.isSelected(0))
  		{
  			MotionTracker2.continuousMode=true;
  		}
  		else
  		{
  			MotionTracker2.continuousMode=false;
  		}
  		
  		// Save limit
  		if (limitChoice.isSelected(0))
  		{
  			// An EXCLUSIVE group always has one entry selected, so exactly one of these four
  			// assignments runs. "No Limit" stores 99999999, which the trackedTotal>=snapLimit
  			// check in recordTrack must reach before it stops tracking.
  			MotionTracker2.snapLimit=5;
  		}
  		if (limitChoice.isSelected(1))
  		{
  			MotionTracker2.snapLimit=10;
  		}
  		if (limitChoice.isSelected(2))
  		{
  			MotionTracker2.snapLimit=20;
  		}
  		if (limitChoice.isSelected(3))
  		{
  			MotionTracker2.snapLimit=99999999;
  		}
  		
  		// Save threshold and scantime settings
  		int thresholdStep=thresholdGauge.getValue();
  		int scanStep=scanTimeGauge.getValue();
  		
  		// Gauge steps 0..10 map to thresholds 1..70, and the gauge can't leave that range, so
  		// exactly one line matches. Example: step 4 stores 10, so a changePercent of 10 or
  		// more triggers in Snapshot-Mode.
  		if (thresholdStep==0){MotionTracker2.continuousThreshold=1;}
  		if (thresholdStep==1){MotionTracker2.continuousThreshold=2;}
  		if (thresholdStep==2){MotionTracker2.continuousThreshold=5;}
  		if (thresholdStep==3){MotionTracker2.continuousThreshold=7;}
  		if (thresholdStep==4){MotionTracker2.continuousThreshold=10;}
  		if (thresholdStep==5){MotionTracker2.continuousThreshold=15;}
  		if (thresholdStep==6){MotionTracker2.continuousThreshold=20;}
  		if (thresholdStep==7){MotionTracker2.continuousThreshold=30;}
  		if (thresholdStep==8){MotionTracker2.continuousThreshold=40;}
  		if (thresholdStep==9){MotionTracker2.continuousThreshold=50;}
  		if (thresholdStep==10){MotionTracker2.continuousThreshold=70;}
  		
  		// The step picks trackScanInterval, the frame modulus renderSnapshot uses: step 0 scans
  		// every frame, step 10 every 120th frame.
  		if (scanStep==0){MotionTracker2.trackScanInterval=1;}
  		if (scanStep==1){MotionTracker2.trackScanInterval=5;}
  		if (scanStep==2){MotionTracker2.trackScanInterval=10;}
  		if (scanStep==3){MotionTracker2.trackScanInterval=20;}
  		if (scanStep==4){MotionTracker2.trackScanInterval=30;}
  		if (scanStep==5){MotionTracker2.trackScanInterval=40;}
  		if (scanStep==6){MotionTracker2.trackScanInterval=50;}
  		if (scanStep==7){MotionTracker2.trackScanInterval=60;}
  		if (scanStep==8){MotionTracker2.trackScanInterval=70;}
  		if (scanStep==9){MotionTracker2.trackScanInterval=100;}
  		if (scanStep==10){MotionTracker2.trackScanInterval=120;}
  		
  		
  		// Re-Display Settings
  		loadSettingsIntoForm();
  		
  		// Save values to flash memory
  		AddressStore.putString("Testentry_Snapper_Tracking","angelegt");
		
		// Write data
		AddressStore.putInt("motion", MotionTracker2.continuousThreshold);
		AddressStore.putInt("refresh", MotionTracker2.trackScanInterval);
		
		AddressStore.putBoolean("conti",MotionTracker2.continuousMode);
		AddressStore.putInt("picMax", MotionTracker2.snapLimit);
		
		
		
  		// Show saved message
  		Form emailStatusForm=new Form("Notification");
  		emailStatusForm.append("Your settings have been saved.");
  		emailStatusForm.addCommand(backOptionsCommand);
  		emailStatusForm.setCommandListener(this);
  		// The notification replaces the options form, and its Back goes to the options menu rather
  		// than back to this form.
  		GameCanvas.display.setCurrent(emailStatusForm);	
	}
  }
  

  
  private void buildForm()
  {
  	// Intro
  	optionsForm=new Form("Tracking Options");
  	optionsForm.append("Here you can change your motion tracking-settings for Snapshot-Mode.");
  	
  	// Continuous-Tracking option
  	continuousChoice=new ChoiceGroup("",Choice.MULTIPLE);
  	// MULTIPLE makes the single entry an independent checkbox, read and set by index 0.
  	continuousChoice.append("Continuous Tracking",null);
  	// EXCLUSIVE keeps exactly one entry selected. Indexes 0..3 line up with the limits 5, 10, 20
  	// and 99999999 used in commandAction and loadSettingsIntoForm, so the order of these appends
  	// must not change.
  	limitChoice=new ChoiceGroup("Limit number of snapshots to: ",Choice.EXCLUSIVE);
  	limitChoice.append("5",null);
  	limitChoice.append("10",null);
  	limitChoice.append("20",null);
  	limitChoice.append("No Limit",null);
  	// Threshold and scantime
  	thresholdGauge=new Gauge("Motion Threshold (low/high): ",true,10,1);
  	scanTimeGauge=new Gauge("Scan Time (fast/slow): ",true,10,2);
  	
  	// Load Settings into form
  	loadSettingsIntoForm();
  	// Add to Display
  	optionsForm.append("\n");
  	optionsForm.append(continuousChoice);
  	optionsForm.append("\n");
  	optionsForm.append(limitChoice);
  	optionsForm.append("\n");
  	optionsForm.append(thresholdGauge);
  	optionsForm.append("\n");
  	optionsForm.append(scanTimeGauge);
  	// Save Command
  	optionsForm.addCommand(saveCommand);
  	// Back Command
  	optionsForm.addCommand(backOptionsCommand);
  	// Listener
  	optionsForm.setCommandListener(this);
  }
  
  
  public void showOptions()
  {
  	// Build form if the first time showing
  	if (firstShow)
  	{
  		firstShow=false;
  		buildForm();
  	}
  	// Reload values every time this form is called
  	loadSettingsIntoForm();
  	
  	// Display form
  	GameCanvas.display.setCurrent(optionsForm);
  }
  
  
  // Update displayed values
  public static void loadSettingsIntoForm()
  {
  	// Only possible once the form has been built
  	if (scanTimeGauge!=null)
  	{
  		// Update of all data
  		
  		// Continuous-Mode
  		if (MotionTracker2.continuousMode)
  		{
  			// loadSettingsIntoForm is static and may run before buildForm. Checking scanTimeGauge,
  			// the last widget buildForm creates, covers every widget used here.
  			continuousChoice.setSelectedIndex(0,true);
  		}
  		else
  		{
  			continuousChoice.setSelectedIndex(0,false);
  		}
  		
  		// Limit
  		if (MotionTracker2.snapLimit==5)
  		{
  			// For an EXCLUSIVE group a setSelectedIndex call with false is ignored, so only the
  			// call for the matching limit changes the selection. A snapLimit outside the four
  			// values leaves the earlier selection in place.
  			limitChoice.setSelectedIndex(0,true);
  		}
  		else
  		{
  			limitChoice.setSelectedIndex(0,false);
  		}
  		
  		if (MotionTracker2.snapLimit==10)
  		{
  			limitChoice.setSelectedIndex(1,true);
  		}
  		else
  		{
  			limitChoice.setSelectedIndex(1,false);
  		}
  		
  		if (MotionTracker2.snapLimit==20)
  		{
  			limitChoice.setSelectedIndex(2,true);
  		}
  		else
  		{
  			limitChoice.setSelectedIndex(2,false);
  		}
  		
  		if (MotionTracker2.snapLimit==99999999)
  		{
  			limitChoice.setSelectedIndex(3,true);
  		}
  		else
  		{
  			limitChoice.setSelectedIndex(3,false);
  		}
  		
  		
  		// Threshold
  		if (MotionTracker2.continuousThreshold==1)
  		{thresholdGauge.setValue(0);}
  		// Inverse of the table in commandAction. A threshold outside the table leaves the gauge on
  		// its previous step. Example: the default 2 puts the gauge on step 1.
  		if (MotionTracker2.continuousThreshold==2)
  		{thresholdGauge.setValue(1);}
  		if (MotionTracker2.continuousThreshold==5)
  		{thresholdGauge.setValue(2);}
  		if (MotionTracker2.continuousThreshold==7)
  		{thresholdGauge.setValue(3);}
		if (MotionTracker2.continuousThreshold==10)
  		{thresholdGauge.setValue(4);}
  		if (MotionTracker2.continuousThreshold==15)
  		{thresholdGauge.setValue(5);}
  		if (MotionTracker2.continuousThreshold==20)
  		{thresholdGauge.setValue(6);}
  		if (MotionTracker2.continuousThreshold==30)
  		{thresholdGauge.setValue(7);}
  		if (MotionTracker2.continuousThreshold==40)
  		{thresholdGauge.setValue(8);}
  		if (MotionTracker2.continuousThreshold==50)
  		{thresholdGauge.setValue(9);}
  		if (MotionTracker2.continuousThreshold==70)
  		{thresholdGauge.setValue(10);}
  		
  		// Scan Time
  		if (MotionTracker2.trackScanInterval==1)
  		{scanTimeGauge.setValue(0);}
  		// The same inverse lookup for the scan interval; the default 10 puts the gauge on step 2.
  		if (MotionTracker2.trackScanInterval==5)
  		{scanTimeGauge.setValue(1);}
  		if (MotionTracker2.trackScanInterval==10)
  		{scanTimeGauge.setValue(2);}
  		if (MotionTracker2.trackScanInterval==20)
  		{scanTimeGauge.setValue(3);}
  		if (MotionTracker2.trackScanInterval==30)
  		{scanTimeGauge.setValue(4);}
  		if (MotionTracker2.trackScanInterval==40)
  		{scanTimeGauge.setValue(5);}
  		if (MotionTracker2.trackScanInterval==50)
  		{scanTimeGauge.setValue(6);}
  		if (MotionTracker2.trackScanInterval==60)
  		{scanTimeGauge.setValue(7);}
  		if (MotionTracker2.trackScanInterval==70)
  		{scanTimeGauge.setValue(8);}
  		if (MotionTracker2.trackScanInterval==100)
  		{scanTimeGauge.setValue(9);}
  		if (MotionTracker2.trackScanInterval==120)
  		{scanTimeGauge.setValue(10);}
  		
  	}
  }
  
    
}
