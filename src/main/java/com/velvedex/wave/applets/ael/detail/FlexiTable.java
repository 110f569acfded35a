package com.velvedex.wave.applets.ael.detail;

import com.klg.jclass.table.JCListTable;
import com.velvedex.ncw.applet.utility.ClientLogger;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;

import javax.swing.plaf.ComponentUI;

/**
 * FlexiTable is a subclass of JCListTable that widens its second column to fill the parent when resized.
 */
class FlexiTable extends JCListTable
{

    private static final int SCROLLER_WIDTH = 45;


    /**
     * Constructs a FlexiTable.
     */
    public FlexiTable()
    {
        super();

        addComponentListener(new FlexiTableHandler(this));
    }


    /**
     * Sets the L&F to the UIClassID lookup
     */
    public void setUI(ComponentUI newUI)
    {
        try
        {
            super.setUI(newUI);
        }
        catch(Exception e)
        {
            ClientLogger.logException(e);
            ClientLogger.log(0, "ListTableEx.setUI() Failed to setUI() " + e.getMessage());
        }
    }


    /**
     * disables repaints in order to improve performance then enables them after the bounds have been set.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        setRepaintEnabled(false);
        super.setBounds(x, y, width, height);

        int numColumns = getNumColumns();
        if(numColumns > 0)
        {

            // If only one column is set, then set the pixel width to the
            // bounds given.
            // by default JCLists floor their widths.
            if(numColumns == 1)
            {
                int lastColumnWidth = getColumnPixelWidth(0);
                if(lastColumnWidth < width)
                {
                    setPixelWidth(0, width);
                }
            }
        }

        setRepaintEnabled(true);
    }

   public void componentResized(ComponentEvent e) {

     Dimension d=e.getComponent().getParent().getSize();

     int columnWidths=0;
     for (int i = 0; i < getNumColumns()-1; i++) {
       columnWidths+=getColumnPixelWidth(i);
     }

     int oldWidth=getPixelWidth(1);
     int newWidth=(int) (d.getWidth()-(columnWidths+SCROLLER_WIDTH));
     if (newWidth>oldWidth)
       setPixelWidth(1,newWidth);

   }
}
