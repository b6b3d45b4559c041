package com.tordanex.model.drawing.drawingproperties;

import com.tordanex.context.Context;
import com.tordanex.core.dao.IDao;

/**
 * Utility class for other classes requiring access to {@link DrawingPropertiesDataSource}.
 * <p>
 * This class prevents duplicate lookup logic all over the application.
 */
public final class DrawingUtilities {

    /**
     * Bean name for {@link DrawingPropertiesDataSource}.
     */
    private static final String beanName;

    // decodes the bean name
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        beanName = new String(chars).intern();
    }

    /**
     * defeat instantiation of this utility class.
     *
     * @throws InstantiationException never thrown
     */
    private DrawingUtilities() throws InstantiationException {
        super();
    }

    /**
     * Get {@link DrawingProperties} from data source by its name.
     *
     * @param context constext
     * @param drawingPropertiesName name
     * @return {@link DrawingProperties} instance
     */
    public static DrawingProperties getDrawingProperties(
            final Context context, final String drawingPropertiesName) {

        return DrawingUtilities.getDrawingPropertiesDataSource(context).get(
            drawingPropertiesName);
    }

    /**
     * Get {@link DrawingPropertiesDataSource} bean.
     *
     * @param context constext
     * @return {@link DrawingPropertiesDataSource} instance
     */
    public static IDao<DrawingProperties> getDrawingPropertiesDataSource(
            final Context context) {

        return (IDao<DrawingProperties>) context.getProject().getLastChildContext()
            .getBean(beanName);
    }
}
