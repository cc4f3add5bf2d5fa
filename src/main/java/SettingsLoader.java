/**
 * Loads images and saved settings on a background thread that the constructor starts at once. It
 * loads the splash and regular images first. Then, only if GameCanvas.settingsStored is set, it
 * reads four groups of values from AddressStore into MotionTracker2, SnapshotCapture and
 * TrackerState. Each group is read only when its marker entry equals "angelegt". loaded turns true
 * only at the very end, also when no settings were stored.
 */
public class SettingsLoader implements Runnable {
   static Thread loaderThread;
   static boolean loaded = false;
   static String loadingLabel = "Loading";
   static boolean restartRequested = false;

   SettingsLoader()
   {
      // The thread field is static, so a second instance replaces the reference to the first
      // thread.
      loaderThread = new Thread(this);
      loaderThread.start(); // Init and start.    
   }
  
   public void run(){
      GraphicsUtil.loadSplashImages();
      GraphicsUtil.loadImages();       // Loading Images.
      if (GameCanvas.settingsStored) { // If an entry exists, load and apply previously saved settings.
         String testEntryName = "";
         testEntryName = AddressStore.readString("Testentry_Snapper_Cam");
         // The marker check keeps the defaults of the target fields when this group was never
         // written. Each of the four groups is checked on its own, so one can load while another
         // keeps its defaults.
         if (testEntryName.equals("angelegt")) {
            SnapshotCapture.snapshotWidth = AddressStore.readInt("Resolution_w");
            SnapshotCapture.snapshotHeight = AddressStore.readInt("Resolution_h");
            MotionTracker2.autoSave = AddressStore.readBoolean("autosave");
         }
         testEntryName = AddressStore.readString("Testentry_Snapper_Tracking");
         if (testEntryName.equals("angelegt")) {
            MotionTracker2.continuousThreshold = AddressStore.readInt("motion");
            MotionTracker2.trackScanInterval = AddressStore.readInt("refresh");
            MotionTracker2.continuousMode = AddressStore.readBoolean("conti");
            MotionTracker2.snapLimit = AddressStore.readInt("picMax");
         }
            // Sound settings go into TrackerState; the next group mixes TrackerState and
            // MotionTracker2 fields.
            testEntryName = AddressStore.readString("Testentry_Snapper_Sound");
            if (testEntryName.equals("angelegt")) {
               TrackerState.countdownSound = AddressStore.readBoolean("counterSound");
               TrackerState.instrument = AddressStore.readInt("instrument");
            }
        testEntryName = AddressStore.readString("Testentry_Tracker");
        if (testEntryName.equals("angelegt")) {
           TrackerState.pitch = AddressStore.readInt("pitch_t");
           MotionTracker2.motionThreshold = AddressStore.readInt("motion_t");
           MotionTracker2.idleScanInterval = AddressStore.readInt("refresh_t");
           TrackerState.beep = AddressStore.readBoolean("beep");
         }
       }
      // Set after the images and every applicable group have been read, so code that sees it true
      // finds all of them in place.
      loaded = true; // preloading has ended
   }
}
