package com.tordanex.ext.drawing.highlight.drawing;

import java.util.Arrays;

/**
 * Line of a hatch pattern.
 * 
 * 
 */
public class HatchLine {
    
    /**
     * angle of the line.
     */
    private final double angle;
    
    /**
     * starting point of line axis in axial space.
     */
    private final double coordinateX;
    
    /**
     * starting point of line axis in axial space.
     */
    private final double coordinateY;
    
    /**
     * cells offset in axial space.
     */
    private final double offsetX;
    
    /**
     * cells offset in axial space.
     */
    private final double offsetY;
    
    /**
     * dash pattern of line.
     */
    private final double[] dashPattern;

    /**
     * separator between values in toString, stored encoded.
     */
    private static final String separator;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        separator = new String(chars).intern();
    }

    /**
     * Constructor.
     * 
     * @param coordinateX starting point of line axis in axial space.
     * @param coordinateY starting point of line axis in axial space.
     * @param angle angle of the line.
     * @param offsetX cells offset in axial space.
     * @param offsetY cells offset in axial space.
     * @param dashs dash pattern of line.
     */
    public HatchLine(final double coordinateX, final double coordinateY,
            final double angle, final double offsetX,
            final double offsetY,
            final double[] dashs) {
        this.angle = angle;
        this.coordinateX = coordinateX;
        this.coordinateY = coordinateY;
        
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        
        this.dashPattern = new double[dashs.length];
        System.arraycopy(dashs, 0, this.dashPattern, 0, this.dashPattern.length);
    }
    
    /**
     * getter.
     * 
     * @return angle of the line.
     */
    public double getAngle() {
        return angle;
    }
    
    /**
     * getter.
     * 
     * @return starting point of line axis in axial space.
     */
    public double getX() {
        return this.coordinateX;
    }
    
    /**
     * getter.
     * 
     * @return starting point of line axis in axial space.
     */
    public double getY() {
        return this.coordinateY;
    }
    
    /**
     * getter.
     * 
     * @return cells offset in axial space.
     */
    public double getOffsetX() {
        return offsetX;
    }
    
    /**
     * getter.
     * 
     * @return cells offset in axial space.
     */
    public double getOffsetY() {
        return offsetY;
    }
    
    /**
     * getter.
     * 
     * @return dash pattern of line.
     */
    public double[] getDashPattern() {
        return this.dashPattern.clone();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(angle);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + Arrays.hashCode(dashPattern);
        temp = Double.doubleToLongBits(offsetX);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(offsetY);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(coordinateX);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(coordinateY);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = this == obj;
        if (!result) {
            result = obj != null && getClass() == obj.getClass();
            
            if (result) {
                HatchLine other = (HatchLine) obj;
                result = Double.doubleToLongBits(angle) == Double
                    .doubleToLongBits(other.angle);
                result = result
                        && Arrays.equals(dashPattern, other.dashPattern);
                result =
                        result
                        && Double.doubleToLongBits(offsetX) == Double
                            .doubleToLongBits(other.offsetX)
                            && Double.doubleToLongBits(offsetY) == Double
                            .doubleToLongBits(other.offsetY);
                result =
                        result
                        && Double.doubleToLongBits(coordinateX) == Double
                            .doubleToLongBits(other.coordinateX)
                            && Double.doubleToLongBits(coordinateY) == Double
                            .doubleToLongBits(other.coordinateY);
            }
        }
        
        return result;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        
        result.append(angle + separator + coordinateX + separator
                + coordinateY
                + separator + offsetX + separator + offsetY);
        
        for (double item : dashPattern) {
            result.append(separator + item);
        }
        
        return result.toString();
    }

}
