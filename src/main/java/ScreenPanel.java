/*
 * Draws a particle system into an offscreen image and copies it onto the panel, with two
 * scrollbars that shift the view. Shifted positions past a box edge are pulled back by one box
 * side, and shapes crossing an edge are repeated on the opposite side. initScreenPanel must run
 * before any drawing, since it sets the particle data and box size and builds the buffers through
 * makeOffscreen. updateScreen then picks update2D or update3D by nDim; both draw bonds through
 * drawBond and end by painting the buffer onto screenGraphics. handleEvent stores a slider's value
 * in shiftX or shiftY and redraws.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;

///////////////////////////////////////////////////////////////////
///  main screen class
///////////////////////////////////////////////////////////////////

class ScreenPanel extends Panel
{
 // data
  Image offImage;                           // offscreen image
  /**
   * offGraphics draws into offImage; screenGraphics is the panel's own graphics, taken in
   * makeOffscreen, and every update method paints through it.
   */
  Graphics offGraphics,screenGraphics;      // andtheir graphics
  Dialog theWindow ;                        // parent window

  SimpleAtoms  atoms;                       // paricle data
  Colors color;
  /**
   * Box side lengths in pixels; size[0] and size[1] set the drawing area and slider ranges, while
   * the 3D path and drawBond index it by rCoord.ix and rCoord.iy.
   */
  double size[];                            // size of the system
  byte nDim;                                // number of dimensions

  double updateRate;

  Scrollbar horSlider,verSlider;            // sliders
  /**
   * Pixel offsets from the sliders, added to every drawn coordinate and reset to 0 by
   * initScreenPanel.
   */
  int shiftX,shiftY;                        // coordinate transformation

  /// constructors of the class
  ScreenPanel(Dialog win)
  {
   theWindow=win;
   // With no layout manager the sliders keep the bounds that initScreenPanel gives them through
   // reshape.
   setLayout(null);
   setBackground(Color.white);

   // Both sliders stay hidden until initScreenPanel knows the box size and can place them along
   // its edges.
   horSlider = new Scrollbar(Scrollbar.HORIZONTAL);
   horSlider.hide();
   add(horSlider);
   verSlider= new Scrollbar(Scrollbar.VERTICAL);
   verSlider.hide();
   add(verSlider);

   updateRate=1.0;

   shiftX=0;
   shiftY=0;
  }

  /// initalize panel parameters
  void initScreenPanel(SimpleAtoms simAtoms,double[] boxSize,byte dims
,Colors colors )
  {
   atoms=simAtoms;
   size=boxSize;
   nDim=dims;
   color=colors;

   // makeOffscreen uses createImage and getGraphics, which return null while the panel is not
   // displayable, so this must run after the panel is shown.
   makeOffscreen();
   // Narrows drawing to the box, so ovals reaching past the right or bottom edge are cut off at
   // the margin.
   offGraphics.clipRect(0,0,(int)(size[0]),(int)(size[1]));

   // Each slider is 15 pixels thick, just outside the box. setValues gives value 0, visible amount
   // 1 and a range from 0 to the side length, so a slider value is a shift in pixels within one
   // box side.
   horSlider.reshape(0,(int)(size[1]),(int)(size[0]),15);
   horSlider.setValues(0,1,0,(int)(size[0]));
   verSlider.reshape((int)(size[0]),0,15,(int)(size[1]));
   verSlider.setValues(0,1,0,(int)(size[1]));
   horSlider.show();
   verSlider.show();

   shiftX=0;
   shiftY=0;
  }

  void setUpdateRate(double rate)
  {
   updateRate=rate;
  }

  // make offscreen and clipping
  void makeOffscreen()
  {
   // The buffer is always SCREEN_SIZE square, whatever the box size, and both surfaces start
   // filled white.
   offImage=createImage(Const.SCREEN_SIZE,Const.SCREEN_SIZE);
   offGraphics=offImage.getGraphics();
   offGraphics.clipRect(0,0,Const.SCREEN_SIZE,Const.SCREEN_SIZE);
   screenGraphics=getGraphics();
   screenGraphics.clipRect(0,0,Const.SCREEN_SIZE,Const.SCREEN_SIZE);
   offGraphics.setColor(Color.white);
   offGraphics.fillRect(0,0,Const.SCREEN_SIZE,Const.SCREEN_SIZE);
   screenGraphics.setColor(Color.white);
   screenGraphics.fillRect(0,0,Const.SCREEN_SIZE,Const.SCREEN_SIZE);
  }

  //update screen depends on no of dimensions
  void updateScreen()
  {
   // Any nDim other than 2 takes the 3D path.
   if (nDim==2)
    update2D();
   else
    update3D();
  }

  // ordinary two dimensional
  void update2D()
  {
   // Only the box area is blackened; the margins keep the white fill from makeOffscreen.
   offGraphics.setColor(Color.black);
   offGraphics.fillRect(0,0,(int)size[0],(int)size[1]);

   int i;
   int x,y,d;
   
   //bonds
   offGraphics.setColor(Color.white);
   for(i=0;i<atoms.nAtom;i++)
   {
    // With particles hidden, each one is a one-pixel point, pulled back by one side when the shift
    // pushes it past the edge: with size[0]=400, r=350 and shiftX=100 the point goes from 450 to
    // 50.
    if (!atoms.rCoord.showAtoms)
    {
     x=(int)(atoms.r[0][i])+shiftX;
     y=(int)(atoms.r[1][i])+shiftY;
     if (x>size[0])
      x=(int)(x-size[0]);
     if (y>size[1])
      y=(int)(y-size[1]);
     offGraphics.drawLine(x,y,x,y); 	
    }
    // Atom i's bond chain is followed from bond.first[i] through bond.next and ends at the entry
    // whose friend is i itself; each earlier friend gets a bond drawn.
    for(int index=atoms.bond.first[i];atoms.bond.friend[index]!=i;
index=atoms.bond.next[index])
     drawBond(i,atoms.bond.friend[index],atoms.r);
   }

   // Points-only mode shows the frame right after bonds and points.
   if (!atoms.rCoord.showAtoms)
   {
    paint(screenGraphics);
    return;
   }

   // atoms
   for(i=0;i<atoms.nAtom;i++)
   {
    offGraphics.setColor(color.getColor(atoms.type[i]));

    // x and y are the top-left corner of the bounding square of a circle of diameter d, so the
    // circle is centred on the particle.
    x=(int)(atoms.r[0][i]-atoms.radius[i]+shiftX);
    y=(int)(atoms.r[1][i]-atoms.radius[i]+shiftY);
    d=(int)(2*(atoms.radius[i]));

    if (x>size[atoms.rCoord.ix]) 
     x=x-(int)(size[0]);
    if (y>size[atoms.rCoord.iy]) 
     y=y-(int)(size[1]);

    offGraphics.fillOval(x,y,d,d);
    // A circle whose square crosses an edge is drawn again one box side away so it shows on the
    // other side; with size[0]=400 and d=20, x=390 exceeds maxRight=380 and a copy goes to x=-10.
    int maxRight=((int)(size[0]))-d;
    int maxBottom=((int)(size[1]))-d;
    int xNew=x;
    if (x<0) 
    {
     xNew=x+(int)(size[0]);
     offGraphics.fillOval(xNew,y,d,d);
    }
    else if (x>maxRight) 
    {
     xNew=x-(int)(size[0]);
     offGraphics.fillOval(xNew,y,d,d);
    }
    if (y<0) 
    { 
     offGraphics.fillOval(x,y+(int)(size[1]),d,d);
     // xNew differs from x only when a horizontal copy was drawn, so the corner copy is needed
     // only then.
     if (xNew!=x)
      offGraphics.fillOval(xNew,y+(int)(size[1]),d,d);
    }
    else if (y>maxBottom) 
    {
     offGraphics.fillOval(x,y-(int)(size[1]),d,d);
     if (xNew!=x) 
      offGraphics.fillOval(xNew,y-(int)(size[1]),d,d);
    }
   }
   paint(screenGraphics);
  }

  void update3D()
  {
   // 3D draws the projected coordinates in rCoord.coord, with the screen axes chosen by rCoord.ix
   // and rCoord.iy.
   offGraphics.setColor(Color.lightGray);
   offGraphics.fillRect(0,0,(int)(size[atoms.rCoord.ix])
,(int)(size[atoms.rCoord.iy]));

   int i,ii;
   Color clr;
   int x,y,d;

   //first drawbonds
   offGraphics.setColor(Color.black);
   for(i=0;i<atoms.nAtom;i++)
   {
    if (!atoms.rCoord.showAtoms)
    {
     x=(int)atoms.rCoord.coord[atoms.rCoord.ix][i]+shiftX;
     y=(int)atoms.rCoord.coord[atoms.rCoord.iy][i]+shiftY;
     if (x>size[atoms.rCoord.ix])
      x=(int)(x-size[atoms.rCoord.ix]);
     if (y>size[atoms.rCoord.iy])
      y=(int)(y-size[atoms.rCoord.iy]);
     offGraphics.drawLine(x,y,x,y);
    }
    for(int index=atoms.bond.first[i];atoms.bond.friend[index]!=i;
index=atoms.bond.next[index])
     drawBond(i,atoms.bond.friend[index],atoms.rCoord.coord);
   }

   if (!atoms.rCoord.showAtoms)
   {
    offGraphics.setColor(Color.white);
    // The projected sides can differ from size[0] and size[1], so anything beyond them is painted
    // over white.
    offGraphics.fillRect((int)(size[atoms.rCoord.ix]),0,Const.SCREEN_SIZE,Const.SCREEN_SIZE);
    offGraphics.fillRect(0,(int)(size[atoms.rCoord.iy]),Const.SCREEN_SIZE,Const.SCREEN_SIZE);
    paint(screenGraphics);
    return;
   }


   // Particles are drawn in rCoord.rank order from begin, stepping by incr, so later circles cover
   // earlier ones; incr must reach end exactly, since the loop stops only on equality.
   for(i=atoms.rCoord.begin;i!=atoms.rCoord.end;i=i+atoms.rCoord.incr)   
   {
    ii=atoms.rCoord.rank[i];
    clr=color.getColor(atoms.type[ii]);
    x=(int)(atoms.rCoord.coord[atoms.rCoord.ix][ii]-atoms.radius[ii]
+shiftX);
    y=(int)(atoms.rCoord.coord[atoms.rCoord.iy][ii]-atoms.radius[ii]
+shiftY);
    d=(int)(2*atoms.radius[ii]);

    if (x>size[atoms.rCoord.ix]) 
     x=(int)(x-size[atoms.rCoord.ix]);
    if (y>size[atoms.rCoord.iy]) 
     y=(int)(y-size[atoms.rCoord.iy]);

    offGraphics.setColor(clr);
    offGraphics.fillOval(x,y,d,d);
    // A black outline keeps overlapping circles apart.
    offGraphics.setColor(Color.black);
    offGraphics.drawOval(x,y,d,d);
    int maxRight=((int)(size[atoms.rCoord.ix]))-d;
    int maxBottom=((int)(size[atoms.rCoord.iy]))-d;
    int xNew=x;
    if (x<0) 
    {
     xNew=x+(int)(size[atoms.rCoord.ix]);
     offGraphics.setColor(clr);
     offGraphics.fillOval(xNew,y,d,d);
     offGraphics.setColor(Color.black);
     offGraphics.drawOval(xNew,y,d,d);
    }
    else if (x>maxRight) 
    {
     xNew=x-(int)(size[atoms.rCoord.ix]);
     offGraphics.setColor(clr);
     offGraphics.fillOval(xNew,y,d,d);
     offGraphics.setColor(Color.black);
     offGraphics.drawOval(xNew,y,d,d);
    }
    if (y<0) 
    { 
     y+=(int)(size[atoms.rCoord.iy]);
     offGraphics.setColor(clr);
     offGraphics.fillOval(x,y,d,d);
     if (xNew!=x)
      offGraphics.fillOval(xNew,y,d,d);
     offGraphics.setColor(Color.black);
     offGraphics.drawOval(x,y,d,d);
     if (xNew!=x)
      offGraphics.drawOval(xNew,y,d,d);
    }
    else if (y>maxBottom) 
    {
     y-=(int)(size[atoms.rCoord.iy]);
     offGraphics.setColor(clr);
     offGraphics.fillOval(x,y,d,d);
     if (xNew!=x) 
      offGraphics.fillOval(xNew,y,d,d);
     offGraphics.setColor(Color.black);
     offGraphics.drawOval(x,y,d,d);
     if (xNew!=x) 
      offGraphics.drawOval(xNew,y,d,d);
    }
   }
   // margins
   offGraphics.setColor(Color.white);
   offGraphics.fillRect((int)(size[atoms.rCoord.ix]),0,Const.SCREEN_SIZE,Const.SCREEN_SIZE);
   offGraphics.fillRect(0,(int)(size[atoms.rCoord.iy]),Const.SCREEN_SIZE,Const.SCREEN_SIZE);
   paint(screenGraphics);
  }

  // draw ordinary bond
  void drawBond(int from, int to,
                double[][] coord)
  {
   int pAltX,pAltY,qAltX,qAltY;
   int x,y,x1,y1;
   
   // Each end is shifted and pulled back like a particle, and pAlt/qAlt start at those positions.
   x=pAltX=(int)coord[atoms.rCoord.ix][from]+shiftX;
   if (x>size[atoms.rCoord.ix]){
    x=(int)(x-size[atoms.rCoord.ix]);
    pAltX=x;
   }
   y=pAltY=(int)coord[atoms.rCoord.iy][from]+shiftY;
   if (y>size[atoms.rCoord.iy]){
    y=(int)(y-size[atoms.rCoord.iy]);
    pAltY=y;
   }
   x1=qAltX=(int)coord[atoms.rCoord.ix][to]+shiftX;
   if (x1>size[atoms.rCoord.ix]){
    x1=(int)(x1-size[atoms.rCoord.ix]);
    qAltX=x1;
   }
   y1=qAltY=(int)coord[atoms.rCoord.iy][to]+shiftY;
   if (y1>size[atoms.rCoord.iy]){
    y1=(int)(y1-size[atoms.rCoord.iy]);
    qAltY=y1;
   }

   if (Math.abs(x-x1)>size[atoms.rCoord.ix]/2)
   //draw bond through Left/Right boundary
   {
    if (x<x1)
    {
     pAltX=(int)(pAltX+size[atoms.rCoord.ix]);
     qAltX=(int)(qAltX-size[atoms.rCoord.ix]);
    }
    else
    {
     pAltX=(int)(pAltX-size[atoms.rCoord.ix]);
     qAltX=(int)(qAltX+size[atoms.rCoord.ix]);
    }
    // When the bond crosses both edges, the images move in y as well and sit diagonally.
    if (Math.abs(y-y1)>size[atoms.rCoord.iy]/2)
    //draw bond through Top/Bottom boundary
    {
     if (y<y1)
     {
      pAltY=(int)(pAltY+size[atoms.rCoord.iy]);
      qAltY=(int)(qAltY-size[atoms.rCoord.iy]);
     }
     else
     {
      pAltY=(int)(pAltY-size[atoms.rCoord.iy]);
      qAltY=(int)(qAltY+size[atoms.rCoord.iy]);
     }

    }
    offGraphics.drawLine(x,y,qAltX,qAltY); 
    offGraphics.drawLine(x1,y1,pAltX,pAltY); 
   }
   else 
   {
    // Only y crosses here, so the x images stay at the ends' own positions.
    if (Math.abs(y-y1)>size[atoms.rCoord.iy]/2 ) 
    //draw bond through Top/Bottom boundary
    {
     if (y<y1)
     {
      pAltY=(int)(pAltY+size[atoms.rCoord.iy]);
      qAltY=(int)(qAltY-size[atoms.rCoord.iy]);
     }
     else
     {
      pAltY=(int)(pAltY-size[atoms.rCoord.iy]);
      qAltY=(int)(qAltY+size[atoms.rCoord.iy]);
     }
     offGraphics.drawLine(x,y,qAltX,qAltY); 
     offGraphics.drawLine(x1,y1,pAltX,pAltY); 
    }
    else 
     offGraphics.drawLine(x,y,x1,y1); 
   }
  }

  /// clear screen
  void clearScreen()
  {
   // Fills the whole buffer, margins included.
   offGraphics.setColor(Color.lightGray);
   offGraphics.fillRect(0,0,Const.SCREEN_SIZE,Const.SCREEN_SIZE);
   paint(screenGraphics);
  }

  //utilities
  public void paint(Graphics g)
  {
   // Before makeOffscreen has run offImage is null and nothing is drawn.
   if(offImage!=null)
    g.drawImage(offImage,0,0,Const.SCREEN_SIZE,Const.SCREEN_SIZE,theWindow);
  }

  public boolean handleEvent(Event evt)
  {
   switch(evt.id){
    case Event.SCROLL_LINE_UP:
    case Event.SCROLL_LINE_DOWN:
    case Event.SCROLL_PAGE_UP:
    case Event.SCROLL_PAGE_DOWN:
    case Event.SCROLL_ABSOLUTE :
    // A scroll event carries the slider's new value as an Integer in arg, used directly as the
    // shift.
    int shift=((Integer)(evt.arg)).intValue();
    if (horSlider==evt.target)
    {
     // Redraws only when the value changed.
     if (shift!=shiftX)
     {
      shiftX=shift;
      updateScreen();
     }
     return(true);
    }
    if (verSlider==evt.target)
    {
     if (shift!=shiftY)
     {
      shiftY=shift;
      updateScreen();
     }
     return(true);
    }

    // Scroll events from other components fall through to here and are left unhandled.
    default:
    return(false);
   }
  } 

}
