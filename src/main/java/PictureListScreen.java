/*
 * Provides menus for saving the current snapshot to AddressStore and for loading or deleting
 * stored pictures. showPictureMenu offers the three actions in an IMPLICIT list, and picking one
 * opens a load list, a delete list or a save form. commandAction handles the commands from all of
 * these screens. The shared fields list and picNames hold the screen shown last, and mode
 * records whether a selection in that list loads or deletes. Pictures are stored as records named
 * "Pic", a timestamp and the encoding.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class PictureListScreen implements CommandListener
{
  // Objects
  static Form form;
  static List list;
  
  // Constants
  final static Command backCommand	=new Command("Back",Command.BACK,0);
  final static Command backListCommand	=new Command("Back",Command.BACK,0);
  final static Command yesCommand	=new Command("Yes",Command.BACK,0);
  final static Command cancelCommand	=new Command("Cancel",Command.BACK,0);
  /**
   * Holds the current mode: the show methods set it to modeLoad, modeSave or modeDelete, and
   * commandAction compares it.
   */
  static byte mode	=-1;	// Current list mode
  static byte modeLoad	=1;
  static byte modeSave	=2;
  static byte modeDelete=3;
  /**
   * Names from the last keysWithPrefix call, matched against the selected list text.
   */
  static String[] picNames=null;
  final static Command deleteAllCommand =new Command("Delete All",Command.BACK,0);
  
  
  public void showPictureMenu()
  {
  	// Cargar/guardar/eliminar una foto
  	String[] opStrings
  	={
  		"Load Pic",
  		"Save Pic",
  		"Delete Pic",
  	};
  	
  	// IMPLICIT: a selection reaches commandAction as List.SELECT_COMMAND.
  	list=new List("Load/Save Pictures",Choice.IMPLICIT,opStrings,null);
  	list.addCommand(backListCommand);
  	list.setCommandListener(this);
  	GameCanvas.display.setCurrent(list);
  }

  
  public void commandAction(Command c, Displayable displayable)
  {
    if (c==backCommand)
    {
  		showPictureMenu();
  	}
  	if (c==backListCommand)
    {
		GameCanvas.snapshotMenu.showSnapshotMenu();
    }
  	if (c==yesCommand)
  	{
  		// A picture exactly as large as the free space is rejected too, since the test is >=.
  		if (SnapshotCapture.snapshotData.length>=AddressStore.getFreeSpace())
	  	{
	  		showNoSpaceWarning();
	  	}
	  	else
	  	{
	  		// The name ends with the encoding, which the load path searches for "jpeg".
	  		AddressStore.putBytes("Pic "+timestampNow()+", "+SnapshotCapture.snapshotEncoding,SnapshotCapture.snapshotData);
	  		showPictureMenu();
	  	}

    }
  	if (c==cancelCommand)
    {
        showPictureMenu();
    }
  	if (c==List.SELECT_COMMAND)
  	{
  		int selectedIndex=list.getSelectedIndex();
  		String s=list.getString(selectedIndex);
  		
  		// Searches for the chosen string from the list
  		// and proceeds to the form selected
  		if (s.equals("Load Pic"))
  		{
  			showLoadList();
  		}
  		
  		if (s.equals("Save Pic"))
  		{
  			showSaveForm();
  		}
  		
  		if (s.equals("Delete Pic"))
  		{
  			showDeleteList();
  		}
  		
  		// Load Pic->Pic 1/2/3, etc.
  		if (mode==modeLoad)
  		{
  			// These mode checks run in the same call even right after a top-menu choice has set
  			// the mode, but they act only when the selected text equals a stored name.
  			if (picNames!=null)	// just making sure picNames isn't null
  			{
  				for (int n=0;n<picNames.length;n++)
  				{
  					// The placeholder AddressStore.emptyEntry is skipped, so an empty list loads
  					// nothing.
  					if ((s.equals(picNames[n]))&&(!s.equals(AddressStore.emptyEntry)))
  					{
  						SnapshotCapture.snapshotData=
                        	AddressStore.readBytes(picNames[n]);
  						// Replace current
  						SnapshotCapture.snapshotImage=
						Image.createImage(SnapshotCapture.snapshotData,0,SnapshotCapture.snapshotData.length);
  						// Update encoding
  						if (picNames[n].indexOf("jpeg")!=-1)
  						{
							SnapshotCapture.snapshotEncoding="jpeg";
						}
						else
						{
							SnapshotCapture.snapshotEncoding="png";
						}
						// Reset preview offsets
						PreviewRenderer.offsetX=0;
						PreviewRenderer.offsetY=0;
						// Switches the canvas to its upload state and makes it the current display.
						GameCanvas.currentState=GameCanvas.stateUpload;
  						if (!GameCanvas.mainScreenShown)
						{
							GameCanvas.instance.addCommand(MenuScreen.menuCommand);
						}
  						GameCanvas.display.setCurrent(GameCanvas.instance);
  					}
  				}
  			}
  		}
  		
  		// Delete Pic
  		if (mode==modeDelete)
  		{
  			if (picNames!=null)	// just making sure picNames isn't null
  			{
  				for (int n=0;n<picNames.length;n++)
  				{
  					if (s.equals(picNames[n]))
  					{
  						// After the delete, showDeleteList rereads the names and replaces both
  						// list and picNames.
  						AddressStore.deleteEntry(picNames[n]);
  						// Reloads this Menu afterwards
  						showDeleteList();
  					}
  				}
  			}
  		}
    }
    // Delete All!
  	if (c==deleteAllCommand)
  	{
  		// Clears the store through AddressStore.deleteAll, then rebuilds the delete list.
  		AddressStore.deleteAll();
  		// Reloads this Menu afterwards
  		showDeleteList();
  	}   
  }
  
  
  public void trySave()
  {
  	// Uses the same size test as the Yes path but doesn't return to the menu; on success the
  	// current screen stays.
  	if (SnapshotCapture.snapshotData.length>=AddressStore.getFreeSpace())
  	{
  		showNoSpaceWarning();
  	}
  	else
  	{
  		AddressStore.putBytes("Pic "+timestampNow()+", "+SnapshotCapture.snapshotEncoding,SnapshotCapture.snapshotData);
  	}
  }
  
  
  // List of saved pictures for loading
  public void showLoadList()
  {
  	mode=modeLoad;
  	picNames=AddressStore.keysWithPrefix("Pic");
 	list=new List("Load",Choice.IMPLICIT,picNames,null);
  	list.addCommand(backCommand);
  	list.setCommandListener(this);
  	GameCanvas.display.setCurrent(list);
  }
  
  
  public void showDeleteList()
  {
  	mode=modeDelete;
    picNames=AddressStore.keysWithPrefix("Pic");
    list=new List("Delete",Choice.IMPLICIT,picNames,null);
  	list.addCommand(backCommand);
  	
  	// Offer Delete All only if the list holds real entries
  	if (!picNames[0].equals(AddressStore.emptyEntry))
  	{
  		list.addCommand(deleteAllCommand);
  	}
  	
  	list.setCommandListener(this);
  	GameCanvas.display.setCurrent(list);
  }


  public void showSaveForm()
  {
  	mode=modeSave;
  	form=new Form("Save");
  	String spaceString="Free Space: "+AddressStore.getFreeSpace()+" Bytes";
  	form.append(spaceString+"\n\n");
  	
  	// Without a snapshot only Back is offered, so Yes can never try to save null data.
  	if (SnapshotCapture.snapshotData!=null)
  	{
  		form.append("Save current picture?");
  		form.addCommand(yesCommand);
  		form.addCommand(cancelCommand);
  	}
  	else
  	{
  		form.append("Please create a picture first.");
  		form.addCommand(backListCommand);
  	}

  	form.setCommandListener(this);
  	GameCanvas.display.setCurrent(form);
  }
  
  
  public void showNoSpaceWarning()
  {
  	form=new Form("Warning!");
  	form.append("Not enough disk space available. Please delete some entrys first!");
  	// backCommand leads back to the picture menu through commandAction.
  	form.addCommand(backCommand);
  	form.setCommandListener(this);
  	GameCanvas.display.setCurrent(form);
  }
  
  
  // Builds a timestamp of the current date and time
  public static String timestampNow()
  {
	Calendar calendar=Calendar.getInstance();
	int hours24=calendar.get(Calendar.HOUR_OF_DAY);
	int d=calendar.get(Calendar.DATE);
	int m=calendar.get(Calendar.MONTH);
	int y=calendar.get(Calendar.YEAR);
	
	int min=calendar.get(Calendar.MINUTE);
	int sec=calendar.get(Calendar.SECOND);
	// Calendar.MONTH is zero-based, hence m+1. Nothing is zero-padded, so 9 h 5 min 7 s appears as
	// "9:5:7".
	String timestamp=""+d+"."+(m+1)+"."+y+", "+hours24+":"+min+":"+sec;
	
	return(timestamp);
  }

}
