/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.util.swing;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Makes a small icon from rows of characters, one character per pixel. Each character is drawn in
 * the colour set for it; characters without a colour are transparent.
 */
public class JCIconCreator
{
    protected HashMap _colors = new HashMap();
    protected int _width;
    protected int _height;
    protected String[] _pixels = new String[0];

    public JCIconCreator()
    {
    }

    public void setColor(char c, Color color)
    {
        _colors.put(new Character(c), color);
    }

    public void setSize(int width, int height)
    {
        _width = width;
        _height = height;
    }

    public void setPixels(String[] pixels)
    {
        _pixels = pixels;
    }

    /**
     * @return a new icon of the current size, pixels and colours
     */
    public ImageIcon getIcon()
    {
        BufferedImage image = new BufferedImage(_width, _height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < _height && y < _pixels.length; y++)
        {
            for (int x = 0; x < _width && x < _pixels[y].length(); x++)
            {
                Color color = (Color) _colors.get(new Character(_pixels[y].charAt(x)));
                if (color != null)
                    image.setRGB(x, y, color.getRGB());
            }
        }
        return new ImageIcon(image);
    }
}
