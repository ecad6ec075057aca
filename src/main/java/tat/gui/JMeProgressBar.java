/*
 * A progress bar that doubles as a seek bar and marker strip for a TatPlayer. Clicking seeks, and
 * hovering shows a JDuration popup with the current time, the total duration and the time under
 * the cursor. Two kinds of triangular marks are painted over the bar: entries in bookmarks, and
 * the four slots of repeatList, which are filled from the player's language repeater property
 * changes. Dragging a mark moves its triangle. Releasing a dragged repeatList mark writes its time
 * back to the repeater. Size and visibility events rebuild every triangle from its stored media
 * time, because pixel positions depend on the current width.
 */
package tat.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.media.Time;
import javax.swing.JProgressBar;

import tat.media.TatPlayer;

public class JMeProgressBar
	extends JProgressBar
{
	private JDuration jDuration=null;
	long lMediaTime=0;
	private TatPlayer	 player=null;
	
	long		lDuration=0;
	int		mouseX=0;
	
	private Vector bookmarks=new Vector();
	private Mark[]	repeatList=new Mark[4];
	
	public JMeProgressBar(TatPlayer p)
	{
		// The bar's own value range is 0 to 1000, separate from the media time that the popup text
		// and the marks use.
		super(JProgressBar.HORIZONTAL,0,1000);
		
		this.player=p;
		
		// Repeater changes to start, end and the two bookmarks arrive here and become repeatList
		// entries.
		p.getLanguageRepeater ().addPropertyChangeListener (new LanguageRepeaterChangeListener());
		
		jDuration = new JDuration();
		this.addComponentListener(new java.awt.event.ComponentAdapter()
		{
			public void componentMoved(ComponentEvent e)
			{
				formComponentMoved(e);
			}
			
			
			public void componentShown(ComponentEvent e)
			{
				refreshMarks();
			}
			
			
			public void componentResized(ComponentEvent e)
			{
				refreshMarks();
			}
		});
		this.addAncestorListener(new javax.swing.event.AncestorListener()
		{
			public void ancestorMoved(javax.swing.event.AncestorEvent e)
			{
				
			}


			public void ancestorAdded(javax.swing.event.AncestorEvent e)
			{
				refreshMarks();
			}


			public void ancestorRemoved(javax.swing.event.AncestorEvent e)
			{
				
			}
		});
		
		this.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseExited(MouseEvent e)
			{
				jPlayProgressMouseExited(e);
			}

			
			public void mouseEntered(MouseEvent e)
			{
				jPlayProgressMouseEntered(e);
			}


			public void mouseClicked(MouseEvent e)
			{
				if(player!=null)
				{
					// While paused the player is started, seeked and paused again, so a click seeks
					// without leaving it running.
					if(player.getState()==TatPlayer.PAUSE)
						{
						player.play();
						// The click x is turned into a fraction of the bar width; for example,
						// x=100 on a 201-pixel bar gives 100/200 = 0.5.
						player.setMediaTime(e.getX()/(double)(getWidth()-1));
						player.pause();
						}
					else
						player.setMediaTime(e.getX()/(double)(getWidth()-1));
				}
			}
			
			
			public void mouseReleased(MouseEvent e)
			{
				System.out.println("Mouse is released.");
				// Only a repeatList drag is written back, with index 0 as the start, 1 as the end,
				// 2 as bookmark 0 and 3 as bookmark 1. A dragged entry of bookmarks only changes
				// locally.
				if(iDragged<0 && iUpperDragged>=0)
				{
					switch(iUpperDragged)
					{
						case 0:
							player.getLanguageRepeater ()
								.setStart(new Time(repeatList[iUpperDragged].mediatime));
							break;
						
						case 1:
							player.getLanguageRepeater ()
								.setEnd(new Time(repeatList[iUpperDragged].mediatime));
							break;
							
						case 2:
							player.getLanguageRepeater ().setBookmark(0, new Time(repeatList[iUpperDragged].mediatime));
							break;
							
						case 3:
							player.getLanguageRepeater ().setBookmark(1, new Time(repeatList[iUpperDragged].mediatime));
							break;
					}
				}
				// Clearing the drag state makes the next drag gesture hit-test again from its
				// first point.
				lastClickedPt=null;
				iDragged=-1;
				iUpperDragged=-1;
			}
			
		});
		this.addMouseMotionListener(new java.awt.event.MouseMotionAdapter()
		{
			public void mouseDragged(MouseEvent e) 
			{
				int count=bookmarks.size();
				
				// The first drag event of a gesture picks the mark under the pointer. bookmarks
				// are checked before repeatList, which is searched only if no bookmark is hit, and
				// the first hit wins.
				if(lastClickedPt==null)
				{
					lastClickedPt=e.getPoint();
					
					Mark mk=null;
					Polygon plg=null;
					
					Point pt=lastClickedPt;
					if(pt==null)
						return;
						
					for(int i=0; i<count; i++)
					{
						mk=(Mark)bookmarks.get(i);
						plg=mk.polygon;
						
						if(plg!=null && plg.contains(pt))
						{
							iDragged=i;
							System.out.println("Drag with mark:"+Integer.toString(i));
							break;
						}
					}
					if(iDragged<0)
					{
						count=repeatList.length;
						for(int i=0; i<count; i++)
						{
							if(repeatList[i]==null)
								continue;
							
							plg=repeatList[i].polygon;
							
							if(plg!=null && plg.contains(pt))
							{
								iUpperDragged=i;
								System.out.println("Drag with Upper mark:"+Integer.toString(i));
								break;
							}
						}
					}
				}
				else if(iDragged>=0)
				{
					//drag a bookmark
					int iX=e.getX();
					// The pointer is clamped to 0..width so a mark cannot leave the bar.
					int width=getWidth()-1;
					
					if(iX<0)
						iX=0;
					
					if(iX>width)
						iX=width;
			
					Mark mk=(Mark)bookmarks.get(iDragged);
					if(mk==null)
						return;
					
					// The pixel is mapped back to media time, e.g. iX 100 on width 400 with
					// duration 8000 gives 2000. The polygon is shifted by the pixel delta instead
					// of being rebuilt.
					mk.mediatime=(long)(((double)iX/(double)width)*player.getDuration());
					mk.polygon.translate(iX-mk.x, 0);
					mk.x=iX;
					
					repaint();
		
				}
				else if(iUpperDragged>=0)
				{
					//drag an upper mark(up shooting)
					int iX=e.getX();
					int width=getWidth()-1;
					
					if(iX<0)
						iX=0;
					
					if(iX>width)
						iX=width;
			
					Mark mk=repeatList[iUpperDragged];
					if(mk==null)
						return;
					
					mk.mediatime=(long)(((double)iX/(double)width)*player.getDuration());
					mk.polygon.translate(iX-mk.x, 0);
					mk.x=iX;
					
					repaint();
				}
				
				// The popup text follows the pointer during drags as well as plain moves.
				if(isIndeterminate()==true)
					return;
					
				mouseX=e.getX();
				refreshText();
			}


			public void mouseMoved(MouseEvent e)
			{
				if(isIndeterminate()==true)
					return;
					
				mouseX=e.getX();
				refreshText();
			}
		});
	}

	/**
	 * The popup sits just below the bar and flips above it if it would pass the usable screen
	 * bottom. For example, a bar bottom at 1050 with a 40-pixel popup, a 1080 screen and a 40
	 * inset gives 1090 > 1040, so the popup goes above.
	 */
	protected void setJDurationLocation()
	{
		Point p=getLocationOnScreen();
		
		int y=p.y+getHeight();
		
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Insets scrInsets = toolkit.getScreenInsets(getGraphicsConfiguration());
		Dimension scrDm=toolkit.getScreenSize();
		Dimension dm=jDuration.getPreferredSize();
		
		if((y+dm.height)>(scrDm.height-scrInsets.bottom))
			y=p.y-dm.height;
		this.jDuration.setLocation(p.x,y);
	}
	
	private void formComponentMoved(ComponentEvent e)
	{
		if(jDuration.isVisible()==true)
			 setJDurationLocation();
	}
	
	private void jPlayProgressMouseExited(MouseEvent e)
	{
		jDuration.close();
	}

	private void jPlayProgressMouseEntered(MouseEvent e)
	{
		if(isIndeterminate()==true)
			return;
		setJDurationLocation();
		jDuration.show();
	}
	
	/**
	 * These values feed refreshText; the popup shows them straight away.
	 */
	public void setTimeInfo(long lMT, long lDur)
	{
		lMediaTime=lMT;
		lDuration=lDur;
		refreshText();
	}
		
	/**
	 * Tooltip text is redirected into the popup instead of a standard Swing tooltip.
	 */
	public void setToolTipText(String s)
	{
		jDuration.setText(s);
	}
	
	protected synchronized void refreshText()
	{
		// The time under the cursor is mouseX/(width-1) of lDuration, e.g. 50 of 100 pixels with
		// duration 600 gives about 303.
		long lTime=(long)(((double)(mouseX)/(double)(getWidth()-1))*lDuration);
		jDuration.setText(" "+TatPlayer.formatTime(lMediaTime) + " / " 
		                      +TatPlayer.formatTime(lDuration) + "\n"
		                      +"{"+TatPlayer.formatTime(lTime)+"}");
	}
	
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		// Marks and ticks are drawn after the bar so they appear on top of it.
		drawMarks(g);
		drawScale(g);
	}
	
	
	private void createMarkFromDuration(long time)
	{
		if(player==null)
			return;
			
		Mark mk=new Mark();
		
		mk.mediatime=time;
		mk.x=(int)((double)time/player.getDuration()*(getWidth()-1));
		mk.polygon=createMarkFromPt(mk.x);
		
		bookmarks.add(mk);
	}
	
	
	
	/**
	 * The triangle has its apex at mid-height and its base on the bottom edge, with a half-width
	 * of 4/5 of the half-height. A height of 21 gives iH 20, iHalfH 10 and iDX 8. Any x off the
	 * bar yields null.
	 */
	private Polygon createMarkFromPt(int iX)
	{
		int iW=getWidth()-1;
		int iH=getHeight()-1;
		
		int iHalfH=iH/2;
		
		if(iX<0 || iX>iW)
			return null;
			
		int iDX=iHalfH*4/5;
			
		int[] pX={iX,iX+iDX,iX-iDX};
		int[] pY={iHalfH,iH,iH};
			
		return new Polygon(pX,pY,pX.length);
	}
	
	private void createUpperMarkFromDuration(Mark mk, boolean bUp)
	{
		if(player==null)
			return;
		
		// The pixel x is derived from mediatime and the current width, so it must be redone
		// whenever the width changes.
		mk.x=(int)((double)mk.mediatime/player.getDuration()*(getWidth()-1));
		mk.polygon=createUpperMarkFromPt(mk.x, bUp);
	}
	
	
	
	/**
	 * With bUp the apex sits at mid-height and the base lies along the top edge; otherwise the
	 * apex is on the top edge and the base at mid-height.
	 */
	private Polygon createUpperMarkFromPt(int iX, boolean bUp)
	{
		int iW=getWidth()-1;
		int iH=getHeight()-1;
		
		int iHalfH=iH/2;
		
		if(iX<0 || iX>iW)
			return null;
			
		int iDX=iHalfH*4/5;
			
		int[] pX={iX,iX+iDX,iX-iDX};
		
		if(bUp)
		{
			int[] pY={iHalfH,0,0};
			return new Polygon(pX,pY,pX.length);
		}
		else
		{
			int[] pY={0,iHalfH,iHalfH};
			return new Polygon(pX,pY,pX.length);
		}
	}
	
	/**
	 * An entry of bookmarks that falls off the bar keeps its previous polygon. A repeatList slot
	 * with a negative time, or one that falls off the bar, gets a null polygon and x=-1, so it is
	 * neither drawn nor hit-tested.
	 */
	private void refreshMarks()
	{
		if(player==null || bookmarks==null)
			return;
		
		Mark mk=null;
		Polygon plg=null;
		
		int iW=getWidth()-1;
		int iH=getHeight()-1;
		int iX=0;
		
		int iHalfH=iH/2;
		int iDX=iHalfH*4/5;
		
		int count=bookmarks.size();
		long duration=player.getDuration();
		
		int[] pX=null;
		int[] pY=null;
		
		for(int i=0; i<count; i++)
		{
			mk=(Mark)bookmarks.get(i);
			
			if(mk==null)
				continue;
			
			iX=(int)((double)mk.mediatime/duration*iW);
			
			if(iX<0 || iX>iW)
				continue;
			
			pX=new int[3];
			pX[0]=iX; 			pX[1]=iX+iDX;	pX[2]=iX-iDX;
			pY=new int[3];
			pY[0]=iHalfH; 	pY[1]=iH;			pY[2]=iH;
			
			plg=new Polygon(pX,pY,pX.length);
			
			mk.polygon=plg;
			mk.x=iX;
		}
		
		count=repeatList.length;
		for(int i=0; i<count; i++)
		{
			if(repeatList[i]==null)
				continue;
			
			if(repeatList[i].mediatime<0)
			{
				repeatList[i].polygon=null;
				repeatList[i].x=-1;
			}
			else
			{
				iX=(int)((double)repeatList[i].mediatime/duration*iW);
				
				if(iX<0 || iX>iW)
				{
					repeatList[i].polygon=null;
					repeatList[i].x=-1;
				
					continue;
				}

				// Slots 0 and 1 (start and end) get the same shape as createUpperMarkFromPt with
				// bUp true; slots 2 and 3 get the other shape.
				if(i==0 || i==1)
				{
					pX=new int[3];
					pX[0]=iX; 			pX[1]=iX+iDX;	pX[2]=iX-iDX;
					pY=new int[3];
					pY[0]=iHalfH; 	pY[1]=0;			pY[2]=0;
				}
				else
				{
					pX=new int[3];
					pX[0]=iX; 			pX[1]=iX+iDX;	pX[2]=iX-iDX;
					pY=new int[3];
					pY[0]=0; 				pY[1]=iHalfH;	pY[2]=iHalfH;
				}
				
				repeatList[i].polygon=new Polygon(pX,pY,pX.length);
				repeatList[i].x=iX;
			}
		}
	}
	
	private void drawMarks(Graphics g)
	{
		int count=bookmarks.size();
		Mark mk=null;
		
		for(int i=0; i<count; i++)
		{
			mk=(Mark)bookmarks.get(i);
			
			if(mk==null || mk.polygon==null)
				continue;
			
			g.setColor(Color.YELLOW);
			g.fillPolygon(mk.polygon);
		
			g.setColor(Color.BLACK);
			g.drawPolygon(mk.polygon);
		}
		
		count=repeatList.length;
		for(int i=0; i<count; i++)
		{
			if(repeatList[i]==null || repeatList[i].polygon==null)
				continue;
			
			// Slots 2 and 3 are drawn red, start and end green; each triangle is then outlined in
			// black.
			if(i>1)
				g.setColor(Color.RED);
			else
				g.setColor(Color.GREEN);
				
			g.fillPolygon(repeatList[i].polygon);
		
			g.setColor(Color.BLACK);
			g.drawPolygon(repeatList[i].polygon);
		}
	}
	
	/**
	 * The ticks hang from the top edge: the half mark is tallest at iH/2, the quarter marks are
	 * 3/8 of the height and the eighth marks 3/16.
	 */
	private void drawScale(Graphics g)
	{
		g.setColor(Color.BLACK);
		
		int iW=getWidth()-1;
		int iH=getHeight()-1;
		int iCenter=iW/2;
		
		//4 segments
		g.drawLine(iCenter, 0, iCenter, iH/2);
		g.drawLine(iW/4, 0, iW/4, iH*3/8);
		g.drawLine(iW*3/4, 0, iW*3/4, iH*3/8);
		
		//8 segments
		g.drawLine(iW/8, 0, iW/8, iH*3/16);
		g.drawLine(iW*3/8, 0, iW*3/8, iH*3/16);
		g.drawLine(iW*5/8, 0, iW*5/8, iH*3/16);
		g.drawLine(iW*7/8, 0, iW*7/8, iH*3/16);
		
	}
	
	/**
	 * Holds one marker's pixel x, its media time and its hit/draw polygon; -1 in x or mediatime
	 * means the marker is unset.
	 */
	private class Mark
	{
		Polygon polygon=null;
		int		x=-1;
		long	mediatime=-1;
		
		public Mark(long time)
		{
			mediatime=time;
		}
		
		public Mark()
		{
		}
	}
	
	/**
	 * Drag state shared by the mouse listeners: the first point of the gesture and the indexes
	 * into bookmarks or repeatList, where -1 means none.
	 */
	private Point	lastClickedPt=null;
	private int		iDragged=-1;
	private int		iUpperDragged=-1;
	
	/**
	 * Maps repeater property names to repeatList slots. "start" goes to 0 and "end" to 1,
	 * "bookmark0" goes to 2, and any other "bookmark" suffix goes to 3. Other names are ignored.
	 */
	private class LanguageRepeaterChangeListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent e)
		{
			String str=e.getPropertyName();
			
			if(str==null)
				return;
				
			int id=-1;
			if(str.startsWith("bookmark"))
			{
				if("0".equals(str.substring("bookmark".length())))
					id=2;
				else
					id=3;
			}
			else if(str.equals("start"))
				id=0;
			else if(str.equals("end"))
				id=1;
				
			if(id==-1)
				return;
				
			Time t=(Time)e.getNewValue();
			
			// A null value clears the slot but keeps its Mark object for reuse.
			if(t==null)
			{
				if(repeatList[id]!=null)
				{
					repeatList[id].x=-1;
					repeatList[id].polygon=null;
					repeatList[id].mediatime = -1;
				}
				return;
			}
			
			if(repeatList[id]==null)
				repeatList[id]=new Mark();
			
			// The nanosecond count is stored, matching the Time(long) values that mouseReleased
			// sends back.
			repeatList[id].mediatime = t.getNanoseconds();
			
			JMeProgressBar.this.createUpperMarkFromDuration(repeatList[id],
				id==0 || id==1);
			
			JMeProgressBar.this.repaint();
		}
	}
	
}
