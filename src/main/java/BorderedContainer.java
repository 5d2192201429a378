/*
 * Paints a container as one solid colour block, inset by padX at the left and padY at the top so
 * those strips stay unpainted; update goes straight to paint without clearing first.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;

public class BorderedContainer extends Container
{
	private final int x, y;
	private final Color c;

	public static final Color WEAK = new Color (0xcc, 0xcc, 0xcc);
	public static final Color STRONG = new Color (0x66, 0x66, 0x66);
	public static final int STD_PADX = 2, STD_PADY = 1;

	public BorderedContainer (Color c) { this (c, STD_PADX, STD_PADY); }
	public BorderedContainer (Color c, int padX, int padY) { x = padX; y = padY; this.c = c; }
	public void update (Graphics g) { paint (g); }
	public void paint (Graphics g)
	{
		g.setColor (c);
		g.fillRect (x, y, getSize ().width - x, getSize ().height - y);
	}
}
