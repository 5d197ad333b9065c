/*
 * Holds a named box's position and size as fractions of an AtomIF's width and height, along with
 * its full name and its parent's full name. Absolute getters multiply the fractions by the atom's
 * dimensions and absolute setters divide by them, so setAtom must be called before either. The
 * atom is transient and retire clears it. toString writes the six fields, with fractions truncated
 * to one decimal, in the space-separated form the string constructor parses back.
 */
package com.dorlavan.ixp.core.filter;

import com.dorlavan.ixp.core.exception.IxpException;

import java.io.Serializable;

public class BoxS implements Serializable,Comparable 
 {
	/**
	 * Fractional coordinates; -1 means not yet set.
	 */
	public float xS=-1,yS=-1,widthS=-1,heightS=-1;
	private transient AtomIF atom;
	private final String fullName;
	private final String parentFullName;

	public BoxS(final String fullName_,final String parentFullName_)
	 {
		super();
		fullName=fullName_;
		parentFullName=parentFullName_;
	 }

	/**
	 * Expects name, parent, x, y, width and height separated by spaces. A missing token or a
	 * non-number becomes an IxpException that quotes the input.
	 */
	public BoxS(final String constraint) throws IxpException
	 {
		try
		 {
			final String[] tokens=NameMatch.getTokens(constraint,' ',false);
			fullName=tokens[0];
			parentFullName=tokens[1];

			xS=(float)Double.parseDouble(tokens[2]);
			yS=(float)Double.parseDouble(tokens[3]);

			widthS=(float)Double.parseDouble(tokens[4]);
			heightS=(float)Double.parseDouble(tokens[5]);
		 }
		catch(final ThreadDeath threadDeath)
		 {
			throw threadDeath;
		 }
		catch(final Throwable t)
		 {
			throw new IxpException(".illegal constraint format:"+constraint);
		 }
	 }

	/**
	 * The copy shares this box's atom reference.
	 */
	public BoxS getCopy()
	 {
		final BoxS ret=new BoxS(fullName,parentFullName);
		ret.xS=xS;
		ret.yS=yS;
		ret.widthS=widthS;
		ret.heightS=heightS;
		ret.atom=atom;

		return ret;
	 }

	public float getX()
	 {
		return getXS()*atom.getWidth();
	 }

	public float getY()
	 {
		return getYS()*atom.getHeight();
	 }

	public float getXS()
	 {
		return xS;
	 }

	public float getYS()
	 {
		return yS;
	 }

	public float getWidthS()
	 {
		return widthS;
	 }

	public float getHeightS()
	 {
		return heightS;
	 }

	public float getWidth()
	 {
		return atom.getWidth()*getWidthS();
	 }

	/**
	 * Stores the width as a fraction: atom width 200 and value 50 give 0.25.
	 */
	public void setWidth(int value)
	 {
		widthS=(float)value/(float)atom.getWidth();
	 }

	public float getHeight()
	 {
		return atom.getHeight()*getHeightS();
	 }

	public void setHeight(int value)
	 {
		setHeightS((float)value/(float)atom.getHeight());
	 }

	public float getLrxS()
	 {
		return xS+widthS;
	 }

	public float getLryS()
	 {
		return yS+heightS;
	 }

	public float getLrx()
	 {
		return getLrxS()*atom.getWidth();
	 }

	public float getLry()
	 {
		return getLryS()*atom.getHeight();
	 }

	public void setXS(final float x)
	 {
		this.xS=x;
	 }

	public void setX(int x)
	 {
		this.xS=(float)x/(float)atom.getWidth();
	 }

	public void setYS(final float y)
	 {
		this.yS=y;
	 }

	public void setY(int y)
	 {
		this.yS=(float)y/(float)atom.getHeight();
	 }

	public void setWidthS(final float widthX)
	 {
		this.widthS=widthX;
	 }

	public void setHeightS(final float heightX)
	 {
		this.heightS=heightX;
	 }

	/**
	 * One tenth of the atom width, at least 1: width 25 gives 2 and width 5 gives 1.
	 */
	public int getHSnapUnit()
	 {
		return Math.max(1,(int)(0.1*atom.getWidth()));
	 }

	public int getVSnapUnit()
	 {
		return Math.max(1,(int)(0.1*atom.getHeight()));
	 }

	/**
	 * The tests use strict less-than, so boxes that only touch count as overlapping: one spanning
	 * x 0 to 0.5 and one starting at 0.5 return true.
	 */
	public boolean overlap(final BoxS boxS)
	 {
		if(this.getLrxS()<boxS.xS)
		 {
			return false;
		 }

		 if(this.getLryS()<boxS.yS)
		  {
		 return false;
		  }
		 if(boxS.getLrxS()<this.xS)
		  {
			 return false;
		  }
		 if(boxS.getLryS()<this.yS)
		  {
			 return false;
		  }
		 return true;
	 }

	/**
	 * Truncates toward zero to one decimal, subject to float rounding: 0.37 gives 0.3 and -0.37
	 * gives -0.3.
	 */
	public static float chop(final float f)
	 {
		return (float)((int)(f*10f))/(float)10;
	 }

	public AtomIF getAtom()
	 {
		return atom;
	 }

	public void setAtom(final AtomIF atom)
	 {
		this.atom=atom;
	 }

	public int hashCode()
	 {
		return fullName.hashCode();
	 } 

	/**
	 * Also equals a String that equals the full name; any other non-BoxS argument throws
	 * ClassCastException.
	 */
	public boolean equals(final Object obj)
	 {
		if(obj instanceof String)
		 {
			return this.fullName.equals(obj);
		 }

		return this.fullName.equals(((BoxS)obj).fullName);
	 }

	public String toString()
	 {
		return fullName
		+' '
		+parentFullName
		+' '
		+chop(xS)
		+' '
		+chop(yS)
		+' '
		+chop(widthS)
		+' '
		+chop(heightS);
	 }

	public String getFullName()
	 {
		return fullName;
	 }

	public String getParentFullName()
	 {
		return parentFullName;
	 }

	/**
	 * Two boxes at the same position compare as 0 whatever their names, so a sorted set keeps only
	 * one of them.
	 */
	public int compareTo(final Object obj)
	 {
		// orientation 1 orders by row first, otherwise by column first
		if(FilterContext.getOrientation()==1)
		 {
			final BoxS boxS=(BoxS)obj;

			if(yS<boxS.yS)
			 {
				return -1;
			 }

			 if(yS>boxS.yS)
			  {
				 return 1;
			  }

			 if(xS<boxS.xS)
			  {
				 return -1;
			  }

			 if(xS>boxS.xS)
			  {
				 return 1;
			  }

			 return 0;
		  }

		 final BoxS boxS=(BoxS)obj;

		 if(xS<boxS.xS)
		  {
			 return -1;
		  }

		 if(xS>boxS.xS)
		  {
			 return 1;
		  }

		 if(yS<boxS.yS)
		  {
			 return -1;
		  }

		 if(yS>boxS.yS)
		  {
			 return 1;
		  }
		 
		 return 0;
	  }

	/**
	 * Afterwards only the fraction-based methods work; the absolute ones dereference the null
	 * atom.
	 */
	public void retire()
	 {
		atom=null;
	 }
 }
