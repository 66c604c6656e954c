/*
 * Pairs a file path with display text. Both are set in the constructor and can be replaced later,
 * and neither is checked for null.
 */
package com.tech.struct;

/**
 * One row of the local recordings list: the file's path (used for the thumbnail and for playing)
 * and the text shown (its name). A UI model only.
 */
public class StructImageText
{
	private String imagePath;
	private String text;
	
	
	public StructImageText(String imagePath, String text)
	{
		this.imagePath 	= imagePath;
		this.text 		= text;
	}

	public String getImagePath()
	{
		return imagePath;
	}

	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
	
	@Override
	public String toString()
	{
		return "{imagePath = '" + imagePath + "', text = '" + text + "'}";
	}
}
