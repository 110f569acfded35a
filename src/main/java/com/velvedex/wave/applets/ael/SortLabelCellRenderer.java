/*
 * Header renderer that draws a column label, and on the table's current sort column also draws a
 * small direction icon at the right edge. The icon images are built once from the character grids
 * below and shared by all instances. The label is clipped, and on the sort column it is padded, so
 * that the text leaves room for the icon.
 */
package com.velvedex.wave.applets.ael;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.JCTableCellInfo;
import com.klg.jclass.util.swing.JCIconCreator;
import com.velvedex.wave.applets.ael.data.ConversionManager;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

/**
 * This class adds the functionality of rendering a sort indicator to the
 * column header.
 */

public
class SortLabelCellRenderer
    extends EventCellRenderer {

  /**
   * Static, so the creator and both images are built once for all renderers and reused.
   */
  private static JCIconCreator creator = null;
  private static Image asc_image = null;
  private static Image desc_image = null;

  /**
   * Pixel grids for JCIconCreator; each has 13 rows of 13 characters, and the letters map to
   * colors set in draw.
   */
  private static final String [] asc_pixels = {
    ".............",
    ".............",
    ".............",
    ".............",
    ".............",
    "..ddddddddd..",
    "...d.....l...",
    "....d...l....",
    ".....d.l.....",
    "......l......",
    ".............",
    ".............",
    ".............",
  };

  private static final String [] desc_pixels = {
    ".............",
    ".............",
    ".............",
    ".............",
    ".............",
    "......d......",
    ".....d.l.....",
    "....d...l....",
    "...d.....l...",
    "..dllllllll..",
    ".............",
    ".............",
    ".............",
  };

/**
 * Construct a new SortLabelCellRenderer.
 */
  public
  SortLabelCellRenderer(ConversionManager cm, JCTable table,
                       String dataSourceName) {
    super(cm, table, dataSourceName);
  }

/**
 * Draws the label; on the sorted column a sort direction indicator is
 * drawn as well.
 */
  @Override
  public void draw(Graphics gc, JCCellInfo info, Object o, boolean selected) {
    // Built on the first draw; the colors come from that first cell's background and are kept for
    // every later draw.
    if (creator == null) {
      creator = new JCIconCreator();
      creator.setColor('l', Color.white);
      creator.setColor('b', info.getBackground());
      creator.setColor('d', info.getBackground().darker());
      // The row count serves as both width and height, so each grid must stay square.
      creator.setSize(asc_pixels.length, asc_pixels.length);
      creator.setPixels(asc_pixels);
      asc_image = creator.getIcon().getImage();
      creator.setSize(desc_pixels.length, desc_pixels.length);
      creator.setPixels(desc_pixels);
      desc_image = creator.getIcon().getImage();
    }
    // Only table cells are drawn; for any other info, or a null value, nothing is drawn.
    if (o != null && (info instanceof JCTableCellInfo)) {
      JCTableCellInfo cellInfo = (JCTableCellInfo)info;
      ListTableEx table = (ListTableEx)cellInfo.getTable();
      String label;
      Rectangle r = gc.getClipBounds();
      // On the sort column the text is shortened so that it and the icon both fit.
      if (table.getSortColumn() == cellInfo.getColumn()) {
        label = o.toString();
        int alignment = getHorizontalAlignment(cellInfo.getColumn());
        if (alignment == SwingConstants.LEFT || alignment == SwingConstants.CENTER) {
          Rectangle labelBounds = new Rectangle(r);
          // Reserves the icon width plus 4 pixels of gap before clipping left- and center-aligned
          // labels.
          labelBounds.width -= creator.getIcon().getIconWidth() + 4;
          label = maybeClipText(gc, labelBounds, label);
        }
        // Five trailing spaces move centered text left, away from the icon.
        if (alignment == SwingConstants.CENTER) {
          label += "     ";
        } else {
          if (alignment == SwingConstants.RIGHT) {
            label = maybeClipText(gc, r, label);
            label += "     ";
          }
        }
        super.draw(gc, info, label, selected);
        FontMetrics fm = gc.getFontMetrics();
        // The icon's left edge sits 2 pixels inside the right clip edge; for a clip at x 0 and
        // width 100, x is 100 - 13 - 2 = 85.
        int x = (r.x + r.width) - (asc_pixels.length) - 2;
        // Centers the 13-pixel icon on the font ascent; an ascent of 15 gives y = 1.
        int y = (fm.getAscent() - asc_pixels.length) / 2;
        int direction = table.getSortDirection();
        // Direction 0 draws desc_image and 1 draws asc_image; any other value draws no icon.
        if (direction == 0) {
          gc.drawImage(desc_image, x, y, null);
        } else {
          if (direction == 1) {
            gc.drawImage(asc_image, x, y, null);
          }
        }
      } else {
        // Columns that are not sorted get one trailing space before clipping, and no icon.
        label = maybeClipText(gc, r, o.toString() + " ");
        super.draw(gc, info, label, selected);
      }
    }
  }
}
