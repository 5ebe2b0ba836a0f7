/*
 * Builds Preview from small Printables and paints it into images. It checks that pages stack
 * vertically with a gap, that scaling shrinks the preferred size, and that update renders changed
 * pages again. It also checks that an empty Printable gives no pages and a failing one a
 * PrinterException.
 */
package com.torderio.smartclient.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import org.junit.jupiter.api.Test;

class PreviewTest {
    private final Color[] marks = { Color.RED, Color.GREEN, Color.BLUE };

    /** Three pages, each with a square of its own colour at (100, 100). */
    private final Printable threePages = (g, format, pageIndex) -> {
        if (pageIndex >= 3)
            return Printable.NO_SUCH_PAGE;
        g.setColor(marks[pageIndex]);
        g.fillRect(100, 100, 50, 50);
        return Printable.PAGE_EXISTS;
    };

    private static int pixelOfSecondPage(Preview preview) {
        preview.setSize(preview.getPreferredSize());
        BufferedImage image = new BufferedImage(preview.getWidth(), preview.getHeight(), BufferedImage.TYPE_INT_RGB);
        preview.paint(image.getGraphics());
        // The centre of the second page's square: one page height plus the gap down, then 125 into
        // the page.
        return image.getRGB(125, preview.getPageHeight() + preview.getPageSplit() + 125);
    }

    @Test
    void showsEveryPageOneUnderTheOther() throws PrinterException {
        Preview preview = new Preview(threePages);
        assertEquals(3, preview.getPageCount());
        assertEquals(Color.GREEN.getRGB(), pixelOfSecondPage(preview));
        int width = preview.getPageWidth();
        int height = preview.getPageHeight();
        preview.setScale(0.5);
        // Three pages with two 20-pixel gaps, all halved.
        assertEquals(new Dimension(width / 2, (3 * height + 2 * 20) / 2), preview.getPreferredSize());
        // Back to full size, since pixelOfSecondPage measures in unscaled page units.
        preview.setScale(1);
        // update() renders the pages again, under new file names that ImageIcon has not cached.
        marks[1] = Color.ORANGE;
        preview.update();
        assertEquals(Color.ORANGE.getRGB(), pixelOfSecondPage(preview));
    }

    @Test
    void aPrintableWithoutPagesGivesNoPagesAndItsErrorsReachTheCaller() throws PrinterException {
        assertEquals(0, new Preview((g, format, pageIndex) -> Printable.NO_SUCH_PAGE).getPageCount());
        // The Printable's exception leaves the constructor, which renders the pages.
        assertThrows(PrinterException.class, () -> new Preview((g, format, pageIndex) -> {
            throw new PrinterException("out of paper");
        }));
    }
}
