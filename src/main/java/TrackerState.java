public final class TrackerState {
   static boolean running = true; // Is the tracker activated or not.
   static int volume = 127;
   static int instrument = 123;
   static int note1, note2, note3; // Alarm notes passed to configure().
   static boolean configured = false;
   static int pitch = 70;
   static boolean beep = true;
   static boolean pending = false;

   static boolean countdownSound = true;

   static boolean triggered = false;

   /**
    * Stores the three notes as given, with no range check, and marks the tracker configured.
    */
   public static void configure(int firstNote, int secondNote, int thirdNote) {
      configured = true;
      note1 = firstNote;
      note2 = secondNote;
      note3 = thirdNote;
   }

   /**
    * Has effect only while running is true. Otherwise pending keeps its value.
    */
   public static void activate(){
      if (running) {
         pending = true;
      }
   }

   /**
    * Sets triggered only when countdownSound is on. With countdownSound off this call does nothing.
    */
   public static void markTriggered() { if (countdownSound) triggered = true; }
}
