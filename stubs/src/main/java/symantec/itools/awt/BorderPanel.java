package symantec.itools.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.beans.PropertyVetoException;

/**
 * Stand-in for Symantec's itools BorderPanel: a Panel with a bevelled border. Bevel style 1 is
 * lowered, any other raised; the align style is kept for the label these panels can carry.
 */
public class BorderPanel extends Panel
{
    protected int bevelStyle;
    protected Color borderColor = Color.gray;
    protected int alignStyle;

    public void setBevelStyle(int style) throws PropertyVetoException
    {
        bevelStyle = style;
        repaint();
    }

    public void setBorderColor(Color color) throws PropertyVetoException
    {
        borderColor = color;
        repaint();
    }

    public void setAlignStyle(int style) throws PropertyVetoException
    {
        alignStyle = style;
        repaint();
    }

    public void paint(Graphics g)
    {
        g.setColor(borderColor);
        g.draw3DRect(0, 0, getSize().width - 1, getSize().height - 1, bevelStyle != 1);
        super.paint(g);
    }
}
