package com.st.microxplorer.plugins.power.gui.common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

/**
 * custom border
 */
public class CustomBorder extends AbstractBorder {
  private static final long serialVersionUID = 1L;
  /**
   * Shared by every instance; callers get a copy or their own object filled with these values.
   */
  private static Insets insets = new Insets(3, 4, 3, 3);
  private int thicknessSize;
  private int radius;
  private transient BasicStroke basicStroke;
  private Color color;
  /** Rendering Hints compatible for ST Interface */
  transient RenderingHints renderingHints; //Rendering hints to enable antialiasing 

  /**
   * constructor
   * @param thicknessSize line thickness
   * @param radius size of the border edges
   * @param color color of the frame line
   */
  public CustomBorder(int thicknessSize, int radius, Color color) {
    this.thicknessSize = thicknessSize;
    this.radius = radius;
    this.basicStroke = new BasicStroke(thicknessSize);
    this.color = color;
    renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
  }

  /** {@inheritDoc}  */
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    Polygon polygon = new Polygon();

    // The stroke is centered on the path, so a half-thickness inset keeps the line inside the
    // bounds. For example, thickness 4 and width 100 give a shape from x=2, 96 wide, stroked from
    // 0 to 100. The x and y arguments are not used; drawing starts at 0,0.
    RoundRectangle2D.Double roundLabel = new RoundRectangle2D.Double(thicknessSize / 2, thicknessSize / 2, width - thicknessSize, height -
      thicknessSize, radius, radius);

    polygon.addPoint(thicknessSize / 2 + radius, height - thicknessSize);
    polygon.addPoint(thicknessSize / 2 + radius, height - thicknessSize);
    polygon.addPoint(thicknessSize / 2 + radius, height - thicknessSize / 2);

    Graphics2D graphics2d = (Graphics2D) g;
    // setRenderingHints replaces all existing hints on this Graphics2D, not only antialiasing.
    graphics2d.setRenderingHints(renderingHints);
    // internal shape
    Area internalArea = new Area(roundLabel);
    internalArea.add(new Area(polygon));

    // external shape
    Area externalArea = new Area(new Rectangle(0, 0, width, height));
    // What remains is the area outside the rounded shape: the four corners that are cleared next.
    externalArea.subtract(internalArea);

    // set clip, within the existing one
    Shape oldClip = graphics2d.getClip();
    graphics2d.clip(externalArea);

    // and make the transparent part ! (like in magic !)
    graphics2d.clearRect(0, 0, width, height);

    // restore clip
    graphics2d.setClip(oldClip);

    // apply a color to the internal border
    graphics2d.setStroke(basicStroke);
    graphics2d.setColor(color);
    graphics2d.draw(internalArea);
  }

  /**
   * Change the panel color
   * @param color the color of the panel
   */
  public void setColor(Color color) {
    // Only the field changes; the new color shows at the next paint.
    this.color = color;
  }

  public Insets getBorderInsets(Component c) {
    return (new Insets(insets.top, insets.left, insets.bottom, insets.right));
  }

  public Insets getBorderInsets(Component c, Insets i) {
    // The passed insets object is filled and returned.
    i.set(insets.top, insets.left, insets.bottom, insets.right);
    return i;
  }
}
