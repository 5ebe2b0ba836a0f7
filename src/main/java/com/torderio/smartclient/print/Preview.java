package com.torderio.smartclient.print;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * The generic print preview component.
 */
public class Preview extends JComponent {

  private PrinterJob printerJob;

  private List<String> pages = null;

  private int pageWidth = -1;

  private int pageHeight = -1;

  /**
   * The height, in pixels, of the space between pages in preview mode.
   */
  private int pageSplit = 20;

  private double scale = 1.0D;

  public Preview(Printable printable) throws PrinterException {
    printerJob = PrinterJob.getInstance();
    printerJob.setPrintable(printable);
    // Pages and sizes must exist before updateUI installs a UI that paints them.
    update();
    this.updateUI();
  }

  public void update() throws PrinterException {
    final PageFormat format = printerJob.getPageFormat();
    pages = printerJob.printAsImages();
    pageWidth = (int) format.getWidth();
    pageHeight = (int) format.getHeight();
    // Reapplies the current scale so the preferred size follows the new page count and size.
    setScale(scale);
  }

  public double getScale() {
    return scale;
  }

  public void setScale(double scale) {
    this.scale = scale;
    int width = (int) (getPageWidth() * this.scale);
    // For example, three 595x842 pages at scale 1.5 give 892 wide and (3*842 + 2*20)*1.5 = 3849
    // high.
    int height = (int) (((getPageHeight() * getPageCount()) + ((getPageCount() - 1) * getPageSplit())) * this.scale);
    setPreferredSize(new Dimension(width, height));
    this.revalidate();
    this.repaint();
  }

  /**
   * Get the height, in pixels, of the space between pages in preview mode. The default value is 20.
   * 
   * @return The page space in pixels.
   */
  public int getPageSplit() {
    return pageSplit;
  }

  public List<String> getPages() {
    return pages;
  }

  public int getPageWidth() {
    return pageWidth;
  }

  public int getPageHeight() {
    return pageHeight;
  }

  public int getPageCount() {
    // Valid only after update has filled pages. The constructor always calls it.
    return pages.size();
  }

  public String getUIClassID() {
    return "PreviewUI";
  }

  public void updateUI() {
    super.updateUI();
    setUI(UIManager.getUI(this));
  }

  public void paint(Graphics g) {
    super.paint(g);
  }

  //Install the UI defaults for this component
  static {
    // This runs when the class loads, before any constructor, so UIManager.getUI can map
    // "PreviewUI" to BasicPreviewUI.
    UIManager.getDefaults().put("PreviewUI", BasicPreviewUI.class.getName());
  }
}
