/*
 * Paints a Preview as a vertical stack of page images, drawing only the pages that overlap the
 * clip. It scales first, so the clip and all later arithmetic are in unscaled page units. It then
 * finds the first visible page and the page count from the clip, centres horizontally, and draws
 * each image one page-plus-gap lower than the last.
 */
package com.torderio.smartclient.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class BasicPreviewUI extends ComponentUI {

  private Preview preview;

  public static ComponentUI createUI(final JComponent c) {
    return new BasicPreviewUI();
  }

  public void uninstallUI(final JComponent c) {
    super.uninstallUI(c);
    this.preview = null;
  }

  public void installUI(final JComponent c) {
    super.installUI(c);
    // Assumes the component is a Preview, so installing it on any other component fails the cast.
    this.preview = (Preview) c;
  }

  public void paint(final Graphics g, final JComponent c) {
    super.paint(g, c);
    final Graphics2D g2D = (Graphics2D) g;
    // Scaling before getClipBounds returns the clip in page units rather than screen pixels.
    g2D.scale(preview.getScale(), preview.getScale());
    final Rectangle rect = g2D.getClipBounds();
    final int pageAndSpaceHeight = preview.getPageHeight() + preview.getPageSplit();
    int firstPageNumber = rect.y / pageAndSpaceHeight;
    final double firstPagePosition = firstPageNumber * pageAndSpaceHeight;
    // With page 800 and gap 20, a stride of 820, a clip at y=1000 with height 600 gives first page
    // 1 at 820. (1600-820)/820 truncates to 0, and the nonzero remainder raises this to 1.
    int numberOfPages = (int) ((rect.y + rect.height - firstPagePosition) / pageAndSpaceHeight);
    if (((rect.y + rect.height - firstPagePosition) % pageAndSpaceHeight) != 0) {
      numberOfPages += 1;
    }
    // The width difference is in screen pixels, so it is divided by the scale before translating
    // in the scaled space.
    final double leftOffset = (preview.getSize().getWidth() - preview.getPreferredSize().getWidth()) / 2;
    // Center the pages horizontally and move to the first visible page
    g2D.translate(leftOffset / preview.getScale(), firstPagePosition);
    for (int pageNumber = 0; (pageNumber < numberOfPages) && (firstPageNumber < preview.getPages().size()); pageNumber++) {
      // Each page string is handed to ImageIcon as a file name to load.
      final ImageIcon icon = new ImageIcon(preview.getPages().get(firstPageNumber++));
      final Image image = icon.getImage();
      g2D.drawImage(image, 0, 0, preview);
      // Move down to the next page
      g2D.translate(0, preview.getPageHeight() + preview.getPageSplit());
    }
  }

}
