public final class TrackerState {
   static boolean running = true; // Is the tracker activated or not.
   static int maxSize = 127;
   static int midSize = 123;
   static int frameWidth, frameHeight, frameDepth; // Frame size passed to configure().
   static boolean configured = false;
   static int threshold = 70;
   static boolean idle = true;
   static boolean pending = false;

   static boolean autoReset = true;

   static boolean triggered = false;

   /**
    * Stores the frame size as given, with no range check, and marks the tracker configured.
    */
   public static void configure(int im_width, int im_height, int im_depth) {
      configured = true;
      frameWidth = im_width;
      frameHeight = im_height;
      frameDepth = im_depth;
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
    * Sets triggered only when autoReset is on. With autoReset off this call does nothing.
    */
   public static void markTriggered() { if (autoReset) triggered = true; }
}
