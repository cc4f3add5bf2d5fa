import javax.microedition.lcdui.Graphics;

/**
 * Draws the snapshot centered in the visible area and scrolls it with the key flags when it is
 * larger than that area.
 */
public class PreviewRenderer {

   static int offsetX = 0, offsetY = 0; // Offsets when scrolling.
   static int areaWidth, areaHeight; // Width and height of the visible area.
   static boolean overflow = false;

  // reset offsets for scrolling
  public static void resetOffsets() {
    // Starts the shutter only when no capture is already running, then puts the view back at the
    // origin.
    if (!SnapshotCapture.capturing)
      GameCanvas.shutter.startCapture();
    offsetX = 0;
    offsetY = 0;
  }

  //-----------------------------------------------------
  // Draw the preview-image of the grabber with the right
  // offset, so the camera preview always appears centered
  public static void drawPreview(Graphics g) {
    g.setColor(0x000000); // black background
    // The oversized rectangle covers the whole canvas whatever the display size.
    g.fillRect(-100, -100, 1000, 1000);
    g.setColor(0xFFFFFF);

    if (SnapshotCapture.snapshotImage != null) {
      int currentWidth = SnapshotCapture.snapshotImage.getWidth();
      int currentHeight = SnapshotCapture.snapshotImage.getHeight();

      // Centering example: areaWidth 176 with an image 160 wide gives offsetX (176-160)/2 = 8. If
      // either side does not fit, that axis keeps its scroll offset and overflow is set.
      overflow = false;
      if (currentWidth < areaWidth)
        offsetX = (areaWidth - currentWidth) / 2;
      else
        overflow = true;

      if (currentHeight < areaHeight)
        offsetY = (areaHeight - currentHeight) / 2;
      else
        overflow = true;

      // With the right soft key selected, an oversized image is centered with a negative offset,
      // e.g. width 320 in an area of 176 gives offsetX -72.
      if (GameCanvas.rightSoftSelected) {
        if (currentWidth > areaWidth)
          offsetX = (areaWidth - currentWidth) / 2;
        if (currentHeight > areaHeight)
          offsetY = (areaHeight - currentHeight) / 2;
      }

      g.setColor(0xCCCCCC); // Grey frame around the image.
      // The frame is drawn one pixel larger on every side before the image is drawn, so it shows
      // as a one-pixel border.
      g.fillRect(offsetX-1, offsetY-1, currentWidth+2, currentHeight+2);

      g.drawImage(SnapshotCapture.snapshotImage, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);  // Draw snapshot image at the
                                                  // right offsets, so it appears centered.
      // Draw scroll-arrow, if snapshot overlaps border of canvas
      if (overflow && !GameCanvas.rightSoftSelected) {
        if (areaWidth < 140) // small displays.
          g.drawImage(GraphicsUtil.images[GraphicsUtil.imgScroll], areaWidth - 23, (areaHeight/2)-9, Graphics.TOP | Graphics.LEFT);
        else // normal displays.
          g.drawImage(GraphicsUtil.images[GraphicsUtil.imgScroll], areaWidth - 23, 5, Graphics.TOP | Graphics.LEFT);
      }

      int scrollSpeed = 5; // Scrolling Speed
      // window scolling
      if (GameCanvas.scrollUp) {
        if (offsetY < 0) // don't overlap borders
          offsetY += scrollSpeed;
      } if (GameCanvas.scrollDown) {
          // Scrolling down goes on while one more step stays inside the image. Example: height
          // 240, area 200, speed 5 gives a bound of -35, so offsetY stops at -40.
          if (offsetY >= -(SnapshotCapture.snapshotImage.getHeight()-areaHeight-scrollSpeed)) // don't overlap borders
            offsetY -= scrollSpeed;
      } if (GameCanvas.scrollLeft) {
          if (offsetX < 0)
            offsetX += scrollSpeed; // don't overlap borders
      } if (GameCanvas.scrollRight) {
          if (offsetX >= -(SnapshotCapture.snapshotImage.getWidth()-areaWidth-scrollSpeed)) // don't overlap borders
            offsetX -= scrollSpeed;
      }
      // end window scrolling    
    }
    }

}
