package com.talrotia.library.aoschart;

/**
 * Linear mapping between valueRange and pixelRange. Either pair may run backwards, e.g. pixels
 * bottom to top so values rise upward.
 */
public class ChartTool$NumberAxisMapper implements ChartTool$IPixelMapper<Number>{
	protected double[] valueRange = new double[]{0,1};
	protected float[] pixelRange = new float[2];
	protected double v2PFactor;

	public void setValueRange(double min,double max){
		valueRange[0] = min;valueRange[1] = max;
		calV2PFacotr();
	}
	public void setPixelRange(float min,float max){
		pixelRange[0] = min;pixelRange[1] = max;
		calV2PFacotr();
	}
	/**
	 * Returns copies, so editing them cannot change the mapping without recomputing the factor.
	 */
	public double[] getValueRange(){ return valueRange.clone();}
	public float[] getPixelRange(){ return pixelRange.clone();}
	
	protected void calV2PFacotr(){
		// Value per pixel: values 0..100 over pixels 200..0 give -0.5. An empty pixel range makes
		// it NaN, so every conversion yields NaN.
		if(pixelRange[1] != pixelRange[0]){
			v2PFactor = (valueRange[1] - valueRange[0])
					/ (pixelRange[1] - pixelRange[0]);
		}
		else v2PFactor = Double.NaN;
	}
	@Override
	public Number toValue(float pixel) {
		return valueRange[0] + (pixel - pixelRange[0]) * v2PFactor;
	}
	@Override
	public float toPixel(Number value) {
		return (float)(pixelRange[0] + (value.doubleValue() - valueRange[0]) / v2PFactor);
	}
}
