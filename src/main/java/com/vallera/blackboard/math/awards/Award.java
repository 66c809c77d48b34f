/*
 * Holds an award's image resource, title, description and type id, and maps a touch position to
 * one of eight eye-animation frames. The frame depends on the direction from the view's centre to
 * the touch.
 */
package com.vallera.blackboard.math.awards;

public class Award {

	private int image;
	private String text;	
	private String shortDescription;
	public int awardType;
	/**
	 * Frame resource ids indexed by EYE_FRAME ordinals, so the array must be at least as long as
	 * the highest ordinal used; null means the award has no eye animation.
	 */
	private int[] eyeAnimationFrames;
		
	public Award(int image, int[] eyeFrames, int awardEnum, String title, String description )
	{
		this.image = image;
		text = title;
		shortDescription = description;
		awardType = awardEnum;
		eyeAnimationFrames = eyeFrames;
	}
	
	public int getImage()
	{
		return image;
	}
	
	public String getTitle()
	{
		return text;
	}
	
	public String getDescription()
	{
		return shortDescription;
	}

    /**
     * Converts screen coordinates, where y grows downward, to a counter-clockwise angle in degrees
     * with 0 pointing right. Example: a touch 10 px straight above gives atan2(-10, 0) = -90, so
     * 90. A touch straight to the right gives 0 and then 360 - 0 = 360.
     */
    public float getAngleToView(float touchX, float touchY, float viewX, float viewY)
    {
        float x = touchX - viewX;
        float y = touchY - viewY;

        float degrees = (float) Math.atan2((double) y, (double)x) * (180.0f / (float) Math.PI);

        float angle;

        if(degrees < 0.0f)
            angle = Math.abs(degrees);
        else
            angle = 360.0f - degrees;

        return angle;

    }

	/**
	 * Splits the circle into 45-degree sectors centred on the eight directions; the final else
	 * covers both [337.5, 360] and [0, 22.5), so 360 maps to EYE_RIGHT. Returns 0 when there are
	 * no frames.
	 */
	public int getAnimation(float touchX, float touchY, float viewX, float viewY)
	{
		int result = 0;

        if(eyeAnimationFrames != null) {

            float angle = getAngleToView(touchX, touchY, viewX, viewY);

            if(angle >= 22.5 && angle < 67.5)
                result = eyeAnimationFrames[EYE_FRAME.EYE_UP_RIGHT.ordinal()];
            else if(angle >= 67.5  && angle < 112.5)
                result = eyeAnimationFrames[EYE_FRAME.EYE_UP.ordinal()];
            else if(angle >= 112.5  && angle < 157.5)
                result = eyeAnimationFrames[EYE_FRAME.EYE_UP_LEFT.ordinal()];
            else if(angle >= 157.5  && angle < 202.5)
                result = eyeAnimationFrames[EYE_FRAME.EYE_LEFT.ordinal()];
            else if(angle >= 202.5  && angle < 247.5)
                result = eyeAnimationFrames[EYE_FRAME.EYE_DOWN_LEFT.ordinal()];
            else if(angle >= 247.5  && angle < 292.5)
                result = eyeAnimationFrames[EYE_FRAME.EYE_DOWN.ordinal()];
            else if(angle >= 292.5  && angle < 337.5)
                result = eyeAnimationFrames[EYE_FRAME.EYE_DOWN_RIGHT.ordinal()];
            else
                result = eyeAnimationFrames[EYE_FRAME.EYE_RIGHT.ordinal()];
        }

		return result;
   }
}
