package symantec.itools.awt.shape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyVetoException;

/**
 * Stand-in for Symantec's itools Shape: a lightweight component with a bevel style (1 lowered,
 * any other raised) and an optional fill colour. Like the lightweight shapes of AWT 1.1 it lies
 * beneath the native controls over it: whenever its container gets a component, the shape goes
 * to the bottom of the container's order.
 */
public abstract class Shape extends Component
{
    protected int bevelStyle;
    protected Color fillColor;

    public Shape()
    {
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent event)
            {
                if ((event.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) == 0 || getParent() == null)
                    return;
                toBottom();
                getParent().addContainerListener(new ContainerAdapter() {
                    public void componentAdded(ContainerEvent e)
                    {
                        toBottom();
                    }
                });
            }
        });
    }

    private void toBottom()
    {
        Container parent = getParent();
        if (parent != null)
            parent.setComponentZOrder(this, parent.getComponentCount() - 1);
    }

    public void setBevelStyle(int style) throws PropertyVetoException
    {
        bevelStyle = style;
        repaint();
    }

    public void setFillColor(Color color) throws PropertyVetoException
    {
        fillColor = color;
        repaint();
    }
}
