/*
 * Renders event table cells as padded strings, coloured from row properties, with per-column
 * alignment and a font driven by user preferences. The constructor reads the font size, font name
 * and colour preferences and registers for changes to them. preferenceChangePerformed later either
 * rebuilds the font, which resizes every table row, or repaints the table. draw maps each view
 * cell to its data row in a NovaJCDataSource, passes the value through the conversion manager and
 * hands off to customDraw for colouring and clipping, while other cells get the default
 * background. Both paths hand the superclass one reused CustomCellInfo that carries this
 * renderer's font, foreground and alignment.
 */
package com.velvedex.wave.applets.ael;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.renderers.JCStringCellRenderer;
import com.klg.jclass.table.DataViewModel;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.JCTableCellInfo;
import com.klg.jclass.table.SortableDataViewModel;
import com.klg.jclass.table.TableDataModel;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncoweb.nova.NovaJCDataSource;
import com.velvedex.wave.applets.ael.data.ConversionManager;
import com.velvedex.wave.applets.ael.data.RowCacheManager;
import com.velvedex.wave.applets.ael.messages.DebugMessages;
import com.velvedex.wave.applets.ael.messages.ErrorMessages;
import com.velvedex.wave.applets.ael.preferences.PreferenceChangeEvent;
import com.velvedex.wave.applets.ael.preferences.PreferenceChangeListener;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.utility.Utility;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class EventCellRenderer extends JCStringCellRenderer implements PreferenceChangeListener
{
    protected ConversionManager _conversionManager;
    /**
     * Whether row colours are used; changed only by the show-colors preference.
     */
    protected boolean _showColors = true;
    /**
     * One wrapper reused by every draw call; each draw sets its wrapped info and foreground just
     * before painting.
     */
    protected CustomCellInfo _myCellInfo;
    protected Color _defaultBackground;
    protected int _fontHeight = 12;
    protected String _fontName = "Dialog";
    protected Font _font;
    protected JCTable _table;
    /**
     * Maps a column index (Integer) to a SwingConstants alignment (Integer), filled by
     * setHorizontalAlignment.
     */
    protected Map  _colAlignmentMap;
    /**
     * Passed to the conversion and row-cache managers to identify this table's rows.
     */
    protected String _dataSourceName = "";

    public EventCellRenderer(ConversionManager cm, JCTable table, String dataSourceName)
    {
	_conversionManager = cm;
	_table = table;
	_dataSourceName = dataSourceName;

	_defaultBackground = (Color) UIManager.get("Label.background");

	_myCellInfo = new CustomCellInfo();

	PreferenceManager pm = PreferenceManager.getInstance();
	// Each add...Listener call registers this renderer and returns the preference's current value,
	// which seeds the font and the colour flag.
	int height = pm.addIntegerPreferenceListener("ael_user_properties_eventlist_font_size", this);
	String fontName = pm.addStringPreferenceListener("ael_user_properties_eventlist_font_name", this);
	// setFontHeight creates the Dialog 12 base font; setFontName then swaps in the name, keeping
	// the size.
	setFontHeight(height);
	setFontName(fontName);

	_showColors = pm.addBooleanPreferenceListener("ael_user_properties_show_colors", this);

	pm.addPreferenceChangeListener("ael_user_properties_timeformat", this);
	pm.addPreferenceChangeListener("timezone", this);
	_colAlignmentMap = new HashMap();
    }

    public void setHorizontalAlignment(int column, String justify)
    {
	// Codes: "center"/"centre" give CENTER, "right" gives RIGHT, any other value gives LEFT.
	// Matching ignores case. justify must not be null.
	int align = SwingConstants.LEFT; // default to left

	justify = justify.toLowerCase();
	if (justify.equals("center") || justify.equals("centre"))
	    align = SwingConstants.CENTER;
	else if (justify.equals("right"))
	    align = SwingConstants.RIGHT;

	// A later call for the same column replaces the earlier alignment.
	_colAlignmentMap.put(new Integer(column), new Integer(align));
    }

    protected void setFontHeight(int height)
    {
	if (_font == null)
	    _font = new Font("Dialog", Font.PLAIN, 12);

	// Because _fontHeight starts at 12, a first call with 12 keeps the default Dialog 12 font
	// untouched.
	if (height == _fontHeight)
	    return;

	// A size outside 8 to 72 keeps the current one.
	_fontHeight = (height > 7 && height < 73) ? height : _fontHeight;
	// Example: with the size at 14, a request for 100 is out of range, so the font is rebuilt at
	// 14.
	_font = _font.deriveFont((float)_fontHeight);

	validateTableRowHeight();
    }

    protected void setFontName(String name)
    {
	if (_font == null)
	    _font = new Font("Dialog", Font.PLAIN, 12);

	// Compares against the font's actual name; name must not be null. A different name rebuilds
	// the font at the same style and size.
	if (name.equals(_font.getName()))
	    return;

	_fontName = name;
	_font = new Font(name, _font.getStyle(), _font.getSize());

	validateTableRowHeight();
    }

    /**
     * In order to make the table expand to the correct size, the row heights
     * need to be explicitly set to the correct value. This value is obtained
     * from the Font and FontMetrics.
     */
    protected void validateTableRowHeight()
    {
	if (_table == null)
	    return;
	if (_font == null)
	    return;

	int numRows = _table.getNumRows();
	// A component that is not displayable returns no Graphics, in which case row heights are left
	// unchanged.
	Graphics g = _table.getGraphics();
        if (g == null)
	    return;
	FontMetrics fm = g.getFontMetrics(_font);
	// Example: a font whose line height is 15 pixels gives rows 19 pixels high.
	int maxPixels = fm.getHeight() + 4; // padding for borders
	// The Graphics came from getGraphics, so it is released as soon as the metrics are read.
	g.dispose();
	try
	{
	    // Starts at -1 so the negative heading index is sized along with every data row.
	    for (int i = -1; i < numRows; i++)
	    {
		_table.setPixelHeight(i, maxPixels);
	    }
	}
	catch (Exception ex)
	{
	    // A failing resize is logged, not thrown; rows from that index on keep their old height.
	    Object[] args = { ex.getMessage() };
	    ErrorMessages.println("E0062", ErrorMessages.E0062, args);
	}
    }

    public void draw(Graphics g, JCCellInfo info, Object object, boolean selected)
    {
	if (object != null && info instanceof JCTableCellInfo)
	{
	    JCTableCellInfo cellInfo = (JCTableCellInfo) info;
	    JCTable table = cellInfo.getTable();
	    int row = cellInfo.getRow();
	    int column = cellInfo.getColumn();

            // Need to ensure that the column alignment is set each time we paint.
            _myCellInfo.setHorizontalAlignment(getHorizontalAlignment(column));

	    TableDataModel ds = table.getDataSource();

	    if (ds instanceof NovaJCDataSource)
	    {
		NovaJCDataSource nds = (NovaJCDataSource) ds;
		// Negative indexes are heading cells and take the plain path below.
		if (column >= 0 && row >= 0)
		{
		    DataViewModel viewModel = table.getDataView();
		    // In a sorted view the displayed row differs from the data row, so it is mapped back
		    // before the Nova and conversion lookups; displayed row 0 may be data row 5.
		    if (viewModel instanceof SortableDataViewModel)
			row = ((SortableDataViewModel) viewModel).getDataRow(row);
		    Nova rowData = nds.getRowNova(row);
		    try
		    {
			String colname = nds.getColumnName(column);
			if (colname == null) // this is a corner cell - or something strange
			{
			    customDraw(g, cellInfo, object, selected, rowData, table);
			    return;
			}
			// A non-null conversion replaces the raw value; if conversion throws, the error is
			// logged and the raw value is drawn.
			Object conversion = _conversionManager.maybeGetConversion(nds, row, column, colname, object, true, _dataSourceName);
			if (conversion != null)
			    object = conversion;
		    }
		    catch (Exception e)
		    {
			Object[] args = {e.getMessage(), new Integer(row), new Integer(column) };
			ErrorMessages.println("E0065", ErrorMessages.E0065, args);
		    }
		    if (object != null)
		    {
			customDraw(g, cellInfo, object, selected, rowData, table);
			return;
		    }
		}
	    }
	}

	// Plain path: non-Nova sources, heading cells and null values are drawn on the default label
	// background with black text.
	g.setColor(_defaultBackground);
	Rectangle rc = info.getDrawingArea();
	g.fill3DRect(rc.x, rc.y, rc.width, rc.height, true);

	if (object != null)
	{
	    // create a useful margin on the string left and right
	    object = " " + object.toString();
	}

	_myCellInfo.setForeground(Color.black);
	_myCellInfo.setInfo(info);
	super.draw(g, _myCellInfo, object, selected);
    }

    protected void customDraw(Graphics g, JCTableCellInfo info, Object object, boolean selected, Nova rowData, JCTable table)
    {
	int row = info.getRow();
	int col = info.getColumn();
	JCCellInfo infoToDraw = info;
	// Defaults that remain for heading cells and whenever colours are turned off.
	Color background = _defaultBackground;
	Color foreground = Color.black;
	RowCacheManager rowCacheManager = RowCacheManager.getInstance();
	// special row headings are row <  0, col < 0, and don't have rowData
	if (row >= 0 && col >= 0)
	{
	    if (!selected)
	    {
		// A missing or non-Color row property, or any other failure while reading colours, resets
		// both colours to the defaults.
		try
		{
		    // if show colors enabled in the lists
		    if (_showColors)
		    {
			//use the flashOnColor if there is one, at the right time
			if (rowCacheManager.isRowFlashing(_dataSourceName, rowData) && FlashManager.flashNow())
			    background = (Color) rowData.getProperty("_flashOnColor");
			else
			    background = (Color) rowData.getProperty("_backgroundColor");
			if (rowCacheManager.isRowAcknowledged(_dataSourceName, rowData))
			    foreground = Color.white;
		    }
		}
		catch (Exception e)
		{
		    background = _defaultBackground;
		    foreground = Color.black;
		}
	    }
	    else
	    {
		// Selected data cells use the table's selection background whatever the colour setting.
		background = table.getSelectedBackground();
	    }
	}

	Rectangle rc = info.getDrawingArea();

	if (object != null)
	{
	    // Two spaces pad each side of the trimmed text before clipping, so the padding counts
	    // toward the fit.
	    object = maybeClipText(g, rc, "  " + object.toString().trim() + "  ");
	}
	
	// The background is filled first so the superclass draws the text on top of it.
	g.setColor(background);
	g.fill3DRect(rc.x, rc.y, rc.width, rc.height, true);

	_myCellInfo.setForeground(foreground);
	_myCellInfo.setInfo(info);
	super.draw(g, _myCellInfo, object, selected);
    }

    protected int getHorizontalAlignment(int col)
    {
	Integer val = (Integer) _colAlignmentMap.get(new Integer(col));
	if (val != null)
	    return val.intValue();
	// Columns without an alignment set are left-aligned.
	return SwingConstants.LEFT;
    }

    public void preferenceChangePerformed(PreferenceChangeEvent event)
    {
	String name = event.getName();
	Object value = event.getNewValue();

	Object[] args = { name, value };
	Utility.appletDebug(5, "D0054", DebugMessages.D0054, args);

	// A value of the wrong type falls back to size 12, an unchanged font name, or colours shown.
	if (name.equals("ael_user_properties_eventlist_font_size"))
	{
	    int height = 12;
	    try
	    {
		Integer val = (Integer) event.getNewValue();
		height = val.intValue();
	    }
	    catch (ClassCastException e)
	    {
		height = 12;
	    }    
	    setFontHeight(height);
	}
	else if (name.equals("ael_user_properties_eventlist_font_name"))
	{
	    try
	    {
		String val = (String)event.getNewValue();
		setFontName(val);
	    }
	    catch (ClassCastException e)
	    {
		return;
	    }
	}
	else if (name.equals("ael_user_properties_show_colors"))
	{
	    try
	    {
		Boolean val = (Boolean) event.getNewValue();
		_showColors = val.booleanValue();
	    }
	    catch (ClassCastException e)
	    {
		_showColors = true;
	    }
	    // Colours are read at paint time, so a repaint is enough to apply the new setting.
	    _table.repaint();
	}
	else if (name.equals("ael_user_properties_timeformat") || name.equals("timezone"))
	{
	    // repaint so the time columns re-render with the new format or zone
	    _table.repaint();
	}
    }

    /**
     * Removes this renderer as a listener for the preferences the constructor registered.
     */
    public void dispose()
    {
	PreferenceManager pm  = PreferenceManager.getInstance();
	pm.removePreferenceChangeListener("ael_user_properties_show_colors", this);
	pm.removePreferenceChangeListener("ael_user_properties_eventlist_font_size", this);
	pm.removePreferenceChangeListener("ael_user_properties_eventlist_font_name", this);
	pm.removePreferenceChangeListener("ael_user_properties_show_colors", this);
	pm.removePreferenceChangeListener("ael_user_properties_timeformat", this);
	pm.removePreferenceChangeListener("timezone", this);
    }


    static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Shortens label with dots until its pixel width in the current font fits bounds.width; null
     * or empty input gives an empty string.
     */
    protected String maybeClipText(Graphics g, Rectangle bounds, String label)
    {
	if (label == null || label.length() == 0)
	    return "";

	// Each character of the platform line separator becomes a space, so multi-line values draw on
	// one line.
	for (int i=0; i<LINE_SEPARATOR.length(); i++)
	    label = label.replace(LINE_SEPARATOR.charAt(i), ' ');

        FontMetrics fm = g.getFontMetrics(_font);

	int labelWidth = fm.stringWidth(label);
	int labelHeight = fm.getMaxDescent() + fm.getMaxAscent();

        String originalLabel = label;

	// While too wide and longer than four characters, each pass keeps one fewer leading character
	// of the original and appends three dots: a 12-character label becomes 8 characters plus "..."
	// (11), then 7 plus "..." (10), and so on.
	while ( bounds.width < labelWidth )
	{
	    int length = label.length();
	    if (length>4)
	    {
		label = originalLabel.substring(0, label.length() - 4);
		label += "...";
	    }
	    else if (length==4)
	    {
		label = originalLabel.substring(0, label.length() - 3);
	        label = "..";
	    }
	    else if (length==3)
	    {
	        label = originalLabel.substring(0, label.length() - 2);
		label += ".";
            }
	    else if (length==2)
	    {
	    	label = originalLabel.substring(0, 1);
	    }
	    else
	    {
	        // A label of one character that is still too wide yields an empty string.
	        return "";
	    }

	    labelWidth = fm.stringWidth(label);
	}

	return label;
    }

    /**
     * Wraps the table's cell info, forwarding borders, margins, drawing area and selection colours
     * while supplying this renderer's font, its own foreground and horizontal alignment, centred
     * vertical alignment and no clip hints. setInfo must be called before any forwarded getter,
     * since _info starts null.
     */
    private class CustomCellInfo implements JCCellInfo
    {
	private JCCellInfo _info;
	private int _horzAlign = SwingConstants.LEFT;
	private Color _foreground = Color.black;

	public CustomCellInfo()
	{
	    _info = null;
	}

	public void setInfo(JCCellInfo info)
	{
	    _info = info;
	}

	public Color getBackground()
	{
	    return _info.getBackground();
	}
	public Insets getBorderInsets()
	{
	    return _info.getBorderInsets();
	}
	public int getBorderStyle()
	{
	    return _info.getBorderStyle();
	}
	public int getClipHints()
	{
	    return 0;
	}
	public java.lang.Class getDataType()
	{
	    return _info.getDataType();
	}
	public Rectangle getDrawingArea()
	{
	    return _info.getDrawingArea();
	}
	public Font getFont()
	{
	    return _font;
	}
	public Color getForeground()
	{
	    return _foreground;
	}
	public void setForeground(Color foreground)
	{
	    _foreground = foreground;
	}
	public void setHorizontalAlignment(int align)
	{
	    _horzAlign = align;
	}
	public int getHorizontalAlignment()
	{
	    return _horzAlign;
	}
	public Insets getMarginInsets()
	{
	    return _info.getMarginInsets();
	}
	public boolean getSelectAll()
	{
	    return _info.getSelectAll();
	}
	public Color getSelectedBackground()
	{
	    return _info.getSelectedBackground();
	}
	public Color getSelectedForeground()
	{
	    return _info.getSelectedForeground();
	}
	public int getVerticalAlignment()
	{
	    return SwingConstants.CENTER;
	}
	public boolean isEditable()
	{
	    return _info.isEditable();
	}
	public boolean isEnabled()
	{
	    return _info.isEnabled();
	}
    }
}
