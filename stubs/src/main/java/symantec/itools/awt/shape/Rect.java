package symantec.itools.awt.shape;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Stand-in for Symantec's itools Rect: a bevelled rectangle, filled when a fill colour is set.
 */
public class Rect extends Shape
{
    public void paint(Graphics g)
    {
        int w = getSize().width - 1, h = getSize().height - 1;
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fillRect(0, 0, w, h);
        }
        g.setColor(Color.lightGray);
        g.draw3DRect(0, 0, w, h, bevelStyle != 1);
        g.draw3DRect(1, 1, w - 2, h - 2, bevelStyle != 1);
    }
}
