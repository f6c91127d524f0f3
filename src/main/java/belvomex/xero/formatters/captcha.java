/*
 * Describes a captcha-image formatter with a filename input through info, but format rejects every
 * call with an RSBException, so this class produces no image.
 */
package belvomex.xero.formatters;

import LannoRo.Util;

import java.util.Random;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

//CAPTCHA properties.

public class captcha
   extends 	SingleValueNotNullFormatter 
   implements RSBFormatter  
{
  //Image width.
	private int width  = 140;		
  //Image height.	
	private int height = 50;	
  //Random generator.		
	private Random random = new Random();	
  
	public captcha() {
	}
  
	/**
	 * Returns only the descriptive markup and does not touch the width, height or random fields.
	 */
	public String info() {
    return "<rsb:info title='[rss:attr | captcha(filename)]' " + 
               "desc='Returns a captcha image.  If the file name is not defined the result will be streamed.'>" +
             "<ns prefix='Graphic'    name='http://www.belvomex.com/formatters/graphics' />" +
             "<input name='filename' desc='If defined, the filename to write the image to.' />" +
             "<output desc='The captcha.'/>" +
           "</rsb:info>";
  }
  
	@Override
	public String format(String sValue, String[] input) throws RSBException {
    // Thrown unconditionally, whatever the value or parameters.
    throw new RSBException(Util.getName(this), "This formatter is not supported currently.");
  }
}
