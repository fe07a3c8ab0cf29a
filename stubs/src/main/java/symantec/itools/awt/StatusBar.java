/*
 * Paints its border, then the text six pixels in, vertically centred.
 */
package symantec.itools.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

/**
 * Stand-in for Symantec's itools StatusBar: a BorderPanel showing one line of status text.
 */
public class StatusBar extends BorderPanel
{
    private String text = "";
    private Color textColor = Color.black;

    public void setStatusText(String status)
    {
        text = status;
        repaint();
    }

    public void setStatusTextColor(Color color) throws PropertyVetoException
    {
        textColor = color;
        repaint();
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        g.setColor(textColor);
        g.drawString(text, 6, (getSize().height + g.getFontMetrics().getAscent()) / 2 - 1);
    }
}
