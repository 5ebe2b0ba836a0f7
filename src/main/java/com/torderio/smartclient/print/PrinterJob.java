/*
 * Paints each page of a Printable into its own temporary PNG file and returns the file paths in
 * page order. getInstance makes a fresh job each time. The page format handed to the Printable can
 * be adjusted through getPageFormat before printing.
 */
package com.torderio.smartclient.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Renders a Printable's pages into image files for Preview, instead of sending them to a printer.
 */
public class PrinterJob {

  private Printable printable;

  private final PageFormat pageFormat = new PageFormat();

  public static PrinterJob getInstance() {
    return new PrinterJob();
  }

  public void setPrintable(Printable printable) {
    this.printable = printable;
  }

  public PageFormat getPageFormat() {
    return pageFormat;
  }

  /**
   * One PNG file a page, from page 0 until the Printable answers NO_SUCH_PAGE. The files get new
   * names on each call, since ImageIcon caches images by file name.
   */
  public List<String> printAsImages() throws PrinterException {
    List<String> files = new ArrayList<String>();
    // One pixel per point of the page format, truncated to whole pixels.
    final int width = (int) pageFormat.getWidth();
    final int height = (int) pageFormat.getHeight();
    // Each page is painted before it is known to exist; a Printable that answers NO_SUCH_PAGE at
    // page 0 gives an empty list.
    for (int pageIndex = 0;; pageIndex++) {
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g2D = image.createGraphics();
      // White paper and black as the starting colour, since a new RGB image starts out black.
      g2D.setColor(Color.WHITE);
      g2D.fillRect(0, 0, width, height);
      g2D.setColor(Color.BLACK);
      int result = printable.print(g2D, pageFormat, pageIndex);
      g2D.dispose();
      if (result == Printable.NO_SUCH_PAGE)
        return files;
      try {
        File file = File.createTempFile("preview", ".png");
        // Removed when the JVM exits.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        files.add(file.getPath());
      } catch (IOException e) {
        throw new PrinterException(e.toString());
      }
    }
  }
}
